package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.SuspectContent;
import com.ralnoro.aml.content.TransactionFilterContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.TransactionQueryService;
import com.ralnoro.aml.util.TransactionListNavigator;
import com.ralnoro.aml.util.TransactionListUtil;
import com.ralnoro.dataselectors.sort.SortSelectorInterface;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Serves two transaction listings: all suspects of a case (when caseId is given) and a single
 * customer. Each keeps its own TransactionListNavigator in the session, so paging, sort and filter
 * state carry over between requests.
 */
public class NavigateTransactions extends Action {

	// ==========================================
	// Struts action implementation
	// ==========================================
	
	/**
	 * Drives retrieval of transaction list contents from the TransactionQueryService and is used for first retrieval of listing requests and
	 * for Navigation of transaction listings (incl. specific page #s, first, last, next, previous)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {
		
		String target = null;
		String prevSortBy = null;
		String currSortOrder = null;
		// get the session object
		HttpSession session = request.getSession();
		ArrayList customerTransactions = null;		
		// Services are looked up by name in a map stored in the servlet context.
		HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
		TransactionQueryService tqs = (TransactionQueryService)services.get("TransactionQueryService");
		
		String caseId = request.getParameter("caseId");
		
		// An empty caseId is treated like a missing one and selects the customer listing.
		if( ( caseId != null ) && ( !caseId.equals("") ) )/*case TLN*/{
			
			// Get the suspect list from the case and place into the request scope
			CaseService caseService = (CaseService)services.get("CaseService");
			CaseListContent caseContent = caseService.getCaseListContent(caseId);
			ArrayList caseSuspects = caseContent.getCaseSuspects();
			Vector caseSuspectNumbers = new Vector();
			Iterator iterator = caseSuspects.iterator();
			while (iterator.hasNext()){
				SuspectContent suspect = (SuspectContent) iterator.next();
				String custNum = suspect.getEntityNumber();
				caseSuspectNumbers.add(custNum);
			}
			int count = caseSuspectNumbers.size();
			String[] suspectList = new String[count];
			// The array is sized to the vector, and the suspects keep their case order.
			caseSuspectNumbers.copyInto(suspectList);
			request.setAttribute("suspectList", suspectList);
			
			// get the parameter to see if sorting is being done
			String mode = request.getParameter("mode");
			
			// This key is separate from the customer listing's key, so the two views never share
			// paging or sort state.
			String tlnName = "casetlntransaction";
											
			// get the TransactionListNavigator from session scope, if it exists
			TransactionListNavigator tln = (TransactionListNavigator) session.getAttribute(tlnName);
										
			// Sort and filter submissions forward to "success". Paging and first entry forward to
			// "navTransactions".
			if( (mode != null ) && (  ( mode.equals("sort") ) || ( mode.equals("filter") ) ) )
				{
				target = "success";				
				}			
			else
				{
				target = "navTransactions";
				}
			
			String sortBy = null;
			String sortDir = null;
			
			String direction = request.getParameter("direction");

			if( tln != null )/*TLN exists in session scope so either filtering, sorting or navigating*/{
				
				sortBy = request.getParameter("sortBy");
				sortDir = request.getParameter("sortDir");				
				
				// A simple column sort replaces any multi-column sort. The map is cleared in place
				// as well as unset because setSortColumns stores the same map object in the
				// session under transactionSortMap.
				if( sortBy != null )/*sortBy != null so sorting*/{
					/*new sort criteria detected for this alert, get rid
					  of any existing TransactionSortMap*/
				
					Map sortMap = tln.getSortMap();
					if (sortMap != null) {
							sortMap.clear();
					}
					tln.setSortMap(null); /*remove sort map specified with simple sorts*/
				
					// If the sort dialog is open on the page the model needs to be
					// cleared too.
					clearSortDialogModel(session);
			
					prevSortBy = tln.getSortColumn();
					currSortOrder = tln.getSortOrder();
				
					if( sortBy != null )/*set up some additional pieces if there's a TL*/{
								
						tln.setSortOrder(sortDir);				
						tln.setSortColumn(sortBy);
					
						tln.setStartRow(1);/*back to start of list on sorts*/	
					
						// remove sort map from session scope, when returning to simple sorting
						// should NOT use extended/persistent sort map
						session.removeAttribute("transactionSortMap");
					
						// Now reset the start row
						tln.setStartRow(1); /*back to start of list on sorts*/						
					}
				} else if (direction == null) {

					//new filter or sort criteria detected for this alert, get rid
				   //of any existing TransactionSortMap
					if ("sort".equals(mode)) {
						// No sortBy and no direction means a dialog submission. Only mode "sort"
						// rebuilds the multi-column sort; a filter submission just restarts at row
						// 1.
						setSortColumns("case", tln, request, session);
					} 
				
					// Now reset the start row
					tln.setStartRow(1); /*back to start of list on sorts*/						
			
					} /*if SortBy == null*/
				
					// This is not exclusive with the sortBy branch. A request with both sortBy and
					// direction first resets to row 1 and then navigates from there.
					if (direction != null) {				
								   												
						// Any direction other than the four known ones becomes NAVIGATE_SAME, so
						// navigate only ever receives five values.
						if (!direction.equals("NAVIGATE_NEXT") &&
								!direction.equals("NAVIGATE_PREVIOUS") &&
								!direction.equals("NAVIGATE_FIRST") &&
								!direction.equals("NAVIGATE_LAST")) {direction="NAVIGATE_SAME";}//no other cases possible
						tln.navigate(direction);
				} /*direction != null*/
												
			} else /*TLN does not exist so create it and place in session scope*/{
							
				// The navigator is stored before it is filled. Later changes in this request act
				// on the stored object.
				tln = new TransactionListNavigator();
				session.setAttribute(tlnName, tln);
				
				int startRow = 0;
				if (request.getParameter("startRow") != null) {
					// startRow from the request is used only when the navigator is first created.
					// Later requests move through navigate instead. When startRow is absent, the
					// list starts at row 1.
					startRow = Integer.parseInt(request.getParameter("startRow")); /*from request scope*/
				} else {
					startRow = 1;
				}
										
				tln.setStartRow(startRow);
								
				// set defaults
				UserContent uc	= (UserContent)session.getAttribute("sasamlProfile");									
				// Rows per page comes from the session profile and is read only here. A later
				// profile change does not reach an existing navigator.
				tln.setRowsPerPage(uc.getTransactionsRowsPerPage());
				
				tln.setSortColumn("transaction_reference_number");
				tln.setSortOrder("ASC");				
			}			
							
								
			// If the mode=="filter", the user has made a selection
			// in the filter dialog that needs to be applied.
			if (mode != null && mode.equals("filter") ) {
				setFilters("case", tln, request, session, form);
			}
		
			// Runs just before the query. sortBy and sortDir are copied from the request
			// unchecked, so only a known column and ASC or DESC reach the query service.
			restrictSortToColumns("case", tln);
			customerTransactions = tqs.getSuspectTransactions(suspectList, tln);
			
			int startRow = tln.getStartRow();
			int totalRows = tln.getTotalRows();
			int endRow = tln.getEndRow();
							
			// Example with 20 rows per page: 15 rows from row 1 gives ALL_DISABLED; 50 rows from
			// row 1 gives FORWARD_ENABLED; rows 41 to 50 of 50 give BACKWARD_ENABLED; rows 21 to
			// 40 of 50 give ALL_ENABLED.
			if (startRow == 1 && totalRows <= tln.getRowsPerPage()) {
				request.setAttribute("arrowStatus", "ALL_DISABLED");
			} else if (startRow == 1) {
				request.setAttribute("arrowStatus", "FORWARD_ENABLED");
			} else if (endRow == totalRows) {
				request.setAttribute("arrowStatus", "BACKWARD_ENABLED");
			} else {
				request.setAttribute("arrowStatus", "ALL_ENABLED");
			}
			
			request.setAttribute("totalRows", new Integer(totalRows));
			request.setAttribute("startRow", new Integer(startRow));
			// rowsToDisplay carries the last row number shown, not a count.
			request.setAttribute("rowsToDisplay", new Integer(endRow));
			request.setAttribute("rowsPerPage", new Integer(tln.getRowsPerPage()));
			request.setAttribute("customerTransactions", customerTransactions);
			
			// Set the current sort by column and order. Trim removes surrounding whitespace.
			if (tln.getSortColumn() != null)
				request.setAttribute("sortColumn", tln.getSortColumn().trim());
			// Trimmed here only. The navigator itself keeps the untrimmed value.
			if (tln.getSortOrder() != null)
				request.setAttribute("sortOrder", tln.getSortOrder().trim());

			// The case view sets custNum and customerName to empty strings so the page finds both
			// attributes in either view.
			request.setAttribute("caseId", caseId);			
			request.setAttribute("custNum", "");
			request.setAttribute("customerName", "");

		} // With the case check ends here

