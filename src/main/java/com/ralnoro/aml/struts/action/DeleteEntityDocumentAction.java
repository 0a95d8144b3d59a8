/*
 * Deletes a document from a customer, household or account, routing by the entityType code to the
 * matching service, and forwards to "success" once the call returns; the entity id goes back to
 * the view as the request attribute "entityID".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.EntityBaseService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Removes a document from a customer, household or account entity.
 */
public final class DeleteEntityDocumentAction extends Action {
	@Override
	public ActionForward execute(
								ActionMapping mapping,
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response)
		throws ApplicationException
	{
		String target = null;
		
		// The parameter names here are entityID and documentID, spelled differently from the
		// comment action's entityId and commentId.
		String entityID = request.getParameter("entityID");
		String entityType = request.getParameter("entityType");
		// The document id is passed on as a string, with no parsing.
		String documentID = request.getParameter("documentID");
		
		HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
		
		EntityBaseService service = null;
		
		// PTY selects CustomerService, HHD selects HouseholdService and ACC selects
		// AccountService, each cast to EntityBaseService.
		if(entityType.equals("PTY"))
			service = (EntityBaseService)services.get("CustomerService");
		else if(entityType.equals("HHD"))
			service = (EntityBaseService)services.get("HouseholdService");
		else if(entityType.equals("ACC"))
			service = (EntityBaseService)services.get("AccountService");
		
		HttpSession session = request.getSession();
		// The delete is made under the user name string kept in the session as "sasamlUser".
		String userName = (String) session.getAttribute("sasamlUser");
		
		service.deleteEntityDocument(entityID, documentID, userName);
		
		request.setAttribute("entityID", entityID);

		target = "success";
		
		return (mapping.findForward(target));
	}
}
