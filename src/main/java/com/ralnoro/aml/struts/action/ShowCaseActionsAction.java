/*
 * Prepares the case action page. It passes the selected caseIds to StringUtil.concatenate and
 * exposes the user and group lists for the session user, the "CASE CLOSE REASON" lookup values and
 * the joined ids on the request, then always forwards to "success". The mail reminder setting from
 * the "sasaml.config" properties is stored in the session.
 */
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

public class ShowCaseActionsAction extends Action {
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) throws ApplicationException {
        
        String target = null;
        HttpSession session = request.getSession();
        String username = (String) session.getAttribute("sasamlUser");
        
        // getParameterValues returns null when no caseIds are posted, and that null is handed to
        // concatenate as is.
        String[] caseIds = request.getParameterValues("caseIds");
        
        String theIds = StringUtil.concatenate(caseIds, ",");
        
        // Get properties for the services
        HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
        UsersGroupsService ugs = (UsersGroupsService)services.get("UsersGroupsService");
        ArrayList userList = ugs.getUserList(username);
        ArrayList groupList = ugs.getGroupList(username);
        
        Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
		// getProperty returns null when the key is missing, and that null is still stored in the
		// session at the end.
		String mailreminder = configProperties.getProperty("sasaml.mailreminder");
		
        // Set the user and group list attributes
        request.setAttribute("userList", userList);
        request.setAttribute("groupList", groupList);
        request.setAttribute("theIds", theIds);
        // There is only one forward, whatever the selection.
        target = "success";

        // Obtain the case close reasons
        ApplicationFormattingService afs = (ApplicationFormattingService)services.get("ApplicationFormattingService");
        // Set the case close reason attribute
        ArrayList reasons = afs.getTypeValues("CASE CLOSE REASON");
		request.setAttribute("reasons", reasons);

        // The reminder value is kept in the session, as the alert action page does.
        session.setAttribute("mailreminder", mailreminder);
        return mapping.findForward(target);
    }
}
