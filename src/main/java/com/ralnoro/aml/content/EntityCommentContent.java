package com.ralnoro.aml.content;

import java.sql.Timestamp;

/**
 * Holds one comment on an entity. Nothing ties the user ID to the user name or checks the entity
 * ID.
 */
public class EntityCommentContent
{
  private String entityID;
  private String userID, userName;
  /**
   * The stored Timestamp is the caller's own object, so later changes to it show through here.
   */
  private Timestamp dateTime;
  private String text;
  private String commentID;
  /**
   * Defaults to false until set.
   */
  private boolean isMgr;

  /**
   * @return Returns the entityID.
   */
  public String getEntityID()
  {
    return entityID;
  }
  /**
   * @param aEntityId
   *          The entityID to set.
   */
  public void setEntityID(String aEntityId)
  {
    entityID = aEntityId;
  }
  /**
   * @return Returns the userID.
   */
  public String getUserID()
  {
    return userID;
  }
  /**
   * @param aUserID
   *          The userID to set.
   */
  public void setUserID(String aUserID)
  {
    userID = aUserID;
  }
  /**
   * @return Returns the dateTime.
   */
  public Timestamp getDateTime()
  {
    return dateTime;
  }
  /**
   * @param aDateTime
   *          The dateTime to set.
   */
  public void setDateTime(Timestamp aDateTime)
  {
    dateTime = aDateTime;
  }
  /**
   * @return Returns the text.
   */
  public String getText()
  {
    return text;
  }
  /**
   * @param aText
   *          The text to set.
   */
  public void setText(String aText)
  {
    text = aText;
  }
  /**
   * @return Returns the userName.
   */
  public String getUserName()
  {
    return userName;
  }
  /**
   * @param userName
   *          The userName to set.
   */
  public void setUserName(String userName)
  {
    this.userName = userName;
  }
  /**
   * @return Returns the commentID
   */
  public String getCommentID()
  {
    return commentID;
  }
  /**
   * @param commentID The commentID to set.
   */
  public void setCommentID(String commentID)
  {
    this.commentID = commentID;
  }
  
  /**
   * Named getIsMgr rather than isMgr. Bean-style lookups therefore see the property as "isMgr".
   */
  public boolean getIsMgr()
  {
    return isMgr;
  }
  
  public void setIsMgr(boolean isMgr)
  {
    this.isMgr = isMgr;
  }  
}
