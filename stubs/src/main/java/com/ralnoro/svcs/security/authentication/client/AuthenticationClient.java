/* Stand-in for the platform's sign-in (logon server) client (not served by any registry). */
package com.ralnoro.svcs.security.authentication.client;

/**
 * A client of the logon server at the given URI: signs a user on and then acquires service tickets
 * for that user. This stand-in has no logon server behind it: logon only records the user, and no
 * ticket can be acquired (acquireTicket answers null, as when the server grants none).
 */
public class AuthenticationClient {

	private final String logonUri;

	private String userId;

	public AuthenticationClient(String logonUri) {
		this.logonUri = logonUri;
	}

	public String getLogonUri() {
		return logonUri;
	}

	public void logon(String userId, String password) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isLoggedOn() {
		return userId != null;
	}

	/**
	 * @return a ticket for the service URI, or null when none is granted
	 */
	public String acquireTicket(String serviceUri) {
		return null;
	}

	public void logoff() {
		userId = null;
	}
}
