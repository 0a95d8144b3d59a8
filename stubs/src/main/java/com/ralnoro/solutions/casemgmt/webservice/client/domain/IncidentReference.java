/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

/**
 * A reference to an incident by its key.
 */
public class IncidentReference extends Reference implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected Long incidentKey;

	public Long getIncidentKey() {
		return incidentKey;
	}

	public void setIncidentKey(Long incidentKey) {
		this.incidentKey = incidentKey;
	}

	protected String incidentId;
	protected String incidentSourceSystemCode;

	public String getIncidentId() {
		return incidentId;
	}

	public void setIncidentId(String incidentId) {
		this.incidentId = incidentId;
	}

	public String getIncidentSourceSystemCode() {
		return incidentSourceSystemCode;
	}

	public void setIncidentSourceSystemCode(String incidentSourceSystemCode) {
		this.incidentSourceSystemCode = incidentSourceSystemCode;
	}
}
