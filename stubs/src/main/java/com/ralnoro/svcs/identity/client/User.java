/* Stand-in for the platform's identity information service client (not served by any registry). */
package com.ralnoro.svcs.identity.client;

/**
 * A user as the identity server describes it: the id a user signs in with and the name to show.
 */
public class User {

	private String id;

	private String displayName;

	public User() {
	}

	public User(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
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
