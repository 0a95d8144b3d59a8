/*
 * Deletes one document from an alert, a risk assessment or a case, chosen by which parent id the
 * request carries. Unlike the comment action, this one checks the session profile before anything
 * else, so a missing profile throws even when no parent id is sent. The matching service's
 * deleteDocument receives the parent id, the document id and the profile. A true result forwards
 * to "success" with the parent id echoed as a request attribute of the same name; a false result
 * forwards to "failure".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.RiskAssessmentService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class receives requests to remove a document from a particular Alert, Risk Assessment or Case
 */
public final class DeleteDocumentAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) 
			throws ApplicationException { 

		UserContent userContent = (UserContent)(request.getSession()).getAttribute("sasamlProfile");
		String forwardString = null;
		if (userContent != null)
		{
			String alertId = request.getParameter("alertId");
			String assessmentId = request.getParameter("assessmentId");
			String caseId = request.getParameter("caseId");
			String documentId = request.getParameter("documentId");
			// Service instances keyed by name, read from the servlet context on each request.
			HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
			// The first present id wins, in the order alert, assessment, case; if none is present,
			// forwardString stays null and is passed to findForward as it is.
			if (alertId != null)
			{
				AlertService alertSvc = (AlertService) services.get("AlertService");
				if (alertSvc.deleteDocument(alertId, documentId, userContent))
				{
					request.setAttribute("alertId", alertId);
					forwardString = "success";
				}
				else
				{
					forwardString = "failure";
				}
			}
			else if (assessmentId != null)
			{
				RiskAssessmentService assessmentSvc = (RiskAssessmentService) services.get("RiskAssessmentService");
				if (assessmentSvc.deleteDocument(assessmentId, documentId, userContent))
				{
					request.setAttribute("assessmentId", assessmentId);
					forwardString = "success";
				}
				else
				{
					forwardString = "failure";
				}
			}
			else if (caseId != null)
			{
				CaseService caseSvc = (CaseService) services.get("CaseService");
				if (caseSvc.deleteDocument(caseId, documentId, userContent))
				{
					request.setAttribute("caseId", caseId);
					forwardString = "success";
				}
				else
				{
					forwardString = "failure";
				}
			}

			return (mapping.findForward(forwardString));
		}
		else
		   throw new ApplicationException("Unable to read user profile");	
	} // execute

} // DeleteDocumentAction
