/*
 * Holds one parameter of a documented operation. It either carries its own name, location (in),
 * required flag, type, format, default, items and schema, or uses a $ref to point at a common
 * parameter. The no-argument constructor leaves every field null. The seven-argument constructor
 * fills the descriptive fields and leaves $ref, items and schema to the setters.
 */
package com.ralnoro.aml.services.rest.documentation.domain;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Domain object for a parameter of an operation in the REST Api documentation. A parameter either
 * describes itself (name, in, type...) or refers to a common parameter through $ref.
 */
public class ApiParameter {

	private String name;
	private String description;
	private String in;
	/**
	 * Boolean rather than boolean, so a parameter that only sets $ref can leave it null instead of
	 * false.
	 */
	private Boolean required;
	private String type;
	private String format;
	/**
	 * Typed as Object so a default can be a number, string or boolean, kept as given.
	 */
	private Object defaultValue;
	private String $ref;
	private ApiItems items;
	private ApiSchema schema;

	public ApiParameter() {
	}

	/**
	 * required arrives as a primitive and is autoboxed, so a parameter built this way never has a
	 * null required flag.
	 */
	public ApiParameter(String name, String description, String in, boolean required, String type, String format,
			Object defaultValue) {
		this.name = name;
		this.description = description;
		this.in = in;
		this.required = required;
		this.type = type;
		this.format = format;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIn() {
		return in;
	}

	public void setIn(String in) {
		this.in = in;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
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

	/** Written as "default", the Swagger name of a parameter's default value. */
	@JsonProperty("default")
	public Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * The annotation is repeated on the setter so that reading a document also maps "default" back
	 * onto this field.
	 */
	@JsonProperty("default")
	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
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

	public ApiSchema getSchema() {
		return schema;
	}

	public void setSchema(ApiSchema schema) {
		this.schema = schema;
	}
}
