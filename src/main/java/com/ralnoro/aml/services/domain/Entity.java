/*
 * Mutable bean describing one entity attached to a case or alert, with identifying fields, a
 * report-required flag and audit data. It can be filled in one call by the twelve-argument
 * constructor, or field by field after the no-argument one. Neither path validates or derives
 * anything.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

public class Entity {
	
	private Long caseId;
	private String alertId;
	private String entityLevelCode;
	private String entityKey;
	private String entityName;
	private String entityNumber;
	private String relationDescription;
	/**
	 * Held as a String with no check on its value.
	 */
	private String reportRequired;
	private Date lastUpdate;
	private String lastUpdateId;
	

	private String logicalDeletedInd;

	/**
	 * The only primitive field, so it reads 0 rather than null on an instance built with the
	 * no-argument constructor.
	 */
	private long versionNumber;



	/**
	 * Arguments map by position: caseId, alertId, entityLevelCode, entityKey, entityName,
	 * entityNumber, relationDescription, reportRequired, lastUpdate, lastUpdateId,
	 * logicalDeletedInd, then versionNumber. Because eight of them are Strings, swapping two of
	 * those compiles without error.
	 */
	public Entity(Long csId,String altId,String lvl,String key,String name,String num,String desc,String rr,Date lastUpd,String lastUpdId,String deleteInd,long version){
		this.caseId = csId;
		this.alertId = altId;
		this.entityLevelCode = lvl;
		this.entityKey = key;
		this.entityName = name;
		this.entityNumber = num;
		this.relationDescription = desc;
		this.reportRequired = rr;
		// Stores the caller's Date reference rather than a copy.
		this.lastUpdate = lastUpd;
		this.lastUpdateId = lastUpdId;
		this.logicalDeletedInd = deleteInd;
		this.versionNumber = version;
	}

	 public Entity() {}

	public Long getCaseId() {
		return caseId;
	}

	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}

	public String getAlertId() {
		return alertId;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	public void setEntityLevelCode(String entityLevelCode) {
		this.entityLevelCode = entityLevelCode;
	}

	public String getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityNumber() {
		return entityNumber;
	}

	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}

	public String getRelationDescription() {
		return relationDescription;
	}

	public void setRelationDescription(String relationDescription) {
		this.relationDescription = relationDescription;
	}

	public String getReportRequired() {
		return reportRequired;
	}

	public void setReportRequired(String reportRequired) {
		this.reportRequired = reportRequired;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getLastUpdateId() {
		return lastUpdateId;
	}

	public void setLastUpdateId(String lastUpdateId) {
		this.lastUpdateId = lastUpdateId;
	}

	public long getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(long versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getLogicalDeletedInd() {
		return logicalDeletedInd;
	}

	public void setLogicalDeletedInd(String logicalDeletedInd) {
		this.logicalDeletedInd = logicalDeletedInd;
	}


}
