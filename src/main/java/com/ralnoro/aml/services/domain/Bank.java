/*
 * Holds the identifying and contact details of one bank: a numeric key, several bank numbers, a
 * name, a postal address and a phone number. It also holds change begin and end dates, a current
 * indicator and a list of alerts for the bank. Every property has a plain getter and setter that
 * stores the value as given with no checks. Alert refers to a bank through its bank property.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AlertListContent;

import java.util.Date;
import java.util.List;

/**
 * This class represents the details of a bank 
 */

public class Bank {

	/**
	 * A primitive long, unlike the other fields, so a key that was never set reads as 0 rather
	 * than null. That means an unset key cannot be told apart from a real key of 0.
	 */
	private long bankKey;
	private String bankNumber;
	private String bankChipsNumber;
	private String bankSwiftNumber;
	private String bankName;
	private String bankAddress1;
	private String bankAddress2;
	private String bankCityName;
	private String bankStateCode;
	private String bankStateName;
	private String bankPostalCode;
	private String bankCountryCode;
	private String bankCountryName;
	private String bankPhoneNumber;
	/**
	 * The two change dates and the current indicator are independent fields. Nothing here checks
	 * that the begin date comes before the end date or that the indicator agrees with the dates.
	 */
	private Date changeBeginDate;
	private Date changeEndDate;
	private String changeCurrentInd;
	/**
	 * Null until set and stored by reference. The getter returns this same list, so changes made
	 * through it change the bank's alerts.
	 */
	private List <AlertListContent> bankAlerts;


	public long getBankKey() {
		return bankKey;
	}
	public void setBankKey(long bankKey) {
		this.bankKey = bankKey;
	}
	public String getBankNumber() {
		return bankNumber;
	}
	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}
	
	public String getBankChipsNumber() {
		return bankChipsNumber;
	}
	/**
	 * The setter parameter names drop the bank prefix, but each setter assigns the matching bank
	 * field.
	 */
	public void setBankChipsNumber(String chipsNumber) {
		this.bankChipsNumber = chipsNumber;
	}
	public String getBankSwiftNumber() {
		return bankSwiftNumber;
	}
	public void setBankSwiftNumber(String swiftNumber) {
		this.bankSwiftNumber = swiftNumber;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String name) {
		this.bankName = name;
	}
	public String getBankAddress1() {
		return bankAddress1;
	}
	public void setBankAddress1(String address1) {
		this.bankAddress1 = address1;
	}
	public String getBankAddress2() {
		return bankAddress2;
	}
	public void setBankAddress2(String address2) {
		this.bankAddress2 = address2;
	}
	public String getBankCityName() {
		return bankCityName;
	}
	public void setBankCityName(String cityName) {
		this.bankCityName = cityName;
	}
	
	public String getBankStateCode() {
		return bankStateCode;
	}
	public void setBankStateCode(String stateCode) {
		this.bankStateCode = stateCode;
	}
	public String getBankStateName() {
		return bankStateName;
	}
	public void setBankStateName(String stateName) {
		this.bankStateName = stateName;
	}	
	public String getBankPostalCode() {
		return bankPostalCode;
	}
	public void setBankPostalCode(String postalCode) {
		this.bankPostalCode = postalCode;
	}
	public String getBankCountryCode() {
		return bankCountryCode;
	}
	public void setBankCountryCode(String countryCode) {
		this.bankCountryCode = countryCode;
	}
	
	public String getBankCountryName() {
		return bankCountryName;
	}
	public void setBankCountryName(String countryName) {
		this.bankCountryName = countryName;
	}
	public String getBankPhoneNumber() {
		return bankPhoneNumber;
	}
	public void setBankPhoneNumber(String phoneNumber) {
		this.bankPhoneNumber = phoneNumber;
	}
	

	
	/**
	 * The change dates are mutable Date objects kept by reference, so the caller's later edits to
	 * them show through here.
	 */
	public Date getChangeBeginDate() {
		return changeBeginDate;
	}
	public void setChangeBeginDate(Date changeBeginDate) {
		this.changeBeginDate = changeBeginDate;
	}
	public Date getChangeEndDate() {
		return changeEndDate;
	}
	public void setChangeEndDate(Date changeEndDate) {
		this.changeEndDate = changeEndDate;
	}
	public String getChangeCurrentInd() {
		return changeCurrentInd;
	}
	public void setChangeCurrentInd(String changeCurrentInd) {
		this.changeCurrentInd = changeCurrentInd;
	}
	public	List <AlertListContent> getBankAlerts() {
		return bankAlerts;
	}
	public void setBankAlerts(	List <AlertListContent> bankAlerts) {
		this.bankAlerts = bankAlerts;
	}

	

	
}
