/*
 * Stores an uploaded file as an attachment on an alert, a risk assessment or a case. The branch is
 * chosen by which id the form carries, with case as the fallback. Each branch needs the user
 * profile from the session and reads the attachment folder from the sasaml.config properties. It
 * describes the upload in an AlertAttachmentContent and hands that to the entity's service
 * together with the upload stream. A successful save resets the form before forwarding; I/O errors
 * become ApplicationExceptions.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertAttachmentContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.RiskAssessmentService;
import com.ralnoro.aml.struts.form.SaveDocumentForm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SaveDocumentAction extends Action {
	public SaveDocumentAction() {
	    super();
	}

	public ActionForward execute( ActionMapping mapping, 
							  	  ActionForm form, 
							  	  HttpServletRequest request, 
								  HttpServletResponse response)
		throws ApplicationException {

		// The try wraps all three branches, so an IOException from opening the upload stream in
		// any of them becomes an ApplicationException.
		try {
			HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
	
			SaveDocumentForm sdf = (SaveDocumentForm) form;
			HttpSession session = request.getSession();	
			// The profile is read once here and checked inside each branch; a null profile throws
			// rather than forwarding.
			UserContent userContent = (UserContent)session.getAttribute("sasamlProfile");
			if(sdf.getAlertId()!=null)
			{
				AlertService alertServ;
				alertServ = (AlertService) services.get("AlertService");
	
				if (userContent != null ) {
					// The folder comes from the sasaml.config Properties context attribute. Only
					// the path is set on the content; the file bytes travel separately as the
					// input stream.
					Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
					String attachmentFolder = configProperties.getProperty("sasaml.attachments.dir");
					AlertAttachmentContent adc = new AlertAttachmentContent();
					// File name and content type are the values the uploaded file reports.
					adc.setName(sdf.getUploadFile().getFileName());
					adc.setDocumentType(sdf.getUploadFile().getContentType());
					adc.setAlertId(sdf.getAlertId());
				    String username = (String)session.getAttribute("sasamlUser");
					adc.setUserID (username);
					adc.setDocumentLocation(attachmentFolder);
					adc.setDescription(sdf.getDescription());
					
					// On success the form is reset before forwarding, so its fields do not carry
					// into the next upload.
					if(alertServ.saveAttachment(adc, sdf.getUploadFile().getInputStream(), userContent))
					{
						sdf.reset();
						return mapping.findForward("success");
					}
					else {
						return mapping.findForward("failure");
					}
				} else {
				    throw new ApplicationException("Unable to read user profile");
				}
			}
			else if(sdf.getAssessmentId()!=null)
			{
				RiskAssessmentService assessmentServ;
				assessmentServ = (RiskAssessmentService) services.get("RiskAssessmentService");
	
				if (userContent != null ) {
					Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
					String attachmentFolder = configProperties.getProperty("sasaml.attachments.dir");
					AlertAttachmentContent adc = new AlertAttachmentContent();
					adc.setName(sdf.getUploadFile().getFileName());
					adc.setDocumentType(sdf.getUploadFile().getContentType());
					// Assessment attachments reuse AlertAttachmentContent and store the assessment
					// id through setAlertId.
					adc.setAlertId(sdf.getAssessmentId());
				    String username = (String)session.getAttribute("sasamlUser");
					adc.setUserID (username);
					adc.setDocumentLocation(attachmentFolder);
					adc.setDescription(sdf.getDescription());
					
					if(assessmentServ.saveAttachment(adc, sdf.getUploadFile().getInputStream(), userContent))
					{
						// Unlike the alert branch, this branch puts the assessment id back on the
						// request as a string for the success page.
						request.setAttribute("assessmentId", String.valueOf(sdf.getAssessmentId()));					
						sdf.reset();
						return mapping.findForward("success");
					}
					else {
						return mapping.findForward("failure");
					}
				} else {
				    throw new ApplicationException("Unable to read user profile");
				}
			}
			else {
                // This branch runs whenever neither alertId nor assessmentId is set, without
                // checking caseId first.
                CaseService caseServ;
			    caseServ = (CaseService) services.get("CaseService");

			    if (userContent != null ) {
				    Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
				    String attachmentFolder = configProperties.getProperty("sasaml.attachments.dir");
				    AlertAttachmentContent adc = new AlertAttachmentContent();
				    adc.setName(sdf.getUploadFile().getFileName());
				    adc.setDocumentType(sdf.getUploadFile().getContentType());
				    // The case id is also stored through setAlertId.
				    adc.setAlertId(sdf.getCaseId());
					String username = (String)session.getAttribute("sasamlUser");
				    adc.setUserID (username);
				    adc.setDocumentLocation(attachmentFolder);
				    adc.setDescription(sdf.getDescription());
					
				    if(caseServ.saveAttachment(adc, sdf.getUploadFile().getInputStream(), userContent))
				    {
					   request.setAttribute("caseId", String.valueOf(sdf.getCaseId()));
					   sdf.reset();
					   return mapping.findForward("success");
				     }
			         else {
					   return mapping.findForward("failure");
				         }
			     } else {
				    throw new ApplicationException("Unable to read user profile");
			         }
		     }
		}
		catch (FileNotFoundException e) {
			// FileNotFoundException is caught before IOException, its superclass; in the other
			// order this catch would be unreachable and the code would not compile.
			throw new ApplicationException("Upload File Not Found", e);
		} catch (IOException e) {
			throw new ApplicationException("Upload File Could not be read", e);
		}

	}
}
