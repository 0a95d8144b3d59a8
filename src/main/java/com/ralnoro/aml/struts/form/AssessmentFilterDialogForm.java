/*
 * Holds the risk assessment filter values that Struts binds from request parameters through the
 * matching getter and setter pairs. Every value stays a raw string, with no parsing or validation
 * here, and reset() sets all fields back to null.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Form bean of the risk assessment filter dialog; the fields mirror the filter content of the assessment lists.
 */
public class AssessmentFilterDialogForm extends ActionForm {

	private String assessmentId;
	private String partyNumber;
	private String name;
	/**
	 * Dates are kept as the text the user sent; no format is checked or converted in this bean,
	 * and nothing checks that start precedes end.
	 */
	private String startDate;
	private String endDate;
	private String proposedRC;
	private String currentRC;
	private String triggeredRCs;
	/**
	 * An array so that several values sent under the one parameter name, as from a checkbox group,
	 * bind together; it stays null when a fresh bean receives none.
	 */
	private String[] availability;

	public String getAssessmentId() {
		return assessmentId;
	}
	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}
	public String getPartyNumber() {
		return partyNumber;
	}
	public void setPartyNumber(String partyNumber) {
		this.partyNumber = partyNumber;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getProposedRC() {
		return proposedRC;
	}
	public void setProposedRC(String proposedRC) {
		this.proposedRC = proposedRC;
	}
	public String getCurrentRC() {
		return currentRC;
	}
	public void setCurrentRC(String currentRC) {
		this.currentRC = currentRC;
	}
	public String getTriggeredRCs() {
		return triggeredRCs;
	}
	public void setTriggeredRCs(String triggeredRCs) {
		this.triggeredRCs = triggeredRCs;
	}
	public String[] getAvailability() {
		return availability;
	}
	public void setAvailability(String[] availability) {
		this.availability = availability;
	}

	/**
	 * Re-initialize form attributes
	 */
	public void reset() {
		// This no-argument reset is not one of the reset overloads Struts calls before populating
		// a form, so the fields are cleared only when code calls it directly.
		this.assessmentId = null;
		this.partyNumber = null;
		this.name = null;
		this.startDate = null;
		this.endDate = null;
		this.proposedRC = null;
		this.currentRC = null;
		this.triggeredRCs = null;
		this.availability = null;
	}
}