		else // This starts the regular Transaction List
			{
			// From here the customer listing mirrors the case branch step for step. A change to
			// one branch usually needs the same change in the other.
			String custNum = request.getParameter("custNum");
			request.setAttribute("custNum", custNum);
			String customerName = request.getParameter("customerName");
			request.setAttribute("customerName", customerName);
			
			// get the parameter to see if sorting is being done
			String mode = request.getParameter("mode");
			
			String tlnName = "customertlntransaction";
				
			// get the TransactionListNavigator from session scope, if it exists
			TransactionListNavigator tln = (TransactionListNavigator) session.getAttribute(tlnName);

			if( (mode != null ) && (  ( mode.equals("sort") ) || ( mode.equals("filter") ) ) )
				{
				target = "success";				
				}			
			else
				{
				target = "navTransactions";
				}
			
			String sortBy = null;
			String sortDir = null;
			
			String direction = request.getParameter("direction");

			if( tln != null )/*TLN exists in session scope so either filtering, sorting or navigating*/{
				
				sortBy = request.getParameter("sortBy");
				sortDir = request.getParameter("sortDir");				
								
				if( sortBy != null )/*sortBy != null so sorting*/{
										
					/*new sort criteria detected for this alert, get rid
					  of any existing TransactionSortMap*/
					
					Map sortMap = tln.getSortMap();
					if (sortMap != null) {
							sortMap.clear();
					}
					tln.setSortMap(null); /*remove sort map specified with simple sorts*/
				
					// If the sort dialog is open on the page the model needs to be
					// cleared too.
					clearSortDialogModel(session);
			
					prevSortBy = tln.getSortColumn();
					currSortOrder = tln.getSortOrder();
				
					if( sortBy != null )/*set up some additional pieces if there's a TL*/{
								
						tln.setSortOrder(sortDir);				
						tln.setSortColumn(sortBy);
					
						tln.setStartRow(1);/*back to start of list on sorts*/	
					
						// remove sort map from session scope, when returning to simple sorting
						// should NOT use extended/persistent sort map
						session.removeAttribute("transactionSortMap");
					
						// Now reset the start row
						tln.setStartRow(1); /*back to start of list on sorts*/						
					}
				} else if (direction == null) {

					//new filter or sort criteria detected for this alert, get rid
				   //of any existing TransactionSortMap
					if ("sort".equals(mode)) {
						setSortColumns("customer", tln, request, session);
					} 
				
					// Now reset the start row
					tln.setStartRow(1); /*back to start of list on sorts*/						
			
					} /*if SortBy == null*/
				
					if (direction != null) {				
								   												
						if (!direction.equals("NAVIGATE_NEXT") &&
								!direction.equals("NAVIGATE_PREVIOUS") &&
								!direction.equals("NAVIGATE_FIRST") &&
								!direction.equals("NAVIGATE_LAST")) {direction="NAVIGATE_SAME";}//no other cases possible
						tln.navigate(direction);
				} /*direction != null*/
				
			} else /*TLN does not exist so create it and place in session scope*/{
								
				tln = new TransactionListNavigator();
				session.setAttribute(tlnName, tln);
				
				int startRow = 0;
				if (request.getParameter("startRow") != null) {
					startRow = Integer.parseInt(request.getParameter("startRow")); /*from request scope*/
				} else {
					startRow = 1;
				}
										
				tln.setStartRow(startRow);
								
				// set defaults
				UserContent uc	= (UserContent)session.getAttribute("sasamlProfile");									
				tln.setRowsPerPage(uc.getTransactionsRowsPerPage());
				
				tln.setSortColumn("transaction_reference_number");
				tln.setSortOrder("ASC");				
			}			
							
								
			// If the mode=="filter", the user has made a selection
			// in the filter dialog that needs to be applied.
			if (mode != null && mode.equals("filter") ) {
				setFilters("customer", tln, request, session, form);
			}
		
			restrictSortToColumns("customer", tln);
			customerTransactions = tqs.getCustomerTransactions(custNum, tln);
		
			int startRow = tln.getStartRow();
			int totalRows = tln.getTotalRows();
			int endRow = tln.getEndRow();
			
			if (startRow == 1 && totalRows <= tln.getRowsPerPage()) {
				request.setAttribute("arrowStatus", "ALL_DISABLED");
			} else if (startRow == 1) {
				request.setAttribute("arrowStatus", "FORWARD_ENABLED");
			} else if (endRow == totalRows) {
				request.setAttribute("arrowStatus", "BACKWARD_ENABLED");
			} else {
				request.setAttribute("arrowStatus", "ALL_ENABLED");
			}
			
			request.setAttribute("totalRows", new Integer(totalRows));
			request.setAttribute("startRow", new Integer(startRow));
			request.setAttribute("rowsToDisplay", new Integer(endRow));
			request.setAttribute("rowsPerPage", new Integer(tln.getRowsPerPage()));
			request.setAttribute("customerTransactions", customerTransactions);
			
			// Set the current sort by column and order. Trim removes surrounding whitespace.
			if (tln.getSortColumn() != null)
				request.setAttribute("sortColumn", tln.getSortColumn().trim());
			if (tln.getSortOrder() != null)
				request.setAttribute("sortOrder", tln.getSortOrder().trim());

		} // with the case filter check ends here, without ends here. 
		
