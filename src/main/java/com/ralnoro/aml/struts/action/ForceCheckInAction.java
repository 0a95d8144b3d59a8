/*
 * Transfers ownership of one alert, assessment or case to the current session user. The item is
 * chosen by the first of the alertId, assessmentId or caseId parameters that is present, in that
 * order. On success each branch writes an audit entry, marks the session with groupAction "co" and
 * shrinks the matching group list navigator by one row. It then either stores notification details
 * in the session for the "notify" forward or goes to a success forward of its own.
 * GroupAlertListAction later reads the groupAction flag and the navigator's start row to choose
 * the page to redisplay.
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
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action forcefully checks in alerts, assessments and cases and notifies users of such an action.
 * 
 */
public class ForceCheckInAction extends AbstractAlertAction {
    public ForceCheckInAction(){
    }
    /**
     * This method forcefully checks in alerts, assessments and cases and notifies users of such an action.
     * 
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return the forward for the outcome
     * @throws ApplicationException
     */
   
    public ActionForward execute(ActionMapping mapping, ActionForm form,
HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {
		String target = null;
		HttpSession session = request.getSession();
		// The session user becomes the new owner: its name goes into the audit entry, and its id
		// is passed to the service and used as the copy recipient.
		String newOwnerName = (String) session.getAttribute("sasamlUser");
		HashMap services = (HashMap) super.getServlet().getServletContext()
							.getAttribute("sasaml.properties");
		String alertId = request.getParameter("alertId");
		String assessmentId = request.getParameter("assessmentId");
		String caseId = request.getParameter("caseId");
		// The current owner comes from the request and is the one notified through sendToId.
		String currentOwnerId = request.getParameter("currentOwnerId");
		String newOwnerId = (String) session.getAttribute("currentUserId");
	    AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
		Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
		// Notification is sent for any value other than "disable", compared without regard to
		// case.
		String notify = configProperties.getProperty("sasaml.notification");
		UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");
		// Only one branch runs: an alertId wins over assessmentId and caseId, and an assessmentId
		// wins over caseId.
		if (alertId != null) {
			AlertQueryService alq = (AlertQueryService) services.get("AlertQueryService");
			ListNavigator aln = (ListNavigator) 
			session.getAttribute("alngroupACT");
			try {
				// The service reports whether the transfer succeeded; false leads to the failure
				// forward with no audit or session changes.
				boolean checkedout = alq.forceCheckOutAlert(newOwnerId,alertId, currentOwnerId, userContent);
				if (checkedout) { 
				   // Alert audit entries use the form without an item type, while assessments and
				   // cases pass their type first; "CIF" is the action code, and the new owner's
				   // name fills both name arguments.
				   audit.trackByPid(alertId, "CIF", newOwnerName, newOwnerName);
				   session.setAttribute("groupAction", "co");
				   // The item leaves this group list, so the total drops by one; a start row at or
				   // past the new total is pulled back to it, e.g. start 21 of 21 rows becomes
				   // start 20 of 20.
				   aln.setTotalRows(aln.getTotalRows() - 1);
				   if(aln.getStartRow() >= aln.getTotalRows()){
				   	  aln.setStartRow(aln.getTotalRows());
				   }  
				    if (!notify.equalsIgnoreCase("disable")) {
					  // The notify forward reads the recipient, copy recipient and item id from
					  // these session attributes.
					  session.setAttribute("sendToId",currentOwnerId);
					  session.setAttribute("copyToId", newOwnerId);
					  session.setAttribute("alertId", alertId);
					  target = "notify";
					} else {
						target = "success";
					}
				} else {
					target = "failure";
			    }
				
			} catch (ApplicationException ae) {
				throw new ApplicationException("Error in ForceCheckInAction",
				ae);
			}
		} else if (assessmentId != null){
		AssessmentQueryService alq = (AssessmentQueryService) services.get("AssessmentQueryService");
		ListNavigator aln = (ListNavigator)session.getAttribute("assessmentgroupACT");
		try {
			boolean checkedout = alq.forceCheckOutAssessment(newOwnerId, assessmentId,
			currentOwnerId, userContent);
			if (checkedout) {
			   audit.trackByPid("assessment", assessmentId, "CIF", newOwnerName, newOwnerName);
			   session.setAttribute("groupAction", "co");
			   aln.setTotalRows(aln.getTotalRows() - 1);
			   if(aln.getStartRow() >= aln.getTotalRows()){
					aln.setStartRow(aln.getTotalRows());
				}
			  if (!notify.equalsIgnoreCase("disable")) {
			 	session.setAttribute("sendToId",currentOwnerId);
				session.setAttribute("copyToId", newOwnerId);
				session.setAttribute("assessmentId", assessmentId);
					target = "notify";
				}else{ 
				target="assessment";
				}
			} else {
				target = "assessmentfailure";
			}
			} catch (ApplicationException ae) {
			throw new ApplicationException("Error in ForceCheckInAction",
			ae);
			}
		}
		else if (caseId != null){
		CaseQueryService cqs = (CaseQueryService) services.get("CaseQueryService");
		ListNavigator aln = (ListNavigator) 
		session.getAttribute("casegroupACT");
		try {
		boolean checkedout = cqs.forceCheckOutCase(newOwnerId,caseId, currentOwnerId, userContent);
		if (checkedout) {
			audit.trackByPid ("case", caseId, "CIF", newOwnerName, newOwnerName);
			session.setAttribute("groupAction", "co");
			aln.setTotalRows(aln.getTotalRows() - 1);
			if(aln.getStartRow() >= aln.getTotalRows()){
				aln.setStartRow(aln.getTotalRows());
			}						    
			if (!notify.equalsIgnoreCase("disable")) {
				session.setAttribute("sendToId",currentOwnerId);
				session.setAttribute("copyToId", newOwnerId);
				session.setAttribute("caseId", caseId);
				target = "notify";
				}else{ 
				target="casesuccess";
			}}
			else {
			target = "casefailure";
			}
			} catch (ApplicationException ae) {
			throw new ApplicationException("Error in ForceCheckInAction",
			ae);
			}
			}
		// Each branch sets its own forward names, so alert, assessment and case outcomes can route
		// to different pages.
		return mapping.findForward(target);
		}
}
