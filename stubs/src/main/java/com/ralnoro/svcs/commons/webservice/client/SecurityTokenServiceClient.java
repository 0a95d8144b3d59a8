/* Stand-in for the platform's security token service client (not served by any registry). */
package com.ralnoro.svcs.commons.webservice.client;

/**
 * Obtains, from the security token service found through the service registry at the given URL,
 * a token that signs the calls of one user to the platform's web services. This stand-in has no
 * token service behind it: obtainToken records the user, and no token is issued (getToken answers
 * null).
 */
public class SecurityTokenServiceClient {

	private final String serviceRegistryUrl;

	private final String userId;

	private String token;

	public SecurityTokenServiceClient(String serviceRegistryUrl, String userId, String password) {
		this.serviceRegistryUrl = serviceRegistryUrl;
		this.userId = userId;
	}

	public String getServiceRegistryUrl() {
		return serviceRegistryUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void obtainToken() {
		token = null;
	}

	public String getToken() {
		return token;
	}
}
