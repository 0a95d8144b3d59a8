package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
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

/**
 * Action class to handle the navigation through the List of Assigned (but not
 * closed) Assessments. List is sorted by Risk by default. Action picks up the
 * current user profile and retrieves the list of assigned assessments.
 * 
 * 
 */
public class RiskAssessmentListAction extends Action {

	/**
	 * Process the specified HTTP request and create the corresponding HTTP
	 * response (or forward to another web component that will create it). Call
	 * the appropriate service method depending on the ListNavigator flags and
	 * set up the top and bottom navigation arrows. Save the data into session
	 * so the RiskAssessment action can use it later to extract the next/prev
	 * assessment.
	 * 
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance.
	 * @param form
	 *            The ActionForm (optional) bean for this request.
	 * @param request
	 *            The HTTP request we are processing.
	 * @param response
	 *            The HTTP response we are creating.
	 * 
	 * @exception ApplicationException
	 *                if a service call fails.
	 * 
	 * @return mapping.findForward( "success" )
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {

		// The session must already hold the profile and the assessment navigator; this action
		// keeps paging state across requests in the "assessmentuser" navigator.
		HttpSession session = request.getSession();
		String currentUserId = (String) session.getAttribute("currentUserId");
		String username = (String) session.getAttribute("sasamlUser");

		HashMap services = (HashMap) super.getServlet().getServletContext()
				.getAttribute("sasaml.properties");
		AssessmentQueryService alq = (AssessmentQueryService) services
				.get("AssessmentQueryService");
		ListNavigator aln = (ListNavigator) session
				.getAttribute("assessmentuser");

		UserContent userContent = (UserContent) session
				.getAttribute("sasamlProfile");

		int rowsPerPage = 1;
		// setup ListNavigator
		if (aln == null) {
			// A new navigator is created only on the first visit in a session; later visits reuse
			// it so sort and page size persist.
			aln = new ListNavigator();
			session.setAttribute("assessmentuser", aln);
			UserContent uc = (UserContent) session.getAttribute("sasamlProfile");
			// Page size comes from the user's profile only when the navigator is new, and is kept
			// on the navigator after that.
			rowsPerPage = uc.getAssessmntRowsPerPage();
			aln.setRowsPerPage(rowsPerPage);

		} else {
			rowsPerPage = aln.getRowsPerPage();
		}

		Properties configProperties = (Properties) super.getServlet()
        .getServletContext().getAttribute("sasaml.config");		
		
		// Determine the context, i.e. mail, mailreminder, adddocuments
		String mail = configProperties.getProperty("sasaml.mail");
		String mailreminder = configProperties.getProperty("sasaml.mailreminder");
		String adddocuments = configProperties.getProperty("sasaml.adddocuments");

		// currency formatting
		ApplicationFormattingService afs = (ApplicationFormattingService) services
				.get("ApplicationFormattingService");
		String baseCurrencyCode = afs.getBaseCurrencyCode("BASE CURRENCY");
		session.setAttribute("baseCurrencyCode", baseCurrencyCode);

		/*
		 * Determine which request parameters we've got: - From User clicking
		 * arrow at top or bottom navigator bars (startRow present) - From a
		 * previous user action on an assessment ("ci" or "cr") - Otherwise,
		 * start at the top of the list
		 */
		int startRow = 0;

