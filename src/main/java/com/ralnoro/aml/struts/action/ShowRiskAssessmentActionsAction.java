package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.util.StringUtil;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.util.ArrayList;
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
 * Sets request attributes for the risk assessment actions page.
 * 
 */
public class ShowRiskAssessmentActionsAction extends Action {

	/**
	 * Set request attributes for the close dialog.
	 * 
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The optional ActionForm bean for this request (if any)
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are creating
	 * @return the "success" forward
	 * @throws ApplicationException
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response
	) throws ApplicationException {
		
		// Extract attributes we will need
		// Initialize return string
		String target = null;
		HttpSession session = request.getSession();
		// The user name comes from the session, so the user lists are built for the logged-in user
		// and not for anything sent with the request.
		String username = (String)session.getAttribute("sasamlUser");
		String[] assessmentIds = request.getParameterValues("assessmentIds");
		// All selected assessment ids are joined into one comma-separated string, so the page gets
		// a single value whatever the count.
		String theIds = StringUtil.concatenate(assessmentIds,",");

		// Get the service references
	    HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");

		// Use the Users Groups Service
		UsersGroupsService ugs = (UsersGroupsService)services.get("UsersGroupsService");

		// Get the users and groups lists
		ArrayList userList = ugs.getUserList(username);
		// Both lists are fetched for the same user and placed on the request below, for the page
		// to offer as choices.
		ArrayList groupList = ugs.getGroupList(username);

		// Extract configuration settings
		Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");

		// The accept and reject reason lists are two separate lookups, one per type key, each put
		// under its own request attribute.
		ApplicationFormattingService afs = (ApplicationFormattingService)services.get("ApplicationFormattingService");
		ArrayList acceptReasons = afs.getTypeValues("ASS CLOSE ACCEPT");
		request.setAttribute("acceptReasons",acceptReasons);	
		ArrayList rejectReasons = afs.getTypeValues("ASS CLOSE REJECT");
		request.setAttribute("rejectReasons",rejectReasons);	

		// Set the attributes into the request
		request.setAttribute("userList",userList);
		request.setAttribute("groupList",groupList);
		// This is the joined id string from above, not the raw parameter array.
		request.setAttribute("assessmentIds",theIds);

        // Forward to the JSP page
		target = "success";
		
		// Go to the JSP page
		return(mapping.findForward(target));

	}

}
