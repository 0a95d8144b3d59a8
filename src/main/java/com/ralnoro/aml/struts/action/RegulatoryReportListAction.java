/*
 * Prepares the regulatory report list page for one alert or case, named by the alertId or caseId
 * request parameter, with alertId taking precedence. For that item it loads its SAR info table
 * content and lists its reports. The first time a "user" query views the item, it marks the item
 * opened and writes an "OPE" audit entry. It sets a "modify" flag that controls whether reports
 * may be created or deleted. All results go into request attributes, and the action always
 * forwards to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.content.SARInfoTableContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.AuditTrailService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.RegulatoryReportService;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * This is a standard Struts application class.
 * 
 * 
 */
public class RegulatoryReportListAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
	    HttpServletRequest request, HttpServletResponse response)
	    throws ApplicationException
	{
		String alertId = null;
		String target = "success";
		String caseId = null;
		// Stays null when neither id is given; the count attribute below handles that case.
		List<RegulatoryReportListContent> regulatoryReportList = null;
		RegulatoryReportService regulatoryReportService = ServiceLocator.getRegulatoryReportService();
		alertId = request.getParameter("alertId");
		caseId = request.getParameter("caseId");
		String queryType = request.getParameter("queryType");
		SARService sars = ServiceLocator.getSARService();
		AuditTrailService audit = ServiceLocator.getAuditTrailService();
		// getSession() creates a session if none exists, so the two reads below return null for a
		// new session instead of failing.
		HttpSession session = request.getSession();
		// Get the user name
		String userName = (String) session.getAttribute("sasamlUser");
		// Get user id for that user
		String currentUserId = (String) session.getAttribute("currentUserId");
		if (alertId != null) {
			AlertService alertServ = ServiceLocator.getAlertService();
			SARInfoTableContent itc = sars.getSARAlertTableContent(alertId);
			boolean alertOpened = alertServ.getAlertOpened(alertId);
			// Because of short-circuit evaluation, queryType is read only for an alert that is not
			// yet opened, and it must be non-null in that case. After the first "user" view marks
			// the alert opened, later views skip both the flag update and the audit entry.
			if (!alertOpened && queryType.equalsIgnoreCase("user")) {
				alertServ.setAlertOpened(alertId);
				audit.trackByPid(alertId, "OPE", userName, userName);
			}
			regulatoryReportList = regulatoryReportService.getRegulatoryReportsForAlert(
			    request, alertId);
			// If logged in user is owner of the alert and alert is active then
			// only allow
			// to create New Regulatory Report and Delete Regulatory Reports
			String alertStatus = itc.getStatus().trim();
			// The owner check needs a non-empty session user id. For example, status "ACT " trims
			// to "ACT", and with owner "u1" and session id "u1" this gives "true". An empty
			// session id, or any other status, gives "false".
			if (alertStatus.equals("ACT") && currentUserId != null
			    && currentUserId.length() > 0 && currentUserId.equals(itc.getUserId())) {
				request.setAttribute("modify", "true");
			}
			else {
				request.setAttribute("modify", "false");
			}
			request.setAttribute("itc", itc);
			request.setAttribute("alertId", alertId);
			request.setAttribute("itemType", "alert");
		}
		else if (caseId != null) {
			CaseService caseServ = ServiceLocator.getCaseService();
			SARInfoTableContent itc = sars.getSARCaseTableContent(caseId);
			boolean caseOpened = caseServ.getCaseOpened(caseId);
			// Mirrors the alert branch, using the case service and the case audit call. queryType
			// is again read only when the case is not yet opened.
			if (!caseOpened && queryType.equalsIgnoreCase("user")) {
				caseServ.setCaseOpened(caseId);
				audit.trackcase(caseId, "OPE", userName, userName);
			}
			regulatoryReportList = regulatoryReportService.getRegulatoryReportsForCase(
			    request, caseId);
			// If logged in user is owner of the case and case is active then only
			// allow
			// to create New Regulatory Report and Delete Regulatory Reports
			String caseStatus = itc.getStatus().trim();
			if (caseStatus.equals("ACT") && currentUserId != null
			    && currentUserId.length() > 0 && currentUserId.equals(itc.getUserId())) {
				request.setAttribute("modify", "true");
			}
			else {
				request.setAttribute("modify", "false");
			}
			request.setAttribute("itc", itc);
			request.setAttribute("caseId", caseId);
			request.setAttribute("itemType", "case");
		}
		// The count is the list size as a String, such as "3", when a list exists, and Integer 0
		// otherwise. Both render as a number.
		request.setAttribute("regulatoryReportCount", (regulatoryReportList != null)
		    ? String.valueOf(regulatoryReportList.size()) : Integer.valueOf(0));
		request.setAttribute("regulatoryReportList", regulatoryReportList);
		// Passed through unchanged, so it is null when the parameter is absent.
		request.setAttribute("queryType", queryType);
		request.setAttribute("userName", userName);
		return mapping.findForward(target);
	}
}
