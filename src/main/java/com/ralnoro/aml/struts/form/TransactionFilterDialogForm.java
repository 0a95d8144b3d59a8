/*
 * Holds the transaction search filter values that Struts binds from request parameters by property
 * name. They cover party, account and transaction numbers, a date range, an amount range with
 * currency, medium, mechanism, counterpart and branch fields, and free text. All values are
 * unconverted strings except cdi, which is an array for a repeated parameter. reset() sets all
 * twenty-four fields to null.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Form bean of the transaction filter dialog; the fields mirror the filter content of the transaction lists.
 */
public class TransactionFilterDialogForm extends ActionForm {

	private String partyName;
	private String partyNumber;
	private String transactionNumber;
	private String accountNumber;
	/**
	 * Role is free text here; no set of allowed values is checked in this bean.
	 */
	private String role;
	/**
	 * The date range is raw text, with no format check and no check that the start precedes the
	 * end.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Amount bounds stay strings, so empty input, non-numeric text or a from bound above the to
	 * bound all pass through unchanged for the search code to handle.
	 */
	private String amountFrom;
	private String amountTo;
	private String currency;
	/**
	 * cdi is the one multi-valued field: every value sent under the cdi parameter lands in this
	 * array, and it is null when a fresh bean receives none.
	 */
	private String[] cdi;
	private String primaryMedium;
	private String secondaryMedium;
	private String mechanism;
	private String country;
	/**
	 * The counterpart account number is a separate filter from accountNumber above.
	 */
	private String secondaryAccountNumber;
	/**
	 * related, thirdParty, remitter and beneficiary are each single free-text filters, with no
	 * value list enforced here.
	 */
	private String related;
	private String thirdParty;
	private String remitter;
	private String beneficiary;
	private String branch;
	private String associate;
	private String description;
	private String status;

	public String getPartyName() {
		return partyName;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public String getPartyNumber() {
		return partyNumber;
	}
	public void setPartyNumber(String partyNumber) {
		this.partyNumber = partyNumber;
	}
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
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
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
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to its elements show in the form.
	 */
	public String[] getCdi() {
		return cdi;
	}
	public void setCdi(String[] cdi) {
		this.cdi = cdi;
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
	public void setMechanism(String mechanism) {
		this.mechanism = mechanism;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getSecondaryAccountNumber() {
		return secondaryAccountNumber;
	}
	public void setSecondaryAccountNumber(String secondaryAccountNumber) {
		this.secondaryAccountNumber = secondaryAccountNumber;
	}
	public String getRelated() {
		return related;
	}
	public void setRelated(String related) {
		this.related = related;
	}
	public String getThirdParty() {
		return thirdParty;
	}
	public void setThirdParty(String thirdParty) {
		this.thirdParty = thirdParty;
	}
	public String getRemitter() {
		return remitter;
	}
	public void setRemitter(String remitter) {
		this.remitter = remitter;
	}
	public String getBeneficiary() {
		return beneficiary;
	}
	public void setBeneficiary(String beneficiary) {
		this.beneficiary = beneficiary;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getAssociate() {
		return associate;
	}
	public void setAssociate(String associate) {
		this.associate = associate;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Re-initialize form attributes
	 */
	public void reset() {
		// Runs only when code calls it, since the reset hooks Struts calls take a mapping and
		// request and do not reach this overload. cdi goes back to null like the strings.
		this.partyName = null;
		this.partyNumber = null;
		this.transactionNumber = null;
		this.accountNumber = null;
		this.role = null;
		this.startDate = null;
		this.endDate = null;
		this.amountFrom = null;
		this.amountTo = null;
		this.currency = null;
		this.cdi = null;
		this.primaryMedium = null;
		this.secondaryMedium = null;
		this.mechanism = null;
		this.country = null;
		this.secondaryAccountNumber = null;
		this.related = null;
		this.thirdParty = null;
		this.remitter = null;
		this.beneficiary = null;
		this.branch = null;
		this.associate = null;
		this.description = null;
		this.status = null;
	}
}
