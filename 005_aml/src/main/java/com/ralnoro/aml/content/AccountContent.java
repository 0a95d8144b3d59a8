/*
 * Holds one account's data as a mutable bean with no constructor logic, so every field starts at
 * its Java default (null for objects and boxed Doubles, 0 for int and long) until a caller sets
 * it. Each getter and setter just returns or stores its field, except setProfileMonth, which turns
 * a yyyyMM integer into a Date. No method checks one field against another. Counts, names, codes
 * and lists therefore agree only if the code filling the object makes them agree. Related
 * customers, households and alerts hang off the account as lists of CustomerListContent,
 * HouseholdListContent and AlertListContent.
 */
package com.ralnoro.aml.content;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountContent {

	/**
	 * Numeric key of the account; it reads 0 until setKey is called, so this class alone cannot
	 * tell an unset key from a key of 0.
	 */
	private long key;
	private String accountNumber;
	private String accountStatus;
	/**
	 * The Date fields are stored as given and returned as the same object, so a caller that
	 * mutates a returned Date also changes this account's value.
	 */
	private Date   openingDate;
	private Date   closingDate;
	private Date   lastActivityDate;
	/**
	 * Kept apart from primaryFirstName, primaryMiddleName and primaryLastName; nothing here builds
	 * the full name from the parts or splits it into them.
	 */
	private String primaryName;
	/**
	 * Stored as a plain String; this class applies no formatting, masking or validation to it.
	 */
	private String primarySSN;
	private String primaryResidenceCountry;
	private String primaryCitizenshipCountry;
	private Date   primaryDateOfBirth;
	/**
	 * address1 through phone2 form one address group, and streetAddress1 through streetCountry
	 * form a second group with its own setters; nothing copies values between the two.
	 */
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String postal;
	private String country;
	private String phone;
	private String phone2;
	private String streetAddress1;
	private String streetAddress2;
	private String streetCity;
	private String streetState;
	private String streetPostal;
	private String streetCountry;
	private String branchName;
	private String productType;
	/**
	 * Amounts are boxed Doubles, so an unset amount reads as null, and unboxing it into a
	 * primitive double, for example in arithmetic, throws NullPointerException.
	 */
	private Double beginningBalance;
	private Double averageBalance;
	private Double endingValue;
	private Double cashBalance;
	/**
	 * Counts are primitive ints that read 0 when unset, unlike the amounts, so a zero count does
	 * not show whether the value was ever loaded.
	 */
	private int    numTransactions;
	private int    numCashTransactions;
	private int    numWires;
	private int    numDeposits;
	private int    numWithdrawals;
	private Double amountTransactions;
	private Double amountCashCredits;
	private Double amountCashDebits;
	private Double amountWiresCredit;
	private Double amountWiresDebit;
	private Double amountCredits;
	private Double amountDebits;
	/**
	 * Declared as ArrayList rather than List, so the setters accept only ArrayList instances; the
	 * setter keeps the caller's list itself, and later changes to it show through the getter.
	 */
	private ArrayList<CustomerListContent> customerList;
	private ArrayList<HouseholdListContent> householdList;
	private String alternativeName;
	/**
	 * stateCode and countryCode are set independently of state and country; no method derives a
	 * code from a name or checks the two against each other.
	 */
	private String stateCode;
	private String countryCode;
	private String primaryIndustrySicDesc;
	/**
	 * Filled only through setProfileMonth(int), so it holds a parsed Date rather than the integer
	 * that was passed in.
	 */
	private Date profileMonth;
	/**
	 * The currency code and currency name are stored separately, and neither is looked up from the
	 * other.
	 */
	private String accountCurrencyCode;
	private String accountCurrencyName;
	private String accountName;
	private String primaryFirstName;
	private String primaryMiddleName;
	private String primaryLastName;
	private String primaryPartyTypeDesc;
	/**
	 * Both party identifiers are Strings, unlike the account's own long key, and they are set
	 * independently of the primary name fields.
	 */
	private String primaryPartyNumber;
	private String primaryPartyKey;
	/**
	 * The three alert counts are set directly and are not tied to the sizes of the alert lists;
	 * nothing here recomputes a count when a list changes.
	 */
	private int alertCount;
	private int alertCountOwner;
	private int alertCountAccounts;
	private String roleDesc;
	/**
	 * The alert lists are stored by reference and are null until set, so callers should check for
	 * null before iterating.
	 */
	private List<AlertListContent> accountAlerts;
	private List<AlertListContent> allAccountAlertsForAccount;
	private List<AlertListContent> allCustomerAlertsForAccount;	
	private int caseCount;	
	
	public String getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(String aAccountNumber) {
		accountNumber = aAccountNumber;
	}
	public String getAccountStatus() {
		return accountStatus;
	}
	public void setAccountStatus(String aAccountStatus) {
		accountStatus = aAccountStatus;
	}
	public Date getOpeningDate() {
		return openingDate;
	}
	public void setOpeningDate(Date aOpeningDate) {
		openingDate = aOpeningDate;
	}
	public Date getClosingDate() {
		return closingDate;
	}
	public void setClosingDate(Date aClosingDate) {
		closingDate = aClosingDate;
	}
	public String getPrimaryName() {
		return primaryName;
	}
	public void setPrimaryName(String aPrimaryName) {
		primaryName = aPrimaryName;
	}
	public String getPrimarySSN() {
		return primarySSN;
	}
	public void setPrimarySSN(String aPrimarySSN) {
		primarySSN = aPrimarySSN;
	}
	public String getPrimaryResidenceCountry() {
		return primaryResidenceCountry;
	}
	public void setPrimaryResidenceCountry(String aPrimaryResidenceCountry) {
		primaryResidenceCountry = aPrimaryResidenceCountry;
	}
	public String getPrimaryCitizenshipCountry() {
		return primaryCitizenshipCountry;
	}
	public void setPrimaryCitizenshipCountry(
			String aPrimaryCitizenshipCountry) {
		primaryCitizenshipCountry = aPrimaryCitizenshipCountry;
	}
	public Date getPrimaryDateOfBirth() {
		return primaryDateOfBirth;
	}
	public void setPrimaryDateOfBirth(Date aPrimaryDateOfBirth) {
		primaryDateOfBirth = aPrimaryDateOfBirth;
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
	public Double getBeginningBalance() {
		return beginningBalance;
	}
	public void setBeginningBalance(Double aBeginningBalance) {
		beginningBalance = aBeginningBalance;
	}
	public Double getAverageBalance() {
		return averageBalance;
	}
	public void setAverageBalance(Double aAverageBalance) {
		averageBalance = aAverageBalance;
	}
	public Double getCashBalance() {
		return cashBalance;
	}
	public void setCashBalance(Double aCashBalance) {
		cashBalance = aCashBalance;
	}
	public int getNumTransactions() {
		return numTransactions;
	}
	public void setNumTransactions(int aNumTransactions) {
		numTransactions = aNumTransactions;
	}
	public int getNumCashTransactions() {
		return numCashTransactions;
	}
	public void setNumCashTransactions(int aNumCashTransactions) {
		numCashTransactions = aNumCashTransactions;
	}
	public int getNumWires() {
		return numWires;
	}
	public void setNumWires(int aNumWires) {
		numWires = aNumWires;
	}
	public int getNumDeposits() {
		return numDeposits;
	}
	public void setNumDeposits(int aNumDeposits) {
		numDeposits = aNumDeposits;
	}
	public int getNumWithdrawals() {
		return numWithdrawals;
	}
	public void setNumWithdrawals(int aNumWithdrawals) {
		numWithdrawals = aNumWithdrawals;
	}
	public Double getAmountTransactions() {
		return amountTransactions;
	}
	public void setAmountTransactions(Double aAmountTransactions) {
		amountTransactions = aAmountTransactions;
	}
	public Double getAmountCashCredits() {
		return amountCashCredits;
	}
	public void setAmountCashCredits(Double aAmountCashCredits) {
		amountCashCredits = aAmountCashCredits;
	}
	public Double getAmountCashDebits() {
		return amountCashDebits;
	}
	public void setAmountCashDebits(Double aAmountCashDebits) {
		amountCashDebits = aAmountCashDebits;
	}
	public Double getAmountWiresCredit() {
		return amountWiresCredit;
	}
	public void setAmountWiresCredit(Double aAmountWiresCredit) {
		amountWiresCredit = aAmountWiresCredit;
	}
	public Double getAmountWiresDebit() {
		return amountWiresDebit;
	}
	public void setAmountWiresDebit(Double aAmountWiresDebit) {
		amountWiresDebit = aAmountWiresDebit;
	}
	public Double getAmountCredits() {
		return amountCredits;
	}
	public void setAmountCredits(Double aAmountCredits) {
		amountCredits = aAmountCredits;
	}
	public Double getAmountDebits() {
		return amountDebits;
	}
	public void setAmountDebits(Double aAmountDebits) {
		amountDebits = aAmountDebits;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from the result edits
	 * this account's customer list.
	 */
	public ArrayList<CustomerListContent> getCustomerList() {
		return customerList;
	}
	public void setCustomerList(ArrayList<CustomerListContent> list) {
		this.customerList = list;
	}
	public String getBranchName() {
		return branchName;
	}
	public Date getLastActivityDate() {
		return this.lastActivityDate;
	}
	public String getProductType() {
		return this.productType;
	}
	public void setBranchName(String value) {
		this.branchName = value;
	}
	public void setLastActivityDate(Date value) {
		this.lastActivityDate = value;
	}
	public void setProductType(String value) {
		this.productType = value;
	}
	public Double getEndingValue() {
		return endingValue;
	}
	public void setEndingValue(Double value) {
		this.endingValue = value;
	}
	public String getAlternativeName() {
		return alternativeName;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public String getStateCode() {
		return stateCode;
	}
	public void setAlternativeName(String value) {
		this.alternativeName = value;
	}
	public void setCountryCode(String value) {
		this.countryCode = value;
	}
	public void setStateCode(String value) {
		this.stateCode = value;
	}
	public long getKey() {
		return key;
	}
	public void setKey(long value) {
		this.key = value;
	}
	public String getPrimaryIndustrySicDesc() {
		return primaryIndustrySicDesc;
	}
	public void setPrimaryIndustrySicDesc(String value) {
		this.primaryIndustrySicDesc = value;
	} 
	public Date getProfileMonth() {
		return profileMonth;
	}
	/**
	 * Converts a yyyyMM integer to a Date at midnight on the first day of that month in the JVM
	 * default time zone. For example, 202403 becomes the string "202403", which is read as year
	 * 2024 and month 03, giving 1 March 2024 00:00. The formatter is lenient by default, so 202413
	 * rolls over to January 2025 instead of failing.
	 */
	public void setProfileMonth(int profileMonth) {
		// A new formatter is created on each call because SimpleDateFormat keeps mutable parse
		// state and is not thread-safe, so one instance shared across threads could give wrong
		// dates.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		
		try {
			// Integer.toString gives the digits without padding, so the first four digits are read
			// as the year and the rest as the month.
			this.profileMonth = sdf.parse(Integer.toString(profileMonth));
		}
		catch (ParseException pe) {
			// an unparsable value leaves profileMonth unchanged
		}
	}
	public String getAccountCurrencyCode() {
		return this.accountCurrencyCode;
	}
	public String getAccountCurrencyName() {
		return this.accountCurrencyName;
	}
	public void setAccountCurrencyCode(String value) {
		this.accountCurrencyCode = value; 
	}
	public void setAccountCurrencyName(String value){
		this.accountCurrencyName = value;
	}
	public String getAccountName() {
		return this.accountName;
	}
	public void setAccountName(String value) {
		this.accountName = value;
	}
	public String getPrimaryFirstName () {
		return this.primaryFirstName;
	}
	public String getPrimaryLastName () {
		return this.primaryLastName;
	}
	public String getPrimaryMiddleName () {
		return this.primaryMiddleName;
	}
	public void setPrimaryFirstName (String value) {
		this.primaryFirstName = value;
	}
	public void setPrimaryLastName (String value) {
		this.primaryLastName = value;
	}
	public void setPrimaryMiddleName (String value) {
		this.primaryMiddleName = value;
	}
	public String getPrimaryPartyTypeDesc () {
		return this.primaryPartyTypeDesc;
	}
	public void setPrimaryPartyTypeDesc (String value) {
		this.primaryPartyTypeDesc =  value;
	}
	/**
	 * Returns the stored household list itself, which is null until setHouseholdList has been
	 * called.
	 */
	public ArrayList<HouseholdListContent> getHouseholdList() {
		return this.householdList;
	}
	public void setHouseholdList(ArrayList<HouseholdListContent> list) {
		this.householdList = list;
	}
	public String getStreetAddress1() {
		return this.streetAddress1;
	}
	public String getStreetAddress2() {
		return this.streetAddress2;
	}
	public String getStreetCity() {
		return this.streetCity;
	}
	public String getStreetCountry() {
		return this.streetCountry;
	}
	public String getStreetPostal() {
		return this.streetPostal;
	}
	public String getStreetState() {
		return this.streetState;
	}
	public void setStreetAddress1(String value) {
		this.streetAddress1 = value;
	}
	public void setStreetAddress2(String value) {
		this.streetAddress2 = value;
	}
	public void setStreetCity(String value) {
		this.streetCity = value;
	}
	public void setStreetCountry(String value) {
		this.streetCountry = value;
	}
	public void setStreetPostal(String value) {
		this.streetPostal = value;
	}
	public void setStreetState(String value) {
		this.streetState = value;
	}
	/**
	 * Value as last set; it is not derived from accountAlerts or any other list held by this
	 * object.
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
	
	public int getAlertCountOwner() {
		return alertCountOwner;
	}
	public void setAlertCountOwner(int alertCountOwner) {
		this.alertCountOwner = alertCountOwner;
	}
	public String getPrimaryPartyNumber() {
		return primaryPartyNumber;
	}
	public void setPrimaryPartyNumber(String primaryPartyNumber) {
		this.primaryPartyNumber = primaryPartyNumber;
	}
	
	
	public String getPrimaryPartyKey() {
		return primaryPartyKey;
	}
	public void setPrimaryPartyKey(String primaryPartyKey) {
		this.primaryPartyKey = primaryPartyKey;
	}
	public void setRoleDesc(String value) {
		this.roleDesc = value;
	}
	public String getRoleDesc(){
		return roleDesc;
	}
	public int getCaseCount() {
		return caseCount;
	}
	public void setCaseCount(int caseCount) {
		this.caseCount = caseCount;
	}
	public List<AlertListContent> getAccountAlerts() {
		return accountAlerts;
	}
	public void setAccountAlerts(List<AlertListContent> accountAlerts) {
		this.accountAlerts = accountAlerts;
	}
	public List<AlertListContent> getAllAccountAlertsForAccount() {
		return allAccountAlertsForAccount;
	}
	public void setAllAccountAlertsForAccount(
			List<AlertListContent> allAccountAlertsForAccount) {
		this.allAccountAlertsForAccount = allAccountAlertsForAccount;
	}
	public List<AlertListContent> getAllCustomerAlertsForAccount() {
		return allCustomerAlertsForAccount;
	}
	public void setAllCustomerAlertsForAccount(
			List<AlertListContent> allCustomerAlertsForAccount) {
		this.allCustomerAlertsForAccount = allCustomerAlertsForAccount;
	}
}
