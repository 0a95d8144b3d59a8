/* Stand-in for the platform's system validation (licence) service client (not served by any registry). */
package com.ralnoro.svcs.validation.client;

/**
 * The system validation service of a system on which no licence is installed: this stand-in has
 * no licence server and no licence data behind it, so it licenses no application.
 */
public class LocalSystemValidationService implements SystemValidationServiceInterface {

	public boolean check(String applicationName) {
		return false;
	}
}
