/*
 * Carries one message tied to an alert id and a user id, with its to and cc addressees, subject
 * and body, all held as strings that the setters store unchanged and that read as null until set.
 */
package com.ralnoro.aml.content;

/**
 * An e-mail about an alert: sender, addressees, subject and text.
 */
public class AlertEmailContent {

	private String alertId;
	private String userID;
	/**
	 * Each addressee field is a single string, not a list, so any splitting into separate
	 * addresses happens outside this class.
	 */
	private String toAddresses;
	private String ccAddresses;
	private String subject;
	private String message;

	public String getAlertId() {
		return alertId;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getToAddresses() {
		return toAddresses;
	}

	public void setToAddresses(String toAddresses) {
		this.toAddresses = toAddresses;
	}

	public String getCcAddresses() {
		return ccAddresses;
	}

	public void setCcAddresses(String ccAddresses) {
		this.ccAddresses = ccAddresses;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
