/*
 * Answers whether a customer, given by the customerNum request parameter, has any active cases. It
 * writes "hasCase=true;" or "hasCase=false;" straight to the response as text with a no-cache
 * header.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.CaseService;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action queries for existing cases involving an individual
 * 
 */
public class GetSuspectCaseAction extends Action {
	
	Logger logger = Logger.getLogger(FundsTrackerAction.class);

	/**
	 * This method queries for existing cases involving an individual
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return the success forward
	 * @throws ApplicationException
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
HttpServletResponse response)
			throws ApplicationException {
        HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
	    CaseService caseServ = (CaseService) services.get("CaseService");
	    String custnum = request.getParameter("customerNum");
	    int caseCount = caseServ.getActiveCasesCountForCustomer(custnum);
	    response.setContentType("text/html");
		// The no-cache header asks clients not to reuse an earlier answer.
		response.setHeader("Cache-Control", "no-cache");
	    try {
	    	// Any positive count means a case exists; zero gives false.
	    	if (caseCount > 0) {
	    		response.getWriter().write("hasCase=true;");
	    	}
	    	else {
	    		response.getWriter().write("hasCase=false;");
	    	}
	    }
	    catch (IOException e) {	
	    	// A write failure is only printed; the action still returns the success forward.
	    	e.printStackTrace();
	    }
	    return mapping.findForward("success");
	}

}
