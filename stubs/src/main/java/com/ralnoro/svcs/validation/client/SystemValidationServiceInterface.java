/* Stand-in for the platform's system validation (licence) service client (not served by any registry). */
package com.ralnoro.svcs.validation.client;

/**
 * Tells whether an application may run on this system (whether it is licensed).
 */
public interface SystemValidationServiceInterface {

	/**
	 * @param applicationName the key of the application
	 * @return true when the application is licensed on this system
	 */
	boolean check(String applicationName);
}
