/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A reference, in a request, to an object that the case management server already has.
 */
public abstract class Reference implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected String refId;

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}
}
