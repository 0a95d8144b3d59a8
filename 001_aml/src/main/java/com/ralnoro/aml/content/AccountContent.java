/*
 * Carries one account's data as a mutable bean: identifiers and status, opening, closing and
 * last-activity dates, primary party details, two parallel address groups, balances, activity
 * counts and amounts, alert and case counts, and lists of related customers, households and
 * alerts. Each field has a get and set pair that reads or writes it directly with no checks, and
 * no field is derived from another. The one conversion is setProfileMonthAsInt, which turns an
 * integer month into the Date that getProfileMonth returns. Methods may be called in any order; an
 * unset field reads as null, or 0 for the key.
 */
package com.ralnoro.aml.content;

import com.ralnoro.aml.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountContent {

	/**
	 * Primitive, so an account never given a key reads as 0 rather than null, and a 0 here may
	 * mean the key was never set.
	 */
	private long     key;
	private String   accountNumber;
	private String   accountStatus;
	private String   dormantIndicator;
	/**
	 * Date fields hold the java.util.Date objects passed in, not copies, so changing such an
	 * object after setting it also changes this account's date.
	 */
	private Date     openingDate;
	private Date     closingDate;
	private Date     lastActivityDate;
	/**
	 * The full name and the split first, middle and last names below are stored separately;
	 * setting one never updates the others.
	 */
	private String   primaryName;
	private String   primarySSN;
	private String   primaryResidenceCountry;
	private String   primaryCitizenshipCountry;
	private Date     primaryDateOfBirth;
	/**
	 * Two address groups are kept side by side, the unprefixed one here and the street-prefixed
	 * one starting at streetAddress1; neither is ever copied into the other.
	 */
	private String   address1;
	private String   address2;
	private String   city;
	private String   state;
	private String   postal;
	private String   country;
	private String   phone;
	private String   phone2;
	private String   streetAddress1;
	private String   streetAddress2;
	private String   streetCity;
	private String   streetState;
	private String   streetPostal;
	private String   streetCountry;
	private String   branchName;
	private String   productType;
	private String   productLineName;
	/**
	 * Balances, counts and amounts are boxed, so each stays null until set and unboxing an unset
	 * one throws NullPointerException; no sign or range check is applied to any of them.
	 */
	private Double   beginningBalance;
	private Double   averageBalance;
	private Double   endingValue;
	private Double   cashBalance;
	private Integer  numTransactions;
	private Integer  numCashTransactions;
	private Integer  numWires;
	private Integer  numDeposits;
	private Integer  numWithdrawals;
	private Double   amountTransactions;
	private Double   amountCashCredits;
	private Double   amountCashDebits;
	private Double   amountWiresCredit;
	private Double   amountWiresDebit;
	private Double   amountCredits;
	private Double   amountDebits;
	/**
	 * These two lists are declared as ArrayList while the alert lists below use List, so their
	 * setters accept only ArrayList instances; every list starts null rather than empty.
	 */
	private ArrayList<CustomerListContent>  customerList;
	private ArrayList<HouseholdListContent> householdList;
	private String   alternativeName;
	/**
	 * Code fields are held apart from the matching state and country fields above; nothing ties a
	 * code to its name.
	 */
	private String   stateCode;
	private String   countryCode;
	private String   primaryIndustrySicDesc;
	/**
	 * Written either directly through setProfileMonth or by conversion in setProfileMonthAsInt;
	 * both store into this one field, so the later call wins.
	 */
	private Date     profileMonth;
	private String   accountCurrencyCode;
	private String   accountCurrencyName;
	private String   accountName;
	private String   primaryFirstName;
	private String   primaryMiddleName;
	private String   primaryLastName;
	private String   primaryPartyTypeDesc;
	private String   primaryPartyNumber;
	private String   primaryPartyKey;
	/**
	 * The three alert counts are set independently and are never computed from or checked against
	 * the sizes of the alert lists.
	 */
	private Integer  alertCount;
	private Integer  alertCountOwner;
	private Integer  alertCountAccounts;
	private String   roleDesc;
	private String   accountTaxId;
	private String   accountTaxIdTypeCode;
	private String   accountTaxStateCode;
	/**
	 * Three separate alert lists, each replaced only by its own setter; an alert may appear in
	 * more than one without any check.
	 */
	private List<AlertListContent> accountAlerts;
	private List<AlertListContent> allAccountAlertsForAccount;
	private List<AlertListContent> allCustomerAlertsForAccount;
	/**
	 * Boxed like the other counts, so it reads as null until setCaseCount is called.
	 */
	private Integer caseCount;

	public String getAccountNumber() {
		return accountNumber;
	}

	/**
	 * No trimming or format check; an empty or null number is stored as given.
	 */
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String aAccountStatus) {
		this.accountStatus = aAccountStatus;
	}

	public Date getOpeningDate() {
		return openingDate;
	}

	public void setOpeningDate(Date aOpeningDate) {
		this.openingDate = aOpeningDate;
	}

	public Date getClosingDate() {
		return closingDate;
	}

	/**
	 * A null closing date is stored as is, and nothing compares it with the opening date.
	 */
	public void setClosingDate(Date aClosingDate) {
		this.closingDate = aClosingDate;
	}

	public String getPrimaryName() {
		return primaryName;
	}

	public void setPrimaryName(String aPrimaryName) {
		this.primaryName = aPrimaryName;
	}

	public String getPrimarySSN() {
		return primarySSN;
	}

	/**
	 * Stored and returned exactly as given, with no formatting applied.
	 */
	public void setPrimarySSN(String aPrimarySSN) {
		this.primarySSN = aPrimarySSN;
	}

	public String getPrimaryResidenceCountry() {
		return primaryResidenceCountry;
	}

	public void setPrimaryResidenceCountry(String aPrimaryResidenceCountry) {
		this.primaryResidenceCountry = aPrimaryResidenceCountry;
	}

	public String getPrimaryCitizenshipCountry() {
		return primaryCitizenshipCountry;
	}

	public void setPrimaryCitizenshipCountry(String aPrimaryCitizenshipCountry) {
		this.primaryCitizenshipCountry = aPrimaryCitizenshipCountry;
	}

	public Date getPrimaryDateOfBirth() {
		return primaryDateOfBirth;
	}

	public void setPrimaryDateOfBirth(Date aPrimaryDateOfBirth) {
		this.primaryDateOfBirth = aPrimaryDateOfBirth;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String aAddress1) {
		this.address1 = aAddress1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String aAddress2) {
		this.address2 = aAddress2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String aCity) {
		this.city = aCity;
	}

	public String getState() {
		return state;
	}

	public void setState(String aState) {
		this.state = aState;
	}

	public String getPostal() {
		return postal;
	}

	public void setPostal(String aPostal) {
		this.postal = aPostal;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String aCountry) {
		this.country = aCountry;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String aPhone) {
		this.phone = aPhone;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String aPhone2) {
		this.phone2 = aPhone2;
	}

	/**
	 * Beginning, average, ending and cash balances are all independent; none is computed from the
	 * transaction amounts.
	 */
	public Double getBeginningBalance() {
		return beginningBalance;
	}

	public void setBeginningBalance(Double aBeginningBalance) {
		this.beginningBalance = aBeginningBalance;
	}

	public Double getAverageBalance() {
		return averageBalance;
	}

	public void setAverageBalance(Double aAverageBalance) {
		this.averageBalance = aAverageBalance;
	}

	public Double getCashBalance() {
		return cashBalance;
	}

	public void setCashBalance(Double aCashBalance) {
		this.cashBalance = aCashBalance;
	}

	/**
	 * Counts are not checked against each other, so deposits plus withdrawals need not equal
	 * numTransactions.
	 */
	public Integer getNumTransactions() {
		return numTransactions;
	}

	public void setNumTransactions(Integer aNumTransactions) {
		this.numTransactions = aNumTransactions;
	}

	public Integer getNumCashTransactions() {
		return numCashTransactions;
	}

	public void setNumCashTransactions(Integer aNumCashTransactions) {
		this.numCashTransactions = aNumCashTransactions;
	}

	public Integer getNumWires() {
		return numWires;
	}

	public void setNumWires(Integer aNumWires) {
		this.numWires = aNumWires;
	}

	public Integer getNumDeposits() {
		return numDeposits;
	}

	public void setNumDeposits(Integer aNumDeposits) {
		this.numDeposits = aNumDeposits;
	}

	public Integer getNumWithdrawals() {
		return numWithdrawals;
	}

	public void setNumWithdrawals(Integer aNumWithdrawals) {
		this.numWithdrawals = aNumWithdrawals;
	}

	/**
	 * Amount totals are stored apart from the counts, so a non-null amount alongside a null or
	 * zero count is possible.
	 */
	public Double getAmountTransactions() {
		return amountTransactions;
	}

	public void setAmountTransactions(Double aAmountTransactions) {
		this.amountTransactions = aAmountTransactions;
	}

	public Double getAmountCashCredits() {
		return amountCashCredits;
	}

	public void setAmountCashCredits(Double aAmountCashCredits) {
		this.amountCashCredits = aAmountCashCredits;
	}

	public Double getAmountCashDebits() {
		return amountCashDebits;
	}

	public void setAmountCashDebits(Double aAmountCashDebits) {
		this.amountCashDebits = aAmountCashDebits;
	}

	public Double getAmountWiresCredit() {
		return amountWiresCredit;
	}

	public void setAmountWiresCredit(Double aAmountWiresCredit) {
		this.amountWiresCredit = aAmountWiresCredit;
	}

	public Double getAmountWiresDebit() {
		return amountWiresDebit;
	}

	public void setAmountWiresDebit(Double aAmountWiresDebit) {
		this.amountWiresDebit = aAmountWiresDebit;
	}

	public Double getAmountCredits() {
		return amountCredits;
	}

	public void setAmountCredits(Double aAmountCredits) {
		this.amountCredits = aAmountCredits;
	}

	public Double getAmountDebits() {
		return amountDebits;
	}

	public void setAmountDebits(Double aAmountDebits) {
		this.amountDebits = aAmountDebits;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing entries through it changes this
	 * account's list; returns null if the list was never set.
	 */
	public ArrayList<CustomerListContent> getCustomerList() {
		return customerList;
	}

	/**
	 * Keeps a reference to the caller's list, so later changes made through that reference show up
	 * here; passing null clears it.
	 */
	public void setCustomerList(ArrayList<CustomerListContent> customerList) {
		this.customerList = customerList;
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
	 * Converts the integer with Integer.toString and hands the resulting digits to
	 * DateUtil.parseYearMonth; for example 42 becomes the string "42" and -7 becomes "-7". A null
	 * argument is ignored, so it leaves any earlier month in place rather than clearing it, unlike
	 * setProfileMonth(null).
	 */
	public void setProfileMonthAsInt(Integer profileMonth) {
		// This check must come first because passing a null Integer to Integer.toString unboxes it
		// and throws NullPointerException.
		if (profileMonth!=null) {
			try {
				// Only ParseException is caught, so any other exception thrown by DateUtil reaches
				// the caller.
				this.profileMonth = DateUtil.parseYearMonth(Integer.toString(profileMonth));
			}
			catch (ParseException e){
				/* an unparseable month leaves profileMonth unchanged */
			}
		}
	}

	/**
	 * Stores the given Date directly, null included, overwriting any month set through
	 * setProfileMonthAsInt.
	 */
	public void setProfileMonth(Date profileMonth) {
		this.profileMonth = profileMonth;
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
	 * Returns the stored list itself, or null when unset, so changes through it affect this
	 * account.
	 */
	public ArrayList<HouseholdListContent> getHouseholdList() {
		return householdList;
	}

	/**
	 * Keeps the caller's list by reference; only an ArrayList is accepted.
	 */
	public void setHouseholdList(ArrayList<HouseholdListContent> householdList) {
		this.householdList = householdList;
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
	 * Like the other list getters, returns the stored list itself, or null when unset.
	 */
	public List<AlertListContent> getAccountAlerts() {
		return accountAlerts;
	}

	/**
	 * Accepts any List implementation, unlike the customer and household setters.
	 */
	public void setAccountAlerts(List<AlertListContent> accountAlerts) {
		this.accountAlerts = accountAlerts;
	}

	public List<AlertListContent> getAllAccountAlertsForAccount() {
		return allAccountAlertsForAccount;
	}

	public void setAllAccountAlertsForAccount(List<AlertListContent> allAccountAlertsForAccount) {
		this.allAccountAlertsForAccount = allAccountAlertsForAccount;
	}

	public List<AlertListContent> getAllCustomerAlertsForAccount() {
		return allCustomerAlertsForAccount;
	}

	public void setAllCustomerAlertsForAccount(List<AlertListContent> allCustomerAlertsForAccount) {
		this.allCustomerAlertsForAccount = allCustomerAlertsForAccount;
	}

	/**
	 * The indicator string is stored as given; no values are checked or interpreted here.
	 */
	public String getDormantIndicator() {
		return dormantIndicator;
	}

	public void setDormantIndicator(String dormantIndicator) {
		this.dormantIndicator = dormantIndicator;
	}

	/**
	 * Tax id, its type code and its state code are three independent fields with no cross-check
	 * between them.
	 */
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
}
