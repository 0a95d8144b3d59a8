/* Stand-in for the platform's configuration client URL generator (not served by any registry). */
package com.ralnoro.svcs.config.client;

/**
 * Builds application URLs from two base URLs (settings): the external one, as a browser reaches the
 * server, and the internal one, as the servers reach each other. A base URL that is empty gives
 * URLs relative to the server root ("/application/path").
 */
public class UrlGenerator implements UrlGeneratorInterface
{
	private String externalBaseUrl = "";
	private String internalBaseUrl = "";

	public void setExternalBaseUrl(String externalBaseUrl)
	{
		this.externalBaseUrl = externalBaseUrl == null ? "" : externalBaseUrl;
	}

	public void setInternalBaseUrl(String internalBaseUrl)
	{
		this.internalBaseUrl = internalBaseUrl == null ? "" : internalBaseUrl;
	}

	public String generateExternalUrl(String application, String path, String query)
	{
		return build(externalBaseUrl, application, path, query);
	}

	public String generateInternalUrl(String application, String path, String query)
	{
		return build(internalBaseUrl, application, path, query);
	}

	private static String build(String base, String application, String path, String query)
	{
		StringBuilder url = new StringBuilder(base);
		while (url.length() > 0 && url.charAt(url.length() - 1) == '/')
			url.setLength(url.length() - 1);
		if (application != null && application.length() > 0)
		{
			url.append('/');
			url.append(application.startsWith("/") ? application.substring(1) : application);
		}
		if (path != null && path.length() > 0)
		{
			if (!path.startsWith("/"))
				url.append('/');
			url.append(path);
		}
		if (url.length() == 0)
			url.append('/');
		if (query != null && query.length() > 0)
			url.append('?').append(query);
		return url.toString();
	}
}
