/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to look entities up by reference.
 */
public class LookupRequest implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected List<EntityReference> references;

	/** The caller's country (the replacement server answers in no particular language). */
	public void setCountryCode(String countryCode) {
	}

	public void setLanguageCode(String languageCode) {
	}

	public List<EntityReference> getReferences() {
		if (references == null) {
			references = new ArrayList<EntityReference>();
		}
		return references;
	}
}
