/*
 * Holds one account row as four independent strings (number, name, role and key), filled all at
 * once by the four-argument constructor or one at a time through the setters. Nothing checks the
 * values or links them.
 */
package com.ralnoro.aml.content;

public class AccountListContent {
	
	private String accountNumber;
	private String accountName;
	private String accountRole;
	private String accountKey;
	
	/**
	 * Every field starts null.
	 */
	public AccountListContent () {
		
	}
	
	/**
	 * Arguments map by position to number, name, role and key, so callers must keep that order.
	 * Nulls are stored as given.
	 */
	public AccountListContent(String num, String name, String role, String key) {
		accountNumber = num;
		accountName = name;
		accountRole = role;		
		accountKey = key;
	}
	
	public String getAccountNumber() {
		return this.accountNumber;
	}

	public void setAccountNumber(String aAccountNumber) {
		this.accountNumber = aAccountNumber;
	}

	public String getAccountName() {
		return this.accountName;
	}

	public void setAccountName(String aAccountName) {
		this.accountName = aAccountName;
	}

	public String getAccountRole() {
		return this.accountRole;
	}

	public void setAccountRole(String role) {
		this.accountRole = role;
	}

	public String getAccountKey() {
		return this.accountKey;
	}

	public void setAccountKey(String key) {
		this.accountKey = key;
	}


}
