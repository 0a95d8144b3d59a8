/*
 * Holds one record's state as a mutable bean. Every field is private, starts as null, and is
 * written and read only through a matching public setter and getter, with no checks, defaults or
 * derived values. Callers fill it one field at a time and read each field back. No method reads
 * one field to set another, so the setters can be called in any order. The class declares no
 * constructor, equals or hashCode, so it has the default no-argument constructor and two instances
 * are equal only if they are the same object.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

public class Efile {
	/**
	 * Boxed Long rather than long, so an unset key stays null instead of reading as zero. Callers
	 * that unbox it must check for null first or risk a NullPointerException.
	 */
	private Long efileKey;
	private String efileId;
	private String statusCode;
	private String description;
	private Long formConfigKey;
	/**
	 * Date values are kept by reference: each setter stores the caller's object and each getter
	 * returns that same object. Changing the Date outside the bean therefore also changes what
	 * this bean reports.
	 */
	private Date coverageBeginDate;
	private Date coverageEndDate;
	private String agencyRefId;
	private String agencyStatusCode;
	private Date outputCreateDate;
	/**
	 * Like the other Long counters here, null means the value was never set, which is different
	 * from a size or count of zero.
	 */
	private Long outputFileSize;
	private Long outputLineCount;
	private String outputFileName;
	private String outputPathName;
	private Long outputReportCount;
	private Date transmissionDate;
	private String transmissionId;
	private String outputZIPFileName;
	private Date responseProcessDate;
	private String responseFileName;
	private String directTransferEfileName;
    private Date createDate;
    private String createUserId;
	/**
	 * Integer rather than int, so a newly created bean reports null here until setVersion is
	 * called.
	 */
	private Integer version;
	private Date lastUpdateDate;
	private String lastUpdateUser;
    /**
     * Kept as a free-form String. The bean places no restriction on which values are stored.
     */
    private String logicalDelete;
    /**
     * The lock user id and lock date are separate fields with separate setters. Nothing here keeps
     * them in step, so one can be set while the other stays null.
     */
    private String lockUserId;
    private Date lockDate;
	
	public Long getEfileKey() {
		return efileKey;
	}

	/**
	 * The parameter is named key but is stored in efileKey. Passing null clears the key.
	 */
	public void setEfileKey(Long key) {
		this.efileKey = key;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * @return the createUserId
	 */
	public String getCreateUserId() {
		return createUserId;
	}

	/**
	 * @param createUserId the createUserId to set
	 */
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	
	/**
	 * @return the version
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * @return the lastUpdateDate
	 */
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}
	
	/**
	 * @param lastUpdateDate the lastUpdateDate to set
	 */
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	
	/**
	 * @return the lastUpdateUser
	 */
	public String getLastUpdateUser() {
		return lastUpdateUser;
	}

	/**
	 * @param lastUpdateUser the lastUpdateUser to set
	 */
	public void setLastUpdateUser(String lastUpdateUser) {
		this.lastUpdateUser = lastUpdateUser;
	}

	public String getEfileId() {
		return efileId;
	}

	public void setEfileId(String efileId) {
		this.efileId = efileId;
	}

	public Long getFormConfigKey() {
		return formConfigKey;
	}

	public void setFormConfigKey(Long formConfigKey) {
		this.formConfigKey = formConfigKey;
	}

	public Date getCoverageBeginDate() {
		return coverageBeginDate;
	}

	public void setCoverageBeginDate(Date coverageBeginDate) {
		this.coverageBeginDate = coverageBeginDate;
	}

	public Date getCoverageEndDate() {
		return coverageEndDate;
	}

	public void setCoverageEndDate(Date coverageEndDate) {
		this.coverageEndDate = coverageEndDate;
	}

	public String getAgencyRefId() {
		return agencyRefId;
	}

	public void setAgencyRefId(String agencyRefId) {
		this.agencyRefId = agencyRefId;
	}

	public String getAgencyStatusCode() {
		return agencyStatusCode;
	}

	public void setAgencyStatusCode(String agencyStatusCode) {
		this.agencyStatusCode = agencyStatusCode;
	}

	public Date getOutputCreateDate() {
		return outputCreateDate;
	}

	public void setOutputCreateDate(Date outputCreateDate) {
		this.outputCreateDate = outputCreateDate;
	}

	public Long getOutputFileSize() {
		return outputFileSize;
	}

	public void setOutputFileSize(Long outputFileSize) {
		this.outputFileSize = outputFileSize;
	}

	public Long getOutputLineCount() {
		return outputLineCount;
	}

	public void setOutputLineCount(Long outputLineCount) {
		this.outputLineCount = outputLineCount;
	}

	public String getOutputFileName() {
		return outputFileName;
	}

	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}

	public String getOutputPathName() {
		return outputPathName;
	}

	public void setOutputPathName(String outputPathName) {
		this.outputPathName = outputPathName;
	}

	public Long getOutputReportCount() {
		return outputReportCount;
	}

	public void setOutputReportCount(Long outputReportCount) {
		this.outputReportCount = outputReportCount;
	}

	public Date getTransmissionDate() {
		return transmissionDate;
	}

	public void setTransmissionDate(Date transmissionDate) {
		this.transmissionDate = transmissionDate;
	}

	public String getTransmissionId() {
		return transmissionId;
	}

	public void setTransmissionId(String transmissionId) {
		this.transmissionId = transmissionId;
	}

	public String getOutputZIPFileName() {
		return outputZIPFileName;
	}

	public void setOutputZIPFileName(String outputZIPFileName) {
		this.outputZIPFileName = outputZIPFileName;
	}

	public Date getResponseProcessDate() {
		return responseProcessDate;
	}

	public void setResponseProcessDate(Date responseProcessDate) {
		this.responseProcessDate = responseProcessDate;
	}

	public String getResponseFileName() {
		return responseFileName;
	}

	public void setResponseFileName(String responseFileName) {
		this.responseFileName = responseFileName;
	}

	public String getDirectTransferEfileName() {
		return directTransferEfileName;
	}

	public void setDirectTransferEfileName(String directTransferEfileName) {
		this.directTransferEfileName = directTransferEfileName;
	}
	
	/**
	 * @return the logicalDelete
	 */
	public String getLogicalDelete() {
		return logicalDelete;
	}

	/**
	 * @param logicalDelete the logicalDelete to set
	 */
	public void setLogicalDelete(String logicalDelete) {
		this.logicalDelete = logicalDelete;
	}
	
	/**
	 * @return the lockUserId
	 */
	public String getLockUserId() {
		return lockUserId;
	}

	/**
	 * @param lockUserId the lockUserId to set
	 */
	public void setLockUserId(String lockUserId) {
		this.lockUserId = lockUserId;
	}
	
	/**
	 * @return the lockDate
	 */
	public Date getLockDate() {
		return lockDate;
	}

	/**
	 * @param lockDate the lockDate to set
	 */
	public void setLockDate(Date lockDate) {
		this.lockDate = lockDate;
	}
}
