/*
 * Holds the figures for one alerted entity as a mutable holder. These are its key, number, level
 * code and name, its transaction count and aggregate amount, the age of its oldest alert, two
 * scores, an employee indicator, an owner user id, a creation date and an alert count. Each
 * property is read and written through a plain getter and setter with no checks.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

public class AlertedEntity {

	/**
	 * Every field is boxed or an object and starts as null, so callers must check for null before
	 * unboxing a count, amount or score.
	 */
	private Long entityKey;
	private String entityNumber;
	private String entityLevelCode;
	private String entityName;
	/**
	 * Counts here are Longs, whereas Alert keeps transactionsCount as an Integer, so copying a
	 * value from one class to the other needs a conversion.
	 */
	private Long transactionsCount;
	private Double aggregateAmount;
	private Long ageOfOldestAlert;
	/**
	 * riskScore is kept as text while moneyLaunderingScore is a number, and nothing in this class
	 * converts between the two.
	 */
	private String riskScore;
	private Long moneyLaunderingScore;
	private String employeeIndicator;
	private String ownerUserId;
	/**
	 * The caller's Date object is stored by reference, so changing that object later also changes
	 * this entity's created date.
	 */
	private Date createdDate;
	private Long alertCount;

	public String getEntityLevelCode() {
		return entityLevelCode;
	}
	public void setEntityLevelCode(String entityLevelCode) {
		this.entityLevelCode = entityLevelCode;
	}
	public Long getEntityKey() {
		return entityKey;
	}
	public void setEntityKey(Long entityKey) {
		this.entityKey = entityKey;
	}
	public String getEntityNumber() {
		return entityNumber;
	}
	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public Long getTransactionsCount() {
		return transactionsCount;
	}
	public void setTransactionsCount(Long transactionsCount) {
		this.transactionsCount = transactionsCount;
	}
	public Double getAggregateAmount() {
		return aggregateAmount;
	}
	public void setAggregateAmount(Double aggregateAmount) {
		this.aggregateAmount = aggregateAmount;
	}
	public Long getAgeOfOldestAlert() {
		return ageOfOldestAlert;
	}
	public void setAgeOfOldestAlert(Long ageOfOldestAlert) {
		this.ageOfOldestAlert = ageOfOldestAlert;
	}
	public String getRiskScore() {
		return riskScore;
	}
	public void setRiskScore(String riskScore) {
		this.riskScore = riskScore;
	}
	public Long getMoneyLaunderingScore() {
		return moneyLaunderingScore;
	}
	public void setMoneyLaunderingScore(Long moneyLaunderingScore) {
		this.moneyLaunderingScore = moneyLaunderingScore;
	}
	public String getEmployeeIndicator() {
		return employeeIndicator;
	}
	public void setEmployeeIndicator(String employeeIndicator) {
		this.employeeIndicator = employeeIndicator;
	}
	public String getOwnerUserId() {
		return ownerUserId;
	}
	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public Long getAlertCount() {
		return alertCount;
	}
	public void setAlertCount(Long alertCount) {
		this.alertCount = alertCount;
	}
	
}
