/*
 * Prepares the comments view for an alert, a risk assessment or a case, taking the first id
 * present in that order of precedence. Each branch loads the item's list content and its comments
 * through the matching service. The first opening by a user query is recorded in the audit trail.
 * Each branch also decides whether the current user may modify the item. The results go into
 * request attributes, and the success forward is always returned.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AssessmentListContent;
import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.RiskAssessmentService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AlertCommentsAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException {
		String target = "success";
		HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		HttpSession session = request.getSession();
		String currentUserId = (String) session.getAttribute("currentUserId");
		String userName = (String) session.getAttribute("sasamlUser");
		AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
		String queryType = request.getParameter("queryType");
		UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
		String itemType;
		String alertId = request.getParameter("alertId");
		// The attribute fallback lets another action forward here with the id set as a request
		// attribute instead of a parameter.
		if (alertId == null)
			alertId = (String) request.getAttribute("alertId");
		String assessmentId = request.getParameter("assessmentId");
		if (assessmentId == null) {
			assessmentId = (String) request.getAttribute("assessmentId");
		}
		// caseId has no attribute fallback and is used only when neither alertId nor assessmentId
		// is found.
		String caseId = request.getParameter("caseId");

		if (alertId != null) {
			AlertService alertServ = (AlertService) services.get("AlertService");

			AlertListContent ac = alertServ.getAlertListContent(alertId);
			// The second argument is the item type code; the assessment and case branches pass ASM
			// and CAS.
			ArrayList comments = alertServ.getComments(alertId, "ALT", userContent);

			boolean alertOpened = alertServ.getAlertOpened(alertId);

			// Only a query of type user marks an unopened alert as opened and writes an OPE audit
			// entry. Other query types leave the flag unchanged, so a later user view still counts
			// as the first opening.
			if (!alertOpened) {
				if (queryType != null && queryType.equalsIgnoreCase("user")) {
					alertServ.setAlertOpened(alertId);
               audit.trackByPid( alertId, "OPE", userName, userName);

				}
			}

			String status = ac.getStatus().trim();

			// modify is true only when a non-empty session user id equals the alert's user id and
			// the trimmed status is ACT; a missing session user gives false.
			if ((currentUserId != null) && (currentUserId.length() > 0) && (currentUserId.equals(ac.getUserId()))
					&& (status.equals("ACT")))
				request.setAttribute("modify", "true");
			else {
				request.setAttribute("modify", "false");
			}

			// The alert branch sets no itemType attribute, unlike the assessment and case
			// branches.
			request.setAttribute("ac", ac);
			request.setAttribute("commentCount", String.valueOf(comments.size()));
			request.setAttribute("comments", comments);
		} else if (assessmentId != null) {
			RiskAssessmentService assessmentServ = (RiskAssessmentService) services.get("RiskAssessmentService");

			AssessmentListContent ac = assessmentServ.getAssessmentListContent(assessmentId);
			ArrayList comments = assessmentServ.getComments(assessmentId, "ASM", userContent);

			boolean assessmentOpened = assessmentServ.getAssessmentOpened(assessmentId);

			if (!assessmentOpened) {
				if (queryType != null && queryType.equalsIgnoreCase("user")) {
					assessmentServ.setAssessmentOpened(assessmentId);
               audit.trackByPid("assessment", assessmentId, "OPE", userName, userName);
				}
			}

			String status = ac.getStatus().trim();

			if ((currentUserId != null) && (currentUserId.length() > 0) && (currentUserId.equals(ac.getUserId()))
					&& (status.equals("ACT")))
				request.setAttribute("modify", "true");
			else {
				request.setAttribute("modify", "false");
			}

			request.setAttribute("ac", ac);
			request.setAttribute("commentCount", String.valueOf(comments.size()));
			request.setAttribute("comments", comments);

			itemType = "assessment";
			request.setAttribute("itemType", itemType);
		} else {
			CaseService caseServ = (CaseService) services.get("CaseService");

			CaseListContent cc = caseServ.getCaseListContent(caseId);

			ArrayList comments = caseServ.getComments(caseId, "CAS", userContent);

			boolean caseOpened = caseServ.getCaseOpened(caseId);
			if (!caseOpened) {
				if (queryType != null && queryType.equalsIgnoreCase("user")) {
					caseServ.setCaseOpened(caseId);
               audit.trackcase(caseId, "OPE", userName, userName);
				}
			}
			// Unlike the opened flag, the case modified indicator is reset to N on every user
			// query, whether or not the case had already been opened.
			if ((queryType != null) && (queryType.equalsIgnoreCase("user"))) {
				caseServ.setCaseModifiedInd(caseId, "N");
			}

			String status = cc.getStatus().trim();

			if ((currentUserId != null) && (currentUserId.length() > 0) && (currentUserId.equals(cc.getUserId()))
					&& (status.equals("ACT")))
				request.setAttribute("modify", "true");
			else {
				request.setAttribute("modify", "false");
			}

			// Case content goes under cc rather than ac, so the view reads a different attribute
			// per branch along with itemType.
			request.setAttribute("cc", cc);
			request.setAttribute("commentCount", String.valueOf(comments.size()));
			request.setAttribute("comments", comments);

			itemType = "case";
			request.setAttribute("itemType", itemType);
		}

		return mapping.findForward(target);
	}
}
