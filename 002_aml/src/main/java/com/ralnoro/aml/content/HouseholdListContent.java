/*
 * A mutable holder for one household's number, name, key and type, set through one of two
 * constructors and changeable later through setters. Values are stored as given, with no checks.
 */
package com.ralnoro.aml.content;

public class HouseholdListContent {

	private String householdNumber;
	private String householdName;
	private String householdKey;
	private String householdType;
	
	/**
	 * The full constructor sets all four fields, in the order number, name, key, type.
	 */
	public HouseholdListContent(String num, String name, String key, String type) {
		this.householdNumber = num;
		this.householdName = name;
		this.householdKey = key;
		this.householdType = type;
	}
    /**
     * Leaves householdType null; a caller needing a type must call setHouseholdType afterwards.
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
		householdNumber = aHouseholdNumber;
	}
	
	public String getHouseholdName() {
		return householdName;
	}
	
	public void setHouseholdName(String aHouseholdName) {
		householdName = aHouseholdName;
	}

	public String getHouseholdKey() {
		return householdKey;
	}


	public void setHouseholdKey(String householdKey) {
		this.householdKey = householdKey;
	}


	public String getHouseholdType() {
		return householdType;
	}


	public void setHouseholdType(String householdType) {
		this.householdType = householdType;
	}

}
