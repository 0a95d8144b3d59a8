/*
 * Holds five submitted string values as given, with no trimming or validation.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

public class FundsTrackerUpdateForm extends ActionForm{

    //==========================================================================
    // instance variables
    //==========================================================================
    private String remAcct = null;
    private String benAcct = null;
    private String relType = null;
    private String modify = null;
    private String description = null;

    public String getRemAcct() {
        return remAcct;
    }

    public void setRemAcct( String aRemAcct ) {
        remAcct = aRemAcct;
    }

    public String getBenAcct() {
        return benAcct;
    }

    public void setBenAcct( String aBenAcct ) {
        benAcct = aBenAcct;
    }

    public String getRelType() {
        return relType;
    }

    public void setRelType( String aRelType ) {
        relType = aRelType;
    }

    public String getModify() {
        return modify;
    }

    public void setModify( String aModify ) {
        modify = aModify;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String aDescription) {
        description = aDescription;
    }

    /**
     * Taking no arguments, this overloads rather than overrides ActionForm.reset, so it runs only
     * when called directly; it sets description to "" rather than null and leaves the other four
     * fields untouched.
     */
    public void reset() {
        description = "";
    }
}
