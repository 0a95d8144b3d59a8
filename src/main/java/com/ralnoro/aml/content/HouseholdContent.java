/*
 * Holds a household's number, address, two phone numbers, head of household, accounts and
 * customers, alert lists, alert counts and a case count, on top of what EntityContent carries.
 * Each accessor only reads or writes its own field, so nothing here checks, derives or reconciles
 * values. The alert counts are set apart from the alert lists, and key and cachedKey are separate
 * values. Lists are stored and returned by reference, so changing a returned list changes this
 * object. Reference fields start as null and numeric fields as zero until a setter runs.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.List;

public class HouseholdContent extends EntityContent {

	/**
	 * Numeric key, separate from the string householdNumber and from cachedKey; no code here ties
	 * the three together.
	 */
	private long key;
	private String householdNumber;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String postal;
	private String country;
	private String phone;
	private String phone2;
	private String headOfHousehold;
	/**
	 * Kept beside the state and country names; setting a name never updates its code, or the
	 * reverse.
	 */
	private String stateCode;
	private String countryCode;
	/**
	 * Declared as ArrayList rather than List, so the setters accept only ArrayList instances.
	 */
	private ArrayList<AccountListContent> accountList;
	private ArrayList<CustomerListContent> customerList;
	private long cachedKey;
	/**
	 * Not computed from the alert lists or from the customer and account counts below, so it
	 * matches them only if the caller sets it that way.
	 */
	private int alertCount;
	private int alertCountCustomers;
	private int alertCountAccounts;
	/**
	 * Null until setHouseholdAlerts runs, so readers need to handle a null list.
	 */
	private List<AlertListContent> householdAlerts;
	private List<AlertListContent> allCustomerAlertsForHousehold;
	private List<AlertListContent> allAccountAlertsForHousehold;
	/**
	 * Stays zero until setCaseCount is called.
	 */
	private int caseCount;

	public String getHouseholdNumber() {
		return householdNumber;
	}

	public void setHouseholdNumber(String aHouseholdNumber) {
		householdNumber = aHouseholdNumber;
	}
	
	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String aAddress1) {
		address1 = aAddress1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String aAddress2) {
		address2 = aAddress2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String aCity) {
		city = aCity;
	}

	public String getState() {
		return state;
	}

	public void setState(String aState) {
		state = aState;
	}

	public String getPostal() {
		return postal;
	}

	public void setPostal(String aPostal) {
		postal = aPostal;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String aCountry) {
		country = aCountry;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String aPhone) {
		phone = aPhone;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String aPhone2) {
		phone2 = aPhone2;
	}

	public String getHeadOfHousehold() {
		return headOfHousehold;
	}

	public void setHeadOfHousehold(String aHeadOfHousehold) {
		headOfHousehold = aHeadOfHousehold;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<AccountListContent> getAccountList() {
		return accountList;
	}

	public ArrayList<CustomerListContent> getCustomerList() {
		return customerList;
	}

	public void setAccountList(ArrayList<AccountListContent> list) {
		accountList = list;
	}

	public void setCustomerList(ArrayList<CustomerListContent> list) {
		customerList = list;
	}

	public String getCountryCode() {
		return countryCode;
	}
	public String getStateCode() {
		return stateCode;
	}
	public void  setCountryCode(String aCountryCode){  
		countryCode = aCountryCode ;		
	}
	public void  setStateCode (String aStateCode){
		stateCode = aStateCode;
	}
	public long getKey() {
		return key;
	}
	public void setKey(long aKey) {
		key = aKey;
	}
	
	/**
	 * Holds a value apart from key; setting one leaves the other unchanged.
	 */
	public long getCachedKey() {
		return cachedKey;
	}
	public void setCachedKey(long cachedKey) {
		this.cachedKey = cachedKey;
	}
	
	public int getAlertCount() {
		return alertCount;
	}
	public void setAlertCount(int alertCount) {
		this.alertCount = alertCount;
	}
	
	public int getAlertCountAccounts() {
		return alertCountAccounts;
	}
	
	public void setAlertCountAccounts(int alertCountAccounts) {
		this.alertCountAccounts = alertCountAccounts;
	}
	
	public int getAlertCountCustomers() {
		return alertCountCustomers;
	}
	
	public void setAlertCountCustomers(int alertCountCustomers) {
		this.alertCountCustomers = alertCountCustomers;
	}
	
	public int getCaseCount() {
		return caseCount;
	}
	
	public void setCaseCount(int caseCount) {
		this.caseCount = caseCount;
	}
	
	public List<AlertListContent> getHouseholdAlerts() {
		return householdAlerts;
	}
	
	public void setHouseholdAlerts(List<AlertListContent> householdAlerts) {
		this.householdAlerts = householdAlerts;
	}
	
	public List<AlertListContent> getAllCustomerAlertsForHousehold() {
		return allCustomerAlertsForHousehold;
	}
	/**
	 * Stores the given list without copying it.
	 */
	public void setAllCustomerAlertsForHousehold(
			List<AlertListContent> allCustomerAlertsForHousehold) {
		this.allCustomerAlertsForHousehold = allCustomerAlertsForHousehold;
	}
	
	public List<AlertListContent> getAllAccountAlertsForHousehold() {
		return allAccountAlertsForHousehold;
	}
	public void setAllAccountAlertsForHousehold(
			List<AlertListContent> allAccountAlertsForHousehold) {
		this.allAccountAlertsForHousehold = allAccountAlertsForHousehold;
		
	}

}
