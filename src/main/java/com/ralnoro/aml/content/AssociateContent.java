/*
 * Carries one associate's name, job, branch, postal address and contact details as a mutable bean
 * whose eighteen fields each have a matching getter and setter. Nothing is validated, trimmed or
 * derived: each setter stores exactly what it is given, null included, and each getter returns the
 * stored value. The no-argument constructor leaves associateKey at 0 and every String at null, so
 * callers must set the fields they need before reading them.
 */
package com.ralnoro.aml.content;

public class AssociateContent
{
  /**
   * A primitive long, so an unset key reads as 0 and can never be null, and callers cannot tell an
   * unset key from a stored 0.
   */
  private long associateKey;
  /**
   * The name is split into three parts and no full name is built here, so joining them and
   * handling a null middle name is left to callers.
   */
  private String associateFirstName;
  private String associateMiddleName;
  private String associateLastName;
  /**
   * Stored as text rather than a number, unlike associateKey, so leading zeros or non-digit
   * characters are kept as given.
   */
  private String associateNumber;
  private String associateTitleDesc;
  private String associateStatusDesc;
  private String branchName;
  /**
   * Set independently of branchName, and nothing here keeps the two in step.
   */
  private String branchNumber; 
  private String streetAddress1;
  private String streetAddress2;
  private String streetCityName;
  /**
   * State code and state name are separate fields, and setting one never fills or checks the
   * other.
   */
  private String streetStateCode;
  private String streetStateName;
  /**
   * Held as text, so a postal code with letters, spaces or leading zeros is stored verbatim.
   */
  private String streetPostalCode;
  private String streetCountryName; 
  private String workPhoneNumber;
  private String emailAddress;
  
  public AssociateContent()
  {
    super();
  }
  public long getAssociateKey()
  {
    return associateKey;
  }

  public String getAssociateStatusDesc()
  {
    return associateStatusDesc;
  }

  public String getAssociateTitleDesc()
  {
    return associateTitleDesc;
  }

  public String getBranchName()
  {
    return branchName;
  }

  public String getEmailAddress()
  {
    return emailAddress;
  }

  public String getAssociateNumber()
  {
    return associateNumber;
  }

  public String getStreetAddress1()
  {
    return streetAddress1;
  }

  public String getStreetAddress2()
  {
    return streetAddress2;
  }

  public String getStreetCityName()
  {
    return streetCityName;
  }

  public String getStreetPostalCode()
  {
    return streetPostalCode;
  }

  public String getWorkPhoneNumber()
  {
    return workPhoneNumber;
  }

  public void setAssociateKey(long associateKey)
  {
    this.associateKey = associateKey;
  }

  public void setAssociateStatusDesc(String associateStatusDesc)
  {
    this.associateStatusDesc = associateStatusDesc;
  }

  public void setAssociateTitleDesc(String associateTitleDesc)
  {
    this.associateTitleDesc = associateTitleDesc;
  }

  public void setBranchName(String branchName)
  {
    this.branchName = branchName;
  }

  public void setEmailAddress(String emailAddress)
  {
    this.emailAddress = emailAddress;
  }

  public void setAssociateNumber(String associateNumber)
  {
    this.associateNumber = associateNumber;
  }

  public void setStreetAddress1(String streetAddress1)
  {
    this.streetAddress1 = streetAddress1;
  }

  public void setStreetAddress2(String streetAddress2)
  {
    this.streetAddress2 = streetAddress2;
  }

  public void setStreetCityName(String streetCityName)
  {
    this.streetCityName = streetCityName;
  }

  public void setStreetPostalCode(String streetPostalCode)
  {
    this.streetPostalCode = streetPostalCode;
  }

  public void setWorkPhoneNumber(String workPhoneNumber)
  {
    this.workPhoneNumber = workPhoneNumber;
  }
  public String getStreetStateCode()
  {
    return streetStateCode;
  }
  public void setStreetStateCode(String streetStateCode)
  {
    this.streetStateCode = streetStateCode;
  }
  public String getStreetCountryName()
  {
    return streetCountryName;
  }

  public void setStreetCountryName(String streetCountryName)
  {
    this.streetCountryName = streetCountryName;
  }
  public String getAssociateFirstName()
  {
    return associateFirstName;
  }

  public String getAssociateLastName()
  {
    return associateLastName;
  }

  public String getAssociateMiddleName()
  {
    return associateMiddleName;
  }

  public String getBranchNumber()
  {
    return branchNumber;
  }

  public void setAssociateFirstName(String associateFirstName)
  {
    this.associateFirstName = associateFirstName;
  }

  public void setAssociateLastName(String associateLastName)
  {
    this.associateLastName = associateLastName;
  }

  public void setAssociateMiddleName(String associateMiddleName)
  {
    this.associateMiddleName = associateMiddleName;
  }

  public void setBranchNumber(String branchNumber)
  {
    this.branchNumber = branchNumber;
  }
  public String getStreetStateName()
  {
    return streetStateName;
  }
  public void setStreetStateName(String streetStateName)
  {
    this.streetStateName = streetStateName;
  }
}
