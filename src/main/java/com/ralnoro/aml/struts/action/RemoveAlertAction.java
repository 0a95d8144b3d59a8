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
 * This class handles request to remove an alert from a case.
 * 
 * 
 */
public final class RemoveAlertAction extends Action {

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
		
		//Get the IDs that identify the case/alert to be removed
		String caseId = request.getParameter("caseId");
		String alertId = request.getParameter("removeAlertId");
		
		String forwardString = null;
		//Remove the alert
		if (caseService.removeAlertFromCase(caseId, alertId, userContent) ) {
			forwardString = "success";
		} else {
			// Any false result from the service leads to the "failure" forward; nothing is added
			// to the request to say why.
			forwardString = "failure";
		}
		
		return mapping.findForward(forwardString);
		
	}

}
