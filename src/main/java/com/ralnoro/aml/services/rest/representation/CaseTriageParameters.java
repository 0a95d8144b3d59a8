package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;
import java.util.List;

/**
 * This class is a case triage parameter representation used for input of the attributes.
 * This is an internal use only representation.
 */
@Entity
@XmlRootElement(name = "CaseTriageParameters")
@JsonTypeName("CaseTriageParameters")
public class CaseTriageParameters
{
    /** List of case Numbers. */
    private List<String> caseNumbers;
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
     * @return the caseNumbers
     */
    public List<String> getCaseNumbers()
    {
        // Case numbers are kept as strings; no format check is made in this class.
        return caseNumbers;
    }

    /**
     * @param caseNumbers the caseNumbers to set
     */
    public void setCaseNumbers(List<String> caseNumbers)
    {
        // Stored by reference; the caller's later changes to the list are visible here.
        this.caseNumbers = caseNumbers;
    }

    /**
     * @return the lastUpdateDate
     */
    public Date getLastUpdateDate()
    {
        // Returns the stored Date itself, so a caller that mutates it changes this object's value.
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
