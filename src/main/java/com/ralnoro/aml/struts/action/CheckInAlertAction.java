/*
 * Releases the workflow lock on one alert, assessment or case for the session user. It records the
 * check-in in the audit trail and keeps that user's list navigator in step. The item type decides
 * the query service and the navigator used: alnuser, assessmentuser or caseuser. Each branch
 * checks the item in, audits it with code CIN and sets userAction to ci. It then shrinks the
 * navigator's row count and picks success or failure.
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

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Allows an alert, assessment or case to be checked in - that is the workflow lock on it is released.
 * Workflow locks should be checked in when the user is not actively using an item.
 *
 */
public class CheckInAlertAction extends Action
{

    public ActionForward execute( ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response )
       throws ApplicationException
    {

        String target = null;
        try
        {
            HttpSession session = request.getSession();
            UserContent userContent = (UserContent)session.getAttribute("sasamlProfile");
            String userName = (String)session.getAttribute("sasamlUser");
            String alertId = request.getParameter("alertId");
            String assessmentId = request.getParameter("assessmentId");
            String caseId = request.getParameter("caseId");
            HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");

            // Only one item is handled per request: alertId wins over assessmentId, which wins
            // over caseId. If none is sent, target stays null when the forward is looked up.
            if (alertId != null)
            {
                AlertQueryService alq = (AlertQueryService) services.get("AlertQueryService");
                AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
                // The navigator is used without a null check, so it must already be in the session
                // when the check-in succeeds.
                ListNavigator aln = (ListNavigator)session.getAttribute("alnuser");

                // A false result goes to failure and leaves the session and navigator untouched.
                if (alq.checkInAlert(alertId,userContent))
                {
                    // The session user name is passed as both user arguments of the audit entry.
                    audit.trackByPid(alertId,"CIN",userName,userName);
                    target = "success";
                    session.setAttribute("userAction","ci");
                    // The checked-in item leaves the user's list, so the total drops by one, and a
                    // start row at or past the new total is set to that total. For example, total
                    // 11 and start 10 give total 10, and since 10 ≥ 10 the start becomes 10; a
                    // start of 0 is left alone.
                    aln.setTotalRows(aln.getTotalRows() - 1);
                    if (aln.getStartRow() >= aln.getTotalRows())
                    {
                    	aln.setStartRow(aln.getTotalRows());
                    }

                }
                else
                {
                    target = "failure";
                }
            }
            else if (assessmentId != null)
            {
                AssessmentQueryService alq = (AssessmentQueryService) services.get("AssessmentQueryService");
                AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
                ListNavigator aln = (ListNavigator)session.getAttribute("assessmentuser");

                if (alq.checkInAssessment(assessmentId,userContent))
                {
                    // Unlike the alert branch, the assessment and case audit calls pass an item
                    // type string before the id.
                    audit.trackByPid("assessment",assessmentId,"CIN",userName,userName);
                    target = "success";
                    session.setAttribute("userAction","ci");
                    aln.setTotalRows(aln.getTotalRows() - 1);
                    if (aln.getStartRow() >= aln.getTotalRows())
                    {
                    	aln.setStartRow(aln.getTotalRows());
                    }

                }
                else
                {
                    target = "failure";
                }
            }
            else if (caseId != null)
            {
                CaseQueryService cqs = (CaseQueryService) services.get("CaseQueryService");
                AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
                ListNavigator aln = (ListNavigator)session.getAttribute("caseuser");

                if (cqs.checkInCase(caseId,userContent))
                {
                    audit.trackByPid("case",caseId,"CIN",userName,userName);
                    target = "success";
                    session.setAttribute("userAction","ci");
                    aln.setTotalRows(aln.getTotalRows() - 1);
                    if (aln.getStartRow() >= aln.getTotalRows())
                    {
                    	aln.setStartRow(aln.getTotalRows());
                    }

                }
                else
                {
                    target = "failure";
                }
            }

            return (mapping.findForward(target));

        }
        catch (ApplicationException ae)
        {
            // A service ApplicationException is rewrapped with a message naming this action, with
            // the original kept as the cause.
            throw new ApplicationException("Error in CheckIn Alert Action",ae);
        }
    }
}
