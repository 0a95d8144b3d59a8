/*
 * Holds one row of SAR information: an ID, a type, a name, a scenario name, a date, a status and
 * its description, a user ID, and money laundering and terrorist financing risk values. Each
 * accessor only stores or returns its field, with no checks.
 */
package com.ralnoro.aml.content;

import java.util.Date;

/**
 * One row of the SAR information table of an alert, case or assessment.
 */
public class SARInfoTableContent {

	private String id;
	private String type;
	private String name;
	private String scenarioName;
	/**
	 * java.util.Date is mutable and is stored and returned by reference, so changing the returned
	 * object changes this row's date.
	 */
	private Date date;
	private String status;
	/**
	 * Set apart from status; nothing here keeps the two in step.
	 */
	private String statusDesc;
	private String userId;
	/**
	 * Both risk values are plain strings; no range or format is checked here.
	 */
	private String moneyLaunderingRisk;
	private String terrorFinancingRisk;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScenarioName() {
		return scenarioName;
	}

	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

}
