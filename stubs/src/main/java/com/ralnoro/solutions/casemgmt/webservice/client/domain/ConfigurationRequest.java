/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for the configuration of entity types.
 */
public class ConfigurationRequest implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected String countryCode;
	protected String languageCode;
	protected List<EntityConfigurationRequest> requests;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public List<EntityConfigurationRequest> getRequests() {
		if (requests == null) {
			requests = new ArrayList<EntityConfigurationRequest>();
		}
		return requests;
	}
}
