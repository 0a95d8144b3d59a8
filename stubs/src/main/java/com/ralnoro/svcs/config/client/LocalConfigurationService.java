/* Stand-in for the platform's configuration service (not served by any registry): settings come from properties. */
package com.ralnoro.svcs.config.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Configuration service read from the classpath properties file "svcs-config.properties".
 * A key "APPLICATION.SETTING" gives setting SETTING of application APPLICATION. The settings "url",
 * "externalHost" and "externalUrl" of an application make its registration. Every application
 * name is known; one without settings has none (empty settings, a registration without URLs).
 */
public class LocalConfigurationService implements ConfigurationServiceInterface
{
	private static final String RESOURCE = "svcs-config.properties";

	private Map<String, Map<String, String>> applications;

	public Application getApplication(String applicationName)
	{
		return new Application(getSettings(applicationName));
	}

	public ApplicationRegistration getRegistration(String applicationName)
	{
		Map<String, String> settings = getSettings(applicationName);
		return new ApplicationRegistration(settings.get("url"), settings.get("externalHost"),
				settings.get("externalUrl"));
	}

	public Map<String, String> getSettings(String applicationName)
	{
		Map<String, String> settings = load().get(applicationName);
		return settings == null ? new HashMap<String, String>() : new HashMap<String, String>(settings);
	}

	public synchronized void reload()
	{
		applications = null;
	}

	private synchronized Map<String, Map<String, String>> load()
	{
		if (applications == null) {
			Map<String, Map<String, String>> loaded = new HashMap<String, Map<String, String>>();
			Properties properties = new Properties();
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(RESOURCE);
			if (in != null) {
				try {
					try {
						properties.load(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					throw new IllegalStateException("Cannot read " + RESOURCE, e);
				}
			}
			for (String key : properties.stringPropertyNames()) {
				int dot = key.indexOf('.');
				if (dot <= 0)
					continue;
				String application = key.substring(0, dot);
				Map<String, String> settings = loaded.get(application);
				if (settings == null) {
					settings = new HashMap<String, String>();
					loaded.put(application, settings);
				}
				settings.put(key.substring(dot + 1), properties.getProperty(key));
			}
			applications = loaded;
		}
		return applications;
	}
}
