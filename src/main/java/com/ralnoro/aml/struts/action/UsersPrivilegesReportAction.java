/*
 * Loads the users-by-privileges report for the request locale and puts it into the request as
 * "userPrivRepData". It then picks a CSS class for the rotated column headings from a localized
 * resource value and forwards to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UsersPrivilegesReportContent;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.util.HashMap;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UsersPrivilegesReportAction extends Action {

	// Get Logger
	Logger logger = Logger.getLogger(UsersPrivilegesReportAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {

		HashMap sasamlProperties = (HashMap) super.getServlet()
		.getServletContext().getAttribute("sasaml.properties");
		UsersGroupsService usersGroupsService = (UsersGroupsService) sasamlProperties
		.get("UsersGroupsService");
		UsersPrivilegesReportContent usrPrivRepContent = 
			usersGroupsService.getUsersPrivilagesReportContent(request.getLocale());
		request.setAttribute("userPrivRepData",usrPrivRepContent);
		
		/*Get the column header rotation
			from the localized resources of the request locale */
	    String privRepHeadingRotate = 
	    	ResourceBundle.getBundle("ApplicationResources", 
	    			request.getLocale()).getString(
	        "user.admin.privilegesReport.columnHeading.rotate.lcl");
	    
	    // Only the value "CLOCKWISE_90", in any letter case, selects the 90-degree style; every
	    // other value selects the 270-degree style. A missing key makes ResourceBundle.getString
	    // throw MissingResourceException, and this method does not catch it.
	    if(privRepHeadingRotate!=null && 
	    		privRepHeadingRotate.equalsIgnoreCase("CLOCKWISE_90")){
	    	request.setAttribute("privRepColumnHeadingStyle",
	    			"privRepColumnHeadingtText_90");	    		    
	    }else{
	    	request.setAttribute("privRepColumnHeadingStyle",
	    			"privRepColumnHeadingtText_270");
	    }
	    return mapping.findForward("success");
	}
}
