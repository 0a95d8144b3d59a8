/*
 * Holds one customer list entry as four strings (number, name, role and key). They are set either
 * all at once through the four-argument constructor or one by one through the no-argument
 * constructor and the setters. No value is checked or converted, so any field may be null.
 */
package com.ralnoro.aml.content;

/**
 * Local object used to store a customer list entry.
 */
public class CustomerListContent {

	/**
	 * Fixed role texts; nothing in this class compares the stored role against them, so any string
	 * can be set as the role.
	 */
	public static final String HEAD_OF_HOUSEHOLD = "HEAD OF HOUSEHOLD";
	public static final String PRIMARY_OWNER = "PRIMARY OWNER";
	public static final String SECONDARY_OWNER = "SECONDARY OWNER";

	private String customerNumber;
	private String customerName;
	private String customerRole;
	private String customerKey;

	public CustomerListContent(String aCustomerNumber, String aCustomerName,
							   String aCustomerRole, String aCustomerKey) {
		this.customerNumber = aCustomerNumber;
		this.customerName = aCustomerName;
		this.customerRole = aCustomerRole;
		this.customerKey = aCustomerKey;
	}

	public CustomerListContent() { super(); }

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String aCustomerNumber) {
		this.customerNumber = aCustomerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String aCustomerName) {
		this.customerName = aCustomerName;
	}

	public String getCustomerRole() {
		return customerRole;
	}

	public void setCustomerRole(String customerRole) {
		this.customerRole = customerRole;
	}

	public String getCustomerKey() {
		return customerKey;
	}

	public void setCustomerKey(String customerKey) {
		this.customerKey = customerKey;
	}
}
