package com.ralnoro.aml.content;

import java.util.Date;

/**
 * Input for a manual risk assessment of a party. The date is kept both as a string and as a Date,
 * and the two are not linked.
 */
public class ManualAssessmentContent
{
  private String assessmentId;
  private String comment;
  private String status;
  private String partyNumber;
  private String createUser;
  private String createDate;
  private String userId;
  private String groupId;
  
  
  /**
   * Stored as given, with no check against any set of classifications.
   */
  private String proposedRiskClassification;
  
  /**
   * Defaults to 0 when unset.
   */
  private long partyKey;
  
  /** The reason associated with this management assessment */
  private String assessmentReason;

  /**
   * Independent of createDate. Setting one never updates the other.
   */
  private Date actualCreateDate;

     
  /**
   * @return Returns the assessmentId.
   */
  public String getAssessmentId()
  {
    return assessmentId;
  }
  /**
   * @param assessmentId
   *          The assessmentId to set.
   */
  public void setAssessmentId(String assessmentId)
  {
    this.assessmentId = assessmentId;
  }

  /**
   * @return Returns the comment.
   */
  public String getComment()
  {
    return comment;
  }
  
  /**
   * @param comment
   *          The comment to set.
   */
  public void setComment(String comment)
  {
    this.comment = comment;
  }
    
  /**
   * @return Returns the status.
   */
  public String getStatus()
  {
    return status;
  }
  
  /**
   * @param aStatus
   *          The status to set.
   */
  public void setStatus(String aStatus)
  {
    status = aStatus;
  }
  
  /**
   * @param num
   *          The partyNumber to set.
   */
  public void setPartyNumber(String num)
  {
    partyNumber = num;
  }
  /**
   * @return Returns the partyNumber.
   */
  public String getPartyNumber()
  {
    return partyNumber;
  }
  
  /**
   * @param user
   *          The createUser.
   */
  public void setCreateUser(String user)
  {
    createUser = user;
  }
  /**
   * @return The createUser
   */
  public String getCreateUser()
  {
    return createUser;
  }
  
  /**
   * @param dt
   *          The assessment date.
   */
  public void setCreateDate(String dt)
  {
    createDate = dt;
  }
  /**
   * @return The assessment date
   */
  public String getCreateDate()
  {
    return createDate;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getUserId() {
    return userId;
  }
  
  /**
   * Sets the group id
   * 
   * @param groupId the group id
   */
  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  /**
   * Sets the user id
   * 
   * @param userId the user id
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }
  public String getProposedRiskClassification()
  {
    return proposedRiskClassification;
  }
  public void setProposedRiskClassification(String riskClassification)
  {
    this.proposedRiskClassification = riskClassification;
  }
  public long getPartyKey()
  {
    return partyKey;
  }
  public void setPartyKey(long partyKey)
  {
    this.partyKey = partyKey;
  }
  /**
   * @return String - the assessment reason
   */
  public String getAssessmentReason()
  {
    return assessmentReason;
  }
  /**
   * Sets the assessment reason
   * 
   * @param assessmentReason the reason associated with the manual assessment
   */
  public void setAssessmentReason(String assessmentReason)
  {
    this.assessmentReason = assessmentReason;
  }
  public void setActualCreateDate(Date tempDate)
  {
    this.actualCreateDate = tempDate;
  }
  public Date getActualCreateDate()
  {
    return actualCreateDate;
  }
}
