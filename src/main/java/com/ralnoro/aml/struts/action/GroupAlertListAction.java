/*
 * Builds one page of group alerts for the status in alertStatus (ACT, CLS or SUP, default ACT) and
 * sets the paging, sorting and display attributes the status page needs. Paging state lives in a
 * per-status ListNavigator kept in the session under "alngroup" plus the status, which
 * ForceCheckInAction also adjusts after a forced check-in. The start row comes from the request
 * parameter, or from the navigator when groupAction marks a return from check-out or activation,
 * and otherwise defaults to 1.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.util.ListNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action populates data for display for group alerts.
 * 
 */
public class GroupAlertListAction extends Action {
    
	public GroupAlertListAction(){
	}
	/**
	 * This method populates data for display for group alerts.
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return the forward for the alert status
	 * @throws ApplicationException
	 */
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {
		HttpSession session = request.getSession ();
		String currentUserId = (String)session.getAttribute("currentUserId");
		String username= (String)session.getAttribute("sasamlUser");
        HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
    	AlertQueryService alq = (AlertQueryService)services.get(("AlertQueryService"));
		
		String alertStatus = request.getParameter("alertStatus");
		if (alertStatus == null){
			alertStatus = "ACT";
		}

		String target = "failure";
		// For ACT the key is "alngroupACT", the same navigator ForceCheckInAction shrinks.
		String alnName = "alngroup" + alertStatus;
		ListNavigator aln = (ListNavigator) session.getAttribute(alnName);
		ListNavigator useraln = (ListNavigator) session.getAttribute("alnuser");

		// sortmap is the one for the status
		Map sortmap = null;
		
		// Each status has its own stored sort map, which is null when no navigator exists yet; any
		// other status is rejected.
		if ("ACT".equals(alertStatus)) {
			target = "activeGroupAlerts";
			if(aln != null){
				sortmap = aln.getGroupSortMap();
			}		
		}
		else if ("CLS".equals(alertStatus)) {
			target = "closedGroupAlerts";
			if(aln != null){
				sortmap = aln.getGroupClosedSortMap();
			}		
		}
		else if ("SUP".equals(alertStatus)) {
			target = "suppressedGroupAlerts";
			if(aln != null){
				sortmap = aln.getGroupSuppressedSortMap();
			}
		}
		else {
			throw new ApplicationException("Invalid alert status for group alerts.");
		}

		int rowsPerPage = 1;
		// A first visit creates the navigator and takes the page size from the user's "alnuser"
		// navigator; later visits keep the stored size.
		if (aln == null) {
			aln = new ListNavigator();
			session.setAttribute(alnName, aln);
			rowsPerPage = useraln.getRowsPerPage();
		}
		else {
			rowsPerPage = aln.getRowsPerPage();
		}
		
		ApplicationFormattingService afs = (ApplicationFormattingService)services.get("ApplicationFormattingService");
		String baseCurrencyCode = afs.getBaseCurrencyCode("BASE CURRENCY");
		session.setAttribute("baseCurrencyCode", baseCurrencyCode);
		
		Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
		String groupdetails = configProperties.getProperty("sasaml.groupdetails");
		// The risk meter type is derived from the configured sasaml.alerts.riskMeter value.
		request.setAttribute("riskMeterType", ApplicationConstants.getRiskScoreMeterType(configProperties.getProperty("sasaml.alerts.riskMeter")));

		int startRow = 0;
			// An explicit startRow parameter takes precedence and leaves the groupAction flag in
			// place.
			if (request.getParameter("startRow") != null) {
					startRow = Integer.parseInt(request.getParameter("startRow"));
			}
				
				//if this is returning from group alert detail checkout or activate then use the latest information
			else if(session.getAttribute("groupAction") != null &&   
			(session.getAttribute("groupAction").equals("co") || session.getAttribute("groupAction").equals("activate"))){
					
				// After a check-in or activate, the page is kept; if the last page emptied, the
				// action set the start to the new total and it moves back one page, e.g. start
				// 21 of 21 rows gives 20, 10 rows per page gives start 11.
				if(aln.getStartRow() > rowsPerPage){
					startRow = aln.getStartRow();
					if(startRow % rowsPerPage == 0){
						startRow = startRow - rowsPerPage + 1;
					}
				}
					else startRow = 1;
					    // The flag is removed so only the first list request after a check-out or
					    // activation keeps the page.
					    session.removeAttribute("groupAction");
					} else startRow = 1;
					aln.setStartRow(startRow);
					aln.setRowsPerPage(rowsPerPage);

			// Risk score descending is the default only when there is neither a sort column nor a
			// sort map for this status.
			if (aln.getSortColumn() == null && sortmap == null) {
					aln.setSortColumn("money_laundering_risk_score");
				}

			if (aln.getSortOrder() == null){
					aln.setSortOrder("DESC");
			}
			
			UserContent userContent = (UserContent)request.getSession().getAttribute("sasamlProfile");
			// The navigator is passed to getGroupAlerts, and the total and end rows are read from
			// it afterwards.
			ArrayList groupAlerts = alq.getGroupAlerts(username, aln, userContent, alertStatus);		
			userContent = null;
			
			int totalRows = aln.getTotalRows();		    
			int endRow = aln.getEndRow();
				
			// Arrow state follows the page position, e.g. start 1 with 8 rows at 10 per page
			// disables both, start 1 with 25 rows enables forward, and start 21 ending at row 25
			// of 25 enables backward.
			if (startRow == 1 && totalRows <= rowsPerPage) {
					request.setAttribute("arrowStatus","ALL_DISABLED");
			}
			else if (startRow == 1) {
					request.setAttribute("arrowStatus","FORWARD_ENABLED");
			}
			else if (endRow == totalRows) {
					request.setAttribute("arrowStatus","BACKWARD_ENABLED");
			}
			else {
					request.setAttribute("arrowStatus","ALL_ENABLED");
			}
				
			request.setAttribute("sortColumn",aln.getSortColumn());
			request.setAttribute("sortOrder",aln.getSortOrder());
			request.setAttribute("groupSortMap",aln.getGroupSortMap());

			request.setAttribute("rowsToDisplay", new Integer(aln.getEndRow()));
			request.setAttribute("totalRows",new Integer(totalRows));
			// With no rows the displayed start is 0 rather than 1.
			if (totalRows <= 0) {
					request.setAttribute("startRow", new Integer(0));
			} else {
					request.setAttribute("startRow", new Integer(startRow));
			}

			request.setAttribute("alertDetails",groupAlerts);
			session.setAttribute("groupdetails", groupdetails);
			session.setAttribute("sessionItemType", "alert");
			return mapping.findForward(target);
		    }
		}
