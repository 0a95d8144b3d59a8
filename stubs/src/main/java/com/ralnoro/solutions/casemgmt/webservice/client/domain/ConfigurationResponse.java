/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a configuration request.
 */
public class ConfigurationResponse implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected List<EntityConfigurationResponse> responseList;

	public List<EntityConfigurationResponse> getResponseList() {
		if (responseList == null) {
			responseList = new ArrayList<EntityConfigurationResponse>();
		}
		return responseList;
	}
}
