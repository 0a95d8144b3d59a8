/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * The workflow of a configuration: its display value.
 */
public class WorkflowLabel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected String value;

	public String getValue() {
		return value;
	}
}
