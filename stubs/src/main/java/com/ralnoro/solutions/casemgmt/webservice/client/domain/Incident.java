/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * An incident.
 */
public class Incident extends FieldContainer implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected String caseRefId;

	public String getCaseRefId() {
		return caseRefId;
	}

	public void setCaseRefId(String caseRefId) {
		this.caseRefId = caseRefId;
	}
}
