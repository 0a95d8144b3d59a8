/* Stand-in for the platform's user information service (not served by any registry). */
package com.ralnoro.svcs.userinfo.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * User information kept in memory: there is no user information server behind it. Role members
 * and capable users are registered with {@link #addRoleMember} and {@link #addCapableUser}.
 */
public class LocalUserInfoService implements UserInfoServiceInterface {

	private final Map<String, Set<String>> roleMembers = new ConcurrentHashMap<String, Set<String>>();
	private final Map<String, Map<String, String>> capableUsers = new ConcurrentHashMap<String, Map<String, String>>();

	public synchronized void addRoleMember(String roleName, String userId) {
		Set<String> members = roleMembers.get(roleName);
		if (members == null) {
			members = new LinkedHashSet<String>();
			roleMembers.put(roleName, members);
		}
		members.add(userId);
	}

	public synchronized void addCapableUser(String capability, String userId, String displayName) {
		Map<String, String> users = capableUsers.get(capability);
		if (users == null) {
			users = new LinkedHashMap<String, String>();
			capableUsers.put(capability, users);
		}
		users.put(userId, displayName);
	}

	public synchronized List<String> getMembers(String roleName) {
		Set<String> members = roleName == null ? null : roleMembers.get(roleName);
		return members == null ? new ArrayList<String>() : new ArrayList<String>(members);
	}

	public synchronized Map<String, String> getCapableUsers(List<String> capabilities) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (capabilities != null) {
			for (String capability : capabilities) {
				Map<String, String> users = capableUsers.get(capability);
				if (users != null) {
					result.putAll(users);
				}
			}
		}
		return result;
	}
}
