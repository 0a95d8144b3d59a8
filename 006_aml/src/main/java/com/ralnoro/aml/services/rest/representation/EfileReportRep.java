package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.EfileReport;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * EfileReportRep is a representation class for EfileReport resources.
 */
@Entity
@XmlRootElement(name = "EfileReport")
@JsonTypeName("EfileReport")
public class EfileReportRep extends EfileReport
{
    /**
     * Create a new EfileReportRep object.
     */
    public EfileReportRep()
    {
    }

    /**
     * Create a new EfileReportRep object initialized from the specified aEfileReport object.
     *
     * @param aEfileReport The EfileReport from which to initialize the object.
     */
    public EfileReportRep(EfileReport aEfileReport)
    {
        // All fields are copied generically by RepresentationUtil.
        RepresentationUtil.initFromDomainObject(this, aEfileReport);
    }

    /**
     * Copy the values of this object into the given domain object.
     */
    public Object toDomainObject(Object domainObject)
    {
        // Returns RepresentationUtil's result rather than the passed object directly.
        return RepresentationUtil.toDomainObject(this, domainObject);
    }
}
