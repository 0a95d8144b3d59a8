package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.ReportNode;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * REST form of ReportNode, a report node; it adds no state of its own.
 */
@Entity
@XmlRootElement(name = "ReportNode")
@JsonTypeName("ReportNode")
public class ReportNodeRep extends ReportNode
{
    /**
     * Leaves the inherited properties at their defaults.
     */
    public ReportNodeRep()
    {
    }

    /**
     * Copies the state of an existing domain object into this representation.
     */
    public ReportNodeRep(ReportNode obj)
    {
        // This copy is the rep's entire content.
        RepresentationUtil.initFromDomainObject(this, obj);
    }
}
