package com.ralnoro.aml.struts.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form holding the text of a search query.
 * 
 */
public class SearchQueryForm extends ActionForm
{

    private String searchText = null;

    /**
     * Reset the form to its original values
     * 
     * @param mapping
     *            The mapping used to select this instance
     * @param request
     *            The servlet request we are processing
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
    	// Clearing to null means a request without searchText leaves the field null when validate
    	// runs.
    	searchText = null;
    }

    /**
     * Validates the form
     * 
     * @param mapping
     *            The mapping used to select this instance
     * @param request
     *            The servlet request we are processing
     * @return the validation errors
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        ActionErrors errors = new ActionErrors();
        // The flag is computed but never affects the result; the returned ActionErrors is always
        // empty, so a null search never fails validation.
        boolean isValid = true;
        if (searchText == null)
        {
        	isValid = false;
        }

        return (errors);
    }


	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String str) {
		searchText = str;
	}
 

}
