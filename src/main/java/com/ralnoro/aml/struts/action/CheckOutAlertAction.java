/*
 * Checks out one alert, assessment or case to the current user, chosen by whichever of the
 * alertId, assessmentId and caseId parameters is found first. The matching query service does the
 * check-out with the session's currentUserId. On success the action writes an "OUT" audit entry,
 * sets "groupAction" to "co" in session, and shrinks the group list navigator so its start row
 * stays within the new total. A refused check-out forwards to "failure" and changes nothing in
 * session.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.service.AssessmentQueryService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.util.ListNavigator;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CheckOutAlertAction extends AbstractAlertAction {

    /*
     * (non-Javadoc)
     *
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws ApplicationException {

        HttpSession session = request.getSession();
        // The owner the item is checked out to; the audit trail records userName from "sasamlUser"
        // instead.
        String currentUserId = (String) session.getAttribute("currentUserId");

        HashMap services = (HashMap) super.getServlet().getServletContext()
                .getAttribute("sasaml.properties");
        // Reads the same session as the session variable above.
        UserContent userContent = (UserContent) request.getSession().getAttribute("sasamlProfile");
        AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");


        String target = null;

        String userName = (String) session.getAttribute("sasamlUser");
        
        String alertId = request.getParameter("alertId");

        String assessmentId = request.getParameter("assessmentId");

        String caseId = request.getParameter("caseId");

        // Only one branch runs, tested in alert, assessment, case order; with none of the
        // parameters present, target stays null.
        if (alertId != null) {
            // Group list navigator; it loses one row because the checked-out item leaves the
            // group's list.
            ListNavigator aln = (ListNavigator) session.getAttribute("alngroupACT");
            AlertQueryService alq = (AlertQueryService) services.get("AlertQueryService");

            if (alq.checkOutAlert(currentUserId, alertId, userContent)) {
               

                // The audit entry is written only after the service reports success.
                audit.trackByPid(alertId, "OUT", userName, userName);
            	
                target = "success";
                session.setAttribute("groupAction", "co");
                aln.setTotalRows(aln.getTotalRows() - 1);
                // Clamps the start row, e.g. totalRows 10 and startRow 10 become 9 and 9.
                if (aln.getStartRow() >= aln.getTotalRows()) {
                    aln.setStartRow(aln.getTotalRows());
                }
            } else {
                target = "failure";
            }
        } else if (assessmentId != null) {
            // Assessment group navigator, updated the same way as the alert one.
            ListNavigator aln = (ListNavigator) session
                    .getAttribute("assessmentgroupACT");
            AssessmentQueryService alq = (AssessmentQueryService) services.get("AssessmentQueryService");

            if (alq.checkOutAssessment(currentUserId, assessmentId, userContent)) {
                audit.trackByPid("assessment", assessmentId, "OUT", userName, userName);
            	
                target = "success";
                session.setAttribute("groupAction", "co");
                aln.setTotalRows(aln.getTotalRows() - 1);
                if (aln.getStartRow() >= aln.getTotalRows()) {
                    aln.setStartRow(aln.getTotalRows());
                }
            } else {
                target = "failure";
            }
        } else if (caseId != null) {
            // Case group navigator; its audit entry carries the entity type "case".
            ListNavigator aln = (ListNavigator) session.getAttribute("casegroupACT");
            CaseQueryService cqs = (CaseQueryService) services.get("CaseQueryService");

            if (cqs.checkOutCase(currentUserId, caseId, userContent)) {
            	audit.trackByPid("case",caseId, "OUT", userName, userName);
                target = "success";
                session.setAttribute("groupAction", "co");
                aln.setTotalRows(aln.getTotalRows() - 1);
                if (aln.getStartRow() >= aln.getTotalRows()) {
                    aln.setStartRow(aln.getTotalRows());
                }
            } else {
                target = "failure";
            }
        }

        return mapping.findForward(target);
    }
}
