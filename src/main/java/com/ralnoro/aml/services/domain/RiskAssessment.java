/*
 * Gathers one risk assessment of a customer: identifiers and name, the customer held both as an
 * object and as a number, timing held as a Date and as a String, status, owners and group,
 * category codes, threshold, close reason, and the current and proposed risk classifications with
 * the classifier lists behind them. Each accessor reads or writes one field and nothing else, so
 * no call order matters and no field is kept in step with another. The classifications and the
 * primary entity key are boxed types and stay null until set.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.ClassifierContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RiskAssessment {

  // Private Attributes
  private String     assessmentId;
  private String     description;
  private String     assessmentName;
  /**
   * The customer object and customerNumber are stored independently; setting the customer does not
   * fill in customerNumber, and the reverse also holds.
   */
  private Customer   customer;
  private String     customerNumber;
  /**
   * assessmentDate and assessmentDateTime are separate fields, and nothing converts one into the
   * other or checks that they agree.
   */
  private Date       assessmentDate;
  private String     assessmentDateTime;
  private String     status;
  private String     assessmentLevel;
  private String     owner;
  private String     primaryOwner;
  private String     userId;
  private String     groupId;
  private String     type;
  private String     assessmentThreshold;
  /**
   * Integer rather than int, so null can mean not set; unboxing a null value into an int throws
   * NullPointerException.
   */
  private Integer    proposedRiskClassification;
  private Integer    currentRiskClassification;
  private String     closeReason;
  private String     partyName;
  /**
   * Boxed Long, so it is null until set, unlike a primitive key that would default to 0.
   */
  private Long       primaryEntityKey;
  private String assessmentSubcategoryCd;
  private String assessmentCategoryCd;
  
  private ArrayList<String> triggeredRiskClassifications;
  /**
   * The two classifier lists are separate references; the class never derives riskClassifiers from
   * allRiskClassifiers, so a caller that filters one must set both.
   */
  private List<ClassifierContent> riskClassifiers;
  private List<ClassifierContent> allRiskClassifiers;

  /**
   * @return the primaryEntityKey
   */
  public Long getPrimaryEntityKey() {
    return primaryEntityKey;
  }

  /**
   * @param primaryEntityKey the primaryEntityKey to set
   */
  public void setPrimaryEntityKey( Long primaryEntityKey ) {
    this.primaryEntityKey = primaryEntityKey;
  }

  public String getAssessmentSubcategoryCd() {
    return assessmentSubcategoryCd;
  }

  public void setAssessmentSubcategoryCd( String assessmentSubcategoryCd ) {
    this.assessmentSubcategoryCd = assessmentSubcategoryCd;
  }

  public String getAssessmentCategoryCd() {
    return assessmentCategoryCd;
  }

  public void setAssessmentCategoryCd( String assessmentCategoryCd ) {
    this.assessmentCategoryCd = assessmentCategoryCd;
  }

  /**
   * Leaves every field null; callers fill the object only through the setters.
   */
  public RiskAssessment() {

  }

  public String getAssessmentId() {
    return assessmentId;
  }

  public void setAssessmentId( String assessmentId ) {

    this.assessmentId = assessmentId;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription( String aDescription ) {
    description = aDescription;
  }

  public Customer getCustomer() {
    return customer;
  }

  public void setCustomer( Customer aCustomer ) {
    customer = aCustomer;
  }

  /**
   * May return null; compare values with equals or unbox after a null check, because == on two
   * Integer objects compares references.
   */
  public Integer getCurrentRiskClassification() {
    return currentRiskClassification;
  }

  public void setCurrentRiskClassification( Integer riskClassification ) {
    currentRiskClassification = riskClassification;
  }

  /**
   * Returns the stored Date object itself, so changing it through setTime also changes this
   * assessment.
   */
  public Date getAssessmentDate() {
    return assessmentDate;
  }

  public void setAssessmentDate( Date aAssessmentDate ) {
    assessmentDate = aAssessmentDate;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus( String aStatus ) {
    status = aStatus;
  }

  public String getAssessmentLevel() {
    return assessmentLevel;
  }

  public void setAssessmentLevel( String aAssessmentLevel ) {
    assessmentLevel = aAssessmentLevel;
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner( String aOwner ) {
    owner = aOwner;
  }

  public String getPrimaryOwner() {
    return primaryOwner;
  }

  public void setPrimaryOwner( String aPrimaryOwner ) {
    primaryOwner = aPrimaryOwner;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId( String aUserId ) {
    userId = aUserId;
  }

  public String getAssessmentName() {
    return assessmentName;
  }

  public void setAssessmentName( String assessmentName ) {
    this.assessmentName = assessmentName;
  }

  public String getType() {
    return type;
  }

  public void setType( String type ) {
    this.type = type;
  }

  public String getAssessmentThreshold() {
    return assessmentThreshold;
  }

  public void setAssessmentThreshold( String assessmentThreshold ) {
    this.assessmentThreshold = assessmentThreshold;
  }

  public String getAssessmentDateTime() {
    return assessmentDateTime;
  }

  /**
   * The string is stored as given, with no parsing or format check, so it can disagree with
   * assessmentDate.
   */
  public void setAssessmentDateTime( String assessmentDateTime ) {
    this.assessmentDateTime = assessmentDateTime;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId( String groupId ) {
    this.groupId = groupId;
  }

  /**
   * Returns null until setProposedRiskClassification is called; no relation to the current
   * classification is checked.
   */
  public Integer getProposedRiskClassification() {
    return proposedRiskClassification;
  }

  public void setProposedRiskClassification( Integer proposedRisk ) {
    this.proposedRiskClassification = proposedRisk;
  }

  public void setCloseReason( String closeReason ) {
    this.closeReason = closeReason;
  }

  public String getCloseReason() {
    return closeReason;
  }

  public void setPartyName( String partyName ) {
    this.partyName = partyName;
  }

  public String getPartyName() {
    return partyName;
  }

  public void setTriggeredRiskClassifications( ArrayList<String> triggeredRCs ) {
    this.triggeredRiskClassifications = triggeredRCs;
  }

  /**
   * Returns the stored list itself, so changes made to it by the caller change this assessment's
   * classifiers.
   */
  public List<ClassifierContent> getRiskClassifiers() {
    return riskClassifiers;
  }

  /**
   * Keeps the caller's reference rather than a copy, so later edits to that list show up here.
   */
  public void setRiskClassifiers( List<ClassifierContent> riskClassifiers ) {
    this.riskClassifiers = riskClassifiers;
  }
  public List<ClassifierContent> getAllRiskClassifiers() {
    return allRiskClassifiers;
  }

  public void setAllRiskClassifiers( List<ClassifierContent> allRiskClassifiers ) {
    this.allRiskClassifiers = allRiskClassifiers;
  }

  /**
   * @return the customerNumber
   */
  public String getCustomerNumber() {
    return customerNumber;
  }

  /**
   * @param customerNumber the customerNumber to set
   */
  public void setCustomerNumber( String customerNumber ) {
    this.customerNumber = customerNumber;
  }
}
