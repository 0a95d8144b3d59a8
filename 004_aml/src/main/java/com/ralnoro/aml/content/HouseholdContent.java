package com.ralnoro.aml.content;

import java.util.ArrayList;

/**
 * Title:        AML (Anti-Money Laundering) SERVER
 * Description:  Household content encapsulation object.
 */
public class HouseholdContent extends EntityContent {

    /** Household identifier */
    private long   key;
    /** Household number */
    private String   householdNumber;
    /** Household address line 1 */
    private String address1;
    /** Household address line 2 */
    private String address2;
    /** Household city */
    private String city;
    /** Household state */
    private String state;
    /** Household Postal Code */
    private String postal;
    /** Household Country */
    private String country;
    /** Household Phone */
    private String   phone;
    /** Household Phone2 */
    private String   phone2;
    /** Household Head Customer */
    private String   headOfHousehold;
    /** Household State Code */
    private String   stateCode;
    /** Household Country Code */
    private String   countryCode;
    /** Customer accounts */
    private ArrayList accountList;
    /** Customers of this household */
    private ArrayList customerList;
    /** Cached key */
    private long cachedKey;
    /** Household alert count */
    private int alertCount;
    /** Alert count of the accounts of this household */
    private int alertCountAccounts;
    /** Alert count of the customers of this household */
    private int alertCountCustomers;
    /** Household case count */
    private int    caseCount;    
    

    /*
     * Method Definitions
     */
    public String    getHouseholdNumber() { return householdNumber; }
    /**
     * Household holder. The document fields and counts come from EntityContent.
     */
    public void  setHouseholdNumber(String householdNumber) { this.householdNumber=householdNumber;}   
    
    public String    getAddress1() { return address1; }
    public void  setAddress1(String aAddress1) { address1=aAddress1;}
    
    public String    getAddress2() { return address2; }
    public void  setAddress2(String aAddress2) { address2=aAddress2; }
    
    public String    getCity() { return city; }
    public void  setCity(String aCity) { city=aCity; }
    
    public String    getState() { return state; }
    public void  setState(String aState) { state=aState; }
    
    public String    getPostal() { return postal; }
    public void  setPostal(String aPostal) { postal=aPostal; }    
    
    public String    getCountry() { return country; }
    public void  setCountry(String aCountry) { country=aCountry; }
    
    public String   getPhone() { return phone; }
    public void setPhone(String aPhone) { phone = aPhone; }

    public String   getPhone2() { return phone2; }
    public void setPhone2(String aPhone2) { phone2 = aPhone2; }
    
    public String   getHeadOfHousehold() { return headOfHousehold; }
    public void setHeadOfHousehold(String aHeadOfHousehold) { headOfHousehold = aHeadOfHousehold; }

    //Accounts and customers of this household
    public ArrayList getAccountList() { return accountList; }
    /**
     * Both lists are returned by reference and may be null if they were never set.
     */
    public ArrayList getCustomerList() { return customerList; }

    public void setAccountList(ArrayList list) {
      this.accountList = list;
    }

    public void setCustomerList(ArrayList list) {
      this.customerList = list;
    }

      
    public String   getCountryCode() { return countryCode; }
    public String   getStateCode() { return stateCode; }
    
    public void    setCountryCode(String aCountryCode) { countryCode=aCountryCode;}
    public void    setStateCode(String aStateCode) { stateCode=aStateCode;}

    /**
     * key and cachedKey are separate fields, and setting one never changes the other.
     */
    public long getKey()
    {
      return key;
    }

    public void setKey(long l)
    {
      key = l;
    }

    public long getCachedKey() {
        return cachedKey;
    }

    public void setCachedKey(long l) {
        cachedKey = l;
    }

    /**
     * The alert count here is separate from the counts for the household's accounts and customers,
     * and no total is computed from them.
     */
    public int getAlertCount() {
      return alertCount;
    }

    public void setAlertCount(int i) {
      alertCount = i;
    }

    public int getAlertCountAccounts() {
      return alertCountAccounts;
    }

    public void setAlertCountAccounts(int i) {
      alertCountAccounts = i;
    }

    public int getAlertCountCustomers() {
      return alertCountCustomers;
    }

    public void setAlertCountCustomers(int i) {
      alertCountCustomers = i;
    }

    /**
     * @return the case count.
     */    
    public int getCaseCount() {
      return caseCount;
    }

    public void setCaseCount(int i) {
      caseCount = i;
    }

}
