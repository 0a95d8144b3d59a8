package com.ralnoro.aml.services.rest.documentation.domain;

/**
 * Domain object for one response of an operation in the REST Api documentation.
 */
public class ApiResponse {

	/**
	 * Both fields stay null until set, and nothing here requires either.
	 */
	private String description;
	private ApiSchema schema;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ApiSchema getSchema() {
		return schema;
	}

	public void setSchema(ApiSchema schema) {
		this.schema = schema;
	}
}
