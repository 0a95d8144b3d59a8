/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * One value of a reference table: code and display value.
 */
public class ReferenceTableValue implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected String code;
	protected String value;

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}
}
