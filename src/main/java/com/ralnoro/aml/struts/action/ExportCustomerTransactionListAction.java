package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.CaseListContent;
import com.ralnoro.aml.content.SuspectContent;
import com.ralnoro.aml.service.CaseService;
import com.ralnoro.aml.service.TransactionQueryService;
import com.ralnoro.aml.util.TransactionListNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles retrieval of transactions for export.
 *
 * When this class is used for case transactions, if the case id
 * parameter is not null or empty then the customer number is overridden
 * by an array of all suspects found associated with the case.
 * Otherwise the original customer number will be used instead.
 */
public class ExportCustomerTransactionListAction extends Action {

    /**
     * Builds the full export list for either a case or a single customer, using the session
     * navigator with its paging temporarily widened to the configured export size. A non-empty
     * caseId selects the case path and custNum is then ignored; otherwise custNum goes to the
     * customer query. The forward name, "case" or "customer", tells the mapping which export view
     * renders the rows.
     */
    public ActionForward execute(ActionMapping mapping,
				            ActionForm form,
				            HttpServletRequest request,
				            HttpServletResponse response) throws ApplicationException {

		// Get the case id and customer number
		String caseId  = request.getParameter("caseId");
		String custNum = request.getParameter("custNum");
		
		HttpSession session = request.getSession();

	    HashMap services =
	             (HashMap)super.getServlet().getServletContext().getAttribute("sasaml.properties");

		// Get the service to do the hard work
		TransactionQueryService tqs =
			(TransactionQueryService) services.get("TransactionQueryService");
		String  fwd = null;
		
		// An empty caseId counts the same as a missing one, so a request with "caseId=" falls
		// through to the customer branch.
		if(caseId != null && !caseId.equals("")) {
			
			// Retrieve the export transaction navigator if it exists
			TransactionListNavigator tln =
					(TransactionListNavigator) session.getAttribute("casetlntransaction");	
			// The navigator is stored in the session on first use, so sort settings applied below
			// carry over to later requests that read the same key.
			if(tln == null) {
				tln = new TransactionListNavigator();
				session.setAttribute("casetlntransaction", tln);
			}
			
			//get values from properties file
			Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
			String exportRows = configProperties.getProperty("sasaml.alerts.export.maxrows");
			String delimiter = configProperties.getProperty("sasaml.export.delimiter");
			request.setAttribute("exFileType", configProperties.getProperty("sasaml.export.filetype"));
			
			//changing transaction list navigator values, then resetting to original values
			int previousRowsPerPage = tln.getRowsPerPage();
			int previousStartRow = tln.getStartRow();
			// Throws NumberFormatException if the max rows property is missing or not a number,
			// before any query runs. With a value of 5000 the query covers rows 1 to 5000.
			int rowsPerPage = Integer.parseInt(exportRows);
			int startRow = 1;
			
			tln.setStartRow(startRow);
			tln.setRowsPerPage(rowsPerPage);
			
			// A default sort column is applied only when neither a column nor a sort map is set.
			// These sort defaults are not undone at the end and stay in the session navigator.
			if(tln.getSortColumn() == null && tln.getSortMap() == null) {
				tln.setSortColumn("transaction_reference_number");
			}
			
			if (tln.getSortOrder() == null) {
				tln.setSortOrder("DESC");
			}
			
			ArrayList customerTransactions = null;
			
			CaseService caseService = (CaseService)services.get("CaseService");
			CaseListContent caseContent = caseService.getCaseListContent(caseId);
			
			// Every suspect's entity number is passed to the query. A case with no suspects yields
			// an empty array, not null.
			ArrayList caseSuspects = caseContent.getCaseSuspects();
			Vector caseSuspectNumbers = new Vector();
			Iterator iterator = caseSuspects.iterator();
			while(iterator.hasNext())
			{
				SuspectContent suspect = (SuspectContent)iterator.next();
				String custNumber = suspect.getEntityNumber();
				caseSuspectNumbers.add(custNumber);
			}
			
			int count = caseSuspectNumbers.size();
			String[] suspectList = new String[count];
			caseSuspectNumbers.copyInto(suspectList);
			
			request.setAttribute("suspectList",suspectList);
			
			customerTransactions = tqs.getSuspectTransactions(suspectList, tln);
			
			// Paging is put back after the query so the session navigator keeps the page the user
			// was on. Total and end row are read after this restore.
			tln.setStartRow(previousStartRow);
			tln.setRowsPerPage(previousRowsPerPage);
			
			int totalRows = tln.getTotalRows();
			int endRow = tln.getEndRow();
			
			// Set the sort order and sort map.  We have to also set the sort map type
			// so the jsp knows what sort "type" it is dealing with.
			request.setAttribute("sortColumn", tln.getSortColumn());
			request.setAttribute("sortOrder", tln.getSortOrder());
			request.setAttribute("transactionSortMap", tln.getSortMap());
			request.setAttribute("transactionSortMapType", "case");
	
			// Set the variables to indicate the row we are to start on
			// and the total number of rows.
			request.setAttribute("rowsDisplay", new Integer(tln.getEndRow()));
			request.setAttribute("totalRows", new Integer(totalRows));
			// Always 1, the export start, not the restored session start row.
			request.setAttribute("startRow", new Integer(startRow));
			request.setAttribute("rowsToDisplay", new Integer(endRow));
	
			// Set the results as the request attribute
			request.setAttribute("customerTransactions", customerTransactions);
			request.setAttribute("delimiter", delimiter);
			fwd = "case";
		}
		else {
			// Retrieve the export transaction navigator if it exists
			TransactionListNavigator tln =
					(TransactionListNavigator) session.getAttribute("customertlntransaction");	
			if(tln == null) {
				tln = new TransactionListNavigator();
				session.setAttribute("customertlntransaction", tln);
			}
			
			//get values from properties file
			Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");
			String exportRows = configProperties.getProperty("sasaml.alerts.export.maxrows");
			String delimiter = configProperties.getProperty("sasaml.export.delimiter");
			request.setAttribute("exFileType", configProperties.getProperty("sasaml.export.filetype"));
			
			//changing transaction list navigator values, then resetting to original values
			int previousRowsPerPage = tln.getRowsPerPage();
			int previousStartRow = tln.getStartRow();
			// Same rule as the case branch: a missing or non-numeric max rows value throws
			// NumberFormatException here.
			int rowsPerPage = Integer.parseInt(exportRows);
			int startRow = 1;
			
			tln.setStartRow(startRow);
			tln.setRowsPerPage(rowsPerPage);
			
			if(tln.getSortColumn() == null && tln.getSortMap() == null) {
				tln.setSortColumn("transaction_reference_number");
			}
			
			if (tln.getSortOrder() == null) {
				tln.setSortOrder("DESC");
			}
			
			ArrayList customerTransactions = null;
			
			//get transactions
			customerTransactions = tqs.getCustomerTransactions(custNum, tln);
			
			// Restores the customer list paging; sort defaults set above remain in the session.
			tln.setStartRow(previousStartRow);
			tln.setRowsPerPage(previousRowsPerPage);
			
			int totalRows = tln.getTotalRows();
			int endRow = tln.getEndRow();
			
			// Set the sort order and sort map.  We have to also set the sort map type
			// so the jsp knows what sort "type" it is dealing with.
			request.setAttribute("sortColumn", tln.getSortColumn());
			request.setAttribute("sortOrder", tln.getSortOrder());
			request.setAttribute("transactionSortMap", tln.getSortMap());
			request.setAttribute("transactionSortMapType", "customer");
	
			// Set the variables to indicate the row we are to start on
			// and the total number of rows.
			request.setAttribute("rowsDisplay", new Integer(tln.getEndRow()));
			request.setAttribute("totalRows", new Integer(totalRows));
			request.setAttribute("startRow", new Integer(startRow));
			request.setAttribute("rowsToDisplay", new Integer(endRow));
	
			// Set the results as the request attribute
			request.setAttribute("customerTransactions", customerTransactions);
			request.setAttribute("delimiter", delimiter);
			fwd = "customer";
		}
		

		return mapping.findForward(fwd);
    }
}
