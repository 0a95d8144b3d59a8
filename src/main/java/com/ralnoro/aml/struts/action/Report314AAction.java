/*
 * Prepares the customer-list account search page. When the custList parameter decodes to a
 * non-empty string, accounts for those customers are looked up through the query service and the
 * "results" forward is chosen; otherwise the page is shown through "success" with no query run.
 * Both paths add the watch list names and the setupcase, riskassessments and cases flags taken
 * from the config properties.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.QueryService;
import com.ralnoro.aml.service.SearchService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The request parameters which are passed to this action are:
 * 
 * <p><b>custList</b><br>URL encoded list of customers
 * <p><b>contains</b><br>contains
 * 
 */
public class Report314AAction extends Action {

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ApplicationException {

		String custValList = request.getParameter("custList");
		
		String custList = "";
		if(custValList != null) {
			try {
				// The parameter is URL-decoded again as UTF-8. Every Java platform must support
				// UTF-8, so the catch should not run; if it did, custList would stay empty.
				custList = URLDecoder.decode(custValList, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// The contains value is passed to the query unchanged and may be null.
		String contains = request.getParameter("contains");
		
		HashMap services =
		(HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
			
		// Get Utility Service	
		QueryService qs = (QueryService) services.get("QueryService");
		
		// Get the search watch list service
		SearchService schServ = (SearchService) services.get("SearchService");
		
		// Get config properties
		Properties configProperties = (Properties) super.getServlet().getServletContext().getAttribute("sasaml.config");
		String setupcase = configProperties.getProperty("sasaml.query.setupcase");
		request.setAttribute("setupcase", setupcase);

		String target;
		// An absent parameter and one that decodes to an empty string both show the plain page.
		if( (custList == null) || (custList.length() == 0 ) ) {
			target = "success";

		} else {
			target = "results";
			
			ArrayList accts = qs.getAccountForCustomers(custList, contains);

		    // The count is the size of the returned list, stored as a string.
		    request.setAttribute("resultCount", String.valueOf(accts.size()));
			request.setAttribute("accts", accts);
			request.setAttribute("custList", custList);

		}
		
		// Add Watch List names
		ArrayList watchListNamesList = schServ.getWatchListNameList(false);
		// Watch list names are added on both paths, fetched with the false argument.
		request.setAttribute("watchListNames", watchListNamesList);
        
		// Get riskassessments flag
		String riskassessments =
			configProperties.getProperty("sasaml.riskassessments");				
		// Config flags are copied as they are, so a missing property puts null on the request.
		request.setAttribute("riskassessments", riskassessments);
		// Get cases flag
		String cases =
			configProperties.getProperty("sasaml.cases");				
		request.setAttribute("cases", cases);

		return mapping.findForward(target);
	}

}
