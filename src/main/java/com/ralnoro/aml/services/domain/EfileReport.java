/*
 * Carries one report entry as a mutable bean whose private fields start as null and are set and
 * read only through plain getter and setter pairs, with no validation or derived values. It holds
 * an efileKey of the same Long type as the key in Efile. Like Efile, it also has a lock user id
 * and lock date pair.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

public class EfileReport {
	private Long efileKey;
	private Long reportKey;
	private String reportDescription;
	private String fileStatusCode;
	private String reportAgencyRefId;
	private Long reportSequenceNumber;
	private String reportReadyCode;
	private String reportStatusCode;
    /**
     * The lock user id and lock date are set independently. No method here clears or sets one when
     * the other changes.
     */
    private String lockUserId;
    private Date lockDate;
	
	public String getLockUserId() {
		return lockUserId;
	}

	public void setLockUserId(String lockUserId) {
		this.lockUserId = lockUserId;
	}

	public Date getLockDate() {
		return lockDate;
	}

	public void setLockDate(Date lockDate) {
		this.lockDate = lockDate;
	}

	public Long getReportKey() {
		return reportKey;
	}

	public void setReportKey(Long reportKey) {
		this.reportKey = reportKey;
	}

	public Long getReportSequenceNumber() {
		return reportSequenceNumber;
	}

	public void setReportSequenceNumber(Long reportSequenceNumber) {
		this.reportSequenceNumber = reportSequenceNumber;
	}

	public String getFileStatusCode() {
		return fileStatusCode;
	}

	public void setFileStatusCode(String fileStatusCode) {
		this.fileStatusCode = fileStatusCode;
	}

	public String getReportAgencyRefId() {
		return reportAgencyRefId;
	}

	public void setReportAgencyRefId(String reportAgencyRefId) {
		this.reportAgencyRefId = reportAgencyRefId;
	}

	public Long getEfileKey() {
		return efileKey;
	}

	/**
	 * Stores the given Long as it is, so null is accepted and leaves the report with no efile key.
	 */
	public void setEfileKey(Long key) {
		this.efileKey = key;
	}
	
	public String getReportDescription() {
		return reportDescription;
	}

	public void setReportDescription(String reportDescription) {
		this.reportDescription = reportDescription;
	}

	public String getReportReadyCode() {
		return reportReadyCode;
	}

	public void setReportReadyCode(String reportReadyCode) {
		this.reportReadyCode = reportReadyCode;
	}

	public String getReportStatusCode() {
		return reportStatusCode;
	}

	public void setReportStatusCode(String reportStatusCode) {
		this.reportStatusCode = reportStatusCode;
	}
}
