package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Risk assessment bean built on EntityContent. It keeps its own documentCount, which the overrides
 * below read and write.
 */
public class RiskAssessmentContent extends EntityContent {

    private String assessmentId;

    private String description;

    private String assessmentName;

    private CustomerContent customer;

    private java.util.Date assessmentDate;

    private String assessmentDateTime;
    
    private String status;

    private int documentCount;

    private String assessmentLevel;

    private String owner;

    private String primaryOwner;

    private String userId;

    private String groupId;

    private String type;

    private String assessmentThreshold;

    private String proposedRiskClassification;

    private String currentRiskClassification;

    private String closeReason;

    private String partyName;

    /**
     * Raw list of String classifications. It is read by getTriggeredRiskClassifications and must
     * be set before that call.
     */
    private ArrayList triggeredRiskClassifications;
    
    /**
     * Cap on how many classifications that method lists. It stays 0 until set, and with 0 every
     * entry is hidden behind "...".
     */
    private int maxTriggeredRiskAssessments;

    /**
     * @return Returns the assessmentId.
     */
    public String getAssessmentId() {
        return assessmentId;
    }
    /**
     * @param assessment The assessmentId to set.
     */
    public void setAssessmentId(String assessment) {
        this.assessmentId = assessment;
    }
    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }
    /**
     * @param aDescription The description to set.
     */
    public void setDescription(String aDescription) {
        this.description = aDescription;
    }
    
    /**
     * @return Returns the customer.
     */
    public CustomerContent getCustomer() {
        return customer;
    }
    /**
     * @param aCustomer The customer to set.
     */
    public void setCustomer(CustomerContent aCustomer) {
        this.customer = aCustomer;
    }

    /**
     * @return Returns the currentRiskClassification.
     */
    public String getCurrentRiskClassification() {
        return currentRiskClassification;
    }
    /**
     * @param riskClassification The currentRiskClassification to set.
     */
    public void setCurrentRiskClassification(String riskClassification) {
        this.currentRiskClassification = riskClassification;
    }
    
    /**
     * @return Returns the assessmentDate.
     */
    public java.util.Date getAssessmentDate() {
        return assessmentDate;
    }
    /**
     * @param aAssessmentDate The assessmentDate to set.
     */
    public void setAssessmentDate(java.util.Date aAssessmentDate) {
        this.assessmentDate = aAssessmentDate;
    }
    /**
     * @return Returns the status.
     */
    public String getStatus() {
        return status;
    }
    /**
     * @param aStatus The status to set.
     */
    public void setStatus(String aStatus) {
        this.status = aStatus;
    }
    /**
     * @return Returns the documentCount.
     */
    @Override
    public int getDocumentCount() {
        return documentCount;
    }
    /**
     * @param aDocumentCount The documentCount to set.
     */
    @Override
    public void setDocumentCount(int aDocumentCount) {
        this.documentCount = aDocumentCount;
    }
    /**
     * @return Returns the assessmentLevel.
     */
    public String getAssessmentLevel() {
        return assessmentLevel;
    }
    /**
     * @param aAssessmentLevel The assessmentLevel to set.
     */
    public void setAssessmentLevel(String aAssessmentLevel) {
        this.assessmentLevel = aAssessmentLevel;
    }
    /**
     * @return Returns the owner.
     */
    public String getOwner() {
        return owner;
    }
    /**
     * @param aOwner The owner to set.
     */
    public void setOwner(String aOwner) {
        this.owner = aOwner;
    }

    /**
     * @return Returns the primaryOwner.
     */
    public String getPrimaryOwner() {
        return primaryOwner;
    }

    /**
     * @param aPrimaryOwner The primaryOwner to set.
     */
    public void setPrimaryOwner(String aPrimaryOwner) {
        this.primaryOwner = aPrimaryOwner;
    }
    
    /**
     * @return Returns the userId.
     */
    public String getUserId() {
        return userId;
    }
    /**
     * @param aUserId The userId to set.
     */
    public void setUserId(String aUserId) {
        this.userId = aUserId;
    }
	
    /**
     * @return Returns the assessmentName.
     */
    public String getAssessmentName() {
        return assessmentName;
    }
    /**
     * @param assessmentName The assessmentName to set.
     */
    public void setAssessmentName(String assessmentName) {
        this.assessmentName = assessmentName;
    }

    
    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }
    /**
     * @param type The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }
    
    
    /**
     * @return Returns the assessmentThreshold.
     */
    public String getAssessmentThreshold() {
        return assessmentThreshold;
    }
    /**
     * @param assessmentThreshold The assessmentThreshold to set.
     */
    public void setAssessmentThreshold(String assessmentThreshold) {
        this.assessmentThreshold = assessmentThreshold;
    }
  
    
    /**
     * @return Returns the assessmentDateTime.
     */
    public String getAssessmentDateTime() {
        return assessmentDateTime;
    }
    /**
     * @param assessmentDateTime The assessmentDateTime to set.
     */
    public void setAssessmentDateTime(String assessmentDateTime) {
        this.assessmentDateTime = assessmentDateTime;
    }

    /**
     * @return Returns the groupId.
     */
    public String getGroupId() {
        return groupId;
    }
	/**
     * @param groupId The groupId to set.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    /**
 * @return Returns the proposedRiskClassification.
 */
    public String getProposedRiskClassification() {
        return proposedRiskClassification;
    }
