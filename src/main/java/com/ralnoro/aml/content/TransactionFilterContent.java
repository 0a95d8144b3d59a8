/*
 * Serializable set of transaction-list filter criteria in which every criterion is an independent
 * nullable field with a plain getter and setter, and reset() nulls them all to give an empty
 * filter. Amount bounds are held as text, and each date bound is held twice, as a Date and as a
 * String, with nothing in this class keeping the two forms in step.
 */
package com.ralnoro.aml.content;

import java.io.Serializable;
import java.util.Date;

/**
 * The transaction list filter that a user sets in the filter dialog; kept in the session.
 */
public class TransactionFilterContent implements Serializable {

	/**
	 * Fixed serial version: instances serialized before a compatible field change still
	 * deserialize, with added fields left null and removed ones dropped, as long as this number
	 * stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private String transactionNumber;
	private String accountNumber;
	private String secondaryAccountNumber;
	private String partyNumber;
	private String partyName;
	private String role;
	private String related;
	private String associate;
	private String beneficiary;
	private String remitter;
	private String thirdParty;
	private String branch;
	private String country;
	private String currency;
	private String mechanism;
	private String primaryMedium;
	private String secondaryMedium;
	private String status;
	private String description;
	/**
	 * Both amount bounds are raw strings; this class neither parses them nor checks that
	 * amountFrom is not greater than amountTo, so callers must handle blank or non-numeric text.
	 */
	private String amountFrom;
	private String amountTo;
	/**
	 * Selected credit/debit indicator codes, stored by reference: getCdi and setCdi pass the same
	 * array object, so changing that array elsewhere changes this filter's selection.
	 */
	private String[] cdi;
	/**
	 * The Date bounds and the startDateString/endDateString fields are set separately; setting
	 * startDate leaves startDateString as it was, so code that reads one form must make sure the
	 * other was set to match.
	 */
	private Date startDate;
	private Date endDate;
	private String startDateString;
	private String endDateString;

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getSecondaryAccountNumber() {
		return secondaryAccountNumber;
	}

	public void setSecondaryAccountNumber(String secondaryAccountNumber) {
		this.secondaryAccountNumber = secondaryAccountNumber;
	}

	public String getPartyNumber() {
		return partyNumber;
	}

	public void setPartyNumber(String partyNumber) {
		this.partyNumber = partyNumber;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRelated() {
		return related;
	}

	public void setRelated(String related) {
		this.related = related;
	}

	public String getAssociate() {
		return associate;
	}

	public void setAssociate(String associate) {
		this.associate = associate;
	}

	public String getBeneficiary() {
		return beneficiary;
	}

	public void setBeneficiary(String beneficiary) {
		this.beneficiary = beneficiary;
	}

	public String getRemitter() {
		return remitter;
	}

	public void setRemitter(String remitter) {
		this.remitter = remitter;
	}

	public String getThirdParty() {
		return thirdParty;
	}

	public void setThirdParty(String thirdParty) {
		this.thirdParty = thirdParty;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getMechanism() {
		return mechanism;
	}

	public void setMechanism(String mechanism) {
		this.mechanism = mechanism;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAmountFrom() {
		return amountFrom;
	}

	public void setAmountFrom(String amountFrom) {
		this.amountFrom = amountFrom;
	}

	public String getAmountTo() {
		return amountTo;
	}

	public void setAmountTo(String amountTo) {
		this.amountTo = amountTo;
	}

	/**
	 * Returns the stored array itself, or null when no codes were set or after reset().
	 */
	public String[] getCdi() {
		return cdi;
	}

	public void setCdi(String[] cdi) {
		this.cdi = cdi;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public void setEndDateString(String endDateString) {
		this.endDateString = endDateString;
	}

	/**
	 * Clears every criterion of the filter.
	 */
	public void reset() {
		// Every field, cdi and both date forms included, becomes null rather than an empty value,
		// so getters return null after a reset; a field added to the class must also be cleared
		// here or it will survive the reset.
		transactionNumber = null;
		accountNumber = null;
		secondaryAccountNumber = null;
		partyNumber = null;
		partyName = null;
		role = null;
		related = null;
		associate = null;
		beneficiary = null;
		remitter = null;
		thirdParty = null;
		branch = null;
		country = null;
		currency = null;
		mechanism = null;
		primaryMedium = null;
		secondaryMedium = null;
		status = null;
		description = null;
		amountFrom = null;
		amountTo = null;
		cdi = null;
		startDate = null;
		endDate = null;
		startDateString = null;
		endDateString = null;
	}
}
