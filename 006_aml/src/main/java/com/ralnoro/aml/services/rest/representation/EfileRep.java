package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Efile;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * EfileRep is a representation class for Efile resources.
 */
@Entity
@XmlRootElement(name = "Efile")
@JsonTypeName("Efile")
public class EfileRep extends Efile
{
    /**
     * Create a new EfileRep object.
     */
    public EfileRep()
    {
    }

    /**
     * Create a new EfileRep object initialized from the specified aEfile object.
     *
     * @param aEfile The Efile from which to initialize the object.
     */
    public EfileRep(Efile aEfile)
    {
        // All fields are copied generically by RepresentationUtil.
        RepresentationUtil.initFromDomainObject(this, aEfile);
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
