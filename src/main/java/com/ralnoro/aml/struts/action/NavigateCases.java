package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.CaseFilterContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.util.AlertListUtil;
import com.ralnoro.aml.util.CaseListUtil;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.dataselectors.sort.SortSelectorInterface;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NavigateCases extends Action {
	
	/**
	 * Pages, sorts or filters a case list and forwards to a view chosen by queryType ("user" or
	 * "group"), itemStatus ("ACT" or "CLS" for groups) and mode. Any other combination throws an
	 * ApplicationException before the session is changed.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {
		String target =null;
		
		CaseQueryService cqs;
		ArrayList caseDetails = null;

		HttpSession session = request.getSession();
		String currentUserId = (String) session.getAttribute("currentUserId");
		String username = (String) session.getAttribute("sasamlUser");
		
		HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
		
		//Get the service we need
		cqs = (CaseQueryService)services.get("CaseQueryService");
		
		String queryType = request.getParameter("queryType").trim();
		String caseStatus = request.getParameter("itemStatus");
		if (caseStatus != null)
			caseStatus = caseStatus.trim();
		
		// get information on whether sort/filter called
		String mode = request.getParameter("mode");
		
		// Each list keeps its own navigator in the session under a key built from the query type
		// and status: "caseuser" for user cases, "casegroupACT" or "casegroupCLS" for group cases.
		// For user lists the status is left out, so any itemStatus value reuses the same
		// navigator.
		String alnName = "user".equals(queryType) ? ("case" + queryType) : ("case" + queryType + caseStatus) ;
		ListNavigator aln = (ListNavigator) session.getAttribute(alnName);
     
		if ("user".equals(queryType)) {
	     	if (mode != null && (mode.equals("sort") || mode.equals("filter"))) {
	     		target = "success";
	     	} else {
	     		target = "navUserCases";
	     	}
    	}
    	else if ("group".equals(queryType)) {
     		if ("ACT".equals(caseStatus)) {
         		if (mode != null && (mode.equals("sort") || mode.equals("filter"))) {
         			target = "successGroup";
         		} else {
        			target = "navActiveGroupCases";
         		}
     		}	
     		else if ("CLS".equals(caseStatus)) {
         		if (mode != null && (mode.equals("sort") || mode.equals("filter"))) {
         			target = "sortClosedGroupCases";
         		} else {
        			target = "navClosedGroupCases";
         		}
     		}	
     		else {
     			throw new ApplicationException("Invalid case status for group cases.");
     		}
    	}
    	else {
    		throw new ApplicationException("Invalid query type for cases navigation.");
    	}
     	
		// rowsPerPage must already be in the session as an Integer; it also sets the page size of
		// a newly created navigator.
		int rowsPerPage = ((Integer)session.getAttribute("rowsPerPage")).intValue();		
		String sortBy = null, sortDir = null;

		// get the navigation direction
		String direction = request.getParameter("direction");
		
	    if (aln!=null)
	     {
	    	// update navigation information, or sorting information
    		sortBy = request.getParameter("sortBy");
    		sortDir = request.getParameter("sortDir");
    		    		
    		if (sortBy!=null)
    		{
    			// The sort column must consist only of letters, digits, underscores and dots (for
    			// example "amlcase.entity_name") before it is stored on the navigator; any other
    			// value is rejected with an ApplicationException.
    			if (!isSortColumnName(sortBy.trim()))
    				throw new ApplicationException("Invalid sort column for cases navigation.");
    			// A missing sortDir is allowed and is stored as null. A present value must be ASC
    			// or DESC, in any case.
    			if (sortDir != null && !"ASC".equalsIgnoreCase(sortDir.trim()) && !"DESC".equalsIgnoreCase(sortDir.trim()))
    				throw new ApplicationException("Invalid sort order for cases navigation.");

    			// clear the sort map
    			Map sortMap = null;
    			// The sort map that is cleared is the one matching the list type and status. For a
    			// group list with any other status, no map is cleared.
    			if ("user".equals(queryType))
    				sortMap = aln.getCaseSortMap();
    			else if ("group".equals(queryType) && "ACT".equals(caseStatus))
    				sortMap = aln.getCaseGroupSortMap();
    			else if ("group".equals(queryType) && "CLS".equals(caseStatus))
    				sortMap = aln.getCaseGroupClosedSortMap();
    			if (sortMap != null)
    				sortMap.clear();
    			aln.setCaseSortMap(null);
    			
    			// clear any sort dialog preloaded information
       			clearSortDialogModel(session);

    			// Change the sort order (ASC or DESC)
    			if (sortBy != null) {
    				aln.setSortOrder(sortDir);
    				aln.setSortColumn(sortBy);
    				aln.setStartRow(1);
    				if ("user".equals(queryType)) session.removeAttribute("userCaseSortMap");
    				else if ("group".equals(queryType) && "ACT".equals(caseStatus)) session.removeAttribute("groupCaseSortMap");
    				else if ("group".equals(queryType) && "CLS".equals(caseStatus)) session.removeAttribute("groupCaseClosedSortMap");
    				aln.setStartRow(1);
     			}

     		}
     		else if (direction==null)
     		{
     			//sorting has already happened, must be navigation, but the direction
     			//has been lost
     			if ("sort".equals(mode))
     				// advanced dialog was used and needs processing in the aln
     				setSortColumns(aln, request, session, queryType);
     			
     			aln.setStartRow(1);
     		}
     		
     		// navigate to a new row/page, or change sorting
     		if (direction!=null)
     		{
     			// Any direction other than the four named moves maps to NAVIGATE_SAME, so an
     			// unknown value re-renders the current page instead of failing.
     			if (!direction.equals("NAVIGATE_NEXT") && // user has clicked the forward button next to the page selector
     				!direction.equals("NAVIGATE_PREVIOUS") &&	// user has clicked the back button next to the page selector
        	    	!direction.equals("NAVIGATE_FIRST") &&	// user has clicked on the first page button
        	    	!direction.equals("NAVIGATE_LAST"))	// user has clicked on the last page button
     			{
     				direction = "NAVIGATE_SAME";	// return the same page
     			}
     			
     			aln.navigate(direction);
     		}
     	}
     	else
     	{
     		// first time
     		aln = new ListNavigator();
     		session.setAttribute(alnName, aln);
     		int startRow = 0;
     		
			// take the start row from the request, default to the first row
     		if ( (request.getParameter("startRow")) != null) {
     			// A non-numeric startRow parameter throws NumberFormatException. Without the
     			// parameter, the list starts at row 1.
     			startRow = Integer.parseInt(request.getParameter("startRow"));
     		}else{
     			startRow = 1;
     		}
	         
     		// A new navigator defaults to ascending order on amlcase.entity_name.
     		aln.setStartRow(startRow);
     		aln.setRowsPerPage(rowsPerPage);
     		aln.setSortColumn("amlcase.entity_name");
     		aln.setSortOrder("ASC");
     	}
	    
	    // Filters are applied after the navigator is set up and before the query runs, so the
	    // query sees the new filter.
	    if (mode != null && mode.equals("filter")) {
	    	// do filtering
	     	setFilters(aln, request, session, queryType, form);    	
	    }

	    if ("user".equals(queryType)) {
	    	caseDetails = cqs.getUserCases(currentUserId, username, aln);
	    }
	    else {
	    	UserContent userContent = (UserContent)session.getAttribute("sasamlProfile");
			caseDetails = cqs.getGroupCases(username, aln, userContent, caseStatus);
			userContent = null;
	    }

    	int startRow= aln.getStartRow();
    	int totalRows = aln.getTotalRows();
    	int endRow = aln.getEndRow();
    	
    	// The arrow state comes from the row window. For example, with 20 rows per page and 45
    	// rows in total, start row 1 gives FORWARD_ENABLED, rows 21–40 give ALL_ENABLED, and rows
    	// 41–45 (end equals total) give BACKWARD_ENABLED. A single page starting at row 1 disables
    	// both arrows.
    	if ((startRow == 1) && (totalRows <= rowsPerPage))
    	      request.setAttribute("arrowStatus", "ALL_DISABLED"); //both forward and backward button disabled
    	    else if( startRow == 1)
        	      request.setAttribute("arrowStatus", "FORWARD_ENABLED"); //forward button enabled
        	else if( endRow == totalRows )
            	request.setAttribute("arrowStatus", "BACKWARD_ENABLED"); //backward button enabled
        	else
        		request.setAttribute("arrowStatus", "ALL_ENABLED"); //both forward and backward button enabled
    	
    	request.setAttribute("totalRows", new Integer(totalRows));
    	request.setAttribute("startRow", new Integer(startRow));
    	request.setAttribute("rowsToDisplay", new Integer(endRow));
    	
    	request.setAttribute("caseDetails", caseDetails);
    	
    	if (aln.getSortColumn() != null)
        	request.setAttribute("sortColumn", aln.getSortColumn().trim());
    	
    	if (aln.getSortOrder() != null)
        	request.setAttribute("sortOrder", aln.getSortOrder().trim());
		
		return mapping.findForward(target);
	
	}
	
	// This set the filter information
	private void setFilters(ListNavigator aln, HttpServletRequest req, HttpSession session,
			String queryType, ActionForm form) {
		
		CaseFilterContent filterInfo;
		String[] columns;
		
		if ("user".equalsIgnoreCase(queryType)){
			columns= AlertListUtil.usercolumns;
			filterInfo = aln.getCaseFilterMap();
		}
		else{
			columns= AlertListUtil.groupcolumns;
			filterInfo = aln.getCaseGroupFilterMap();
		}
		columns = AlertListUtil.usercolumns;
		// An existing filter object is reset and reused, so values from earlier requests do not
		// carry over.
		if ( filterInfo == null) {
			filterInfo = new CaseFilterContent();
		}
		else {
			filterInfo.reset();  //reset filter
		}
		
		// Set the filter for Case ID
		String caseId = req.getParameter("caseId");
		
		filterInfo.setCaseId(caseId);
		
		// Set filter for Subject ID
		String subjectNumber = req.getParameter("subjectNumber");
		filterInfo.setSubjectNumber(subjectNumber);

		// Set filter for Subject Name
		String name = req.getParameter("name");
		filterInfo.setName(name);
		
		// Set filter for start date
		String startDate = req.getParameter("startDate");
		if (startDate != null && !startDate.equals("")) {
			filterInfo.setStartDateString(startDate);  // hold date string for filters
			// Dates are parsed in the SHORT style of the request's locale. If parsing fails, the
			// raw string is still kept for redisplay, but no date filter value is set.
			DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale() );
			try {
				Date start = df.parse(startDate);
				java.sql.Date sqlDate = new java.sql.Date(start.getTime());
				filterInfo.setStartDate(sqlDate);
			} catch (ParseException e) {
				e.printStackTrace();  // catch invalid date
			}
		}
		
		// Set filter for end date
		String endDate = req.getParameter("endDate");
		if (endDate != null && !endDate.equals("")) {
			filterInfo.setEndDateString(endDate);  // hold date string for filters
			DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale() );
			try {
				Date end = df.parse(endDate);
				java.sql.Date sqlDate = new java.sql.Date(end.getTime());
				filterInfo.setEndDate(sqlDate);
			} catch (ParseException e) {
				e.printStackTrace();  // catch invalid date
			}
		}
		
		// Set filter for case type
		String type = req.getParameter("type");
		filterInfo.setType(type);
		
		// Set filter for case availability
		String [] availability = req.getParameterValues("availability");
		// Availability can have several values, so all of them are passed on.
		filterInfo.setAvailability(availability);
		
		// Set filter for queryType
		filterInfo.setQueryType(queryType);
		
		// Set filter for status
		String caseStatus = req.getParameter("itemStatus");
		
		// Set filter info in session and aln
		if (queryType.equalsIgnoreCase("user")) {
     		aln.setCaseFilterMap(filterInfo);
     		session.setAttribute("userCaseFilterContent", filterInfo);
		}
		else if (queryType.equalsIgnoreCase("group") && caseStatus.equalsIgnoreCase("ACT")){
     		aln.setCaseGroupFilterMap(filterInfo);
     		session.setAttribute("groupCaseFilterContent", filterInfo);
		}
		else if (queryType.equalsIgnoreCase("group") && caseStatus.equalsIgnoreCase("CLS")){
			aln.setCaseGroupClosedFilterMap(filterInfo);
     		session.setAttribute("groupCaseClosedFilterContent", filterInfo);
		}
	}
	
    /**
     * Checks that a sort column name uses only letters, digits, underscores and dots.
     */
    private static boolean isSortColumnName(String name)
    {
    	return name.matches("[A-Za-z0-9_.]+");
    }

    /**
     * Empties the sort dialog's selected items and directions so that a plain column sort does not
     * leave stale multi-column choices in the dialog.
     */
    private void clearSortDialogModel(HttpSession session)
    {
		// clear the sorted items and directions held by the sort dialog model
    	SortSelector sortDlg = (SortSelector) session.getAttribute("sortSelector");
		// The dialog and its model may be absent from the session; in that case there is nothing
		// to clear.
		if (sortDlg!=null)
		{
    		SortSelectorInterface model = (SortSelectorInterface) sortDlg.getSelectorModel();
			if (model!=null)
			{
				model.setSortedItems(null);
				model.setSortedDirections(null);
			}
		}
    }
    
    
	// This is set the sort information from the dialog
	private void setSortColumns(ListNavigator aln, 
		HttpServletRequest req, HttpSession session, String queryType) {
		SortSelector sortDlg = (SortSelector) session.getAttribute("sortSelector");
		ArrayList sortedItemIndexes = new ArrayList();		
		ArrayList sortedDirections = new ArrayList();
		Map sortMap = null;
		String columns[] = null;
		
		String caseStatus = req.getParameter("itemStatus");
		
		// initialize the maps
		if ("user".equalsIgnoreCase(queryType)){
			columns= CaseListUtil.usercolumns;
			sortMap = aln.getCaseSortMap();
		}
		else if ("group".equalsIgnoreCase(queryType) && caseStatus.equalsIgnoreCase("ACT")){
			columns= CaseListUtil.groupcolumns;
			sortMap =  aln.getCaseGroupSortMap();
		}
		else if ("group".equalsIgnoreCase(queryType) && caseStatus.equalsIgnoreCase("CLS")){
			columns= CaseListUtil.groupcolumns;
			sortMap =  aln.getCaseGroupClosedSortMap();
		}
		if ( sortMap == null) {
			// LinkedHashMap keeps insertion order, so the primary column comes first and each
			// thenBy column follows in the order it was chosen.
			sortMap = new LinkedHashMap(3);
		}
		else {
			sortMap.clear();  //need to reset sort each time
		}
		SortSelectorInterface model=null;
		int numColumns=0;
		
		if (sortDlg!=null)
		{
			model = (SortSelectorInterface) sortDlg.getSelectorModel();
			numColumns = model.getAllItems().length;
		}

		// Set primary sort
		// sortColumnStr is the first primary choice box
		// sortByDirection is a radio button of ascending or
		// descending sort directions.
		String sortColumnStr = req.getParameter("aml_ap_sortByChoiceBox");
		// Without a primary column the list falls back to the default single-column sort, and the
		// stored map for this list is dropped.
		if (sortColumnStr!= null && !sortColumnStr.equalsIgnoreCase("None"))
		{
			String sortByDirection = req.getParameter("aml_ap_sortByRadioBox");
			sortedItemIndexes.add(sortColumnStr);
			updateSortMap(sortMap, sortColumnStr, sortByDirection, columns, sortedDirections, 0);  //primary direction
		}
		else
		{
			// clear the sort map and return to default
			if (queryType.equalsIgnoreCase("user"))
	     		aln.setCaseSortMap(null);
			else if (queryType.equalsIgnoreCase("group") && caseStatus.equalsIgnoreCase("ACT"))
		     	aln.setCaseGroupSortMap(null);
			else if (queryType.equalsIgnoreCase("group") && caseStatus.equalsIgnoreCase("CLS"))
		     	aln.setCaseGroupClosedSortMap(null);

	     	if (model!=null)
	     	{
	     		model.setSortedDirections(null);
	     		model.setSortedItems(null);
	     	}
	     	
	     	// set to default
	     	aln.setSortColumn("amlcase.entity_name");
	     	aln.setSortOrder("ASC");
	     	return;
		}
		
		// set secondary (thenBy) column
		// sortColumns are the secondary sort model
		// sortDirections are the associated secondary direction model
		String sortColumns[] = null, sortDirections[]=null, colname=null, sortDirection=null;

		sortColumns = req.getParameterValues("aml_ap_thenByChoiceBox");
		sortDirections = req.getParameterValues("aml_ap_thenByRadioBox");
		
		int ctr=0;
		// ctr counts only the thenBy boxes that were actually chosen, so indexes into the item and
		// direction lists stay dense when a box is left as "None".
		for (int j=0; j<sortColumns.length;j++)
		{
			sortColumnStr = sortColumns[j];
			
			if (sortColumnStr!= null && !sortColumnStr.equalsIgnoreCase("None"))
			{
				sortDirection = sortDirections[j];
				colname = "amp_ap_thenByRadioBox"+(j+1);
				String nodirect = req.getParameter(colname);
				sortedItemIndexes.add(ctr+1,sortColumnStr);
				updateSortMap(sortMap, sortColumnStr, sortDirection, columns, sortedDirections, ctr+1);  //secondary directions
				++ctr;
			}
		}

		
		// save the sorted items and directions to the dialog, so that it
		// stays in sync with the list
		String [] sortedItems = new String[sortedItemIndexes.size()];
		int [] sortedDirs = new int[sortedItemIndexes.size()];

		if (model!=null)
		{
			Object[] allItems = model.getAllItems();
			for (int i=0;i<sortedItemIndexes.size(); i++)
			{
				String colIndex = (String) sortedItemIndexes.get(i);
				// Each sorted item is a column index taken from a choice box, as a decimal string.
				// It selects the display item from the dialog model, so it must be a valid index
				// into getAllItems().
				sortedItems[i] = (String) allItems[Integer.valueOf(colIndex).intValue()];
				// The dialog model encodes ASCENDING as 0 and DESCENDING as 1. Any other text
				// leaves the array's default of 0.
				if (sortedDirections.get(i).equals("ASCENDING"))
					sortedDirs[i] = 0;
				else if (sortedDirections.get(i).equals("DESCENDING"))
					sortedDirs[i] = 1;
			}
			model.setSortedItems(sortedItems);
			model.setSortedDirections(sortedDirs);
		}
		if (queryType.equalsIgnoreCase("user")){
     		aln.setCaseSortMap(sortMap);
			session.setAttribute("userCaseSortMap", sortMap);
		}
		else if (queryType.equalsIgnoreCase("group") && caseStatus.equalsIgnoreCase("ACT")){
			aln.setCaseGroupSortMap(sortMap);
			session.setAttribute("groupCaseSortMap", sortMap);
		}
		else if (queryType.equalsIgnoreCase("group") && caseStatus.equalsIgnoreCase("CLS")){
			aln.setCaseGroupClosedSortMap(sortMap);
			session.setAttribute("groupCaseClosedSortMap", sortMap);
		}

     	// After a multi-column sort is stored in the sort map, the single sort column and order
     	// are cleared on the navigator.
     	aln.setSortOrder(null);
     	aln.setSortColumn(null);
	}

	// Utility method to update the sort map
	private void updateSortMap(Map sortMap, String sortColumnStr, String direction, String[] columns, ArrayList sortedDirections, int index) {
		// sortColumnStr must parse as an integer index into columns. A non-numeric value throws
		// NumberFormatException, and an index out of range throws ArrayIndexOutOfBoundsException.
		int sortColumn = new Integer(sortColumnStr).intValue();

		// A direction that is neither ASCENDING nor DESCENDING, in any case, adds nothing to the
		// map or to sortedDirections.
		if (direction.equalsIgnoreCase("ASCENDING")) {
			sortMap.put(columns[sortColumn], "ASC"); 
			sortedDirections.add(index,direction);
		}
		else if (direction.equalsIgnoreCase("DESCENDING")){
			sortMap.put(columns[sortColumn], "DESC"); 
			sortedDirections.add(index,direction);
		}		
		
	}

}
