/*
 * Carries an uploaded file, its description and an action string. validate checks the upload only
 * when action equals "documents" and returns after the first failed check: oversized request, then
 * empty file, then missing name. Any other action, including null, returns no errors.
 */
package com.ralnoro.aml.struts.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

public class RouteAlertForm extends ActionForm {
	
	protected FormFile uploadFile;
	protected String description;
	protected String action;
	
	
    public ActionErrors validate(ActionMapping mapping,
    		HttpServletRequest request) {

    	// A null action is treated as any other action, and validation is skipped.
    	if ("documents".equals(action) == true){
    		
			ActionErrors errors = new ActionErrors();
			
			// Read as a Boolean request attribute under the Struts upload key; when it is absent
			// or false the size check passes.
			Boolean maxLengthExceeded = (Boolean)request.getAttribute("org.apache.struts.upload.MaxLengthExceeded");

			if ((maxLengthExceeded != null) && (maxLengthExceeded.booleanValue())) {
				errors.add("errors.attachments.maxLengthExceeded.txt", new ActionMessage("errors.attachments.maxLengthExceeded.txt"));
				return errors;
				
			}
		
			// A zero-byte upload counts as missing here, so it gets the fnf message and never
			// reaches the name check.
			if (uploadFile == null || uploadFile.getFileSize() == 0) {
				errors.add("errors.attachments.fnf.txt", new ActionMessage("errors.attachments.fnf.txt"));
				return errors;
				
			}
			
			// Reached only with a non-empty file, so this catches content that arrived without a
			// file name.
			if (uploadFile == null || uploadFile.getFileName() == null || uploadFile.getFileName().length() == 0) {
				errors.add("errors.attachments.nullfile.txt", new ActionMessage("errors.attachments.nullfile.txt"));
				return errors;
			}
			
    	}
    	    	    	
		// Null rather than an empty ActionErrors is returned when nothing failed or the action was
		// not "documents".
		return null;
		

	}    
	
	
	
	public FormFile getUploadFile() {
		return uploadFile;
	}
	public void setUploadFile(FormFile uploadFile) {
		this.uploadFile = uploadFile;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}    

	/**
	 * Clears only description; uploadFile and action keep their values.
	 */
	public void reset() {	
		this.description = "";		
	}


}
