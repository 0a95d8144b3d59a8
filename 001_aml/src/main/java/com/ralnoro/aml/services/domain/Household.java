/*
 * Holds one household's record: a numeric key and a household number, postal address and phones,
 * the head of household, linked account and customer lists, case and alert tallies with the alert
 * lists behind them, and change-tracking dates and indicators. Each member is a plain getter or
 * setter over its own field, so data only passes in and out through these calls and no order of
 * calls is required. Nothing here derives one field from another, so the counts and alert lists
 * hold whatever callers last stored. Until set, object fields read null and the key and counts
 * read zero.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerListContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * No constructor is declared, so Java supplies the no-argument one and every field starts at its
 * default value.
 */
public class Household {

  // Private Attributes
  private long     key;
  /**
   * Held apart from the numeric key, and the class keeps no link between the two identifiers.
   */
  private String   householdNumber;
  private String   address1;
  private String   address2;
  private String   city;
  private String   state;
  private String   postal;
  private String   country;
  private String   phone;
  private String   phone2;
  private String   headOfHousehold;
  /**
   * The code fields are stored separately from state and country, so setting one never changes the
   * other.
   */
  private String   stateCode;
  private String   countryCode;

  /**
   * Declared as ArrayList rather than List, so the setters accept only ArrayList instances.
   */
  private ArrayList<AccountListContent> accountList;
  private ArrayList<CustomerListContent> customerList;

  /**
   * Only setCaseCount changes this value; nothing in the class counts cases from the lists.
   */
  private int      caseCount;

  // Calculated alert count on all levels of household
  private int                alertCount;

  // To calculate the number of customers that have alerts directly associated with them
  private int                alertCountCustomers;

  // To calculate the number of accounts that have alerts directly associated with them
  private int                alertCountAccounts;

  // All alerts for this household
  private List<AlertListContent> householdAlerts;

  // All alerts for all customers for this household
  private List<AlertListContent> allCustomerAlertsForHousehold;
  
  // All alerts for all accounts for this household
  private List<AlertListContent> allAccountAlertsForHousehold;

  private Date changeBeginDate;
  private String employeeInd;
  private String householdTypeDesc;
  private Date changeEndDate;
  private String changeCurrentInd;

  public String getHouseholdNumber() {
    return householdNumber;
  }

  public void setHouseholdNumber( String householdNumber ) {
    this.householdNumber = householdNumber;
  }

  public String getAddress1() {
    return address1;
  }

  public void setAddress1( String aAddress1 ) {
    address1 = aAddress1;
  }

  public String getAddress2() {
    return address2;
  }

  public void setAddress2( String aAddress2 ) {
    address2 = aAddress2;
  }

  public String getCity() {
    return city;
  }

  public void setCity( String aCity ) {
    city = aCity;
  }

  public String getState() {
    return state;
  }

  public void setState( String aState ) {
    state = aState;
  }

  public String getPostal() {
    return postal;
  }

  public void setPostal( String aPostal ) {
    postal = aPostal;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry( String aCountry ) {
    country = aCountry;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone( String aPhone ) {
    phone = aPhone;
  }

  public String getPhone2() {
    return phone2;
  }

  public void setPhone2( String aPhone2 ) {
    phone2 = aPhone2;
  }

  public String getHeadOfHousehold() {
    return headOfHousehold;
  }

  public void setHeadOfHousehold( String aHeadOfHousehold ) {
    headOfHousehold = aHeadOfHousehold;
  }

  /**
   * Returns the stored list itself, so adding to it changes this household's list; the result is
   * null until setAccountList is called.
   */
  public ArrayList<AccountListContent> getAccountList() {
		return accountList;
	}

  public ArrayList<CustomerListContent> getCustomerList() {
		return customerList;
	}

  /**
   * Keeps the caller's reference, so later changes the caller makes to that list show through
   * getAccountList.
   */
  public void setAccountList( ArrayList<AccountListContent> list ) {
		this.accountList = list;
	}

  public void setCustomerList( ArrayList<CustomerListContent> list ) {
		this.customerList = list;
	}

  public String getCountryCode() {
    return countryCode;
  }

  public String getStateCode() {
    return stateCode;
  }

  public void setCountryCode( String countryCode ) {
    this.countryCode = countryCode;
  }

  public void setStateCode( String stateCode ) {
    this.stateCode = stateCode;
  }

  public long getKey() {
		return key;
	}

  public void setKey( long key ) {
		this.key = key;
	}

  /**
   * Returns only what setAlertCount last stored; the class never totals householdAlerts and the
   * other alert lists, so a caller that changes a list must reset this count itself.
   */
  public int getAlertCount() {
    return alertCount;
  }

  public void setAlertCount( int alertCount ) {
    this.alertCount = alertCount;
  }

  public int getAlertCountAccounts() {
		return alertCountAccounts;
	}

  public void setAlertCountAccounts( int alertCountAccounts ) {
		this.alertCountAccounts = alertCountAccounts;
	}

  /**
   * This value has no tie to the size of allCustomerAlertsForHousehold; the class never compares
   * them or updates one from the other.
   */
  public int getAlertCountCustomers() {
		return alertCountCustomers;
	}

  public void setAlertCountCustomers( int alertCountCustomers ) {
		this.alertCountCustomers = alertCountCustomers;
	}

  public int getCaseCount() {
    return caseCount;
  }

  public void setCaseCount( int caseCount ) {
    this.caseCount = caseCount;
  }

  /**
   * Returns the stored list reference, or null if setHouseholdAlerts was never called.
   */
  public List<AlertListContent> getHouseholdAlerts() {
		return householdAlerts;
	}

  public void setHouseholdAlerts( List<AlertListContent> householdAlerts ) {
		this.householdAlerts = householdAlerts;
	}

  public List<AlertListContent> getAllCustomerAlertsForHousehold() {
		return allCustomerAlertsForHousehold;
	}

  public void setAllCustomerAlertsForHousehold( List<AlertListContent> allCustomerAlertsForHousehold ){
		this.allCustomerAlertsForHousehold = allCustomerAlertsForHousehold;
	}

  public List<AlertListContent> getAllAccountAlertsForHousehold() {
		return allAccountAlertsForHousehold;
	}

  public void setAllAccountAlertsForHousehold( List<AlertListContent> allAccountAlertsForHousehold ) {
		this.allAccountAlertsForHousehold = allAccountAlertsForHousehold;
	}

  /**
   * Date is mutable and the same object is returned, so calling setTime on the result changes this
   * household's stored date.
   */
  public Date getChangeBeginDate() {
		return changeBeginDate;
	}

  public void setChangeBeginDate( Date changeBeginDate ) {
		this.changeBeginDate = changeBeginDate;
	}

  public String getEmployeeInd() {
		return employeeInd;
	}

  public void setEmployeeInd( String employeeInd ) {
		this.employeeInd = employeeInd;
	}

  public String getHouseholdTypeDesc() {
		return householdTypeDesc;
	}

  public void setHouseholdTypeDesc( String householdTypeDesc ) {
		this.householdTypeDesc = householdTypeDesc;
	}

  public Date getChangeEndDate() {
		return changeEndDate;
	}

  public void setChangeEndDate( Date changeEndDate ) {
		this.changeEndDate = changeEndDate;
	}

  /**
   * Any String is accepted by the setter below; no indicator values are checked here.
   */
  public String getChangeCurrentInd() {
		return changeCurrentInd;
	}

  public void setChangeCurrentInd( String changeCurrentInd ) {
		this.changeCurrentInd = changeCurrentInd;
	}
}
