/*
 * Builds the alert search results page. A paging navigator is kept in the session under "alnquery"
 * and reused across requests, so sort and page position carry over until a request sends
 * newQuery=Y. Each request first updates that navigator's sort column, order and page from the
 * request parameters. It then runs one query chosen by the form's query type, with the navigator
 * passed into the service call. After that it writes an HTML-escaped summary of the criteria, the
 * arrow status and the paging attributes to the request, and forwards to "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.QueryService;
import com.ralnoro.aml.struts.form.QueryForm;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Queries for alerts that meet the specified criteria.
 * 
 * <p>The search results, a text describing the query and the paging
 * state are posted to the request and the success forward is returned.
 * 
 * <p>The results will either be an all alerts query, an account, a
 * customer, a group or a user specific search.
 * 
 */
public class QueryResultAction extends Action {

	/**
	 * Method execute
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 *  
	 * @throws com.ralnoro.aml.ApplicationException
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ApplicationException {

		// There is no other forward, so every outcome, including an empty result, goes to
		// "success".
		String target = "success";
		HashMap services =
			(HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		
		// Add the currency code to the request
		ApplicationFormattingService formatter = (ApplicationFormattingService) services.get("ApplicationFormattingService");
		// The base currency code is put on the request before any branch runs, so every result
		// page has it.
		String baseCurrencyCode =  formatter.getBaseCurrencyCode("BASE CURRENCY");
		request.setAttribute("baseCurrencyCode", baseCurrencyCode);

		QueryService qs = (QueryService) services.get("QueryService");
		AlertQueryService alq = (AlertQueryService) services.get("AlertQueryService");

		QueryForm qf = (QueryForm) form;
		ListNavigator aln = null;
		
		HttpSession session = request.getSession(); 
		// Read up front but used only by the "user" branch, which passes it to the alert service
		// together with the target user.
		String currentUserId = (String)session.getAttribute("currentUserId");
		// Set from the session only when a fresh navigator is built below; when the session
		// navigator is reused it keeps 0 for the arrow-status check near the end.
		int rowsPerPage = 0;
		
		/* Reuse the navigator stored as 'alnquery' unless a new query is requested */				
		if ( !"Y".equals( request.getParameter("newQuery")) ) {
			// Any value of newQuery other than "Y", including an absent parameter, reuses the
			// stored navigator. "Y" leaves aln null so the next block replaces it.
			aln = (ListNavigator) session.getAttribute("alnquery");
		}		
			
		if (aln == null) {
			aln = new ListNavigator(); 
			// The navigator goes into the session before it is configured; the setters below
			// change the same object the session holds.
			session.setAttribute("alnquery", aln);				
			
		    rowsPerPage = ((Integer)session.getAttribute("rowsPerPage")).intValue();					
			
			int startRow = 0;
			if(request.getParameter("startRow")!=null)			
			{
				// The start row is 1-based. A non-numeric value makes Integer.parseInt throw
				// NumberFormatException.
				startRow =  Integer.parseInt( request.getParameter("startRow"));
			}
			else
			{
				startRow = 1;
			}
			
			aln.setStartRow(startRow);
			aln.setRowsPerPage(rowsPerPage);
			
		    // A new query starts sorted by risk score, highest first.
		    aln.setSortColumn("money_laundering_risk_score");
		    aln.setSortOrder("DESC");		
			
		} else {
			/* Gets the sort parameters and sets in the ListNavigator*/
			String sortBy = request.getParameter("sortBy"); 	
			// The old column and order are captured first, because they decide below whether a
			// click toggles the order.
			String prevSortBy =  aln.getSortColumn();
			String currSortOrder =  aln.getSortOrder();
			
			// A sort column is applied only when it is non-blank and its trimmed form passes
			// isColumnName; anything else leaves the current sort unchanged.
			if( sortBy !=null && sortBy.length() != 0 && isColumnName(sortBy.trim()) ){
				
				// Clicking the current column flips the order: "ASC" becomes "DESC", and any other
				// value becomes "ASC". A different column keeps the existing order.
				if( sortBy.equals(prevSortBy) ) { 
				
			  		if ( currSortOrder.equals( "ASC" ) )
			  		{
		   				aln.setSortOrder("DESC");
			  		}
			  		else
			  		{
			  			aln.setSortOrder("ASC");	
			  		}
		   		} 
		  		
				aln.setSortColumn(sortBy);
				// Any accepted sort change returns to the first page.
				aln.setStartRow(1);
			} 
			
			/* Handle the navigation form */
			String direction = request.getParameter("direction");
			if (direction != null && (direction.length() != 0)) {
		     			  
			  	// handle invalid navigator types
			  	if ((!direction.equals("NAVIGATE_NEXT")) &&
				  (!direction.equals("NAVIGATE_PREVIOUS")) &&
				  (!direction.equals("NAVIGATE_FIRST")) &&
				  (!direction.equals("NAVIGATE_LAST"))) {
			   		// Unknown direction values become NAVIGATE_SAME instead of being handed to the
			   		// navigator as they are.
			   		direction = "NAVIGATE_SAME";
			  	}
			  
				// Navigation runs after the sort step, so a request carrying both re-sorts, resets
				// to row 1 and then moves from there.
				aln.navigate(direction);			
			}
		}
		
