/*
 * Prepares a user's assessment list for a delimited export. It takes the assessment query service
 * from the services map in the servlet context and temporarily widens the session's list navigator
 * to one page holding the configured maximum number of export rows. It then runs the query and
 * restores the navigator's paging. The results, delimiter, file type, sort settings and row
 * settings go into request attributes for the view behind the "success" forward.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.AssessmentQueryService;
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

public class ExportUserAssessmentListAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ApplicationException {
		
		HttpSession session = request.getSession();
		
		HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
		AssessmentQueryService alq = (AssessmentQueryService) services.get("AssessmentQueryService");

		// The navigator is kept in the session under "assessmentuser"; one is created and stored
		// on first use so later requests reuse it.
		ListNavigator aln = (ListNavigator) session.getAttribute("assessmentuser");
		UserContent     lgnUser = (UserContent)session.getAttribute("sasamlProfile");
		if (aln == null)
		{
			aln = new ListNavigator();
			session.setAttribute("assessmentuser",aln);
		}
		// Get the delimiter that will be used separate the data elements in the extracted text file
		Properties config = (Properties) super.getServlet().getServletContext().getAttribute("sasaml.config");
		String exRows  = config.getProperty("sasaml.alerts.export.maxrows");
		String delimiter = config.getProperty("sasaml.export.delimiter");
		String exFileType = config.getProperty("sasaml.export.filetype");
		request.setAttribute("exFileType", exFileType); 
		// Saving the page size and start row lets the export query read from row 1 while the
		// user's own paging comes back unchanged; for example, with a maximum of 5000, start row
		// 21 and page size 20, the query runs with 1 and 5000 and the navigator then returns to 21
		// and 20.
		int saveRPP = aln.getRowsPerPage();
		int saveStartRow = aln.getStartRow();
		// Integer.parseInt throws NumberFormatException when the max-rows property is missing or
		// not numeric.
		int maxRows = Integer.parseInt(exRows);
		int startRow = 1;	// get entire results from beginning to page size
		aln.setStartRow(startRow);
		aln.setRowsPerPage(maxRows);
		// If sorting and sort order has not been set, then set to default sort.
		if (aln.getSortColumn() == null)
		{
			// Sort defaults set here stay on the session navigator after the export, unlike the
			// paging, which is restored.
			aln.setSortColumn("alert.money_laundering_risk_score");
		}
		if (aln.getSortOrder() == null)
		{
			aln.setSortOrder("DESC");
		}
		ArrayList alclist = alq.getMyAssessments(lgnUser,aln);

		
		aln.setStartRow(saveStartRow);
		aln.setRowsPerPage(saveRPP);

		// Now set some fields into the request to control display of the search results.
		int totalRows = aln.getTotalRows();
		// endRow and totalRows are read after the saved paging is restored, while the startRow
		// attribute is always 1, matching the export range.
		int endRow = aln.getEndRow();
		request.setAttribute("sortColumn",aln.getSortColumn().trim());
		request.setAttribute("sortOrder",aln.getSortOrder().trim());
		request.setAttribute("userAssessmentSortMap", aln.getSortMap());
		request.setAttribute("rowsDisplay", new Integer(aln.getEndRow()));
		request.setAttribute("totalRows", new Integer(totalRows));
		request.setAttribute("startRow", new Integer(startRow));
		request.setAttribute("rowsToDisplay",new Integer(endRow));
		request.setAttribute("assessmentDetails",alclist);
		request.setAttribute("delimiter", delimiter);
		String target = "success";
		return mapping.findForward(target);
		
	}

}
