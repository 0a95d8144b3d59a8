/* Stand-in for the platform's preferences service (a server; not served by any registry): the
   preferences are the entries of a map given in the Spring configuration. */
package com.ralnoro.svcs.prefs.client;

import java.util.Map;
import java.util.Properties;

/**
 * Preferences read from a set of properties.
 */
public class PropertiesPreferences implements SASPreferences {

	private final Properties preferences = new Properties();

	public void setPreferences(Map<String, String> values) {
		preferences.clear();
		if (values != null) {
			preferences.putAll(values);
		}
	}

	public String getPreference(String name) {
		return preferences.getProperty(name);
	}
}
