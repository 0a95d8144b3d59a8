/* Stand-in for the platform's configuration service client interface (not served by any registry). */
package com.ralnoro.svcs.config.client;

import java.util.Map;

/**
 * The configuration service: the registered applications, where each is reached, and their settings.
 */
public interface ConfigurationServiceInterface
{
	/** The application of that name with its settings. */
	Application getApplication(String applicationName);

	/** Where the application of that name is reached. */
	ApplicationRegistration getRegistration(String applicationName);

	/** The settings of the application (name to value); empty when it has none. */
	Map<String, String> getSettings(String applicationName);

	/** Reads the settings again. */
	void reload();
}
