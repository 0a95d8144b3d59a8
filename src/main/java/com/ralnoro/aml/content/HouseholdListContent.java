package com.ralnoro.aml.content;

/**
 * Small value holder for one household list entry. The key is kept as a string here, while
 * HouseholdContent keeps it as a long.
 */
public class HouseholdListContent
{
  private String householdNumber;
  private String householdName;
  private String householdKey;
  private String householdType;

  /**
   * Stores all three values as given, and null is accepted.
   */
  public HouseholdListContent(String num, String name, String key)
  {
    householdNumber = num;
    householdName = name;
    householdKey = key;
  }

  /**
   * @return Returns the householdNumber.
   */
  public String getHouseholdNumber()
  {
    return householdNumber;
  }
  
  /**
   * @param aHouseholdNumber
   *          The householdNumber to set.
   */
  public void setHouseholdNumber(String aHouseholdNumber)
  {
    householdNumber = aHouseholdNumber;
  }

  /**
   * @return Returns the householdName.
   */
  public String getHouseholdName()
  {
    return householdName;
  }
  
  /**
   * @param aHouseholdName
   *          The householdName to set.
   */
  public void setHouseholdName(String aHouseholdName)
  {
    householdName = aHouseholdName;
  }
  
  /**
   * @return Returns the householdKey
   */
  public String getHouseholdKey()
  {
    return householdKey;
  }
  
  /**
   * @param householdKey The householdKey to set.
   */
  public void setHouseholdKey(String householdKey)
  {
    this.householdKey = householdKey;
  }

  /**
   * Stores all four values as given, and null is accepted.
   */
  public HouseholdListContent(String num, String name, String key, String type)
  {
    this(num, name, key);
    householdType = type;
  }

  public String getHouseholdType()
  {
    return householdType;
  }

  public void setHouseholdType(String aHouseholdType)
  {
    householdType = aHouseholdType;
  }
}
