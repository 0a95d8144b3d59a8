/* Stand-in for the platform's web service registry client (not served by any registry). */
package com.ralnoro.svcs.registry.client;

/**
 * A SOAP web service registered with the platform: its name and the URL it answers at.
 */
public class SoapService {

	private final String url;

	public SoapService(String name, String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
