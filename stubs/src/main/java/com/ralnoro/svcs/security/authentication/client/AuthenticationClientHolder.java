/* Stand-in for the platform's sign-in (logon server) client (not served by any registry). */
package com.ralnoro.svcs.security.authentication.client;

/**
 * Keeps the authentication client of the current thread (request).
 */
public final class AuthenticationClientHolder {

	private static final ThreadLocal<AuthenticationClient> HOLDER = new ThreadLocal<AuthenticationClient>();

	private AuthenticationClientHolder() {
	}

	public static void set(AuthenticationClient client) {
		HOLDER.set(client);
	}

	public static AuthenticationClient get() {
		return HOLDER.get();
	}
}
