/*
 * Holds one report's data as a mutable bean that is filled through setters and read back through
 * getters, with no logic between them except one derived property. The free-form UI state is kept
 * as a Jackson JsonNode. JAXB skips that node and instead marshals an XML string that
 * getReportUiJSONXml builds from it, while Jackson serializes the node itself and skips the
 * string. Institutions and subjects are carried as lists of ReportEntity, so a report and its
 * entities serialize as one nested tree.
 */
package com.ralnoro.aml.services.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.util.JsonUtil;

import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.Date;
import java.util.List;

public class Report {

	private String description;
	/**
	 * Dates here are mutable java.util.Date objects kept by reference: a caller that changes a
	 * Date returned by a getter also changes this report's value.
	 */
	private Date createDate;
	private String createUserId;
	private String ownerUserLongId;
	private String updateUserId;
	private Date updateDate;
	private String statusCode;
	private String closeReasonCode;
	private String reportNarrative;
	private String reportType;
	private String reportDeleted;
	/**
	 * Boxed, so it stays null until set, unlike the primitive long fields below, which read as 0
	 * when never assigned.
	 */
	private Integer version;
	private String reportOpened;
	private String reportModified;
	private String employeeIndicator;
	private Date lastUpdateDate;
	private String lastUpdateUser;
	private String reportReadyCode;
	private String reportCorrected;
	/**
	 * A primitive, so an unset value reads back as 0 rather than null. The same holds for
	 * reportParentObjectKey, previousReportKey, reportKey, rootReportKey and timeRemaining.
	 */
	private long reportFormTypeKey;
	private Date reportParentCreateDate;
	private long reportParentObjectKey;
	private String reportParentObjectName;
	private long previousReportKey;
	private String priorAgencyRefId;
	private long reportKey;
	private long rootReportKey;
	/**
	 * Raw UI state as a JSON tree, and the only source for the derived reportUiJSON XML element.
	 */
	private JsonNode uiJSON;
	/**
	 * Boxed Long, unlike the other keys, so it can be null when no e-file key has been set.
	 */
	private Long efileKey;
	private Date efileDate;
	private String reportAgencyRefId;
	private String implementationTypeCode;
	private String queueCode;
	/**
	 * Both lists are stored and returned by reference, so changes a caller makes to a returned
	 * list show up in this report. Either list is null if it was never set.
	 */
	private List<ReportEntity> institutions;
	private List<ReportEntity> subjects;
	/**
	 * Lock user and lock date are stored independently; nothing in this class keeps them
	 * consistent with each other.
	 */
	private String lockUserId;
	private Date lockDate;
	/**
	 * Only stored and returned; nothing in this class computes or counts this value down.
	 */
	private long timeRemaining;


	public String getQueueCode() {
		return queueCode;
	}

