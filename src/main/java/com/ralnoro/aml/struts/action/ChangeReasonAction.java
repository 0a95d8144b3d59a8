/*
 * Updates a case's reason through the CaseService held in the servlet-context services map. The
 * audit details are the display name and long id from the session profile sasamlProfile. On
 * success it reloads the case and resets its modified indicator to N. It then tells the next page
 * whether the current user may still edit the case.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.CaseService;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Changes the reason of a case.
 * <BR>
 * <p>On success the case content and its modify flag are made
 * available to the page being forwarded to.
 *
 */
public final class ChangeReasonAction extends Action 
{

    public ActionForward execute( ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response )
       throws ApplicationException
    {
        UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");
        HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");      
        CaseService caseService = (CaseService) services.get("CaseService");
        
        String reason = request.getParameter("reason");
        String caseId = request.getParameter("caseId");
        
        // ---------------------------------------
        // change Reason
        // ---------------------------------------

        String forwardString = null;
        boolean success;

        // update the Reason
        success = caseService.updateReason(caseId,reason,userContent.getDisplayName(),userContent.getUserLongId());

        // A false result from updateReason goes straight to the failure forward, and no request
        // attributes are set.
        if (success)
        {
        	HttpSession session = request.getSession();
        	boolean caseOpened = false;
        	String queryType = request.getParameter("queryType");
            CaseService caseServ = (CaseService) services.get("CaseService");
            CaseListContent ca = caseServ.getCaseListContent(caseId);
			caseServ.setCaseModifiedInd(caseId,"N");
            String currentUserId  = (String)session.getAttribute("currentUserId");
            // The status is trimmed before the compare, so a padded value such as "ACT " still
            // counts as active.
            String status = ca.getStatus().trim();
            // modify is true only when currentUserId is set and non-empty, equals the case's user
            // id, and the status is ACT. For example, a case with status CLS gives false even for
            // its owner.
            if (currentUserId == null || currentUserId.length() <= 0 || !currentUserId.equals(ca.getUserId()) || !status.equals("ACT"))
            {
            	request.setAttribute("modify","false");
 			}
            else
            {
            	request.setAttribute("modify","true");
            }

            request.setAttribute("caseId", caseId);
            request.setAttribute("caseContent",ca);

            forwardString = "success";
        }
        else
        {
            forwardString = "failure";
        }

        return (mapping.findForward(forwardString));
    }
}
