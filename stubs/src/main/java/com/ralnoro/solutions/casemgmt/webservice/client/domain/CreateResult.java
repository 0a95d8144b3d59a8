/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.List;

import java.util.ArrayList;

/**
 * The result of creating one object: its reference ID in the request and the reference to the new object.
 */
public class CreateResult implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected String refId;
	protected Reference reference;

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public Reference getReference() {
		return reference;
	}

	public void setReference(Reference reference) {
		this.reference = reference;
	}

	protected CreateResultCode resultCode;
	protected String failedDependencyRefId;
	protected List<CreateWarning> warningList;
	protected List<CreateError> errorList;

	public CreateResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(CreateResultCode resultCode) {
		this.resultCode = resultCode;
	}

	public String getFailedDependencyRefId() {
		return failedDependencyRefId;
	}

	public List<CreateWarning> getWarningList() {
		if (warningList == null) {
			warningList = new ArrayList<CreateWarning>();
		}
		return warningList;
	}

	public List<CreateError> getErrorList() {
		if (errorList == null) {
			errorList = new ArrayList<CreateError>();
		}
		return errorList;
	}
}
