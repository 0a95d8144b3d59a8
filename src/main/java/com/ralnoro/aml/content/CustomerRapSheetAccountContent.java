/*
 * Carries the detail of a single account for a customer rap sheet as a plain mutable bean. It
 * holds the account's identity and status, product and branch, opening and closing dates, one
 * postal address with two phones, and the profile of one primary holder. Every setter stores its
 * argument as given and every getter returns the stored value, so no field is checked, trimmed or
 * derived from another. Unset fields read as null, apart from accountKey, which reads as 0.
 */
package com.ralnoro.aml.content;

import java.util.Date;

/**
 * One account shown on a customer rap sheet, with its primary holder.
 */
public class CustomerRapSheetAccountContent {

	/**
	 * A primitive long, so an account whose key was never set reports 0 rather than null; a caller
	 * that must tell "unset" apart from a real key cannot do so from this field alone.
	 */
	private long accountKey;
	private String accountNumber;
	private String accountName;
	private String accountStatus;
	private String productType;
	private String branchName;
	/**
	 * The two dates are independent: nothing here requires the closing date to follow the opening
	 * date, or to be set at all.
	 */
	private Date openingDate;
	private Date closingDate;
	/**
	 * One address per account, split into free-text parts; none is required and each may be null.
	 */
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String postal;
	private String country;
	private String phone;
	private String phone2;
	/**
	 * The primary* fields describe a single holder; the bean has no place for any further holder
	 * of the account.
	 */
	private String primaryName;
	private String primarySSN;
	private Date primaryDateOfBirth;
	private String primaryCitizenshipCountry;
	private String primaryResidenceCountry;
	private String primaryIndustrySicDesc;

	public long getAccountKey() {
		return accountKey;
	}

	public void setAccountKey(long accountKey) {
		this.accountKey = accountKey;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it also changes this bean's
	 * opening date; the same holds for the other Date getters.
	 */
	public Date getOpeningDate() {
		return openingDate;
	}

	public void setOpeningDate(Date openingDate) {
		this.openingDate = openingDate;
	}

	public Date getClosingDate() {
		return closingDate;
	}

	public void setClosingDate(Date closingDate) {
		this.closingDate = closingDate;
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

	public Date getPrimaryDateOfBirth() {
		return primaryDateOfBirth;
	}

	public void setPrimaryDateOfBirth(Date primaryDateOfBirth) {
		this.primaryDateOfBirth = primaryDateOfBirth;
	}

	public String getPrimaryCitizenshipCountry() {
		return primaryCitizenshipCountry;
	}

	public void setPrimaryCitizenshipCountry(String primaryCitizenshipCountry) {
		this.primaryCitizenshipCountry = primaryCitizenshipCountry;
	}

	public String getPrimaryResidenceCountry() {
		return primaryResidenceCountry;
	}

	public void setPrimaryResidenceCountry(String primaryResidenceCountry) {
		this.primaryResidenceCountry = primaryResidenceCountry;
	}

	public String getPrimaryIndustrySicDesc() {
		return primaryIndustrySicDesc;
	}

	public void setPrimaryIndustrySicDesc(String primaryIndustrySicDesc) {
		this.primaryIndustrySicDesc = primaryIndustrySicDesc;
	}

}
