package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.SearchService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.SearchUtil;
import com.ralnoro.aml.struts.form.SearchForm;
import com.ralnoro.aml.util.ListNavigator;
import com.ralnoro.aml.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class AbstractSearchResultAction extends Action {

    private Logger _log = Logger.getLogger(SearchResultAction.class); 
    
	protected ResourceBundle bundle = ResourceBundle.getBundle("ApplicationResources");

		protected ArrayList getSearchResults(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServiceException, ApplicationException { 
			return getSearchResults(mapping, form, request, response, false);
		} 

	protected ArrayList getSearchResults(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, boolean export) throws ServiceException, ApplicationException { 

			Locale locale = request.getLocale();
			String target = "success";
			MessageResources msgs = (MessageResources) request.getSession().getAttribute("messageResources");
			if (msgs==null) { msgs = MessageResources.getMessageResources("ApplicationResources"); request.getSession().setAttribute("messageResources",msgs); }
	
			HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
			SearchService schServ = (SearchService)services.get("SearchService");
			ApplicationFormattingService fmtServ = (ApplicationFormattingService)services.get("ApplicationFormattingService");
			

		SearchForm qf = (SearchForm)form;

		String level = qf.getLevel();
		if (level==null || level.trim().equals(""))
			level="LIT";
		String upLevel=(level.equals("LIT"))?"BAS":"EXT";
		String downLevel=(level.equals("EXT"))?"BAS":"LIT";
		String table = qf.getTable();
		String connector = qf.getConnector();
		if (_log.isDebugEnabled()) { _log.debug("table="+qf.getTable()+" filters="+qf.getFilters()+" connector="+connector); }

		connector=(connector==null || connector.trim().equalsIgnoreCase(""))?"and":connector.trim().toLowerCase();
		
		String queryType = request.getParameter("queryType");
		if(queryType != null && queryType.equalsIgnoreCase("advancedquery"))
		{
			UserContent uCont = (UserContent) request.getSession()
			.getAttribute(
					"sasamlProfile");
			if(uCont.getPrivilegesKeyValueMap().get("advancedquery") == null)
			{
				//unauthorized attempt to issue any Advanced Query
				Date now = new Date();						
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
				ApplicationException e1 = new ApplicationException(formatter.format(now) + " " + "Unauthorized attempt to issue Advanced Query by user "+(String)request.getSession().getAttribute("sasamlUser") + " signed on from " +
						request.getRemoteHost() + " (" + request.getRemoteAddr() + ").  " +
				"Query="+request.getRequestURI());
				e1.printStackTrace();
				throw e1;
			}
		}
		
		ArrayList columnsList;
		
		if (level.equals("DTL"))
		{
		columnsList = schServ.getColumnsList(table,false, request);
		} else {
		columnsList = schServ.getColumnsList(table,true, request);
		}
		if (columnsList==null)
			return null;
		HashMap columnsMap = new HashMap();
		int lastDisplayableColumn=0;
		for (int i=0;i<columnsList.size();i++) {
			HashMap colMap = (HashMap)columnsList.get(i);
			
			colMap.put("displayable",new Boolean(SearchUtil.isDisplayableColumn(colMap, level)));
			if (SearchUtil.isDisplayableColumn(colMap, level))
				lastDisplayableColumn=i;
			
			colMap.put("searchable",new Boolean(SearchUtil.isSearchableColumn(colMap, level)));

			columnsMap.put(colMap.get("columnUiName"),colMap);
		}
		Integer lastDisp = new Integer(lastDisplayableColumn);

		HttpSession session = request.getSession();
		String guid = (String)session.getAttribute("searchGuid");
		try{
			guid=new Long(guid).toString();
		} catch (Exception e) {
			guid="0";
		}
		guid=Integer.toString(Integer.parseInt(guid)+1);

		ListNavigator nav = initializeListNavigator(request, qf, columnsList);

		ArrayList filters = new ArrayList();
		ArrayList parms = new ArrayList();
		ArrayList queryText = new ArrayList();
		HashMap operatorLabels = loadOperatorShortlabels(msgs, locale);

		StringTokenizer filterTokens = new StringTokenizer(qf.getFilters(), " ");
		for (int i=0; filterTokens.hasMoreTokens();i++) {
			String filter = filterTokens.nextToken();
			filter=filter.replaceAll("\\.gt",">");
			filter=filter.replaceAll("\\.lt","<");
			if ("<>=!?%()".indexOf(filter.substring(filter.length()-1)) < 0) {
				filter = filter + "=";
			}
			filters.add(filter);
			String parm = qf.getValues()[i];
			   
			HashMap colMap = (HashMap)columnsMap.get(filter.substring(0,filter.length()-1));
			if (colMap==null){
				throw new ApplicationException(SearchUtil.getSearchExceptionExplanation(" read metadata for column " + filter.substring(0,filter.length()-1) + " in table " + table));
			}
			String formatCode = (String)colMap.get("formatCode");
            // preprocess values on search criteria for time and date fields 
			
			// for time fields, format [H]H:MM and coded value are converted to number of seconds from midnight.
			if (("HMS TIM ").indexOf(formatCode)>=0) {
				DateFormat formatter = (parm.length() > 5) ? new SimpleDateFormat("H:mm:ss z") : new SimpleDateFormat("H:mm z");
				try {
					parm = Long.toString((formatter.parse(parm + " GMT")).getTime()/1000);
				} catch (ParseException e) {
					parm = "";
				}
			}

			// for date fields, parameters on search screens are entered based on user preferred locale. The parameter
			// is parsed with that locale and converted to a yyyyMM value.
			else if (("MYY ").indexOf(formatCode)>=0 && !parm.equalsIgnoreCase("")) {     					
				try {	
					Date date =  DateFormat.getDateInstance(DateFormat.SHORT, request.getLocale()).parse(parm);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
					parm = formatter.format(date);
				} catch (ParseException e) {	
					e.printStackTrace();
				} 
				parm = parm.substring(0,6);		
			}

			parms.add(parm);	
			colMap.put("columnActiveInd","Y");
			colMap.put("columnDisplayLevelCode","LIT");
			colMap.put("columnPositionNumber","0");
			colMap.put("displayable",new Boolean(SearchUtil.isDisplayableColumn(colMap, level)));
			
			
			if (_log.isDebugEnabled()) _log.debug(i+" value="+qf.getValues()[i]);
			if (_log.isDebugEnabled()) _log.debug(i+" filter="+filter+" "+filter.substring(0,filter.length()-1));
			if (_log.isDebugEnabled()) _log.debug(i+" colMap="+colMap);
			addToQueryText(msgs, (String)colMap.get("columnLabelDesc"), filter.substring(filter.length()-1), parm,connector,formatCode,(String)colMap.get("formatModifierText"),operatorLabels, fmtServ, queryText,request);

		}
		if (_log.isDebugEnabled()) _log.debug("queryText="+queryText);
		
		boolean listType=false;
		if (mapping.findForward(target)!=null && mapping.findForward(target).getPath().indexOf("list")>=0)
			listType=true;

		ArrayList queryResults = schServ.getTableRows(columnsList, columnsMap, level, connector, (listType)?nav:null, parms.toArray(new Object[0]), (String[]) filters.toArray(new String[0]), request.getLocale(), export);

		session.setAttribute("searchGuid",guid);
		request.setAttribute("upLevel",upLevel);
		request.setAttribute("downLevel",downLevel);
		request.setAttribute("resultCount", String.valueOf(nav.getTotalRows()));
		request.setAttribute("queryResults", queryResults);
		request.setAttribute("queryText", queryText);
		request.setAttribute("columnsList", columnsList);
		request.setAttribute("columnsMap", columnsMap);
		request.setAttribute("lastDisplayable",lastDisp);
		request.setAttribute("valuesCount",String.valueOf(qf.getValues().length));

		setupNavigationArrows(nav, request);
	
		return queryResults;
	}

  /**
   * ListNavigator is used to store the display attributes of the paged output and
   * to keep track of where list search left off.
   * 
   * The "newQuery=Y" parameter passed from the query form will cause the current 
   * ListNavigator to be replaced.  Subsequent queries will proceed from where they
   * left off.
   * 
   * Initially the ListNavigator is constructed and populated just like this:
   * 
   *       request                      	       nav
   *       -------       --------------------------------------------
   *       startRow =  ->   	  startRow  (DB 1-based starting row)
   *       rowsPerPage = ->   rowsPerPage
   *       sort =        ->   sort 
   *       direction =   ->   direction
   *                          totalRows   
   *
  */
  private ListNavigator initializeListNavigator (HttpServletRequest request, SearchForm form, ArrayList columnsList) {
    
	int rowsPerPage = 0;
    ListNavigator nav = null;
    HttpSession session = request.getSession();
	HashMap colMap = (HashMap)columnsList.get(0);

	// if newQuery=Y, new query results are desired 
	if ( !"Y".equals(request.getParameter("newQuery"))){
	  nav = (ListNavigator)session.getAttribute("navsearch" + colMap.get("tableUiName"));
	}

	// highest priority: use query parm from form, if provided
    try{
      rowsPerPage = Integer.parseInt(form.getRowsPerPage());
    } catch (Exception e) {}

	// default: use value found in user content
    if (rowsPerPage<=0){
    	try {
          UserContent uc = (UserContent) request.getSession().getAttribute("sasamlProfile");
          rowsPerPage = uc.getQueryResultRowsPerPage();
		} catch (Exception e) {
	      rowsPerPage = 5;
	    }
	}
	
    // Navigator does not exist, create Navigator
    if (nav == null) {    
      
      nav = new ListNavigator();
       
      session.setAttribute("navsearch" + colMap.get("tableUiName"), nav);
      
	  // determine first visible row.  if startRow parm is present, that is desired first
      // visible row, otherwise  top of list is first visible. 

      int startRow = 0;
      if (request.getParameter("startRow") != null){
        startRow = Integer.parseInt(request.getParameter("startRow"));
      } else {
        startRow = 1;
      }
      nav.setStartRow(startRow);


	  // set column sort as defined by the column metadata, convert to string[] sort, and sort order arguments
	  String[] sortColumnInfo = getSortColumnInfo(columnsList);
	  nav.setSortColumn(sortColumnInfo[0]);
	  nav.setSortOrder(sortColumnInfo[1]);

    } else {

      // update existing list nav
      
      // split the current sort columns of the navigator
      String[] sortCols = StringUtil.split(nav.getSortColumn(), " ");
      // first column of the requested sort, if any
      String sortByList = request.getParameter("sortBy");
      String sortBy = (sortByList == null || sortByList.length() == 0) ? "" : new StringTokenizer(sortByList).nextToken();

      // Set the sort order and column based on sort request, if present
      if (sortBy != null && sortBy.length() != 0) {
        String[] sortOrds = StringUtil.split(nav.getSortOrder(), " ");
        // if sorted by selected header, reverse the order. Otherwise, fall back to default sort order= "ASC"
        if (sortBy.equals(sortCols[0])) {
          // reverse the order
          if (sortOrds[0].equals("ASC")) {
            nav.setSortOrder("DESC " + sortOrds[1]);
          } else {
            nav.setSortOrder("ASC " + sortOrds[1]);
          }
        } else {
          // sort by the new column with default order
          nav.setSortColumn(sortBy + " " + sortCols[0]);
          nav.setSortOrder("ASC " + sortOrds[0]);
        }

        // reset view starting point to top of list 
        nav.setStartRow(1);
      }

      // apply navigation from the user if necessary
      String direction = request.getParameter("direction");
      if (direction != null && direction.length() != 0) {
        if (!direction.equals("NAVIGATE_NEXT") && !direction.equals("NAVIGATE_PREVIOUS") 
          && !direction.equals("NAVIGATE_FIRST") && !direction.equals("NAVIGATE_LAST"))
          direction = "NAVIGATE_SAME";
        nav.navigate(direction);
      }
      
      if (rowsPerPage != nav.getRowsPerPage())
    	  nav.setStartRow(1);
    }
    
    nav.setRowsPerPage(rowsPerPage);

    return nav;
  }

 /**
  * Builds a string array of sort attribtues.  First element in string array is the 
  * sort column attributes.  Second element in string array is the sort ordering(s).
  * When two columns are requested, the column and order values are separated by a 
  * space in the string. e.g. String[0] : "column1 column2", String[1]: "ASC DESC"
  * 
  * @param ArrayList columnsList
  * @return string array of column and order stings
  */
  private String[] getSortColumnInfo(ArrayList columnsList) {
    
    String firstColumn = (String)((HashMap)columnsList.get(0)).get("columnUiName");
    String[] sortColumn = {firstColumn, firstColumn};
	String[] sortOrder = {"ASC", "ASC"};

    for (int i=0; i< columnsList.size(); i++){
      HashMap colMap = (HashMap)columnsList.get(i);

      int sortedByPositionNumber = ((Integer)(colMap.get("sortedByPositionNumber"))).intValue();
      switch (sortedByPositionNumber) {
        case 1:
          sortColumn[0] = (String)colMap.get("columnUiName");
		  sortOrder[0] = "ASC";
          break;
        case -2:
          sortColumn[1] = (String)colMap.get("columnUiName");
		  sortOrder[1] = "DESC";
          break;
        case -1:
          sortColumn[0] = (String)colMap.get("columnUiName");
		  sortOrder[0] = "DESC";
          break;
        case 2:
          sortColumn[1] = (String)colMap.get("columnUiName");
		  sortOrder[1] = "ASC";
          break;
      }
    }
    return new String[] {sortColumn[0] + " " + sortColumn[1], sortOrder[0] + " " + sortOrder[1]};
  }


  /**
   * nav setup, hooks up view request attributes in order to render the nav buttons 
   * and let the jsp's know how many total rows and rows to display
  */
  private void setupNavigationArrows (ListNavigator nav, HttpServletRequest request) {

    int rowsPerPage = nav.getRowsPerPage();
    int startRow = nav.getStartRow();
    int totalRows = nav.getTotalRows();
    int endRow = nav.getEndRow();

    // decide and tell user if that he is displaying all rows at this point
    
    // page 1 - displaying less rows than max possible
    if ((startRow == 1 ) && (totalRows <= rowsPerPage)) {
      request.setAttribute("arrowStatus", "ALL_DISABLED");
    // page 1 - displaying all rows possible
    } else if ( startRow == 1) {
      request.setAttribute("arrowStatus", "FORWARD_ENABLED");
    // lastpage - displaying all rows possible
    } else if (endRow == totalRows) {
      request.setAttribute("arrowStatus", "BACKWARD_ENABLED");
    // any other page - need to enable all nav buttons
    } else {
      request.setAttribute("arrowStatus", "ALL_ENABLED");
    }
  
    request.setAttribute("sortColumn", StringUtil.split(nav.getSortColumn(), " ")[0]);
    request.setAttribute("sortOrder", StringUtil.split(nav.getSortOrder(), " ")[0]);
    request.setAttribute("totalRows", new Integer(totalRows));
    if (totalRows <= 0){
      request.setAttribute("startRow", new Integer(0));
    } else {
      request.setAttribute("startRow", new Integer(startRow));
    }
    request.setAttribute("rowsToDisplay", new Integer(endRow));
    request.setAttribute("rowsPerPage", new Integer(rowsPerPage));
  }


	private HashMap loadOperatorShortlabels(MessageResources msgs, Locale locale) {
		HashMap operatorLabels = new HashMap();
		for (int i=0;i< "<>=!?%()".length();i++) {
			String opCode = "<>=!?%()".substring(i,i+1);
			String opLabel = msgs.getMessage(locale, "search.operator.short.label." + ApplicationConstants.SEARCH_COMPARISON_OPERATOR_LABEL_NAMES[i]);
			operatorLabels.put(opCode, opLabel);
		}
		return operatorLabels;
	}

	private void addToQueryText(MessageResources msgs, String label, String operator, String value, String connector, String formatCode, String formatModifierText, HashMap operatorLabels, ApplicationFormattingService fmtServ, ArrayList qText,HttpServletRequest request) throws ServiceException {
		if (label == null || value == null) return;
		HashMap quad = new HashMap();
		quad.put("column",label);
		quad.put("operator",operatorLabels.get(operator));
		quad.put("value",fmtServ.getFormattedValue(value,formatCode,formatModifierText, request));
		
		if (qText.size()>0) {
			String connectorLabel = msgs.getMessage(request.getLocale(), "search.connector.label."+connector.toLowerCase());
			((HashMap)qText.get(qText.size()-1)).put("connector",connectorLabel);
		}
		qText.add(quad);
	}

}
