/*
 * Carries the assessment routing configuration between a page and its action as plain Struts bean
 * properties. Single values such as the row counts arrive as unparsed strings. The repeated fields
 * (priority, list, column, configuration, route-to user and delete flag) arrive as string arrays,
 * one element per occurrence of the matching request parameter. No reset or validate is defined
 * here, so fields start null and keep whatever was last set.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * This Form is used to process the assessment configuration.
 * 
 */
public class AssessmentRouteForm extends ActionForm {

    protected String numrows;
    /**
     * Kept as text like numrows; nothing in this form parses either count or compares the two.
     */
    protected String prevnumrows;

    protected String[] priority;
    protected String[] listId;
    protected String[] columnId;
    protected String[] configuration;
    protected String[] routeToUserId;
    protected String[] deleteRule;

    protected String numexistingrules;

    public String getNumrows() {
        return numrows;
    }

    public void setNumrows(String numrows) {
        this.numrows = numrows;
    }

    public String[] getColumnId() {
        return columnId;
    }

    public void setColumnId(String[] colid) {
        columnId = colid;
    }

    public String[] getListId() {
        return listId;
    }

    public void setListId(String[] lid) {
        listId = lid;
    }

    public String[] getPriority() {
        return priority;
    }

    public void setPriority(String[] pr) {
        priority = pr;
    }

    public String[] getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String[] ca) {
        configuration = ca;
    }

    public String[] getRouteToUserId() {
        return routeToUserId;
    }

    public void setRouteToUserId(String[] ca) {
        routeToUserId = ca;
    }

    public String getNumexistingrules() {
        return numexistingrules;
    }

    public void setNumexistingrules(String numexr) {
        numexistingrules = numexr;
    }

    public String[] getDeleteRule() {
        return deleteRule;
    }

    public void setDeleteRule(String[] dr) {
        deleteRule = dr;
    }

    public String getPrevnumrows() {
        return prevnumrows;
    }

    public void setPrevnumrows(String numr) {
        prevnumrows = numr;
    }

}
