package com.ralnoro.aml.content;

/**
 * A user group: its ID, name, description and the IDs of its users.
 */
public class GroupContent {

	private long groupId;
	private String groupName;
	private String groupDesc;
	private String[] users;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String[] getUsers() {
		return users;
	}

	public void setUsers(String[] users) {
		this.users = users;
	}

	/**
	 * Returns the group as "Name (Description)" if a description is available. Otherwise returns the name.
	 * @return the combined name
	 */
	public String getCombinedName() {
		String combinedName;
		// A description that is only blanks counts as missing. groupName must not be null when a
		// description is present, because trim would fail. Example: "Ops " and " Team" give "Ops
		// (Team)".
		if (groupDesc != null && !groupDesc.trim().equals("")) {
			combinedName = groupName.trim() + " (" + groupDesc.trim() + ")";
		} else {
			combinedName = groupName;
		}
		return combinedName;
	}
}
