/*
 * Builds one page of the group risk assessments, active or closed, for display. A ListNavigator
 * kept in the session for each status carries paging and sort order between requests. This action
 * sets the navigator's start row, page size and default sort, and hands it to
 * AssessmentQueryService.getGroupAssessments. It then reads the totals back from the navigator to
 * choose the arrow state and paging attributes. The base currency code is also refreshed into the
 * session for the page.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.service.ApplicationFormattingService;
import com.ralnoro.aml.service.AssessmentQueryService;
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

/**
 * Lists the group risk assessments for the active or closed status and
 * forwards to activeGroupRA or closedGroupRA respectively.
 */
public class GroupRiskAssessmentListAction extends Action {
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ApplicationException {
        HttpSession session = request.getSession();
        String currentUserId = (String) session.getAttribute("currentUserId");
        String username = (String) session.getAttribute("sasamlUser");
        HashMap services = (HashMap) super.getServlet().getServletContext().getAttribute("sasaml.properties");
        AssessmentQueryService alq = (AssessmentQueryService) services.get("AssessmentQueryService");
        // A missing assessmentStatus means active; only ACT and CLS are accepted, and any other
        // value throws ApplicationException.
        String assessmentStatus = request.getParameter("assessmentStatus");
        if (assessmentStatus == null)
            assessmentStatus = "ACT";
        String target = "failure";
        // Navigators are stored as assessmentgroupACT and assessmentgroupCLS, so each status keeps
        // its own page and sort.
        String alnName = "assessmentgroup" + assessmentStatus;
        ListNavigator aln = (ListNavigator) session.getAttribute(alnName);
        ListNavigator useraln = (ListNavigator) session.getAttribute("assessmentuser");
        // sortmap stays null on a first visit, which allows the default sort column below; an
        // existing navigator's sort map blocks it.
        Map sortmap = null;
        if ("ACT".equals(assessmentStatus)) {
            target = "activeGroupRA";
            if(aln != null)
                sortmap = aln.getGroupSortMap();
        } else if ("CLS".equals(assessmentStatus)) {
            target = "closedGroupRA";
            if(aln != null)
                sortmap = aln.getGroupClosedSortMap();
        } else
            throw new ApplicationException("Invalid alert status for group alerts.");

        // The initial 1 is always replaced, either by the assessmentuser navigator's page size on
        // a first visit or by the stored navigator's own size.
        int rowsPerPage = 1;
        if (aln == null) {
            aln = new ListNavigator();
            session.setAttribute(alnName, aln);
            // The assessmentuser navigator must already be in the session when this status is
            // first opened.
            rowsPerPage = useraln.getRowsPerPage();
        } else {
            rowsPerPage = aln.getRowsPerPage();
        }

        ApplicationFormattingService afs = (ApplicationFormattingService)
                                           services.get("ApplicationFormattingService");
        // The code is looked up on every request through ApplicationFormattingService and kept in
        // the session for the page to read.
        String baseCurrencyCode = afs.getBaseCurrencyCode("BASE CURRENCY");
        session.setAttribute("baseCurrencyCode", baseCurrencyCode);

        Properties configProperties = (Properties) super.getServlet().getServletContext().getAttribute("sasaml.config");
        String groupdetails = configProperties.getProperty("sasaml.groupdetails");
        int startRow = 0;
        // An explicit startRow parameter always wins; with no group action pending, the list
        // returns to row 1.
        if (request.getParameter("startRow") != null) {
            startRow = Integer.parseInt(request.getParameter("startRow"));
        } else if (session.getAttribute("groupAction") != null &&
                  (session.getAttribute("groupAction").equals("co") || session.getAttribute("groupAction").equals("activate"))) {
            // After a "co" or "activate" group action the previous page is restored; when it
            // emptied, the action set the start to the new total and it moves back one page, e.g.
            // start 41 of 41 rows gives 40, 10 per page gives 31.
            if (aln.getStartRow() > rowsPerPage) {
                startRow = aln.getStartRow();
                if (startRow % rowsPerPage == 0) {
                    startRow = startRow - rowsPerPage + 1;
                }
            } else {
                startRow = 1;
            }
            // Cleared so that only the first list request after the group action restores the
            // earlier page.
            session.removeAttribute("groupAction");
        } else {
            startRow = 1;
        }

        aln.setStartRow(startRow);
        aln.setRowsPerPage(rowsPerPage);
        // Default sort on a first visit is proposed_risk_classification descending; a stored sort
        // column, a sort map or a stored order leaves the navigator's setting as it is.
        if (aln.getSortColumn() == null  && sortmap == null)
            aln.setSortColumn("proposed_risk_classification");
        if (aln.getSortOrder() == null)
            aln.setSortOrder("DESC");

        UserContent userContent = (UserContent) request.getSession().getAttribute("sasamlProfile");
        // The totals used below are read from the navigator after this query returns.
        java.util.ArrayList groupAssessments = alq.getGroupAssessments(username, aln, userContent, assessmentStatus);
        userContent = null;
        int totalRows = aln.getTotalRows();
        int endRow = aln.getEndRow();

        // Arrow states with 20 rows per page: start 1 of 15 rows disables both, start 1 of 50
        // enables forward, start 41 ending at 50 of 50 enables backward, and start 21 ending at 40
        // of 50 enables both.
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
        request.setAttribute("groupAssessmentSortMap", aln.getGroupSortMap());
        request.setAttribute("rowsToDisplay", new Integer(aln.getEndRow()));
        request.setAttribute("totalRows", new Integer(totalRows));
        // With no rows the start passed on is 0, so an empty list is not shown as starting at row
        // 1.
        if (totalRows <= 0)
            request.setAttribute("startRow", new Integer(0));
        else
            request.setAttribute("startRow", new Integer(startRow));
        request.setAttribute("assessmentDetails", groupAssessments);
        session.setAttribute("groupdetails", groupdetails);
        // Unlike the case list, the page size is also passed on the request.
        request.setAttribute("rowsPerPage", new Integer(aln.getRowsPerPage()));
        // Marks assessments as the item type now being listed in this session.
        session.setAttribute("sessionItemType", "assessment");
        return mapping.findForward(target);
    }
}
