/*
 * Prepares the data a search page needs and forwards to the "success" mapping. It takes the
 * search, formatting and user/group services from a map in the servlet context, and refuses an
 * advanced query from a user whose profile lacks that privilege. Table and column metadata get
 * flags for the current level, and the form's filter string is split into column and operator
 * lists. Date choices, operator labels and lists for the query type are then built, and every
 * result is passed to the view as a request attribute.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.SearchService;
import com.ralnoro.aml.service.util.SearchUtil;
import com.ralnoro.aml.struts.form.SearchForm;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class SearchAction extends Action {

   @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {

      String target = "success";

      // Services are looked up by name in a HashMap held in the context attribute
      // "sasaml.properties". If that attribute is absent, the next line throws a
      // NullPointerException.
      HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
      SearchService schServ = (SearchService) services.get("SearchService");
      ApplicationFormattingService fmtServ = (ApplicationFormattingService) services.get("ApplicationFormattingService");
      UsersGroupsService ugs = (UsersGroupsService) services.get("UsersGroupsService");

      Logger _log = Logger.getLogger(SearchAction.class);
      SearchForm qf = (SearchForm) form;
      String table = qf.getTable();

      HashMap columnsMap = new HashMap();
      HashMap tablesMap = new HashMap();
      // The level defaults to "LIT". It decides the searchable and displayable flags below and the
      // up and down levels worked out later.
      String level =  (qf.getLevel() != null) ? qf.getLevel() : "LIT";

      if (_log.isDebugEnabled()) {
         _log.debug("table=" + qf.getTable() + " filters=" + qf.getFilters());
      }

      String queryType = request.getParameter("queryType");
      if (queryType != null && queryType.equalsIgnoreCase("advancedquery")) {
          // For an advanced query, the user must have the privilege
          UserContent uCont = (UserContent) request.getSession().getAttribute("sasamlProfile");
          // The privilege only needs to exist as a key in the profile's map; its value is never
          // read. The thrown message records a timestamp, the session user, the remote host and
          // address, and the request URI.
          if (uCont.getPrivilegesKeyValueMap().get("advancedquery") == null) {  // If the user does not have the privilege
              Date now = new java.util.Date();
              SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
              throw new ApplicationException(formatter.format(now) + " Unauthorized attempt to issue Advanced Query by user " + (String) request.getSession().getAttribute("sasamlUser") + " signed on from " + request.getRemoteHost() + " (" + request.getRemoteAddr() + ").  Query=" + request.getRequestURI());
          }
      }

      // Each table map gains a "searchable" flag and is indexed by "tableUiName". If two tables
      // share a UI name, tablesMap keeps the later one, but tablesList still holds both.
      ArrayList tablesList = schServ.getTablesList(true, request.getLocale());

      for (int i = 0; i < tablesList.size(); i++) {
         HashMap tabMap = (HashMap) tablesList.get(i);
         tabMap.put("searchable", new Boolean(SearchUtil.isSearchableTable(tabMap, level)));
         tablesMap.put(tabMap.get("tableUiName"), tabMap);
      }

      ArrayList columnsList = new ArrayList();
      ArrayList columnSelectList = new ArrayList();
      HashMap lovMap = new HashMap();
      HashMap lovIds = new HashMap();
      // Each distinct LOV modifier text gets a string id ("0", "1", ...) in the order it is first
      // seen.
      int lovId = 0;

      // Columns load only when a non-blank table is named. Otherwise the column, LOV and select
      // lists stay empty.
      if (table != null && !table.trim().equals("")) {
         columnsList = schServ.getColumnsList(table, true, request);

         for (int i = 0; i < columnsList.size(); i++) {
            HashMap colMap = (HashMap) columnsList.get(i);
            colMap.put("displayable", new Boolean(SearchUtil.isDisplayableColumn(colMap, level)));
            colMap.put("searchable", new Boolean(SearchUtil.isSearchableColumn(colMap, level)));
            columnsMap.put(colMap.get("columnUiName"), colMap);
            // A column whose "formatCode" is null throws a NullPointerException here. The code is
            // trimmed and upper-cased before it is compared.
            String formatCode = ((String) colMap.get("formatCode")).trim().toUpperCase();
            // colFmtMod is "<columnUiName> <FORMATCODE>", with " <lovId>" added for LOV columns.
            // For example, column "Country" with code "lov", as the first list seen, gives
            // "Country LOV 0".
            StringBuffer value = new StringBuffer((String) colMap.get("columnUiName"));
            value.append(" ");
            value.append(formatCode);
            if ("LOV".equals(formatCode)) {
               String formatModifierText = ((String) colMap.get("formatModifierText")).trim();
               // Columns that share a modifier text reuse its id. If two columns use "A" and a
               // third uses "B", they get ids 0, 0 and 1.
               if (lovIds.get(formatModifierText) == null) {
                  lovIds.put(formatModifierText, Integer.toString(lovId++));
               }
               // lovMap holds the value list from the formatting service for each modifier text
               // used on this table.
               lovMap.put(formatModifierText, fmtServ.getLovMap().get(formatModifierText));
               value.append(" ");
               value.append((String)lovIds.get(formatModifierText));
            }
            colMap.put("colFmtMod", value.toString());
            columnSelectList.add(colMap);
         }
      }

      ArrayList filterColumns = new ArrayList();
      ArrayList filterOperators = new ArrayList();

      // Filters are space-separated tokens, and a null filter string yields none. If a token ends
      // in an operator character, that character is split off as the operator: "amount>" gives
      // column "amount" and operator ">". Any other token keeps the whole text as its column with
      // operator "=". A token that is only an operator, such as "<", gives an empty column name.
      StringTokenizer st = new StringTokenizer((qf.getFilters() == null ? "" : qf.getFilters()), " ");
      while (st.hasMoreTokens()) {
         String filter = st.nextToken();
         String op = filter.substring(filter.length() - 1);
         if ("<>=!?%()".indexOf(op) >= 0) {
            filterColumns.add(filter.substring(0,filter.length() - 1));
            filterOperators.add(op);
         } else {
            filterColumns.add(filter);
            filterOperators.add("=");
         }
      }

      ArrayList dates = new ArrayList();
      SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd");
      DateFormat mon_dd_yyyy = DateFormat.getDateInstance(DateFormat.MEDIUM);

      Calendar cal = Calendar.getInstance();

      // The loop runs nine times and steps the calendar back one day before each entry. The
      // entries therefore run from yesterday to nine days ago, each with a yyyyMMdd value and a
      // medium-format name in the default locale.
      for (int daysAgo = 1; daysAgo < 10; daysAgo++) {
         cal.add(Calendar.DAY_OF_YEAR, -1);

         ParameterContent pc = new ParameterContent();
         pc.setValue(yyyymmdd.format(cal.getTime()));
         pc.setName(mon_dd_yyyy.format(cal.getTime()));
         dates.add(pc);
      }
      // Watchlist names
      ArrayList watchListNamesList = schServ.getWatchListNameList(false);


      // The message bundle is cached in the session, so it is loaded from "ApplicationResources"
      // only on the first request of each session.
      MessageResources msgs = (MessageResources) request.getSession().getAttribute("messageResources");
   		if (msgs == null) {
   			msgs = MessageResources.getMessageResources("ApplicationResources");
   			request.getSession().setAttribute("messageResources", msgs);
   		}

      HashMap operatorLabels = new HashMap();

      // Operator character i is paired with SEARCH_COMPARISON_OPERATOR_LABEL_NAMES[i]. That array
      // must list at least eight names in the same order as the characters, or this throws
      // ArrayIndexOutOfBoundsException. Labels come from the key
      // "search.operator.label.<name>.txt" in the request locale.
      for (int i = 0; i < "<>=!?%()".length(); i++) {
          String opCode = "<>=!?%()".substring(i, i + 1);
          String opLabel = msgs.getMessage(request.getLocale(), "search.operator.label." + ApplicationConstants.SEARCH_COMPARISON_OPERATOR_LABEL_NAMES[i] + ".txt");
          operatorLabels.put(opCode, opLabel);
      }

      // LIT gives up BAS and down LIT, BAS gives up EXT and down LIT, and EXT gives up EXT and
      // down BAS. Any other level acts like BAS.
      String upLevel = level.equals("LIT") ? "BAS" : "EXT";
      String downLevel = level.equals("EXT") ? "BAS"  : "LIT";

      // code for alert specific search fields
      if ("alert".equalsIgnoreCase(queryType)) {
          // Alert queries get categories, close reasons and scenario names. The "reasons"
          // attribute is also set for case queries, but from a different type.
          ArrayList alertCategoriesList = schServ.getAlertCategoriesList(true);
          request.setAttribute("aCatList",alertCategoriesList);
          ArrayList reasons = fmtServ.getTypeValues("CLOSE REASON");
          request.setAttribute("reasons",reasons);
          ArrayList scenarioNamesList = schServ.getScenarioNameList(true);
          request.setAttribute("scenarioNames", scenarioNamesList);
      }
      else if ("assessment".equalsIgnoreCase(queryType)) {
          
      }
      else if ("case".equalsIgnoreCase(queryType)) {
          
      }
     
      // User and group lists are set for every query type.
      List userList =  ugs.getUserList();
      request.setAttribute("userList",userList);
      List groupList = ugs.getGroupList();
      request.setAttribute("groupList",groupList);
      
      if ("case".equalsIgnoreCase(queryType)) {
          ArrayList caseTypeList = schServ.getCaseTypeList(true);  // get the case type list
          request.setAttribute("caseTypeList",caseTypeList);
          ArrayList reasons = fmtServ.getTypeValues("CASE CLOSE REASON");
          request.setAttribute("reasons",reasons);
      }
      
      if ("assessment".equalsIgnoreCase(queryType)) {
          ArrayList acceptReasons = fmtServ.getTypeValues("ASS CLOSE ACCEPT");
          request.setAttribute("acceptReasons",acceptReasons);
          ArrayList rejectReasons = fmtServ.getTypeValues("ASS CLOSE REJECT");
          request.setAttribute("rejectReasons",rejectReasons);
      }
      
      // Settings come from the Properties in the "sasaml.config" context attribute.
      // Properties.getProperty returns null for a missing key, so that attribute is then set to
      // null.
      Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
      String setupcase = configProperties.getProperty("sasaml.query.setupcase");
      request.setAttribute("setupcase",setupcase);
      String riskassessments = configProperties.getProperty("sasaml.riskassessments");
      request.setAttribute("riskassessments",riskassessments);
      String cases = configProperties.getProperty("sasaml.cases");
      request.setAttribute("cases",cases);
      
      request.setAttribute("upLevel", upLevel);
      request.setAttribute("downLevel", downLevel);
      request.setAttribute("columnSelectList", columnSelectList);
      request.setAttribute("tablesList", tablesList);
      request.setAttribute("tablesMap", tablesMap);
      request.setAttribute("columnsList", columnsList);
      request.setAttribute("columnsMap", columnsMap);
      request.setAttribute("filterColumns", filterColumns);
      request.setAttribute("filterOperators", filterOperators);
      request.setAttribute("operatorLabels", operatorLabels);
      request.setAttribute("dates", dates);
      request.setAttribute("lovMap", lovMap);
      request.setAttribute("lovIds", lovIds);
      // getValues() must not be null. valuesCount passes the number of entered values to the view
      // as a string.
      request.setAttribute("valuesCount", String.valueOf(qf.getValues().length));
      request.setAttribute("watchListNames", watchListNamesList);
      

      // The target never changes, so this action forwards only to "success"; failures leave
      // through the thrown exception.
      return (mapping.findForward(target));
   }
}
