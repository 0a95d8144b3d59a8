package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.util.TransactionListNavigator;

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
 * The rows per page value is used to reset the number of rows to be displayed by
 * the corresponding list navigator.  Once the number of rows per page is reset
 * the user is returned back to the original location.
 */
public class ChangeTransactionRowsAction extends Action
{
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

        // get the caseId, if the list belongs to a case
        String caseId = request.getParameter("caseId");

        // determine what type of list we're dealing with
        String type = null;
        // A non-empty caseId selects the "casetlntransaction" navigator; otherwise
        // "customertlntransaction" is used.
        if ((caseId != null) && (!caseId.equals("")))
        {
            type = "case";
        }
        else
        {
            type = "customer";
        }

        // get the session for use in finding the list navigator
        HttpSession session = request.getSession();

        // Stays 0 when the parameter is missing or not a number, and 0 means the page size is left
        // unchanged.
        int rpp = 0;

        try
        {
            rpp = Integer.parseInt(rowsPerPage);
        }
        catch (Exception e)
        {
             // if no valid value was specified then leave the rows per page unchanged
        }
  
        TransactionListNavigator tln = null;

        // Zero and negative sizes are ignored as well.
        if ( rpp > 0 )
        {
            // get the list navigator for the transactions of this list type
            tln = (TransactionListNavigator)session.getAttribute(type+"tln" + "transaction");

            // No navigator is created if the list has not been shown yet.
            if (tln != null)
            {
                // set the rows per page to the new number
                tln.setRowsPerPage(rpp);
            }
        }

        // Always "success", whether or not a navigator was changed.
        return ( mapping.findForward(target) );

    }

}
