/*
 * Holds a household record: its number and key, address and phone lines, and head of household. It
 * also holds state and country in both name and code form, member accounts and customers, three
 * alert counts, three alert lists, a case count, type and segment fields, and change begin and end
 * dates with a current indicator. Every method besides the constructor is a getter or setter that
 * passes one field through unchanged. No count is derived from any list, so callers must set the
 * counts and the lists separately and keep them consistent.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerListContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * HOUSEHOLD
 */
public class Household {

	/**
	 * A primitive long, so it reads 0 until setKey runs and can never be null. A key of 0 cannot
	 * be told apart from an unset one.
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
	 * stateCode and countryCode are stored apart from state and country, and setting one never
	 * updates the other.
	 */
	private String stateCode;
	private String countryCode;
	/**
	 * Declared as ArrayList rather than List, so the setters accept only ArrayList instances. Both
	 * lists stay null until set and are kept by reference, not copied.
	 */
	private ArrayList<AccountListContent> accountList;
	private ArrayList<CustomerListContent> customerList;
	/**
	 * The three alert counts default to 0 and are set one by one. alertCount is not computed as
	 * the sum of the other two, nor from the sizes of the alert lists.
	 */
	private int alertCount;
	private int alertCountCustomers;
	private int alertCountAccounts;
 
	/**
	 * The three alert lists start null and hold the caller's list objects, so a change made
	 * through either reference shows through the other.
	 */
	private List<AlertListContent> householdAlerts;
	private List<AlertListContent> allCustomerAlertsForHousehold; 
	private List<AlertListContent> allAccountAlertsForHousehold;
	
	/**
	 * Starts at 0 and changes only through setCaseCount.
	 */
	private int caseCount;

	/**
	 * Both change dates are kept as the caller's Date objects, so changing one outside this class
	 * changes it here too.
	 */
	private Date changeBeginDate;
	private String employeeInd;
	private String segmentId;
	private String householdTypeDesc;
	private Date changeEndDate;
	/**
	 * changeCurrentInd is a free-form string, and nothing here ties it to the two change dates.
	 */
	private String changeCurrentInd;
	
	public Household() {
		super();
	}

	/**
	 * @return the household number
	 */
	public String getHouseholdNumber() {
		return householdNumber;
	}

	/**
	 * @param aAccountNumber Sets the household number
	 */
	public void setHouseholdNumber(String aAccountNumber) {
		householdNumber = aAccountNumber;
	}

	/**
	 * @return address line 1
	 */
	public String getAddress1() {
		return address1;
	}

 
	/**
	 * @param aAddress1 Sets the Address line 1
	 */
	public void setAddress1(String aAddress1) {
		address1 = aAddress1;
	}

	/**
	 * @return address line 2
	 */
	public String getAddress2() {
		return address2;
	}

	/**
	 * @param aAddress2 Sets the address2
	 */
	public void setAddress2(String aAddress2) {
		address2 = aAddress2;
	}

	/**
	 * @return city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param aCity Sets the city
	 */
	public void setCity(String aCity) {
		city = aCity;
	}

	/**
	 * @return state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param aState Sets the state
	 */
	public void setState(String aState) {
		state = aState;
	}

	/**
	 * @return postal
	 */
	public String getPostal() {
		return postal;
	}

	/**
	 * @param aPostal Sets the postal
	 */
	public void setPostal(String aPostal) {
		postal = aPostal;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}
 
	/**
	 * @param aCountry Sets the country
	 */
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
	 * Returns the stored list itself, or null if setAccountList has not run, and adding to it
	 * changes this household.
	 */
	public ArrayList<AccountListContent> getAccountList() {
		return accountList;
	}
	
	public ArrayList<CustomerListContent> getCustomerList() {
		return customerList;
	}
	
	public void setAccountList(ArrayList<AccountListContent> list) {
		accountList=list;

	}

	public void setCustomerList(ArrayList<CustomerListContent> list) {
		customerList=list;

	}
	
	public String getCountryCode() {
		return this.countryCode;
	}

	public String getStateCode() {
		return this.stateCode;
	}

	public void setCountryCode(String string) {
		this.countryCode = string;
	}

	public void setStateCode(String string) {
		this.stateCode = string;
	}

	public long getKey() {
		return key;
	}

	public void setKey(long i) {
		key = i;
	}

	/**
	 * Returns only what setAlertCount last stored, 0 by default, whatever the alert lists hold.
	 */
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

	public Date getChangeBeginDate() {
		return changeBeginDate;
	}

	public void setChangeBeginDate(Date changeBeginDate) {
		this.changeBeginDate = changeBeginDate;
	}

	public String getEmployeeInd() {
		return employeeInd;
	}

	public void setEmployeeInd(String employeeInd) {
		this.employeeInd = employeeInd;
	}

	public String getSegmentId() {
		return segmentId;
	}

	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId;
	}

	public String getHouseholdTypeDesc() {
		return householdTypeDesc;
	}

	public void setHouseholdTypeDesc(String householdTypeDesc) {
		this.householdTypeDesc = householdTypeDesc;
	}

	public Date getChangeEndDate() {
		return changeEndDate;
	}

	public void setChangeEndDate(Date changeEndDate) {
		this.changeEndDate = changeEndDate;
	}

	public String getChangeCurrentInd() {
		return changeCurrentInd;
	}

	public void setChangeCurrentInd(String changeCurrentInd) {
		this.changeCurrentInd = changeCurrentInd;
	}

}
