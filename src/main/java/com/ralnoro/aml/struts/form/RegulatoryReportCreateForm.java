/*
 * Carries an alert id, a case id and three numbered form ids as plain strings that Struts fills by
 * property name. Nothing is trimmed or validated here, so any field stays null until its setter is
 * called.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

public class RegulatoryReportCreateForm extends ActionForm {
	
	private static final long serialVersionUID = 1L;
	private String alertId;
	private String caseId;
	private String formId_1;
	private String formId_2;
	private String formId_3;
	
	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}
	public String getAlertId() {
		return alertId;
	}
	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}
	public String getCaseId() {
		return caseId;
	}
	public void setFormId_1(String formId_1) {
		this.formId_1 = formId_1;
	}
	public String getFormId_1() {
		return formId_1;
	}
	public void setFormId_2(String formId_2) {
		this.formId_2 = formId_2;
	}
	public String getFormId_2() {
		return formId_2;
	}
	public void setFormId_3(String formId_3) {
		this.formId_3 = formId_3;
	}
	public String getFormId_3() {
		return formId_3;
	}



}
