/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A reference to a case by its key.
 */
public class CaseReference extends Reference implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected Long caseKey;

	public Long getCaseKey() {
		return caseKey;
	}

	public void setCaseKey(Long caseKey) {
		this.caseKey = caseKey;
	}

	protected String caseId;
	protected String caseSourceSystemCode;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getCaseSourceSystemCode() {
		return caseSourceSystemCode;
	}

	public void setCaseSourceSystemCode(String caseSourceSystemCode) {
		this.caseSourceSystemCode = caseSourceSystemCode;
	}
}
