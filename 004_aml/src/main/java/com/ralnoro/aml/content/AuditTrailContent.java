/*
 * Holds one audit entry as a mutable bean with two numeric identifiers and five text fields. Each
 * field is read and written only through its own getter and setter. There is no validation,
 * copying or cross-field check, so callers build it with the no-argument constructor and then fill
 * it with setters.
 */
package com.ralnoro.aml.content;

public class AuditTrailContent
{
  private long auditID;
  private long alertID;
  private String activity;
  private String attribute;
  private String userID;
  private String userName;
  /**
   * Kept as a String and never parsed here, so any format, or null, passes through unchanged.
   */
  private String dateTime;

  public AuditTrailContent()
  {
    super();
  }
  
  public String getActivity()
  {
    return activity;
  }
  public long getAlertID()
  {
    return alertID;
  }
  public String getAttribute()
  {
    return attribute;
  }
  public String getUserID()
  {
    return userID;
  }
  public void setActivity(String activity)
  {
    this.activity = activity;
  }
  public void setAlertID(long alertID)
  {
    this.alertID = alertID;
  }
  public void setAttribute(String attribute)
  {
    this.attribute = attribute;
  }
  public void setUserID(String userID)
  {
    this.userID = userID;
  }
  public long getAuditID()
  {
    return auditID;
  }
  public void setAuditID(long auditID)
  {
    this.auditID = auditID;
  }
  public String getDateTime()
  {
    return dateTime;
  }
  public void setDateTime(String dateTime)
  {
    this.dateTime = dateTime;
  }
  public String getUserName()
  {
    return userName;
  }
  public void setUserName(String userName)
  {
    this.userName = userName;
  }
}