		// Create the query text
			
		StringBuffer qtsb = new StringBuffer();
		// needComma is threaded through every append call. Each call returns whether the next
		// labelled entry needs a ", " prefix.
		boolean needComma = false;
		       
		// Search by Account
		if ("account".equals(qf.getQueryType())) {

			// resultCount is read from aln right after the call, so it reflects whatever total the
			// navigator holds once the service returns.
			ArrayList qr = qs.aQueryAlerts(aln,
			qf.getAcctNum(),
			qf.getAcctName(),
			qf.getPrimaryLastName(),
			qf.getPrimaryFirstName(),
			qf.getPrimaryMiddleName(),
			qf.getSecondaryLastName(),
			qf.getSecondaryFirstName(),
			qf.getSecondaryMiddleName(),
			qf.getType(),
			qf.getStatus(),
			qf.getRiskLow(),
			qf.getRiskHigh(),
			qf.getStartDate(),
			qf.getEndDate() );
			
			request.setAttribute("resultCount", String.valueOf(aln.getTotalRows()));
			request.setAttribute("queryResults", qr);

			// Create the query text
			needComma = appendToQueryText("", "Account Alerts", needComma, qtsb);
			// The heading was written with an empty label as " Account Alerts<br>", which returned
			// false, so this first criterion gets no leading comma.
			needComma = appendToQueryText("Account Number", qf.getAcctNum(), needComma, qtsb);
			needComma = appendToQueryText("Name", qf.getAcctName(), needComma, qtsb);
			// The three names are joined with spaces. If all three are empty, the value is only
			// spaces, trims to nothing and is skipped.
			needComma = appendToQueryText("Primary Owner", qf.getPrimaryFirstName()+" "+qf.getPrimaryMiddleName()+" "+qf.getPrimaryLastName(), needComma, qtsb);
			needComma = appendToQueryText("Secondary Owner", qf.getSecondaryFirstName()+" "+qf.getSecondaryMiddleName()+" "+qf.getSecondaryLastName(), needComma, qtsb);
			needComma = appendToQueryText("Category", qf.getType(), needComma, qtsb);
			// The raw status code is shown through the formatter's "ALERT STATUS" lookup rather
			// than as typed.
			needComma = appendToQueryText("Alert Status", formatter.getFormattedValue("ALERT STATUS", qf.getStatus()), needComma, qtsb);
			// The value always contains " - ", so it is never blank and is always appended, for
			// example "Risk Ranking: 10 - 90".
			needComma = appendToQueryText("Risk Ranking", qf.getRiskLow()+" - "+qf.getRiskHigh(), needComma, qtsb);
			appendDateRangeToQueryText(qf, qtsb, needComma);
			
		// Search by Customer	
		} else if ("customer".equals(qf.getQueryType())) {

			ArrayList qr = qs.cQueryAlerts(aln,
			qf.getCustNum(),
			qf.getCustName(),
			qf.getType(),
			qf.getStatus(),
			qf.getRiskLow(),
			qf.getRiskHigh(),
			qf.getStartDate(),
			qf.getEndDate()	);

			request.setAttribute("resultCount", String.valueOf(aln.getTotalRows()));
			request.setAttribute("queryResults", qr);

			// Create the query text
			needComma = appendToQueryText("", "Customer Alerts", needComma, qtsb);
			needComma = appendToQueryText("Customer Number", qf.getCustNum(), needComma, qtsb);
			needComma = appendToQueryText("Customer Name", qf.getCustName(), needComma, qtsb);
			needComma = appendToQueryText("Category", qf.getType(), needComma, qtsb);
			needComma = appendToQueryText("Alert Status", formatter.getFormattedValue("ALERT STATUS", qf.getStatus()), needComma, qtsb);
			needComma = appendToQueryText("Risk Ranking", qf.getRiskLow()+" - "+qf.getRiskHigh(), needComma, qtsb);
			appendDateRangeToQueryText(qf, qtsb, needComma);

		} else if ("group".equals(qf.getQueryType())) {

			// The group comes from a request parameter, not from the form. It is copied into the
			// form and the request so the page can show it again.
			String groupName = request.getParameter("groupName");
			qf.setGroupName(groupName);
			request.setAttribute("groupName", groupName);			
			ArrayList qr = alq.getGroupAlerts(groupName, aln);
			
			request.setAttribute("resultCount", String.valueOf(aln.getTotalRows()));
			request.setAttribute("queryResults", qr);
			
			// Create the query text
			needComma = appendToQueryText("Category", qf.getType(), needComma, qtsb);
			needComma = appendToQueryText("Alert Status", formatter.getFormattedValue("ALERT STATUS", qf.getStatus()), needComma, qtsb);
			needComma = appendToQueryText("Risk Ranking", qf.getRiskLow()+" - "+qf.getRiskHigh(), needComma, qtsb);
			appendDateRangeToQueryText(qf, qtsb, needComma);			
		
		} else if ("user".equals(qf.getQueryType())) {

			String userLongId = request.getParameter("userLongId");

			qf.setUserLongId(userLongId);
			request.setAttribute("userLongId", userLongId);
						    				
			// Get the user's alerts
			session = request.getSession();
			
			// Both the session user and the requested user are passed, with the shared navigator
			// for paging.
			ArrayList qr = alq.getUserAlerts(currentUserId, userLongId,aln );
			request.setAttribute("resultCount", String.valueOf(aln.getTotalRows()));
			request.setAttribute("queryResults", qr);

			// Create the query text
			needComma = appendToQueryText("Category", qf.getType(), needComma, qtsb);
			needComma = appendToQueryText("Alert Status", formatter.getFormattedValue("ALERT STATUS", qf.getStatus()), needComma, qtsb);
			needComma = appendToQueryText("Risk Ranking", qf.getRiskLow()+" - "+qf.getRiskHigh(), needComma, qtsb);
			appendDateRangeToQueryText(qf, qtsb, needComma);
						
		// Search all alert subjects
		} else {
	
			// This branch handles every other query type, including a null one.
			ArrayList qr = qs.queryAlerts(aln, 
				qf.getEntityLevels(),
				qf.getType(),
				qf.getStatus(),
				qf.getRiskLow(),
				qf.getRiskHigh(),
				qf.getStartDate(),
				qf.getEndDate()
				);
		
			request.setAttribute("resultCount", String.valueOf(aln.getTotalRows()));
			request.setAttribute("queryResults", qr);

			// Create the query text
			needComma = appendToQueryText("", "All Alert Subjects", needComma, qtsb);
			needComma = appendToQueryText("Category", qf.getType(), needComma, qtsb);
			needComma = appendToQueryText("Alert Status", formatter.getFormattedValue("ALERT STATUS", qf.getStatus()), needComma, qtsb);
			needComma = appendToQueryText("Risk Ranking", qf.getRiskLow()+" - "+qf.getRiskHigh(), needComma, qtsb);
			appendDateRangeToQueryText(qf, qtsb, needComma);
		}
		
