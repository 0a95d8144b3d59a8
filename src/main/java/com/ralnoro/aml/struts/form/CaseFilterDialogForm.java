/*
 * Holds the case filter values that Struts binds from request parameters by property name, all
 * kept as unconverted strings, with reset() returning every field to null.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Form bean of the case filter dialog; the fields mirror the filter content of the case lists.
 */
public class CaseFilterDialogForm extends ActionForm {

	private String caseId;
	private String subjectNumber;
	private String name;
	/**
	 * Start and end dates are raw text; nothing here checks their format or that start precedes
	 * end.
	 */
	private String startDate;
	private String endDate;
	private String type;
	/**
	 * Multi-valued: repeated parameters of this name bind into one array.
	 */
	private String[] availability;

	public String getCaseId() {
		return caseId;
	}
	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}
	public String getSubjectNumber() {
		return subjectNumber;
	}
	public void setSubjectNumber(String subjectNumber) {
		this.subjectNumber = subjectNumber;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
		// Runs only when called directly, since the reset hooks Struts calls take a mapping and
		// request and are not this overload.
		this.caseId = null;
		this.subjectNumber = null;
		this.name = null;
		this.startDate = null;
		this.endDate = null;
		this.type = null;
		this.availability = null;
	}
}
