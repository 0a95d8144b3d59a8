/*
 * Deletes one comment from an alert, a risk assessment or a case, chosen by which parent id the
 * request carries. The user profile comes from the session, and the service objects come from a
 * map stored in the servlet context. The chosen service's deleteComment receives the parent id,
 * the comment id and the profile. A true result forwards to "success" with the parent id copied
 * into a request attribute of the same name; a false result forwards to "failure".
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
 * This class receives requests to remove a comment from an Alert, Risk Assessment or Case
 */
public final class DeleteCommentAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) 
			throws ApplicationException { 

		// May be null; it is tested only inside each branch, so a request without any parent id
		// never throws for a missing profile.
		UserContent userContent = (UserContent)(request.getSession()).getAttribute("sasamlProfile");
		// Registry of service instances keyed by service name, such as "AlertService".
		HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
		
		String alertId      = request.getParameter("alertId");
		String assessmentId	= request.getParameter("assessmentId");
		String caseId		= request.getParameter("caseId");
		String commentId 	= request.getParameter("commentId");
		
		String forwardString = null;
		
		// Ids are tried in the order alert, assessment, case: a request with both alertId=A1 and
		// caseId=C9 deletes only from alert A1. With none of the three present, no service is
		// called and findForward receives null.
		if (alertId != null)
		{
			if (userContent == null)
			{
				throw new ApplicationException("Unable to read user profile");
			} // userContent == null
			
			AlertService alertSvc = (AlertService) services.get("AlertService");
			
			if (alertSvc.deleteComment(alertId, commentId, userContent))
			{
				request.setAttribute("alertId", alertId);
				forwardString = "success";
			} // deleteComment succeeded
			else
			{
				forwardString = "failure";
			} // deleteComment failed
		} // alertId != null
		else if (assessmentId != null)
		{
			if (userContent == null)
			{
				throw new ApplicationException("Unable to read user profile");
			} // userContent == null

			RiskAssessmentService assessmentSvc = (RiskAssessmentService) services.get("RiskAssessmentService");
			
			if (assessmentSvc.deleteComment(assessmentId, commentId, userContent))
			{
				request.setAttribute("assessmentId", assessmentId);
				forwardString = "success";
			} // deleteComment succeeded
			else
			{
				forwardString = "failure";
			} // deleteComment failed
		} // assessmentId != null
		else if (caseId != null)
		{
			if (userContent == null)
			{
				throw new ApplicationException("Unable to read user profile");
			} // userContent == null
			
			CaseService caseSvc = (CaseService) services.get("CaseService");

			if (caseSvc.deleteComment(caseId, commentId, userContent))
			{
				request.setAttribute("caseId", caseId);
				forwardString = "success";
			} // deleteComment succeeded
			else
			{
				forwardString = "failure";
			} // deleteComment failed
		} // caseId != null

		return (mapping.findForward(forwardString));
	} // execute

} // DeleteCommentAction
