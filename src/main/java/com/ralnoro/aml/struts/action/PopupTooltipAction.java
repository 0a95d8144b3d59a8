/*
 * Fetches the data for a popup tooltip about one entity and forwards to "success". The entity is
 * chosen by which key parameter the request carries. Keys are tried in a fixed order: account,
 * customer, household, scenario, risk, transaction. The first non-blank key wins; its value is
 * parsed as a long and passed to the matching PopupTooltipService call, and "entityLevel" records
 * the kind chosen. Risk lookups return a list of risk factors plus a count, while every other kind
 * returns a single PopupTooltipContent.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.PopupTooltipContent;
import com.ralnoro.aml.service.PopupTooltipService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implements logic to support popup tooltips invocation and data retrieval.
 */
public class PopupTooltipAction extends Action{
	
	// ==========================================
	// Struts action implementation
	// ==========================================

	/**
	 * Determines the type of entity for which popup tooltip data is requested.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException
	{	
		HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
			
		ArrayList rf = new ArrayList(); //risk factors
		
		String acctKey = request.getParameter("acctKey");
		String custKey = request.getParameter("custKey");
		String hhKey = request.getParameter("hhKey");
		String scenarioKey = request.getParameter("scenarioKey");
		String riskKey = request.getParameter("riskKey");
		String taKey = request.getParameter("taKey");
		
		PopupTooltipService serv = (PopupTooltipService) services.get("PopupTooltipService");
		
		PopupTooltipContent popC = null;
		
		// A key that is present but only whitespace counts as absent. A non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		if ((acctKey!= null) && (acctKey.trim().length() > 0))
		{
			long key = Long.parseLong(acctKey);
			popC =  serv.getPopupAccountContent(key);
			request.setAttribute("entityLevel","account");			
		}
		else if (custKey !=null  && (custKey.trim().length() > 0))
		{
			long key = Long.parseLong(custKey);
			popC =  serv.getPopupCustomerContent(key);			
			request.setAttribute("entityLevel","customer");
			
		}
		else if (hhKey !=null  && (hhKey.trim().length() > 0))
		{
			long key = Long.parseLong(hhKey);
			popC =  serv.getPopupHouseholdContent(key);
			request.setAttribute("entityLevel","household");
		}
		else if (scenarioKey != null && ( scenarioKey.trim().length() > 0))
		{
			long key = Long.parseLong(scenarioKey);
			popC = serv.getPopupScenarioContent(key);
			request.setAttribute("entityLevel","scenario");
			
		} else if (riskKey != null  && (riskKey.trim().length() > 0))
		{
			long key = Long.parseLong(riskKey);
			rf = serv.getPopupRiskContent(key);
			// The count is stored as a string; for example, three risk factors give "3".
			String rfcount = Integer.valueOf(rf.size()).toString();
			request.setAttribute("rfcount",rfcount);
			request.setAttribute("entityLevel","risk");
			
		} else if (taKey != null  && (taKey.trim().length() > 0))
		{						
			long key = Long.parseLong(taKey);			
			popC = serv.getPopupTransactionContent(key);
			request.setAttribute("entityLevel","transaction");
			
		}
		
		// The test is riskKey != null, not which branch ran. So a blank riskKey sent alongside
		// another key sets "rf" to the still-empty list instead of setting "popC".
		if (riskKey != null)
			request.setAttribute("rf",rf);
			else
			request.setAttribute("popC", popC);
		
		return mapping.findForward("success");
		
	} // execute ends here	
}
