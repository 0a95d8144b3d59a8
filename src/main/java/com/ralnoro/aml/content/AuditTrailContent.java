/*
 * Carries one audit trail entry as a mutable bean whose getters and setters read and assign each
 * field directly, with no checks. The entry can point to an alert, an entity, a case, a report and
 * a review through separate key fields, and nothing in the class relates them to one another.
 * Every field except auditID stays null until its setter runs; auditID reads 0.
 */
package com.ralnoro.aml.content;

import java.util.Date;

/**
 * Holds the data of one audit trail entry.
*/
public class AuditTrailContent {

    /**
     * A primitive long, so an entry whose id was never set reads 0 rather than null.
     */
    private long auditID;
    private String alertId;
    private String activity;
    private String attribute;
    private String userID;
    private String userName;
    private Date dateTime;
    private String entityNumber;
    /**
     * Held as a String here, while AlertListContent keeps entityKey as a long. Moving a key
     * between the two types needs an explicit conversion.
     */
    private String entityKey;
    private String entityLevelCode;
    private String entityName;
    private String caseId;
    private String reportKey;
    private String reviewKey;

    public String getActivity() {
        return activity;
    }

    public String getAlertId() {
        return alertId;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getUserID() {
        return userID;
    }

    public void setActivity(String aActivity) {
        activity = aActivity;
    }

    public void setAlertId(String aAlertId) {
        alertId = aAlertId;
    }

    public void setAttribute(String aAttribute) {
        attribute = aAttribute;
    }

    public void setUserID(String aUserID) {
        userID = aUserID;
    }

    public long getAuditID() {
        return auditID;
    }

    public void setAuditID(long aAuditID) {
        auditID = aAuditID;
    }

    public Date getDateTime() {
        return dateTime;
    }

    /**
     * Keeps the passed Date reference rather than a copy, so changing that Date afterwards changes
     * what getDateTime returns.
     */
    public void setDateTime(Date aDateTime) {
        dateTime = aDateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public String getEntityLevelCode() {
        return entityLevelCode;
    }

    public void setEntityLevelCode(String entityLevelCode) {
        this.entityLevelCode = entityLevelCode;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getReportKey() {
        return reportKey;
    }

    public void setReportKey(String reportKey) {
        this.reportKey = reportKey;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getReviewKey() {
        return reviewKey;
    }

    public void setReviewKey(String reviewKey) {
        this.reviewKey = reviewKey;
    }

	/* Members used by the REST API (the services that Spring creates). */

	private String segmentId;
	/**
	 * Returns null until setSegmentId is called, just like the fields declared above the comment.
	 */
	public String getSegmentId() {
		return segmentId;
	}
	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId;
	}
}
