package com.ralnoro.aml.content;

/**
 * The membership of one user in one group.
 */
public class GroupUserContent {

	/**
	 * Both IDs are primitive longs, so an unset ID reads as 0.
	 */
	private long groupId;
	private long userId;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
