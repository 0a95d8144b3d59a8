/*
 * Activates a batch of assessments from a comma-separated id list that all share one current
 * status from the request. Each id goes to the assessment query service in turn. Each success
 * shrinks the session list navigator for that status, so its paging counts match the remaining
 * rows. Ids the service rejects are collected, and their count picks the forward.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AssessmentQueryService;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ActivateMultipleAssessmentsAction extends AbstractAlertAction {

    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
    throws ApplicationException {
        Logger logger = Logger.getLogger(ActivateAlertAction.class);

            //get handle to the logged in user from the session
            HttpSession session = request.getSession();
            UserContent userContent = (UserContent) request.getSession().getAttribute("sasamlProfile");

            // The request must carry theAlertIds, because the value is trimmed before it is split.
            String alertIds = request.getParameter("theAlertIds").trim();
            String alertStatus = request.getParameter("alertStatus");

            // get services for use online
            HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");

            // get list navigator for assessments by same status
            String alnName = "assessmentgroup"+alertStatus;
            // The key is "assessmentgroup" plus the status, so each status keeps its own paging
            // state in the session. It must already be present, because the loop updates it.
            ListNavigator aln = (ListNavigator)session.getAttribute(alnName);

            // alert queue control block
            String target = null;
            AssessmentQueryService alq = (AssessmentQueryService)services.get("AssessmentQueryService");

            if(logger.isDebugEnabled()) {
                logger.debug("Activate alerts: "+alertIds+". Current status: "+alertStatus);
            }

            String[] alertIdArray = StringUtil.split(alertIds,",");
            List failedActivates = new ArrayList();
            for (int i = 0; i < alertIdArray.length; i++) {
                String alertId = alertIdArray[i];
                if(!alq.activateAssessment(alertId, alertStatus, userContent))
                    failedActivates.add(alertId);
                else {
                    // An activated assessment leaves this status group, so the total drops by one.
                    // If the start row now sits at or past the end, it is pulled back to the new
                    // total. Example: total 10 and start row 10 with one success give total 9 and
                    // start row 9.
                    aln.setTotalRows(aln.getTotalRows()-1);
                    if(aln.getStartRow() >= aln.getTotalRows())
                        aln.setStartRow(aln.getTotalRows());
                }
            }
            // This marker is stored whatever the outcome of the loop.
            session.setAttribute("groupAction","activate");

            // Any failure, whether of all ids or only some, forwards to "failure", and only an
            // empty failure list gives "success". Example: three ids with one rejected still go to
            // "failure".
            if(failedActivates.size()==alertIdArray.length)
                target = "failure";
            else if(failedActivates.size()>0)
                target = "failure";
            else
                target = "success";
            
            return mapping.findForward(target);

    }
}
