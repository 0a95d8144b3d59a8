/*
 * Loads the related entities for a customer, identified either by the custNum parameter or by the
 * numeric custKey parameter, through the related-entities service. The result and its statistics
 * go on the request with entity type "PTY". The match-codes setting read from the config
 * properties goes into the session, and the request forwards to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.RelatedEntitiesContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.RelatedEntitiesService;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Retrieves a list of related entities for the requested customer.
 * 
 * <p>The related entities are posted to the related entities UI.
 *  
 */
public class RelatedEntitiesAction extends Action {

	/*
	 * (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ApplicationException {

		// Get config properties
		Properties configProperties = (Properties) super.getServlet().getServletContext().getAttribute("sasaml.config");

		String target = "success";
        // The match-codes setting is stored in the session further down, not on the request, so it
        // stays available after this request ends.
        String usematchcodes = configProperties.getProperty("sasaml.matchcodes");
		
		HashMap services =
			(HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");

		HttpSession session = request.getSession();
		
		// get Customer
		String num = request.getParameter("custNum");
		// The key stays 0 when custKey is absent. A non-numeric custKey makes Long.parseLong throw
		// NumberFormatException.
		long key = 0L;
		if(request.getParameter("custKey") !=null) 
			key =  Long.parseLong( request.getParameter("custKey") );
		
		// Get Related Entities
		RelatedEntitiesService relatedServ =
			(RelatedEntitiesService) services.get("RelatedEntitiesService");
			
		UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
		
		
		RelatedEntitiesContent relations = null;
		// custNum takes precedence. The key lookup runs only when custNum is absent, and then with
		// 0 if custKey was missing too.
		if (num != null) {
			relations = relatedServ.getCustomerRelatedEntitiesContent(num);
		} else {
			relations = relatedServ.getCustomerRelatedEntitiesContent(key);
		}
		
		request.setAttribute("relations", relations );
		request.setAttribute("statList",relations.getResultSetStats());
		request.setAttribute("entity", "PTY");
        session.setAttribute("usematchcodes", usematchcodes);

		return mapping.findForward(target);

	}
}
