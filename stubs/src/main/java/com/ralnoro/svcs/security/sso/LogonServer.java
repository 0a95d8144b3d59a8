/* Stand-in for the platform's single sign-on (CAS with its logon server; not served by any registry). */
package com.ralnoro.svcs.security.sso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import com.ralnoro.svcs.userinfo.client.LocalUserInfoService;

import org.jasig.cas.client.validation.AssertionImpl;
import org.springframework.core.io.Resource;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.util.StringUtils;

/**
 * The logon server: knows the users of its users file, checks a user's name and password (Spring
 * Security's DaoAuthenticationProvider) and answers the CAS authentication of the signed-in user.
 * The users file holds one user a line, "name,password,capabilities,roles,business unit", the
 * capabilities and roles separated by ";"; a line beginning with "#" is a comment. The platform's
 * user information service knows the users' roles and capabilities.
 */
public class LogonServer extends DaoAuthenticationProvider implements UserDetailsService {

	private static final String KEY = "logon server";

	/** user name -> the fields of the user's line */
	private final Map<String, String[]> users = new HashMap<String, String[]>();

	private LocalUserInfoService userInfoService;

	public LogonServer() {
		setUserDetailsService(this);
	}

	public void setUserInfoService(LocalUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	public void setUsersFile(Resource usersFile) throws IOException {
		BufferedReader lines = new BufferedReader(new InputStreamReader(usersFile.getInputStream(), "UTF-8"));
		try {
			for (String line = lines.readLine(); line != null; line = lines.readLine()) {
				if (StringUtils.hasText(line) && !line.startsWith("#")) {
					String[] fields = line.split(",", -1);
					users.put(fields[0].trim(), fields);
				}
			}
		} finally {
			lines.close();
		}
	}

	/**
	 * Gives the user information service the roles and capabilities of each user of the file.
	 */
	@Override
	protected void doAfterPropertiesSet() throws Exception {
		super.doAfterPropertiesSet();
		for (Map.Entry<String, String[]> user : users.entrySet()) {
			for (String capability : StringUtils.tokenizeToStringArray(user.getValue()[2], ";"))
				userInfoService.addCapableUser(capability, user.getKey(), user.getKey());
			for (String role : StringUtils.tokenizeToStringArray(user.getValue()[3], ";"))
				userInfoService.addRoleMember(role, user.getKey());
		}
	}

	/**
	 * @return a new copy of the user (the sign-in erases the password of the one it is given)
	 */
	public UserDetails loadUserByUsername(String username) {
		String[] fields = users.get(username);
		if (fields == null) {
			throw new UsernameNotFoundException(username);
		}
		return new LogonUser(username, fields[1], StringUtils.tokenizeToStringArray(fields[2], ";"),
				StringUtils.tokenizeToStringArray(fields[3], ";"), fields[4].trim());
	}

	@Override
	protected Authentication createSuccessAuthentication(Object principal, Authentication authentication,
			UserDetails user) {
		return new CasAuthenticationToken(KEY, user, authentication.getCredentials(), user.getAuthorities(), user,
				new AssertionImpl(user.getUsername()));
	}
}
