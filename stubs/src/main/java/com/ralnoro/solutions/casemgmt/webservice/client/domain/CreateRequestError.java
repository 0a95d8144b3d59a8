/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * An error with a create request as a whole.
 */
public class CreateRequestError implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected CreateErrorCode errorCode;
	protected String message;
	protected String stackTrace;

	public CreateErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(CreateErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStackTrace() {
		return stackTrace;
	}
}
