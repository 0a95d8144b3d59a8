/*
 * Lists the documents attached to one account, customer or household and marks which ones the
 * current user may delete. The entity id and type come from request parameters, falling back to
 * request attributes of the same names when a parameter is absent. The entity content is loaded
 * from the service matching the type, and its document list is passed to setDocumentDeleteProperty
 * with the session profile. The content, the list and its size are then placed in the request
 * before forwarding to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.EntityDocumentContent;
import com.ralnoro.aml.content.HouseholdContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AccountService;
import com.ralnoro.aml.service.CustomerService;
import com.ralnoro.aml.service.HouseholdService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EntityDocumentsAction extends Action {
	
	/**
	 * This action gets the EntityDocuments attached to a specific entityID.
	 * This list of EntityDocuments is placed into the request for viewing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ActionForward execute(
								ActionMapping mapping,
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response)
		throws ApplicationException
	{
		String target = "success";
		HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
		HttpSession session = request.getSession();
		UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
		
		// Get the entityID
		String entityID = request.getParameter("entityID");
		if(entityID == null)
		{
			// DeleteEntityCommentAction and DeleteEntityDocumentAction set a request attribute
			// named entityID, so a forward from either can be read here.
			entityID = (String)request.getAttribute("entityID");
		}
		
		// Get the entity type
		// options are: ACC, PTY, HHD
		String entityType = request.getParameter("entityType");
		if(entityType == null)
		{
			entityType = (String)request.getAttribute("entityType");
		}
			
		ArrayList documents = null;
		
		// Without an id, nothing is loaded and no document attributes are set; an unrecognized
		// type code leaves documents null, which the count below turns into 0.
		if(entityID != null)
		{
			if (entityType.equals("ACC"))
			{
				AccountService accountService = (AccountService) services.get("AccountService");
				AccountContent acctC = accountService.getCurrentAccountContent(entityID);
				documents = acctC.getDocuments();
				setDocumentDeleteProperty(userContent, documents);
				request.setAttribute("acctC", acctC);
			}
			else if(entityType.equals("PTY"))
			{
				CustomerService customerService = (CustomerService) services.get("CustomerService");
				CustomerContent custC = customerService.getCurrentCustomerContent(entityID);
				documents = custC.getDocuments();
				setDocumentDeleteProperty(userContent, documents);
				request.setAttribute("custC", custC);			
			}
			else if(entityType.equals("HHD"))
			{

				HouseholdService householdService = (HouseholdService) services.get("HouseholdService");
				HouseholdContent hc = householdService.getCurrentHouseholdContent(entityID);
				documents = hc.getDocuments();
				setDocumentDeleteProperty(userContent, documents);
				request.setAttribute("hc", hc);
			}
			
			int numOfDocs = 0;
			if(documents != null)
				numOfDocs = documents.size();
			
			// The count is stored as a String, for example "3" for three documents.
			request.setAttribute("entityDocumentCount", String.valueOf(numOfDocs));
			request.setAttribute("entityDocuments", documents);
		}
		
		return (mapping.findForward(target));
	}
	
	
	// Marks documents as deletable when the user holds the delete privilege and owns or manages the uploader
	@SuppressWarnings("unchecked")
	private void setDocumentDeleteProperty(UserContent currentUserContent, ArrayList aEntityDocuments){
		
		 // Flags are only ever set to true, so a document that fails both tests keeps whatever
		 // value its content object already held.
		 for(int i=0;i<aEntityDocuments.size();i++){ 
		        EntityDocumentContent entityDocument = (EntityDocumentContent) aEntityDocuments.get(i);
		        // The privilege counts when the profile's privilege map holds any non-null value
		        // for "deleteEntityDocument".
		        if(currentUserContent.getPrivilegesKeyValueMap().get("deleteEntityDocument") != null){
		        	// Either test is enough: user 7 may delete a file uploaded by user 7, or one
		        	// uploaded by user 12 when isManager("12") returns true; the uploader's id is
		        	// turned into a string by concatenation before the manager check.
		        	if(currentUserContent.getUserId() == entityDocument.getUserID())
		        		entityDocument.setUserCanDeleteFile(true);
		        	else if(currentUserContent.isManager(""+entityDocument.getUserID()))
		        		entityDocument.setUserCanDeleteFile(true);
		        }  
		    }
		
	}
}
