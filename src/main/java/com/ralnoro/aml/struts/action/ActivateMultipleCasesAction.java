/*
 * Activates a batch of cases from a comma-separated id list that all share one current status. The
 * case query service handles each id separately. Every activated case is removed from the row
 * count of the session list navigator kept for that status, and the start row is clamped to the
 * new end. Rejected ids are gathered, and their count selects the forward.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.CaseQueryService;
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

public class ActivateMultipleCasesAction extends AbstractAlertAction {

    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
    throws ApplicationException {
        Logger logger = Logger.getLogger(ActivateAlertAction.class);

            //get handle to the logged in user from the session
            HttpSession session = request.getSession();
            UserContent userContent = (UserContent) request.getSession().getAttribute("sasamlProfile");

            // theCaseIds must be present in the request, because it is trimmed at once.
            String caseIds = request.getParameter("theCaseIds").trim();
            String caseStatus = request.getParameter("caseStatus");

            // get services for use online
            HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");

            // get list navigator for cases by same status
            String alnName = "casegroup"+caseStatus;
            // The navigator comes from the session under "casegroup" plus the status, so paging is
            // tracked per status. It has to exist before any case succeeds.
            ListNavigator aln = (ListNavigator)session.getAttribute(alnName);

            // case queue control block
            String target = null;
            CaseQueryService cqs = (CaseQueryService)services.get("CaseQueryService");

            if(logger.isDebugEnabled()) {
                logger.debug("Activate cases: "+caseIds+". Current status: "+caseStatus);
            }

            String[] caseIdArray = StringUtil.split(caseIds,",");
            List failedActivates = new ArrayList();
            for (int i = 0; i < caseIdArray.length; i++) {
                String caseId = caseIdArray[i];
                if(!cqs.activateCase(caseId, caseStatus, userContent))
                    failedActivates.add(caseId);
                else {
                    // Each success takes one row off the total. A start row that now reaches or
                    // passes the total is set to the total. Example: total 5 and start 5 with one
                    // success give total 4 and start 4.
                    aln.setTotalRows(aln.getTotalRows()-1);
                    if(aln.getStartRow() >= aln.getTotalRows())
                        aln.setStartRow(aln.getTotalRows());
                }
            }
            // The session marker is written even when every activation failed.
            session.setAttribute("groupAction","activate");

            // One rejected case is enough for "failure", and "success" needs every id to be
            // accepted.
            if(failedActivates.size()==caseIdArray.length)
                target = "failure";
            else if(failedActivates.size()>0)
                target = "failure";
            else
                target = "success";
            
            return mapping.findForward(target);

    }
}
