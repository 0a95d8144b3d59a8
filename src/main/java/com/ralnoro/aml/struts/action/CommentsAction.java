/*
 * Loads the comments for one account, party or household and puts them into request attributes for
 * the view, together with the entity's current content record and a comment count. The entity ID
 * comes from the request parameter, or else from a request attribute set earlier in the request;
 * with no ID nothing is loaded. The type code ACC, PTY or HHD picks the service. An unknown code
 * loads nothing but still sets the "modify" flag. The forward is always "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.CustomerContent;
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

/**
 * CommentsAction:
 * Handles the retrieval of comments for an account, household, or party
 *
 */
public class CommentsAction extends Action {
    
	String savedEntityType;
    /*
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws ApplicationException {
        String target = "success";		
      	HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute(
            "sasaml.properties");
        HttpSession session = request.getSession();
        String currentUserId = (String) session.getAttribute("currentUserId");
        UserContent userContent  = (UserContent) session.getAttribute("sasamlProfile");
        // The parameter takes precedence; the attribute is read only when the parameter is absent.
        String entityID = request.getParameter("entityID");
        
        if (entityID == null)
			entityID = (String) request.getAttribute("entityID");            
        
        if (entityID != null)
        {
		    // Has no attribute fallback, and equals is called on it directly, so the parameter
		    // must be present whenever entityID is.
		    String entityType = request.getParameter("entityType");
					
			if (entityType.equals("ACC"))
				{
					AccountService accountService = (AccountService) services.get("AccountService");
					AccountContent acctC = accountService.getCurrentAccountContent(entityID);
					ArrayList comments = accountService.getComments(entityID, entityType, userContent);					
					// The count is stored both on the content record and, below, as a string
					// attribute; both come from the same list size.
					acctC.setCommentCount(comments.size());
					request.setAttribute("acctC",acctC);
      				// e.g. 3 comments give the attribute "3".
      				request.setAttribute("commentCount", String.valueOf(comments.size()));					
      				request.setAttribute("comments",comments);											
				}
			
			else if (entityType.equals("PTY"))				
				{
					// The party branch works like the account branch but exposes the record as
					// "custC".
					CustomerService customerService = (CustomerService) services.get("CustomerService");
					CustomerContent custC = customerService.getCurrentCustomerContent(entityID);
					ArrayList comments = customerService.getComments(entityID, entityType, userContent);
					custC.setCommentCount(comments.size());
					request.setAttribute("custC",custC);
      				request.setAttribute("commentCount", String.valueOf(comments.size()));					
      				request.setAttribute("comments",comments);											  																							
				}
				
			else if (entityType.equals("HHD"))
				{
					// The household branch exposes its record as "hc".
					HouseholdService householdService = (HouseholdService) services.get("HouseholdService");
					HouseholdContent hc = householdService.getCurrentHouseholdContent(entityID);
					ArrayList comments = householdService.getComments(entityID, entityType, userContent);
					hc.setCommentCount(comments.size());
					request.setAttribute("hc",hc);
      				request.setAttribute("commentCount", String.valueOf(comments.size()));					
      				request.setAttribute("comments",comments);											
      				
				}
        // "modify" is "true" only when the session holds a non-empty currentUserId; since this
        // sits inside the entityID check, it is not set at all when no ID is given.
        if (currentUserId != null && currentUserId.length() > 0) {
    	        request.setAttribute("modify","true");
            }
            else {
				request.setAttribute("modify","false");								
            }
   }
        return mapping.findForward(target);
    }
           
}
