/*
 * A mutable record for one regulatory report row. It holds a numeric key, a string id, links to an
 * alert and a case, a status, who created and last updated it and when, and three configuration
 * codes each with a description. Setters store what they receive and getters return it, with no
 * checks or conversions between fields.
 */
package com.ralnoro.aml.content;

import java.util.Date;

public class RegulatoryReportListContent {

	/**
	 * A primitive long, so an instance that is never set reads 0, not null, unlike the String id
	 * below.
	 */
	private long reportKey;
	private String id;
	private String sourceSystemCode;
	private String alertId;
	private String caseId;
	private String statusCode;
	/**
	 * Both date fields keep the Date object passed in, and the getters return that same object, so
	 * changes made outside alter this record.
	 */
	private Date createdDate;
	private String createdBy;
	private Date lastUpdatedDate;
	private String lastUpdatedBy;
	/**
	 * Type, category and subcategory codes each have a matching description field below. All six
	 * are set separately, and nothing keeps a code and its description in step or requires the
	 * category before the subcategory.
	 */
	private String configType;
	private String configCategory;
	private String configSubcategory;
	private String configTypeDesc;
	private String configCategoryDesc;
	private String configSubcategoryDesc;

	public void setReportKey(long aReportKey) {
		reportKey = aReportKey;
	}

	public long getReportKey() {
		return reportKey;
	}

	public void setId(String aId) {
		id = aId;
	}

	public String getId() {
		return id;
	}

	public void setSourceSystemCode(String aSourceSystemCode) {
		sourceSystemCode = aSourceSystemCode;
	}

	public String getSourceSystemCode() {
		return sourceSystemCode;
	}

	public void setAlertId(String aAlertId) {
		alertId = aAlertId;
	}

	public String getAlertId() {
		return alertId;
	}

	public void setCaseId(String aCaseId) {
		caseId = aCaseId;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setStatusCode(String aStatusCode) {
		statusCode = aStatusCode;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setCreatedDate(Date aCreatedDate) {
		createdDate = aCreatedDate;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedBy(String aCreatedBy) {
		createdBy = aCreatedBy;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setLastUpdatedDate(Date aLastUpdatedDate) {
		lastUpdatedDate = aLastUpdatedDate;
	}

	public Date getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	public void setLastUpdatedBy(String aLastUpdatedBy) {
		lastUpdatedBy = aLastUpdatedBy;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setConfigType(String aConfigType) {
		configType = aConfigType;
	}

	public String getConfigType() {
		return configType;
	}

	public void setConfigCategory(String aConfigCategory) {
		configCategory = aConfigCategory;
	}

	public String getConfigCategory() {
		return configCategory;
	}

	public void setConfigSubcategory(String aConfigSubcategory) {
		configSubcategory = aConfigSubcategory;
	}

	public String getConfigSubcategory() {
		return configSubcategory;
	}

	public void setConfigTypeDesc(String aConfigTypeDesc) {
		configTypeDesc = aConfigTypeDesc;
	}

	public String getConfigTypeDesc() {
		return configTypeDesc;
	}

	public void setConfigCategoryDesc(String aConfigCategoryDesc) {
		configCategoryDesc = aConfigCategoryDesc;
	}

	public String getConfigCategoryDesc() {
		return configCategoryDesc;
	}

	public void setConfigSubcategoryDesc(String aConfigSubcategoryDesc) {
		configSubcategoryDesc = aConfigSubcategoryDesc;
	}

	public String getConfigSubcategoryDesc() {
		return configSubcategoryDesc;
	}

}
