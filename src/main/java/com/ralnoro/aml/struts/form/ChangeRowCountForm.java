/*
 * Carries a single rows-per-page value between a page and its action, kept as the raw submitted
 * string; nothing here parses it or checks its range.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

public class ChangeRowCountForm extends ActionForm{
    //==========================================================================
    // instance variables
    //==========================================================================

    protected String rowsPerPage;


    //==========================================================================
    // public methods
    //==========================================================================
    public String getRowsPerPage() {
        return rowsPerPage;
    }

    /**
     * Stores the value exactly as given, including null or blank input.
     */
    public void setRowsPerPage( String aRowsPerPage ) {
        rowsPerPage = aRowsPerPage;
    }
}
