/*
 * Carries a user's long ID, display name and e-mail address; each accessor only stores or returns
 * its field, and all three start as null.
 */
package com.ralnoro.aml.content;

/**
 * A user to be notified by e-mail.
 */
public class NotificationContent {

	private String userLongId;
	private String displayName;
	private String emailAddress;

	public String getUserLongId() {
		return userLongId;
	}

	public void setUserLongId(String userLongId) {
		this.userLongId = userLongId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

}
