package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.service.AssessmentQueryService;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.util.ListNavigator;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Processes requests to activate alerts, assessments and cases.
 */
public class ActivateAlertAction extends AbstractAlertAction {

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * Return an <code>ActionForward</code> instance describing where and how
	 * control should be forwarded.
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are creating
	 * 
	 * @exception ApplicationException
	 *                if the activation fails with an application error
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)

			throws ApplicationException {
		Logger logger = Logger.getLogger(ActivateAlertAction.class);
		String target = null;

		// Extract attributes we will need
		HttpSession session = request.getSession();
		UserContent userContent = (UserContent) request.getSession()
				.getAttribute("sasamlProfile");
		HashMap services = (HashMap) super.getServlet().getServletContext()
				.getAttribute("sasaml.properties");
		String alertId = request.getParameter("alertId");
		String assessmentId = request.getParameter("assessmentId");
		String caseId = request.getParameter("caseId");
		// Only the first id parameter present is handled, checked in the order alert, assessment,
		// case. If none is present, target stays null when it reaches findForward.
		if (alertId != null) {
			String alertStatus = request.getParameter("alertStatus");
			// Each status keeps its own list navigator in the session, keyed by prefix plus
			// status. For example, status "X" reads "alngroupX", and a missing status reads
			// "alngroupnull".
			String alnName = "alngroup" + alertStatus;
			ListNavigator aln = (ListNavigator) session.getAttribute(alnName);

			// Perform the activation
			AlertQueryService alq = (AlertQueryService) 
					services.get("AlertQueryService");
			// The guard avoids building the message string when debug logging is off.
			if (logger.isDebugEnabled()) {
				logger.debug("Activate alert: " + alertId
						+ ". Current status: " + alertStatus);
			}

			if (alq.activateAlert(alertId, alertStatus, userContent)) {
				// The group action flag is set only when activation succeeds.
				session.setAttribute("groupAction", "activate");
				target = "success";
				// The activated alert leaves the list for its current status, so the count drops
				// by one. The start row is then clamped to the new total: start 25 with total 21
				// becomes total 20, start 20.
				aln.setTotalRows(aln.getTotalRows() - 1);
				if (aln.getStartRow() >= aln.getTotalRows()) {
					aln.setStartRow(aln.getTotalRows());
				}
			} else {
				// Forward control to the failure URI
				target = "failure";
			}
		} else if (assessmentId != null) {
			String assessmentStatus = request.getParameter("assessmentStatus");
			String alnName = "assessmentgroup" + assessmentStatus;
			ListNavigator aln = (ListNavigator) session.getAttribute(alnName);

			// Perform the activation
			AssessmentQueryService alq = (AssessmentQueryService) 
					services.get("AssessmentQueryService");
			if (logger.isDebugEnabled()) {
				logger.debug("Activate alert: " + assessmentId
						+ ". Current status: " + assessmentStatus);
			}

			if (alq.activateAssessment(assessmentId, assessmentStatus, userContent)) {
				session.setAttribute("groupAction", "activate");
				target = "success";
				// Same count and start-row adjustment as for alerts, applied to the assessment
				// list.
				aln.setTotalRows(aln.getTotalRows() - 1);
				if (aln.getStartRow() >= aln.getTotalRows()) {
					aln.setStartRow(aln.getTotalRows());
				}
			} else {
				// Forward control to the failure URI
				target = "failure";
			}
		} else if (caseId != null) {
			String caseStatus = request.getParameter("caseStatus");
			String alnName = "casegroup" + caseStatus;
			ListNavigator aln = (ListNavigator) session.getAttribute(alnName);

			// Perform the activation
			CaseQueryService cqs = (CaseQueryService) 
				services.get("CaseQueryService");
			if (logger.isDebugEnabled()) {
				logger.debug("Activate case: " + caseId + ". Current status: "
						+ caseStatus);
			}

			if (cqs.activateCase(caseId, caseStatus, userContent)) {
				session.setAttribute("groupAction", "activate");
				target = "success";
				// Same count and start-row adjustment as for alerts, applied to the case list.
				aln.setTotalRows(aln.getTotalRows() - 1);
				if (aln.getStartRow() >= aln.getTotalRows()) {
					aln.setStartRow(aln.getTotalRows());
				}
			} else {
				// Forward control to the failure URI
				target = "failure";
			}
		}
		return mapping.findForward(target);
	}
}
