/*
 * Builds the case listing for one account, customer or household. The first non-blank number among
 * acctNum, custNum and hhNum picks the entity. Its current content is loaded from the matching
 * entity service and stored in the request. CaseService.getEntityCases is then called with the
 * number and the type code ACC, PTY or HHD, and the resulting list and the type code are also
 * stored in the request. With no usable number, the action still forwards to "success" with none
 * of these attributes set.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.HouseholdContent;
import com.ralnoro.aml.service.AccountService;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.CustomerService;
import com.ralnoro.aml.service.HouseholdService;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class returns a listing of case details based
 * upon the EntityID selected in the UI.
 * 
 */
public class EntityCasesAction extends Action {

	@Override
	public ActionForward execute(
								ActionMapping mapping,
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response)
		throws ApplicationException
	{
		String target = "success";
		
		HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
		// Fetched before the branch, so it is looked up even when no entity number is sent.
		CaseService caseServ = (CaseService) services.get("CaseService");
		
		String acctNum = request.getParameter("acctNum");
		String custNum = request.getParameter("custNum");
		String hhNum = request.getParameter("hhNum");
		ArrayList entityCases = new ArrayList();
	
		// Trimming makes a whitespace-only value such as "  " count as absent, so the next
		// parameter is tried.
		if (acctNum != null && acctNum.trim().length() > 0)
		{
			AccountService acctServ = (AccountService) services.get("AccountService");
			AccountContent acctC = acctServ.getCurrentAccountContent(acctNum);
			// Each entity type stores its content under its own attribute name: acctC, custC or
			// hc.
			request.setAttribute("acctC", acctC);
			entityCases = caseServ.getEntityCases(acctNum,"ACC");
			request.setAttribute("entityCases", entityCases);
			request.setAttribute("entityType","ACC");
		} // acctNum is valid
		else if (custNum != null && custNum.trim().length() > 0)
		{
			CustomerService custServ = (CustomerService) services.get("CustomerService");
			CustomerContent custC = custServ.getCurrentCustomerContent(custNum);
			request.setAttribute("custC", custC);
			entityCases = caseServ.getEntityCases(custNum,"PTY");
			request.setAttribute("entityCases", entityCases);
			request.setAttribute("entityType", "PTY");
		} // custNum is valid
		else if (hhNum != null && hhNum.trim().length() > 0)
		{
			HouseholdService hhServ = (HouseholdService) services.get("HouseholdService");
			HouseholdContent hc = hhServ.getCurrentHouseholdContent(hhNum);
			request.setAttribute("hc", hc);
			entityCases = caseServ.getEntityCases(hhNum,"HHD");
			request.setAttribute("entityCases", entityCases);
			request.setAttribute("entityType", "HHD");
		} // hhNum is valid
			
		return (mapping.findForward(target));
	}
}
