/*
 * Maintains the rules that route risk assessments to a user or a group, shown as an editable table
 * of rows. In "save" mode it rebuilds rules from the form's parallel row arrays and the
 * comma-separated "deleterules" and "existingrules" parameters, sorts them by priority, renumbers
 * them and adds, updates or deletes each one through RiskService. In every mode it then reloads
 * the stored rules and pads them with blank rows. The page gets at least ten rows, plus any extra
 * rows the user asked for. The count of extra rows is carried between requests through the form's
 * prevnumrows value and the session attribute "prevrows", and the rules, lists, columns, users and
 * groups go into the session for the view.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.AssessmentRuleContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.struts.form.AssessmentRouteForm;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** An action that maintains the routing rules for risk assessments.
 *
 */
public class AssessmentRouteAction extends Action
{
   /**
    * Saves, adds or deletes the route rules submitted in the form when the mode is "save",
    * then loads the current rules, pads them with empty rows and forwards to "success".
    */
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws ApplicationException
   {
      AssessmentRouteForm arForm = (AssessmentRouteForm)form;
      HttpSession session = request.getSession();
      this.getResources(request);
      // The service map and config come from servlet context attributes; if the map or a named
      // service is absent, the calls that follow throw a NullPointerException.
      HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
      RiskService riskServ = (RiskService)services.get("RiskService");
      UsersGroupsService ugs = (UsersGroupsService)services.get("UsersGroupsService");

      Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
      String raactive = configProperties.getProperty("sasaml.riskassessments");

      // The user list does two jobs: it is shown on the page, and inUserList uses it to decide
      // whether a chosen route id is a user or a group.
      ArrayList userList = ugs.getUserList();
      ArrayList groupList = ugs.getGroupList();
      String mode = request.getParameter("mode");
      // A missing mode becomes empty, so the equalsIgnoreCase checks below run without a null
      // check and match no mode.
      if (mode == null)
      {
         mode = "";
      }
      String numrows = request.getParameter("numrows");
      String deleterules = request.getParameter("deleterules");
      String existingrules = request.getParameter("existingrules");
      int addrows = 0;
      // "numrows" is parsed only in addRows mode; a missing or non-numeric value throws
      // NumberFormatException there.
      if (mode.equalsIgnoreCase("addRows"))
      {
         addrows = Integer.parseInt(numrows);
      }
      String prevaddrowsstr = arForm.getPrevnumrows();
      int prevaddrows = 0;
      if (prevaddrowsstr != null && !prevaddrowsstr.equalsIgnoreCase(""))
      {
         prevaddrows = Integer.parseInt(prevaddrowsstr);
      }

      // For example, with two extra rows already shown and numrows 3, addrows becomes 5.
      addrows = addrows + prevaddrows;	// total number of new rows we are dealing with

      // oldnum is the number of rows that held stored rules when the page was drawn: sorted
      // positions below it are updates or deletes of stored rules, and positions from it onward
      // are new rules.
      String oldrulenum = arForm.getNumexistingrules();
      int oldnum = 0;
      if (oldrulenum != null && !oldrulenum.equalsIgnoreCase(""))
      {
         oldnum = Integer.parseInt(oldrulenum);
      }


      if (mode.equalsIgnoreCase("save"))
      {
	 String[] priority = arForm.getPriority();
	 String[] listid = arForm.getListid();
	 String[] columnid = arForm.getColumnid();
	 String[] userid = arForm.getUserid();
	 // The delete flags and existing ids are read by row position j, the same index as the form's
	 // row arrays.
	 String[] deleteids = deleterules.split(",");
         String[] existingids = existingrules.split(",");
	 int numreqrules = priority.length;

         List ruleList = new ArrayList(numreqrules);

	 for (int j = 0; j < numreqrules; j++)
	 {
	    AssessmentRuleContent rule = new AssessmentRuleContent();
	    // A row with any blank field yields no rule, so the sorted list can be shorter than the
	    // number of submitted rows.
	    if (priority[j].equalsIgnoreCase("") || listid[j].equalsIgnoreCase("") || columnid[j].equalsIgnoreCase("") || userid[j].equalsIgnoreCase(""))
	    {
	    // skip, leaving field blank or conditions not met
	    }
	    else
	    {
	       rule.setPriority(Integer.parseInt(priority[j]));
	       rule.setList_id(Integer.parseInt(listid[j]));
	       rule.setColumn_name(columnid[j]);
	       // Route type 1 marks a user; any id not found in the user list is stored as type 0, a
	       // group.
	       if (inUserList(userid[j], userList)) // true if user, false if group
	       {
		  rule.setRoute_type_code(1L);
	       }
	       else
	       {
		  rule.setRoute_type_code(0L);
	       }
	       rule.setRoute_id(Integer.parseInt(userid[j]));
               rule.setDelete(Integer.parseInt(deleteids[j]));
               // Rules marked for deletion get priority 1000, so they sort after kept rules that
               // have lower priorities.
               if (rule.getDelete() == 1)
               {
                  rule.setPriority(1000);
               }
               ruleList.add(rule);
	    }
         }

         Collections.sort(ruleList, new PriorityComparator() );
         
         int numrealrules = ruleList.size();

         // Every submitted row position is visited, and the rule at sorted position j gets
         // priority j+1. For example, kept priorities 5, 2 and 9 sort to 2, 5, 9 and are saved as
         // 1, 2 and 3.
         for (int j = 0; j < numreqrules; j++)
         {
            AssessmentRuleContent saverule = null;
            if (j < numrealrules)
            {
               saverule = (AssessmentRuleContent)ruleList.get(j);
               saverule.setPriority(j+1);
            }
            if (j > oldnum-1)
            {
               if (saverule != null && saverule.getDelete() != 1)
               {
                  riskServ.addRouteRule(saverule);
               }
               else
               {
                  // A new row marked for deletion is never stored, so one of the extra rows
                  // carried from the last request is dropped from the count.
                  if (deleteids[j].equalsIgnoreCase("1"))
                  {
                     if (prevaddrows > 0)	// because a rule row was added, we need to account for it being not saved
                     {
                        prevaddrows--;
                        addrows--;
                     }
                  }
               }
            }
            else
            {
               // Stored rules take their rule id from the existing ids at the same position, then
               // are deleted or updated.
               if (saverule != null)
               {
                  saverule.setRule_id(Long.parseLong(existingids[j]));
	          if (saverule.getDelete() == 1)
                  {
                     riskServ.deleteRouteRule(saverule);
                     if (prevaddrows > 0)	// because a rule row was added, we need to account for it being not saved
                     {
                        prevaddrows--;
                        addrows--;
                     }
                  }
                  else
                  {
                     riskServ.saveRouteRule(saverule);
                  }
               }
            }
         }
      }
      // The rules are reloaded after the changes, so the session shows what is stored rather than
      // what was submitted.
      ArrayList routeRules = riskServ.getRouteRules();
      session.setAttribute("routeRules", routeRules);
      session.setAttribute("numexistingrules",String.valueOf(routeRules.size()));
      int numrules = routeRules.size();
      // Once the table holds more than ten rules, new rules that were just saved already fill rows
      // counted in addrows, so the growth is taken off. For example, oldnum 11 with two filled
      // extra rows gives numrules 13 and addrows 2-2=0.
      if (numrules > 10 && numrules > oldnum && oldnum > 0)
      {
        addrows -= (numrules-oldnum);
      }
      int totalrules = numrules+addrows;
      // Short tables are padded up to ten rows; for example, 4 stored rules and no extra rows give
      // six blank rows.
      if (numrules < 10)
      {
         totalrules += (10-numrules);
      }
      for (int i = numrules; i < totalrules; i++) // add the rows the user requested
      {
	 // Blank rows continue the priority sequence and use list 0 and route -1 as their unselected
	 // values.
	 AssessmentRuleContent rule = new AssessmentRuleContent();
	 rule.setPriority(i+1);
	 rule.setList_id(0);
	 rule.setRoute_id(-1);
	 rule.setColumn_name("");
         routeRules.add(rule);
      }
      ArrayList risklists = riskServ.getRiskLists();
      session.setAttribute("risklists", risklists);
      ArrayList riskAssessmentCols = riskServ.getRiskAssessmentColumns();
      session.setAttribute("riskAssessmentCols", riskAssessmentCols);
      session.setAttribute("userlist", userList);
      session.setAttribute("grouplist", groupList);
      if (mode.equalsIgnoreCase("addRows"))
      {
         prevaddrows += addrows;
      }
      // Deletions can drive the count below zero, so it is clamped before it is stored as
      // "prevrows".
      if (addrows < 0)
      {
        addrows = 0;
      }
      session.setAttribute("prevrows", Integer.toString(addrows));
      session.setAttribute("raactive", raactive);
      arForm.setPrevnumrows("");
      ActionForward fwd = null;
      fwd = mapping.findForward("success");
      return fwd;
   }

   /**
    * Scans the user list in a linear pass for an id equal to the numeric value of userid and
    * returns true on the first match. A non-numeric id throws NumberFormatException, and an empty
    * list gives false.
    */
   private boolean inUserList(String userid, ArrayList userList)
   {
      int listlen = userList.size();
      long userlongid = Long.parseLong(userid);

      UserContent userobj = null;

      for (int i = 0; i < listlen; i++)
      {
	 userobj = (UserContent)userList.get(i);
         if (userobj.getUserId() == userlongid)
         {
            return true;
         }
      }
      return false; // we didnt find the userid, so user doesnt exist
   }

   /**
    * Orders rules by ascending priority. It never returns 0: equal priorities compare as 1.
    */
   public class PriorityComparator implements Comparator {

      public int compare(Object rule1, Object rule2) {
         AssessmentRuleContent r1 = (AssessmentRuleContent) rule1;
         AssessmentRuleContent r2 = (AssessmentRuleContent) rule2;

         long pr1 = r1.getPriority();
         long pr2 = r2.getPriority();

         if (pr1 < pr2) {
          return -1;
         } else {
          return 1;
         }
      }

   } 
}
