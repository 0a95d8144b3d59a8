package com.ralnoro.aml.services.rest.documentation.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Domain object for one operation (an HTTP method on a path) in the REST Api documentation.
 * The parameter list stays null until a parameter is added.
 */
public class ApiOperation {

	private String summary;
	private String description;
	private List<String> produces = new ArrayList<String>();
	private List<String> consumes = new ArrayList<String>();
	/**
	 * This stays null, not empty, until setParameters is called. Unlike the other collections
	 * here, callers must create the list before adding to it.
	 */
	private List<ApiParameter> parameters;
	/**
	 * The map is insertion-ordered, so responses are written in the order added.
	 */
	private Map<String, ApiResponse> responses = new LinkedHashMap<String, ApiResponse>();

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getProduces() {
		return produces;
	}

	public List<String> getConsumes() {
		return consumes;
	}

	public List<ApiParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<ApiParameter> parameters) {
		this.parameters = parameters;
	}

	public Map<String, ApiResponse> getResponses() {
		return responses;
	}
}
