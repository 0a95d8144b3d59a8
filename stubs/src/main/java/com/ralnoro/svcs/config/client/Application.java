/* Stand-in for the platform's configuration client application (not served by any registry). */
package com.ralnoro.svcs.config.client;

import java.util.HashMap;
import java.util.Map;

/**
 * An application known to the configuration service, with its settings.
 */
public class Application
{
	private final Map<String, String> settings;

	public Application(Map<String, String> settings)
	{
		this.settings = settings == null ? new HashMap<String, String>() : new HashMap<String, String>(settings);
	}

	/** The value of the setting, or null when the application has no such setting. */
	public String getSetting(String settingName)
	{
		return settings.get(settingName);
	}
}