		// The summary is an HTML fragment in which every label and value has been escaped.
		request.setAttribute("queryText", qtsb.toString());
		
		// Determine the arrow status.
	    int startRow = aln.getStartRow();
	    int totalRows = aln.getTotalRows();
	    int endRow = aln.getEndRow();

	    // Example with 20 rows per page: start 1 and 15 total gives ALL_DISABLED; start 1 and 50
	    // total gives FORWARD_ENABLED; rows 41-50 of 50 gives BACKWARD_ENABLED; rows 21-40 of 50
	    // gives ALL_ENABLED.
	    if ((startRow == 1) && (totalRows <= rowsPerPage)) {
	      // Has no next or prev pages
	      request.setAttribute("arrowStatus", "ALL_DISABLED");
	    } else if ((startRow == 1)) {
	      // Can go forward, can't go back
		  request.setAttribute("arrowStatus", "FORWARD_ENABLED");
	    } else if (endRow == totalRows) {	
	    	// Can't go forward, can go back
		  request.setAttribute("arrowStatus", "BACKWARD_ENABLED");
	    } else {
	      // Can go forward and backward
		  request.setAttribute("arrowStatus", "ALL_ENABLED");		
	    }	
	    
	    request.setAttribute("sortColumn", aln.getSortColumn().trim());
	    request.setAttribute("sortOrder",  aln.getSortOrder().trim());
	    request.setAttribute("rowsDisplay", new Integer(aln.getEndRow()));
	    request.setAttribute("totalRows", new Integer(totalRows));
	    // With no rows the page is given 0 as the start row rather than the navigator's value.
	    if (totalRows <= 0) {
	      request.setAttribute("startRow", new Integer(0));
	    } else {
	      request.setAttribute("startRow", new Integer(startRow));
  	    }	        
	    
