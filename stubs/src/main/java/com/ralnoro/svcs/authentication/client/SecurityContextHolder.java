/* Stand-in for the platform's authentication client (not served by any registry). */
package com.ralnoro.svcs.authentication.client;

/**
 * Keeps the security context of the current thread.
 */
public final class SecurityContextHolder {

	private static final ThreadLocal<SecurityContext> CONTEXT = new ThreadLocal<SecurityContext>();

	private SecurityContextHolder() {
	}

	public static SecurityContext getSecurityContext() {
		return CONTEXT.get();
	}

	public static void setSecurityContext(SecurityContext context) {
		if (context == null) {
			CONTEXT.remove();
		} else {
			CONTEXT.set(context);
		}
	}
}
