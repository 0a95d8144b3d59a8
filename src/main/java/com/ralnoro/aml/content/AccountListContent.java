/*
 * Holds one account entry in a list: number, name, role and key, plus a type description and
 * product type, with the key kept as a String. The four-argument constructor fills the first four
 * and leaves the other two null; the no-argument constructor leaves all six null for setters to
 * fill.
 */
package com.ralnoro.aml.content;

public class AccountListContent {

	public AccountListContent() {
	}

	/**
	 * Arguments map by position to number, name, role and key; swapping two strings compiles but
	 * stores them in the wrong fields.
	 */
	public AccountListContent(String num, String name, String role, String key ) {
		this.accountNumber = num;
		this.accountName = name;
		this.accountRole = role;
		this.accountKey = key;
	}

	private String accountNumber;
	private String accountName;
	private String accountRole;
	private String accountKey;
	private String accountTypeDesc;
	private String productType;


	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String aAccountNumber) {
		this.accountNumber = aAccountNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String aAccountName) {
		this.accountName = aAccountName;
	}

	public String getAccountRole() {
		return accountRole;
	}

	public void setAccountRole(String accountRole) {
		this.accountRole = accountRole;
	}

	public String getAccountKey() {
		return accountKey;
	}

	public void setAccountKey(String accountKey) {
		this.accountKey = accountKey;
	}

	public String getAccountTypeDesc() {
		return accountTypeDesc;
	}

	public void setAccountTypeDesc(String accountTypeDesc) {
		this.accountTypeDesc = accountTypeDesc;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}
}
