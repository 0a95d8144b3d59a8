/* Stand-in for the platform's authentication client (not served by any registry). */
package com.ralnoro.svcs.authentication.client;

/**
 * The signed-in identity that calls to the platform's services are made for.
 */
public interface SecurityContext {

	/**
	 * @return the user's ID
	 */
	String getId();
}