		return mapping.findForward(target);				
		
	} // Execute Ends Here
	

/**
 * Rebuilds the filter from the current request only. An absent parameter is stored as null, so
 * fields left out of the dialog do not keep earlier values.
 */
private void setFilters(String type, TransactionListNavigator tln, HttpServletRequest req, HttpSession session, ActionForm form) {
		
		// Get the filter content in the TLN or create a new one
		TransactionFilterContent filterInfo = tln.getFilterContent();
		if (filterInfo == null) 
			{
				filterInfo = new TransactionFilterContent();
			} 
		else 
			{
				filterInfo.reset();
			}
							
		// Name
		String partyName = req.getParameter("partyName");
		filterInfo.setPartyName(partyName);
		// Customer ID
		String partyNumber = req.getParameter("partyNumber");
		filterInfo.setPartyNumber( partyNumber);
		// Transaction ID
		String transactionNumber = req.getParameter("transactionNumber");
		filterInfo.setTransactionNumber(transactionNumber);
		// Account ID
		String accountNumber = req.getParameter("accountNumber");
		filterInfo.setAccountNumber(accountNumber);
		// Role
		String role = req.getParameter("role");
		filterInfo.setRole(role);
		// start date		
		String startDate = req.getParameter("startDate");
		// The typed text is kept as entered. It is parsed with the short date format of the
		// request locale. On a ParseException only the text is stored and the SQL date is left as
		// reset left it.
		if(startDate != null && !startDate.equals(""))
			{			
				filterInfo.setStartDateString( startDate );
			
				DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale());
				try {
					Date start = df.parse(startDate);
					java.sql.Date sqlDate = new java.sql.Date(start.getTime());
					filterInfo.setStartDate(sqlDate);
				} catch (ParseException e) {				
						e.printStackTrace();
				}
			}
		// end date
		String endDate = req.getParameter("endDate");
		if (endDate != null && !endDate.equals(""))
			{
				filterInfo.setEndDateString( endDate );
			
				DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, req.getLocale());
				try {
						Date end = df.parse(endDate);
						java.sql.Date sqlDate = new java.sql.Date(end.getTime());
						filterInfo.setEndDate(sqlDate);
					} catch (ParseException e) {				
							e.printStackTrace();
				}
			}
		// Amount
		String amountFrom = req.getParameter("amountFrom");
		filterInfo.setAmountFrom(amountFrom);
		String amountTo = req.getParameter("amountTo");
		filterInfo.setAmountTo(amountTo);
		// Currency
		String currency = req.getParameter("currency");
		filterInfo.setCurrency(currency);
		// CDIs
		String[] cdi = req.getParameterValues("cdi");
		// This parameter can hold several values. getParameterValues returns null when none are
		// sent.
		filterInfo.setCdi(cdi);
		// Primary medium
		String primaryMedium = req.getParameter("primaryMedium");
		filterInfo.setPrimaryMedium(primaryMedium);
		// Secondary medium
		String secondaryMedium = req.getParameter("secondaryMedium");
		filterInfo.setSecondaryMedium(secondaryMedium);
		// Mechanism
		String mechanism = req.getParameter("mechanism");
		filterInfo.setMechanism(mechanism);
		// Country
		String country = req.getParameter("country");
		filterInfo.setCountry(country);
		// Secondary Account Number
		String secondaryAccountNumber = req.getParameter("secondaryAccountNumber");
		filterInfo.setSecondaryAccountNumber(secondaryAccountNumber);
		// Related
		String related = req.getParameter("related");
		filterInfo.setRelated(related);
		// Third Party
		String thirdParty = req.getParameter("thirdParty");
		filterInfo.setThirdParty(thirdParty);
		// Remitter 
		String remitter = req.getParameter("remitter");
		filterInfo.setRemitter( remitter);
		// Beneficiary
		String beneficiary = req.getParameter("beneficiary");
		filterInfo.setBeneficiary(beneficiary);
		// Branch
		String branch = req.getParameter("branch");
		filterInfo.setBranch(branch);
		// Associate 
		String associate = req.getParameter("associate");
		filterInfo.setAssociate(associate);
		// Description 
		String description = req.getParameter("description");
		filterInfo.setDescription(description);
		// Status 
		String status = req.getParameter("status");
		filterInfo.setStatus(status);
		
		// place the filter content and the list type into session scope
		tln.setFilterContent(filterInfo);
		session.setAttribute("transactionFilterContent", filterInfo);	
		// Records which listing, "case" or "customer", the stored filter belongs to.
		session.setAttribute("transactionFilterContentType", type);
	}

	/*
	 * Method used to clear the sort dialog model specified to the sortSelector
	 * if the sortSelector taglib is on the page.
	 */
	private void clearSortDialogModel(HttpSession session)
		{		
		// Does nothing when no sort selector or no model is in the session.
		SortSelector sortDlg = (SortSelector)session.getAttribute("sortSelector");		
		SortSelectorInterface model = null;
		if (sortDlg != null)
			{
				model = (SortSelectorInterface)sortDlg.getSelectorModel();
				if (model != null)
					{
						model.setSortedItems(null);
						model.setSortedDirections(null);
					}
			}
		}
		
