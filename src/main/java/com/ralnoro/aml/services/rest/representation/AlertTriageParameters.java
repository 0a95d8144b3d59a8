/*
 * Mutable holder for a list of alert ids together with a status, a close reason, an owner user id,
 * a suppression end date, a reminder date and a callback URI. Every field starts null and is read
 * and written through an unchecked getter and setter.
 */
package com.ralnoro.aml.services.rest.representation;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "AlertTriageParameters")
@JsonTypeName("AlertTriageParameters")
public class AlertTriageParameters {
    
    /**
     * java.util.Date is mutable and kept by reference, so a caller changing the passed Date
     * changes the value held here.
     */
    private Date suppressionEndDate                   ;    
    private String closeReason                        ;
    private String ownerUserLongId                    ;
    private Date reminderDate                         ;
    /**
     * The list is stored as passed and stays null if never set; callers must handle both null and
     * empty.
     */
    private List<String> alertIds                                ;
    private String status                             ;
    private String callbackUri                        ;
    
    
    public Date getSuppressionEndDate() {
        return suppressionEndDate;
    }
    public void setSuppressionEndDate(Date suppressionEndDate) {
        this.suppressionEndDate = suppressionEndDate;
    }
    public String getOwnerUserLongId() {
        return ownerUserLongId;
    }
    public void setOwnerUserLongId(String ownerUserLongId) {
        this.ownerUserLongId = ownerUserLongId;
    }
    public String getCloseReason() {
        return closeReason;
    }
    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }
    public Date getReminderDate() {
        return reminderDate;
    }
    public void setReminderDate(Date reminderDate) {
        this.reminderDate = reminderDate;
    }
    public List<String> getAlertIds() {
        return alertIds;
    }
    public void setAlertIds(List<String> alertIds) {
        this.alertIds = alertIds;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getCallbackUri() {
        return callbackUri;
    }
    public void setCallbackUri(String callbackUri) {
        this.callbackUri = callbackUri;
    }
    
    
  
}
