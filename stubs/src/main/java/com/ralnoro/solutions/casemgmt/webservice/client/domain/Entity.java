/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * An object of the case management server in a request: its reference ID in the request, its parent's, and its references.
 */
public abstract class Entity implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected String refId;
	protected String parentRefId;
	protected References references;

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getParentRefId() {
		return parentRefId;
	}

	public void setParentRefId(String parentRefId) {
		this.parentRefId = parentRefId;
	}

	public References getReferences() {
		return references;
	}
}
