/*
 * Checks out alerts, assessments or cases for the user stored in the session, handing the id list
 * to the parent class's audited checkout helpers and forwarding to whatever target name the helper
 * returns. Only one kind is handled per request: alert ids win over assessment ids, which win over
 * case ids.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CheckOutAlertsAction extends AbstractAlertAction {
	
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException{
		HttpSession session = request.getSession();		
		String currentUserId = (String) session.getAttribute("currentUserId");
		String theAlertIds = request.getParameter("theAlertIds");
		String theAssessmentIds = request.getParameter("theAssessmentIds");
		String theCaseIds = request.getParameter("theCaseIds");
		
		// Stays null if none of the three id parameters is sent, and is then passed to findForward
		// as is.
		String target=null;		
		//checkOut operation
		if (theAlertIds != null)
		{
			// Surrounding whitespace is trimmed before the id list reaches the helper.
			theAlertIds = theAlertIds.trim();
			target = super.checkOutMultiWithAudit(request, theAlertIds, currentUserId);
		}
		else if (theAssessmentIds != null)
		{
			theAssessmentIds = theAssessmentIds.trim();
			target = super.checkOutMultiAssessmentsWithAudit(request, theAssessmentIds, currentUserId);
		}
		else if (theCaseIds != null)
		{
			theCaseIds = theCaseIds.trim();
			target = super.checkOutMultiCasesWithAudit(request, theCaseIds, currentUserId);
		}
		return mapping.findForward(target);
	}
}
