/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The configurations of an entity type.
 */
public class ConfigurationList implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected List<ConfigurationDefinition> configurations;

	public List<ConfigurationDefinition> getConfigurations() {
		if (configurations == null) {
			configurations = new ArrayList<ConfigurationDefinition>();
		}
		return configurations;
	}
}
