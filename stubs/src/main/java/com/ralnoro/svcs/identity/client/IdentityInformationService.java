/* Stand-in for the platform's identity information service client (not served by any registry). */
package com.ralnoro.svcs.identity.client;

import com.ralnoro.commons.restsupport.query.QueryResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up the users known to the identity server. This stand-in has no identity server behind it:
 * for an id it answers a user whose display name is the id itself.
 */
public class IdentityInformationService {

	public User getUser(String userId) {
		return new User(userId, userId);
	}

	/** group id -> ids of its member users, in the order they were added */
	private final Map<String, Set<String>> groupMembers = new ConcurrentHashMap<String, Set<String>>();

	/**
	 * Registers a user as a member of a group (this stand-in has no identity server to ask).
	 */
	public void addGroupMember(String groupId, String userId) {
		Set<String> members = groupMembers.get(groupId);
		if (members == null) {
			members = new LinkedHashSet<String>();
			groupMembers.put(groupId, members);
		}
		members.add(userId);
	}

	/**
	 * The members of a group; an unknown group has none.
	 */
	public QueryResult<GroupMember> getGroupMembers(String groupId, MembershipOptions options) {
		List<GroupMember> members = new ArrayList<GroupMember>();
		Set<String> userIds = groupMembers.get(groupId);
		if (userIds != null) {
			for (String userId : userIds) {
				members.add(new GroupMember(getUser(userId)));
			}
		}
		return new QueryResult<GroupMember>(members);
	}

	/**
	 * The groups a user is a member of.
	 */
	public Set<Group> getGroupsForUser(String userId) {
		Set<Group> groups = new LinkedHashSet<Group>();
		for (Map.Entry<String, Set<String>> entry : groupMembers.entrySet()) {
			if (entry.getValue().contains(userId)) {
				groups.add(new Group(entry.getKey()));
			}
		}
		return groups;
	}
}
