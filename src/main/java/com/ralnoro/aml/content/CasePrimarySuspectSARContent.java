/*
 * Gathers one case's primary-suspect details: the account, the party's names, tax and identity
 * data, occupation, mailing address and two phone numbers. Every field is a String, set and read
 * through plain accessors with no parsing, formatting or checks. Values therefore come out exactly
 * as the caller put them in, and each stays null until set.
 */
package com.ralnoro.aml.content;

/**
 * The primary suspect of a case, as written into a SAR.
 */
public class CasePrimarySuspectSARContent {

	private String caseId;
	private String accountNumber;
	private String accountStatusDesc;
	/**
	 * partyName is kept beside separate first, middle and last name fields, and none is built from
	 * the others, so a caller must decide which form of the name to set.
	 */
	private String partyName;
	private String partyFirstName;
	private String partyMiddleName;
	private String partyLastName;
	private String partyTypeDesc;
	private String partyTaxId;
	/**
	 * partyDateOfBirth is a String rather than a Date, so whatever text the caller stores is what
	 * a reader gets back; no format is enforced here.
	 */
	private String partyDateOfBirth;
	/**
	 * The identification number, its type description and partyIdStateCode are three independent
	 * strings; nothing checks that the state code is present or fits the type.
	 */
	private String partyIdentificationId;
	private String partyIdentificationTypeDesc;
	private String partyIdStateCode;
	private String occupationDesc;
	/**
	 * Only one mailing street line exists, unlike CustomerContent, which keeps two; a caller
	 * copying from a customer has to drop or merge the second line.
	 */
	private String mailingAddress1;
	private String mailingCityName;
	/**
	 * The mailing state and country are held as names, not codes, in contrast with
	 * partyIdStateCode.
	 */
	private String mailingStateName;
	private String mailingPostalCode;
	private String mailingCountryName;
	/**
	 * There are two phone slots, and either can stay null when fewer numbers are known.
	 */
	private String phoneNumber1;
	private String phoneNumber2;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountStatusDesc() {
		return accountStatusDesc;
	}

	public void setAccountStatusDesc(String accountStatusDesc) {
		this.accountStatusDesc = accountStatusDesc;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyFirstName() {
		return partyFirstName;
	}

	public void setPartyFirstName(String partyFirstName) {
		this.partyFirstName = partyFirstName;
	}

	public String getPartyMiddleName() {
		return partyMiddleName;
	}

	public void setPartyMiddleName(String partyMiddleName) {
		this.partyMiddleName = partyMiddleName;
	}

	public String getPartyLastName() {
		return partyLastName;
	}

	public void setPartyLastName(String partyLastName) {
		this.partyLastName = partyLastName;
	}

	public String getPartyTypeDesc() {
		return partyTypeDesc;
	}

	public void setPartyTypeDesc(String partyTypeDesc) {
		this.partyTypeDesc = partyTypeDesc;
	}

	public String getPartyTaxId() {
		return partyTaxId;
	}

	public void setPartyTaxId(String partyTaxId) {
		this.partyTaxId = partyTaxId;
	}

	public String getPartyDateOfBirth() {
		return partyDateOfBirth;
	}

	public void setPartyDateOfBirth(String partyDateOfBirth) {
		this.partyDateOfBirth = partyDateOfBirth;
	}

	public String getPartyIdentificationId() {
		return partyIdentificationId;
	}

	public void setPartyIdentificationId(String partyIdentificationId) {
		this.partyIdentificationId = partyIdentificationId;
	}

	public String getPartyIdentificationTypeDesc() {
		return partyIdentificationTypeDesc;
	}

	public void setPartyIdentificationTypeDesc(String partyIdentificationTypeDesc) {
		this.partyIdentificationTypeDesc = partyIdentificationTypeDesc;
	}

	public String getPartyIdStateCode() {
		return partyIdStateCode;
	}

	public void setPartyIdStateCode(String partyIdStateCode) {
		this.partyIdStateCode = partyIdStateCode;
	}

	public String getOccupationDesc() {
		return occupationDesc;
	}

	public void setOccupationDesc(String occupationDesc) {
		this.occupationDesc = occupationDesc;
	}

	public String getMailingAddress1() {
		return mailingAddress1;
	}

	public void setMailingAddress1(String mailingAddress1) {
		this.mailingAddress1 = mailingAddress1;
	}

	public String getMailingCityName() {
		return mailingCityName;
	}

	public void setMailingCityName(String mailingCityName) {
		this.mailingCityName = mailingCityName;
	}

	public String getMailingStateName() {
		return mailingStateName;
	}

	public void setMailingStateName(String mailingStateName) {
		this.mailingStateName = mailingStateName;
	}

	public String getMailingPostalCode() {
		return mailingPostalCode;
	}

	public void setMailingPostalCode(String mailingPostalCode) {
		this.mailingPostalCode = mailingPostalCode;
	}

	public String getMailingCountryName() {
		return mailingCountryName;
	}

	public void setMailingCountryName(String mailingCountryName) {
		this.mailingCountryName = mailingCountryName;
	}

	public String getPhoneNumber1() {
		return phoneNumber1;
	}

	public void setPhoneNumber1(String phoneNumber1) {
		this.phoneNumber1 = phoneNumber1;
	}

	public String getPhoneNumber2() {
		return phoneNumber2;
	}

	public void setPhoneNumber2(String phoneNumber2) {
		this.phoneNumber2 = phoneNumber2;
	}

}
