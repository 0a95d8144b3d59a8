/*
 * Deletes a comment from a customer, household or account, choosing the service by the entityType
 * code, and forwards to "success" once the call returns; the entity id goes back as the request
 * attribute "entityID".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.BaseService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Removes a comment from a customer, household or account entity.
 */
public final class DeleteEntityCommentAction extends Action {
	@Override
	public ActionForward execute(
								ActionMapping mapping,
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response)
		throws ApplicationException
	{
		String target = null;
		
		String entityId = request.getParameter("entityId");
		String entityType = request.getParameter("entityType");
		String commentId = request.getParameter("commentId");
		
		// Long.parseLong throws NumberFormatException for a missing or non-numeric commentId,
		// before any service is looked up.
		long commentID = Long.parseLong(commentId);
		
		HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
		
		BaseService service = null;
		
		// Codes map as PTY to CustomerService, HHD to HouseholdService and ACC to AccountService;
		// the match is case-sensitive.
		if(entityType.equals("PTY"))
			service = (BaseService)services.get("CustomerService");
		else if(entityType.equals("HHD"))
			service = (BaseService)services.get("HouseholdService");
		else if(entityType.equals("ACC"))
			service = (BaseService)services.get("AccountService");
		
		HttpSession session = request.getSession();
		// The service receives the plain user name stored in the session, not the UserContent
		// profile that the alert and case actions use.
		String username = (String) session.getAttribute("sasamlUser");
		
		service.deleteEntityComment(entityId, commentID, username);
		
		request.setAttribute("entityID", entityId);

		target = "success";
		

		return (mapping.findForward(target));
	}
}
