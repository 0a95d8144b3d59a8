/*
 * Carries alert, assessment and case ids plus comment text. validate rejects only missing or empty
 * text, and reset clears the text and two of the three ids.
 */
package com.ralnoro.aml.struts.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class SaveCommentForm extends ActionForm {
	
	protected String alertId;
	protected String assessmentId;
	protected String caseId;
	protected String text;
	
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
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Validate comment text
	 * 
	 */
    public ActionErrors validate(ActionMapping mapping,
    		HttpServletRequest request) {
    
		ActionErrors errors = new ActionErrors();
		
		// Whitespace-only text passes, since the setter stores the value untrimmed, e.g. "  " has
		// length 2.
		if (text == null || text.length() == 0) {
			errors.add("errors.comment.missingtext.txt", 
					new ActionMessage("errors.comment.missingtext.txt"));
		}
		
		// Returns null instead of an empty collection when the text check passed.
		if (errors.size() > 0) return errors;
    	    	
		return null;
		
	}    
	
	/**
	 * Re-initialize form attributes
	 */
	public void reset() {	
		// caseId is left as it was, so it survives a reset while the other fields become null.
		this.text = null;		
		this.alertId = null;		
		this.assessmentId = null;		
	}    

}
