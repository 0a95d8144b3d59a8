/*
 * Plain bean that pairs one application's name with the names of the capabilities held in it;
 * UserRep keeps a list of these, one per application.
 */
package com.ralnoro.aml.services.rest.representation;

import java.util.List;

/**
 * The capabilities the current user holds in one application.
 */
public class ApplicationCapabilities {

	private String applicationName;
	private List<String> capabilities;

	public ApplicationCapabilities() {
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public List<String> getCapabilities() {
		return capabilities;
	}

	/**
	 * Stores the list it is given, not a copy, so later changes by the caller show through.
	 */
	public void setCapabilities(List<String> capabilities) {
		this.capabilities = capabilities;
	}
}