	public void setQueueCode(String queueCode) {
		this.queueCode = queueCode;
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

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getOwnerUserLongId() {
		return ownerUserLongId;
	}

	public void setOwnerUserLongId(String ownerUserLongId) {
		this.ownerUserLongId = ownerUserLongId;
	}

	public String getUpdateUserId() {
		return updateUserId;
	}

	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getCloseReasonCode() {
		return closeReasonCode;
	}

	public void setCloseReasonCode(String closeReasonCode) {
		this.closeReasonCode = closeReasonCode;
	}

	public String getReportNarrative() {
		return reportNarrative;
	}

	public void setReportNarrative(String reportNarrative) {
		this.reportNarrative = reportNarrative;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReportDeleted() {
		return reportDeleted;
	}

	public void setReportDeleted(String reportDeleted) {
		this.reportDeleted = reportDeleted;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getReportOpened() {
		return reportOpened;
	}

	public void setReportOpened(String reportOpened) {
		this.reportOpened = reportOpened;
	}

	public String getReportModified() {
		return reportModified;
	}

	public void setReportModified(String reportModified) {
		this.reportModified = reportModified;
	}

	public String getEmployeeIndicator() {
		return employeeIndicator;
	}

	public void setEmployeeIndicator(String employeeIndicator) {
		this.employeeIndicator = employeeIndicator;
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

	public String getReportReadyCode() {
		return reportReadyCode;
	}

	public void setReportReadyCode(String reportReadyCode) {
		this.reportReadyCode = reportReadyCode;
	}

	public String getReportCorrected() {
		return reportCorrected;
	}

	public void setReportCorrected(String reportCorrected) {
		this.reportCorrected = reportCorrected;
	}

	public long getReportFormTypeKey() {
		return reportFormTypeKey;
	}

	public void setReportFormTypeKey(long reportFormTypeKey) {
		this.reportFormTypeKey = reportFormTypeKey;
	}

	public Date getReportParentCreateDate() {
		return reportParentCreateDate;
	}

	public void setReportParentCreateDate(Date reportParentCreateDate) {
		this.reportParentCreateDate = reportParentCreateDate;
	}

	public long getReportParentObjectKey() {
		return reportParentObjectKey;
	}

	public void setReportParentObjectKey(long reportParentObjectKey) {
		this.reportParentObjectKey = reportParentObjectKey;
	}

	public String getReportParentObjectName() {
		return reportParentObjectName;
	}

	public void setReportParentObjectName(String reportParentObjectName) {
		this.reportParentObjectName = reportParentObjectName;
	}

	public long getPreviousReportKey() {
		return previousReportKey;
	}

	public void setPreviousReportKey(long previousReportKey) {
		this.previousReportKey = previousReportKey;
	}

	public String getPriorAgencyRefId() {
		return priorAgencyRefId;
	}

	public void setPriorAgencyRefId(String priorAgencyRefId) {
		this.priorAgencyRefId = priorAgencyRefId;
	}

	public long getReportKey() {
		return reportKey;
	}

	public void setReportKey(long reportKey) {
		this.reportKey = reportKey;
	}

	public long getRootReportKey() {
		return rootReportKey;
	}

	public void setRootReportKey(long rootReportKey) {
		this.rootReportKey = rootReportKey;
	}

	/**
	 * Kept out of JAXB output, because getReportUiJSONXml supplies the XML form of this node as a
	 * string; Jackson still serializes the node itself.
	 */
	@XmlTransient
	public JsonNode getUiJSON() {
		return uiJSON;
	}

	public void setUiJSON(JsonNode uiJSON) {
		this.uiJSON = uiJSON;
	}

	@Transient
	@JsonIgnore
	@XmlElement(name = "reportUiJSON")
	public String getReportUiJSONXml() throws ServiceException {
		// Both a Java null and a JSON null node give null, so a report with no UI state yields no
		// converted value. For example, a node parsed from the JSON text null takes the else
		// branch instead of reaching the converter.
		if (this.uiJSON != null && !this.uiJSON.isNull()) {
			// Any ServiceException from the conversion is not caught here and propagates to
			// whoever calls this getter.
			return JsonUtil.jsonNodeToXml(this.uiJSON);
		} else {
			return null;
		}
	}

	public Long getEfileKey() {
		return efileKey;
	}

	public void setEfileKey(Long efileKey) {
		this.efileKey = efileKey;
	}

	public Date getEfileDate() {
		return efileDate;
	}

	public void setEfileDate(Date efileDate) {
		this.efileDate = efileDate;
	}

	public String getReportAgencyRefId() {
		return reportAgencyRefId;
	}

	public void setReportAgencyRefId(String reportAgencyRefId) {
		this.reportAgencyRefId = reportAgencyRefId;
	}

	public String getImplementationTypeCode() {
		return implementationTypeCode;
	}

	public void setImplementationTypeCode(String implementationTypeCode) {
		this.implementationTypeCode = implementationTypeCode;
	}

	public List<ReportEntity> getInstitutions() {
		return institutions;
	}

	public void setInstitutions(List<ReportEntity> institutions) {
		this.institutions = institutions;
	}

	public List<ReportEntity> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<ReportEntity> subjects) {
		this.subjects = subjects;
	}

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

	public long getTimeRemaining() {
		return timeRemaining;
	}

	public void setTimeRemaining(final long timeRemaining) {
		this.timeRemaining = timeRemaining;
	}
}
