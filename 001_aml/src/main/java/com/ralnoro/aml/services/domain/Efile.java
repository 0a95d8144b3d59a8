/*
 * Holds one electronic-filing record as a plain mutable bean. Every field is private and starts
 * null, and each is read and written only through its own getter and setter. There is no
 * validation, default or derived value, and nothing ties fields together. Callers must keep
 * related values consistent themselves, such as the coverage dates, the output file details and
 * the audit fields. The Date getters return the stored instance itself, so a caller that mutates a
 * returned Date changes this object's state.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

/**
 * No constructor is declared, so only the implicit no-argument one exists and every field must be
 * set after construction.
 */
public class Efile {


  /**
   * Wrapper type, so a record that has not been given a key carries null here rather than zero.
   */
  private Long efileKey; 

  private String efileId;
  private String statusCode;

  private String description;
  private Long formConfigKey;
  /**
   * Nothing checks that the begin date falls on or before coverageEndDate; an inverted or
   * half-filled range is stored as given.
   */
  private Date coverageBeginDate;
  private Date coverageEndDate;
  private String agencyRefId;
  private String agencyStatusCode;
  /**
   * The output fields from here to outputReportCount are independent: setting the file name does
   * not set the path, size or counts.
   */
  private Date outputCreateDate;
  /**
   * Long rather than long, so null means not recorded, which differs from a zero-byte or zero-line
   * output.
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
   * Held as a nullable Integer; nothing in this class increments or compares it.
   */
  private Integer version;
  private Date lastUpdateDate;
  private String lastUpdateUser;
  /**
   * Kept as free text; no value is checked or interpreted by this class.
   */
  private String logicalDelete;


	public Long getEfileKey() {
		return efileKey;
	}
	/**
	 * The parameter name differs from the field, but the assignment is direct, like every other
	 * setter here.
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
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * Stores the caller's Date reference, not a copy, so later changes to that Date show through
	 * getCreateDate.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public String getLastUpdateUser() {
		return lastUpdateUser;
	}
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
	public String getLogicalDelete() {
		return logicalDelete;
	}
	public void setLogicalDelete(String logicalDelete) {
		this.logicalDelete = logicalDelete;
	}

}
