package com.ralnoro.aml.workflow.content;

/**
 * One group of the workflow user and group lists.
 */
public class GroupListContent {

	/**
	 * Both fields stay null until set, and no check or conversion is applied to them.
	 */
	private String groupId;
	private String groupName;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