/**
 * Builds a multi-column sort from the sort dialog. Choice values are indexes into the column list
 * for this type. The LinkedHashMap keeps insertion order as sort priority. Example: primary "2"
 * ASCENDING, then-by "0" DESCENDING gives {columns[2]=ASC, columns[0]=DESC}.
 */
private void setSortColumns(	String type, TransactionListNavigator tln, HttpServletRequest req, HttpSession session ) {
		
		SortSelector sortDlg = (SortSelector) session.getAttribute("sortSelector");	

		ArrayList sortedItemIndexes = new ArrayList();
		ArrayList sortedDirections = new ArrayList();
		Map sortMap = null;
		String[] columns = null;
		
		columns = TransactionListUtil.getTransactionColumns(type);
			
		sortMap = tln.getSortMap();
		if (sortMap == null) {
			sortMap = new LinkedHashMap(3);
		} else {
			sortMap.clear();
		}
		
		SortSelectorInterface model = null;
		int numColumns = 0;
		if (sortDlg != null) {
			model = (SortSelectorInterface) sortDlg.getSelectorModel();
			// The model must be set whenever the selector is present.
			numColumns = model.getAllItems().length;
		}
		
		String sortColumnStr = req
		.getParameter("aml_ap_sortByChoiceBox");
		
		// "None" in any case means no sort and restores the default order.
		if (sortColumnStr != null 
				&& !sortColumnStr.equalsIgnoreCase("None")) {
		
			String sortDir1 = req
			.getParameter("aml_ap_sortByRadioBox");
		
			sortedItemIndexes.add(sortColumnStr);

			updateSortMap(sortMap, sortColumnStr, sortDir1,
					columns, sortedDirections, 0);

			String sortDir = null;
		
			String[] thenByChoiceBox = req
			.getParameterValues("aml_ap_thenByChoiceBox");
			
			String[] thenByRadioBox = req
			.getParameterValues("aml_ap_thenByRadioBox");
		
			int ctr = 0;
			// Then-by choices and radio values are parallel arrays. Entries set to None are
			// skipped, and ctr counts only the kept ones so positions stay contiguous. Example:
			// ["None","4"] puts "4" at position 1.
			for (int j = 0; j < thenByChoiceBox.length; j++) {
				sortColumnStr = thenByChoiceBox[j];
				if (sortColumnStr != null 
						&& !sortColumnStr.equalsIgnoreCase("None")) {
							
					sortDir = thenByRadioBox[j];
					
					// Inserting at ctr+1 appends, because the list already holds ctr+1 items.
					sortedItemIndexes.add(ctr+1, sortColumnStr);
					
					updateSortMap(sortMap, sortColumnStr, sortDir,
							columns, sortedDirections, ctr+1);

					ctr++;
				}
			}
						
			String[] sortedItems = new String[sortedItemIndexes.size()]; 
			int[] sortedDirs = new int[sortedItemIndexes.size()];
			if (model != null) {
				Object[] allItems = model.getAllItems();
				for (int i = 0; i < sortedItemIndexes.size(); i++) {
					// Maps the request indexes back to the model's display items. Directions
					// become 0 for ascending and 1 for descending.
					sortedItems[i] = (String) allItems[Integer.valueOf((String) sortedItemIndexes.get(i)).intValue()];
					if (sortedDirections.get(i).equals("ASCENDING")) {
						sortedDirs[i] = 0;
					} else if (sortedDirections.get(i).equals("DESCENDING")) {
						sortedDirs[i] = 1;
					}
				}
				model.setSortedItems(sortedItems);
				model.setSortedDirections(sortedDirs);
			}
			
			tln.setSortMap(sortMap);
			// This is the same map object held by tln, so clearing it in place empties both.
			session.setAttribute("transactionSortMap", sortMap); //save in session scope for returns to TLN
			session.setAttribute("transactionSortMapType", type);
			// Nulling the single column and order lets the map drive ordering.
			// restrictSortToColumns leaves null values alone.
			tln.setSortOrder(null);
			tln.setSortColumn(null);
			
		} else {
			// None was selected, so clear the sort map
			tln.setSortMap(null);
			
			if(model != null){			
				model.setSortedDirections(null);
				model.setSortedItems(null);
			}
			tln.setSortColumn("transaction_reference_number");
			tln.setSortOrder("ASC");
		}
	}

	/**
	 * Compares trimmed and case-insensitive. An unknown column resets both column and order to the
	 * default. An order other than ASC or DESC becomes ASC. Example: "amount desc" as a column
	 * falls back to transaction_reference_number ASC.
	 */
	private void restrictSortToColumns(String type, TransactionListNavigator tln) {
		String column = tln.getSortColumn();
		if (column != null && !isTransactionColumn(type, column.trim())) {
			tln.setSortColumn("transaction_reference_number");
			tln.setSortOrder("ASC");
		}
		String order = tln.getSortOrder();
		if (order != null && !order.trim().equalsIgnoreCase("ASC")
				&& !order.trim().equalsIgnoreCase("DESC")) {
			tln.setSortOrder("ASC");
		}
	}

	/**
	 * The default column is always accepted, even if it is missing from the type's list. Null list
	 * entries are skipped.
	 */
	private boolean isTransactionColumn(String type, String column) {
		if (column.equalsIgnoreCase("transaction_reference_number")) {
			return true;
		}
		String[] columns = TransactionListUtil.getTransactionColumns(type);
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				if (columns[i] != null && columns[i].trim().equalsIgnoreCase(column)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * sortColumnStr must be a numeric index within columns; otherwise Integer.valueOf or the array
	 * access throws. A direction other than ASCENDING or DESCENDING adds nothing. A column chosen
	 * twice keeps its first position in the map but takes the later direction.
	 */
	private void updateSortMap(Map sortMap, String sortColumnStr,
			String sortDir1, String[] columns, ArrayList sortDir, int index) {

		int sortColumn = Integer.valueOf(sortColumnStr).intValue();
		
		if (sortDir1.equalsIgnoreCase("ASCENDING")) {
			sortMap.put(columns[sortColumn], "ASC");
			sortDir.add(index, sortDir1);
		} else if (sortDir1.equalsIgnoreCase("DESCENDING")) {
			sortMap.put(columns[sortColumn], "DESC");
			sortDir.add(index, sortDir1);
		}
	}
}
