package com.ralnoro.aml.struts.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

/**
 * Used to save document information such as description and an uploaded file.
 */
public class SaveDocumentForm extends ActionForm
{

  /**
   * Only one of alertId, assessmentId and caseId is read by validate(), and that one, alertId,
   * comes from the session, not from this field.
   */
  protected String alertId;
  protected String assessmentId;
  protected String caseId;
  protected FormFile uploadFile;
  protected String description;

  /**
   * @return The uploadFile.
   */
  public FormFile getUploadFile() {
    return uploadFile;
  }

  /**
   * @param uploadFile The uploadFile to set.
   */
  public void setUploadFile(FormFile uploadFile) {
    this.uploadFile = uploadFile;
  }

  /**
   * @return The description.
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * @param description The description to set.
   */
  public void setDescription(String description)
  {
    this.description = description;
  }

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


  /**
   * Resets the description back to its default value.
   */
  public void reset()
  {
    description="";
  }

  public String getCaseId() {
    return caseId;
  }
  public void setCaseId(String caseId) {
    this.caseId = caseId;
  }

  /**
   * Performs validation for the SaveDocumentForm form.
   * @param mapping The action mapping
   * @param request The current request
   * @return An ActionErrors DTO, or null if the upload is valid
   */
  public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
  {
    // Carry the alertId and process over into the request attributes
    request.setAttribute("alertId", request.getSession().getAttribute("alertId"));
    request.setAttribute("process", request.getParameter("process"));

    ActionErrors errors=new ActionErrors();

    // The Struts multipart handler sets this request attribute when the upload is larger than the
    // configured maximum. A missing attribute means the limit was not exceeded.
    Boolean exceed = (Boolean)request.getAttribute("org.apache.struts.upload.MaxLengthExceeded");
    if(exceed != null && exceed.booleanValue()){
      errors.add("errors.attachments.maxLengthExceeded.txt",
                   new ActionMessage("errors.attachments.maxLengthExceeded.txt"));

      // Returns early so that the file checks below do not add a second, misleading error for an
      // upload that was cut off.
      return(errors);
    }


    // A missing upload and an empty (0-byte) file give the same "not found" error. A file that has
    // content but no name falls to the next branch.
    if ( uploadFile == null || uploadFile.getFileSize() == 0 ) {
      errors.add("errors.attachments.fnf.txt",
                 new ActionMessage("errors.attachments.fnf.txt"));
    }else if((uploadFile == null || uploadFile.getFileName() == null ||
      uploadFile.getFileName().length() == 0) ){
      errors.add("errors.attachments.nullfile.txt",
                 new ActionMessage("errors.attachments.nullfile.txt"));
    }

    // Returns null rather than an empty ActionErrors when everything passes, which Struts also
    // treats as success.
    return errors.isEmpty()?null:errors;

  }

}
