/* Stand-in for the platform's user information service client (not served by any registry). */
package com.ralnoro.svcs.userinfo.client;

import java.util.List;
import java.util.Map;

/**
 * Answers which users hold a role and which users hold capabilities.
 */
public interface UserInfoServiceInterface {

	/**
	 * @param roleName name of a role (access role)
	 * @return ids of the users that hold the role; empty when none
	 */
	List<String> getMembers(String roleName);

	/**
	 * @param capabilities capability ids
	 * @return user id -> display name of every user holding any of the capabilities
	 */
	Map<String, String> getCapableUsers(List<String> capabilities);
}
