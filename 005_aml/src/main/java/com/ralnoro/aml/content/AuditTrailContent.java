/*
 * Holds one audit record for an alert: who acted, when, what activity and which attribute, with no
 * logic beyond getters and setters. auditID reads 0 and the other fields read null until set.
 */
package com.ralnoro.aml.content;

import java.sql.Timestamp;

public class AuditTrailContent {


	private long auditID;
	private String segmentId;
	private  String alertId;
	private String activity;
	private String attribute;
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
	public void setActivity(String acitivity) {
		this.activity = acitivity;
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



	/**
	 * These fields are declared after the methods, which has no effect here because no field
	 * initializer depends on another.
	 */
	private String userID;
	private String userName;
	
	
	/**
	 * The Timestamp is stored and returned as the same mutable object, so changing it through
	 * either reference changes this record.
	 */
	private Timestamp dateTime;


	public long getAuditID() {
		return auditID;
	}
	public void setAuditID(long auditID) {
		this.auditID = auditID;
	}

	public Timestamp getDateTime(){
		return dateTime;
	}
	
	public void setDateTime(Timestamp dateTime){
		this.dateTime = dateTime;
	}	
	public String getUserName(){
		return this.userName;
	}
	public void setUserName(String value){
		this.userName = value;
	}
	public String getSegmentId() {
		return segmentId;
	}
	public void setSegmentId(String segmentId) {
		this.segmentId = segmentId;
	}
	 
	
}
