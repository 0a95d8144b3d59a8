/*
 * Carries one account's data as a mutable bean: identity and status, primary-party details, two
 * address groups, balance and activity figures, tax and opener details, and lists of customers,
 * households and alerts. Each field is filled through its setter and read back through its getter
 * with no checks, copying or derived values, so nothing links related fields such as the alert
 * counts and the alert lists. The one conversion is setProfileMonthAsInt, which turns an integer
 * into a Date through DateUtil.parseYearMonth before storing it.
 */
package com.ralnoro.aml.content;

import com.ralnoro.aml.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Declares no constructor, so the default one leaves every object field null and key at 0 until
 * setters run; equality is Object identity because equals and hashCode are not overridden.
 */
public class AccountContent {

	/**
	 * A primitive, so unlike the other numeric fields it can't be null; an account whose key was
	 * never set reads 0.
	 */
	private long key;
	/**
	 * Strings are stored exactly as given, with no trimming, case change or format check, so an
	 * empty string and null stay distinct.
	 */
	private String accountNumber;
	private String accountStatus;
	/**
	 * Indicator fields such as dormantIndicator and employeeInd are plain Strings, not booleans,
	 * so whatever code values callers use are kept unchanged and null is possible.
	 */
	private String dormantIndicator;
	/**
	 * Date fields keep the caller's Date object itself; because Date is mutable, changing that
	 * object later also changes what this record returns.
	 */
	private Date openingDate;
	private Date closingDate;
	private Date lastActivityDate;
	/**
	 * primaryName is a separate field from primaryFirstName, primaryMiddleName and
	 * primaryLastName; no code here builds one from the others, so callers must set both forms if
	 * both are read.
	 */
	private String primaryName;
	private String primarySSN;
	private String primaryResidenceCountry;
	private String primaryCitizenshipCountry;
	private Date primaryDateOfBirth;
	/**
	 * The unprefixed address fields and the street-prefixed ones are two independent groups, and
	 * state and country are likewise independent of stateCode and countryCode declared further
	 * down.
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
	private String productLineName;
	/**
	 * Amounts and balances are Double wrappers so that null can stand for not supplied; assigning
	 * one to a primitive double while it is null throws NullPointerException.
	 */
	private Double beginningBalance;
	private Double averageBalance;
    private Double endingValue;
	private Double cashBalance;
	/**
	 * Counts are Integer wrappers with the same null rule; nothing here checks that they are
	 * non-negative or that, say, numCashTransactions stays within numTransactions.
	 */
	private Integer numTransactions;
	private Integer numCashTransactions;
	private Integer numWires;
	private Integer numDeposits;
	private Integer numWithdrawals;
	private Double amountTransactions;
	private Double amountCashCredits;
	private Double amountCashDebits;
	private Double amountWiresCredit;
	private Double amountWiresDebit;
	private Double amountCredits;
	private Double amountDebits;
	/**
	 * Declared as ArrayList rather than List, so the setters accept only ArrayList instances; the
	 * stored list is the caller's own object.
	 */
	private ArrayList<CustomerListContent> customerList;
	private ArrayList<HouseholdListContent> householdList;
    private String alternativeName;
    private String stateCode;
	private String countryCode;
    private String primaryIndustrySicDesc;
    /**
     * Written by two setters: setProfileMonth takes a Date directly, while setProfileMonthAsInt
     * parses an integer.
     */
    private Date profileMonth;
	/**
	 * Currency code and name are independent fields; setting one does not fill in the other.
	 */
	private String accountCurrencyCode;
	private String accountCurrencyName;
    private String accountName;
    private String primaryFirstName;
	private String primaryMiddleName;
	private String primaryLastName;
    private String primaryPartyTypeDesc;
	/**
	 * primaryPartyNumber and primaryPartyKey are both Strings here, unlike the numeric key of the
	 * account itself.
	 */
	private String primaryPartyNumber;
	private String primaryPartyKey;
	/**
	 * These three counts are set independently of the alert lists below; none is computed from a
	 * list's size, so they can disagree if callers fill them from different sources.
	 */
	private Integer alertCount;
	private Integer alertCountOwner;
	private Integer alertCountAccounts;
	private String roleDesc;
	private String accountTaxId;
	private String accountTaxIdTypeCode;
	private String accountTaxStateCode;
	private String openedByPartyNumber;
	private String openedByPartyName;
	private String openedByPartyTitle;
	private String employeeInd;
	/**
	 * Three separate alert lists of the same element type; no code here merges them or removes
	 * duplicates, so the same alert may appear in more than one.
	 */
	private List<AlertListContent> accountAlerts;
	private List<AlertListContent> allAccountAlertsForAccount;
	private List<AlertListContent> allCustomerAlertsForAccount;
	private Integer caseCount;
	/**
	 * A Long wrapper, so a missing segment is null rather than 0, unlike key.
	 */
	private Long entitySegmentId;
	private String segmentName;
	
