/*
 * Holds the parts of one postal address as plain strings, each stored and returned as given by its
 * own setter and getter, with no checking, formatting or defaults, so a part never set reads back
 * as null.
 */
package com.ralnoro.aml.content;

/**
 * An address to be shown on a map.
 */
public class AddressMapContent {

	private String addr1;
	private String addr2;
	private String city;
	/**
	 * The state is kept both as a code and as a name, and the two setters are independent, so
	 * setting one never updates the other.
	 */
	private String stateCode;
	private String stateName;
	private String postalCode;
	private String countryCode;

	public String getAddr1() {
		return addr1;
	}

	public void setAddr1(String addr1) {
		this.addr1 = addr1;
	}

	public String getAddr2() {
		return addr2;
	}

	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

}
