/* Stand-in for the platform's configuration client URL generator interface (not served by any registry). */
package com.ralnoro.svcs.config.client;

/**
 * Builds the URL of a deployed web application of the platform: the external one (as a browser
 * reaches it) or the internal one (as another server reaches it).
 */
public interface UrlGeneratorInterface
{
	/**
	 * @param application the application name (its context name)
	 * @param path the path within the application, "" for its root
	 * @param query the query string without the leading '?', or null for none
	 */
	String generateExternalUrl(String application, String path, String query);

	/**
	 * @param application the application name (its context name)
	 * @param path the path within the application, "" for its root
	 * @param query the query string without the leading '?', or null for none
	 */
	String generateInternalUrl(String application, String path, String query);
}
