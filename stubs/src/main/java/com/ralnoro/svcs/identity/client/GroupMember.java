/* Stand-in for the platform's identity information service client (not served by any registry). */
package com.ralnoro.svcs.identity.client;

/**
 * A member of a group: the identity (user) that belongs to it.
 */
public class GroupMember {

	private final User identity;

	public GroupMember(User identity) {
		this.identity = identity;
	}

	public User getIdentity() {
		return identity;
	}
}
