/*
 * Serves paged alert lists for one user or for a group, where group lists are split by status ACT,
 * CLS or SUP. execute picks the forward, then finds or creates a ListNavigator kept in the session
 * under a key built from query type and status. It applies the request's paging, sort and filter
 * settings to that navigator and hands it to AlertQueryService for the rows, then publishes the
 * arrow state, row numbers and sort column and order as request attributes. Sort dialog choices
 * flow through setSortColumns and updateSortMap into a column-to-direction map on the navigator
 * and in the session, and filters flow through setFilters into a FilterContent. The navigator must
 * exist before either helper runs, and it persists across requests, so each request changes state
 * left by earlier ones.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.FilterContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AlertQueryService;
import com.ralnoro.aml.util.AlertListUtil;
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

/**
 * Handles navigation, sorting and filtering of user and group alerts.
 */
public class NavigateAlerts extends Action {
	
	/**
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return
   * @throws ApplicationException
   */
  public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, 
  		HttpServletResponse response) 
    throws ApplicationException 
  {
  	String target = null;
  	String prevSortBy = null;
    String currSortOrder = null;
  	
  	// getSession() creates a session when none exists; the navigators, rowsPerPage and sort and
  	// filter state are all read from it.
  	HttpSession session = request.getSession();
  		  	
  	String currentUserId = (String) session.getAttribute("currentUserId");
  	String username = (String) session.getAttribute("sasamlUser");
  	
  	ArrayList alertDetails = null;
  	
  	// Get service to get the alerts.
  	HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
  	// Only used here to choose the risk meter type for the page.
  	Properties configProperties = (Properties) super.getServlet().getServletContext().getAttribute("sasaml.config");
  	
  	// The services map is keyed by service name; if the entry is absent, alq stays null and the
  	// request fails at the alert query below.
  	AlertQueryService alq = (AlertQueryService) services.get("AlertQueryService");  	
  	// queryType is required: trim() on a missing parameter throws NullPointerException before any
  	// state is touched.
  	String queryType = request.getParameter("queryType").trim(); // Will be "user" or "group"
  	String alertStatus = request.getParameter("itemStatus");
  	if (alertStatus != null)
  		alertStatus = alertStatus.trim();
  	
    String mode = request.getParameter("mode");
    
    request.setAttribute("riskMeterType", ApplicationConstants.getRiskScoreMeterType(configProperties
        .getProperty("sasaml.alerts.riskMeter")));
  	// Get navigator from session based on query type.
  	String alnName = null;
  	// A user list uses the key "alnuser", while group lists append the status, for example
  	// "alngroupACT", so each status list keeps its own paging, sort and filter.
  	if ("user".equals(queryType)) {
			alnName = "aln" + queryType;
  	} else {
  		alnName = "aln" + queryType + alertStatus;
  	}
  	ListNavigator aln = (ListNavigator) session.getAttribute(alnName);
    // Determine forward based on query type and mode.
    if ("user".equals(queryType)) {
      // Sort and filter submissions forward to a different view than plain paging requests.
      if ((mode != null) && (mode.equals("sort") || mode.equals("filter"))) {
        target = "success";
      } else {
        target = "navUserAlerts";
      }
    } else if ("group".equals(queryType)) {
      if ("ACT".equals(alertStatus)) {
        if ((mode != null) && (mode.equals("sort") || mode.equals("filter"))) {
          target = "successGroup";
        } else {
          target = "navActiveGroupAlerts";
        }
      } else if ("CLS".equals(alertStatus)) {
        if ((mode != null) && (mode.equals("sort") || mode.equals("filter"))) {
          target = "sortClosedGroupAlerts";
        } else {
          target = "navClosedGroupAlerts";
        }
      } else if ("SUP".equals(alertStatus)) {
        if ((mode != null) && (mode.equals("sort") || mode.equals("filter"))) {
          target = "sortSuppressedGroupAlerts";
        } else {
          target = "navSuppressedGroupAlerts";
        }
      } else {
        // Unknown statuses are rejected before anything is written to the session.
        throw new ApplicationException("Invalid alert status for group alerts.");
      }
    } else {
      throw new ApplicationException("Invalid query type for alerts navigation.");
    }

  	// If navigator was found, navigate. Otherwise, initialize results navigator based on contents of
  	// this request.
  	int rowsPerPage = ((Integer) session.getAttribute("rowsPerPage")).intValue();
  	String sortBy = null;
  	String sortDir = null;
  	String direction = request.getParameter("direction");
  	// With an existing navigator there are two paths. A column-header sort (sortBy) restarts at
  	// row 1; with no sortBy and no direction the request is a sort or filter submission, which
  	// also restarts at row 1. Any direction is then applied after either path.
  	if (aln != null) {
  		sortBy = request.getParameter("sortBy");
  		sortDir = request.getParameter("sortDir");
  		// Only names known to isSortColumn are accepted; an unknown name becomes null, so the
  		// request is handled as if no header sort was asked for.
  		if (sortBy != null && !isSortColumn(sortBy)) {
  			sortBy = null;
  		}
  		// Anything other than ASC or DESC (case-insensitive, trimmed) becomes ASC; a missing
  		// sortDir stays null.
  		if (sortDir != null && !"ASC".equalsIgnoreCase(sortDir.trim())
  				&& !"DESC".equalsIgnoreCase(sortDir.trim())) {
  			sortDir = "ASC";
  		}
  		// A header sort replaces any multi-column sort: the stored map is emptied, the navigator's
  		// map is nulled, the dialog model is cleared and the session copy is removed, so only the
  		// single column and order remain in effect.
  		if (sortBy != null) {
        Map sortMap = null;
        if ("user".equals(queryType)) {
          sortMap = aln.getSortMap();
        } else if ("group".equals(queryType)) {
          if ("ACT".equals(alertStatus)) {
            sortMap = aln.getGroupSortMap();
          } else if ("CLS".equals(alertStatus)) {
            sortMap = aln.getGroupClosedSortMap();
          } else if ("SUP".equals(alertStatus)) {
            sortMap = aln.getGroupSuppressedSortMap();
          }
        }
        if (sortMap != null) {
          sortMap.clear();
        }
  		  aln.setSortMap(null);
  		  clearSortDialogModel(session);
  			prevSortBy = aln.getSortColumn();
  			currSortOrder = aln.getSortOrder();
  			if (sortBy != null) {
  				aln.setSortOrder(sortDir);
  				aln.setSortColumn(sortBy);
  				// Changing the sort column always returns to the first page.
  				aln.setStartRow(1);
  				if ("user".equals(queryType)) {
  		  		session.removeAttribute("userSortMap");
  		  	} else if ("group".equals(queryType)) {
            if ("ACT".equals(alertStatus)) {
              session.removeAttribute("groupSortMap");
            } else if ("CLS".equals(alertStatus)) {
              session.removeAttribute("groupClosedSortMap");
            } else if ("SUP".equals(alertStatus)) {
              session.removeAttribute("groupSuppressedSortMap");
            }
  		  	}
  				aln.setStartRow(1);
  			}
  		} else if (direction == null) {
  		  if ("sort".equals(mode)) {
  			  setSortColumns(aln, request, session, queryType);
  		  }
        aln.setStartRow(1);
  		}
      // Unrecognised direction values are mapped to NAVIGATE_SAME, so the current page is
      // recomputed in place rather than rejected.
      if (direction != null) {
        if (!direction.equals("NAVIGATE_NEXT")
            && !direction.equals("NAVIGATE_PREVIOUS")
            && !direction.equals("NAVIGATE_FIRST")
            && !direction.equals("NAVIGATE_LAST"))
  		    direction = "NAVIGATE_SAME";
        aln.navigate(direction);
  		}
  	} else {
  		// First request for this list: the new navigator is stored in the session at once, so
  		// later requests take the branch above.
  		aln = new ListNavigator();
  		session.setAttribute(alnName, aln);	
  		int startRow = 0;
  		// A non-numeric startRow makes parseInt throw NumberFormatException.
  		if (request.getParameter("startRow") != null) {
    		startRow = (Integer.parseInt(request.getParameter("startRow")));
    	} else {
    		startRow = 1;
    	}		  			  		
    	aln.setStartRow(startRow);
  		aln.setRowsPerPage(rowsPerPage);
  		// Default ordering for a new list is risk score ascending, the same default setSortColumns
  		// restores.
  		aln.setSortColumn("money_laundering_risk_score");
  		aln.setSortOrder("ASC");
  	}

  	// Filters are applied for both new and existing navigators, after paging and sort are settled
  	// and before the query runs.
  	if ((mode != null) && mode.equals("filter")) {
   		setFilters(aln, request, session, queryType, form);
    }
  	
  	// Make call to get alerts based on request.
    if ("user".equals(queryType)) {
      // The navigator carries paging, sort map and filter into the service. The arrow logic below
      // reads start, total and end rows from it only after this call.
      alertDetails = alq.getUserAlerts(currentUserId, username, aln);
    } else {
      UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
      alertDetails = alq.getGroupAlerts(username, aln, userContent, alertStatus);
      userContent = null;
    }
    
  	// Determine which navigation arrows are enabled once the alert list is available.
    int startRow = aln.getStartRow();
    int totalRows = aln.getTotalRows();
    int endRow = aln.getEndRow();
    // Example with rowsPerPage 20 and totalRows 45: start 1 gives FORWARD_ENABLED, start 21 to end
    // 40 gives ALL_ENABLED, and start 41 to end 45 gives BACKWARD_ENABLED. With totalRows 15, or
    // an empty list, start 1 gives ALL_DISABLED.
    if (startRow == 1) {
      if (totalRows <= rowsPerPage) {
        request.setAttribute("arrowStatus", "ALL_DISABLED");
      } else {
        request.setAttribute("arrowStatus", "FORWARD_ENABLED");
      }
    } else if (endRow == totalRows) {
      request.setAttribute("arrowStatus", "BACKWARD_ENABLED");
    } else {
      request.setAttribute("arrowStatus", "ALL_ENABLED");
    }
    request.setAttribute("totalRows", new Integer(totalRows));
    request.setAttribute("startRow", new Integer(startRow));
    // rowsToDisplay carries the last row number shown, not a count of rows.
    request.setAttribute("rowsToDisplay", new Integer(endRow));
    request.setAttribute("alertDetails", alertDetails);
    
    // On any action ensure sort column and order are propagated to the jsp.
		if (aln.getSortColumn() != null) {
			// The sort column and order are trimmed before publishing because the view compares
			// them as plain strings.
			request.setAttribute("sortColumn", aln.getSortColumn().trim());
		}
		if (aln.getSortOrder() != null) {
			request.setAttribute("sortOrder", aln.getSortOrder().trim());
		}
    
    return (mapping.findForward(target));
  }
    
  /**
   * @param aln
   * @param req
   * @param session
   * @param queryType
   * @param form
   */
  private void setFilters(ListNavigator aln, HttpServletRequest req, HttpSession session, String queryType, ActionForm form) {
  	// Rebuilds the filter completely from the request each time. Any field whose parameter is
  	// absent is set to null rather than keeping its earlier value.
  	FilterContent filterInfo;
  	String[] columns;
    if ("user".equalsIgnoreCase(queryType)) {
    	columns = AlertListUtil.usercolumns;
      filterInfo = aln.getFilterContent();
    } else {
    	 columns = AlertListUtil.groupcolumns;
      filterInfo = aln.getGroupFilterContent();
    }
    columns = AlertListUtil.usercolumns;
    // An existing FilterContent is reset and reused, so the same object already held in the
    // navigator and session is updated.
    if (filterInfo == null) {
    	filterInfo = new FilterContent();
    } else {
      filterInfo.reset();
    }
  	//Set alert id
  	String alertId = req.getParameter("alertId");
  	filterInfo.setAlertId(alertId);
  	//Set category
 		String category = req.getParameter("category");
 		filterInfo.setCategory(category);
    //Set subject
 		String subject = req.getParameter("subject");
 		filterInfo.setSubject(subject);
    //Set subject number
 		String subjectNumber = req.getParameter("subjectNumber");
 		filterInfo.setSubjectNumber(subjectNumber);
    //Set name
 		String name = req.getParameter("name");
 		filterInfo.setName(name);
 		//Set Start Date
 		String startDate = req.getParameter("startDate");
 		// Missing or empty dates are skipped. Otherwise the raw text is kept for redisplay and
 		// parsed with the request locale's SHORT date format. On a ParseException the text is
 		// stored but setStartDate is never called.
 		if(startDate!=null){
 		    if(!startDate.equals("")){	
 		 		filterInfo.setStartDateString(startDate);
 		 		java.text.DateFormat df= java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, req.getLocale());
 		 		java.util.Date start = null;
 		 		java.sql.Date sqlDate = null;
 		 		try {
 		 			start= df.parse(startDate);
 		 			// The parsed time is converted to java.sql.Date from its millisecond value.
 		 			sqlDate = new java.sql.Date (start.getTime());
 		 			filterInfo.setStartDate(sqlDate);
 		 		} catch (ParseException e) {			
 		 			e.printStackTrace();
 		 		}
 		 	}
 		}
 	  	//Set End Date
 		String endDate = req.getParameter("endDate");
 		// Same rules as the start date: the text is always stored when non-empty, and the date
 		// only when it parses.
 		if (endDate!=null){
 		 	if(!endDate.equals("")){
 		 		filterInfo.setEndDateString(endDate);
 		 		java.text.DateFormat df= java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, req.getLocale());
 		 		java.util.Date end = null;
 		 		java.sql.Date sqlDate = null;
 		 		try {
 		 			end = df.parse(endDate);
 		 			sqlDate = new java.sql.Date (end.getTime());
 		 			filterInfo.setEndDate(sqlDate);
 		 		} catch (ParseException e) {			
 		 			e.printStackTrace();
 		 		}				
 		 	}
		}
    // Set MLRiskFrom
    String mlRiskFrom = req.getParameter("mlRiskFrom");
    filterInfo.setMLRiskFrom(mlRiskFrom);
    // Set MLRiskTo
    String mlRiskTo = req.getParameter("mlRiskTo");
    filterInfo.setMLRiskTo(mlRiskTo);
    // Set TFRiskFrom
    String tfRiskFrom = req.getParameter("tfRiskFrom");
    filterInfo.setTFRiskFrom(tfRiskFrom);
    // Set TFRiskTo
    String tfRiskTo = req.getParameter("tfRiskTo");
    filterInfo.setTFRiskTo(tfRiskTo);
    // Set Scenario
    String scenario = req.getParameter("scenario");
    filterInfo.setScenario(scenario);
    // Set Description
    String description = req.getParameter("description");
    filterInfo.setDescription(description);
    // Set TR Values
    String trValues = req.getParameter("trValues");
    filterInfo.setTrValues(trValues);
    // Set Availability
    String[] availability = req.getParameterValues("availability");
    filterInfo.setAvailability(availability);
     
    filterInfo.setQueryType(queryType);
    String alertStatus = req.getParameter("itemStatus");
    
    // Store filter content in navigator and in session.
    if (queryType.equalsIgnoreCase("user")) {
    	aln.setFilterContent(filterInfo);  	
    	session.setAttribute("userFilterContent", filterInfo);
    } else if (queryType.equalsIgnoreCase("group") && alertStatus.equalsIgnoreCase("ACT")) {
    	aln.setGroupFilterContent(filterInfo);
    	session.setAttribute("groupFilterContent", filterInfo);
    } else if (queryType.equalsIgnoreCase("group") && alertStatus.equalsIgnoreCase("SUP")) {
      aln.setGroupSuppressedFilterContent(filterInfo);
      session.setAttribute("groupSuppressedFilterContent", filterInfo);
    } else if (queryType.equalsIgnoreCase("group") && alertStatus.equalsIgnoreCase("CLS")) {
      aln.setGroupClosedFilterContent(filterInfo);
      session.setAttribute("groupClosedFilterContent", filterInfo);
    }
  }

  /**
   * Accepts the default risk score column or any entry of the user or group column lists. Matching
   * is trimmed and case-insensitive, and null lists or entries are skipped, so "
   * Money_Laundering_Risk_Score " is accepted.
   */
  private boolean isSortColumn(String column) {
    String name = column.trim();
    if ("money_laundering_risk_score".equalsIgnoreCase(name)) {
      return true;
    }
    String[][] lists = { AlertListUtil.usercolumns, AlertListUtil.groupcolumns };
    for (int i = 0; i < lists.length; i++) {
      if (lists[i] == null) {
        continue;
      }
      for (int j = 0; j < lists[i].length; j++) {
        if (lists[i][j] != null && lists[i][j].trim().equalsIgnoreCase(name)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @param session
   */
  private void clearSortDialogModel(HttpSession session) {
    // Empties the dialog's selected items and directions so it no longer shows a multi-column sort
    // that was replaced; does nothing when no dialog is in the session.
    SortSelector sortDlg = (SortSelector) session.getAttribute("sortSelector");
    if (sortDlg != null) {
      SortSelectorInterface model = (SortSelectorInterface) sortDlg.getSelectorModel();
      if (model != null) {
        model.setSortedItems(null);
        model.setSortedDirections(null);
      }
    }
  }
  
  /**
   * @param aln
   * @param req
   * @param session
   * @param queryType
   */
  private void setSortColumns(ListNavigator aln, HttpServletRequest req, HttpSession session, String queryType) {
  	// Builds a multi-column sort from the dialog's fields. Each choice-box value is a column index
  	// as text, "None" means unset, and each radio value is ASCENDING or DESCENDING.
  	SortSelector sortDlg = (SortSelector) session.getAttribute("sortSelector");
    
    ArrayList sortedItemIndexes = new ArrayList();
    ArrayList sortedDirections = new ArrayList();

  	Map sortMap = null;
  	String[] columns = null;
  	
  	String alertStatus = req.getParameter("itemStatus");
    // The column list and stored map are chosen for the list being viewed; the map is emptied and
    // refilled rather than merged.
    if ("user".equalsIgnoreCase(queryType)) {
    	columns = AlertListUtil.usercolumns;
      sortMap = aln.getSortMap();
    } else if ("group".equalsIgnoreCase(queryType) && alertStatus.equalsIgnoreCase("ACT")) {
    	columns = AlertListUtil.groupcolumns;
      sortMap = aln.getGroupSortMap();
    } else if ("group".equalsIgnoreCase(queryType) && alertStatus.equalsIgnoreCase("CLS")) {
    	columns = AlertListUtil.groupcolumns;
      sortMap = aln.getGroupClosedSortMap();
    } else if ("group".equalsIgnoreCase(queryType) && alertStatus.equalsIgnoreCase("SUP")) {
    	columns = AlertListUtil.groupcolumns;
      sortMap = aln.getGroupSuppressedSortMap();
    }
    
  	// Initialize sort map if there isn't one.
  	if (sortMap == null)
      sortMap = new LinkedHashMap(3);
    else
      sortMap.clear();
  	
    SortSelectorInterface model = null;
		int numColumns = 0;
		if (sortDlg != null) {
			model = (SortSelectorInterface) sortDlg.getSelectorModel();
			numColumns = model.getAllItems().length;
		}
		// The primary choice decides everything: "None" or absent restores the default sort, and
		// anything else builds a new map.
		String sortColumnStr = req.getParameter("aml_ap_sortByChoiceBox");
		
		if (sortColumnStr != null && !sortColumnStr.equalsIgnoreCase("None")) {
			String primarySortDir = req.getParameter("aml_ap_sortByRadioBox");
			sortedItemIndexes.add(sortColumnStr);
			updateSortMap(sortMap, sortColumnStr, primarySortDir, columns, sortedDirections, 0);
			String sortDir = null;

	    	// The then-by arrays are parallel, so radio j belongs to choice j. ctr counts only
	    	// entries that are kept, so positions stay contiguous: choices "2", "None", "5" land
	    	// at positions 1 and 2.
	    	String[] thenByChoiceBox = req.getParameterValues("aml_ap_thenByChoiceBox");
	    	String[] thenByRadioBox = req.getParameterValues("aml_ap_thenByRadioBox");
	    	int ctr = 0;
	    
			for (int j = 0; j < thenByChoiceBox.length; j++) {
				sortColumnStr = thenByChoiceBox[j];
				if(sortColumnStr != null && !sortColumnStr.equalsIgnoreCase("None")) {
					sortDir = thenByRadioBox[j];
					sortedItemIndexes.add((ctr+1), sortColumnStr);
					updateSortMap(sortMap, sortColumnStr, sortDir, columns, sortedDirections, ctr+1);
					ctr++;
 				}
			}
			// Update the sort dialog model with the selected sort criteria.
			String[] sortedItems = new String[sortedItemIndexes.size()];
	        // Each kept index is looked up in the model's item list to get its display name.
	        // Direction ASCENDING becomes 0, DESCENDING becomes 1, and any other value leaves the
	        // default 0.
	        int sortedDirs[] = new int[sortedItemIndexes.size()];
	        if (model != null) {
		        Object[] allItems =  model.getAllItems();
		        for(int i=0;i<sortedItemIndexes.size();i++){
		            sortedItems[i] = (String)allItems[Integer.valueOf((String)sortedItemIndexes.get(i)).intValue()];
		            if (sortedDirections.get(i).equals("ASCENDING"))
		                sortedDirs[i] = 0;
		            else if (sortedDirections.get(i).equals("DESCENDING"))
		                sortedDirs[i] = 1;
		        }
		        model.setSortedItems(sortedItems);
		        model.setSortedDirections(sortedDirs);
	        }

			// Store the sort map in session and the alert navigator for retrieving the alert list.
			if (queryType.equalsIgnoreCase("user")) {
  			aln.setSortMap(sortMap);	
      	session.setAttribute("userSortMap", sortMap);
			} else if (queryType.equalsIgnoreCase("group") && alertStatus.equalsIgnoreCase("ACT")) {
        aln.setGroupSortMap(sortMap);
        session.setAttribute("groupSortMap", sortMap);
      } else if (queryType.equalsIgnoreCase("group") && alertStatus.equalsIgnoreCase("CLS")) {
        aln.setGroupClosedSortMap(sortMap);
        session.setAttribute("groupClosedSortMap", sortMap);
      } else if (queryType.equalsIgnoreCase("group") && alertStatus.equalsIgnoreCase("SUP")) {
        aln.setGroupSuppressedSortMap(sortMap);
        session.setAttribute("groupSuppressedSortMap", sortMap);
      }
			aln.setSortOrder(null);
			aln.setSortColumn(null);
		} else {
  		// Default sort behavior
		  if (queryType.equalsIgnoreCase("user")) {
  		  aln.setSortMap(null);
  		} else if (queryType.equalsIgnoreCase("group") && alertStatus.equalsIgnoreCase("ACT")) {
        aln.setGroupSortMap(null);
  		} else if (queryType.equalsIgnoreCase("group") && alertStatus.equalsIgnoreCase("CLS")) {
        aln.setGroupClosedSortMap(null);
      } else if (queryType.equalsIgnoreCase("group") && alertStatus.equalsIgnoreCase("SUP")) {
        aln.setGroupSuppressedSortMap(null);
      }
      if (model != null) {
        
	        model.setSortedDirections(null);
	        model.setSortedItems(null);
  		}
  		aln.setSortColumn("money_laundering_risk_score");
  		aln.setSortOrder("ASC");
  	}		
  }
  	 	     	 	
  /**
   * Parses the index text (a non-numeric value throws NumberFormatException) and maps
   * columns[index] to ASC or DESC. It records the direction at position index, so entries are
   * expected in order 0, 1, 2 and so on. Any other direction adds nothing. Iteration follows
   * insertion order when the map is the new LinkedHashMap, so the primary column comes first; a
   * column chosen twice keeps its first position but takes the later direction.
   */
  private void updateSortMap(Map map, String sortColumn, String sortDirection, String[] columns, ArrayList directionList, int index) {
  	int sortColumnPosition = Integer.valueOf(sortColumn); // Index of the sort column (starting from 0)
  	
  	if (sortDirection.equalsIgnoreCase("ASCENDING")) {
			map.put(columns[sortColumnPosition], "ASC");
		  directionList.add(index, sortDirection);
		} else if (sortDirection.equalsIgnoreCase("DESCENDING")) {
			map.put(columns[sortColumnPosition], "DESC");
		  directionList.add(index, sortDirection);
		} 
  }
}
