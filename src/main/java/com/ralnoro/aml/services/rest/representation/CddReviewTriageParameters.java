/*
 * Request body naming CDD reviews to triage, bound from XML or JSON as CddReviewTriageParameters.
 * It carries review keys, an owner user id and a queue code.
 */
package com.ralnoro.aml.services.rest.representation;

import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "CddReviewTriageParameters")
@JsonTypeName("CddReviewTriageParameters")
public class CddReviewTriageParameters {
    
    /**
     * Returned as the same list that was set. It stays null when none were given, so code reading
     * it must handle null as well as empty.
     */
    private List<Long> reviewKeys;
    private String ownerUserLongId;
    private String queueCode;

    public String getQueueCode() {
        return queueCode;
    }

    public void setQueueCode(String queueCode) {
        this.queueCode = queueCode;
    }

	/**
     * @return the ownerUserLongId
     */
    public String getOwnerUserLongId() {
        return ownerUserLongId;
    }

    /**
     * @param ownerUserLongId the ownerUserLongId to set
     */
    public void setOwnerUserLongId(String ownerUserLongId) {
        this.ownerUserLongId = ownerUserLongId;
    }

    /**
     * @return the reviewKeys
     */
    public List<Long> getReviewKeys() {
        return reviewKeys;
    }

    /**
     * @param reviewKeys the reviewKeys to set
     */
    public void setReviewKeys(List<Long> reviewKeys) {
        this.reviewKeys = reviewKeys;
    }

}
