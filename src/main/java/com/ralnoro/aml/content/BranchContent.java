/*
 * Holds one branch record as a plain mutable bean. The no-argument constructor leaves every field
 * null, each setter stores its argument as given, and each getter returns it unchanged; no field
 * is computed from another.
 */
package com.ralnoro.aml.content;

/**
 * Holds one branch of the bank: its key, number, name, type and street address.
 */
public class BranchContent {

	/**
	 * branchKey is a boxed Long, so a branch that was built but never given a key reports null
	 * rather than zero.
	 */
	private Long branchKey;
	private String branchTypeDesc;
	private String branchNumber;
	private String branchName;
	/**
	 * State and country are each kept twice, as a code and as a name, in independent fields;
	 * setting streetStateCode does not fill streetStateName, so a caller that needs both must set
	 * both.
	 */
	private String streetStateCode;
	private String streetStateName;
	private String streetPostalCode;
	private String streetCountryCode;
	private String streetCountryName;
	/**
	 * Two free-text street lines plus city, state, postal code and country make up the address;
	 * streetAddress2 can simply stay null when the caller has no second line.
	 */
	private String streetAddress1;
	private String streetAddress2;
	private String streetCityName;

	public BranchContent() {
	}

	public Long getBranchKey() {
		return branchKey;
	}

	public void setBranchKey(Long branchKey) {
		this.branchKey = branchKey;
	}

	public String getBranchTypeDesc() {
		return branchTypeDesc;
	}

	public void setBranchTypeDesc(String branchTypeDesc) {
		this.branchTypeDesc = branchTypeDesc;
	}

	public String getBranchNumber() {
		return branchNumber;
	}

	public void setBranchNumber(String branchNumber) {
		this.branchNumber = branchNumber;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getStreetStateCode() {
		return streetStateCode;
	}

	public void setStreetStateCode(String streetStateCode) {
		this.streetStateCode = streetStateCode;
	}

	public String getStreetStateName() {
		return streetStateName;
	}

	public void setStreetStateName(String streetStateName) {
		this.streetStateName = streetStateName;
	}

	public String getStreetPostalCode() {
		return streetPostalCode;
	}

	public void setStreetPostalCode(String streetPostalCode) {
		this.streetPostalCode = streetPostalCode;
	}

	public String getStreetCountryCode() {
		return streetCountryCode;
	}

	public void setStreetCountryCode(String streetCountryCode) {
		this.streetCountryCode = streetCountryCode;
	}

	public String getStreetCountryName() {
		return streetCountryName;
	}

	public void setStreetCountryName(String streetCountryName) {
		this.streetCountryName = streetCountryName;
	}

	public String getStreetAddress1() {
		return streetAddress1;
	}

	public void setStreetAddress1(String streetAddress1) {
		this.streetAddress1 = streetAddress1;
	}

	public String getStreetAddress2() {
		return streetAddress2;
	}

	public void setStreetAddress2(String streetAddress2) {
		this.streetAddress2 = streetAddress2;
	}

	public String getStreetCityName() {
		return streetCityName;
	}

	public void setStreetCityName(String streetCityName) {
		this.streetCityName = streetCityName;
	}

}
