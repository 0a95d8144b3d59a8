/*
 * Gathers one entity touched by alerts: its key, number, level code and name, the alerts raised on
 * it, the ids of cases tied to it, a queue code and an employee indicator. The fields are separate
 * properties with plain accessors, and the class itself does not link the alerts to the case ids.
 */
package com.ralnoro.aml.services.domain;

import java.util.List;

/**
 * ImpactedEntity domain object.
 */
public class ImpactedEntity {
	private String entityKey;
	private String entityNumber;
	private String entityLevelCode;
	/**
	 * Both lists are null until set and are returned as the same objects that were passed in.
	 */
	private List<Alert> alerts;
	private List<String> caseIds;
	private String entityName;
	private String queueCode;
	private String employeeIndicator;

	public ImpactedEntity() {
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public String getEntityNumber() {
		return entityNumber;
	}

	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}

	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	public void setEntityLevelCode(String entityLevelCode) {
		this.entityLevelCode = entityLevelCode;
	}

	public List<Alert> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<Alert> alerts) {
		this.alerts = alerts;
	}

	public List<String> getCaseIds() {
		return caseIds;
	}

	public void setCaseIds(List<String> caseIds) {
		this.caseIds = caseIds;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getQueueCode() {
		return queueCode;
	}

	public void setQueueCode(String queueCode) {
		this.queueCode = queueCode;
	}

	public String getEmployeeIndicator() {
		return employeeIndicator;
	}

	public void setEmployeeIndicator(String employeeIndicator) {
		this.employeeIndicator = employeeIndicator;
	}
}
