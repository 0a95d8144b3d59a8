package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Encapsulates the parameters for a Risk Assessment triage request.
 * 
 * 
 */
@Entity
@XmlRootElement(name = "RiskAssessmentTriageParameters")
@JsonTypeName("RiskAssessmentTriageParameters")
public class RiskAssessmentTriageParameters {

	/**
	 * Holds a user id string, stored as given with no check.
	 */
	private String ownerUserLongId;
	/**
	 * A caller-supplied list stored as given; it may be null or hold duplicates.
	 */
	private List<String> assessmentIds;
	/**
	 * Kept as a plain string and never parsed or checked as a URI here.
	 */
	private String callbackUri;

	/**
	 * @return the ownerUserLongId
	 */
	public String getOwnerUserLongId() {
		return ownerUserLongId;
	}

	/**
	 * @param ownerUserLongId
	 *            the ownerUserLongId to set
	 */
	public void setOwnerUserLongId(String ownerUserLongId) {
		this.ownerUserLongId = ownerUserLongId;
	}

	/**
	 * @return the assessmentIds
	 */
	public List<String> getAssessmentIds() {
		return assessmentIds;
	}

	/**
	 * @param assessmentIds
	 *            the assessmentIds to set
	 */
	public void setAssessmentIds(List<String> assessmentIds) {
		this.assessmentIds = assessmentIds;
	}

	public String getCallbackUri() {
		return callbackUri;
	}

	public void setCallbackUri(String callbackUri) {
		this.callbackUri = callbackUri;
	}

}
