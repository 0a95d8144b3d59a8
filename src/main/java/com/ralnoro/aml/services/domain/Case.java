/*
 * Holds one case as a mutable bean: identifiers and category codes, status and close details,
 * dates, law-enforcement contact details, transaction span and amount, string flags, audit and
 * lock fields, and the associated entities, alerts and regulatory reports. Nearly every setter
 * stores its argument unchanged; setQueueCode and setOwnerUserLongId are the two exceptions,
 * turning null or empty input into null via StringUtils.isEmpty. Two lists start as empty
 * ArrayLists while the other lists start null, so whether a list getter can return null before any
 * setter runs depends on the field.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.RegulatoryReportListContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The implicit no-argument constructor leaves caseEntityList and regulatoryReportKeys as empty
 * lists, timeRemaining at 0, and every other field null.
 */
public class Case {
	private Long caseId;
	private String caseCategoryCode;
	private String caseSubcategoryCode;
	private String casePriorityCode;
	private String description;
	private Date createDate;
	private Date activateDate;
	private Date closeDate;
	private String createUserId;
	private String ownerUserLongId;
	private String updateUserId;
	private String statusCode;
	private String closeReasonCode;
	private String caseSummary;
	private String lawEnforcementContacted;
	/**
	 * aggregatedTransactionsAmount is a Double, so it may be null and holds a binary
	 * floating-point value as given; nothing here sums transactions into it.
	 */
	private Double aggregatedTransactionsAmount;
	private String caseType;
	/**
	 * The flag-like fields (deleted, caseDeleted, caseOpened, caseModified, employeeIndicator,
	 * changeCurrentInd and lawEnforcementContacted) are plain Strings stored without checking,
	 * unlike CDDReview, which types its employee indicator as YesOrNoIndicator.
	 */
	private String deleted;
	private Integer version;
	private String	caseOpened;
	private String	caseModified;
	private String employeeIndicator;
	private String caseDeleted;
	/**
	 * lastUpdateDate and lastUpdateUser are separate from updateUserId; setting one of them
	 * changes none of the others.
	 */
	private Date	lastUpdateDate;
	private String	lastUpdateUser;
	private String lawEnforcementContactAgency;
	private String lawEnforcementContactName;
	private String lawEnforcementContactPhone;
	private String lawEnforcementContactPhoneExt;
	private Date lawEnforcementContactDate;
	private String changeCurrentInd;
	private Date firstTransactionDate;
	private Date lastTransactionDate;
	private String reportDCN;

	/**
	 * A primitive long that defaults to 0, so an unset value cannot be told apart from an explicit
	 * 0; no method here derives it from the dates.
	 */
	private long timeRemaining;

	// Associated content objects
	private List<Entity> caseEntityList = new ArrayList<Entity>();
	/**
	 * regulatoryReports starts null while regulatoryReportKeys starts as an empty list;
	 * numberOfRegulatoryReports is stored separately and is not updated when either list changes,
	 * so passing three reports to setRegulatoryReports leaves the count at whatever was set
	 * before.
	 */
	private List<RegulatoryReportListContent> regulatoryReports;
	private Integer numberOfRegulatoryReports;

	private List<Long> regulatoryReportKeys = new ArrayList<Long>();

	private String queueCode;

	public String getQueueCode() {
		return queueCode;
	}

	public void setQueueCode(String queueCode) {
		// An empty queue code is stored as null.
		if(StringUtils.isEmpty(queueCode)) {
			this.queueCode = null;
		} else {
			this.queueCode = queueCode;
		}
	}

	public Long getCaseId() {
		return caseId;
	}

