/*
 * Builds the sort dialog for alert, risk assessment and case lists, keeping its state in the HTTP
 * session between requests. execute reads the list type, query type and item status from request
 * parameters and loads the sort models stored under list-specific session keys. In display mode it
 * picks the model for the requested user or group view, creating a default one through
 * getNewSortModel when the session holds none. It then configures a session-held SortSelector with
 * a form action pointing back to the matching navigate action, a clear button, a template and the
 * chosen model, writes the models back to the session and forwards to the "display" page.
 * getNewSortModel fills a model with localized column labels whose count depends on the list type,
 * the item status and the session flag tfdisplay.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.aml.ApplicationException;
import com.ralnoro.dataselectors.sort.SortSelectorAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.html.Button;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SortDialogAction extends Action 
{
	
	/**
	 * This is an instance field written during execute; getNewSortModel reads the flag from the
	 * session of the current request instead.
	 */
	boolean tfdisplay = false;
	
    /**
     * The listType and mode parameters must be present on every request, and queryType in display
     * mode, because their string methods are called on them directly.
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws ApplicationException 
    {
    	
    	// The session is both the source and the store of the sort models and the dialog object,
    	// so sort choices made in earlier requests carry over to later ones.
    	HttpSession session = request.getSession();
    	
        // get mode
        String mode = request.getParameter("mode");
        // queryType selects the user or group view; it is compared case-insensitively and also
        // copied unchanged into the form action URL.
        String queryType = request.getParameter("queryType");
        // get item list type (ALERT, ASSESSMENT, CASE)
        String listType = request.getParameter("listType");
        // get item status (ACT, CLS, SUP) groups only
        String itemStatus = request.getParameter("itemStatus");

        ActionForward fwd = null;

        // These start null; the list-type block below fills them from the session, and in display
        // mode only the model for the requested view is replaced by a fresh default when it is
        // still null.
        SortSelector sortDlg = null;
        SortSelectorAdapter userModel = null;
        SortSelectorAdapter groupModel = null;
        SortSelectorAdapter groupSuppressedModel = null;
        SortSelectorAdapter groupClosedModel = null;
        SortSelectorAdapter model = null;

        // Look for existing sort models for this list type
        if( listType.equals("alert") ) {
				// Alerts keep four models, one each for the user, active group, suppressed group
				// and closed group views; the assessment and case branches read no suppressed
				// model.
				userModel = (SortSelectorAdapter) session
						.getAttribute("userSortModel");
				groupModel = (SortSelectorAdapter) session
						.getAttribute("groupSortModel");
				groupSuppressedModel = (SortSelectorAdapter) session
						.getAttribute("groupSuppressedSortModel");
				groupClosedModel = (SortSelectorAdapter) session
						.getAttribute("groupClosedSortModel");
				// Only alert lists read this flag, and the cast needs the session attribute to be
				// a Boolean set beforehand.
				tfdisplay = ((Boolean)session.getAttribute("tfdisplay")).booleanValue();
        } else if( listType.equals("assessment") ) {
				userModel = (SortSelectorAdapter) session
						.getAttribute("userAssessmentSortModel");
				groupModel = (SortSelectorAdapter) session
						.getAttribute("groupAssessmentSortModel");
				groupClosedModel = (SortSelectorAdapter) session
						.getAttribute("groupClosedAssessmentSortModel");
        }
        else if( listType.equals("case") )
        {
           userModel = (SortSelectorAdapter) session.getAttribute(
                   "userCaseSortModel");
           groupModel = (SortSelectorAdapter) session.getAttribute(
                   "groupCaseSortModel");
           groupClosedModel = (SortSelectorAdapter) session.getAttribute(
                   "groupClosedCaseSortModel");
        }

        // if in display mode, create dialog
        if (mode.equalsIgnoreCase("display")) {

            // get selector object from session
            sortDlg = (SortSelector) session.getAttribute("sortSelector");

            // if no selector exists in session, create one
            if (sortDlg == null) {
                // A new selector gets an action provider named "aml_ap"; a selector taken from the
                // session keeps the provider it already has.
                HttpActionProvider ap = new HttpActionProvider();
                ap.setName("aml_ap");
                sortDlg = new SortSelector();
                sortDlg.setActionProvider(ap);
            }

            // set selector model
            if (queryType.equalsIgnoreCase("user")) {
                // default fields
                if (userModel == null) {
                    // When the request has no itemStatus, getNewSortModel builds the default
                    // columns without the availability column.
                    userModel = getNewSortModel(request, listType);
                }
                // model is the one the dialog shows; the other models are only carried along so
                // they can be saved back to the session below.
                model = userModel;
            }
            else if (queryType.equalsIgnoreCase("group") &&
                     itemStatus.equalsIgnoreCase("ACT")) {
                // default fields
            	if( listType.equals("alert") ) {
                // The group model is read from the session again here; the else branch covers case
                // lists and any other list type.
                groupModel = (SortSelectorAdapter)session.getAttribute
                    ("groupSortModel");
                }
            	else if( listType.equals("assessment") ) {
                    groupModel = (SortSelectorAdapter)session.getAttribute
                        ("groupAssessmentSortModel");	
            	}
            	else {
                    groupModel = (SortSelectorAdapter)session.getAttribute
	                     ("groupCaseSortModel");	
                }
                // A null here means the session has no stored model for this group view, so
                // default columns are built for it.
                if (groupModel == null) {
                    groupModel = getNewSortModel(request, listType);
                }
                model = groupModel;
            }
            else if (queryType.equalsIgnoreCase("group") &&
                     itemStatus.equalsIgnoreCase("SUP")) {
                // default fields
                groupSuppressedModel = (SortSelectorAdapter) session.getAttribute
                    ("groupSuppressedSortModel");
                // The suppressed model is read from the alert key whatever the list type, and the
                // write-back below stores it only in the alert branch.
                if (groupSuppressedModel == null) {
                    groupSuppressedModel = getNewSortModel(request, listType);
                }
                model = groupSuppressedModel;
            }
            else if (queryType.equalsIgnoreCase("group") &&
                     itemStatus.equalsIgnoreCase("CLS")) {
                // default fields
            	if( listType.equals("alert") ) {
                    groupClosedModel = (SortSelectorAdapter) session.getAttribute
                    ("groupClosedSortModel");
            	}
            	else if( listType.equals("assessment") ) {
                    groupClosedModel = (SortSelectorAdapter) session.getAttribute
                        ("groupClosedAssessmentSortModel");
            	}
            	else {
                    groupClosedModel = (SortSelectorAdapter) session.getAttribute
                        ("groupClosedCaseSortModel");
            	}
                if (groupClosedModel == null) {
                    groupClosedModel = getNewSortModel(request, listType);
                }
                model = groupClosedModel;
            }

            // set form action
            Form selectorForm = sortDlg.getFormObject();
            // actionString stays null for a list type other than the three handled below.
            String actionString = null;

            // get servlet context path to start
            if( listType.equals("alert") ) {
			    // Example: with a context path of /app and queryType user this gives
			    // /app/vxi/NavigateAlerts?mode=sort&queryType=user.
			    actionString = request.getContextPath() + "/vxi/NavigateAlerts?"
					+ "mode=sort&queryType=" + queryType;
            }
            else if( listType.equals("assessment") ) {
                    actionString = request.getContextPath() + "/vxi/NavigateAssessments?"
				            + "mode=sort&queryType=" + queryType;            	
            }
            else if( listType.equals("case") ) {
              actionString = request.getContextPath() + "/vxi/NavigateCases?"
                  + "mode=sort&queryType=" + queryType;
             }
			
            // if queryType is group, include appropriate itemStatus
            if (queryType.equalsIgnoreCase("group")) {
                if (itemStatus == null) {
                    throw new ApplicationException("Invalid group alert status.");
                } else {
                    // For a closed group alert list the example above becomes
                    // /app/vxi/NavigateAlerts?mode=sort&queryType=group&itemStatus=CLS, so the
                    // sort request carries the group status back.
                    actionString += "&itemStatus=" + itemStatus;
                }
            }
            // The dialog's form submits the chosen sort to that navigate URL in sort mode.
            selectorForm.setAction(actionString);

            // clear button
            // set clear button to clear attribute selection value
            SortSelectorPanel panel = (SortSelectorPanel) (Object) sortDlg.getDataSelectorPanel();
            // The button is built anew on every display request and registered on the selector
            // under CLEAR_BUTTON_KEY.
            Button clear = new Button();
            // The label comes from the ApplicationResources bundle for the request locale; a
            // missing clear.txt key makes getString throw MissingResourceException.
            String text =
                ResourceBundle.getBundle
                ("ApplicationResources", request.getLocale()).
                getString("clear.txt");
            clear.setLabel(text);
            // The same localized text serves as the button's alternate text.
            clear.setAlternateText(text);
            // set onclick to JavaScript clear function that will clear all
            // drop-down list selections for attribute
            clear.setOnClick("amlClearSort();");
            // remove focus from the button after click
            clear.setFocus(false);

            // add clear button to selector
            sortDlg.setComponent("CLEAR_BUTTON_KEY", clear);

            // set maximum number of item that may be sorted
            panel.setMaxSortableColumns(4);

            // set template values
            sortDlg.setTemplateLocation("/includes/");
            // Location and file name together select the container template the selector renders
            // into.
            sortDlg.setTemplateFileName("AMLSelectorContainer.html");

            // set model
            sortDlg.setSelectorModel(model);

            // keep reference to the request
            sortDlg.setRequest(request);

            // keep reference to the response
            sortDlg.setResponse(response);

            // set sort selector into session
            session.setAttribute("sortSelector",
                                 sortDlg);

            // save sort selector models to session
            if( listType.equals("alert") ) {
			  // Writing back persists any model just created by getNewSortModel, so the next
			  // display of the same view reuses it instead of rebuilding the defaults.
			  session.setAttribute
				("userSortModel", userModel);
			  session.setAttribute
				("groupSortModel", groupModel);
			  session.setAttribute
				("groupSuppressedSortModel",
						groupSuppressedModel);
			  session.setAttribute
				("groupClosedSortModel",
						groupClosedModel);
            }
            else if( listType.equals("assessment") ) {
			  // Assessment lists store only user, active group and closed group models.
			  session.setAttribute
				("userAssessmentSortModel", userModel);
			  session.setAttribute
			    ("groupAssessmentSortModel", groupModel);
			  session.setAttribute
				("groupClosedAssessmentSortModel", groupClosedModel);            	
            }
            else if( listType.equals("case") ) {
                // Case lists store the same three kinds of model as assessments, under
                // case-specific keys.
                session.setAttribute
                  ("userCaseSortModel", userModel);
                session.setAttribute
                    ("groupCaseSortModel", groupModel);
                session.setAttribute
                    ("groupClosedCaseSortModel", groupClosedModel);            
            }
            // forward to dialog page
            fwd = mapping.findForward("display");
        }
        // listType is set as a request attribute in every mode, even when no dialog was built.
        request.setAttribute("listType",listType);
        // Outside display mode fwd stays null; Struts treats a null forward as the response having
        // been handled and forwards nowhere.
        return fwd;
    }

    /**
     * Creates a new sort selector model and populates the data with default
     * sort selection values.
     * @param request Servlet request
     * @param listType item list type (alert, assessment, case)
     * @return SortSelectorAdapter model
     */
    private SortSelectorAdapter getNewSortModel (HttpServletRequest request, String listType)
    {

        // create new default model
        SortSelectorAdapter model = new SortSelectorAdapter();
        // columns is sized first and filled afterwards, so its length must match the labels
        // written below; an unknown list type leaves it null.
        String[] columns = null;
        // Without itemStatus, as for user queries, the list is treated as not ACT.
        String itemStatus = request.getParameter("itemStatus");
        // Only alert lists read the flag; the && short-circuit keeps the Boolean cast away from
        // the session attribute for other lists. This local variable hides the field of the same
        // name.
        boolean tfdisplay = listType.equals("alert")
            && ((Boolean) request.getSession().getAttribute("tfdisplay")).booleanValue();

        // Alert lists have nine base columns plus one for terrorist financing when tfdisplay is
        // set, assessments six and cases five; ACT lists add one for availability. Example: an ACT
        // alert list with tfdisplay true needs 9 + 1 + 1 = 11 slots.
        if ("ACT".equalsIgnoreCase(itemStatus)) {
        	if( listType.equals("alert") ) {
        		if (tfdisplay)
        			columns = new String[11];
        		else
        			columns = new String[10];
        	}
        	else if( listType.equals("assessment") ){
        		columns = new String[7];
        	}
        	else if( listType.equals("case") ) {
        		columns = new String[6];
        	}
        }
        // must account for the "availability" column in ACT lists
        else {
        	// Non-ACT lists use the same sizes less the availability slot, for example 9 for an
        	// alert list without tfdisplay.
        	if( listType.equals("alert") ) {
        		if (tfdisplay)
        			columns = new String[10];
        		else
        			columns = new String[9];
        	}
        	else if( listType.equals("assessment") ) {
        		columns = new String[6];
        	}
        	else if( listType.equals("case") ) {
        		columns = new String[5];
        	}
        }

        // initialize the ResourceBundle using the user's locale
        Locale locale = request.getLocale();

        // Fill in the list of columns to sort
        if( listType.equals("alert") ) {
            // Alert labels in slots 0 to 5 are the same in both layouts; ResourceBundle.getBundle
            // caches loaded bundles, so the repeated lookups reuse one bundle per locale.
            columns[0] = ResourceBundle.getBundle
		      ("ApplicationResources", locale).getString("alertList.alertId.txt");
            columns[1] = ResourceBundle.getBundle
		      ("ApplicationResources", locale).getString("alertList.subjectType.txt");
            columns[2] = ResourceBundle.getBundle
		      ("ApplicationResources", locale).getString("alertList.subjectNumber.txt");
            columns[3] = ResourceBundle.getBundle
		      ("ApplicationResources", locale).getString("alertList.name.txt");
            columns[4] = ResourceBundle.getBundle
              ("ApplicationResources", locale).getString("alertList.date.txt");
            columns[5] = ResourceBundle.getBundle
              ("ApplicationResources", locale).getString("alertList.moneyLaunderingRisk.txt");
            // Add terrorist financing column, if appropriate
            if (tfdisplay) {
                // With tfdisplay the terrorist financing label takes slot 6 and pushes scenario,
                // description and trigger values to slots 7 to 9.
                columns[6] = ResourceBundle.getBundle
    	              ("ApplicationResources", locale).getString("alertList.terrorFinancingRisk.txt");
                columns[7] = ResourceBundle.getBundle
    	              ("ApplicationResources", locale).getString("alertList.scenario.txt");
                columns[8] = ResourceBundle.getBundle
    	              ("ApplicationResources", locale).getString("alertList.description.txt");
                columns[9] = ResourceBundle.getBundle
    	              ("ApplicationResources", locale).getString("alertList.triggerValues.txt");
            }
            else {
                columns[6] = ResourceBundle.getBundle
  	              ("ApplicationResources", locale).getString("alertList.scenario.txt");
                columns[7] = ResourceBundle.getBundle
  	              ("ApplicationResources", locale).getString("alertList.description.txt");
                columns[8] = ResourceBundle.getBundle
  	              ("ApplicationResources", locale).getString("alertList.triggerValues.txt");            	
            }
        }
        else if( listType.equals("assessment") ) {
            // Assessment labels fill slots 0 to 5, reusing the alert date label; an ACT list's
            // availability label goes in slot 6.
            columns[0] = ResourceBundle.getBundle
			      ("ApplicationResources", locale).getString("RAList.RAId.txt");
            columns[1] = ResourceBundle.getBundle
			      ("ApplicationResources", locale).getString("detail.alert.customerNumber.txt");
            columns[2] = ResourceBundle.getBundle
			      ("ApplicationResources", locale).getString("detail.customerName.txt");
            columns[3] = ResourceBundle.getBundle
			      ("ApplicationResources", locale).getString("detail.currentRiskClassification.txt");
            columns[4] = ResourceBundle.getBundle
	              ("ApplicationResources", locale).getString("detail.proposedRiskClassification.txt");
            columns[5] = ResourceBundle.getBundle
              ("ApplicationResources", locale).getString("alertList.date.txt");
        }
        else if( listType.equals("case") ) {
            // Case labels fill slots 0 to 4, reusing alert list labels for subject number, name
            // and date; slot 5 holds availability for ACT lists.
            columns[0] = ResourceBundle.getBundle
              ("ApplicationResources", locale).getString("caseList.caseId.txt");
            columns[1] = ResourceBundle.getBundle
              ("ApplicationResources", locale).getString("alertList.subjectNumber.txt");
            columns[2] = ResourceBundle.getBundle
              ("ApplicationResources", locale).getString("alertList.name.txt");
            columns[3] = ResourceBundle.getBundle
              ("ApplicationResources", locale).getString("alertList.date.txt");
            columns[4] = ResourceBundle.getBundle
              ("ApplicationResources", locale).getString("caseList.type.txt");
        }

        // must account for the "availability" column in ACT lists
        if ("ACT".equalsIgnoreCase(itemStatus) && listType.equals("alert") ) {
        	// The availability label always takes the last slot, 10 with tfdisplay and 9 without,
        	// matching the sizes chosen above.
        	if (tfdisplay) {
                columns[10] = ResourceBundle.getBundle
      	              ("ApplicationResources", locale).getString("alertList.availability.txt");        		
        	}
        	else {
                columns[9] = ResourceBundle.getBundle
      	              ("ApplicationResources", locale).getString("alertList.availability.txt");        		
        	}
        }
        else if ("ACT".equalsIgnoreCase(itemStatus) && listType.equals("assessment") ) {
                columns[6] = ResourceBundle.getBundle
    	              ("ApplicationResources", locale).getString("alertList.availability.txt");        	
        }
        else if ("ACT".equalsIgnoreCase(itemStatus) && listType.equals("case") ) {
            columns[5] = ResourceBundle.getBundle
              ("ApplicationResources", locale).getString("alertList.availability.txt");
        } 

        // The same column labels become both the full list and the initial available list, so
        // every column starts out available to choose.
        model.setAllItems(columns);
        model.setAvailableItems(columns);

        // no defaults set, return
        return model;
    }

}
