/*
 * Handles the pop-up dialog for choosing how a transaction list is sorted; only mode=display does
 * anything. execute reuses or builds a SortSelector held in session under "sortSelector", fetches
 * or builds a sort model, sets the selector's form action, Clear button, four-column limit and
 * template, and forwards to "display". A non-empty caseId switches both the session key of the
 * model ("transactionCaseSortModel" instead of "transactionSortModel") and the column list
 * getNewSortModel offers. Both objects are written back to the session so the selector tag can
 * render the dialog and the later sort request can find the model.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.aml.ApplicationException;
import com.ralnoro.dataselectors.sort.SortSelectorAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.html.Button;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action for the transaction sort dialog pop-up window. It reads
 * the request parameter <b>mode </b> to proceed: <ul>
 * <li><b>mode=display </b> - displays the dialog and pre-populate the
 * sort elected fields if a sort model already exists in the session
 * scope. The dialog submits to NavigateTransactions with mode=sort.</li>
 * </ul>
 */
public class TransactionSortDialogAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ApplicationException
    {
        // getSession() with no argument creates a session when none exists, so the session reads
        // and writes below always have a session to use.
        HttpSession session = request.getSession();
        // mode must be present: equalsIgnoreCase is called on it directly below, so a request
        // without mode throws before any forward is chosen.
        String mode = request.getParameter("mode");

        // A null caseId and an empty caseId are treated alike throughout: both mean the list is
        // not tied to a case.
        String caseId = request.getParameter("caseId");
        request.setAttribute("caseId", caseId);

        // both customer number and customer name are propagated to this request
        // in order to support return to customer search results page, using
        // links from the breadcrumb
        String custNum = request.getParameter("custNum");
        request.setAttribute("custNum", custNum);

        String customerName = request.getParameter("customerName");
        request.setAttribute("customerName", customerName);

        // Stays null unless mode is display, so any other mode makes execute return null.
        ActionForward fwd = null;
        SortSelector sortDlg = null;
        SortSelectorAdapter transactionModel = null;
        SortSelectorAdapter model = null;
        
        // Create a sort model
        if(mode.equalsIgnoreCase("display")) {
            // check if there is a sortSelector object in session. If not, create
            //a fresh one.
            sortDlg = (SortSelector) session.getAttribute("sortSelector");

            // On the first display in a session a fresh selector is built with an action provider
            // named "aml_ap"; later displays reuse the stored one.
            if (sortDlg == null) {
                HttpActionProvider ap = new HttpActionProvider();
                ap.setName("aml_ap");

                sortDlg = new SortSelector();
                sortDlg.setActionProvider(ap);
            }
            
            // Get a model from session; differentiate between sort with
            // or without a case
            if (caseId != null && !caseId.equals("")) {
                // Case and non-case lists keep separate models, so a sort chosen inside a case
                // does not overwrite the sort of the plain transaction list.
                transactionModel = (SortSelectorAdapter) session
                    .getAttribute("transactionCaseSortModel");
            } else { 
                transactionModel = (SortSelectorAdapter) session
                    .getAttribute("transactionSortModel");
            }
            
            // No model in session yet: build one whose items are the localized column labels for
            // this kind of list.
            if(transactionModel == null) {
                transactionModel = getNewSortModel(request, caseId);
            }
            model = transactionModel;

            // The session selector is reused, so its form action, Clear button, template, model,
            // request and response are all set again on every display to match this request.
            Form selectorForm = sortDlg.getFormObject();

            // ensure we re-submit the action to be ready to receive sort
            // related data from the SortSelector tag
            String actionString = request.getContextPath()
                    + "/vxi/NavigateTransactions?mode=sort&caseId=" + encode(caseId)
                    + "&custNum=" + encode(custNum) + "&customerName=" + encode(customerName);
            // Each value goes through encode, e.g. context "/app", caseId "42", custNum null,
            // customerName "A & B" gives
            // "/app/vxi/NavigateTransactions?mode=sort&caseId=42&custNum=null&customerName=A+%26+B".
            selectorForm.setAction(actionString);


            // The cast requires the selector's panel to be a SortSelectorPanel; any other panel
            // type throws ClassCastException here.
            SortSelectorPanel panel = (SortSelectorPanel) sortDlg
                    .getDataSelectorPanel();

            // create and register a Clear button; one with custom label
            // and an external handler.
            Button clear = new Button();
            // The label comes from ApplicationResources for the request locale; a missing
            // "clear.txt" key throws MissingResourceException.
            String text = ResourceBundle.getBundle("ApplicationResources",
                    request.getLocale()).getString("clear.txt");
            clear.setLabel(text);
            clear.setAlternateText(text);
            // Clicking runs the page's amlClearSort() script function, which is the external
            // handler mentioned above.
            clear.setOnClick("amlClearSort();");
            clear.setFocus(false);
            // Registering under the same key on each display replaces the button set by an earlier
            // request.
            sortDlg.setComponent("CLEAR_BUTTON_KEY", clear);

            // we will allow the user to elect 4 sorting fields
            panel.setMaxSortableColumns(4);

            // tune up the template
            sortDlg.setTemplateLocation("/includes/");
            // Together with the location above this names the template
            // "/includes/AMLSelectorContainer.html".
            sortDlg.setTemplateFileName("AMLSelectorContainer.html");

            sortDlg.setSelectorModel(model);
            // Request and response are bound per call, so rendering uses the current request
            // rather than the one that first created the selector.
            sortDlg.setRequest(request);
            sortDlg.setResponse(response);

            // finally, store the sortDlg object in session in order for
            // it to be rendered by the Selector tag from selectorContainer.html
            session.setAttribute("sortSelector", sortDlg);
            
            // store the sort model in the user session so the sort order
            // can be applied to the corresponding list.
            if (caseId != null && !caseId.equals("")) {
                // A newly built model is saved here for later requests; an existing one is simply
                // put back under the same key.
                session.setAttribute("transactionCaseSortModel", transactionModel);
            } else { 
                session.setAttribute("transactionSortModel", transactionModel);
            }

            // The "display" forward must be defined in the Struts mapping; findForward returns
            // null when it is not.
            fwd = mapping.findForward("display");
        } 

        return fwd;
    }

    // URL-encodes a query parameter value; null stays "null" as before
    private String encode(String value)
    {
        // String.valueOf on null gives "null", so a missing parameter appears in the URL as the
        // literal text "null", e.g. custNum=null.
        if (value == null) {
            return String.valueOf(value);
        }
        try {
            // UTF-8 form encoding turns spaces into "+" and reserved characters into %XX, e.g. "A
            // & B" becomes "A+%26+B", so values cannot break the query string.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support; if the lookup ever failed the
            // value would be returned unencoded.
            return value;
        }
    }

    private SortSelectorAdapter getNewSortModel(HttpServletRequest request, String caseId)
    {
        // Every offered column label is both an available item and part of the full item list, so
        // no sort column is preselected in a new model.
        SortSelectorAdapter model = new SortSelectorAdapter();
        Locale locale = request.getLocale();
        // Case lists offer 22 columns, starting with party name and party number; non-case lists
        // offer the same columns minus those two, 20 in all.
        if (caseId != null && !caseId.equals("")) {
            String[] columns = { 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.partyName.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.partyNumber.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.transactionNumber.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.accountNumber.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.role.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.date.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.amount.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.currency.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.cdi.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.primaryMedium.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.secondaryMedium.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.mechanism.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.country.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.secondAccountNumber.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.related.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.thirdParty.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.remitter.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.beneficiary.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.branch.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.associate.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.description.txt"), 
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.status.txt"), };

            // The same array is passed as both the full list and the available list.
            model.setAllItems(columns);
            model.setAvailableItems(columns);

        } else {
            String[] columns = {
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.transactionNumber.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.accountNumber.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.role.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.date.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.amount.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.currency.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.cdi.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.primaryMedium.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.secondaryMedium.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.mechanism.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.country.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.secondAccountNumber.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.related.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.thirdParty.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.remitter.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.beneficiary.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.branch.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.associate.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.description.txt"),
                ResourceBundle.getBundle("ApplicationResources", locale).getString("transactionList.status.txt"),};
            model.setAllItems(columns);
            model.setAvailableItems(columns);
        }

        return model;
    }

}
