/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A relationship between a case and a party, each named by its reference ID in the request.
 */
public class CasePartyRel extends FieldContainer implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected String caseRefId;
	protected String partyRefId;

	public String getCaseRefId() {
		return caseRefId;
	}

	public void setCaseRefId(String caseRefId) {
		this.caseRefId = caseRefId;
	}

	public String getPartyRefId() {
		return partyRefId;
	}

	public void setPartyRefId(String partyRefId) {
		this.partyRefId = partyRefId;
	}
}
