/* Stand-in for the platform's configuration client application registration (not served by any registry). */
package com.ralnoro.svcs.config.client;

/**
 * Where a registered application is reached: its URL, and the host name and URL by which it is
 * reached from outside.
 */
public class ApplicationRegistration
{
	private final String url;
	private final String externalHost;
	private final String externalUrl;

	public ApplicationRegistration(String url, String externalHost, String externalUrl)
	{
		this.url = url;
		this.externalHost = externalHost;
		this.externalUrl = externalUrl;
	}

	public String getUrl()
	{
		return url;
	}

	public String getExternalHost()
	{
		return externalHost;
	}

	public String getExternalUrl()
	{
		return externalUrl;
	}
}
