/*
 * Struts action that reads an alert id, trigger and export parameter from the request, asks the
 * alert service for that alert's transaction content, and stores the parameters, result-set
 * statistics and content as request attributes before forwarding to the mapping's "success" view.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertContent;
import com.ralnoro.aml.service.AlertService;
import com.ralnoro.aml.service.util.ServiceLocator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AlertTransactionsAction extends Action
{
  public ActionForward execute
   ( ActionMapping mapping,			
     ActionForm form,			
     HttpServletRequest request,		
     HttpServletResponse response ) throws ApplicationException
  { 
	String target = "success";
	  
	// Get handle for AlertService
	AlertService alertServ = ServiceLocator.getAlertService();
	  
	// Read input parameters from request
	String alertId = request.getParameter("alertId");
	// A parameter missing from the request arrives as null and is passed to the service unchanged.
	String trigger = request.getParameter("trigger");
	String export = request.getParameter("export");
	  
	// Fetch all transaction information specific to requested alert type from database
	AlertContent ac = alertServ.getAlertContent(alertId, trigger, export);
	  
	// Save information to screen output variable 
	request.setAttribute("alertId", alertId);
	request.setAttribute("trigger", trigger);
	// The content is dereferenced here, so the service must return a non-null AlertContent.
	request.setAttribute("statList", ac.getResultSetStats());
	request.setAttribute("ac", ac);

	return mapping.findForward(target); 
  }
}
