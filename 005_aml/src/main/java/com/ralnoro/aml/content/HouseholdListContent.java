/*
 * Holds one household row as four strings (number, name, key and type), with no checks between
 * them. The three constructors cover a full row, a row without a type, and an empty object filled
 * through the setters.
 */
package com.ralnoro.aml.content;

public class HouseholdListContent {
	private String householdNumber;
	private String householdName;
	private String householdKey;
	private String householdType;

	/**
	 * This four-argument form is the only constructor that sets the type.
	 */
	public HouseholdListContent(String householdNumber, String householdName, String householdKey,
	                            String householdType) {
		this.householdNumber = householdNumber;
		this.householdName = householdName;
		this.householdKey = householdKey;
		this.householdType = householdType;
	}

	/**
	 * Every field starts null.
	 */
	public HouseholdListContent() {

	}

	/**
	 * Leaves householdType null, so getHouseholdType returns null until setHouseholdType is
	 * called.
	 */
	public HouseholdListContent(String num, String name, String key) {
		this.householdNumber = num;
		this.householdName = name;
		this.householdKey = key;
	}

	public String getHouseholdNumber() {
		return householdNumber;
	}

	public void setHouseholdNumber(String aHouseholdNumber) {
		this.householdNumber = aHouseholdNumber;
	}

	public String getHouseholdName() {
		return this.householdName;
	}

	public void setHouseholdName(String aHouseholdName) {
		this.householdName = aHouseholdName;
	}

	public String getHouseholdKey() {
		return this.householdKey;
	}

	public void setHouseholdKey(String key) {
		this.householdKey = key;
	}

	public String getHouseholdType() {
		return householdType;
	}

	public void setHouseholdType(String householdType) {
		this.householdType = householdType;
	}


}
