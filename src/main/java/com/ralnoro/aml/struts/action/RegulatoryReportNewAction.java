package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.RegulatoryReportFormSelectionContent;
import com.ralnoro.aml.content.SARInfoTableContent;
import com.ralnoro.aml.service.RegulatoryReportService;
import com.ralnoro.aml.service.SARService;
import com.ralnoro.aml.service.util.ServiceLocator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * This is a standard Struts application class. <br>
 * The following is the business logic for this class: <br>
 * Request a new regulatory report; forward to a New Regulatory Report form
 * populated with content
 * 
 */
public class RegulatoryReportNewAction extends Action
{
	/**
	 * Loads the item details and the available report forms; alertId wins over caseId, and with
	 * neither, itc stays null.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
	    HttpServletRequest request, HttpServletResponse response)
	    throws ApplicationException
	{
		String caseId = request.getParameter("caseId");
		String alertId = request.getParameter("alertId");
		SARService sars = ServiceLocator.getSARService();
		SARInfoTableContent itc = null;
		if (alertId != null) {
			itc = sars.getSARAlertTableContent(alertId);
			request.setAttribute("alertId", alertId);
		}
		else if (caseId != null) {
			itc = sars.getSARCaseTableContent(caseId);
			request.setAttribute("caseId", caseId);
		}
		// Get the forms available
		RegulatoryReportService regulatoryReportService = ServiceLocator.getRegulatoryReportService();
		// The form choices are loaded whether or not an alert or case id was given.
		RegulatoryReportFormSelectionContent formSelectionContent = regulatoryReportService.getRegulatoryReportFormSelectionContent(request);
		request.setAttribute("itc", itc);
		request.setAttribute("formSelection", formSelectionContent);
		return mapping.findForward("success");
	}
}
