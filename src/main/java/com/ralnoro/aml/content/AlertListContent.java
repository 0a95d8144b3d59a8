/*
 * Holds one row of alert data for lists and detail views: identifiers, scenario and risk labels,
 * dates, amounts, entity keys, routing fields and display counts. Each member is a private field
 * with a getter and setter that store and return the value as given, with no validation or derived
 * values. Reference fields read as null until set, primitive counts and entityKey read as 0, and
 * versionNumber reads as -1 until setVersionNumber is called.
 */
package com.ralnoro.aml.content;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Information for alert lists and details.
 */
public class AlertListContent {
	
	private String alertId;
	private String alertName;
	private String alertEntity;
	/**
	 * A primitive long, so it reads 0 when never set, unlike alertedEntityKey, which is a Long and
	 * reads null.
	 */
	private long entityKey;
	private String alertLevel;	
	private String description;
    /**
     * alertDate, alertRunDate and suppressionEndDate are separate values, and no setter checks one
     * against another.
     */
    private Date alertDate;
    private Date alertRunDate;
    private Date suppressionEndDate;
    /**
     * A boxed Double that may be null; unboxing it into a double without a null check throws
     * NullPointerException.
     */
    private Double aggregateAmount;
    /**
     * A primitive count that reads 0 both when never set and when the count really is zero.
     */
    private int transactionsCount;
    private Timestamp createdTimestamp;
	/**
	 * Text form of the alert time, kept apart from alertDate; the two setters are independent, so
	 * nothing keeps them in step.
	 */
	private String alertDateTime;
	private String scenarioID;
	private String scenarioName;
    private String scenarioCategory;
	private String moneyLaunderingRisk;
	private String terrorFinancingRisk;
	private String status;
	private String userId;
	private String alertThreshold;
    private String type;
	private String availability;
	private String userRole;
	private String groupId;
    /**
     * Starts at -1 so an unset version differs from any version number of zero or more.
     */
    private int versionNumber = -1;
    private String openedIndicator;
    private String closeReason;
    private String alertCategory;
    private String alertSubcategory;
    private String alertedEntityLevelCode;
    /**
     * A Long so a missing key can stay null, unlike the primitive entityKey, which defaults to 0.
     */
    private Long alertedEntityKey;
    private String alertedEntityNumber;
    private String queueCode;
    private String segmentName;
    private Long entitySegmentId;

    private String employeeIndicator;

    public String getEmployeeIndicator() {
        return employeeIndicator;
    }

    public void setEmployeeIndicator(String employeeIndicator) {
        this.employeeIndicator = employeeIndicator;
    }

    public String getQueueCode() {
        return queueCode;
    }

    public void setQueueCode(String queueCode) {
        this.queueCode = queueCode;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it also changes this row.
     */
    public Date getAlertDate() { return alertDate; }

	public String getAlertId() {
		return alertId;
	}

	public String getAlertName() {
		return alertName;
	}

	public String getAlertThreshold() {
		return alertThreshold;
	}

	public String getAlertLevel() {
		return alertLevel;
	}

	public String getDescription() {
		return description;
	}

	public String getUserId() {
		return userId;
	}

	public String getScenarioName() {
		return scenarioName;
	}

	public String getStatus() {
		return status;
	}

	public void setAlertDate(Date alertDate) { this.alertDate = alertDate; }

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}

	public void setAlertThreshold(String alertThreshold) {
		this.alertThreshold = alertThreshold;
	}

