/* Stand-in for the platform's preferences service client (not served by any registry). */
package com.ralnoro.svcs.prefs.client;

/**
 * Reads a user or application preference by name.
 */
public interface SASPreferences {

	/**
	 * @param name the preference's name
	 * @return its value, or null when it is not set
	 */
	String getPreference(String name);
}
