package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.AuditTrailContent;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * REST form of one audit event (an audit trail entry of an object); it adds no state of its own.
 */
@Entity
@XmlRootElement(name = "AuditEvent")
@JsonTypeName("AuditEvent")
public class AuditEventRep extends AuditTrailContent
{
    public AuditEventRep()
    {
    }

    /**
     * Copies the state of an existing audit trail entry into this representation.
     */
    public AuditEventRep(AuditTrailContent obj)
    {
        // This copies the entry's bean properties onto this object. This class keeps no links list
        // of its own.
        RepresentationUtil.initFromDomainObject(this, obj);
    }
}
