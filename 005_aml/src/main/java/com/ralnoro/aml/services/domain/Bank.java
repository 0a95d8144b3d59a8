/*
 * Mutable bean describing one bank: its key and segment, identifying numbers, name, address,
 * phone, a change period with a current indicator, and a list of alerts tied to the bank. Each
 * getter returns the field as stored, and each setter overwrites it without any check.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AlertListContent;

import java.util.Date;
import java.util.List;

public class Bank {

	/**
	 * A primitive long, so a Bank whose key was never set reports 0 rather than null. Code that
	 * tests for a missing key has to compare with 0.
	 */
	private long			bankKey;
	private String 			segmentId;
	private String 			bankNumber;
	private String 			bankChipsNumber;
	private String 			bankSwiftNumber;
	private String 			bankName;
	private String 			bankAddress1;
	private String 			bankAddress2;
	private String 			bankCityName;
	private String 			bankStateCode;
	private String 			bankStateName;
	private String 			bankPostalCode;
	private String 			bankCountryCode;
	private String 			bankCountryName;
	private String 			bankPhoneNumber;
	/**
	 * The begin date, the end date and changeCurrentInd are set independently. Nothing here checks
	 * that the begin date comes before the end date or that the indicator agrees with them.
	 */
	private Date 			changeBeginDate;
	private Date 			changeEndDate;
	/**
	 * A String rather than a boolean, so it holds whatever value the setter received.
	 */
	private String 			changeCurrentInd;
	/**
	 * Null until set, and stored by reference, so the caller's list and this bank share later
	 * changes.
	 */
	private List<AlertListContent>	bankAlerts;		
	
	
	
	public long getBankKey() {
		return bankKey;
	}
	public void setBankKey(long bankKey) {
		this.bankKey = bankKey;
	}
	public String getSegmentId() {
		return segmentId;
	}
	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId;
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
	public void setBankChipsNumber(String bankChipsNumber) {
		this.bankChipsNumber = bankChipsNumber;
	}
	public String getBankSwiftNumber() {
		return bankSwiftNumber;
	}
	public void setBankSwiftNumber(String bankSwiftNumber) {
		this.bankSwiftNumber = bankSwiftNumber;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankAddress1() {
		return bankAddress1;
	}
	public void setBankAddress1(String bankAddress1) {
		this.bankAddress1 = bankAddress1;
	}
	public String getBankAddress2() {
		return bankAddress2;
	}
	public void setBankAddress2(String bankAddress2) {
		this.bankAddress2 = bankAddress2;
	}
	public String getBankCityName() {
		return bankCityName;
	}
	public void setBankCityName(String bankCityName) {
		this.bankCityName = bankCityName;
	}
	public String getBankStateCode() {
		return bankStateCode;
	}
	public void setBankStateCode(String bankStateCode) {
		this.bankStateCode = bankStateCode;
	}
	public String getBankStateName() {
		return bankStateName;
	}
	public void setBankStateName(String bankStateName) {
		this.bankStateName = bankStateName;
	}
	public String getBankPostalCode() {
		return bankPostalCode;
	}
	public void setBankPostalCode(String bankPostalCode) {
		this.bankPostalCode = bankPostalCode;
	}
	public String getBankCountryCode() {
		return bankCountryCode;
	}
	public void setBankCountryCode(String bankCountryCode) {
		this.bankCountryCode = bankCountryCode;
	}
	public String getBankCountryName() {
		return bankCountryName;
	}
	public void setBankCountryName(String bankCountryName) {
		this.bankCountryName = bankCountryName;
	}
	public String getBankPhoneNumber() {
		return bankPhoneNumber;
	}
	public void setBankPhoneNumber(String bankPhoneNumber) {
		this.bankPhoneNumber = bankPhoneNumber;
	}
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
	/**
	 * Returns the live list, not a copy.
	 */
	public List<AlertListContent> getBankAlerts() {
		return bankAlerts;
	}
	public void setBankAlerts(List<AlertListContent> bankAlerts) {
		this.bankAlerts = bankAlerts;
	}		
}
