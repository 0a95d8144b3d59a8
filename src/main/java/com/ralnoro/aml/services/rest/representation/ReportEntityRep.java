package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.ReportEntity;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * REST form of ReportEntity, a report entity (a party, account or other entity listed in a report); it adds no state of its own.
 */
@Entity
@XmlRootElement(name = "ReportEntity")
@JsonTypeName("ReportEntity")
public class ReportEntityRep extends ReportEntity
{
    /**
     * Leaves the inherited properties at their defaults.
     */
    public ReportEntityRep()
    {
    }

    /**
     * Copies the state of an existing domain object into this representation.
     */
    public ReportEntityRep(ReportEntity obj)
    {
        // The rep holds only inherited state, so this copy is its entire content.
        RepresentationUtil.initFromDomainObject(this, obj);
    }
}
