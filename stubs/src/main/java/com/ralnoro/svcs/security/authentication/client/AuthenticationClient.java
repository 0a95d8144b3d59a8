/* Stand-in for the platform's sign-in (logon server) client (not served by any registry). */
package com.ralnoro.svcs.security.authentication.client;

/**
 * A client of the logon server at the given URI: signs a user on and then acquires service tickets
 * for that user. This stand-in has no logon server behind it: logon signs no one on, and no
 * ticket can be acquired (acquireTicket answers null, as when the server grants none).
 */
public class AuthenticationClient {

	public AuthenticationClient(String logonUri) {
	}

	public void logon(String userId, String password) {
	}

	/**
	 * @return a ticket for the service URI, or null when none is granted
	 */
	public String acquireTicket(String serviceUri) {
		return null;
	}
}
