/*
 * Holds two string arrays of form ids and form descriptions, kept by reference, with no check that
 * their lengths match.
 */
package com.ralnoro.aml.content;

public class RegulatoryReportFormListContent {

	String[] formId;
	String[] formDescription;

	public void setFormId(String[] aFormId) {
		formId = aFormId;
	}

	public String[] getFormId() {
		return formId;
	}

	public void setFormDescription(String[] aFormDescription) {
		formDescription = aFormDescription;
	}

	public String[] getFormDescription() {
		return formDescription;
	}

}
