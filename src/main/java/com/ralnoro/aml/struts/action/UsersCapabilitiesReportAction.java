/*
 * Struts action that fetches a users-capabilities report from the users-groups service for the
 * request's locale, stores it and a column heading style name as request attributes, then forwards
 * to the "success" mapping.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UsersCapabilitiesReportContent;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UsersCapabilitiesReportAction extends Action {
    Logger logger = Logger.getLogger(UsersCapabilitiesReportAction.class);
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {
        UsersGroupsService usersGroupsService = ServiceLocator.getUsersGroupsService();
        
        // An ApplicationException from the service leaves execute uncaught, so no forward is
        // returned.
        UsersCapabilitiesReportContent reportContent =
            usersGroupsService.getUsersCapabilitiesReportContent(request.getLocale());
        
        // Request-scoped attributes are read by name in the forwarded view, so these keys must
        // match it.
        request.setAttribute("usersCapabilitiesReportData",reportContent);
        request.setAttribute("columnHeadingStyle","privRepColumnHeadingtText_90");

        // Struts returns null if no "success" forward is configured for this mapping.
        return mapping.findForward("success");
    }
}
