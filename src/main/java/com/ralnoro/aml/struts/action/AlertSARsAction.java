package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.SARService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is the interface between the alert-specific 
 * SAR screen and the backend service that provides data about SARs.
 * 
 */
public class AlertSARsAction extends Action { 
	public AlertSARsAction() {
		super();
	}

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ApplicationException {

		// Set default forward name to success
		String forwardName = "success";

		// Get the alert id:
		String alertID = request.getParameter("alertID");

		// Get the properties set:
		ServletContext context = getServlet().getServletContext();
		// Both services come from the shared map stored under "sasaml.properties". This is
		// separate from the "sasaml.config" Properties read below.
		HashMap propertiesMap = (HashMap)context.getAttribute("sasaml.properties");

		// Get the SAR service
		SARService sarservice = (SARService) propertiesMap.get("SARService");
		// Get the Alert Service
		AlertService alertservice = (AlertService) propertiesMap.get("AlertService");

		// Get the AlertListContent based on alertID:
		AlertListContent ac = alertservice.getAlertListContent(alertID);

		// Get a list of the SARs from the service
		ArrayList Sars = sarservice.getSARsByAlert(alertID);

		//Get the sarcorrect option from the configuration
		ServletContext context1 = getServlet().getServletContext();
		Properties properties = (Properties)context1.getAttribute("sasaml.config");

		// The setting is passed to the view as a raw string. It is null when the key is absent
		// from the configuration.
		String sarcorrect = properties.getProperty("sasaml.sarcorrect");

		//Allow modification only when the current user owns the alert
		String CurrentUserId = (String)request.getSession().getAttribute("currentUserId");
		// Editing is enabled only when the session holds a non-empty user id equal to the alert's
		// owner. A missing or empty session id, or any mismatch, sets "false".
		if (CurrentUserId != null && CurrentUserId.length() > 0 && CurrentUserId.equals(ac.getUserId())) {
			request.setAttribute("modify", "true");
		} else {
			request.setAttribute("modify", "false");
		}

		// Set the attributes for printing out on various screens:
		request.setAttribute("sarCount", String.valueOf(Sars.size()));
		request.setAttribute("ac", ac);
		request.setAttribute("SARArray", Sars);
		request.setAttribute("sarcorrect", sarcorrect);

		// Forward control to the specified success URI
		return mapping.findForward(forwardName);
	}
}