	public String getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	public String getAccountStatus() {
		return accountStatus;
	}
	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}
	public Date getOpeningDate() {
		return openingDate;
	}
	/**
	 * Keeps the passed Date object, so a caller that reuses and mutates one Date for several
	 * records changes them all.
	 */
	public void setOpeningDate(Date openingDate) {
		this.openingDate = openingDate;
	}
	public Date getClosingDate() {
		return closingDate;
	}
	public void setClosingDate(Date closingDate) {
		this.closingDate = closingDate;
	}
	public String getPrimaryName() {
		return primaryName;
	}
	public void setPrimaryName(String primaryName) {
		this.primaryName = primaryName;
	}
	public String getPrimarySSN() {
		return primarySSN;
	}
	public void setPrimarySSN(String primarySSN) {
		this.primarySSN = primarySSN;
	}
	public String getPrimaryResidenceCountry() {
		return primaryResidenceCountry;
	}
	public void setPrimaryResidenceCountry(String primaryResidenceCountry) {
		this.primaryResidenceCountry = primaryResidenceCountry;
	}
	public String getPrimaryCitizenshipCountry() {
		return primaryCitizenshipCountry;
	}
	public void setPrimaryCitizenshipCountry(String primaryCitizenshipCountry) {
		this.primaryCitizenshipCountry = primaryCitizenshipCountry;
	}
	public Date getPrimaryDateOfBirth() {
		return primaryDateOfBirth;
	}
	public void setPrimaryDateOfBirth(Date primaryDateOfBirth) {
		this.primaryDateOfBirth = primaryDateOfBirth;
	}
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPostal() {
		return postal;
	}
	public void setPostal(String postal) {
		this.postal = postal;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone2() {
		return phone2;
	}
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}
	/**
	 * Returns the wrapper, so callers doing arithmetic must check for null before unboxing.
	 */
	public Double getBeginningBalance() {
		return beginningBalance;
	}
	public void setBeginningBalance(Double beginningBalance) {
		this.beginningBalance = beginningBalance;
	}
	public Double getAverageBalance() {
		return averageBalance;
	}
	public void setAverageBalance(Double averageBalance) {
		this.averageBalance = averageBalance;
	}
	public Double getCashBalance() {
		return cashBalance;
	}
	public void setCashBalance(Double cashBalance) {
		this.cashBalance = cashBalance;
	}
	public Integer getNumTransactions() {
		return numTransactions;
	}
	public void setNumTransactions(Integer numTransactions) {
		this.numTransactions = numTransactions;
	}
	public Integer getNumCashTransactions() {
		return numCashTransactions;
	}
	public void setNumCashTransactions(Integer numCashTransactions) {
		this.numCashTransactions = numCashTransactions;
	}
	public Integer getNumWires() {
		return numWires;
	}
	public void setNumWires(Integer numWires) {
		this.numWires = numWires;
	}
	public Integer getNumDeposits() {
		return numDeposits;
	}
	public void setNumDeposits(Integer numDeposits) {
		this.numDeposits = numDeposits;
	}
	public Integer getNumWithdrawals() {
		return numWithdrawals;
	}
	public void setNumWithdrawals(Integer numWithdrawals) {
		this.numWithdrawals = numWithdrawals;
	}
	public Double getAmountTransactions() {
		return amountTransactions;
	}
	public void setAmountTransactions(Double amountTransactions) {
		this.amountTransactions = amountTransactions;
	}
	public Double getAmountCashCredits() {
		return amountCashCredits;
	}
	public void setAmountCashCredits(Double amountCashCredits) {
		this.amountCashCredits = amountCashCredits;
	}
	public Double getAmountCashDebits() {
		return amountCashDebits;
	}
	public void setAmountCashDebits(Double amountCashDebits) {
		this.amountCashDebits = amountCashDebits;
	}
	public Double getAmountWiresCredit() {
		return amountWiresCredit;
	}
	public void setAmountWiresCredit(Double amountWiresCredit) {
		this.amountWiresCredit = amountWiresCredit;
	}
	public Double getAmountWiresDebit() {
		return amountWiresDebit;
	}
	public void setAmountWiresDebit(Double amountWiresDebit) {
		this.amountWiresDebit = amountWiresDebit;
	}
	public Double getAmountCredits() {
		return amountCredits;
	}
	public void setAmountCredits(Double amountCredits) {
		this.amountCredits = amountCredits;
	}
	public Double getAmountDebits() {
		return amountDebits;
	}
	public void setAmountDebits(Double amountDebits) {
		this.amountDebits = amountDebits;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding or removing elements through it
	 * changes this object; the result is null until setCustomerList runs.
	 */
	public ArrayList<CustomerListContent> getCustomerList() {
		return customerList;
	}
	/**
	 * Stores the argument itself; later changes the caller makes to that list show up through
	 * getCustomerList, and passing null clears the list.
	 */
	public void setCustomerList(ArrayList<CustomerListContent> list) {
		this.customerList = list;
	}
	public String getBranchName() {
		return branchName;
	}
	public Date getLastActivityDate() {
		return lastActivityDate;
	}
	public String getProductLineName() {
		return productLineName;
	}
	public String getProductType() {
		return productType;
	}
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
	public void setLastActivityDate(Date lastActivityDate) {
		this.lastActivityDate = lastActivityDate;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public void setProductLineName(String productLineName) {
		this.productLineName = productLineName;
	}
	public Double getEndingValue() {
		return endingValue;
	}
	public void setEndingValue(Double endingValue) {
		this.endingValue = endingValue;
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
	public void setAlternativeName(String alternativeName) {
		this.alternativeName = alternativeName;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
	/**
	 * Returns 0 for an object whose key was never set, which cannot be told apart here from a real
	 * key of 0.
	 */
	public long getKey() {
		return key;
	}
	public void setKey(long key) {
		this.key = key;
	}
	public String getPrimaryIndustrySicDesc() {
		return primaryIndustrySicDesc;
	}
	public void setPrimaryIndustrySicDesc(String primaryIndustrySicDesc) {
		this.primaryIndustrySicDesc = primaryIndustrySicDesc;
	}
	public Date getProfileMonth() {
		return profileMonth;
	}
	/**
	 * Converts an integer month value to a Date: the integer is turned into its decimal string and
	 * handed to DateUtil.parseYearMonth, and the parsed Date replaces profileMonth.
	 */
	public void setProfileMonthAsInt(Integer profileMonth) {
		// A null argument is ignored and leaves the current profileMonth in place, whereas
		// setProfileMonth(null) clears it.
		if(profileMonth!= null) {
			try {
				// Integer.toString adds no padding or separators, so 202403 is passed as "202403"
				// and 5 as "5", and whether such a string parses is up to parseYearMonth; only
				// ParseException is caught, so any unchecked exception it throws still reaches the
				// caller.
				this.profileMonth = DateUtil.parseYearMonth(Integer.toString(profileMonth));
			} 
			// an unparseable month leaves the current value unchanged
			catch(ParseException e){}
		}
	}
	/**
	 * Stores the given Date as is, including null, with no parsing.
	 */
	public void setProfileMonth(Date date) {
		this.profileMonth = date;
	}
	public String getAccountCurrencyCode() {
		return accountCurrencyCode;
	}
	public String getAccountCurrencyName() {
		return accountCurrencyName;
	}
	public void setAccountCurrencyCode(String accountCurrencyCode) {
		this.accountCurrencyCode = accountCurrencyCode;
	}
	public void setAccountCurrencyName(String accountCurrencyName) {
		this.accountCurrencyName = accountCurrencyName;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getPrimaryFirstName() {
		return primaryFirstName;
	}
	public String getPrimaryLastName() {
		return primaryLastName;
	}
	public String getPrimaryMiddleName() {
		return primaryMiddleName;
	}
	public void setPrimaryFirstName(String primaryFirstName) {
		this.primaryFirstName = primaryFirstName;
	}
	public void setPrimaryLastName(String primaryLastName) {
		this.primaryLastName = primaryLastName;
	}
	public void setPrimaryMiddleName(String primaryMiddleName) {
		this.primaryMiddleName = primaryMiddleName;
	}
	public String getPrimaryPartyTypeDesc() {
		return primaryPartyTypeDesc;
	}
	public void setPrimaryPartyTypeDesc(String primaryPartyTypeDesc) {
		this.primaryPartyTypeDesc = primaryPartyTypeDesc;
	}
	
	/**
	 * Works like getCustomerList: the returned list is the stored object and is null until
	 * setHouseholdList runs.
	 */
	public ArrayList<HouseholdListContent> getHouseholdList() {
		return householdList;
	}
	public void setHouseholdList(ArrayList<HouseholdListContent> list) {
		this.householdList = list;
	}
	public String getStreetAddress1() {
		return streetAddress1;
	}
	public String getStreetAddress2() {
		return streetAddress2;
	}
	public String getStreetCity() {
		return streetCity;
	}
	public String getStreetCountry() {
		return streetCountry;
	}
	public String getStreetPostal() {
		return streetPostal;
	}
	public String getStreetState() {
		return streetState;
	}
	public void setStreetAddress1(String streetAddress1) {
		this.streetAddress1 = streetAddress1;
	}
	public void setStreetAddress2(String streetAddress2) {
		this.streetAddress2 = streetAddress2;
	}
	public void setStreetCity(String streetCity) {
		this.streetCity = streetCity;
	}
	public void setStreetCountry(String streetCountry) {
		this.streetCountry = streetCountry;
	}
	public void setStreetPostal(String streetPostal) {
		this.streetPostal = streetPostal;
	}
	public void setStreetState(String streetState) {
		this.streetState = streetState;
	}
	public Integer getAlertCount() {
		return alertCount;
	}
	public void setAlertCount(Integer alertCount) {
		this.alertCount = alertCount;
	}
	public Integer getAlertCountAccounts() {
		return alertCountAccounts;
	}
	public void setAlertCountAccounts(Integer alertCountAccounts) {
		this.alertCountAccounts = alertCountAccounts;
	}
	public Integer getAlertCountOwner() {
		return alertCountOwner;
	}
	public void setAlertCountOwner(Integer alertCountOwner) {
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
	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}
	public String getRoleDesc() {
		return roleDesc;
	}
	public Integer getCaseCount() {
		return caseCount;
	}
	public void setCaseCount(Integer caseCount) {
		this.caseCount = caseCount;
	}
	
	/**
	 * Each alert-list getter returns the stored list, or null if it was never set, so callers
	 * iterating it must check for null first.
	 */
	public List<AlertListContent> getAccountAlerts() {
		return accountAlerts;
	}
	public void setAccountAlerts(List<AlertListContent> accountAlerts) {
		this.accountAlerts = accountAlerts;
	}
	
	public List<AlertListContent> getAllAccountAlertsForAccount() {
		return allAccountAlertsForAccount;
	}
	/**
	 * Accepts any List implementation, unlike the customer and household setters, and stores it
	 * without copying.
	 */
	public void setAllAccountAlertsForAccount(List<AlertListContent> allAccountAlertsForAccount) {
		this.allAccountAlertsForAccount = allAccountAlertsForAccount;
	}
	public List<AlertListContent> getAllCustomerAlertsForAccount() {
		return allCustomerAlertsForAccount;
	}
	public void setAllCustomerAlertsForAccount(List<AlertListContent> allCustomerAlertsForAccount) {
		this.allCustomerAlertsForAccount = allCustomerAlertsForAccount;
	}
	public String getDormantIndicator() {
		return dormantIndicator;
	}
	public void setDormantIndicator(String dormantIndicator) {
		this.dormantIndicator = dormantIndicator;
	}
	public String getAccountTaxId() {
		return accountTaxId;
	}
	public void setAccountTaxId(String accountTaxId) {
		this.accountTaxId = accountTaxId;
	}
	public String getAccountTaxStateCode() {
		return accountTaxStateCode;
	}
	public void setAccountTaxStateCode(String accountTaxStateCode) {
		this.accountTaxStateCode = accountTaxStateCode;
	}
	public String getAccountTaxIdTypeCode() {
		return accountTaxIdTypeCode;
	}
	public void setAccountTaxIdTypeCode(String accountTaxIdTypeCode) {
		this.accountTaxIdTypeCode = accountTaxIdTypeCode;
	}
	public String getOpenedByPartyNumber() {
		return openedByPartyNumber;
	}
	public void setOpenedByPartyNumber(String openedByPartyNumber) {
		this.openedByPartyNumber = openedByPartyNumber;
	}
	public String getOpenedByPartyName() {
		return openedByPartyName;
	}
	public void setOpenedByPartyName(String openedByPartyName) {
		this.openedByPartyName = openedByPartyName;
	}
	public String getOpenedByPartyTitle() {
		return openedByPartyTitle;
	}
	public void setOpenedByPartyTitle(String openedByPartyTitle) {
		this.openedByPartyTitle = openedByPartyTitle;
	}
	/**
	 * Returns null when no segment was set; unboxing the result to long in that case throws
	 * NullPointerException.
	 */
	public Long getEntitySegmentId() {
		return entitySegmentId;
	}
	public void setEntitySegmentId(Long entitySegmentId) {
		this.entitySegmentId = entitySegmentId;
	}
	public String getSegmentName() {
		return segmentName;
	}
	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}
	public String getEmployeeInd() {
		return employeeInd;
	}
	public void setEmployeeInd(String employeeInd) {
		this.employeeInd = employeeInd;
	}
}
