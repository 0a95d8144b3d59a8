/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * The name of a user group of the case management system.
 */
public class GroupName implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
