/*
 * Holds one alert's details as a bean: alert id, scenario id and name, entity level code and
 * number, actual values text and a description, each read and written through a plain getter and
 * setter with no validation.
 */
package com.ralnoro.aml.content;

public class RiskContent
{
	private String alertId;
	/**
	 * Primitive long, so it reads 0 until setScenarioID is called, while the String fields read
	 * null.
	 */
	private long scenarioID;
	private String entityLevelCode;
	private String entityNumber;
	private String scenarioName;
	private String actualValuesText;
	private String description;

	public String getActualValuesText() {
		return actualValuesText;
	}

	public String getAlertId() {
		return alertId;
	}

	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	public String getEntityNumber() {
		return entityNumber;
	}

	public long getScenarioID() {
		return scenarioID;
	}

	public String getScenarioName() {
		return scenarioName;
	}

	public void setActualValuesText(String actualValuesText) {
		this.actualValuesText = actualValuesText;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public void setEntityLevelCode(String entityLevelCode) {
		this.entityLevelCode = entityLevelCode;
	}

	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}

	public void setScenarioID(long scenarioID) {
		this.scenarioID = scenarioID;
	}

	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
