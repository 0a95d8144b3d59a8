package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.util.ListNavigator;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles the changing of the number of rows to display on the page.
 * <BR>
 * <BR>
 *  <p>Requests originate from the rows per page drop down lists.
 *
 */
public class ChangeUserRowsAction extends Action
{

    private static final String CHANGE_USER_ASSESSMENT_ROWS_PER_PAGE = "ChangeUserAssessmentRowsPerPage";
    private static final String CHANGE_USER_CASE_ROWS_PER_PAGE = "ChangeUserCaseRowsPerPage";


    public ActionForward execute( ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response )
       throws ApplicationException
    {

        String target = "success";
        // --------------------------------------------------------------
        // get the new number of rows per page to display from the request
        // --------------------------------------------------------------
        String rowsPerPage = request.getParameter("rowsPerPage");

        // get the session for use in finding the various list navigators
        HttpSession session = request.getSession();

        // get the application properties
        Properties configProperties = (Properties)super.getServlet().getServletContext().getAttribute("sasaml.config");

        // Stays 0 unless a positive number is parsed, and every change below is skipped for 0 or
        // negative values.
        int rpp = 0;
 
        try
        {
            // A null or non-numeric parameter throws here and is caught, keeping rpp at 0.
            rpp = Integer.parseInt(rowsPerPage);
        }
        catch (Exception e)
        {
             // if no valid value was specified then leave the rows per page unchanged
        }
  
        // get the path used to call this method
         String type= mapping.getPath().substring(1);
        
        // The path without its leading slash decides which lists change; anything other than these
        // two constants is handled as the alert inbox.
        if (type.equals(CHANGE_USER_ASSESSMENT_ROWS_PER_PAGE))
        {
            // ---------------
            // assessment page
            // ----------------

            if ( rpp > 0 )
            {

                // get the list navigator for assessments owned by this user
                ListNavigator userAssessmentsListNavigator = (ListNavigator)session.getAttribute("assessmentuser");
                // Navigators are only present after their list has been built; missing ones are
                // skipped.
                if (userAssessmentsListNavigator != null)
                {
                    // set the rows per page to the new number
                    userAssessmentsListNavigator.setRowsPerPage(rpp);
                }
                // get the list navigator for assessments owned by the group
                ListNavigator groupAssessmentsListNavigator = (ListNavigator)request.getSession().getAttribute("assessmentgroupACT");
                // Group assessments get the same size as the user's.
                if (groupAssessmentsListNavigator != null)
                {
                    // set the rows per page to the new number
                    groupAssessmentsListNavigator.setRowsPerPage(rpp);
                }
            }
        }
        else if (type.equals(CHANGE_USER_CASE_ROWS_PER_PAGE))
        {
            // ---------------
            // case page
            // ----------------


            if ( rpp > 0 )
            {

                // get the list navigator for cases owned by this user
                ListNavigator userCasesListNavigator = (ListNavigator)session.getAttribute("caseuser");
                if (userCasesListNavigator != null)
                {
                    // set the rows per page to the new number
                    userCasesListNavigator.setRowsPerPage(rpp);
                }
                // get the list navigator for cases owned by the group
                ListNavigator groupCasesListNavigator = (ListNavigator)request.getSession().getAttribute("casegroupACT");
                // Both active and closed group case lists follow the user's case list size.
                if (groupCasesListNavigator != null)
                {
                    // set the rows per page to the new number
                    groupCasesListNavigator.setRowsPerPage(rpp);
                }
                // get the list navigator for  closed cases owned by this group
                ListNavigator groupClosedCasesListNavigator = (ListNavigator)request.getSession().getAttribute("casegroupCLS");
                if (groupClosedCasesListNavigator != null)
                {
                    // set the rows per page to the new number
                    groupClosedCasesListNavigator.setRowsPerPage(rpp);
                }
            }
        }
        else
        {
            // ---------------
            // alert inbox
            // ----------------

            if ( rpp > 0 )
            {

                // get the list navigator for alerts owned by this user
                ListNavigator userAlertsListNavigator = (ListNavigator)session.getAttribute("alnuser");
                // User, group active, closed and suppressed alert lists are all set to the same
                // size.
                if ( userAlertsListNavigator != null )
                {
                    // set the rows per page to the new number
                    userAlertsListNavigator.setRowsPerPage(rpp);
                }
                // get the list navigator for active alerts owned by the group
                ListNavigator groupAlertsListNavigator = (ListNavigator)request.getSession().getAttribute("alngroupACT");
                if (groupAlertsListNavigator != null)
                {
                    // set the rows per page to the new number
                    groupAlertsListNavigator.setRowsPerPage(rpp);
                }
                // get the list navigator for closed alerts owned by this group
                ListNavigator groupClosedAlertsListNavigator = (ListNavigator)request.getSession().getAttribute("alngroupCLS");
                if (groupClosedAlertsListNavigator != null)
                {
                    // set the rows per page to the new number
                    groupClosedAlertsListNavigator.setRowsPerPage(rpp);
                }
                // get the list navigator for suppressed alerts owned by this group
                ListNavigator groupSuppAlertsListNavigator = (ListNavigator)request.getSession().getAttribute("alngroupSUP");
                if (groupSuppAlertsListNavigator != null)
                {
                    // set the rows per page to the new number
                    groupSuppAlertsListNavigator.setRowsPerPage(rpp);
                }
            }

        }

        if ( rpp > 0 )
        {
            // Stored only when positive, so a bad value keeps the earlier session setting.
            session.setAttribute("rowsPerPage",new Integer(rpp));
        }
    
        // --------------------------------------------------
        // forward and let the JSP page redisplay all the rows
        // ---------------------------------------------------
        return ( mapping.findForward(target) );

    }

}
