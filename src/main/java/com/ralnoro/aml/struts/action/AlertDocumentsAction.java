/*
 * Prepares the documents view for an alert, a risk assessment or a case, taking the first id
 * present in that order. Each branch loads the item's list content and marks a first opening by a
 * user query as opened, with an OPE audit entry. It then fetches attachment information for the
 * session's user profile. The modify flag, document count and list are set as request attributes.
 * If no id is present at all, no attributes are set and the success forward is still returned.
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

public class AlertDocumentsAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException {
		String target = "success";
		HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		HttpSession session = request.getSession();
		String currentUserId = (String) session.getAttribute("currentUserId");
		String userName = (String) session.getAttribute("sasamlUser");
      AuditTrailService audit = (AuditTrailService) services.get("AuditTrailService");
		String itemType;
		String alertId = request.getParameter("alertId");
		// alertId and assessmentId fall back to a request attribute before the branch is chosen.
		if (alertId == null)
			alertId = (String) request.getAttribute("alertId");
		String assessmentId = request.getParameter("assessmentId");
		if (assessmentId == null)
			assessmentId = (String) request.getAttribute("assessmentId");
		String caseId = request.getParameter("caseId");
		if (alertId != null) {
			AlertService alertServ = (AlertService) services.get("AlertService");

			// queryType is read inside each branch; only the value user, in any letter case,
			// triggers the opened and audit updates.
			String queryType = request.getParameter("queryType");
			AlertListContent ac = alertServ.getAlertListContent(alertId);

			boolean alertOpened = alertServ.getAlertOpened(alertId);

			// The opened flag and audit entry are written before attachments are loaded, so a
			// first opening is recorded even if the attachment lookup then throws.
			if (!alertOpened) {
				if (queryType != null && queryType.equalsIgnoreCase("user")) {
					alertServ.setAlertOpened(alertId);
               audit.trackByPid( alertId, "OPE", userName, userName);

				}
			}

			UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
			// Attachments are fetched with the session's UserContent. The size of the returned
			// list becomes documentCount, so an empty list gives "0".
			ArrayList documents = alertServ.getAttachmentsInfo(alertId, userContent);

			String status = ac.getStatus().trim();

			// modify is true only when a non-empty session user id equals the alert's user id and
			// the trimmed status is ACT.
			if ((currentUserId != null) && (currentUserId.length() > 0) && (currentUserId.equals(ac.getUserId()))
					&& (status.equals("ACT")))
				request.setAttribute("modify", "true");
			else {
				request.setAttribute("modify", "false");
			}

			// The alert branch leaves itemType unset, while the assessment and case branches set
			// it.
			request.setAttribute("ac", ac);
			request.setAttribute("documentCount", String.valueOf(documents.size()));
			request.setAttribute("documents", documents);
		} else if (assessmentId != null) {
			RiskAssessmentService assessmentServ = (RiskAssessmentService) services.get("RiskAssessmentService");

			String queryType = request.getParameter("queryType");
			AssessmentListContent ac = assessmentServ.getAssessmentListContent(assessmentId);

			boolean assessmentOpened = assessmentServ.getAssessmentOpened(assessmentId);

			if (!assessmentOpened) {
				if (queryType != null && queryType.equalsIgnoreCase("user")) {
					assessmentServ.setAssessmentOpened(assessmentId);
               audit.trackByPid("assessment", assessmentId, "OPE", userName, userName);
				}
			}

			UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
			ArrayList documents = assessmentServ.getAttachmentsInfo(assessmentId, userContent);

			String status = ac.getStatus().trim();

			if ((currentUserId != null) && (currentUserId.length() > 0) && (currentUserId.equals(ac.getUserId()))
					&& (status.equals("ACT")))
				request.setAttribute("modify", "true");
			else {
				request.setAttribute("modify", "false");
			}

			request.setAttribute("ac", ac);
			request.setAttribute("documentCount", String.valueOf(documents.size()));
			request.setAttribute("documents", documents);

			itemType = "assessment";
			request.setAttribute("itemType", itemType);
		} else if (caseId != null) {
			CaseService caseServ = (CaseService) services.get("CaseService");

			String queryType = request.getParameter("queryType");
			CaseListContent cc = caseServ.getCaseListContent(caseId);

			boolean caseOpened = caseServ.getCaseOpened(caseId);
			if (!caseOpened) {
				if (queryType != null && queryType.equalsIgnoreCase("user")) {
					caseServ.setCaseOpened(caseId);
               audit.trackcase(caseId, "OPE", userName, userName);
				}
			}
			// The modified indicator is reset to N on every user query, independent of whether the
			// case was already opened.
			if ((queryType != null) && (queryType.equalsIgnoreCase("user"))) {
				caseServ.setCaseModifiedInd(caseId, "N");
			}

			UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
			ArrayList documents = caseServ.getAttachmentsInfo(caseId, userContent);

			String status = cc.getStatus().trim();

			if ((currentUserId != null) && (currentUserId.length() > 0) && (currentUserId.equals(cc.getUserId()))
					&& (status.equals("ACT")))
				request.setAttribute("modify", "true");
			else {
				request.setAttribute("modify", "false");
			}

			// Case content goes under cc rather than ac, and itemType case tells the view which
			// one to read.
			request.setAttribute("cc", cc);
			request.setAttribute("documentCount", String.valueOf(documents.size()));
			request.setAttribute("documents", documents);

			itemType = "case";
			request.setAttribute("itemType", itemType);
		}

		return mapping.findForward(target);
	}
}
