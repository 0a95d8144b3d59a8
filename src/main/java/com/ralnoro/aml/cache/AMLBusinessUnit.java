package com.ralnoro.aml.cache;

import java.io.Serializable;

/**
 * A business unit a user belongs to: the unit's name and the user group ("CS-" + name) that
 * grants membership in it.
 */
public class AMLBusinessUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String groupName;

	public AMLBusinessUnit() {
	}

	/**
	 * The group name is stored as given; nothing here derives it from the name.
	 */
	public AMLBusinessUnit(String name, String groupName) {
		this.name = name;
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public String toString() {
		// Returns only the name, so units that differ only in group print alike.
		return name;
	}
}
