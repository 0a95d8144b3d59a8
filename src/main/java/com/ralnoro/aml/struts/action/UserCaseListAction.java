/*
 * Builds one page of the current user's cases. Paging and sort state sit in a session
 * ListNavigator, seeded from the profile on the first visit. The start row comes from a request
 * parameter, or from the previous start after a "ci" or "cr" userAction marker.
 * CaseQueryService.getMyCases returns the rows and leaves the totals on the navigator, which drive
 * the arrow state and row counts passed to the "success" view.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.util.ListNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserCaseListAction extends Action  {
   
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ApplicationException {

    HttpSession session = request.getSession();
    ArrayList userCases;

    HashMap  services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");    
    CaseQueryService cqsvc = (CaseQueryService) services.get("CaseQueryService");
    
    // The navigator under "caseuser" is separate from the alert list's, so each list keeps its own
    // page and sort; a new one takes the profile's case rows-per-page preference, so the profile
    // must be in the session then.
    ListNavigator aln = (ListNavigator)session.getAttribute("caseuser");
    UserContent userContent = (UserContent)session.getAttribute("sasamlProfile") ;
    
    int rowsPerPage = 1;
    
    if(aln == null) {
        //create a new navigator
        aln = new ListNavigator();
        session.setAttribute("caseuser", aln);
        //fill navigator for first query from 
        //user preference
        rowsPerPage = userContent.getCasesRowsPerPage();
    } else {
        //fill navigator from previous query
        rowsPerPage = aln.getRowsPerPage(); 
    }
    // The page size is written back before the start row is derived from it.
    aln.setRowsPerPage(rowsPerPage);

    Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");

    String mail = configProperties.getProperty("sasaml.mail");
    String mailreminder = configProperties.getProperty("sasaml.mailreminder");
    String sarlink = configProperties.getProperty("sasaml.sarlink");
    String adddocuments = configProperties.getProperty("sasaml.adddocuments");
        
        // A missing or empty sarlink falls back to "enable"; the other settings may stay null.
        if ( (sarlink == null) || (sarlink.length() == 0) )
            sarlink = "enable";

        ApplicationFormattingService afs = (ApplicationFormattingService)services.get("ApplicationFormattingService");
        String baseCurrencyCode = afs.getBaseCurrencyCode("BASE CURRENCY");
        session.setAttribute("baseCurrencyCode", baseCurrencyCode);

    int startRow = 0;

    // An explicit startRow parameter wins and must parse as an integer.
    if ( request.getParameter("startRow") != null )
        {
      startRow = Integer.parseInt(request.getParameter("startRow"));
        }
        else if ( session.getAttribute("userAction") != null && 
        session.getAttribute("userAction").equals("ci") ) {
        // On "ci", a previous start no greater than rowsPerPage restarts at 1 rather than being
        // carried over.
        if (aln.getStartRow() > rowsPerPage) {
                startRow = aln.getStartRow();
                //adjust the start row when the previous page ended
                //on a page boundary
                if ( startRow % rowsPerPage == 0 ) {
                    // The action set the start to the new total when the last page emptied, so
                    // step back one page, e.g. start 21 of 21 rows gives 20, size 10 gives 11.
                    startRow = startRow - rowsPerPage + 1;
                }
            }
        else {
          startRow = 1;
        }
    // The marker is removed so it affects one listing only.
    session.removeAttribute("userAction");
    }
    else if ( session.getAttribute("userAction") != null && 
    session.getAttribute("userAction").equals("cr") ) {
      // On "cr", a start beyond the first page is kept as is, with no page-boundary step; with 10
      // rows per page, 11 stays 11 and 10 restarts at 1.
      if (aln.getStartRow() > rowsPerPage) {
            startRow = aln.getStartRow();
      }
      else {
          startRow = 1;
          }

    session.removeAttribute("userAction");

    } else {
            // Any other arrival starts at the first page.
            startRow = 1;
        }
   
    aln.setStartRow(startRow);

    // Entity name ascending is the default only when neither a sort column nor a case sort map is
    // set; the order default applies separately.
    if ( (aln.getSortColumn() == null ) && ( aln.getCaseSortMap() == null) ) { 
      aln.setSortColumn("amlcase.entity_name");
    }
                
        if ( aln.getSortOrder() == null ) {
          aln.setSortOrder("ASC");
        }
        // The total and end row read below come from the navigator after this call.
        userCases = cqsvc.getMyCases(userContent, aln) ;

        int totalRows = aln.getTotalRows();
        int endRow = aln.getEndRow();

        // With 10 rows per page from start 1, a total of 10 rows gives ALL_DISABLED because it
        // fits one page, while 11 rows give FORWARD_ENABLED.
        if ( (startRow == 1) && (totalRows <= rowsPerPage) )
            request.setAttribute("arrowStatus", "ALL_DISABLED");
        else if ( (startRow == 1) )
            request.setAttribute("arrowStatus", "FORWARD_ENABLED");
        else if ( endRow == totalRows )
      request.setAttribute("arrowStatus", "BACKWARD_ENABLED");
    else
      request.setAttribute("arrowStatus", "ALL_ENABLED");


    request.setAttribute("sortColumn", aln.getSortColumn() );
    request.setAttribute("sortOrder", aln.getSortOrder() );
    request.setAttribute("userSortMap", aln.getCaseSortMap());
    request.setAttribute("rowsDisplay", new Integer(aln.getEndRow()) );
    request.setAttribute("totalRows", new Integer(totalRows));
        
    // An empty result reports a start of 0 instead of the navigator's start row.
    if ( totalRows <= 0 )
           request.setAttribute("startRow", new Integer(0));
       else
           request.setAttribute("startRow", new Integer(startRow));
            
    request.setAttribute("rowsToDisplay", new Integer(endRow));

        request.setAttribute("caseDetails", userCases);
    session.setAttribute("mail", mail);
    session.setAttribute("mailreminder", mailreminder);
    session.setAttribute("sarlink", sarlink);
    session.setAttribute("adddocuments", adddocuments);
    // sessionItemType marks that the current list holds cases.
    session.setAttribute("sessionItemType", "case");
    session.setAttribute("rowsPerPage", new Integer(rowsPerPage)); 
    
    return mapping.findForward("success");
  }
}
