/*
 * Shows the branch detail screen, looking the branch up either by its numeric key or by its branch
 * number. A key gives an exact record; a branch number gives the current record. Either path
 * stores the branch as "branchC" and runs the inherited detail search on "branchDetail", then
 * forwards to "branch". That search is built from a fresh SearchForm whose space-separated filter
 * names pair in order with value0 and value1. When neither parameter has text, nothing is loaded
 * and the forward is "success".
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.BranchContent;
import com.ralnoro.aml.service.BranchService;
import com.ralnoro.aml.struts.form.SearchForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** An action that creates the branch detail screen
 *
 */
public class BranchDetailAction
   extends AbstractSearchResultAction
{
   /**
    * Loads the branch named by the "branchKey" or "branchNum" request parameter into
    * the "branchC" attribute, runs the branch detail search and forwards to "branch".
    */
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws ApplicationException
   {
      String target = "success";
      HashMap services = (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");
      String branchKey = request.getParameter("branchKey");
      String branchNum = request.getParameter("branchNum");
      Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
      // The address-map property must be set; the flag is true only when it equals "enable",
      // ignoring case.
      request.setAttribute("mailingMapEnabled",new Boolean(configProperties.getProperty("sasaml.addressMap.link").equalsIgnoreCase("enable")));

      SearchForm qf = new SearchForm();
      ArrayList queryResults = null;
      // The key wins when both parameters are sent, and a blank value counts as absent.
      if (branchKey != null && branchKey.trim().length() > 0)
      {
         // A key that is not a whole number throws NumberFormatException before any lookup.
         long key = Long.parseLong(branchKey);
	 BranchService branchServ = (BranchService)services.get("BranchService");
         BranchContent branchC = branchServ.getBranchContent(key);
         request.setAttribute("branchC",branchC);
	 qf.setLevel("DTL");
	 qf.setTable("branchDetail");
	 qf.setFilters("branchKey");
	 qf.setValue0(branchKey);
	 queryResults = super.getSearchResults(mapping,qf,request,response);
         request.setAttribute("queryResults",queryResults);
         target = "branch";
      }
      else if (branchNum != null && branchNum.trim().length() > 0)
      {
         BranchService branchServ = (BranchService)services.get("BranchService");
         BranchContent branchC = branchServ.getCurrentBranchContent(branchNum);
         request.setAttribute("branchC",branchC);

	 qf.setLevel("DTL");
	 qf.setTable("branchDetail");
	 // The two filters pair with the two values in order: the branch number with branchNum and
	 // changeCurrentInd with "Y", so only current rows for that number are returned.
	 qf.setFilters("branchNumber changeCurrentInd");
	 qf.setValue0(branchNum);
	 qf.setValue1("Y");
	 queryResults = super.getSearchResults(mapping,qf,request,response);
         request.setAttribute("queryResults",queryResults);
         target = "branch";
      }

      return mapping.findForward(target);
   }
}
