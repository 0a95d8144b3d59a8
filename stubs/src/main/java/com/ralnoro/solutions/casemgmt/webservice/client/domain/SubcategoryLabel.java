/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * The subcategory of a configuration: code and display value.
 */
public class SubcategoryLabel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected String code;
	protected String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