/**
 * @param proposedRisk The proposedRiskClassification to set.
 */
    public void setProposedRiskClassification(String proposedRisk) {
        this.proposedRiskClassification = proposedRisk;
    }	
	
    /**
 * @param closeReason The closeReason to set.
 */
    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }
    public String getCloseReason() {
        return closeReason;
    }

    /**
 * @param partyName The partyName to set.
 */
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
    public String getPartyName() {
        return partyName;
    }
    
    
    /**
     * @return Returns the triggered risk classifications joined by "; ",
     *         with "..." appended once the maximum count is exceeded.
     */
        public String getTriggeredRiskClassifications() {

        // Starts empty, so an empty list gives "".
        String RCList = "";
        // A null list throws NullPointerException here. setTriggeredRiskClassifications must have
        // been called first.
        Iterator riskClassifications = triggeredRiskClassifications.iterator();
        // count is 1-based, so the first element goes in without a leading separator.
        int count = 1, max = getMaximumTriggeredRiskAssessments();
        while(riskClassifications.hasNext()) {
            // For example, with max 2 and elements A, B, C the result is "A; B...". With max 3 it
            // is "A; B; C".
            if (count <= max) {
                if (count == 1){
                    // The cast makes the list hold Strings only. Later elements are joined through
                    // string concatenation and are not cast.
                    RCList = (String)riskClassifications.next();
                } else {    
                    RCList += "; " + riskClassifications.next();
                }        
            } else {
              // The ellipsis is added only once, at the first element past the cap.
              if (count == max + 1){
                  RCList += "..." ;
              }
             // The iterator is still advanced past dropped elements. Without this call hasNext
             // would stay true and the loop would never end.
             riskClassifications.next();                 
            }
            count++;
        }
       return RCList;
    }
        
     
    public void setTriggeredRiskClassifications(ArrayList triggeredRCs) {
        this.triggeredRiskClassifications = triggeredRCs;
    }
    
    /**
     * Read each time getTriggeredRiskClassifications is called, so it can be changed after the
     * list is set.
     */
    public void setMaximumTriggeredRiskAssessments(int maximumTriggeredRiskAssessments) {
        this.maxTriggeredRiskAssessments = maximumTriggeredRiskAssessments;
    }

    public int getMaximumTriggeredRiskAssessments() {
        return maxTriggeredRiskAssessments;
    }
    
    

	/* The classifiers of the assessment (as the REST API's RiskAssessment has them). */
	private java.util.List<ClassifierContent> riskClassifiers;

	private java.util.List<ClassifierContent> allRiskClassifiers;

	/** The classifiers that triggered the assessment. */
	public java.util.List<ClassifierContent> getRiskClassifiers() {
		return riskClassifiers;
	}

	public void setRiskClassifiers(java.util.List<ClassifierContent> riskClassifiers) {
		this.riskClassifiers = riskClassifiers;
	}

	/** All the classifiers evaluated for the assessment. */
	public java.util.List<ClassifierContent> getAllRiskClassifiers() {
		return allRiskClassifiers;
	}

	public void setAllRiskClassifiers(java.util.List<ClassifierContent> allRiskClassifiers) {
		this.allRiskClassifiers = allRiskClassifiers;
	}
}
