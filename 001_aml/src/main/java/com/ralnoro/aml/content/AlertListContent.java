/*
 * Carries one alert's fields as a plain mutable bean: every private field has a getter and a
 * setter that read or assign it directly, with no checks, conversion or links between fields.
 * Nothing is filled on construction, so object fields stay null and the int and long fields stay 0
 * until their setters run. The one exception is versionNumber, which starts at -1. Setters can be
 * called in any order and repeated; the last call wins.
 */
package com.ralnoro.aml.content;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Holds the data of one alert for the alert list.
*/

public class AlertListContent {

    private String alertId;
    private String alertName;
    private String alertEntity;
    /**
     * A primitive long, so it is never null and reads 0 when unset. It is unrelated to the boxed
     * alertedEntityKey below, and setting one leaves the other unchanged.
     */
    private long entityKey;
    private String alertLevel;
    private String description;
    private Date alertDate;
    private Date alertRunDate;
    private Date suppressionEndDate;
    /**
     * Boxed Double, so an unset amount is null. Unboxing getAggregateAmount() into a double throws
     * NullPointerException in that case.
     */
    private Double aggregateAmount;
    /**
     * A primitive int, so an alert whose count was never set reads 0, the same as a real count of
     * zero.
     */
    private int transactionsCount;
    /**
     * Declared as a Timestamp, but getCreatedTimestamp returns it typed as Date. A caller needing
     * Timestamp methods such as getNanos must cast the result.
     */
    private Timestamp createdTimestamp;
    /**
     * Kept as a String separate from alertDate. Neither setter updates the other, so the two can
     * disagree if only one is set.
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
     * Starts at -1, unlike every other int or long field, which starts at 0. getVersionNumber
     * returns -1 until setVersionNumber is called.
     */
    private int versionNumber = -1;
    private String openedIndicator;
    private String closeReason;
    private String alertCategory;
    private String alertSubcategory;
    private String alertedEntityLevelCode;
    /**
     * Boxed Long, so an unset key is null rather than 0. Unboxing it into a long throws
     * NullPointerException.
     */
    private Long alertedEntityKey;
    private String alertedEntityNumber;

    public Date getAlertDate() {
        return alertDate;
    }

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

    /**
     * Stores the caller's Date reference itself. Later changes to that Date object show up through
     * getAlertDate, and setAlertRunDate and setSuppressionEndDate behave the same way.
     */
    public void setAlertDate(Date aAlertDate) {
        alertDate = aAlertDate;
    }

    public void setAlertId(String aAlertId) {
        alertId = aAlertId;
    }

    public void setAlertName(String aAlertName) {
        alertName = aAlertName;
    }

    public void setAlertThreshold(String aAlertThreshold) {
        alertThreshold = aAlertThreshold;
    }

    public void setAlertLevel(String aAlertLevel) {
        alertLevel = aAlertLevel;
    }

    public void setDescription(String aDescription) {
        description = aDescription;
    }

    public void setUserId(String aUserId) {
        userId = aUserId;
    }

    public void setScenarioName(String aScenarioName) {
        scenarioName = aScenarioName;
    }

    public void setStatus(String aStatus) {
        status = aStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String AType) {
        type = AType;
    }

    public String getScenarioID() {
        return scenarioID;
    }

    public void setScenarioID(String AScenarioID) {
        scenarioID = AScenarioID;
    }

    public String getAvailability() {
        return availability;
    }

    @Deprecated
    public void setAvailability(String AAvailability) {
        availability = AAvailability;
    }

    public String getAlertEntity() {
        return alertEntity;
    }

    public void setAlertEntity(String AAlertEntity) {
        alertEntity = AAlertEntity;
    }

    public String getUserRole() {
        return userRole;
    }

    /**
     * Like setAvailability, the deprecated setter still stores the value, and getUserRole returns
     * it unchanged.
     */
    @Deprecated
    public void setUserRole(String AUserRole) {
        userRole = AUserRole;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long AEntityKey) {
        entityKey = AEntityKey;
    }

    public String getAlertDateTime() {
        return alertDateTime;
    }

    public void setAlertDateTime(String AAlertDateTime) {
        alertDateTime = AAlertDateTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String aGroupId) {
        groupId = aGroupId;
    }

    public void setVersionNumber(int aVersionNumber) {
        this.versionNumber = aVersionNumber;
    }

    /**
     * Returns -1 when no version was ever set, because of the field's initializer.
     */
    public int getVersionNumber() {
        return versionNumber;
    }

    public String getMoneyLaunderingRisk() {
        return moneyLaunderingRisk;
    }

    public void setMoneyLaunderingRisk(String aMoneyLaunderingRisk) {
        this.moneyLaunderingRisk = aMoneyLaunderingRisk;
    }

    public String getTerrorFinancingRisk() {
        return terrorFinancingRisk;
    }

    public void setTerrorFinancingRisk(String aTerrorFinancingRisk) {
        this.terrorFinancingRisk = aTerrorFinancingRisk;
    }

    public String getOpenedIndicator() {
        return openedIndicator;
    }

    public void setOpenedIndicator(String aOpenedIndicator) {
        this.openedIndicator = aOpenedIndicator;
    }

    public void setCloseReason(String aCloseReason) {
        this.closeReason = aCloseReason;
    }

    public String getCloseReason() {
        return closeReason;
    }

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

    /**
     * Returns null when setAggregateAmount was never called or was given null.
     */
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
     * Returns the stored Timestamp under the wider Date type. Timestamp.equals returns false for
     * any argument that is not a Timestamp, so comparing the result with a plain Date through
     * equals can fail even when the times match.
     */
    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    /**
     * Accepts only a Timestamp, so code holding a plain Date must wrap it, for example new
     * Timestamp(date.getTime()).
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

    /**
     * May return null, unlike getEntityKey, which returns 0 when unset.
     */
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

}
