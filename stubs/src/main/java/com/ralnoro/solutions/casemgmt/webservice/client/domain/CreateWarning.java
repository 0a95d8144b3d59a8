/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A warning about one created entity.
 */
public class CreateWarning implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected CreateWarningCode warningCode;
	protected String message;

	public CreateWarningCode getWarningCode() {
		return warningCode;
	}

	public String getMessage() {
		return message;
	}
}
