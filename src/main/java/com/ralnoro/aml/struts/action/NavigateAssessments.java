package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AssessmentFilterContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AssessmentQueryService;
import com.ralnoro.aml.util.AssessmentListUtil;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.UserPreferencesUtil;
import com.ralnoro.dataselectors.sort.SortSelectorInterface;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class NavigateAssessments extends Action
{
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ApplicationException
	{
		//Purpose  : Navigates the AML  assessment list pages
		//Inputs   : request parameters.
		//Outputs  : Updates Assessment list page
		//
		String target = null;

		/////////////////////////////////////////////////////////////////////////////////
		////Get the request parameters, session objects and AML context objects
		//To figureout the query type and call the right service
		/////////////////////////////////////////////////////////////////////////////////

		HttpSession session = request.getSession();
		String currentUserId = (String) session.getAttribute("currentUserId");

		String username = (String) session.getAttribute("sasamlUser");

		ArrayList assessmentDetails = null;
		HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		AssessmentQueryService alq = (AssessmentQueryService) services.get("AssessmentQueryService");

		String queryType = request.getParameter("queryType").trim();
		String assessmentStatus = request.getParameter("itemStatus");
		if (assessmentStatus == null)
		{
			assessmentStatus = request.getParameter("assessmentStatus");
		}
		if (assessmentStatus != null)
			assessmentStatus = assessmentStatus.trim();
			
		String  mode = request.getParameter("mode");

		//Create the session variable names for user work and group work list navigator
		String assessmentName;
		if ("user".equals(queryType))
		{
			// User lists share one session navigator for every status. Group lists get one per
			// status, for example "assessmentgroupACT", so active and closed pages keep separate
			// paging and sort state.
			assessmentName = "assessment" + queryType;
		}
		else
		{
			// A null status gives a key ending in "null". The status check below then rejects that
			// request before anything is queried.
			assessmentName = "assessment" + queryType + assessmentStatus;
		}

		//session get the list navigator
		//Need to differentiate between UW and GW with the same list navigator
		ListNavigator aln = (ListNavigator) session.getAttribute(assessmentName);

		//find out the destination page and whether any messge to be passed into the page
		if ("user".equals(queryType))
		{		
			// Sort and filter requests go to the full list forward. Other requests go to a
			// navigation forward.
			if(mode!=null &&(mode.equals("sort")||mode.equals("filter")))
			target = "success";			
			else
			target = "navUserAssessments";
		}
		else if ("group".equals(queryType))
		{
			if ("ACT".equals(assessmentStatus))
			{
				if(mode!=null &&(mode.equals("sort")||mode.equals("filter")))
				target = "successGroup";				
				else
				target = "navActiveGroupAssessments";
			}
			else if ("CLS".equals(assessmentStatus))
			{
				if(mode!=null &&(mode.equals("sort")||mode.equals("filter")))
				target = "sortClosedGroupAssessments";
				else
				target = "navClosedGroupAssessments";
			}
			else
			{
				throw new ApplicationException("Invalid assessment status for group assessments.");
			}
		}
		else
		{
			throw new ApplicationException("Invalid query type for assessments navigation.");
		}

		/////////////////////////////////////////
		/**
		 *   direction = NAVIGATE_NEXT when in the page next arrow is clicked
		 *   direction = NAVIGATE_PREVIOUS when in the page previous arrow is clicked
		 *   direction = NAVIGATE_LAST when in the page last arrow is clicked
		 *   direction = NAVIGATE_FIRST when in the page first arrow is clicked
		 * when a new page entered into Assessment list set the direction to blank
		 *
		 */
		/////////////////////////////////////////
		int rowsPerPage = UserPreferencesUtil.DEFAULT_ASSESSMNT_ROWS_PER_PAGE;
		String sortBy = null;
		String sortDir = null;

		String direction = request.getParameter("direction");

		// An existing navigator keeps its rows-per-page. Only a new one reads the value from the
		// user's profile.
		if (aln != null)
		{
			rowsPerPage = aln.getRowsPerPage();
			sortBy = request.getParameter("sortBy");
			sortDir = request.getParameter("sortDir");
			// Only names found in the user or group column lists are accepted as a column sort.
			// Anything else is dropped, so no column sort takes place.
			if (sortBy != null && !isSortColumn(sortBy))
			{
				sortBy = null;
			}
			if (sortDir != null
				&& !"ASC".equalsIgnoreCase(sortDir.trim())
				&& !"DESC".equalsIgnoreCase(sortDir.trim()))
			{
				// An unknown direction falls back to ascending. A null direction stays null.
				sortDir = "ASC";
			}

			/**
			 * sort by column order using first click
			
			*/
			if (sortBy != null)
			{
				Map sortMap = null;
				
				if ("user".equals(queryType))
				{
					sortMap = aln.getSortMap();
				}
				else if ("group".equals(queryType) && "ACT".equals(assessmentStatus))
				{
					sortMap = aln.getGroupSortMap();
				}
				else if ("group".equals(queryType) && "CLS".equals(assessmentStatus))
				{
					sortMap = aln.getGroupClosedSortMap();
				}
				
				//remove the previous sort map (from the previous sort selections and mark it for GC)
				if (sortMap != null)
					sortMap.clear();
				// A header-click sort drops any dialog sort map so the single column and order
				// take effect. The matching session copy is removed below for the same reason.
				aln.setSortMap(null);
				
				//clear the underlying sort dialog model
				clearSortDialogModel(session);
				
				//set the new sort selections
				if (sortBy != null)
				{
					//sort from the column name 
					//get the vlues for sort by and sort by order
					aln.setSortOrder(sortDir);
					aln.setSortColumn(sortBy);
					// A new sort order makes the old page position meaningless, so paging restarts
					// at row 1.
					aln.setStartRow(1);

					if ("user".equals(queryType))
					{
						session.removeAttribute("userAssessmentSortMap");
					}
					else if ("group".equals(queryType) && "ACT".equals(assessmentStatus))
					{
						session.removeAttribute("groupAssessmentSortMap");
					}
					else if ("group".equals(queryType) && "CLS".equals(assessmentStatus))
					{
						session.removeAttribute("groupAssessmentClosedSortMap");
					}
					aln.setStartRow(1);
				}
			}
			else if (direction == null)
			{
				//apply the selections from the sort dialog
				if("sort".equals(mode))
				{
				setSortColumns(aln, request, session, queryType);}
				aln.setStartRow(1);
			}
			//set the navigation direction
			if (direction != null)
			{
				//setting the navigation to one of these 5 when user navigates the list
				// Navigate first page, last, next, previous and same
				if (!direction.equals("NAVIGATE_NEXT")
					&& !direction.equals("NAVIGATE_PREVIOUS")
					&& !direction.equals("NAVIGATE_FIRST")
					&& !direction.equals("NAVIGATE_LAST"))
				{
					// An unrecognised direction is treated as a refresh of the current page.
					direction = "NAVIGATE_SAME";
				}
				//call the navigate method in the list navigator user defined
				aln.navigate(direction);
			}
		}
		else
		{
			aln = new ListNavigator();
			session.setAttribute(assessmentName, aln);

			int startRow = 0;
			if (request.getParameter("startRow") != null)
			{
				// A non-numeric startRow throws NumberFormatException.
				startRow = Integer.parseInt(request.getParameter("startRow"));
			}
			else
			{
				startRow = 1;
			}

			aln.setStartRow(startRow);
			UserContent uc = (UserContent) session.getAttribute("sasamlProfile");
			// A new navigator requires the profile to be in the session.
			rowsPerPage = uc.getAssessmntRowsPerPage();
			aln.setRowsPerPage(rowsPerPage);
			aln.setSortColumn("proposed_risk_classification");
			aln.setSortOrder("ASC");
		}

		//Call the assessment querymanager to get assessments for the user or group
		if(mode!=null&&mode.equals("filter"))
		{
			
		setFilters(aln, request, session, queryType, form);
		}
		if ("user".equals(queryType))
		{
			// The query service fills in the total, start and end rows on the navigator. These are
			// read right after the call.
			assessmentDetails = alq.getUserAssessments(currentUserId, username, aln);
		}
		else
		{
			UserContent userContent = (UserContent) session.getAttribute("sasamlProfile");
			 
			assessmentDetails = alq.getGroupAssessments(username, aln, userContent, assessmentStatus);
			userContent =null;
		}

		//Navigate the pages by setting the enabled or disabled and move into arrays if the none is selected
		// stores if records are not empty
		//get the start row, total rows, end rows

		int startRow = aln.getStartRow();
		int totalRows = aln.getTotalRows();
		int endRow = aln.getEndRow();

		//enable or disable the navigation arrows based on the number of records found and displayed
		if (startRow == 1 && totalRows <= rowsPerPage)
		{
			request.setAttribute("arrowStatus", "ALL_DISABLED");
		}
		else if (startRow == 1)
		{
			request.setAttribute("arrowStatus", "FORWARD_ENABLED");
		}
		else if (endRow == totalRows)
		{
			request.setAttribute("arrowStatus", "BACKWARD_ENABLED");
		}
		else
		{
			request.setAttribute("arrowStatus", "ALL_ENABLED");
		}

		//Set the read onlyobjects back into the request 
		request.setAttribute("totalRows", new Integer(totalRows));
		request.setAttribute("startRow", new Integer(startRow));
		// The page receives the end row under the name rowsToDisplay.
		request.setAttribute("rowsToDisplay", new Integer(endRow));
		request.setAttribute("rowsPerPage", new Integer(aln.getRowsPerPage()));

		request.setAttribute("assessmentDetails", assessmentDetails);

		if (aln.getSortColumn() != null)
			request.setAttribute("sortColumn", aln.getSortColumn().trim());
		if (aln.getSortOrder() != null)
			request.setAttribute("sortOrder", aln.getSortOrder().trim());

		return mapping.findForward(target);
	}

	///////////////////////////Private /////////////////////////////////
	private void setFilters(ListNavigator aln, HttpServletRequest req, HttpSession session, String queryType ,ActionForm form)
	{
		//purpose  : Filter the records retrieved from the database based on filter condition user 
		//is applied using the select columns selected from the 
		//    filters
		//inputs   : Request objects
		//outputs  : Filter attributes object with the filter information created

		//get the right column names for filtering
		AssessmentFilterContent filterInfo = null;
		String[] columns;
		if ("user".equalsIgnoreCase(queryType))
		{
			columns = AssessmentListUtil.usercolumns;
			filterInfo = aln.getAssessmentFilterMap();             

		}
		else
		{
			columns = AssessmentListUtil.groupcolumns;
			filterInfo = aln.getAssessmentGroupFilterMap();
		}
		columns = AssessmentListUtil.usercolumns;
		// get the filter objects
		if (filterInfo == null)
			filterInfo = new AssessmentFilterContent();
		else
			filterInfo.reset();
	
		//Get the various form request parameters 
		String assessmentId = req.getParameter("assessmentId");
		// Every filter field is overwritten on each filter request, so a blank field clears its
		// earlier value. reset() above starts from an empty state.
		filterInfo.setAssessmentId(assessmentId);

		String partyNumber = req.getParameter("partyNumber");
		filterInfo.setPartyNumber(partyNumber);

		String name = req.getParameter("name");
		filterInfo.setName(name);

		String startDate = req.getParameter("startDate");
		if (startDate != null && !startDate.equals(""))
		{
			filterInfo.setStartDateString(startDate);
			// Dates are parsed in the short style of the request's locale. The text is kept even
			// when parsing fails, so the form can show what was typed. In that case the SQL date
			// is left unset and the date filter is not applied.
			DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale());
			try
			{
				Date start = df.parse(startDate);
				java.sql.Date sqlDate = new java.sql.Date(start.getTime());
				filterInfo.setStartDate(sqlDate);
			}
			catch(ParseException e)
			{
				e.printStackTrace();
			}
		}

		String endDate = req.getParameter("endDate");
		if (endDate != null && !endDate.equals(""))
		{
			filterInfo.setEndDateString(endDate);
			DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale());
			try
			{
				Date end = df.parse(endDate);
				java.sql.Date sqlDate = new java.sql.Date(end.getTime());
				filterInfo.setEndDate(sqlDate);
			}
			catch(ParseException e)
			{
				e.printStackTrace();
			}
		}

		String proposedRC = req.getParameter("proposedRC");
		filterInfo.setProposedRC(proposedRC);

		String currentRC = req.getParameter("currentRC");
		filterInfo.setCurrentRC(currentRC);

		String triggeredRCs = req.getParameter("triggeredRCs");
		filterInfo.setTriggeredRCs(triggeredRCs);

		String[] availability = req.getParameterValues("availability");
		filterInfo.setAvailability(availability);

		filterInfo.setQueryType(queryType);
		// The filter is stored on the navigator and in the session under a key for the list type
		// and status.
		String assessmentStatus = req.getParameter("itemStatus");
		if (assessmentStatus == null)
			assessmentStatus = req.getParameter("assessmentStatus");

		//create/update the filter column objects and put everything into session
		if (queryType.equalsIgnoreCase("user"))
		{
			aln.setAssessmentFilterMap(filterInfo);
			session.setAttribute("userAssessmentFilterContent", filterInfo);
		}
		else if (queryType.equalsIgnoreCase("group") && assessmentStatus.equalsIgnoreCase("ACT"))
		{
			aln.setAssessmentGroupFilterMap(filterInfo);
			session.setAttribute("groupAssessmentFilterContent", filterInfo);
		}
		else if (queryType.equalsIgnoreCase("group") && assessmentStatus.equalsIgnoreCase("CLS"))
		{
			aln.setAssessmentGroupClosedFilterMap(filterInfo);
			session.setAttribute("groupAssessmentClosedFilterContent", filterInfo);
		}
	}

	/**
	 * Matches a trimmed, case-insensitive name against both column lists. Null lists and null
	 * entries are skipped.
	 */
	private boolean isSortColumn(String column)
	{
		String name = column.trim();
		String[][] lists = { AssessmentListUtil.usercolumns, AssessmentListUtil.groupcolumns };
		for (int i = 0; i < lists.length; i++)
		{
			if (lists[i] == null)
				continue;
			for (int j = 0; j < lists[i].length; j++)
			{
				if (lists[i][j] != null && lists[i][j].trim().equalsIgnoreCase(name))
					return true;
			}
		}
		return false;
	}

	/**
	 * Clears the sort dialog's selections so they do not survive a header-click sort. Nothing
	 * happens when no dialog is in the session.
	 */
	private void clearSortDialogModel(HttpSession session)
	{
	// Purpose : to clear the sort selections dialog box columns displayed 
	//			 to clear the default/previous values
	// Inputs  : Session, interface objects
	// Output  : ListNavigator sort attributes
	
	//get the dialog 
		SortSelector sortDlg = (SortSelector) session.getAttribute("sortSelector");
		if (sortDlg != null)
		{
			SortSelectorInterface model = (SortSelectorInterface) sortDlg.getSelectorModel();
			if (model != null)
			{
				//set the values to null clear the records
				model.setSortedItems(null);
				model.setSortedDirections(null);
			}
		}
	}

	/**
	 * Reads the sort dialog's primary and then-by selections, rebuilds the list's sort map, and
	 * mirrors the selections back into the dialog model.
	 */
	private void setSortColumns(ListNavigator aln, HttpServletRequest req, HttpSession session, String queryType)
	{
		//Purpose  : Read the values entered as sort parameters by the user in the sort selections dialog
		//			 box with sort selections put into correct session and lt attributes
		//Inputs   : ListNavigator,dialog values in the session and request values 
		//Outputs  : Sort attributes for querying assessments based on the sort order
		//
		
		SortSelector sortDlg = (SortSelector) session.getAttribute("sortSelector");
		// get the values from the dialog selection pop up box
		ArrayList sortedItemIndexes = new ArrayList();
		ArrayList sortedDirections = new ArrayList();
		Map sortMap=null;
		String  columns[] = null;
		String  assessmentStatus = null;
		// The parameter lookup order here is the reverse of execute(), which reads itemStatus
		// first.
		assessmentStatus = req.getParameter("assessmentStatus");
		if (assessmentStatus == null)
		{
			assessmentStatus = req.getParameter("itemStatus");
		}

		//get the right column names and the sor map based on the query type
		
		if ("user".equalsIgnoreCase(queryType))
		{
			columns = AssessmentListUtil.usercolumns;
			sortMap = aln.getSortMap();
		}
		else if ("group".equalsIgnoreCase(queryType) && assessmentStatus.equalsIgnoreCase("ACT"))
		{
			columns = AssessmentListUtil.groupcolumns;
			sortMap = aln.getGroupSortMap();
		}
		else if ("group".equalsIgnoreCase(queryType) && assessmentStatus.equalsIgnoreCase("CLS"))
		{
			columns = AssessmentListUtil.groupcolumns;
			sortMap = aln.getGroupClosedSortMap();
		}

		// An existing map is reused and emptied so the navigator's reference stays valid.
		if (sortMap == null)
		{
			// A LinkedHashMap keeps insertion order, so the primary column stays ahead of the
			// then-by columns when the query is built.
			sortMap = new LinkedHashMap(3);
		}
		else
		{
			sortMap.clear();
		}

		SortSelectorInterface model = null;
		int numColumns=0;
		if (sortDlg != null)
		{
			model = (SortSelectorInterface) sortDlg.getSelectorModel();
			 // Read only when a dialog exists in the session. The count is not used further here.
			 numColumns = model.getAllItems().length;  
		}
		
		// get the values from the dialog selection pop up box, get the sort column and the sort direction
		//get all the other sort columns and set the sota parameters and columns and number of column for sort
		String sortColumnStr = req.getParameter("aml_ap_sortByChoiceBox");
		String sortDir1 = null;
		String sortDir = null;

		// if sort by column is blank then remove all the sort selections and put it in all its session or lt copy
		if (sortColumnStr == null || sortColumnStr.equalsIgnoreCase("None"))
		{
			// remove all the sort selections and put it into the session or lt copy
			if (queryType.equalsIgnoreCase("user"))
			{
				aln.setSortMap(null);
			}
			else if (queryType.equalsIgnoreCase("group") && assessmentStatus.equalsIgnoreCase("ACT"))
			{
				aln.setGroupSortMap(null);
			}
			else if (queryType.equalsIgnoreCase("group") && assessmentStatus.equalsIgnoreCase("CLS"))
			{
				aln.setGroupClosedSortMap(null);
			}
			
			if (model != null)
			{
				model.setSortedDirections(null);
				model.setSortedItems(null);
			}
			
                        // Choosing None restores the same default order a new navigator starts
                        // with.
                        aln.setSortColumn("proposed_risk_classification");
			aln.setSortOrder("ASC");
		}
		else
			{
				sortDir1 = req.getParameter("aml_ap_sortByRadioBox");

				//else add the sortby columnn into the hash map with order  
				sortedItemIndexes.add(sortColumnStr);
				updateSortMap(sortMap, sortColumnStr, sortDir1, columns, sortedDirections, 0);

				//now check for the other array which has more column index
				String[] thenByChoiceBox = req.getParameterValues("aml_ap_thenByChoiceBox");
				String[] thenByRadioBox = req.getParameterValues("aml_ap_thenByRadioBox");

				int ctr = 0;
				// Runs only when a primary column was chosen. The then-by arrays are read as
				// parallel: entry j of the radio values belongs to entry j of the choice values.
				for (int j = 0; j < thenByChoiceBox.length; j++)
				{
					sortColumnStr = thenByChoiceBox[j];

					//skip the then-by columns that are not used
					if (sortColumnStr != null && !sortColumnStr.equalsIgnoreCase("None"))
					{
						sortDir = thenByRadioBox[j];

						//add the sortby columnn into the hash map with order  
						sortedItemIndexes.add(ctr + 1, sortColumnStr);
						updateSortMap(sortMap, sortColumnStr, sortDir, columns, sortedDirections, ctr + 1);
						ctr++;
					}
				}
				
				//put the selected sorts into the model
				String[] sortedItems = new String[sortedItemIndexes.size()];
				int[] sortedDirs = new int[sortedItemIndexes.size()];
				
				if(model != null)
				{
					Object[] allItems = model.getAllItems();
					for(int i=0;i<sortedItemIndexes.size();i++)
					{
						// Each selected value is a column index sent as a string. It picks the
						// display label from the dialog's item list, so the dialog's items and the
						// column arrays must share one order.
						sortedItems[i] =  (String)allItems[Integer.valueOf((String)sortedItemIndexes.get(i)).intValue()];
						// Directions become the dialog's codes: 0 for ascending and 1 for
						// descending.
						if(((String)sortedDirections.get(i)).equals("ASCENDING")) 
							sortedDirs[i] = 0;
						else if(((String)sortedDirections.get(i)).equals("DESCENDING"))
							sortedDirs[i] = 1;
					}
	
					model.setSortedItems(sortedItems);
					model.setSortedDirections(sortedDirs);
				}

				// get the new sort values and put back into the request to display them
				if (queryType.equalsIgnoreCase("user"))
				{
					aln.setSortMap(sortMap);
					session.setAttribute("userAssessmentSortMap", sortMap);
				}
				else if (queryType.equalsIgnoreCase("group") && assessmentStatus.equalsIgnoreCase("ACT"))
				{
					aln.setGroupSortMap(sortMap);
					session.setAttribute("groupAssessmentSortMap", sortMap);
				}
				else if (queryType.equalsIgnoreCase("group") && assessmentStatus.equalsIgnoreCase("CLS"))
				{
					aln.setGroupClosedSortMap(sortMap);
					session.setAttribute("groupAssessmentClosedSortMap", sortMap);
				}

				// A multi-column sort map replaces the single column and order. Both are cleared
				// so the query uses the map.
				aln.setSortOrder(null);
				aln.setSortColumn(null);
				
				return;
			}
	}

	private void updateSortMap(Map sortMap,String sortColumnStr,String sortDir1, String[] columns,ArrayList sortDir, int index)
	{
		// The choice-box value must be a decimal index into columns. For example, "2" maps
		// columns[2] to "ASC" or "DESC". A non-numeric value throws NumberFormatException.
		int sortColumn =  Integer.valueOf(sortColumnStr).intValue();
	
			// Only "ASCENDING" or "DESCENDING" (any case) records an entry. Any other direction
			// adds nothing to the map or the direction list, so later indexes into
			// sortedDirections can fall out of step.
			if(sortDir1.equalsIgnoreCase("ASCENDING"))
			{
				sortMap.put(columns[sortColumn], "ASC");
				sortDir.add(index,sortDir1);
			}
			else if(sortDir1.equalsIgnoreCase("DESCENDING"))
			{
				sortMap.put(columns[sortColumn], "DESC");
				sortDir.add(index,sortDir1);
			}
	}
	
	}