		// The startRow parameter wins over any pending "ci" or "cr" marker, which then stays in
		// the session for a later request.
		if (request.getParameter("startRow") != null) {
			// Get the startRow for list navigation
			startRow = Integer.parseInt(request.getParameter("startRow"));

		} else if (session.getAttribute("userAction") != null
				&& session.getAttribute("userAction").equals("ci")) {
			// Set startRow and endRow based on users interaction
			/*
			 * For row = rowsPerPage, startRow becomes (alr.getStartRow() -
			 * rowsPerPage) + 1
			 */
			if (aln.getStartRow() > rowsPerPage) {
				// After an item leaves the list ("ci"), the page is kept unless it emptied: then
				// the action that took it out set the start to the new total, a multiple of
				// rowsPerPage, and it moves back one page. Example: rowsPerPage 10, start 21 of 21
				// rows gives start 20 and 20 - 10 + 1 = 11.
				startRow = aln.getStartRow();
				if (startRow % rowsPerPage == 0) {
					startRow = startRow - rowsPerPage + 1;
				}

			} else {
				// Any start within the first page snaps back to row 1.
				startRow = 1;
			}
			// The marker is consumed so a later plain request starts at the top again.
			session.removeAttribute("userAction");

		} else if (session.getAttribute("userAction") != null
				&& session.getAttribute("userAction").equals("cr")) {
			// Leave startRow as is - screen refresh but
			// not list navigator change
			if (aln.getStartRow() > rowsPerPage) {
				// A refresh ("cr") keeps the current page and only resets to 1 when that page is
				// the first.
				startRow = aln.getStartRow();
			} else {
				startRow = 1;
			}
			session.removeAttribute("userAction");
		} else {
			// Otherwise start at the top of the list.
			startRow = 1;
		}
		// Re-initialize the ListNavigator
		aln.setStartRow(startRow);
		aln.setRowsPerPage(rowsPerPage);
		// Risk classification descending is applied only when neither a sort column nor a sort map
		// is set, so a user-chosen sort is kept.
		if ((aln.getSortColumn() == null) && (aln.getSortMap() == null)) {
			aln.setSortColumn("assessment.proposed_risk_classification");
		}
		if ((aln.getSortOrder() == null)) {
			aln.setSortOrder("DESC");
		}
		// Query assessments
		ArrayList userAssessments = alq.getMyAssessments(userContent, aln);
		int totalRows = 0;
		// getMyAssessments fills in total and end rows on the navigator, so these reads must come
		// after the query.
		totalRows = aln.getTotalRows();
		int endRow = aln.getEndRow();
		// Back arrow is off on the first page; forward arrow is off when the last row shown is the
		// last row overall.
		if (startRow == 1) {
			if (totalRows <= rowsPerPage) {
				request.setAttribute("arrowStatus", "ALL_DISABLED"); // Both
				// disabled
			} else {
				request.setAttribute("arrowStatus", "FORWARD_ENABLED"); // Back
				// disabled
			}
		} else {
			if (endRow == totalRows) {
				request.setAttribute("arrowStatus", "BACKWARD_ENABLED");
				// forward disabled
			} else {
				request.setAttribute("arrowStatus", "ALL_ENABLED");
			}
		}

		/* Set the request attributes for the JSP */
		request.setAttribute("sortColumn", aln.getSortColumn());
		request.setAttribute("sortOrder", aln.getSortOrder());
		request.setAttribute("userAssessmentSortMap", aln.getSortMap());
		request.setAttribute("rowsDisplay", new Integer(aln.getEndRow()));
		request.setAttribute("totalRows", new Integer(totalRows));
		// An empty list reports start row 0 so the page shows "0 of 0" rather than "1 of 0".
		if (totalRows <= 0) {
			request.setAttribute("startRow", new Integer(0));
		} else {
			request.setAttribute("startRow", new Integer(startRow));
		}
		request.setAttribute("rowsToDisplay", new Integer(endRow));
		request.setAttribute("assessmentDetails", userAssessments);

		//Save the configuration information to session for JSP to use
		session.setAttribute("mail", mail);
		session.setAttribute("mailreminder", mailreminder);
		session.setAttribute("adddocuments", adddocuments);


		// Set parameters for paging
		request.setAttribute("rowsPerPage", new Integer(aln.getRowsPerPage()));
		// Marks assessments as the current item type for the shared detail pages.
		session.setAttribute("sessionItemType", "assessment");

		return (mapping.findForward("success"));
	}
}
