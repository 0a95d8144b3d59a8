package com.ralnoro.aml.services.rest.representation.ecm;

/**
 * A user of the case management system (ECM), as its user resource describes one: the user's id and display name.
 */
public class ECMUser {

	private String id;
	private String displayName;

	/**
	 * Used for binding; id and displayName stay null until set.
	 */
	public ECMUser() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
