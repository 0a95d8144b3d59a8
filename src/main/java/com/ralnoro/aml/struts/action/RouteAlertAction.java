package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to interpret the user's selection on the alert list screen (e.g.,
 * one of route, de-assign, escalate, close, email reminder, etc.)
 * 
 * 
 */
public class RouteAlertAction extends AbstractAlertAction {

    /**
     * Process the specified HTTP request and create the corresponding HTTP
     * response (or forward to another web component that will create it). The
     * action (email reminder or an alert action handled by
     * doAlertActionWithAudit) is determined by the user's selection on the
     * list page and stored in a request parameter.
     * 
     * 
     * @param mapping
     *            The ActionMapping used to select this instance.
     * @param form
     *            The ActionForm (optional) bean for this request.
     * @param request
     *            The HTTP request we are processing.
     * @param response
     *            The HTTP response we are creating.
     * @exception ApplicationException
     *                if the reminder date cannot be parsed or a service
     *                call fails.
     * 
     * @return mapping.findForward("success") if the action succeeded,
     *         otherwise "emailfailure" or "failure".
     */

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ApplicationException {

        // The action and alertIds parameters must be present; a missing one throws
        // NullPointerException on trim.
        String userSelection = request.getParameter("action").trim();

        String theAlertIds = request.getParameter("alertIds").trim();
        String[] alertIds = StringUtil.split(theAlertIds, ",");
        String routeSelection = request.getParameter("userSelection");

        // Get services
        HashMap services = (HashMap) super.getServlet().getServletContext()
                .getAttribute("sasaml.properties");
        AlertService alertServ = (AlertService) services.get("AlertService");

        HttpSession session = request.getSession();

        UserContent userContent = (UserContent) session
                .getAttribute("sasamlProfile");
        ListNavigator aln = (ListNavigator) session.getAttribute("alnuser");

        List failures = new ArrayList();
        String target = null;
        if (userSelection.equalsIgnoreCase("email")) {
            Date reminderDate = null;
            String dateString = request.getParameter("emailReminderDate");
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,
                    request.getLocale());
            try {
                // The date is parsed in SHORT style for the request's locale, so the expected
                // format follows the browser's locale.
                reminderDate = df.parse(dateString);
            } catch (Exception ex) {
                // The user gave us a bad date string
                throw new ApplicationException(MessageFormat.format(bundle
                        .getString("error.alert.errorParsingDate.txt"), request
                        .getParameter("emailReminderDate")));
            }
            // Each alert is tried on its own; failed ids are collected and the rest still get the
            // reminder.
            for (int i = 0; i < alertIds.length; i++) {
                if (!alertServ.setEmailReminder(alertIds[i], userContent
                        .getUserId(), reminderDate)) {
                    failures.add(alertIds[i]);
                }
            }
            if (failures.size() > 0) {
                target = "emailfailure";
                session.setAttribute("failures", this.getFailureList(failures));
            } else {
                target = "success";
            }
        } else if (super.doAlertActionWithAudit(userSelection, theAlertIds,
                routeSelection, request) == true) {
            target = "success";
            // Decrement the total rows so the list navigator number will be
            // correct
            aln.setTotalRows(aln.getTotalRows() - 1);
            // Keeps the start row from pointing past the shortened list.
            if (aln.getStartRow() >= aln.getTotalRows()) {
                aln.setStartRow(aln.getTotalRows());
            }
        } else {
            target = "failure";
        }
        return (mapping.findForward(target));
    }

    /**
     * Joins ids with ", ", e.g. [12, 15] gives "12, 15"; an empty list gives "".
     */
    private Object getFailureList(List failures) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < failures.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(failures.get(i));
        }
        return sb.toString();
    }
}
