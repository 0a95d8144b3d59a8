/*
 * Describes one report entity: its type name, level code, key, number, name and description, a
 * validity date range, a default indicator, the number of a parent entity and UI data as a JSON
 * tree. All members are plain properties, and the class does no lookups or date checks itself.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;
import org.codehaus.jackson.JsonNode;

/**
 * ReportEntityInfo domain object.
 */
public class ReportEntityInfo {
	private JsonNode uiJSON;
	private String entityTypeName;
	private String entityLevelCode;
	/**
	 * Boxed Long, unlike the primitive key in ReportEntity, so an unset key here reads null
	 * instead of 0.
	 */
	private Long entityKey;
	private String entityNumber;
	private String entityName;
	private String entityDescription;
	/**
	 * effectiveFromDate and effectiveToDate are kept as given; nothing here checks their order or
	 * compares them with the current date, and either may be null.
	 */
	private Date effectiveFromDate;
	private Date effectiveToDate;
	private String defaultInd;
	/**
	 * The parent is named by its entity number, not by a key, unlike ReportEntityBridge, which
	 * refers to parents by key.
	 */
	private String parentEntityNumber;

	public ReportEntityInfo() {
	}

	public JsonNode getUiJSON() {
		return uiJSON;
	}

	public void setUiJSON(JsonNode uiJSON) {
		this.uiJSON = uiJSON;
	}

	public String getEntityTypeName() {
		return entityTypeName;
	}

	public void setEntityTypeName(String entityTypeName) {
		this.entityTypeName = entityTypeName;
	}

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

	public String getEntityDescription() {
		return entityDescription;
	}

	public void setEntityDescription(String entityDescription) {
		this.entityDescription = entityDescription;
	}

	public Date getEffectiveFromDate() {
		return effectiveFromDate;
	}

	public void setEffectiveFromDate(Date effectiveFromDate) {
		this.effectiveFromDate = effectiveFromDate;
	}

	public Date getEffectiveToDate() {
		return effectiveToDate;
	}

	public void setEffectiveToDate(Date effectiveToDate) {
		this.effectiveToDate = effectiveToDate;
	}

	public String getDefaultInd() {
		return defaultInd;
	}

	public void setDefaultInd(String defaultInd) {
		this.defaultInd = defaultInd;
	}

	public String getParentEntityNumber() {
		return parentEntityNumber;
	}

	public void setParentEntityNumber(String parentEntityNumber) {
		this.parentEntityNumber = parentEntityNumber;
	}
}
