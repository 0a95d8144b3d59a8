/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * An error creating one entity.
 */
public class CreateError implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected CreateErrorCode errorCode;
	protected String message;

	public CreateErrorCode getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
