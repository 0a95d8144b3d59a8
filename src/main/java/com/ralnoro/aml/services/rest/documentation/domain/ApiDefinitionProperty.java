/*
 * Holds one property of a documented type: a description, a type and format, a $ref reference, and
 * items describing array elements. Getters and setters do no checks.
 */
package com.ralnoro.aml.services.rest.documentation.domain;

/**
 * Domain object for one property of a type definition in the REST Api documentation.
 */
public class ApiDefinitionProperty {

	private String description;
	private String type;
	private String format;
	/**
	 * $ is legal in a Java name; the get$ref and set$ref accessors make the bean property name
	 * "$ref".
	 */
	private String $ref;
	private ApiItems items;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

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
