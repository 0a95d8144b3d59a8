/*
 * Promotes one suspect within a case through the CaseService. It forwards to "success" or
 * "failure" according to the boolean the service returns.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.CaseService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PromoteSuspectAction  extends Action{
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException
	{	
		// The session profile supplies the display name and long user id passed to the service. If
		// no profile is in session, the promote call fails with a NullPointerException.
		UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");		
		HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		CaseService caseService = (CaseService)services.get("CaseService");
		// Both caseId and suspectKey go to the service as raw request strings, with no check here.
		String caseId = request.getParameter("caseId");
		String suspectKey = request.getParameter("suspectKey");
		String forwardString = null;
		// Promote the suspect
		if(caseService.promoteSuspect(caseId, suspectKey, userContent.getDisplayName(), userContent.getUserLongId()))
		{
			//Success in Promoting Suspect. Forward to Success.
			forwardString = "success";
		} else 
			{
				//Failure in Promoting Suspect. Forward to Failure
				forwardString = "failure";
			}
		return mapping.findForward(forwardString);
	}

}
