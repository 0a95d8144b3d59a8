package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.QueryService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implements logic to support query builder screen.
 */
public class QueryAction extends Action{
	
	// ==========================================
	// Struts action implementation
	// ==========================================
	
	/**
	 * Handler called by Struts.
	 */
	public ActionForward execute(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response)
	throws ApplicationException
	{
		// Every request forwards to "success"; no other target is chosen here.
		String target = "success";
		HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		// Services come from the shared map in the servlet context; a missing map or entry fails
		// with NullPointerException on first use.
		QueryService qs = (QueryService) services.get("QueryService");
		
		// Get and set status attributes
		ArrayList status = qs.getAlertValues("status");
		request.setAttribute("status", status);
		
		// Get and set type attributes
		ArrayList types = qs.getAlertValues("type");
		// The lookup key is "type" but the attribute is published as "types", so pages must use
		// the plural name.
		request.setAttribute("types", types);
		
		// Get and set risk attributes
		ArrayList risk = qs.getAlertValues("risk");
		request.setAttribute("risk", risk);
		
		return mapping.findForward(target);
	}
}
