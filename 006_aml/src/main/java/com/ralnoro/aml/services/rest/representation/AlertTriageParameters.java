/*
 * Request body for alert triage: the target alert ids, a new status, a close reason, suppression
 * end and reminder dates, and a callback URI, with root name AlertTriageParameters. Fields are
 * plain holders with no checks, so each is null until set and any combination may arrive.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;
import java.util.List;

@Entity
@XmlRootElement(name="AlertTriageParameters" )
@JsonTypeName("AlertTriageParameters")

public class AlertTriageParameters {
    private Date suppressionEndDate;
    private String closeReason;
    private Date reminderDate;
    /**
     * Alert ids come in as strings, unlike the numeric ids of ActionParameters. The setter keeps
     * the caller's list by reference.
     */
    private List<String> alertIds;
    private String status;
    /**
     * Stored as given; nothing here checks that it is a well-formed URI.
     */
    private String callbackUri;
    public Date getSuppressionEndDate()
    {
        return suppressionEndDate;
    }
    public void setSuppressionEndDate( Date suppressionEndDate )
    {
        this.suppressionEndDate = suppressionEndDate;
    }
    public String getCloseReason()
    {
        return closeReason;
    }
    public void setCloseReason( String closeReason )
    {
        this.closeReason = closeReason;
    }
    public Date getReminderDate()
    {
        return reminderDate;
    }
    public void setReminderDate( Date reminderDate )
    {
        this.reminderDate = reminderDate;
    }
    public List<String> getAlertIds()
    {
        return alertIds;
    }
    public void setAlertIds( List<String> alertIds )
    {
        this.alertIds = alertIds;
    }
    public String getStatus()
    {
        return status;
    }
    public void setStatus( String status )
    {
        this.status = status;
    }
    
    public String getCallbackUri()
    {
        return callbackUri;
    }
    
    public void setCallbackUri( String callbackUri )
    {
        this.callbackUri = callbackUri;
    }
}
