/*
 * Holds the values shown in a popup tooltip as one mutable JavaBean with a no-argument
 * constructor, so a caller creates it, fills the fields it needs through the setters, and reads
 * them back through the matching getters. No setter validates, converts or cross-checks its input,
 * and no field depends on another, so setters may be called in any order and any subset may be
 * set. A field that is never set keeps the Java default: zero for the key and null for every
 * String and Date.
 */
package com.ralnoro.aml.content;

import java.util.Date;

/**
 * The content that will be displayed on the popup tooltip.
 *
 */
public class PopupTooltipContent {

	/**
	 * Stays 0 until setKey is called, so a caller cannot tell an unset key from a real key of 0.
	 */
	private long key;

	/**
	 * Account and customer fields, stored exactly as given with no trimming or length limits.
	 */
	private String accountStatus;
	private String accountProductType;
	/**
	 * Kept as java.util.Date, unlike most other values here, which are plain text.
	 */
	private Date accountOpenDate;
	private Date accountCloseDate;
	private String accountPrimaryBranch;
	private String customerTaxID;
	private String customerResidenceCountry;
	private String customerCitizenshipCountry;
	private Date customerDateOfBirth;
	private String customerRiskClassification;
	/**
	 * These six fields are separate address parts, each set and read on its own; nothing here
	 * joins them into one address line.
	 */
	private String hhStreetAddress1;
	private String hhStreetAddress2;
	private String hhStreetCityName;
	private String hhStreetStateCode;
	private String hhStreetPostalCode;
	private String hhStreetCountryName;

	/**
	 * Scenario and transaction fields are independent of the account fields above, so an instance
	 * can carry either group, both, or neither.
	 */
	private String scenarioDescription;
	private String triggeringValues;
	private String scenarioName;
	private String transactionType;
	/**
	 * The three amounts are Strings, so this class does no arithmetic or currency formatting; a
	 * value such as "1,250.00" comes back from its getter unchanged.
	 */
	private String baseCurrencyAmount;
	private String transactionCurrencyAmount;
	private String accountCurrencyAmount;
	private String accountName;
	private String accountNumber;
	
	/**
	 * Transaction detail fields, each an unparsed String that may be null when not supplied.
	 */
	private String country;
	private String executingParty;
	private String fundsSecurities;
	private String primaryMedium;
	private String secondaryMedium;
	private String mechanism;
	
