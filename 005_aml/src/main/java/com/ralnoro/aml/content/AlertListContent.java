/*
 * Carries one alert's descriptive fields, such as identity, scenario, risk ratings, status,
 * ownership and classification, as a mutable bean with plain getters and setters. Only
 * versionNumber starts at a value other than its Java default. Two setters are marked deprecated,
 * but their getters are not, and each still stores its value as before. Nothing checks or links
 * fields to one another.
 */
package com.ralnoro.aml.content;

import java.util.Date;

public class AlertListContent {

	private String alertId;
	private String alertName;
	private String alertEntity;
	/**
	 * Long key of the alerted entity; it reads 0 until set and is kept separately from the
	 * alertEntity string.
	 */
	private long entityKey;
	private String alertLevel;
	private String description;
	/**
	 * alertDate and alertDateTime are held separately as a Date and a String, and setting one does
	 * not update the other.
	 */
	private Date alertDate;
	private String alertDateTime;
	private String scenarioID;
	private String scenarioName;
	/**
	 * Both risk values are kept as Strings, with no parsing or range check applied by this class.
	 */
	private String moneyLaunderingRisk;
	private String terrorFinancingRisk;
	private String status;
	private String userId;
	private String alertThreshold;
	private String type;
	private String availability;
	private String userRole;
	private String groupId;
	private String alertOwnerName;
	/**
	 * Starts at -1 rather than 0, so reading -1 means setVersionNumber has not been called or was
	 * passed -1.
	 */
	private int versionNumber = -1;
	private String openedIndicator;
	private String closeReason;
	private String alertCategory;
	private String alertSubcategory;
	
	
	public Date getAlertDate(){
		return alertDate;
	}
	
	public String getAlertId(){
		return alertId;
	}
	public String getAlertName(){
		return alertName;
	}
	
	public String getAlertThreshold(){
		return alertThreshold;
	}
	
	public String getAlertLevel(){
		return alertLevel;
	}
	
	public String getDescription(){
		return description;
	}
	
	public String getUserId(){
		return userId;
	}
	public String getScenarioName(){
		return scenarioName;
	}
	
	public String getStatus(){
		return status;
	}
	
	public void setAlertDate(Date value){
		alertDate = value;
	}
	
	public void setAlertId(String alertId){
		this.alertId = alertId;
	}
	public void setAlertName(String value){
		alertName = value;
	}
	
	public void setAlertThreshold(String value){
		alertThreshold = value;
	}
	
	public void setAlertLevel(String value){
		alertLevel = value;
	}
	
	public void setDescription(String value){
		description = value;
	}
	
	public void setUserId(String value){
		userId = value;
	}
	public void setScenarioName	(String value){
		scenarioName = value;
	}
	public void setStatus(String value){
		status = value;
	}
	
	public String getType(){
		return type;
	}
	public void setType(String value){
		type = value;
	}
	public String getScenarioID(){
		return scenarioID;
	}
	public void setScenarioID(String value){
		scenarioID = value;
	}
	public String getAvailability(){
		return availability;
	}
	@Deprecated
	public void setAvailability(String value){
		availability = value;
	}
	public String getAlertEntity(){
		return alertEntity;
	}
	public void setAlertEntity(String value){
		alertEntity = value;
	}
	public String getUserRole(){
		return userRole;
	}
	/**
	 * Deprecated like setAvailability, while getUserRole remains undeprecated and returns the last
	 * stored value.
	 */
	@Deprecated
	public void setUserRole(String value){
		userRole = value;
	}
	public long getEntityKey(){
		return entityKey;
	}
	public void setEntityKey(long value){
		entityKey = value;
	}
	public String getAlertDateTime(){
		return this.alertDateTime;
	}
	public void setAlertDateTime(String value){
		this.alertDateTime = value;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String value) {
		groupId = value;
	}
	public String getAlertOwnerName() {
		return alertOwnerName;
	}
	public void setAlertOwnerName(String value) {
		alertOwnerName = value;			
	}
	public void setVersionNumber(int aVersionNumber) {
		this.versionNumber = aVersionNumber;
	}
	public int getVersionNumber() {
		return this.versionNumber;
	}

	public String getMoneyLaunderingRisk() {
		return moneyLaunderingRisk;
	}



	public void setMoneyLaunderingRisk(String moneyLaunderingRisk) {
		this.moneyLaunderingRisk = moneyLaunderingRisk;
	}



	public String getTerrorFinancingRisk() {
		return terrorFinancingRisk;
	}



	public void setTerrorFinancingRisk(String terrorFinancingRisk) {
		this.terrorFinancingRisk = terrorFinancingRisk;
	}

	public String getOpenedIndicator() {
		return openedIndicator;
	}



	public void setOpenedIndicator(String openedIndicator) {
		this.openedIndicator = openedIndicator;
	}



	public void setCloseReason(String value) {
		this.closeReason = value;
	}
	public String getCloseReason(){
		return this.closeReason;
	}
	public String getAlertCategory() {
		return alertCategory;
	}
	public void setAlertCategory(String alertCategory) {
		this.alertCategory = alertCategory;
	}
	public String getAlertSubcategory() {
		return alertSubcategory;
	}
	public void setAlertSubcategory(String alertSubcategory) {
		this.alertSubcategory = alertSubcategory;
	}
}
