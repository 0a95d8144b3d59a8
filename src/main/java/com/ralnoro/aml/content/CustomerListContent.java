/*
 * Holds one customer row as four independent strings (number, name, role and key), set together by
 * the four-argument constructor or one at a time through the setters. Nothing validates or links
 * them.
 */
package com.ralnoro.aml.content;

public class CustomerListContent {
	
	private String customerNumber;
	private String customerName;
	private String customerRole;
	private String customerKey;
	
	/**
	 * Arguments map by position to number, name, role and key. Nulls are stored unchanged.
	 */
	public CustomerListContent(String num, String name, String role, String key) {
		customerNumber = num;
		customerName = name;
		customerRole = role;		
		customerKey = key;
	}

	/**
	 * Every field starts null.
	 */
	public CustomerListContent () {
		
	}
	
	public String getCustomerNumber() {
		return this.customerNumber;
	}

	public void setCustomerNumber(String aCustomerNumber) {
		this.customerNumber = aCustomerNumber;
	}

	public String getCustomerName() {
		return this.customerName;
	}

	public void setCustomerName(String aCustomerName) {
		this.customerName = aCustomerName;
	}

	public String getCustomerRole() {
		return this.customerRole;
	}

	public void setCustomerRole(String role) {
		this.customerRole = role;
	}

	public String getCustomerKey() {
		return this.customerKey;
	}

	public void setCustomerKey(String key) {
		this.customerKey = key;
	}


}
