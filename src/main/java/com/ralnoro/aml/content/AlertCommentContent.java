/*
 * Holds one comment's data as a mutable bean: who wrote it, when, its text and id, and which
 * alert, assessment or case it belongs to. The three owner ids are separate fields, and nothing
 * checks that only one of them is set.
 */
package com.ralnoro.aml.content;

import java.sql.Timestamp;

public class AlertCommentContent {
	private String		alertId;
    private String		assessmentId;
    private String		caseId;
	private String		userID;
	private String		userName;
	/**
	 * setDateTime keeps the given Timestamp object itself, so later changes to that object show
	 * through getDateTime.
	 */
	private Timestamp			dateTime;
	private String		text;
	private String		commentID;
	private boolean		isMgr;

	public String getAlertId() {
		return alertId;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getUserID() {
		return userID;
	}

	public void setUserID(String aUserID) {
		userID = aUserID;
	}

	public Timestamp getDateTime() {
		return dateTime;
	}

	public void setDateTime(Timestamp aDateTime) {
		dateTime = aDateTime;
	}

	public String getText() {
		return text;
	}

	public void setText(String aText) {
		text = aText;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	/**
	 * isMgr defaults to false. Because the getter is named getIsMgr rather than isMgr, JavaBeans
	 * introspection sees a property called isMgr.
	 */
	public boolean getIsMgr() {
		return isMgr; 
	}

	public void setIsMgr(boolean isMgr) {
		this.isMgr = isMgr;
	}
	
	
}
