/*
 * Plain bean carrying a reminder date, a sent indicator kept as free text and a user id, with no
 * checks; every field starts null after the no-argument constructor.
 */
package com.ralnoro.aml.services.domain;

/**
 * AlertReminder domain object.
 */
public class AlertReminder {

	private java.util.Date reminderDate;
	private String sentIndicator;
	private String userId;

	public AlertReminder() {
	}

	public java.util.Date getReminderDate() {
		return reminderDate;
	}

	public void setReminderDate(java.util.Date reminderDate) {
		this.reminderDate = reminderDate;
	}

	public String getSentIndicator() {
		return sentIndicator;
	}

	public void setSentIndicator(String sentIndicator) {
		this.sentIndicator = sentIndicator;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
