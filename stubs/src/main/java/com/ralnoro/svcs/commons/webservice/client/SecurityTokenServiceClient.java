/* Stand-in for the platform's security token service client (not served by any registry). */
package com.ralnoro.svcs.commons.webservice.client;

/**
 * Obtains, from the security token service found through the service registry at the given URL,
 * a token that signs the calls of one user to the platform's web services. This stand-in has no
 * token service behind it: it keeps the user, and obtainToken obtains no token.
 */
public class SecurityTokenServiceClient {

	private final String userId;

	public SecurityTokenServiceClient(String serviceRegistryUrl, String userId, String password) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void obtainToken() {
	}
}
