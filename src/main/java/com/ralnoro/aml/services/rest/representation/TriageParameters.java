/*
 * Bundles the record ids, owner user id, queue code, queue replacement flag and update date as a
 * TriageParameters element in XML and JSON. Every field starts as null and has a plain getter and
 * setter that store and return values as given, with no validation or copying. Callers must
 * therefore handle any field being absent.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;
import java.util.List;

/**
 * Simple container to hold data being passed to triage service calls
 */
@Entity
@XmlRootElement(name = "TriageParameters")
@JsonTypeName("TriageParameters")
public class TriageParameters {

    /**
     * The setter keeps the caller's list itself, so later changes to that list are visible here.
     */
    private List<RecordId> recordIds;
    private String ownerUserId;
    private String queueCode;
    /**
     * A Boolean wrapper, so an unset value stays null and is distinct from false.
     */
    private Boolean replaceCurrentQueue;
    /**
     * A java.util.Date.
     */
    private Date updateDate;

    public Boolean getReplaceCurrentQueue() {
        return replaceCurrentQueue;
    }

    public void setReplaceCurrentQueue(Boolean replaceCurrentQueue) {
        this.replaceCurrentQueue = replaceCurrentQueue;
    }

    public String getQueueCode() {
        return queueCode;
    }

    public void setQueueCode(String queueCode) {
        this.queueCode = queueCode;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public List<RecordId> getRecordIds() {
        return recordIds;
    }

    public void setRecordIds(List<RecordId> recordIds) {
        this.recordIds = recordIds;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

}