	    request.setAttribute("rowsToDisplay", new Integer(endRow));	        

 		return mapping.findForward(target);
	}

	/**
	 * Accepts letters, digits (as judged by Character), '_' and '.'; an empty name is rejected.
	 * For example, "risk_score" and "a.b" pass, while "score desc" fails on the space.
	 */
	private boolean isColumnName(String name) {
		if (name.length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Appends nothing when both dates are blank. A missing end becomes "Earliest" or "Now", so
	 * start set and end empty gives "Alert Date: Between <start> and Now". Both dates are escaped.
	 */
	private void appendDateRangeToQueryText(QueryForm qf, StringBuffer qtsb, boolean needComma) {
		String sDate = qf.getStartDate();
		String eDate = qf.getEndDate();
		if((sDate != null && sDate.length() > 0) ||
			(eDate != null && eDate.length() > 0) )
		{
			if(sDate==null || sDate.length()==0)
			{
				sDate = "Earliest";
			}
			if(eDate==null || eDate.length()==0)
			{
				eDate = "Now";
			}
			qtsb.append(
				(needComma ? ", " : "") + 
				"Alert Date: Between " + StringUtil.getXmlEncode(sDate) + " and " + StringUtil.getXmlEncode(eDate));
		}
	}
	
	/**
	 * A null or whitespace-only value is skipped and needComma is returned unchanged. With a blank
	 * label the value is written as a heading followed by <br>, and false is returned. Otherwise
	 * it writes "label: value", with ", " first when needed, and returns true.
	 */
	private boolean appendToQueryText(String label, String value, boolean needComma, StringBuffer sb) {
		
		if (	(value != null) && 
				(value.length() > 0) && 
				(value.trim().length() > 0)	) {

			if ((label == null) || (label.trim().length() == 0)) {
				sb.append(" " + StringUtil.getXmlEncode(value)+ "<br>" );
				return false;
			} else {
				sb.append(
					(needComma ? ", " : "") + 
					StringUtil.getXmlEncode(label) + 
					": " + 
					StringUtil.getXmlEncode(value));
				return true;
			}

		}
		return needComma;
	}
}
