/*
 * A plain data holder for one customer transaction row, with a getter and setter pair for each
 * field. Its state is just its private fields, each null until its setter runs. Every setter but
 * one stores its argument as given, with no check or copy. The exception is setTransactionDate,
 * which takes an int and parses it into a Date. No method reads another field, so setters may be
 * called in any order.
 */
package com.ralnoro.aml.content;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Has only the implicit no-argument constructor, so a caller builds an instance empty and fills it
 * one setter at a time.
 */
public class CustomerTransactionListContent {

	private String transactionKey;
	private String transactionNumber;
	private String accountNumber;
	private String roleDesc;
	/**
	 * Filled only through the int-taking setter, so it stays null until a parsable value arrives.
	 * The getter hands back this same Date object, so a caller that mutates it changes this row
	 * too.
	 */
	private Date transactionDate;
	private String currencyCode;
	private String primaryMediumDesc;
	private String secondaryMediumDesc;
	private String mechanismDesc;
	private String countryCode;
	private String secondaryAccountNumber;
	/**
	 * This and thirdPartyInd are free-text strings; no code here limits them to a fixed set of
	 * values.
	 */
	private String relatedInd;
	private String thirdPartyInd;
	/**
	 * BigDecimal keeps the amount exact, including its scale: 10.50 and 10.5 are stored as given,
	 * not rounded as a double would be.
	 */
	private BigDecimal currencyAmount;
	private String transactionCDIDesc;
	private String remitterName;
	private String beneficiaryName;
	private String branchName;
	private String associateName;
	private String transactionDesc;
	private String statusDesc;
	/**
	 * Each key field pairs by name with a name field above (remitter, beneficiary, branch,
	 * associate). They are set separately, and nothing keeps a key and its name in step.
	 */
	private String remitterKey;
	private String beneficiaryKey;
	private String branchKey;
	private String associateKey;
	private String associateNumber;
	private String branchNumber;
	/**
	 * Separate from the remitter and beneficiary fields; setting the party does not touch them.
	 */
	private String partyNumber;
	private String partyName;

	public String getAccountNumber() {
		return accountNumber;
	}

	/**
	 * @param aAccountNumber
	 */
	public void setAccountNumber(String aAccountNumber) {
		accountNumber = aAccountNumber;
	}

	/**
	 * @return String
	 */
	public String getAssociateName() {
		return associateName;
	}

	/**
	 * @param aAssociateName
	 */
	public void setAssociateName(String aAssociateName) {
		associateName = aAssociateName;
	}

	/**
	 * @return BeneficiaryName
	 */
	public String getBeneficiaryName() {
		return beneficiaryName;
	}

	/**
	 * @param aBeneficiaryName
	 */
	public void setBeneficiaryName(String aBeneficiaryName) {
		beneficiaryName = aBeneficiaryName;
	}

	/**
	 * @return String
	 */
	public String getBranchName() {
		return branchName;
	}

	/**
	 * @param aBranchName
	 */
	public void setBranchName(String aBranchName) {
		branchName = aBranchName;
	}

	/**
	 * This returns a date Object
	 * @return Date
	 */
	public Date getTransactionDate() {
		return transactionDate;
	}

