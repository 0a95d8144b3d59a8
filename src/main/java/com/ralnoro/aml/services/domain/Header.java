/*
 * Describes one header: its identity, create and update audit fields, where its source lives, a
 * type code, and the lists of dataset columns and scenarios attached to it. All fields are set and
 * read through plain accessors, and hasSource is the one method that works anything out, from the
 * type code alone. The lists are stored as the references passed to the setters, and the getters
 * return those same objects, so a caller's changes to a list show through the header.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;
import java.util.List;

/**
 * Header domain object.
 */
public class Header {

	public Header() {
	}

	/**
	 * Primitive long, so a header built with the no-argument constructor and never given an id
	 * reads as 0.
	 */
	private long headerID;
	private String name;
	private String entityLevelCode;
	private String createUserID;
	/**
	 * Indicator kept as a String rather than a boolean, so it holds whatever code the caller
	 * stores; nothing here reads it.
	 */
	private String logicalDeleteInd;
	private String datasetName;
	private String alertTableName;
	private Date createDate;
	private String description;
	private String hostName;
	private String sourceLocation;
	private String typeCode;
	private String autogenInd;
	private Date lastUpdatedDate;
	private String lastUpdateUserID;
	/**
	 * Primitive int starting at 0; no method here increments it, so any version counting is up to
	 * the caller.
	 */
	private int versionNumber;
	private String source;
	/**
	 * Null until setDatasetColumns is called; the class never creates an empty list, so callers
	 * must check for null before iterating.
	 */
	private List<DatasetColumn> datasetColumns;
	private List<Scenario> scenarios;

	public long getHeaderID() {
		return headerID;
	}

	public void setHeaderID(long headerID) {
		this.headerID = headerID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEntityLevelCode() {
		return entityLevelCode;
	}

	public void setEntityLevelCode(String entityLevelCode) {
		this.entityLevelCode = entityLevelCode;
	}

	public String getCreateUserID() {
		return createUserID;
	}

	public void setCreateUserID(String createUserID) {
		this.createUserID = createUserID;
	}

	public String getLogicalDeleteInd() {
		return logicalDeleteInd;
	}

	public void setLogicalDeleteInd(String logicalDeleteInd) {
		this.logicalDeleteInd = logicalDeleteInd;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public String getAlertTableName() {
		return alertTableName;
	}

	public void setAlertTableName(String alertTableName) {
		this.alertTableName = alertTableName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getSourceLocation() {
		return sourceLocation;
	}

	public void setSourceLocation(String sourceLocation) {
		this.sourceLocation = sourceLocation;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getAutogenInd() {
		return autogenInd;
	}

	public void setAutogenInd(String autogenInd) {
		this.autogenInd = autogenInd;
	}

	public Date getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	public void setLastUpdatedDate(Date lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}

	public String getLastUpdateUserID() {
		return lastUpdateUserID;
	}

	public void setLastUpdateUserID(String lastUpdateUserID) {
		this.lastUpdateUserID = lastUpdateUserID;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public List<DatasetColumn> getDatasetColumns() {
		return datasetColumns;
	}

	public void setDatasetColumns(List<DatasetColumn> datasetColumns) {
		this.datasetColumns = datasetColumns;
	}

	public List<Scenario> getScenarios() {
		return scenarios;
	}

	public void setScenarios(List<Scenario> scenarios) {
		this.scenarios = scenarios;
	}

	/**
	 * Only custom ("CUS") headers carry their own source (kept in a file on the server).
	 */
	public boolean hasSource() {
		// The null check comes first so equalsIgnoreCase is never called on a missing code; the
		// match ignores case, so "CUS" and "cus" both give true, while null or "STD" give false.
		return getTypeCode() != null && getTypeCode().equalsIgnoreCase("CUS");
	}
}
