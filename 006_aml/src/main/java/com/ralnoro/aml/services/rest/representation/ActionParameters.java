/*
 * Request body for bulk actions: a list of numeric ids plus option values held as strings, with
 * root name ActionParameters for XML and JSON. Nothing here parses, validates or defaults a value,
 * so every getter returns null until its setter runs and returns exactly what was set.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@Entity
@XmlRootElement(name="ActionParameters")
@JsonTypeName("ActionParameters")
public class ActionParameters
{
    /**
     * The ids the action applies to; the setter keeps the caller's list by reference.
     */
    private List<Long> ids;
    /**
     * Kept as the raw string the client sent; no date format is checked here.
     */
    private String runAsOfDate;
    private String displayAlerts;
    private String displayTransactions;
    /**
     * Also a string, so a non-numeric value is accepted here without error.
     */
    private String sampleSize;
    private String msgEncoding;
    private String headerAction;

    public List<Long> getIds()
    {
        return ids;
    }

    public void setIds(List<Long> ids)
    {
        this.ids = ids;
    }

    public String getRunAsOfDate()
    {
        return runAsOfDate;
    }

    public void setRunAsOfDate(String date)
    {
        this.runAsOfDate = date;
    }

    public String getDisplayAlerts()
    {
        return displayAlerts;
    }

    public void setDisplayAlerts(String display)
    {
        this.displayAlerts = display;
    }

    public String getDisplayTransactions()
    {
        return displayTransactions;
    }

    public void setDisplayTransactions(String transactions)
    {
        this.displayTransactions = transactions;
    }

    public String getSampleSize()
    {
        return sampleSize;
    }

    public void setSampleSize(String sample)
    {
        this.sampleSize = sample;
    }

    public String getMsgEncoding()
    {
        return msgEncoding;
    }

    public void setMsgEncoding(String encoding)
    {
        this.msgEncoding = encoding;
    }

    public String getHeaderAction()
    {
        return headerAction;
    }

    public void setHeaderAction(String header)
    {
        this.headerAction = header;
    }
}
