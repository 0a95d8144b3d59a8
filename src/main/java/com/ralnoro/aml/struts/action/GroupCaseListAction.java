/*
 * Builds one page of the cases for the user's groups, active or closed, for display. A
 * ListNavigator kept in the session for each status holds paging and sorting between requests.
 * This action sets the navigator's start row, page size and default sort, passes it to
 * CaseQueryService.getGroupCases, then reads the totals back from it to set the arrow state and
 * paging attributes. The status also picks the forward, activeGroupCases or closedGroupCases.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.CaseQueryService;
import com.ralnoro.aml.util.ListNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GroupCaseListAction extends Action {
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ApplicationException {
        HttpSession session = request.getSession();
        String username = (String) session.getAttribute("sasamlUser");
        HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
        CaseQueryService cqs = (CaseQueryService) services.get("CaseQueryService");
        String caseStatus = request.getParameter("caseStatus");
        // A missing caseStatus means active cases; only ACT and CLS are accepted, and any other
        // value throws ApplicationException.
        if (caseStatus == null)
            caseStatus = "ACT";
        String target = "failure";
        // Navigators are stored as casegroupACT and casegroupCLS, so each status keeps its own
        // page and sort.
        String alnName = "casegroup" + caseStatus;
        ListNavigator aln = (ListNavigator) session.getAttribute(alnName);
        ListNavigator useraln = (ListNavigator) session.getAttribute("caseuser");
        // sortmap stays null on a first visit, which lets the default sort column be applied
        // below; once a navigator exists, its sort map stops that.
        Map sortmap = null;
        if ("ACT".equals(caseStatus)) {
            target = "activeGroupCases";
            if (aln != null)
                sortmap = aln.getCaseGroupSortMap();
        } else if ("CLS".equals(caseStatus)) {
            target = "closedGroupCases";
            if (aln != null)
                sortmap = aln.getCaseGroupClosedSortMap();
        } else
            throw new ApplicationException("Invalid case status for group cases.");
        UserContent userContent = (UserContent) request.getSession().getAttribute("sasamlProfile");
        // The session rowsPerPage must be present as an Integer because it is unboxed here, though
        // the value is replaced by a navigator's page size just below.
        int rowsPerPage = ((Integer) session.getAttribute("rowsPerPage")).intValue();
        if (aln == null) {
            aln = new ListNavigator();
            session.setAttribute(alnName, aln);
            // A new navigator takes its page size from the caseuser navigator, which must already
            // be in the session.
            rowsPerPage = useraln.getRowsPerPage();
        } else {
            rowsPerPage = aln.getRowsPerPage();
        }

        Properties configProperties = (Properties) super.getServlet().getServletContext().getAttribute("sasaml.config");
        String groupdetails = configProperties.getProperty("sasaml.groupdetails");
        int startRow = 0;
        // An explicit startRow parameter always wins; otherwise the page goes back to row 1 unless
        // the request returns from a group action.
        if (request.getParameter("startRow") != null) {
            startRow = Integer.parseInt(request.getParameter("startRow"));
        } else if (session.getAttribute("groupAction") != null &&
                  (session.getAttribute("groupAction").equals("co") || session.getAttribute("groupAction").equals("activate"))) {
            // Returning after a "co" or "activate" group action keeps the user on the previous
            // page. If that page emptied, the action set the start to the new total, and it steps
            // back one page: start 21 of 21 rows gives 20, 10 rows per page gives start 11.
            if (aln.getStartRow() > rowsPerPage) {
                startRow = aln.getStartRow();
                if (startRow % rowsPerPage == 0) {
                    startRow = startRow - rowsPerPage + 1;
                }
            } else {
                startRow = 1;
            }
            // The flag is cleared so that only the first list request after the action restores
            // the earlier position.
            session.removeAttribute("groupAction");
        } else {
            startRow = 1;
        }

        aln.setStartRow(startRow);
        aln.setRowsPerPage(rowsPerPage);
        if (aln.getSortColumn() == null && sortmap == null)
            aln.setSortColumn("amlcase.entity_name");
        if (aln.getSortOrder() == null)
            aln.setSortOrder("ASC");
        // The query runs with the navigator's start, size and sort; the total and end rows are
        // read from the navigator after it returns.
        java.util.ArrayList groupCases = cqs.getGroupCases(username, aln, userContent, caseStatus);
        userContent = null;
        int totalRows = aln.getTotalRows();
        int endRow = aln.getEndRow();

        // Arrow states with 10 rows per page: start 1 of 8 rows disables both, start 1 of 25
        // enables forward, start 21 ending at 25 of 25 enables backward, and start 11 ending at 20
        // of 25 enables both.
        if ((startRow == 1) && (totalRows <= rowsPerPage)) {
            request.setAttribute("arrowStatus", "ALL_DISABLED");
        } else if (startRow == 1) {
            request.setAttribute("arrowStatus", "FORWARD_ENABLED");
        } else if (endRow == totalRows) {
            request.setAttribute("arrowStatus", "BACKWARD_ENABLED");
        } else {
            request.setAttribute("arrowStatus", "ALL_ENABLED");
        }
        request.setAttribute("sortColumn", aln.getSortColumn());
        request.setAttribute("sortOrder", aln.getSortOrder());
        request.setAttribute("groupSortMap", aln.getCaseGroupSortMap());
        request.setAttribute("rowsToDisplay", new Integer(aln.getEndRow()));
        request.setAttribute("totalRows", new Integer(totalRows));
        // With no rows the start passed on is 0, so an empty list is not shown as starting at row
        // 1.
        if (totalRows <= 0)
            request.setAttribute("startRow", new Integer(0));
        else
            request.setAttribute("startRow", new Integer(startRow));
        request.setAttribute("caseDetails", groupCases);
        // groupdetails comes straight from the sasaml.groupdetails setting; sessionItemType marks
        // cases as the item type now being listed.
        session.setAttribute("groupdetails", groupdetails);
        session.setAttribute("sessionItemType", "case");
        return mapping.findForward(target);
    }
}
