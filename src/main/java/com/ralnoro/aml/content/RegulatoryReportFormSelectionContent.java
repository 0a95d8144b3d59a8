/*
 * Groups a list of form-list holders with an array of field labels. Both are kept and returned as
 * the same references passed in, so a caller's later changes show through.
 */
package com.ralnoro.aml.content;

import java.util.List;

public class RegulatoryReportFormSelectionContent {

	List<RegulatoryReportFormListContent> formsList;
	String[] formFieldLabels;

	public void setFormFieldLabels(String[] aFormFieldLabels) {
		formFieldLabels = aFormFieldLabels;
	}

	public String[] getFormFieldLabels() {
		return formFieldLabels;
	}

	public void setFormsList(List<RegulatoryReportFormListContent> aFormsList) {
		formsList = aFormsList;
	}

	public List<RegulatoryReportFormListContent> getFormsList() {
		return formsList;
	}

}
