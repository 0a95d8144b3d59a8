/*
 * Holds the key, number and name of one household member as strings, each stored and returned
 * unchanged and null until set; the key is a String here, not a number.
 */
package com.ralnoro.aml.content;

/**
 * One customer of the household shown on a customer rap sheet.
 */
public class CustomerRapSheetHouseholdCustomersListContent {

	private String customerKey;
	private String customerNumber;
	private String customerName;

	public String getCustomerKey() {
		return customerKey;
	}

	public void setCustomerKey(String customerKey) {
		this.customerKey = customerKey;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

}
