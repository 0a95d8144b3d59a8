package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.AuditTrailService;

import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles export of alert related details.
 */
public class ExportTransactionsAction extends Action {

    /**
     * Prepares one alert's details for export in the configured file type and delimiter. The alert
     * is fetched with the export flag "Y", and the trigger parameter is passed on to the view.
     */
    public ActionForward execute(ActionMapping mapping,
		            ActionForm form,
		            HttpServletRequest request,
		            HttpServletResponse response) throws ApplicationException {
    	
    	HashMap services =
             (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
    	   //get values from properties file
		Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
    	
		// get alert id and trigger
		String alertId = request.getParameter("alertId");
		String trigger = request.getParameter("trigger");
		// default forwarding
		String target = "success";
		String export = "Y";
		
		HttpSession session = request.getSession();
		
		String username = (String)session.getAttribute("sasamlUser"); 
		
		// Get the alert services so we can obtain the necessary drilldown data
		AlertService alertServ = (AlertService) services.get("AlertService");
		
		// Create record for audit
		AuditTrailService audit =
		  (AuditTrailService) services.get("AuditTrailService");
		    
		// The export is written to the audit trail with code "EXT" before the alert is loaded, so
		// the audit entry exists even if loading the alert fails.
		audit.trackByPid(alertId, "EXT", username, username);
		
		// Get the AlertContent for the alert
		AlertContent ac = alertServ.getAlertContent(alertId, trigger, export);
		
		//get the user id
		String currentUserId = (String)session.getAttribute("currentUserId");
		
		// The alert must have a status
		ac.getStatus().trim();
		
		//get the delimiter character
		String delimiter = configProperties.getProperty("sasaml.export.delimiter"); 
		
		//get file type
		request.setAttribute("exFileType", configProperties.getProperty("sasaml.export.filetype"));
		
		// Store the alert content in the request
		request.setAttribute("ac", ac);
		// The trigger is handed to the view exactly as it arrived in the request.
		request.setAttribute("trigger", trigger);
		request.setAttribute("delimiter", delimiter);
		
		// forwarding the control to appropriate file.            
		return mapping.findForward(target);
    }

}