	/**
	 * Returns 0 for an instance whose key was never set.
	 */
	public long getKey() {
        return key;
    }
    public void setKey(long key) {
        this.key = key;
    }
    public String getAccountStatus() {
		return accountStatus;
	}
	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}
	public String getAccountProductType() {
		return accountProductType;
	}
	public void setAccountProductType(String accountProductType) {
		this.accountProductType = accountProductType;
	}
	public Date getAccountOpenDate() {
		return accountOpenDate;
	}
	/**
	 * Stores the caller's Date object itself rather than a copy, so changing that Date later also
	 * changes what getAccountOpenDate returns.
	 */
	public void setAccountOpenDate(Date accountOpenDate) {
		this.accountOpenDate = accountOpenDate;
	}
	public Date getAccountCloseDate() {
		return accountCloseDate;
	}
	public void setAccountCloseDate(Date accountCloseDate) {
		this.accountCloseDate = accountCloseDate;
	}
	public String getAccountPrimaryBranch() {
		return accountPrimaryBranch;
	}
	public void setAccountPrimaryBranch(String accountPrimaryBranch) {
		this.accountPrimaryBranch = accountPrimaryBranch;
	}
	public String getCustomerTaxID() {
		return customerTaxID;
	}
	public void setCustomerTaxID(String customerTaxID) {
		this.customerTaxID = customerTaxID;
	}
	public String getCustomerResidenceCountry() {
		return customerResidenceCountry;
	}
	public void setCustomerResidenceCountry(String customerResidenceCountry) {
		this.customerResidenceCountry = customerResidenceCountry;
	}
	public String getCustomerCitizenshipCountry() {
		return customerCitizenshipCountry;
	}
	public void setCustomerCitizenshipCountry(String customerCitizenshipCountry) {
		this.customerCitizenshipCountry = customerCitizenshipCountry;
	}
	/**
	 * Returns the stored Date object, not a copy, so a caller that changes it also changes this
	 * instance.
	 */
	public Date getCustomerDateOfBirth() {
		return customerDateOfBirth;
	}
	public void setCustomerDateOfBirth(Date customerDateOfBirth) {
		this.customerDateOfBirth = customerDateOfBirth;
	}
    /**
     * Returns null if setCustomerRiskClassification was never called; no default is supplied.
     */
    public String getCustomerRiskClassification() {
        return customerRiskClassification;
    }
    public void setCustomerRiskClassification(String customerRiskClassification) {
        this.customerRiskClassification = customerRiskClassification;
    }
    public String getHhStreetAddress1() {
		return hhStreetAddress1;
	}
	public void setHhStreetAddress1(String hhStreetAddress1) {
		this.hhStreetAddress1 = hhStreetAddress1;
	}
	public String getHhStreetAddress2() {
		return hhStreetAddress2;
	}
	public void setHhStreetAddress2(String hhStreetAddress2) {
		this.hhStreetAddress2 = hhStreetAddress2;
	}
	public String getHhStreetCityName() {
		return hhStreetCityName;
	}
	public void setHhStreetCityName(String hhStreetCityName) {
		this.hhStreetCityName = hhStreetCityName;
	}
	public String getHhStreetStateCode() {
		return hhStreetStateCode;
	}
	public void setHhStreetStateCode(String hhStreetStateCode) {
		this.hhStreetStateCode = hhStreetStateCode;
	}
	public String getHhStreetPostalCode() {
		return hhStreetPostalCode;
	}
	public void setHhStreetPostalCode(String hhStreetPostalCode) {
		this.hhStreetPostalCode = hhStreetPostalCode;
	}
	public String getHhStreetCountryName() {
		return hhStreetCountryName;
	}
	public void setHhStreetCountryName(String hhStreetCountryName) {
		this.hhStreetCountryName = hhStreetCountryName;
	}
	
	public String getScenarioDescription() {
		return scenarioDescription;
	}
	public void setScenarioDescription(String scenarioDescription) {
		this.scenarioDescription = scenarioDescription;
	}
	public String getTriggeringValues() {
		return triggeringValues;
	}
	public void setTriggeringValues(String triggeringValues) {
		this.triggeringValues = triggeringValues;
	}	
	public String getScenarioName() {
		return scenarioName;
	}
	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}
	public String getTransactionType() {
		return transactionType;
	}
	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}
	public String getBaseCurrencyAmount() {
		return baseCurrencyAmount;
	}
	/**
	 * Accepts any text, including null or an empty String, with no check that it is numeric.
	 */
	public void setBaseCurrencyAmount(String baseCurrencyAmount) {
		this.baseCurrencyAmount = baseCurrencyAmount;
	}
	public String getTransactionCurrencyAmount() {
		return transactionCurrencyAmount;
	}
	public void setTransactionCurrencyAmount(String transactionCurrencyAmount) {
		this.transactionCurrencyAmount = transactionCurrencyAmount;
	}
	public String getAccountCurrencyAmount() {
		return accountCurrencyAmount;
	}
	public void setAccountCurrencyAmount(String accountCurrencyAmount) {
		this.accountCurrencyAmount = accountCurrencyAmount;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getExecutingParty() {
		return executingParty;
	}
	public void setExecutingParty(String executingParty) {
		this.executingParty = executingParty;
	}
	public String getFundsSecurities() {
		return fundsSecurities;
	}
	public void setFundsSecurities(String fundsSecurities) {
		this.fundsSecurities = fundsSecurities;
	}
	public String getPrimaryMedium() {
		return primaryMedium;
	}
	public void setPrimaryMedium(String primaryMedium) {
		this.primaryMedium = primaryMedium;
	}
	public String getSecondaryMedium() {
		return secondaryMedium;
	}
	public void setSecondaryMedium(String secondaryMedium) {
		this.secondaryMedium = secondaryMedium;
	}
	public String getMechanism() {
		return mechanism;
	}
	/**
	 * Like every setter here, a second call simply replaces the earlier value; nothing keeps the
	 * old one.
	 */
	public void setMechanism(String mechanism) {
		this.mechanism = mechanism;
	}

	
}
