package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;
import java.util.List;

/**
 * This class is a cdd review triage parameter representation used for triage of the attributes.
 */
@Entity
@XmlRootElement(name = "CddReviewTriageParameters")
@JsonTypeName("CddReviewTriageParameters")
public class CddReviewTriageParameters
{
    /** List of review keys. */
    private List<Long> reviewKeys;
    /** The owner user long Id. */
    private String ownerUserLongId;
    /** The queue code. */
    private String queueCode;
    /** The last update date. */
    private Date lastUpdateDate;

    /**
     * @return the queueCode
     */
    public String getQueueCode()
    {
        // May be null when the request did not name a queue.
        return queueCode;
    }

    /**
     * @param queueCode the queueCode to set
     */
    public void setQueueCode(String queueCode)
    {
        this.queueCode = queueCode;
    }

    /**
     * @return the ownerUserLongId
     */
    public String getOwnerUserLongId()
    {
        return ownerUserLongId;
    }

    /**
     * @param ownerUserLongId the ownerUserLongId to set
     */
    public void setOwnerUserLongId(String ownerUserLongId)
    {
        this.ownerUserLongId = ownerUserLongId;
    }

    /**
     * @return the reviewKeys
     */
    public List<Long> getReviewKeys()
    {
        // Review keys are numeric here, unlike the string case numbers used for case triage.
        return reviewKeys;
    }

    /**
     * @param reviewKeys the reviewKeys to set
     */
    public void setReviewKeys(List<Long> reviewKeys)
    {
        // Stored by reference; the caller's list is not copied.
        this.reviewKeys = reviewKeys;
    }

    /**
     * @return the lastUpdateDate
     */
    public Date getLastUpdateDate()
    {
        // Returns the stored Date itself, so changes by the caller affect this object.
        return lastUpdateDate;
    }

    /**
     * @param lastUpdateDate the lastUpdateDate to set
     */
    public void setLastUpdateDate(Date lastUpdateDate)
    {
        // Stored by reference rather than copied.
        this.lastUpdateDate = lastUpdateDate;
    }
}
