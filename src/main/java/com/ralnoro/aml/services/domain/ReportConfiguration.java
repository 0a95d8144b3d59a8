/*
 * Carries one form configuration row: a numeric key, agency, type and country codes, an effective
 * date range, e-file settings, a sensitivity indicator, create and last-update audit fields, a
 * logical delete indicator and an implementation type code. All members are getters and setters
 * over matching fields, with no order of calls required. Only the implementation type setter does
 * more than store its argument: it turns null into the empty string.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

public class ReportConfiguration {
	/**
	 * A primitive long, so it reads 0 before it is set and cannot use null to mark absence.
	 */
	private long formConfigKey;
	private String formAgencyCode;
	private String formTypeCode;
	private String formCountryCode;
	/**
	 * The two effective dates are independent; nothing here checks that the from date precedes the
	 * to date, and either may be null.
	 */
	private Date effectiveFromDate;
	private Date effectiveToDate;
	private String formDescription;
	private String efilePrefix;
	private String efileDriverProgramName;
	/**
	 * Defaults to 0 until set, and the setter accepts any int, including negative values.
	 */
	private int efileMaxReportCount;
	private String sensitivityIndicator;
	private String createUserId;
	private Date createDate;
	private Date lastUpdateDate;
	private String lastUpdateUserId;
	private String logicalDeletedInd;
	private String implementationTypeCode;

	public long getFormConfigKey() {
		return formConfigKey;
	}

	public void setFormConfigKey(long formConfigKey) {
		this.formConfigKey = formConfigKey;
	}

	public String getFormAgencyCode() {
		return formAgencyCode;
	}

	public void setFormAgencyCode(String formAgencyCode) {
		this.formAgencyCode = formAgencyCode;
	}

	public String getFormTypeCode() {
		return formTypeCode;
	}

	public void setFormTypeCode(String formTypeCode) {
		this.formTypeCode = formTypeCode;
	}

	public String getFormCountryCode() {
		return formCountryCode;
	}

	public void setFormCountryCode(String formCountryCode) {
		this.formCountryCode = formCountryCode;
	}

	public Date getEffectiveFromDate() {
		return effectiveFromDate;
	}

	/**
	 * Stores the caller's Date object, so later changes the caller makes to it also change this
	 * configuration.
	 */
	public void setEffectiveFromDate(Date effectiveFromDate) {
		this.effectiveFromDate = effectiveFromDate;
	}

	public Date getEffectiveToDate() {
		return effectiveToDate;
	}

	public void setEffectiveToDate(Date effectiveToDate) {
		this.effectiveToDate = effectiveToDate;
	}

	public String getFormDescription() {
		return formDescription;
	}

	public void setFormDescription(String formDescription) {
		this.formDescription = formDescription;
	}

	public String getEfilePrefix() {
		return efilePrefix;
	}

	public void setEfilePrefix(String efilePrefix) {
		this.efilePrefix = efilePrefix;
	}

	public String getEfileDriverProgramName() {
		return efileDriverProgramName;
	}

	public void setEfileDriverProgramName(String efileDriverProgramName) {
		this.efileDriverProgramName = efileDriverProgramName;
	}

	public int getEfileMaxReportCount() {
		return efileMaxReportCount;
	}

	public void setEfileMaxReportCount(int efileMaxReportCount) {
		this.efileMaxReportCount = efileMaxReportCount;
	}

	public String getSensitivityIndicator() {
		return sensitivityIndicator;
	}

	public void setSensitivityIndicator(String sensitivityIndicator) {
		this.sensitivityIndicator = sensitivityIndicator;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getLastUpdateUserId() {
		return lastUpdateUserId;
	}

	public void setLastUpdateUserId(String lastUpdateUserId) {
		this.lastUpdateUserId = lastUpdateUserId;
	}

	public String getLogicalDeletedInd() {
		return logicalDeletedInd;
	}

	public void setLogicalDeletedInd(String logicalDeletedInd) {
		this.logicalDeletedInd = logicalDeletedInd;
	}

	/**
	 * Returns null if setImplementationTypeCode has never been called, since only that setter
	 * replaces null.
	 */
	public String getImplementationTypeCode() {
		return implementationTypeCode;
	}

	/**
	 * A null argument is stored as the empty string, so after any call the getter never returns
	 * null; for example setImplementationTypeCode(null) followed by
	 * getImplementationTypeCode().length() gives 0.
	 */
	public void setImplementationTypeCode(String implementationTypeCode) {
		if (implementationTypeCode != null) {
			this.implementationTypeCode = implementationTypeCode;
		} else
			this.implementationTypeCode = "";
	}
}
