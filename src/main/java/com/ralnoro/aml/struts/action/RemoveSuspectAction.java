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

/**
 * This class handles request to remove a suspect from a case.
 * 
 * 
 */
public final class RemoveSuspectAction extends Action {

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException {
		
		// Get User Info
		UserContent userContent =
						(UserContent) request.getSession().getAttribute("sasamlProfile");
		
		// Get Service
		HashMap services =
					(HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");

		CaseService caseService =
					(CaseService) services.get("CaseService");
		
		//Get the IDs that identify the case/suspect to be removed
		String caseId = request.getParameter("caseId");
		String suspectKey = request.getParameter("suspectKey");
		
		String forwardString = null;
		//Remove the suspect
		if (caseService.removeSuspectFromCase(caseId, suspectKey, userContent.getDisplayName(), userContent.getUserLongId()) ) {
			forwardString = "success";
		} else {
			// A false result from the service goes to "failure" with no further detail.
			forwardString = "failure";
		}
		
		return mapping.findForward(forwardString);
		
	}

}
