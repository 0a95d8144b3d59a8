/* Stand-in for the platform's single sign-on (CAS with its logon server; not served by any registry). */
package com.ralnoro.svcs.security.sso;

import com.ralnoro.services.information.LocalMetadataServer;
import com.ralnoro.services.user.LocalUserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Arrays;
import java.util.List;

import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.User;

/**
 * A user of the logon server's users file: the name and password, the capabilities (the user's
 * authorities), the roles and the business unit.
 */
public class LogonUser extends User {

	private final List<String> roles;

	private final String businessUnit;

	public LogonUser(String username, String password, String[] capabilities, String[] roles, String businessUnit) {
		super(username, password, AuthorityUtils.createAuthorityList(capabilities));
		this.roles = Arrays.asList(roles);
		this.businessUnit = businessUnit;
	}

	public String getBusinessUnit() {
		return businessUnit;
	}

	/**
	 * @return the user context of the signed-in user: signed in to its metadata server, granted the
	 * capabilities, given the roles
	 */
	public UserContextInterface newUserContext() {
		LocalMetadataServer authServer = new LocalMetadataServer();
		authServer.setUserId(getUsername());
		LocalUserContext userContext = new LocalUserContext(getUsername(), authServer);
		userContext.setGrantedActions(AuthorityUtils.authorityListToSet(getAuthorities()));
		userContext.setRoles(roles);
		return userContext;
	}
}
