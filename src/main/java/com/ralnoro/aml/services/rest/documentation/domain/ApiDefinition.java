package com.ralnoro.aml.services.rest.documentation.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Domain object for a type definition in the REST Api documentation: its type and its properties
 * by name.
 */
public class ApiDefinition {

	private String type;
	/**
	 * The map is insertion-ordered, so properties are written in the order added. Callers fill
	 * this live map through the getter.
	 */
	private Map<String, ApiDefinitionProperty> properties = new LinkedHashMap<String, ApiDefinitionProperty>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, ApiDefinitionProperty> getProperties() {
		return properties;
	}
}
