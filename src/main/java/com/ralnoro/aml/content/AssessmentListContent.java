/*
 * Carries one row of an assessment listing: identifiers, the entity and party it concerns, owner,
 * status, dates, counts of documents and comments, and current, proposed and triggered risk
 * classifications. Almost every member reads or writes one field unchanged. The exception is
 * getTriggeredRiskClassifications, which combines the list given to
 * setTriggeredRiskClassifications with the cap from setMaximumTriggeredRiskAssessments into one
 * display string, so both should be set before it is called.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class AssessmentListContent 
{
    private String assessmentId;
  	private String assessmentName;    
  	private String assessmentEntity;
  	/**
  	 * A long that reads 0 until setEntityKey is called.
  	 */
  	private long entityKey;
  	private String assessmentLevel;
  	private String description;
  	/**
  	 * assessmentDate and assessmentDateTime are independent; setting the Date never fills the
  	 * string form, and the Date is kept by reference.
  	 */
  	private Date   assessmentDate;
  	private String assessmentDateTime;
  	private String status;
  	private String userId;
  	private String type;
    private String availability;
    private String userRole;
    private String groupId;
  	private String assessmentOwnerName;    
    private String proposedRiskClassification;  
  	private String currentRiskClassification;
    /**
     * Raw list that starts null; getTriggeredRiskClassifications iterates it with no null check,
     * so a NullPointerException follows if it was never set.
     */
    private ArrayList triggeredRiskClassifications;    
    /**
     * Starts at -1, so a row whose version was never set reads differently from one set to version
     * 0.
     */
    private int    versionNumber = -1;
    private int    documentCount;
    private int	   commentCount;
    private String openedIndicator;
    private String closeReason;       
    private String partyName;    
    /**
     * Defaults to 0; left unset, any non-empty list renders as just "..." in
     * getTriggeredRiskClassifications.
     */
    private int maximumTriggeredRiskAssessments;

  
    public AssessmentListContent()
    {
    }

    public Date getAssessmentDate() {
        return assessmentDate;
    }

    public String getAssessmentId() {
        return assessmentId;
    }


    public String getAssessmentName() {
        return assessmentName;
    }

    public String getAssessmentLevel() {
        return assessmentLevel;
    }

    public String getDescription() {
        return description;
    }

    public String getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }

     public void setAssessmentDate(Date aDate) {
        assessmentDate = aDate;
    }
    
    public void setAssessmentId(String id) {
        assessmentId = id;
    }

    public void setAssessmentName(String aName) {
        assessmentName = aName;
    }

    public void setAssessmentLevel(String aAssessmentLevel) {
        assessmentLevel = aAssessmentLevel;
    }

    public void setDescription(String aDescription) {
        description = aDescription;
    }

    public void setUserId(String aUserId) {
        userId = aUserId;
    }


  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getAvailability()
  {
    return availability;
  }

  public void setAvailability(String availability)
  {
    this.availability = availability;
  }

  public String getAssessmentEntity()
  {
    return assessmentEntity;
  }

  public void setAssessmentEntity(String assessmentEntity)
  {
    this.assessmentEntity = assessmentEntity;
  }

  public String getUserRole()
  {
    return userRole;
  }

  public void setUserRole(String userRole)
  {
    this.userRole = userRole;
  }
    public void setStatus(String aStatus) {
       status = aStatus;
    }


   public long getEntityKey()
   {
     return entityKey;
   }

   public void setEntityKey(long entityKey)
   {
     this.entityKey = entityKey;
   }
   
   public String getAssessmentDateTime() {
	   return assessmentDateTime;
   }
   
   public void setAssessmentDateTime(String aAssessmentDateTime) {
	   assessmentDateTime = aAssessmentDateTime;
   }

   public String getGroupId() {
      return groupId;
   }
   
   public void setGroupId(String aGroupId) {
      groupId = aGroupId;
   }

   public String getAssessmentOwnerName() {
      return assessmentOwnerName;
   }
   
   public void setAssessmentOwnerName(String aAssessmentOwnerName) {
      assessmentOwnerName = aAssessmentOwnerName;
   }
   
   public void setVersionNumber(int aVersionNumber)
   {
     versionNumber = aVersionNumber;
   }
   
   public int getVersionNumber()
   {
     return versionNumber;
   }
   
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

   public String getOpenedIndicator() {
      return openedIndicator;
   }

   public void setOpenedIndicator(String openedIndicator) {
      this.openedIndicator = openedIndicator;
   }

   public void setCloseReason(String aCloseReason) {
      closeReason = aCloseReason;
   }
   
   public String getCloseReason() {
      return closeReason;
   }
   
   public void setProposedRiskClassification(String aProposedRiskClassification) {
      proposedRiskClassification = aProposedRiskClassification;
   }
   
   public String getProposedRiskClassification() {
      return proposedRiskClassification;
   }
   
   public void setCurrentRiskClassification(String aCurrentRiskClassification) {
      currentRiskClassification = aCurrentRiskClassification;
   }
   
   public String getCurrentRiskClassification() {
      return currentRiskClassification;
   }
      
   public void setTriggeredRiskClassifications(ArrayList aTriggeredRiskClassifications) {
      triggeredRiskClassifications = aTriggeredRiskClassifications;
   }
   
   /**
    * Joins at most max entries with "; " and appends "..." once if any remain, so it returns a
    * String while the setter takes an ArrayList. Example: [A, B, C] with max 2 gives "A; B..."; an
    * empty list gives "".
    */
   public String getTriggeredRiskClassifications() {
      String RCList = "";
      int    count = 1;
      int    max;

      Iterator riskClassifications = triggeredRiskClassifications.iterator();      
      max = getMaximumTriggeredRiskAssessments();
      
      while (riskClassifications.hasNext())
      {
        // count is 1-based, so entries 1 to max are kept; a negative max keeps nothing and never
        // adds "...", so the result is "".
        if (count <= max)
        {
          if (count == 1)
          {
            // Only the first entry is cast to String, so a non-String first element throws
            // ClassCastException; later entries go through string concatenation and use their
            // toString form.
            RCList = (String)riskClassifications.next();
          }
          else
          {
            RCList += "; " + riskClassifications.next();
          }          
        }
        else
        {
          // The marker is added once, on the first entry past the cap; for example max 0 with one
          // entry returns "...".
          if (count == max + 1)
          {
            RCList += "...";
          }
          
          // The skipped entry must still be consumed, or hasNext would stay true and the loop
          // would never end.
          riskClassifications.next();
        }
      
        count++;
      }
      
      return RCList;
   }

   public void setPartyName(String aPartyName) {
      partyName = aPartyName;
   }
   
   public String getPartyName() {
      return partyName; 
   }

   public void setMaximumTriggeredRiskAssessments(int aMaximumTriggeredRiskAssessments) {
      maximumTriggeredRiskAssessments = aMaximumTriggeredRiskAssessments;
   }
 
   public int getMaximumTriggeredRiskAssessments() {
      return maximumTriggeredRiskAssessments; 
   }   
}
