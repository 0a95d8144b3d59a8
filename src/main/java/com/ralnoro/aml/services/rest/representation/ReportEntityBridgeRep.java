package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.ReportEntityBridge;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * REST form of ReportEntityBridge, a relationship between two entities of a report; it adds no state of its own.
 */
@Entity
@XmlRootElement(name = "ReportEntityBridge")
@JsonTypeName("ReportEntityBridge")
public class ReportEntityBridgeRep extends ReportEntityBridge
{
    /**
     * Leaves the inherited properties at their defaults.
     */
    public ReportEntityBridgeRep()
    {
    }

    /**
     * Copies the state of an existing domain object into this representation.
     */
    public ReportEntityBridgeRep(ReportEntityBridge obj)
    {
        // The rep holds only inherited state, so this copy is its entire content.
        RepresentationUtil.initFromDomainObject(this, obj);
    }
}
