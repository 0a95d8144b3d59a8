package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.SuspectContent;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.TransactionQueryService;
import com.ralnoro.aml.util.TransactionListNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Lists transactions either for every suspect on a case, when "caseId" is given, or for a single
 * customer. Each mode keeps its own navigator in the session, "casetlntransaction" or
 * "customertlntransaction", so paging and sort survive between requests separately for each view.
 */
public class CustomerTransactionListAction extends Action { 
    
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws ApplicationException {
        
        // Get session 
        HttpSession session = request.getSession();
        String caseId = request.getParameter("caseId");
        if(caseId != null && !caseId.equals("")) {
            // Get the services map
            HashMap services = (HashMap) this.getServlet().getServletContext().getAttribute("sasaml.properties");
            
            // Get the caseService and get the customer ids from the case
            CaseService caseService = (CaseService) services.get("CaseService");
            CaseListContent caseContent = caseService.getCaseListContent(caseId);
            ArrayList caseSuspects = caseContent.getCaseSuspects();
            Vector caseSuspectNumbers = new Vector();
            Iterator iterator = caseSuspects.iterator();
            while (iterator.hasNext()) {
                SuspectContent suspect = (SuspectContent) iterator.next();
                String custNum = suspect.getEntityNumber();
                caseSuspectNumbers.add(custNum);
            }
            int count = caseSuspectNumbers.size();
            // Suspect numbers keep the case's order. A case with no suspects gives a zero-length
            // array.
            String[] suspectList = new String[count];
            caseSuspectNumbers.copyInto(suspectList);
            
            // Save the suspect list for reporting purposes.
            request.setAttribute ("suspectList", suspectList);

            // Get TransactionQueryService reference.
            TransactionQueryService tqs = (TransactionQueryService) services.get("TransactionQueryService");

            // Extract transaction list navigator object from session.
            TransactionListNavigator tln = (TransactionListNavigator) session.getAttribute("casetlntransaction");

            // Drop sort and filter settings left over from the customer view.
            if (session.getAttribute("transactionSortMapType") == null || session.getAttribute("transactionSortMapType").equals("customer")) {
                // Both views share the session's sort map and filter and tag them with a type.
                // Anything untagged or tagged "customer" is dropped here so a case listing never
                // inherits it, and the filter is re-tagged "case" below.
                session.removeAttribute("transactionSortMap");
            } 

            if (session.getAttribute("transactionFilterContentType") == null || session.getAttribute("transactionFilterContentType").equals("customer")) {
                session.removeAttribute("transactionFilterContent");
            } 

            // Establish default 
            int rowsPerPage = 1;

            // If none exists, we're seeing this request for the first time.  Build defaults
            // and save the object in session context.
            if (tln == null) {
                tln = new TransactionListNavigator();
                session.setAttribute("casetlntransaction", tln);
                // Get "per" rows from UserContent profile.
                UserContent uc = (UserContent) session.getAttribute("sasamlProfile");
                // The profile's rows-per-page value is read only when the navigator is first
                // built. After that the navigator's stored value wins, so a profile change shows
                // only once this session attribute is gone.
                rowsPerPage = uc.getTransactionsRowsPerPage();
                tln.setRowsPerPage(rowsPerPage);
            // Else extract it    
            } else {
                rowsPerPage = tln.getRowsPerPage();
            }

            // If the startRow parameter is passed in the request, extract it or set to 1.
            int startRow = 0;
            if (request.getParameter("startRow") != null) {
                // "startRow" is 1-based. A value that is not a number throws
                // NumberFormatException.
                startRow = Integer.parseInt(request.getParameter("startRow"));
            } else {
                startRow = 1;
            }

            // Stash off values in TLN.
            tln.setStartRow(startRow);
            tln.setRowsPerPage(rowsPerPage);

            // Set a default sort.
            if (tln.getSortColumn() == null && tln.getSortMap() == null) {
                // The column default applies only when neither a column nor a sort map is set. The
                // order defaults to "DESC" on its own.
                tln.setSortColumn ("transaction_reference_number");
            }
            if (tln.getSortOrder() == null) {
                tln.setSortOrder ("DESC");
            }

            // Get the list of transactions for the case suspects, as filtered/sorted.
            ArrayList customerTransactions = tqs.getSuspectTransactions (suspectList, tln);

            // See if there are more than one page of results.
            int totalRows = tln.getTotalRows();
            int endRow = tln.getEndRow();
            // For example, with 20 rows per page: 12 rows in total at start 1 give "ALL_DISABLED",
            // and 45 rows at start 1 give "FORWARD_ENABLED". At start 21 with end 40 the result is
            // "ALL_ENABLED", and at start 41 with end 45 it is "BACKWARD_ENABLED".
            if (startRow == 1 && totalRows <= rowsPerPage) {
                request.setAttribute ("arrowStatus", "ALL_DISABLED");
            // Else if we're on the first page
            } else if (startRow == 1) {
                request.setAttribute ("arrowStatus", "FORWARD_ENABLED");
            // Else if we're on the last page
            } else if (endRow == totalRows) {
                request.setAttribute ("arrowStatus", "BACKWARD_ENABLED");
            // Else either the forward or backwards paging arrow will be present
            } else {
                request.setAttribute ("arrowStatus", "ALL_ENABLED");
            }

            // Save the filter values.
            request.setAttribute ("transactionFilterContent", tln.getFilterContent());
            // The filter is tagged as the case view's, so the next customer request drops it from
            // the session.
            request.setAttribute ("transactionFilterContentType", "case");
            session.setAttribute("transactionFilterContent", tln.getFilterContent());
            session.setAttribute("transactionFilterContentType", "case");

            // Save the sort settings.
            request.setAttribute ("sortColumn", tln.getSortColumn());
            request.setAttribute ("sortOrder", tln.getSortOrder());
            request.setAttribute ("transactionSortMap", tln.getSortMap());
            request.setAttribute ("transactionSortMapType", "case");

            // Set variable for how many rows are display out of the total.
            request.setAttribute("rowsDisplay", new Integer (tln.getEndRow()));
                request.setAttribute("totalRows", new Integer (totalRows));
            // An empty result reports a start row of 0 instead of the requested 1.
            if (totalRows <= 0){request.setAttribute("startRow",new Integer(0));}
            else{request.setAttribute("startRow", new Integer (startRow));}
            request.setAttribute("rowsToDisplay", new Integer (endRow));

            // Save the transaction list for the frontend.    
            request.setAttribute("customerTransactions", customerTransactions);
            request.setAttribute("rowsPerPage", new Integer (tln.getRowsPerPage()));
            // These are blanked so a case listing carries no single-customer values.
            request.setAttribute ("customerName", "");
            request.setAttribute ("custNum", "");
            request.setAttribute ("caseId", caseId);
        // no case given: list the transactions of a single customer
        } else {
             // Get customer number.
            String custNum = request.getParameter("custNum");
            if (custNum == null){
                // Without the parameter, the number from the session is used once and then
                // cleared. A second request without it gets null.
                custNum = (String) session.getAttribute("customerTransactionSortNumber");
                session.setAttribute("customerTransactionSortNumber",null);
            }
            request.setAttribute ("custNum", custNum);

            // Get customer name.    
            String customerName = request.getParameter("customerName");
            if (customerName == null){
                // The name falls back to the session value the same way and is cleared after one
                // use.
                customerName = (String) session.getAttribute("customerTransactionSortName");
                session.setAttribute("customerTransactionSortName",null);
            }
            request.setAttribute ("customerName", customerName);

            // Get the services map
            HashMap services = (HashMap) this.getServlet().getServletContext().getAttribute("sasaml.properties");
            // Get TransactionQueryService reference.
            TransactionQueryService tqs = (TransactionQueryService) services.get("TransactionQueryService");

            // Extract transaction list navigator object from session.
            TransactionListNavigator tln = (TransactionListNavigator) session.getAttribute("customertlntransaction");

            // Drop sort and filter settings left over from the case view.
            if (session.getAttribute("transactionSortMapType") == null || session.getAttribute("transactionSortMapType").equals("case")) {
                // This mirrors the case branch: sort and filter settings that are untagged or
                // tagged "case" are dropped before the customer view uses them.
                session.removeAttribute("transactionSortMap");
            }

            if (session.getAttribute("transactionFilterContentType") == null || session.getAttribute("transactionFilterContentType").equals("case")) {
                session.removeAttribute("transactionFilterContent");
            }

            // Establish default 
            int rowsPerPage = 1;

            // If none exists, we're seeing this request for the first time.  Build defaults
            // and save the object in session context.
            if (tln == null) {
                tln = new TransactionListNavigator();
                session.setAttribute("customertlntransaction", tln);
                // Get "per" rows from UserContent profile.
                UserContent uc = (UserContent) session.getAttribute("sasamlProfile");
                rowsPerPage = uc.getTransactionsRowsPerPage();
                tln.setRowsPerPage(rowsPerPage);
                // Else extract it    
            } else {
                rowsPerPage = tln.getRowsPerPage();
            }

            // If the startRow parameter is passed in the request, extract it or set to 1.
            int startRow = 0;
            if (request.getParameter("startRow") != null) {
                startRow = Integer.parseInt(request.getParameter("startRow"));
            } else {
                startRow = 1;
            }

            // Stash off values in TLN.
            tln.setStartRow(startRow);
            tln.setRowsPerPage(rowsPerPage);

            // Set a default sort.
            if (tln.getSortColumn() == null && tln.getSortMap() == null) {
                tln.setSortColumn ("transaction_reference_number");
            }
            if (tln.getSortOrder() == null) {
                tln.setSortOrder ("DESC");
            }

            // Get the list of transactions for the customer, as filtered/sorted.
            ArrayList customerTransactions = tqs.getCustomerTransactions (custNum, tln);

            // See if there are more than one page of results.
            int totalRows = tln.getTotalRows();
            int endRow = tln.getEndRow();
            if (startRow == 1 && totalRows <= rowsPerPage) {
                request.setAttribute ("arrowStatus", "ALL_DISABLED");
                // Else if we're on the first page
            } else if (startRow == 1) {
                request.setAttribute ("arrowStatus", "FORWARD_ENABLED");
                // Else if we're on the last page
            } else if (endRow == totalRows) {
                request.setAttribute ("arrowStatus", "BACKWARD_ENABLED");
                // Else either the forward or backwards paging arrow will be present
            } else {
                request.setAttribute ("arrowStatus", "ALL_ENABLED");
            }

            // Save the filter values.
            request.setAttribute ("transactionFilterContent", tln.getFilterContent());
            // The filter is tagged as the customer view's, so the next case request drops it from
            // the session.
            request.setAttribute ("transactionFilterContentType", "customer");
            session.setAttribute("transactionFilterContent", tln.getFilterContent());
            session.setAttribute("transactionFilterContentType", "customer");

            // Save the sort settings.
            request.setAttribute ("sortColumn", tln.getSortColumn());
            request.setAttribute ("sortOrder", tln.getSortOrder());
            request.setAttribute ("transactionSortMap", tln.getSortMap());
            request.setAttribute ("transactionSortMapType", "customer");

            // Set variable for how many rows are display out of the total.
            request.setAttribute("rowsDisplay", new Integer (tln.getEndRow()));
            request.setAttribute("totalRows", new Integer (totalRows));
            if (totalRows <= 0){request.setAttribute("startRow",new Integer(0));}
            else{request.setAttribute("startRow", new Integer (startRow));}
            request.setAttribute("rowsToDisplay", new Integer (endRow));

            // Save the transaction list for the frontend.    
            request.setAttribute("customerTransactions", customerTransactions);
            request.setAttribute("rowsPerPage", new Integer (tln.getRowsPerPage()));
        }    
        return mapping.findForward("success");
        
    }
    
}
