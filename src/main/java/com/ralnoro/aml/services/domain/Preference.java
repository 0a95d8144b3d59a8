package com.ralnoro.aml.services.domain;

/**
 * One application preference as stored in the database: its name, its current value, its type
 * (for example "string", "boolean", "int"), and its default value.
 */
public class Preference {
	private String name;

	/**
	 * The value and its default are both strings whatever the type says. Nothing in this class
	 * converts or checks them against the type.
	 */
	private String value;

	private String type;

	private String valueDefault;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValueDefault() {
		return valueDefault;
	}

	public void setValueDefault(String valueDefault) {
		this.valueDefault = valueDefault;
	}
}
