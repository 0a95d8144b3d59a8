package com.ralnoro.aml.workflow.content;

/**
 * One user of the workflow user and group lists.
 */
public class UserListContent {

	/**
	 * Both fields stay null until set, and no check or conversion is applied to them.
	 */
	private String userId;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