	public void setAlertLevel(String alertLevel) {
		this.alertLevel = alertLevel;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScenarioID() {
		return scenarioID;
	}

	public void setScenarioID(String scenarioID) {
		this.scenarioID = scenarioID;
	}
	
	public String getAvailability(){
		return availability;
	}
	
	/**
	 * Marked deprecated but still stores the value, and getAvailability, which is not deprecated,
	 * returns whatever was last set here.
	 */
	@Deprecated
	public void setAvailability(String availability){
		this.availability = availability;	
	}

	public String getAlertEntity() {
		return alertEntity;
	}

	public void setAlertEntity(String alertEntity) {
		this.alertEntity = alertEntity;
	}

	public String getUserRole() {
		return userRole;
	}

	/**
	 * Deprecated like setAvailability; the value still lands in userRole and getUserRole returns
	 * it.
	 */
	@Deprecated
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public long getEntityKey() {
		return entityKey;
	}

	public void setEntityKey(long entityKey) {
		this.entityKey = entityKey;
	}
	
	public String getAlertDateTime() {
		return alertDateTime;
	}

	public void setAlertDateTime(String alertDateTime) {
		this.alertDateTime = alertDateTime;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Overwrites the -1 default; passing -1 again makes the version look unset.
	 */
	public void setVersionNumber(int aVersionNumber) {
		versionNumber = aVersionNumber;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public String getMoneyLaunderingRisk() {
		return moneyLaunderingRisk;
	}

	public void setMoneyLaunderingRisk(String moneyLaunderingRisk) {
		this.moneyLaunderingRisk = moneyLaunderingRisk;
	}

	public String getTerrorFinancingRisk() {
		return terrorFinancingRisk;
	}

	public void setTerrorFinancingRisk(String terrorFinancingRisk) {
		this.terrorFinancingRisk = terrorFinancingRisk;
	}

	public String getOpenedIndicator() {
		return openedIndicator;
	}

	public void setOpenedIndicator(String openedIndicator) {
		this.openedIndicator = openedIndicator;
	}

    public void setCloseReason(String closeReason) {
		this.closeReason = closeReason;
	}

	public String getCloseReason() { return closeReason; }

    public String getAlertCategory() {
        return alertCategory;
    }

    public void setAlertCategory(String alertCategory) {
        this.alertCategory = alertCategory;
    }

    public String getAlertSubcategory() {
        return alertSubcategory;
    }

    public void setAlertSubcategory(String alertSubcategory) {
        this.alertSubcategory = alertSubcategory;
    }

    public Date getAlertRunDate() {
        return alertRunDate;
    }

    public void setAlertRunDate(Date alertRunDate) {
        this.alertRunDate = alertRunDate;
    }

    public Date getSuppressionEndDate() {
        return suppressionEndDate;
    }

    public void setSuppressionEndDate(Date suppressionEndDate) {
        this.suppressionEndDate = suppressionEndDate;
    }

    public Double getAggregateAmount() {
        return aggregateAmount;
    }

    public void setAggregateAmount(Double aggregateAmount) {
        this.aggregateAmount = aggregateAmount;
    }

    public int getTransactionsCount() {
        return transactionsCount;
    }

    public void setTransactionsCount(int transactionsCount) {
        this.transactionsCount = transactionsCount;
    }

    /**
     * Declared as Date, but the object returned is still the stored Timestamp, so Timestamp.equals
     * returns false when compared with a plain Date.
     */
    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    /**
     * Accepts only a Timestamp, so a caller holding a plain Date converts it first, for example
     * new Timestamp(date.getTime()).
     */
    public void setCreatedTimestamp(Timestamp createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public String getScenarioCategory() {
        return scenarioCategory;
    }

    public void setScenarioCategory(String scenarioCategory) {
        this.scenarioCategory = scenarioCategory;
    }

    public String getAlertedEntityLevelCode() {
        return alertedEntityLevelCode;
    }

    public void setAlertedEntityLevelCode(String alertedEntityLevelCode) {
        this.alertedEntityLevelCode = alertedEntityLevelCode;
    }

    public Long getAlertedEntityKey() {
        return alertedEntityKey;
    }

    public void setAlertedEntityKey(Long alertedEntityKey) {
        this.alertedEntityKey = alertedEntityKey;
    }

    public String getAlertedEntityNumber() {
        return alertedEntityNumber;
    }

    public void setAlertedEntityNumber(String alertedEntityNumber) {
        this.alertedEntityNumber = alertedEntityNumber;
    }

    public Long getEntitySegmentId() {
		return entitySegmentId;
	}

	public void setEntitySegmentId(Long entitySegmentId) {
		this.entitySegmentId = entitySegmentId;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	// Counts and owner name shown in the alert list (filled by the alert list population service).
	private int commentCount;
	/**
	 * These counts are primitives, so a row whose counts were never filled reads 0 for each, the
	 * same as a row that truly has none.
	 */
	private int documentCount;
	private int sarCount;
	private int caseCount;
	private String alertOwnerName;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getDocumentCount() {
		return documentCount;
	}

	public void setDocumentCount(int documentCount) {
		this.documentCount = documentCount;
	}

	public int getSarCount() {
		return sarCount;
	}

	public void setSarCount(int sarCount) {
		this.sarCount = sarCount;
	}

	public int getCaseCount() {
		return caseCount;
	}

	public void setCaseCount(int caseCount) {
		this.caseCount = caseCount;
	}

	public String getAlertOwnerName() {
		return alertOwnerName;
	}

	public void setAlertOwnerName(String alertOwnerName) {
		this.alertOwnerName = alertOwnerName;
	}
}
