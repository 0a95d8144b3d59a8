/*
 * Puts one entity's alert lists into request attributes for the alerts view and returns the
 * forward named after the entity type. Account, customer and associate numbers are tried in that
 * order, and only the first non-blank one is used. A household number is handled afterwards on its
 * own, so when present it overwrites the alerts attribute and the target. Services come from a map
 * of service objects keyed by name and stored on the servlet context. When no usable parameter is
 * given, the forward stays success.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.content.HouseholdContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.service.AccountService;
import com.ralnoro.aml.service.AssociateService;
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
 * This class returns a listing of alert details based
 * upon the account, customer, associate or household selected in the UI.
 * 
 */
public class EntityAlertsAction extends Action {

	@Override
	public ActionForward execute(
								ActionMapping mapping,
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response)
	throws ApplicationException
	{
		String target = "success";
		
		// Raw map of service objects keyed by name; each branch casts the entry it needs.
		HashMap services = (HashMap)(super.getServlet().getServletContext().getAttribute("sasaml.properties"));
		
		String acctNum = request.getParameter("acctNum");
		String custNum = request.getParameter("custNum");
		String assocNum = request.getParameter("assocNum");
		String hhNum = request.getParameter("hhNum");
		
		String allAccts = request.getParameter("allAccts");
		String allCustomers = request.getParameter("allCustomers");
		
		int difference = 0;
	
		if (acctNum != null && acctNum.trim().length() > 0)
		{
			AccountService acctServ = (AccountService) services.get("AccountService");
			
			AccountContent acctC = acctServ.getCurrentAccountContent(acctNum);
			request.setAttribute("acctC", acctC);

			ArrayList alerts;
			// allAccts takes precedence over allCustomers, and only the presence of the parameter
			// is tested, so any value, even an empty one, switches the alert set.
			if (allAccts != null)
				alerts = new ArrayList(acctServ.getAllAccountAlerts(acctNum));
			else if (allCustomers != null)
				alerts = new ArrayList(acctServ.getAllCustomerAlerts(acctNum));
			else
				alerts = new ArrayList(acctServ.getAccountAlerts(acctNum));
			request.setAttribute("alerts", alerts);
			
			ArrayList custLinks = acctServ.getAccountCustomersWithAlerts(acctNum);
			ArrayList hhLinks = acctServ.getAccountHouseholdsWithAlerts(acctNum);
			
			int custLength = new Integer(custLinks.size());
			int hhLength = new Integer(hhLinks.size());
			
			// When both lists are non-empty but differ in size, the shorter one gets placeholder
			// entries until the sizes match. For example, 3 customers and 1 household give a
			// difference of 2, so two household placeholders are added. If either list is empty,
			// no padding happens.
			if(hhLength != custLength)
			{					
				// determine which is greater and add blank records
				if(custLength != 0 && hhLength !=0)
				{				
					difference = Math.abs(custLength - hhLength);
					if(custLength > hhLength)
					{
						for(int ii = 0; ii < difference; ii++)
						{
							hhLinks.add(new HouseholdListContent("-Z", "-Z", ""));
						}
					}
					else
					{
						for(int ii = 0; ii < difference; ii++)
						{
							custLinks.add(new CustomerListContent("-Z", "-Z", "", ""));
						}
					}
				}
			}
			
			request.setAttribute("custLinks", custLinks);
			request.setAttribute("hhLinks", hhLinks);
			target = "account";
			
		} // acctNum is valid

		else if (custNum != null && custNum.trim().length() > 0)
		{
			CustomerService custServ = (CustomerService) services.get("CustomerService");
			
			CustomerContent custC = custServ.getCurrentCustomerContent(custNum);
			request.setAttribute("custC", custC);
	
			// Customer alerts are copied into a new list, while the related alerts for all
			// accounts are stored as returned.
			ArrayList alerts = new ArrayList(custServ.getCustomerAlerts(custNum));
			ArrayList relatedAlerts = custServ.getCustomerAlertsForAllAccts(custNum);
			request.setAttribute("alerts", alerts);
			request.setAttribute("relatedAlerts", relatedAlerts);
			
			ArrayList hhLinks = custServ.getCustomerHouseholdsWithAlerts(custNum);
			request.setAttribute("hhLinks", hhLinks);

		target = "customer";
		} // begin cust
		
		else if (assocNum != null && assocNum.trim().length() > 0)
		{
			AssociateService assocServ = (AssociateService) services.get("AssociateService");
			
			AssociateContent assocC = assocServ.getCurrentAssociateContent(assocNum);
			request.setAttribute("assocC", assocC);
			ArrayList alerts = assocServ.getAssociateAlerts(assocNum);
			request.setAttribute("alerts", alerts);
			target = "associate";
		} // assocNum is valid
		
		// Not part of the else-if chain above: a household number is processed even after an
		// account, customer or associate branch ran, and it replaces their alerts attribute and
		// target.
		if (hhNum != null && hhNum.trim().length() > 0)
		{
			HouseholdService hhServ = (HouseholdService) services.get("HouseholdService");
			
			HouseholdContent hc = hhServ.getCurrentHouseholdContent(hhNum);
			request.setAttribute("hc", hc);
	
			ArrayList alerts = new ArrayList(hhServ.getHouseholdAlerts(hhNum));
			ArrayList relatedCustomerAlerts = hhServ.getCustomerAlertsForHousehold(hhNum);
			ArrayList relatedAccountAlerts = new ArrayList(hhServ.getHouseholdAlertsForAllAccounts(hhNum));
			request.setAttribute("alerts", alerts);			
			request.setAttribute("relatedCustomerAlerts", relatedCustomerAlerts);			
	
			request.setAttribute("relatedAccountAlerts", relatedAccountAlerts);			
			target = "household";
		} // hhNum is valid
			
		// The forward is success, account, customer, associate or household, whichever was set
		// last.
		return (mapping.findForward(target));
	}
}
