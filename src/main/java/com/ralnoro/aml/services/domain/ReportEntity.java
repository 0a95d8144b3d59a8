/*
 * Holds one entity attached to a report: the owning report key, the entity level code, key, number
 * and name, UI data as a JSON tree, last-update audit fields, a deleted indicator, a version, and
 * relationships to other entities. Accessors are plain, and the relationships list holds
 * ReportEntityBridge objects, each of which can in turn hold a ReportEntity, so the two types can
 * reference each other.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class ReportEntity {
	/**
	 * reportKey and entityKey are primitive longs that read 0 when unset, while version is a boxed
	 * Integer and reads null.
	 */
	private long reportKey;
	private String entityLevelCode;
	private long entityKey;
	private String entityNumber;
	private String entityName;
	private JsonNode uiJSON;
	private Date lastUpdate;
	private String lastUpdateId;
	private String logicalDeletedInd;
	private Integer version;
	/**
	 * Null until set, and returned as the same list that was passed in, so a caller that adds a
	 * bridge to it changes this entity's relationships.
	 */
	private List<ReportEntityBridge> relationships;

	public long getReportKey() {
		return reportKey;
	}

	public void setReportKey(long reportKey) {
		this.reportKey = reportKey;
	}

	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	public void setEntityLevelCode(String entityLevelCode) {
		this.entityLevelCode = entityLevelCode;
	}

	public long getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(long entityKey) {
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

	public JsonNode getUiJSON() {
		return uiJSON;
	}

	public void setUiJSON(JsonNode uiJSON) {
		this.uiJSON = uiJSON;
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

	public String getLogicalDeletedInd() {
		return logicalDeletedInd;
	}

	public void setLogicalDeletedInd(String logicalDeletedInd) {
		this.logicalDeletedInd = logicalDeletedInd;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public List<ReportEntityBridge> getRelationships() {
		return relationships;
	}

	public void setRelationships(List<ReportEntityBridge> relationships) {
		this.relationships = relationships;
	}

}
