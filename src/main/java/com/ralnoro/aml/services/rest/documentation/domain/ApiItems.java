package com.ralnoro.aml.services.rest.documentation.domain;

/**
 * Domain object for the item type of an array in the REST Api documentation.
 */
public class ApiItems {

	private String type;
	private String format;
	/**
	 * This is written under the key "$ref" through the get$ref accessor, to refer to a type
	 * definition.
	 */
	private String $ref;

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
}
