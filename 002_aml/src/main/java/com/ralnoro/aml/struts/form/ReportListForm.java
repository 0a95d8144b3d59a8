/*
 * Holds report page state that a Struts request posts: a window height, a display URL, a link
 * number, the current report and a list of open nodes. Struts fills each field through its setter
 * by matching request parameter names. Every field starts null and is stored as raw text, with no
 * parsing or checks.
 */
package com.ralnoro.aml.struts.form;

import org.apache.struts.action.ActionForm;

/**
 * This is a form that is mainly used for reports.
 * 
 */
public class ReportListForm extends ActionForm
{
    protected String windowHeight = null;

    public String getWindowHeight()
    {
        return windowHeight;
    }

    public void setWindowHeight(String v)
    {
        windowHeight = v;
    }

    protected String displayURL = null;

    public String getDisplayURL()
    {
        return displayURL;
    }

    public void setDisplayURL(String str)
    {
        displayURL = str;
    }

    protected String linknum = null;

    public String getLinknum()
    {
        return linknum;
    }

    public void setLinknum(String ln)
    {
        linknum = ln;
    }

    protected String currentReport = null;

    public String getCurrentReport()
    {
        return currentReport;
    }

    public void setCurrentReport(String cr)
    {
        currentReport = cr;
    }

    protected String openNodeList = null;

    public String getOpenNodeList()
    {
        return openNodeList;
    }

    public void setOpenNodeList(String v)
    {
        openNodeList = v;
    }

}
