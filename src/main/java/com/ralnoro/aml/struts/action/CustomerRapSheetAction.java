package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.CustomerRapSheetService;
import com.ralnoro.aml.service.CustomerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CustomerRapSheetAction extends Action{
    
    /**
     * Fills request attributes for one customer's rap sheet and always forwards to "success".
     * Everything is keyed by the "custNum" parameter, except the household lookup.
     */
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws ApplicationException {
       
        String target = "success";
	 
		
        // Get the profile from the session context
        HttpSession session = request.getSession();
        UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
        // Load the config file that is used in the prefix for getting the drilldown URLs
        Properties configProperties = (Properties) this.getServlet().getServletContext().getAttribute("sasaml.config");
        String urlPrefix = configProperties.getProperty("sasaml.searchengine.prefix");
        // Config file to determine if cases drilldown is enabled.
        String cases = configProperties.getProperty("sasaml.cases");
        // Config file to determine if mailing address map is enabled.
        request.setAttribute("mailingMapEnabled",configProperties.getProperty("sasaml.addressMap.link").equalsIgnoreCase("enable") ? true : false);
        //put this in request context
        request.setAttribute("cases", cases);
        // if the context string exists, use it.
        if(urlPrefix != null && urlPrefix.length()>0) {
		request.setAttribute("urlPrefix", urlPrefix);
	} else {
		// An empty or missing prefix is stored as null, so the page needs only one test for it.
		request.setAttribute("urlPrefix", null);
	}
        
        // Get the services map
        HashMap services = (HashMap) this.getServlet().getServletContext().getAttribute("sasaml.properties");
        
        String custNum = request.getParameter("custNum");
        String custKey = request.getParameter("custKey");
        // Get a system reference for the CustomerRapSheetService object.
        CustomerRapSheetService crss = (CustomerRapSheetService) services.get("CustomerRapSheetService");
        // Get list of "other" customers and services with same household ID.
        ArrayList customerHouseholdParties = crss.getOtherCustomersInHousehold(custKey);
        request.setAttribute("customerHouseholdParties", customerHouseholdParties);
       
        
        
        // Get list of SAR IDs, Alert key IDs, and date due for a valid party.
        ArrayList customerSars = crss.getSARs(custNum, "PTY");
        request.setAttribute("customerSars", customerSars);
        
        // Get list of cases this customer is associated with.
        if (cases != null && cases.equals("enable")) {
            // Cases load only when "sasaml.cases" is exactly "enable", matched with case. The
            // mailing map flag ignores case.
            ArrayList customerCases = crss.getCases(custNum);
            request.setAttribute("customerCases", customerCases);
        }
        // Comments and attachments are looked up by customer number with entity type "PTY", the
        // same type the SAR lookup uses.
        String entityID     = custNum;
        String entityType   = "PTY";
        
        // Get comments for this customer.
        CustomerService customerService = (CustomerService) services.get("CustomerService");
        ArrayList customerComments = customerService.getComments(entityID, entityType, userContent);        
        // The counts are stored as strings, not numbers.
        request.setAttribute("commentCount", String.valueOf(customerComments.size()));
        request.setAttribute("customerComments", customerComments);
        
        // Get documents and document count
        ArrayList customerDocuments = crss.getAttachments(entityID, entityType);
        request.setAttribute("documentCount", String.valueOf(customerDocuments.size()));
        request.setAttribute("customerDocuments", customerDocuments);

        CustomerService custServ = (CustomerService) services.get("CustomerService");
        // Get demographics for this customer.
        CustomerContent custC = custServ.getCurrentCustomerContent(custNum);
	request.setAttribute ("custC", custC);
        
        // Get list of all alerts for this customer.
        ArrayList alerts = crss.getCustomerAlertsList("PTY", custNum);
        request.setAttribute("alerts", alerts);
        
        // Build a list of the customer accounts
        ArrayList customerAccountsList = crss.getCustomerAccountsList(custNum, userContent);
        request.setAttribute("customerAccountsList", customerAccountsList);
        
        return mapping.findForward(target);
        
    } 
}
// end of class
