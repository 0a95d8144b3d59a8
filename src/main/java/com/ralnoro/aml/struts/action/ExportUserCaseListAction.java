package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.CaseListContent;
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

/**
 * Prepares the current user's case list for a delimited export, sorted by entity name ascending
 * unless the session already holds a sort.
 */
public class ExportUserCaseListAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException {
		
		HttpSession session = request.getSession();
		
		HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");

		CaseQueryService cqs = (CaseQueryService) services.get("CaseQueryService");
		// Shared in the session with the on-screen case list, so its paging is saved and restored
		// around the query.
		ListNavigator aln = (ListNavigator) session.getAttribute("caseuser");
		UserContent user = (UserContent) session.getAttribute("sasamlProfile");
		
		if (aln == null)
		{
			aln = new ListNavigator();
			session.setAttribute("caseuser",aln);
		}
		// Get the delimiter that will be used separate the data elements in the extracted text file
		Properties config = (Properties) super.getServlet().getServletContext().getAttribute("sasaml.config");
		String exRows  = config.getProperty("sasaml.cases.export.maxrows");
		String delimiter = config.getProperty("sasaml.export.delimiter");
		String exFileType = config.getProperty("sasaml.export.filetype");
		
		request.setAttribute("exFileType", exFileType);
		 
		//
		// Get the base currency code (e.g., $,€,£,etc ) from the Application Formatting Service, used
		// in formatting the value of currency-based fields (e.g., transaction amount) on the page
		//
		ApplicationFormattingService afs = (ApplicationFormattingService)services.get("ApplicationFormattingService");
		
		String baseCurrencyCode = afs.getBaseCurrencyCode("BASE CURRENCY");
		// Kept in the session rather than the request, so it outlives this export.
		session.setAttribute("baseCurrencyCode", baseCurrencyCode);
		
		int saveRPP = aln.getRowsPerPage();
		int saveStartRow = aln.getStartRow();
		// Throws NumberFormatException if the case max-rows property is absent or not a whole
		// number.
		int maxRows = Integer.parseInt(exRows);
		int startRow = 1;	// get entire results from beginning to page size
		// Row 1 with page size maxRows caps the export at maxRows rows; 5000 gives rows 1 to 5000.
		aln.setStartRow(startRow);
		aln.setRowsPerPage(maxRows);
		
		// If sorting and sort order has not been set, then set to default sort.
		if (aln.getSortColumn() == null)
		{
			aln.setSortColumn("amlcase.entity_name");
		}
		// Sort defaults set here are not undone, so they stay on the session navigator.
		if (aln.getSortOrder() == null)
		{
			aln.setSortOrder("ASC");
		}
		
		ArrayList caseList = cqs.getMyCases(user, aln);
		
		
		for (int i=0;i<caseList.size();i++)
		{
			CaseListContent clc = new CaseListContent();
			clc = (CaseListContent)caseList.get(i);
			caseList.set(i, clc);
		}
		
		// Restored so the on-screen list keeps the user's own page.
		aln.setStartRow(saveStartRow);
		aln.setRowsPerPage(saveRPP);

		// Now set some fields into the request to control display of the search results.
		int totalRows = aln.getTotalRows();
		int endRow = aln.getEndRow();
		request.setAttribute("sortColumn",aln.getSortColumn().trim());
		request.setAttribute("sortOrder",aln.getSortOrder().trim());
		request.setAttribute("userSortMap", aln.getSortMap());

		request.setAttribute("rowsDisplay", new Integer(aln.getEndRow()));
		request.setAttribute("totalRows", new Integer(totalRows));
		// Always 1, not the restored on-screen start row.
		request.setAttribute("startRow", new Integer(startRow));
		request.setAttribute("rowsToDisplay",new Integer(endRow));
		request.setAttribute("caseDetails",caseList);
		request.setAttribute("delimiter", delimiter);
		// Assign the name of the forward to use.
		String target = "success";
		return mapping.findForward(target);
		
	}

}
