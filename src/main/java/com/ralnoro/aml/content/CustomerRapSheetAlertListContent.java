package com.ralnoro.aml.content;

import java.util.Date;

/**
 * A single alert row for the customer rap sheet. Every field except alertDate is a String, and
 * none of them is checked or converted on set.
 */
public class CustomerRapSheetAlertListContent {
	private String alertId;
	/**
	 * A Date is mutable and is stored without a copy, so changing the caller's Date object also
	 * changes this row.
	 */
	private Date alertDate;
	private String scenarioCategory;
	private String scenarioName;
	private String scenarioDescription;
	/**
	 * The two risk values are kept as free text; nothing here restricts them to a fixed set of
	 * values or compares them.
	 */
	private String moneyLaunderingRisk;
	private String terrorFinancingRisk;
	/**
	 * The threshold is stored as a String, so any numeric comparison has to parse it first.
	 */
	private String alertThreshold;
	private String alertStatus;
	private String closeReason;
	private String scenarioId;
	/**
	 * alertLevel and alertEntity are independent of each other; nothing here checks that they
	 * match.
	 */
	private String alertLevel;
	private String alertEntity;
	
	/**
	 * @return the alertDate
	 */
	public Date getAlertDate() {
		return alertDate;
	}
	/**
	 * @param alertDate the alertDate to set
	 */
	public void setAlertDate(Date alertDate) {
		this.alertDate = alertDate;
	}
	/**
	 * @return the alertId
	 */
	public String getAlertId() {
		return alertId;
	}
	/**
	 * @param alertId the alertId to set
	 */
	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}
	/**
	 * @return the alertStatus
	 */
	public String getAlertStatus() {
		return alertStatus;
	}
	/**
	 * @param alertStatus the alertStatus to set
	 */
	public void setAlertStatus(String alertStatus) {
		this.alertStatus = alertStatus;
	}
	/**
	 * @return the alertThreshold
	 */
	public String getAlertThreshold() {
		return alertThreshold;
	}
	/**
	 * @param alertThreshold the alertThreshold to set
	 */
	public void setAlertThreshold(String alertThreshold) {
		this.alertThreshold = alertThreshold;
	}
	/**
	 * @return the closeReason
	 */
	public String getCloseReason() {
		return closeReason;
	}
	/**
	 * @param closeReason the closeReason to set
	 */
	public void setCloseReason(String closeReason) {
		this.closeReason = closeReason;
	}
	/**
	 * @return the moneyLaunderingRisk
	 */
	public String getMoneyLaunderingRisk() {
		return moneyLaunderingRisk;
	}
	/**
	 * @param moneyLaunderingRisk the moneyLaunderingRisk to set
	 */
	public void setMoneyLaunderingRisk(String moneyLaunderingRisk) {
		this.moneyLaunderingRisk = moneyLaunderingRisk;
	}
	/**
	 * @return the scenarioCategory
	 */
	public String getScenarioCategory() {
		return scenarioCategory;
	}
	/**
	 * @param scenarioCategory the scenarioCategory to set
	 */
	public void setScenarioCategory(String scenarioCategory) {
		this.scenarioCategory = scenarioCategory;
	}
	/**
	 * @return the scenarioDescription
	 */
	public String getScenarioDescription() {
		return scenarioDescription;
	}
	/**
	 * @param scenarioDescription the scenarioDescription to set
	 */
	public void setScenarioDescription(String scenarioDescription) {
		this.scenarioDescription = scenarioDescription;
	}
	/**
	 * @return the scenarioId
	 */
	public String getScenarioId() {
		return scenarioId;
	}
	/**
	 * @param scenarioId the scenarioId to set
	 */
	public void setScenarioId(String scenarioId) {
		this.scenarioId = scenarioId;
	}
	/**
	 * @return the scenarioName
	 */
	public String getScenarioName() {
		return scenarioName;
	}
	/**
	 * @param scenarioName the scenarioName to set
	 */
	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}
	/**
	 * @return the terrorFinancingRisk
	 */
	public String getTerrorFinancingRisk() {
		return terrorFinancingRisk;
	}
	/**
	 * @param terrorFinancingRisk the terrorFinancingRisk to set
	 */
	public void setTerrorFinancingRisk(String terrorFinancingRisk) {
		this.terrorFinancingRisk = terrorFinancingRisk;
	}
	/**
	 * @return the alertEntity
	 */
	public String getAlertEntity() {
		return alertEntity;
	}
	/**
	 * @param alertEntity the alertEntity to set
	 */
	public void setAlertEntity(String alertEntity) {
		this.alertEntity = alertEntity;
	}
	/**
	 * @return the alertLevel
	 */
	public String getAlertLevel() {
		return alertLevel;
	}
	/**
	 * @param alertLevel the alertLevel to set
	 */
	public void setAlertLevel(String alertLevel) {
		this.alertLevel = alertLevel;
	}
}
