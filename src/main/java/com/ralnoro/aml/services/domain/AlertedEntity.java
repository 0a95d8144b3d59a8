/*
 * Holds the values describing one alerted entity as a mutable bean: each field has a plain getter
 * and setter, with no validation, derivation or cross-field logic. Values pass in and out
 * unchanged, so any rules linking fields, such as pairing a lock user with a lock date, must be
 * kept by the callers.
 */
package com.ralnoro.aml.services.domain;

import java.util.Date;

public class AlertedEntity {
  private Long entityKey;
  private String entityNumber;
  private String entityLevelCode;
  private String entityName;
  private Long transactionsCount;
  private Double aggregateAmount;
  /**
   * The stored and current ages of the oldest alert are separate values; setting one never updates
   * the other.
   */
  private Long ageOfOldestAlert;
  private Long currentAgeOfOldestAlert;
  /**
   * The risk score is kept as text while the money-laundering score is numeric; the class never
   * converts between them.
   */
  private String riskScore;
  private Long moneyLaunderingScore;
  private String employeeIndicator;
  private String ownerUserId;
  private Date createdDate;
  private Long alertCount;

  /**
   * Primitive int, so it reads 0 when never set and cannot be null, unlike the wrapper-typed
   * fields.
   */
  private int priority;

  private String queueCode;
  private Long entitySegmentId;

  /**
   * Lock user and lock date are set independently, so clearing one leaves the other as it was.
   */
  private String lockUserId;
  private Date lockDate;

  /**
   * No setter touches these audit fields, so callers must set them on every change they want
   * recorded.
   */
  private Date lastUpdateDate;
  private String lastUpdateUser;

  /**
   * Leaves every object-typed field null and priority at 0.
   */
  public AlertedEntity() {}

  public String getQueueCode() {
    return queueCode;
  }

  public void setQueueCode(String queueCode) {
    this.queueCode = queueCode;
  }

  public String getEntityLevelCode() {
    return entityLevelCode;
  }

  public void setEntityLevelCode(String entityLevelCode) {
    this.entityLevelCode = entityLevelCode;
  }

  public Long getEntityKey() {
    return entityKey;
  }

  public void setEntityKey(Long entityKey) {
    this.entityKey = entityKey;
  }

  public String getEntityNumber() {
    return entityNumber;
  }

  public void setEntityNumber(String entityNumber) {
    this.entityNumber = entityNumber;
  }

  public String getEntityName() {
    return entityName;
  }

  public void setEntityName(String entityName) {
    this.entityName = entityName;
  }

  public Long getTransactionsCount() {
    return transactionsCount;
  }

  public void setTransactionsCount(Long transactionsCount) {
    this.transactionsCount = transactionsCount;
  }

  /**
   * Returns null when unset, so unboxing the result to double would throw a NullPointerException.
   */
  public Double getAggregateAmount() {
    return aggregateAmount;
  }

  public void setAggregateAmount(Double aggregateAmount) {
    this.aggregateAmount = aggregateAmount;
  }

  public Long getAgeOfOldestAlert() {
    return ageOfOldestAlert;
  }

  public void setAgeOfOldestAlert(Long ageOfOldestAlert) {
    this.ageOfOldestAlert = ageOfOldestAlert;
  }

  public String getRiskScore() {
    return riskScore;
  }

  public void setRiskScore(String riskScore) {
    this.riskScore = riskScore;
  }

  public Long getMoneyLaunderingScore() {
    return moneyLaunderingScore;
  }

  public void setMoneyLaunderingScore(Long moneyLaunderingScore) {
    this.moneyLaunderingScore = moneyLaunderingScore;
  }

  public String getEmployeeIndicator() {
    return employeeIndicator;
  }

  public void setEmployeeIndicator(String employeeIndicator) {
    this.employeeIndicator = employeeIndicator;
  }

  public String getOwnerUserId() {
    return ownerUserId;
  }

  public void setOwnerUserId(String ownerUserId) {
    this.ownerUserId = ownerUserId;
  }

  public Date getCreatedDate() {
    return createdDate;
  }

  /**
   * Stores the caller's Date reference itself, so later changes to that Date object show through
   * getCreatedDate.
   */
  public void setCreatedDate(Date createdDate) {
    this.createdDate = createdDate;
  }

  public Long getAlertCount() {
    return alertCount;
  }

  public void setAlertCount(Long alertCount) {
    this.alertCount = alertCount;
  }

  public int getPriority() {
    return priority;
  }

  /**
   * Accepts any int, including negative values, with no range check.
   */
  public void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * @return the entitySegmentId
   */
  public Long getEntitySegmentId() {
    return entitySegmentId;
  }

  /**
   * @param entitySegmentId the entitySegmentId to set
   */
  public void setEntitySegmentId(Long entitySegmentId) {
    this.entitySegmentId = entitySegmentId;
  }

  public Long getCurrentAgeOfOldestAlert() {
    return currentAgeOfOldestAlert;
  }

  public void setCurrentAgeOfOldestAlert(Long currentAgeOfOldestAlert) {
    this.currentAgeOfOldestAlert = currentAgeOfOldestAlert;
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

  /**
   * Keeps the passed Date reference, like the other Date setters.
   */
  public void setLockDate(Date lockDate) {
    this.lockDate = lockDate;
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

  /**
   * Replaces the recorded user only; lastUpdateDate must be set by its own setter.
   */
  public void setLastUpdateUser(String lastUpdateUser) {
    this.lastUpdateUser = lastUpdateUser;
  }
}
