package com.ralnoro.aml.services.rest.documentation.domain;

/**
 * Domain object for the schema of a body parameter or a response in the REST Api documentation.
 */
public class ApiSchema {

	private String type;
	private String format;
	private String $ref;
	/**
	 * Nothing checks type, format, $ref and items against each other. items describes the element
	 * type for an array.
	 */
	private ApiItems items;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String get$ref() {
		return $ref;
	}

	public void set$ref(String $ref) {
		this.$ref = $ref;
	}

	public ApiItems getItems() {
		return items;
	}

	public void setItems(ApiItems items) {
		this.items = items;
	}
}
