/*
 * Carries the fields of the send-mail dialog as plain strings bound from request parameters: a
 * target id, recipient lists, subject and message body.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for e-mailing an alert, assessment or case, identified by whichever id is set.
 */
public class SendEmailForm extends ActionForm {

	/**
	 * Nothing here enforces that exactly one of the three ids is set; the code reading the bean
	 * decides which one to use.
	 */
	private String alertId;
	private String assessmentId;
	private String caseId;
	/**
	 * Recipient lists are single strings; any splitting into separate addresses happens outside
	 * this bean.
	 */
	private String toAddresses;
	private String ccAddresses;
	private String subject;
	private String message;

	public String getAlertId() {
		return alertId;
	}
	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}
	public String getAssessmentId() {
		return assessmentId;
	}
	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}
	public String getCaseId() {
		return caseId;
	}
	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}
	public String getToAddresses() {
		return toAddresses;
	}
	public void setToAddresses(String toAddresses) {
		this.toAddresses = toAddresses;
	}
	public String getCcAddresses() {
		return ccAddresses;
	}
	public void setCcAddresses(String ccAddresses) {
		this.ccAddresses = ccAddresses;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
