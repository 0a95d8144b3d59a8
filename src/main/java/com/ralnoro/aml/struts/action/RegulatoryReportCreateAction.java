/*
 * Creates a regulatory report for the alert or case named in the submitted form, built from up to
 * three selected form ids, then forwards to the new report in edit mode. The alert id takes
 * precedence over the case id. The report key returned by the service decides the outcome: with a
 * key the action forwards to "success" and sets a link to the report, and without one it forwards
 * to "failure".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.RegulatoryReportService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.struts.form.RegulatoryReportCreateForm;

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
 * Request a new regulatory report; create a regulatory report in ECM;
 * forward to the new regulatory report in edit mode
 * 
 */
public class RegulatoryReportCreateAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
	    HttpServletRequest request, HttpServletResponse response)
	    throws ApplicationException
	{
		// Stays "failure" unless one of the service calls below returns a report key.
		String target = "failure";
		RegulatoryReportCreateForm createForm = (RegulatoryReportCreateForm) form;
		RegulatoryReportService regulatoryReportService = ServiceLocator.getRegulatoryReportService();
		String caseId = createForm.getCaseId();
		String alertId = createForm.getAlertId();
		String reportKey = null;
		// When both ids are set, only the alert id is used. When neither is set, no report is
		// created and the action fails.
		if (alertId != null) {
			try {
				reportKey = regulatoryReportService.createRegulatoryReportForAlert(
				    request, alertId, new String[] {createForm.getFormId_1(),
				        createForm.getFormId_2(), createForm.getFormId_3()});
			} catch (ServiceException e) {
				// The exception is only printed, so reportKey stays null and the request ends on
				// the failure forward instead of raising an error.
				e.printStackTrace();
			}
		}
		else if (caseId != null) {
			try {
				reportKey = regulatoryReportService.createRegulatoryReportForCase(
				    request, caseId, new String[] {createForm.getFormId_1(),
				        createForm.getFormId_2(), createForm.getFormId_3()});
			} catch (ServiceException e) {
				e.printStackTrace();
			}
		}
		if (reportKey != null) {
			target = "success";
			// readOnly=false in the link is what opens the new report in edit mode rather than
			// view mode.
			request.setAttribute("directiveLink",
			    "../Director?_directive=ViewECMObject&objectType=RegulatoryReport&key="
			        + reportKey + "&readOnly=false");
		}
		return mapping.findForward(target);
	}
}