	/**
	 * Parses a yyyyMMdd integer; an unparsable value leaves the date unchanged.
	 * @param aTransactionDate
	 */
	public void setTransactionDate(int aTransactionDate) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// calls or threads. It parses in the default time zone and gives midnight of the parsed
		// day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			// Integer.toString yields no leading zeros, so the pattern lines up only when the int
			// has a four-digit year first, then two digits each for month and day. The formatter
			// is lenient by default, so an out-of-range month such as 13 rolls forward into
			// January of the next year rather than failing.
			this.transactionDate = (Date) sdf.parse(Integer.toString(aTransactionDate));
		} catch (ParseException ex) {
		}
	}

	/**
	 * @return String
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @param aCountryCode
	 */
	public void setCountryCode(String aCountryCode) {
		countryCode = aCountryCode;
	}

	/**
	 * @return BigDecimal
	 */
	public BigDecimal getCurrencyAmount() {
		return currencyAmount;
	}

	/**
	 * @param aCurrencyAmount
	 */
	public void setCurrencyAmount(BigDecimal aCurrencyAmount) {
		currencyAmount = aCurrencyAmount;
	}

	/**
	 * @return String
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * @param aCurrencyCode
	 */
	public void setCurrencyCode(String aCurrencyCode) {
		currencyCode = aCurrencyCode;
	}

	/**
	 * @return String
	 */
	public String getMechanismDesc() {
		return mechanismDesc;
	}

	/**
	 * @param aMechanismDesc
	 */
	public void setMechanismDesc(String aMechanismDesc) {
		mechanismDesc = aMechanismDesc;
	}

	/**
	 * @return String
	 */
	public String getPrimaryMediumDesc() {
		return primaryMediumDesc;
	}

	/**
	 * @param aPrimaryMediumDesc
	 */
	public void setPrimaryMediumDesc(String aPrimaryMediumDesc) {
		primaryMediumDesc = aPrimaryMediumDesc;
	}

	/**
	 * @return String
	 */
	public String getRelatedInd() {
		return relatedInd;
	}

	/**
	 * @param aRelatedInd
	 */
	public void setRelatedInd(String aRelatedInd) {
		relatedInd = aRelatedInd;
	}

	/**
	 * @return String
	 */
	public String getRemitterName() {
		return remitterName;
	}

	/**
	 * @param aRemitterName
	 */
	public void setRemitterName(String aRemitterName) {
		remitterName = aRemitterName;
	}

	/**
	 * @return String
	 */
	public String getRoleDesc() {
		return roleDesc;
	}

	/**
	 * @param aRoleDesc
	 */
	public void setRoleDesc(String aRoleDesc) {
		roleDesc = aRoleDesc;
	}

	/**
	 * @return String
	 */
	public String getSecondaryAccountNumber() {
		return secondaryAccountNumber;
	}

	/**
	 * @param aSecondaryAccountNumber
	 */
	public void setSecondaryAccountNumber(String aSecondaryAccountNumber) {
		secondaryAccountNumber = aSecondaryAccountNumber;
	}

	/**
	 * @return String
	 */
	public String getSecondaryMediumDesc() {
		return secondaryMediumDesc;
	}

	/**
	 * @param aSecondaryMediumDesc
	 */
	public void setSecondaryMediumDesc(String aSecondaryMediumDesc) {
		secondaryMediumDesc = aSecondaryMediumDesc;
	}

	/**
	 * @return String
	 */
	public String getStatusDesc() {
		return statusDesc;
	}

	/**
	 * @param aStatusDesc
	 */
	public void setStatusDesc(String aStatusDesc) {
		statusDesc = aStatusDesc;
	}

	/**
	 * @return String
	 */
	public String getThirdPartyInd() {
		return thirdPartyInd;
	}

	/**
	 * @param aThirdPartyInd
	 */
	public void setThirdPartyInd(String aThirdPartyInd) {
		thirdPartyInd = aThirdPartyInd;
	}

	/**
	 * @return String
	 */
	public String getTransactionCDIDesc() {
		return transactionCDIDesc;
	}

	/**
	 * @param aTransactionCDIDesc
	 */
	public void setTransactionCDIDesc(String aTransactionCDIDesc) {
		transactionCDIDesc = aTransactionCDIDesc;
	}

	/**
	 * @return String
	 */
	public String getTransactionDesc() {
		return transactionDesc;
	}

	/**
	 * @param aTransactionDesc
	 */
	public void setTransactionDesc(String aTransactionDesc) {
		transactionDesc = aTransactionDesc;
	}

	/**
	 * @return String
	 */
	public String getTransactionKey() {
		return transactionKey;
	}

	/**
	 * @param aTransactionKey
	 */
	public void setTransactionKey(String aTransactionKey) {
		transactionKey = aTransactionKey;
	}

	/**
	 * @return String
	 */
	public String getTransactionNumber() {
		return transactionNumber;
	}

	/**
	 * @param aTransactionNumber
	 */
	public void setTransactionNumber(String aTransactionNumber) {
		transactionNumber = aTransactionNumber;
	}

	public String getAssociateKey() {
		return associateKey;
	}

	/**
	 *
	 * @param aAssociateKey
	 */
	public void setAssociateKey(String aAssociateKey) {
		associateKey = aAssociateKey;
	}

	public String getBeneficiaryKey() {
		return beneficiaryKey;
	}

	/**
	 *
	 * @param aBeneficiaryKey
	 */
	public void setBeneficiaryKey(String aBeneficiaryKey) {
		beneficiaryKey = aBeneficiaryKey;
	}

	public String getBranchKey() {
		return branchKey;
	}

	/**
	 *
	 * @param aBranchKey
	 */
	public void setBranchKey(String aBranchKey) {
		branchKey = aBranchKey;
	}

	public String getRemitterKey() {
		return remitterKey;
	}

	/**
	 *
	 * @param aRemitterKey
	 */
	public void setRemitterKey(String aRemitterKey) {
		remitterKey = aRemitterKey;
	}

	public String getAssociateNumber() {
		return associateNumber;
	}

	/**
	 *
	 * @param aAssociateNumber
	 */
	public void setAssociateNumber(String aAssociateNumber) {
		associateNumber = aAssociateNumber;
	}

	public String getBranchNumber() {
		return branchNumber;
	}

	/**
	 *
	 * @param aBranchNumber
	 */
	public void setBranchNumber(String aBranchNumber) {
		branchNumber = aBranchNumber;
	}

	public void setPartyNumber(String aPartyNumber) {
		partyNumber = aPartyNumber;
	}

	public String getPartyNumber() {
		return partyNumber;
	}

	public void setPartyName(String aPartyName) {
		partyName = aPartyName;
	}

	public String getPartyName() {
		return partyName;
	}
}
