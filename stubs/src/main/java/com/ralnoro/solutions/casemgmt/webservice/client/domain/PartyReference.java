/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A reference to a party by its ID and source system.
 */
public class PartyReference extends Reference implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected String partyId;
	protected String partySourceSystemCode;

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getPartySourceSystemCode() {
		return partySourceSystemCode;
	}

	public void setPartySourceSystemCode(String partySourceSystemCode) {
		this.partySourceSystemCode = partySourceSystemCode;
	}
}
