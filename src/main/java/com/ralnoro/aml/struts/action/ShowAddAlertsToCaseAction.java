package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows the chosen alerts together with their other prime suspects and related cases, so the
 * alerts can be added to a case.
 */
public class ShowAddAlertsToCaseAction extends Action {
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) throws ApplicationException {

        String target = "success";

        // Get properties for the services
        HashMap services = (HashMap) (super.getServlet().getServletContext().
                getAttribute("sasaml.properties"));
        AlertService alertServ = (AlertService) services.get("AlertService");
        CaseService caseServ = (CaseService) services.get("CaseService");
        CaseQueryService cqsvc = (CaseQueryService) services.get("CaseQueryService");

        HttpSession session = request.getSession();
        ListNavigator aln = (ListNavigator) session.getAttribute("caseuser");

		//get user content from session
        UserContent userContent = (UserContent) session.getAttribute(
                "sasamlProfile");
        if (userContent == null) {
            throw new ApplicationException("Unable to read user profile");
        }

        // load all selected alerts
        String resetAlerts = request.getParameter("reset");
        // With no "reset" parameter the flag is "N". Otherwise it is set below to the first
        // selected alert id.
        if (null == resetAlerts) {
            session.setAttribute("resetAlert", "N");
        }

        String[] alertIds = request.getParameterValues("alertIds");
        String theIds = null;
        if (alertIds != null) {
            theIds = StringUtil.concatenate(alertIds, ",");
        }

        //obtain the list of alerts from the selection on the display alerts screen
        String alertId = null;
        AlertListContent ac;
        List allAlerts = new ArrayList();
        // A request with no alertIds parameter is rejected here with an ApplicationException.
        if (alertIds == null) {
            throw new ApplicationException("No alerts selected");
        }
        for (int i = 0; i < alertIds.length; i++) {
            alertId = alertIds[i];
            if (alertId != null) {
                // A single alert failing the user's validity check aborts the whole request with
                // an ApplicationException.
                if (!alertServ.isMyAlertValid(alertId, userContent)) {
                    throw new ApplicationException("Unable to read alert " + alertId);
                }
                ac = alertServ.getAlertListContent(alertId);
                allAlerts.add(ac);
                // Only index 0 is recorded; if that element is null, resetAlert is not set by this
                // loop.
                if (i == 0 && resetAlerts != null) {
                    session.setAttribute("resetAlert", alertId);
                }
            }
        }

        //process the alerts to see if more than 1 suspect
        ArrayList otherSuspects = caseServ.getPrimeSuspectsFromAlerts(theIds);
        //set the other suspect attribute
        request.setAttribute("otherSuspects", otherSuspects);

        // Obtain the list of cases and the indicator if there are no cases or not
        ArrayList relatedCases = cqsvc.getRelatedCases(theIds);
        request.setAttribute("caseDetails", relatedCases);
        // "nocases" is a string flag for the page, not a boolean.
        if (relatedCases.size() == 0) {
            request.setAttribute("nocases", "true");
        }
        else {
            request.setAttribute("nocases", "false");
        }
        //set the alerts list attribute
        request.setAttribute("theAlerts", allAlerts);

        return mapping.findForward(target);
    }
}
