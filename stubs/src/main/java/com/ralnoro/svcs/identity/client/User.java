/* Stand-in for the platform's identity information service client (not served by any registry). */
package com.ralnoro.svcs.identity.client;

/**
 * A user as the identity server describes it: the id a user signs in with and the name to show.
 */
public class User {

	private final String id;

	private final String displayName;

	public User(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}
}
