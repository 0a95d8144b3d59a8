/* Stand-in for the platform's web service registry client (not served by any registry). */
package com.ralnoro.svcs.registry.client;

/**
 * A SOAP web service registered with the platform: its name and the URL it answers at.
 */
public class SoapService {

	private String name;

	private String url;

	public SoapService() {
	}

	public SoapService(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
