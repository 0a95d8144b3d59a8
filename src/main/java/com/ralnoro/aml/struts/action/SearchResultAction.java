/*
 * Shows or exports the results of a search and leaves the query itself to the inherited
 * getSearchResults. It first picks a help page based on the table parameter. It then either runs
 * the export variant and forwards to "export" with the configured delimiter and file type, or runs
 * the normal search and forwards to "success". If the normal search raises a LoglessException, it
 * forwards to "infoMessage" instead.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.service.LoglessException;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SearchResultAction extends AbstractSearchResultAction {

   @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {
   
      String target = "success";
      String table = request.getParameter("table");
      
      // Only the table value entityWatchListDim, matched case-insensitively, gets the watch-list
      // help page, and a missing table gets the general page.
      if (table != null && table.equalsIgnoreCase("entityWatchListDim")) {
          request.setAttribute("helpfilename", "watchlistqueryresults.htm");
      }
      else {
          request.setAttribute("helpfilename", "queryresults.htm");
      }
      
      String exptflag= request.getParameter("exptflag");
      // Only the exact string "true" turns on export, so "TRUE" or any other value runs the normal
      // search.
      if (exptflag != null && exptflag.equals("true")) {
         // The overload with the trailing true flag is used only on this export path.
         super.getSearchResults(mapping, form, request, response, true);

         Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");

         request.setAttribute("delimiter", configProperties.getProperty("sasaml.export.delimiter"));
         target = "export";

         request.setAttribute("exFileType",configProperties.getProperty("sasaml.export.filetype"));
      } else {
         try {
            super.getSearchResults(mapping, form, request, response);
         } catch (LoglessException e) {
             // The exception is stored under Struts' standard exception key instead of
             // propagating, so it remains on the request after the forward.
             request.setAttribute(Globals.EXCEPTION_KEY,e);
             target = "infoMessage";
         }
      }
      return (mapping.findForward(target));
   }
}
