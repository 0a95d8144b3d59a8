/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.List;

import java.util.ArrayList;

/**
 * The answer to a create request.
 */
public class CreateResponse implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected CreateRequestResultCode resultCode;
	protected CreateResults createResults;

	public CreateRequestResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(CreateRequestResultCode resultCode) {
		this.resultCode = resultCode;
	}

	public CreateResults getCreateResults() {
		return createResults;
	}

	public void setCreateResults(CreateResults createResults) {
		this.createResults = createResults;
	}

	protected List<CreateRequestError> errorList;

	public List<CreateRequestError> getErrorList() {
		if (errorList == null) {
			errorList = new ArrayList<CreateRequestError>();
		}
		return errorList;
	}
}
