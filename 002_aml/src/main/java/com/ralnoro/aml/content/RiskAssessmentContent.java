/*
 * Holds one risk assessment as a mutable bean. It covers identifiers, name and description, the
 * linked CustomerContent, status, level, ownership, user and group ids, and the threshold. It also
 * holds current and proposed risk classifications, the close reason, the party name and the risk
 * classifier lists. Every accessor simply reads or replaces one field with no validation, so any
 * value, including null, is stored as given, and the collections and customer object are shared by
 * reference.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class RiskAssessmentContent defines the getter setter methods for risk assessment fetch call.
 *
 */
public class RiskAssessmentContent {

	private String assessmentId;
	private String description;
	private String assessmentName;
	private CustomerContent customer;
	/**
	 * The date appears twice: assessmentDate as a Date and assessmentDateTime as a String. Their
	 * setters are independent, so nothing keeps the two consistent.
	 */
	private Date assessmentDate;
	private String assessmentDateTime;
	private String status;
	private String assessmentLevel;
	private String owner;
	private String primaryOwner;
	private String userId;
	private String groupId;
	private String type;
	/**
	 * The threshold is kept as a String, so any numeric comparison needs parsing by the caller.
	 */
	private String assessmentThreshold;
	private String proposedRiskClassification;
	private String currentRiskClassification;
	private String closeReason;
	private String partyName;
	/**
	 * Declared as a concrete ArrayList, while the classifier fields below use the List interface,
	 * so its setter only accepts ArrayList arguments.
	 */
	private ArrayList<String> triggeredRiskClassifications;
	/**
	 * riskClassifiers and allRiskClassifiers are set separately, and nothing here relates their
	 * contents.
	 */
	private List<ClassifierContent> riskClassifiers;
	private List<ClassifierContent> allRiskClassifiers;

	/**
	 * Calls Object's constructor explicitly; every field stays null until its setter runs.
	 */
	public RiskAssessmentContent() {
		super();
	}

	public String getAssessmentId() {
		return assessmentId;
	}

	public void setAssessmentId(String assessment) {
		this.assessmentId = assessment;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	public CustomerContent getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerContent aCustomer) {
		this.customer = aCustomer;
	}

	public String getCurrentRiskClassification() {
		return currentRiskClassification;
	}

	public void setCurrentRiskClassification(String riskClassification) {
		this.currentRiskClassification = riskClassification;
	}

	/**
	 * Returns the stored Date reference itself; because Date is mutable, changing the returned
	 * object changes this bean's value too.
	 */
	public Date getAssessmentDate() {
		return assessmentDate;
	}

	/**
	 * Keeps the caller's Date instance rather than a copy, so later edits by the caller are
	 * reflected here.
	 */
	public void setAssessmentDate(Date aAssessmentDate) {
		this.assessmentDate = aAssessmentDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String aStatus) {
		this.status = aStatus;
	}

	public String getAssessmentLevel() {
		return assessmentLevel;
	}

	public void setAssessmentLevel(String aAssessmentLevel) {
		this.assessmentLevel = aAssessmentLevel;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String aOwner) {
		this.owner = aOwner;
	}

	public String getPrimaryOwner() {
		return primaryOwner;
	}

	public void setPrimaryOwner(String aPrimaryOwner) {
		this.primaryOwner = aPrimaryOwner;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String aUserId) {
		this.userId = aUserId;
	}


	public String getAssessmentName() {
		return assessmentName;
	}

	public void setAssessmentName(String assessmentName) {
		this.assessmentName = assessmentName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAssessmentThreshold() {
		return assessmentThreshold;
	}

	public void setAssessmentThreshold(String assessmentThreshold) {
		this.assessmentThreshold = assessmentThreshold;
	}

	public String getAssessmentDateTime() {
		return assessmentDateTime;
	}

	public void setAssessmentDateTime(String assessmentDateTime) {
		this.assessmentDateTime = assessmentDateTime;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getProposedRiskClassification() {
		return proposedRiskClassification;
	}

	public void setProposedRiskClassification(String proposedRisk) {
		this.proposedRiskClassification = proposedRisk;
	}

	public void setCloseReason(String closeReason) {
		this.closeReason = closeReason;
	}

	public String getCloseReason() {
		return closeReason;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyName() {
		return partyName;
	}

	/**
	 * Stores the list reference as given, so later changes to that list are visible through this
	 * bean.
	 */
	public void setTriggeredRiskClassifications(ArrayList<String> triggeredRCs) {
		this.triggeredRiskClassifications = triggeredRCs;
	}

	/**
	 * Returns the list given to setRiskClassifiers, or null if that setter was never called.
	 */
	public List<ClassifierContent> getRiskClassifiers() {
		return riskClassifiers;
	}

	public void setRiskClassifiers(List<ClassifierContent> riskClassifiers) {
		this.riskClassifiers = riskClassifiers;
	}

	public List<ClassifierContent> getAllRiskClassifiers() {
		return allRiskClassifiers;
	}

	public void setAllRiskClassifiers(List<ClassifierContent> allRiskClassifiers) {
		this.allRiskClassifiers = allRiskClassifiers;
	}
}
