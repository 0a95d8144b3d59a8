/*
 * Struts ActionForm bean holding a SAR type and alert id, which the framework fills from request
 * parameters through the matching setters.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

public class SARTypeSelectionsForm extends ActionForm
{
    /**
     * Both fields stay null until their setters run.
     */
    private String sarType; 
    private String alertId;
    
    public String getAlertId()
    {
        return alertId;
    }
    public String getSarType()
    {
        return sarType;
    }
    public void setAlertId(String alertId)
    {
        this.alertId = alertId;
    }
    public void setSarType(String sarType)
    {
        this.sarType = sarType;
    }
}
