/*
 * Checks in a batch of alerts, assessments or cases chosen by the user, and handles only the first
 * of the three request parameter arrays found, tested in that order. Each ID goes to the matching
 * query service. Each successful check-in is written to the audit trail and shrinks the per-user
 * list navigator held in session, so paging stays within the shorter list. IDs the service refuses
 * are joined into a string stored in session under "failures", and the forward is "failure" if any
 * were refused, otherwise "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.service.AssessmentQueryService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.util.ListNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CheckInAlertsAction extends AbstractAlertAction {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 * org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException {

		// Stays null when none of the three parameters is present, and that null is what reaches
		// findForward.
		String target = null;

		// Only one branch runs per request, so this list never mixes alert, assessment and case
		// IDs.
		List failures = new ArrayList();
		HttpSession session = request.getSession();
		UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
		String userName = (String) session.getAttribute("sasamlUser");
		// The service map lives in servlet context under "sasaml.properties" and is keyed by
		// service name; each lookup returns Object and must be cast.
		HashMap services = (HashMap) super.getServlet().getServletContext()
				.getAttribute("sasaml.properties");
		AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");


		// getParameterValues returns null when the parameter is absent, and that null/non-null
		// test picks the branch below.
		String[] alertIds = request.getParameterValues("alertIds");

		String[] assessmentIds = request.getParameterValues("assessmentIds");

		String[] caseIds = request.getParameterValues("caseIds");

		// The branches exclude each other: when alertIds is sent, assessmentIds and caseIds are
		// ignored even if they are also present.
		if (alertIds != null) {
			// The user's own alert list navigator; its row count drops by one per check-in because
			// the item leaves that list.
			ListNavigator aln = (ListNavigator) session.getAttribute("alnuser");
			AlertQueryService alq = (AlertQueryService) services.get("AlertQueryService");
			
			
			for (int i = 0; i < alertIds.length; i++) {
				String alertId = alertIds[i];
				try {
					if (alq.checkInAlert(alertId, userContent))
					{
						// Alerts use the four-argument trackByPid, while the assessment and case
						// branches pass an entity type first.
						audit.trackByPid(alertId, "CIN", userName, userName);

						// Set only on a success, so "userAction" is left untouched when every ID
						// fails.
						session.setAttribute("userAction", "ci");
						aln.setTotalRows(aln.getTotalRows() - 1);
						// Clamps the start row to the new total, e.g. totalRows 21 and startRow 21
						// become 20 and 20.
						if (aln.getStartRow() >= aln.getTotalRows()) {
							aln.setStartRow(aln.getTotalRows());
						}
					}
					else
					{
						failures.add(alertId);
					}
				} catch (ApplicationException ae) {
					// Rethrowing ends the loop, so IDs handled earlier stay checked in and the
					// failures gathered so far are never stored.
					throw new ApplicationException("Error in CheckIn Alert Action", ae);
				}
			}

			if (failures.size() > 0) {
				target = "failure";
				session.setAttribute("failures", getFailureList(failures)); //sets a comma-separated list of
											//ids for error messages
			}
			else
			{
				target = "success";
			}
		} else if (assessmentIds != null) {
			// Same flow as the alert branch, on the "assessmentuser" navigator and the assessment
			// service.
			ListNavigator aln = (ListNavigator) session.getAttribute("assessmentuser");
			AssessmentQueryService alq = (AssessmentQueryService) services.get("AssessmentQueryService");
			
			
			for (int i = 0; i < assessmentIds.length; i++) {
				String assessmentId = assessmentIds[i];
				try {
					if (alq.checkInAssessment(assessmentId, userContent))
					{
						// Audit entries for assessments carry the entity type "assessment" ahead
						// of the ID.
						audit.trackByPid("assessment", assessmentId, "CIN", userName, userName);

						session.setAttribute("userAction", "ci");
						aln.setTotalRows(aln.getTotalRows() - 1);
						if (aln.getStartRow() >= aln.getTotalRows()) {
							aln.setStartRow(aln.getTotalRows());
						}
					}
					else
					{
						failures.add(assessmentId);
					}
				
				} catch (ApplicationException ae) {
					throw new ApplicationException("Error in CheckIn Assessment Action", ae);
				}
			}

			if (failures.size() > 0) {
				target = "failure";
				session.setAttribute("failures", getFailureList(failures)); //sets a comma-separated list of
											//ids for error messages
			}
			else
			{
				target = "success";
			}
		
		} else if (caseIds != null) {
		// Same flow again for cases, on the "caseuser" navigator; audit entries carry the type
		// "case".
		ListNavigator aln = (ListNavigator) session.getAttribute("caseuser");
		CaseQueryService cqs = (CaseQueryService) services.get("CaseQueryService");
		
		
		for (int i = 0; i < caseIds.length; i++) {
			String caseId = caseIds[i];
			try {
				if (cqs.checkInCase(caseId, userContent))
				{
					audit.trackByPid("case", caseId, "CIN", userName, userName);

					session.setAttribute("userAction", "ci");
					aln.setTotalRows(aln.getTotalRows() - 1);
					if (aln.getStartRow() >= aln.getTotalRows()) {
						aln.setStartRow(aln.getTotalRows());
					}
				}
				else
				{
					failures.add(caseId);
				}

			} catch (ApplicationException ae) {
				throw new ApplicationException("Error in CheckIn Case Action", ae);
			}
		}

		if (failures.size() > 0) {
			target = "failure";
			session.setAttribute("failures", getFailureList(failures)); //sets a comma-separated list of
										//ids for error messages
		}
		else
		{
			target = "success";
		}
	
	}

	return mapping.findForward(target);
	
	
	}

	/**
	 * Puts ", " only between items, so ["A1", "A7"] gives "A1, A7" with no trailing separator;
	 * each element is appended through StringBuffer.append(Object).
	 */
	private Object getFailureList(List failures) {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i< failures.size(); i++)
		{
			if (i > 0)
			{
				sb.append(", ");
			}
			sb.append(failures.get(i));
		}
		
		return sb.toString();
	}


}