	public void setCaseId(Long id) {
		this.caseId = id;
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

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Returns the stored list itself, the empty ArrayList from construction unless replaced, so
	 * callers may add keys through it; after setRegulatoryReportKeys(null) it returns null.
	 */
	public List<Long> getRegulatoryReportKeys() {
		return regulatoryReportKeys;
	}

	public void setRegulatoryReportKeys(List<Long> regulatoryReportKeys) {
		this.regulatoryReportKeys = regulatoryReportKeys;
	}

	public List<RegulatoryReportListContent> getRegulatoryReports() {
		return regulatoryReports;
	}

	public void setRegulatoryReports(List<RegulatoryReportListContent> regulatoryReports) {
		this.regulatoryReports = regulatoryReports;
	}

	public Integer getNumberOfRegulatoryReports() {
		return numberOfRegulatoryReports;
	}

	public void setNumberOfRegulatoryReports(Integer numberOfRegulatoryReports) {
		this.numberOfRegulatoryReports = numberOfRegulatoryReports;
	}

	public String getLawEnforcementContacted() {
		return lawEnforcementContacted;
	}

	public void setLawEnforcementContacted(String lawEnforcementContacted) {
		this.lawEnforcementContacted = lawEnforcementContacted;
	}

	public Double getAggregatedTransactionsAmount() {
		return aggregatedTransactionsAmount;
	}

	public void setAggregatedTransactionsAmount(Double aggregatedTransactionsAmount) {
		this.aggregatedTransactionsAmount = aggregatedTransactionsAmount;
	}

	public String getOwnerUserLongId() {
		return ownerUserLongId;
	}

	public void setOwnerUserLongId(String ownerUserLongId) {
		// An empty owner id is stored as null.
		if (StringUtils.isEmpty(ownerUserLongId)) {
			this.ownerUserLongId = null;
		} else {
			this.ownerUserLongId = ownerUserLongId;
		}
	}

	/**
	 * alerts has no initializer, so getAlerts returns null until this setter runs; the list passed
	 * is stored itself, not copied.
	 */
	public void setAlerts( List<String> alerts) {
		this.alerts = alerts;
	}

	public List<String> getAlerts() {
		return alerts;
	}

	private List<String> alerts;

	public String getCaseType() {
		return caseType;
	}

	public void setCaseType(String caseType) {
		this.caseType = caseType;
	}

	public String getUpdateUserId() {
		return updateUserId;
	}

	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getCloseReasonCode() {
		return closeReasonCode;
	}

	public void setCloseReasonCode(String closeReasonCode) {
		this.closeReasonCode = closeReasonCode;
	}

	public String getCaseOpened() {
		return caseOpened;
	}

	public void setCaseOpened(String caseOpened) {
		this.caseOpened = caseOpened;
	}

	public String getCaseModified() {
		return caseModified;
	}

	public void setCaseModified(String caseModified) {
		this.caseModified = caseModified;
	}

	public String getEmployeeIndicator() {
		return employeeIndicator;
	}

	public void setEmployeeIndicator(String employeeIndicator) {
		this.employeeIndicator = employeeIndicator;
	}

	public String getCaseDeleted() {
		return caseDeleted;
	}

	public void setCaseDeleted(String caseDeleted) {
		this.caseDeleted = caseDeleted;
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

	public String getCaseSummary() {
		return caseSummary;
	}

	public void setCaseSummary(String caseSummary) {
		this.caseSummary = caseSummary;
	}

	public String getLawEnforcementContactAgency() {
		return lawEnforcementContactAgency;
	}

	public void setLawEnforcementContactAgency(String lawEnforcementContactAgency) {
		this.lawEnforcementContactAgency = lawEnforcementContactAgency;
	}

	public String getLawEnforcementContactName() {
		return lawEnforcementContactName;
	}

	public void setLawEnforcementContactName(String lawEnforcementContactName) {
		this.lawEnforcementContactName = lawEnforcementContactName;
	}

	public String getLawEnforcementContactPhone() {
		return lawEnforcementContactPhone;
	}

	public void setLawEnforcementContactPhone(String lawEnforcementContactPhone) {
		this.lawEnforcementContactPhone = lawEnforcementContactPhone;
	}

	public String getLawEnforcementContactPhoneExt() {
		return lawEnforcementContactPhoneExt;
	}

	public void setLawEnforcementContactPhoneExt(String lawEnforcementContactPhoneExt) {
		this.lawEnforcementContactPhoneExt = lawEnforcementContactPhoneExt;
	}

	public Date getLawEnforcementContactDate() {
		return lawEnforcementContactDate;
	}

	public void setLawEnforcementContactDate(Date lawEnforcementContactDate) {
		this.lawEnforcementContactDate = lawEnforcementContactDate;
	}

	public String getChangeCurrentInd() {
		return changeCurrentInd;
	}

	public void setChangeCurrentInd(String changeCurrentInd) {
		this.changeCurrentInd = changeCurrentInd;
	}

	public String getCaseCategoryCode() {
		return caseCategoryCode;
	}

	public void setCaseCategoryCode(String caseCategoryCode) {
		this.caseCategoryCode = caseCategoryCode;
	}

	public String getCaseSubcategoryCode() {
		return caseSubcategoryCode;
	}

	public void setCaseSubcategoryCode(String caseSubcategoryCode) {
		this.caseSubcategoryCode = caseSubcategoryCode;
	}

	public String getCasePriorityCode() {
		return casePriorityCode;
	}

	public void setCasePriorityCode(String casePriorityCode) {
		this.casePriorityCode = casePriorityCode;
	}

	/**
	 * The property is exposed as entities while the field is caseEntityList; Entity here resolves
	 * to a type in this package, since no import names another. The getter returns the live list,
	 * empty by default.
	 */
	public List<Entity> getEntities() {
		return caseEntityList;
	}

	public void setEntities(List<Entity> caseEntityList){
		this.caseEntityList = caseEntityList;
	}

	public Date getFirstTransactionDate() {
		return firstTransactionDate;
	}

	public void setFirstTransactionDate(Date firstTransactionDate) {
		this.firstTransactionDate = firstTransactionDate;
	}

	public Date getLastTransactionDate() {
		return lastTransactionDate;
	}

	public void setLastTransactionDate(Date lastTransactionDate) {
		this.lastTransactionDate = lastTransactionDate;
	}

	public Date getActivateDate() {
		return activateDate;
	}

	public void setActivateDate(Date activateDate) {
		this.activateDate = activateDate;
	}

	public String getReportDCN() {
		return reportDCN;
	}

	public void setReportDCN(String theReportDCN) {
		this.reportDCN = theReportDCN;
	}

	/**
	 * Like every Date getter here, returns the stored mutable Date, so setTime on the result
	 * changes this case.
	 */
	public Date getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(Date closeDate) {
		this.closeDate = closeDate;
	}

	/**
	 * lockUserId and lockDate are independent; clearing a lock takes setting each of them to null.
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

	public long getTimeRemaining() {
		return timeRemaining;
	}

	/**
	 * Accepts any long, negative included, without checking.
	 */
	public void setTimeRemaining(final long timeRemaining) {
		this.timeRemaining = timeRemaining;
	}
}
