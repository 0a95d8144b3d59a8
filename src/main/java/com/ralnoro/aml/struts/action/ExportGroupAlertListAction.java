package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.util.ListNavigator;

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

/**
 * This class will process a request for user worklists of group alerts.
 * @see ActionForward 
 */
public class ExportGroupAlertListAction extends Action {
    /**
     * Serves the export of a group-alert worklist. It borrows the session navigator, widens its
     * page to the configured maximum for one query, and then puts its paging back.
     */
    public ActionForward execute(ActionMapping mapping,
    			     ActionForm form,
    			     HttpServletRequest request,
    			     HttpServletResponse response) throws ApplicationException {

		// Get the session
		HttpSession session = request.getSession();
		
		// Get the userId
		String username = (String)session.getAttribute("sasamlUser");		
		
		// Get the services from the servlet context
	    HashMap services =
	             (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
	    AlertQueryService alq = (AlertQueryService)services.get("AlertQueryService");

	    // Determine what type of worklist we are viewing group alerts for.
	    String  alertStatus = request.getParameter("alertStatus");	    
	    // A request without alertStatus is treated as the active worklist.
	    if(alertStatus == null) {
	     alertStatus = "ACT";
	    } 

	    String alnName;
	    String target = "failure";
	    if("ACT".equals(alertStatus)) {
	    	target = "activeGroupAlerts";
	    }
	    else if("CLS".equals(alertStatus)) {
	    	target = "closedGroupAlerts";
	    }
	    else if("SUP".equals(alertStatus)) {
	    	target = "suppressedGroupAlerts";
	    }
	    else {
    		// Any status other than ACT, CLS or SUP stops here, before any session state is read
    		// or written.
    		throw new ApplicationException("Invalid alert status for group alerts.");	    	
	    }
	    
	    // Each status keeps its own navigator in the session, for example "alngroupACT" or
	    // "alngroupCLS", so sorting on one worklist does not affect another.
	    alnName = "alngroup" + alertStatus;
	    
	    // If we have a session alertSearchNavigator order or map exists, grab it.
	    ListNavigator aln = (ListNavigator) session.getAttribute(alnName);
	
	    // Otherwise, use the default values.
	    if(aln == null) {
	      aln = new ListNavigator();
	      // The new navigator is stored at once, so the sort defaults set below persist for later
	      // requests on the same worklist.
	      session.setAttribute(alnName, aln);
	    }

	    // Get the default currency information from the system
	    ApplicationFormattingService afs =
	             (ApplicationFormattingService)services.get("ApplicationFormattingService");
	    String baseCurrencyCode = afs.getBaseCurrencyCode("BASE CURRENCY");
	    // The base currency is kept in the session, not the request, so it stays available after
	    // this forward.
	    session.setAttribute("baseCurrencyCode", baseCurrencyCode);
	    
	    //get values from properties file
		Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
		
		// Get the export settings and group details from the properties file
		String exportRows = configProperties.getProperty("sasaml.alerts.export.maxrows");
		String groupdetails = configProperties.getProperty("sasaml.groupdetails");
		String delimiter = configProperties.getProperty("sasaml.export.delimiter");
		request.setAttribute("exFileType", configProperties.getProperty("sasaml.export.filetype"));
		
		//changing alert list navigator values, then resetting to original values
		int previousRowsPerPage = aln.getRowsPerPage();
		int previousStartRow = aln.getStartRow();
		// A missing or non-numeric maxrows setting throws NumberFormatException before the
		// navigator is changed.
		int rowsPerPage = Integer.parseInt(exportRows);
		int startRow = 1;
		
		// The export always starts at row 1, with a page size equal to the configured maximum,
		// whatever page the user is viewing.
		aln.setStartRow(startRow);
		aln.setRowsPerPage(rowsPerPage);
		// These sort defaults are not undone below, so they stay on the session navigator for
		// later requests.
		if(aln.getSortColumn() == null) {
			aln.setSortColumn("money_laundering_risk_score");
		}
	    if (aln.getSortOrder() == null) {
	    	aln.setSortOrder("DESC");
	    }
	    
	    // Get the content from the session
	    UserContent userContent =
		    (UserContent)request.getSession().getAttribute("sasamlProfile");
	
	    // Get the content for this request
	    ArrayList groupAlerts = alq.getGroupAlerts(username, aln, userContent, alertStatus);
	    
	    // Strip the export delimiter from the alert threshold values
	    for(int i=0; i<groupAlerts.size();i++)
	    {
	    	AlertListContent alc = new AlertListContent();
	    	alc = (AlertListContent) groupAlerts.get(i);
		    String alrtthreshol = alc.getAlertThreshold();
		    // Every occurrence of the export delimiter is removed so a threshold value cannot
		    // split its field in the exported file.
		    alrtthreshol = alrtthreshol.replace(delimiter, "");
		    alc.setAlertThreshold(alrtthreshol);
		    groupAlerts.set(i, alc);
	    }
	    
    	// Only the start row and page size are put back. The on-screen paging is unchanged, but
    	// any sort default set above remains.
    	aln.setStartRow(previousStartRow);
		aln.setRowsPerPage(previousRowsPerPage);
		
		// Determine what all the row variables are now that we have looked at this page
		// regardless of whether it was a forward or backward look.
		userContent = null; // Hint to the garbage collector
	    int totalRows = aln.getTotalRows();
	    aln.getEndRow();
	    
	    // Set the sort order and sort map
	    request.setAttribute("sortColumn", aln.getSortColumn().trim());
	    request.setAttribute("sortOrder", aln.getSortOrder().trim());
	    request.setAttribute("groupSortMap", aln.getGroupSortMap());
	
	    // Set the variables to indicate the row we are to start on
	    // and the total number of rows.
	    request.setAttribute("rowsToDisplay", new Integer(aln.getEndRow()));
	    request.setAttribute("totalRows", new Integer(totalRows));
	    // This is the local start row of 1 used for the export, not the user's restored start row.
	    request.setAttribute("startRow", new Integer(startRow));
	    
	    // Set the alerts as the request attribute
	    request.setAttribute("alertDetails", groupAlerts);
	    
	    // The group details setting goes into the session, while the delimiter goes only into this
	    // request.
	    session.setAttribute("groupdetails", groupdetails);
	    request.setAttribute("delimiter", delimiter);
	    
	    // forward control to the default instance
	    return mapping.findForward(target);   	
    }
}
