/*
 * Prepares the risk assessment filter dialog. It takes the filter that matches the query type and
 * status from the session, optionally clears it and copies its values into the dialog form. It
 * loads the lookup lists the dialog shows: alert categories, scenario names, users and risk
 * classifications. It also describes each searchable column of the assessment table for the
 * extra-criteria pulldowns, numbering each list-of-values source once. Finally it builds the last
 * nine calendar days as date choices and forwards to "display" or "apply" by mode.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AssessmentFilterContent;
import com.ralnoro.aml.content.ParameterContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.SearchService;
import com.ralnoro.aml.service.util.SearchUtil;
import com.ralnoro.aml.struts.form.AssessmentFilterDialogForm;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prepares the risk assessment filter dialog from the filter stored in the session.
 */
public class AssessmentFilterDialogAction extends Action
{
   /**
    * Needs "queryType" and "mode" parameters; "assessmentStatus" is read only for group queries
    * and must then be present.
    */
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws ApplicationException
   {

      String target = null;
      HttpSession session = request.getSession();
      String mode = request.getParameter("mode");
      String queryType = request.getParameter("queryType");
      String assessmentStatus = request.getParameter("assessmentStatus");
      String clear = request.getParameter("clear");
      AssessmentFilterContent filter = null;
      // A user query uses one filter whatever the status. A group query picks the active or closed
      // filter by status, and any other status leaves the filter null.
      if (queryType.equalsIgnoreCase("user"))
      {
         filter = (AssessmentFilterContent)session.getAttribute("userAssessmentFilterContent");
      }
      else if (queryType.equalsIgnoreCase("group") && assessmentStatus.equalsIgnoreCase("ACT"))
      {
         filter = (AssessmentFilterContent)session.getAttribute("groupAssessmentFilterContent");
      }
      else if (queryType.equalsIgnoreCase("group") && assessmentStatus.equalsIgnoreCase("CLS"))
      {
         filter = (AssessmentFilterContent)session.getAttribute("groupAssessmentClosedFilterContent");
      }
      AssessmentFilterDialogForm assessmentFilterDialogForm = (AssessmentFilterDialogForm)form;
      // The form is reset before the copy, so fields absent from the filter come out empty rather
      // than keeping values from an earlier request.
      assessmentFilterDialogForm.reset();
      if (clear != null && filter != null)
      {
         // reset acts on the filter object held in the session, so a cleared filter stays cleared
         // for later requests.
         filter.reset();
      }
      request.setAttribute("assessmentFilterContent",filter);
      if (filter != null)
      {
         setFormFields(assessmentFilterDialogForm,filter);
      }
      HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
      SearchService schServ = (SearchService)services.get("SearchService");
      ApplicationFormattingService fmtServ = (ApplicationFormattingService)services.get("ApplicationFormattingService");
      ArrayList alertCategoriesList = schServ.getAlertCategoriesList(true);
      request.setAttribute("aCatList",alertCategoriesList);
      ArrayList scenarioNamesList = schServ.getScenarioNameList(true);
      request.setAttribute("scenarioNames",scenarioNamesList);
      UsersGroupsService service = (UsersGroupsService)services.get("UsersGroupsService");
      List userList = service.getUserList();
      request.setAttribute("userList",userList);
      ArrayList classifications = fmtServ.getTypeValues("RISK CLASSIFICATN");
      // Risk classifications go into the session, unlike the other lists, which live only for this
      // request.
      session.setAttribute("riskValues",classifications);

      //needed for generating 'more' pulldowns
      ArrayList columnsList = new ArrayList();
      ArrayList columnSelectList = new ArrayList();
      HashMap lovMap = new HashMap();
      HashMap lovIds = new HashMap();
      HashMap columnsMap = new HashMap();
      int lovId = 0;
      String table = "assessment";
      String level = "LIT";
      if (table != null && !table.trim().equals(""))
      {
         columnsList = schServ.getColumnsList(table, true, request);
         for (int i=0;i<columnsList.size();i++)
         {
            HashMap colMap = (HashMap)columnsList.get(i);
            // Each column map is changed in place with its displayable and searchable flags for
            // the list level "LIT".
            colMap.put("displayable",new Boolean(SearchUtil.isDisplayableColumn(colMap,level)));
            colMap.put("searchable",new Boolean(SearchUtil.isSearchableColumn(colMap,level)));
            columnsMap.put(colMap.get("columnUiName"),colMap);
            String formatCode = ((String)colMap.get("formatCode")).trim().toUpperCase();
            // "colFmtMod" is the column's UI name, then its upper-cased format code, and for LOV
            // columns the numeric id of its value list. For example, "Status" with format "lov"
            // gives "Status LOV 0" when its modifier is the first one seen.
            StringBuffer value = new StringBuffer((String)colMap.get("columnUiName"));
            value.append(" ");
            value.append(formatCode);
            if ("LOV".equals(formatCode))
            {
               String formatModifierText = ((String)colMap.get("formatModifierText")).trim();
               // LOV ids start at 0 and are given in the order modifiers are first met, so columns
               // sharing a modifier share one id and one entry in lovMap.
               if (lovIds.get(formatModifierText) == null)
               {
                  lovIds.put(formatModifierText,Integer.toString(lovId++));
               }
               lovMap.put(formatModifierText, fmtServ.getLovMap().get(formatModifierText));
               value.append(" ");
               value.append(((String)lovIds.get(formatModifierText)));
            }
            colMap.put("colFmtMod",value.toString());
            columnSelectList.add(colMap);
         }
      }
      ArrayList dates = new ArrayList();
      SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd");
      DateFormat mon_dd_yyyy = DateFormat.getDateInstance(DateFormat.MEDIUM);
      Calendar cal = Calendar.getInstance();
      // The calendar steps back one day before each entry, so the nine entries run from yesterday
      // to nine days ago. Each stores a yyyyMMdd value and a medium-format display name in the
      // default locale.
      for (int daysAgo = 1; daysAgo < 10; daysAgo++)
      {
         cal.add(java.util.Calendar.DAY_OF_YEAR, -1);
         ParameterContent pc = new ParameterContent();
         pc.setValue(yyyymmdd.format(cal.getTime()));
         pc.setName(mon_dd_yyyy.format(cal.getTime()));
         dates.add(pc);
      }
      request.setAttribute("dates",dates);
      request.setAttribute("lovMap",lovMap);
      request.setAttribute("lovIds",lovIds);
      ActionForward fwd = null;
      if (mode.equalsIgnoreCase("display"))
      {
         fwd = mapping.findForward("display");
      }
      else if (mode.equalsIgnoreCase("filter") || mode.equalsIgnoreCase("clear"))
      {
         fwd = mapping.findForward("apply");
      }
      return fwd;
   }
   /**
    * Copies the filter's fields into the dialog form, with start and end dates passed as their
    * string forms.
    */
   private void setFormFields(AssessmentFilterDialogForm assessmentFilterDialogForm, AssessmentFilterContent filter)
   {
      assessmentFilterDialogForm.setAssessmentId(filter.getAssessmentId());
      assessmentFilterDialogForm.setPartyNumber(filter.getPartyNumber());
      assessmentFilterDialogForm.setName(filter.getName());
      assessmentFilterDialogForm.setStartDate(filter.getStartDateString());
      assessmentFilterDialogForm.setEndDate(filter.getEndDateString());
      assessmentFilterDialogForm.setProposedRC(filter.getProposedRC());
      assessmentFilterDialogForm.setCurrentRC(filter.getCurrentRC());
      assessmentFilterDialogForm.setTriggeredRCs(filter.getTriggeredRCs());
      assessmentFilterDialogForm.setAvailability(filter.getAvailability());
   }
}
