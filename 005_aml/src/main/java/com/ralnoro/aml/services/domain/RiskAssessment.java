/*
 * Holds the data of one risk assessment as a mutable bean that callers fill through setters and
 * read back through getters. There is no validation, no defaults and no derived value. Each setter
 * stores its argument as given, so null is accepted and list arguments are kept by reference
 * rather than copied. Later changes to a caller's list therefore show through the matching getter.
 * Related fields are independent: nothing here keeps the customer object in step with the customer
 * number, the date with the date-time text, or the proposed classification with the current one.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.ClassifierContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RiskAssessment
{
	private String assessmentId;
	private String description;
	private String assessmentName;
	/**
	 * Set independently of customerNumber. setCustomer does not fill in the number, and
	 * setCustomerNumber does not look up or replace the customer object, so callers that read both
	 * must set both.
	 */
	private Customer customer;
	private String customerNumber;
	/**
	 * Held as a Date, while assessmentDateTime below is free text. No method converts one into the
	 * other, so setting one leaves the other unchanged.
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
	 * Kept as text, not a number. No parsing or range check happens in this class, so any string,
	 * including null, is accepted.
	 */
	private String assessmentThreshold;
	/**
	 * The proposed and current classifications are separate values. This class never copies the
	 * proposed value into the current one, so that step belongs to whoever calls the setters.
	 */
	private String proposedRiskClassification;
	private String currentRiskClassification;
	private String closeReason;
	private String partyName;
	/**
	 * A boxed Long, so it stays null until set rather than defaulting to zero as a primitive long
	 * would. Callers unboxing it must handle null.
	 */
	private Long primaryEntityKey;
	/**
	 * Declared as an ArrayList rather than a List. It is written only through
	 * setTriggeredRiskClassifications, which keeps the caller's list itself.
	 */
	private ArrayList<String> triggeredRiskClassifications;
	/**
	 * riskClassifiers and allRiskClassifiers are two separate lists. Nothing here checks that the
	 * entries of one also appear in the other, or keeps them in step when either is replaced.
	 */
	private List<ClassifierContent> riskClassifiers;
	private List<ClassifierContent> allRiskClassifiers;
	private String assessmentSubcategoryCd;
	private String assessmentCategoryCd;
	private String segmentId;
	
	/**
	 * 
	 * @return The primary entity key
	 */
	public Long getPrimaryEntityKey()
	{
		return primaryEntityKey;
	}

	/**
	 * 
	 * @param primaryEntityKey The primary entity key
	 */
	public void setPrimaryEntityKey(Long primaryEntityKey)
	{
		this.primaryEntityKey = primaryEntityKey;
	}
	
	/**
	 * 
	 * @return The assessment subcategory code
	 */
	public String getAssessmentSubcategoryCd()
	{
		return assessmentSubcategoryCd;
	}

	/**
	 * 
	 * @param assessmentSubcategoryCd The assessment subcategory code
	 */
	public void setAssessmentSubcategoryCd(String assessmentSubcategoryCd)
	{
		this.assessmentSubcategoryCd = assessmentSubcategoryCd;
	}

	/**
	 * 
	 * @return The assessment category code
	 */
	public String getAssessmentCategoryCd()
	{
		return assessmentCategoryCd;
	}

	/**
	 * 
	 * @param assessmentCategoryCd The assessment category code
	 */
	public void setAssessmentCategoryCd(String assessmentCategoryCd)
	{
		this.assessmentCategoryCd = assessmentCategoryCd;
	}

	/**
	 * 
	 * @return The ID of the segment that this assessment belongs to
	 */
	public String getSegmentId()
	{
		return segmentId;
	}

	/**
	 * 
	 * @param segmentId The ID of the segment that this assessment belongs to
	 */
	public void setSegmentId(String segmentId)
	{
		this.segmentId = segmentId;
	}

	
	public String getAssessmentId()
	{
		return assessmentId;
	}

	/**
	 * Stores the identifier exactly as given. No format or uniqueness check is made.
	 */
	public void setAssessmentId(String assessment)
	{
		this.assessmentId = assessment;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String aDescription)
	{
		this.description = aDescription;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer aCustomer)
	{
		this.customer = aCustomer;
	}

	public String getCurrentRiskClassification()
	{
		return currentRiskClassification;
	}

	public void setCurrentRiskClassification(String riskClassification)
	{
		this.currentRiskClassification = riskClassification;
	}

	public Date getAssessmentDate()
	{
		return assessmentDate;
	}

	public void setAssessmentDate(Date aAssessmentDate)
	{
		this.assessmentDate = aAssessmentDate;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String aStatus)
	{
		this.status = aStatus;
	}

	public String getAssessmentLevel()
	{
		return assessmentLevel;
	}

	public void setAssessmentLevel(String aAssessmentLevel)
	{
		this.assessmentLevel = aAssessmentLevel;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String aOwner)
	{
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

	public String getAssessmentName() 
	{
		return assessmentName;
	}

	public void setAssessmentName(String text) {
		this.assessmentName = text;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String text)
	{
		this.type = text;
	}

	public String getAssessmentThreshold() {
		return assessmentThreshold;
	}

	public void setAssessmentThreshold(String text) {
		this.assessmentThreshold = text;
	}

	public String getAssessmentDateTime()
	{
		return assessmentDateTime;
	}

	public void setAssessmentDateTime(String text)
	{
		this.assessmentDateTime = text;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String text)
	{
		this.groupId = text;
	}

	public String getProposedRiskClassification() {
		return proposedRiskClassification;
	}

	public void setProposedRiskClassification(String proposedRisk) {
		this.proposedRiskClassification = proposedRisk;
	}

	public void setCloseReason(String text)
	{
		this.closeReason = text;
	}

	public String getCloseReason() 
	{
		return closeReason;
	}

	public void setPartyName(String text)
	{
		this.partyName = text;		
	}

	public String getPartyName()
	{
		return partyName;
	}

	public void setTriggeredRiskClassifications(ArrayList<String> triggeredRCs)
	{
		// Keeps the reference passed in, so later changes to the caller's list are visible in this
		// assessment.
		this.triggeredRiskClassifications = triggeredRCs;		
	}

	public List<ClassifierContent> getRiskClassifiers()
	{
		return riskClassifiers;
	}

	public void setRiskClassifiers(List<ClassifierContent> riskClassifiers)
	{
		// Keeps the caller's list itself, so adding to or removing from it afterwards changes what
		// getRiskClassifiers returns. Passing null makes the getter return null.
		this.riskClassifiers = riskClassifiers;
	}

	public List<ClassifierContent> getAllRiskClassifiers()
	{
		return allRiskClassifiers;
	}

	public void setAllRiskClassifiers(
			List<ClassifierContent> allRiskClassifiers)
	{
		// Same by-reference storage as setRiskClassifiers. Replacing this list does not affect
		// riskClassifiers.
		this.allRiskClassifiers = allRiskClassifiers;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

}
