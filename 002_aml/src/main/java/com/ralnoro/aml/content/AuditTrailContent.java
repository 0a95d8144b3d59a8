/*
 * Holds one audit record, linking an alert id to an activity, an attribute, the acting user and a
 * timestamp, as a plain bean with no logic in its accessors.
 */
package com.ralnoro.aml.content;

import java.sql.Timestamp;

public class AuditTrailContent {
	/**
	 * auditID is a primitive long and reads 0 until it is set.
	 */
	private long auditID;
	private String alertId;
	private String activity;
	private String attribute;
	private String userID;
	private String userName;
	/**
	 * The Timestamp reference is stored and returned as is, so changes a caller makes to it show
	 * in this object.
	 */
	private Timestamp dateTime;
	
	public String getActivity() {
		return activity;
	}
	public String getAlertId() {
		return alertId;
	}
	public String getAttribute() {
		return attribute;
	}
	public String getUserID() {
		return userID;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public long getAuditID() {
		return auditID;
	}
	public void setAuditID(long auditID) {
		this.auditID = auditID;
	}
	public Timestamp getDateTime() {
		return dateTime;
	}
	public void setDateTime(Timestamp dateTime) {
		this.dateTime = dateTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
