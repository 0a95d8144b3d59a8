/*
 * Holds one alert's data as a mutable bean: its identity, scenario, risk ratings, ownership,
 * status, timing and several counts. Every field has a plain getter and setter with no checks,
 * conversions or links between fields. Whatever code fills an instance must therefore keep related
 * fields consistent on its own.
 */
package com.ralnoro.aml.content;

import java.util.Date;

public class AlertListContent {
	private String		alertId;
	private String		alertName;
	private String		alertEntity;
	/**
	 * entityKey is a primitive long, so an unset key reads 0 rather than null, unlike the String
	 * fields around it.
	 */
	private long		entityKey;
	private String		alertLevel;
	private String  	description;
	/**
	 * alertDate and alertDateTime are stored independently, and setting one never updates the
	 * other, so both need setting when the alert time changes.
	 */
	private Date 		alertDate;
	private String		alertDateTime;
	private String 		scenarioID;
	private String		scenarioName;
	/**
	 * The two risk fields and alertThreshold are held as Strings, so no numeric range or format is
	 * enforced here.
	 */
	private String		moneyLaunderingRisk;
	private String		terrorFinancingRisk;
	private String		status;
	private String		userId;
	private String		alertThreshold;
	private String  	type;
	private String		availability;
	private String		userRole;
	private String		groupId;
	private String		alertOwnerName;
	/**
	 * A fresh instance reports -1 until setVersionNumber is called, which sets it apart from the
	 * count fields below, whose default is 0.
	 */
	private int 		versionNumber = -1;
	/**
	 * The counts are never computed in this class: each changes only through its setter, which
	 * also accepts negative values.
	 */
	private int 	    documentCount;
	private int 		sarCount;
	private int			commentCount;
	private int 		caseCount;
	private String 		openedIndicator;
	private String 		closeReason;

	
	public Date getAlertDate() {
		return alertDate;
	}

	public String getAlertId() {
		return alertId;
	}

	public String getAlertName() {
		return alertName;
	}

	public String getAlertThreshold() {
		return alertThreshold;
	}

	public String getAlertLevel() {
		return alertLevel;
	}

	public String getDescription() {
		return description;
	}

	public String getUserId() {
		return userId;
	}

	public String getScenarioName() {
		return scenarioName;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Keeps the caller's Date object itself, not a copy, so later changes to that object show
	 * through getAlertDate, which returns that same object.
	 */
	public void setAlertDate(Date value) {
		alertDate = value;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}

	public void setAlertThreshold(String alertThreshold) {
		this.alertThreshold = alertThreshold;
	}

	public void setAlertLevel(String alertLevel) {
		this.alertLevel = alertLevel;
	}

	public void setDescription(String description) {
		this.description =  description;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScenarioID() {
		return scenarioID;
	}

	public void setScenarioID(String scenarioID) {
		this.scenarioID = scenarioID;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public String getAlertEntity() {
		return alertEntity;
	}

	public void setAlertEntity(String alertEntity) {
		this.alertEntity = alertEntity;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public long getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(long entityKey) {
		this.entityKey = entityKey;
	}

	public String getAlertDateTime() {
		return alertDateTime;
	}

	public void setAlertDateTime(String alertDateTime) {
		this.alertDateTime = alertDateTime;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAlertOwnerName() {
		return alertOwnerName;
	}

	public void setAlertOwnerName(String alertOwnerName) {
		this.alertOwnerName = alertOwnerName;
	}

	public void setVersionNumber(int aVersionNumber) {
		versionNumber = aVersionNumber;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public String getMoneyLaunderingRisk() {
		return moneyLaunderingRisk;
	}

	public void setMoneyLaunderingRisk(String MoneyLaunderingRisk) {
		this.moneyLaunderingRisk = MoneyLaunderingRisk;
	}

	public String getTerrorFinancingRisk() {
		return terrorFinancingRisk;
	}

	public void setTerrorFinancingRisk(String terrorFinancingRisk) {
		this.terrorFinancingRisk = terrorFinancingRisk;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getDocumentCount() {
		return documentCount;
	}

	public void setDocumentCount(int documentCount) {
		this.documentCount = documentCount;
	}

	public int getSarCount() {
		return sarCount;
	}

	public void setSarCount(int sarCount) {
		this.sarCount = sarCount;
	}

	public int getCaseCount() {
		return caseCount;
	}

	public void setCaseCount(int caseCount) {
		this.caseCount = caseCount;
	}

	public String getOpenedIndicator() {
		return openedIndicator;
	}

	/**
	 * Any String is accepted here, including null, and nothing in this class interprets it.
	 */
	public void setOpenedIndicator(String value) {
		this.openedIndicator = value;
	}

	/**
	 * closeReason is not tied to status, so changing the status neither clears nor requires a
	 * close reason.
	 */
	public void setCloseReason(String aCloseReason) {
		this.closeReason = aCloseReason;
	}

	public String getCloseReason() {
		return closeReason;
	}

}
