package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * This class is a case triage parameter representation used for input of the attributes.
 * This is an internal use only representation.
 */
@Entity
@XmlRootElement(name = "CaseAlertTriageParameters")
@JsonTypeName("CaseAlertTriageParameters")
public class CaseAlertTriageParameters
{
    /** List of alertIds to remove. */
    private List<String> removedAlertIds;
    /** List of alertIds to add. */
    private List<String> addedAlertIds;
    /** Post/Get call back for a new link for added alerts. */
    private String addedCallbackUri;
    /** Post/Get call back for a new link for removed alerts. */
    private String removedCallbackUri;

    /**
     * @return the removedAlertIds
     */
    public List<String> getRemovedAlertIds()
    {
        // Returns the caller's list as stored, so it may be null when the request omitted the
        // field.
        return removedAlertIds;
    }

    /**
     * @param removedAlertIds
     *            the removedAlertIds to set
     */
    public void setRemovedAlertIds(List<String> removedAlertIds)
    {
        // The list is stored by reference; later changes by the caller are visible through this
        // object.
        this.removedAlertIds = removedAlertIds;
    }

    /**
     * @return the addedAlertIds
     */
    public List<String> getAddedAlertIds()
    {
        // May be null when no alerts were supplied; callers must check before iterating.
        return addedAlertIds;
    }

    /**
     * @param addedAlertIds
     *            the addedAlertIds to set
     */
    public void setAddedAlertIds(List<String> addedAlertIds)
    {
        // Stored by reference with no validation; entries are not checked for duplicates or format
        // here.
        this.addedAlertIds = addedAlertIds;
    }

    /**
     * @return the addedCallbackUri
     */
    public String getAddedCallbackUri()
    {
        // May be null when no callback was supplied for added alerts.
        return addedCallbackUri;
    }

    /**
     * @param addedCallbackUri
     *            the addedCallbackUri to set
     */
    public void setAddedCallbackUri(String addedCallbackUri)
    {
        this.addedCallbackUri = addedCallbackUri;
    }

    /**
     * @return the removedCallbackUri
     */
    public String getRemovedCallbackUri()
    {
        return removedCallbackUri;
    }

    /**
     * @param removedCallbackUri
     *            the removedCallbackUri to set
     */
    public void setRemovedCallbackUri(String removedCallbackUri)
    {
        // Stored as given; no URI format check is made.
        this.removedCallbackUri = removedCallbackUri;
    }
}
