/*
 * Holds the data for a manually created case: its id, type, description, prime suspect's name and
 * number, entity key, suspect list, an array of alert strings, comment, status, creating user,
 * opened indicator, and user and group ids. The create date is kept twice, as a string in
 * createDate and as a Date in actualCreateDate, and each is set on its own. Every field is reached
 * only through its plain getter and setter.
 */
package com.ralnoro.aml.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:        AML (Anti-Money Laundering) SERVERS
 * Description:  Class for maintaining manual case related content.
 */
public class ManualCaseContent {

  private String caseId;
  private String caseType;
  private String caseDescription;
  private String primeSuspectName;
  private String primeSuspectNumber;
  /**
   * entityKey reads 0 when it has never been set.
   */
  private long   entityKey;
  /**
   * suspects starts as an empty ArrayList, but setSuspects replaces it with whatever is passed,
   * including null, and getSuspects returns the held list itself.
   */
  private List suspects = new ArrayList();
  /**
   * caseAlerts has no default, so getCaseAlerts returns null until it is set. The setter stores
   * the array reference, so later changes to the caller's array show up here.
   */
  private String[] caseAlerts;
  private String comment;
  private String status;
  private String createUser;
  private String createDate;
  private java.util.Date actualCreateDate;
  private String openedIndicator;    
  private String groupId;
  private String userId;

	
  /*
   * Method definitions
   */
  public String getCaseId() { return caseId; }
  public void setCaseId(String caseId) { this.caseId = caseId; }

  public String  getCaseType() { return caseType; }
  public void setCaseType(String caseType) { this.caseType = caseType; }

  public String  getCaseDescription() { return caseDescription; }
  public void setCaseDescription(String aCaseDescription) { caseDescription = aCaseDescription; }

  public String  getPrimeSuspectName() { return primeSuspectName; }
  public void setPrimeSuspectName(String primeSuspectName) { this.primeSuspectName = primeSuspectName; }

  public String  getPrimeSuspectNumber() { return primeSuspectNumber; }
  public void setPrimeSuspectNumber(String primeSuspectNumber) { this.primeSuspectNumber = primeSuspectNumber; }

  public long getEntityKey() { return entityKey; }
  public void setEntityKey(long entityKey) { this.entityKey = entityKey; } 

  public List getSuspects() { return suspects; };
  public void setSuspects(List suspects) { this.suspects = suspects;}

  public String[] getCaseAlerts() { return caseAlerts; }
  public void setCaseAlerts(String[] caseAlerts) { this.caseAlerts = caseAlerts; }

  public String getComment() {return this.comment;}
  public void setComment(String comment) { this.comment = comment; }

  public String    getStatus(){ return status; }
  public void  setStatus(String aStatus){ status = aStatus; }

  public void setCreateUser(String user) {createUser = user;}
  public String getCreateUser() { return createUser; }

  public String getOpenedIndicator() {return openedIndicator;}
  public void setOpenedIndicator(String openedIndicator) {this.openedIndicator = openedIndicator; }
    
  public void setCreateDate(String dt) { createDate = dt; }
  public String getCreateDate() { return createDate; }

  public java.util.Date getActualCreateDate() { return actualCreateDate; }
  public void setActualCreateDate(java.util.Date actualCreateDate) { this.actualCreateDate = actualCreateDate; }
  
  public String getGroupId() {
    return groupId;
  }

  public String getUserId() {
    return userId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  
}
