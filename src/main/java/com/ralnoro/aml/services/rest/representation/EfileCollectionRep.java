package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.EfileCollection;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * EfileCollectionRep is a representation class for EfileCollection resources.
 */
@Entity
@XmlRootElement(name = "EfileCollection")
@JsonTypeName("EfileCollection")
public class EfileCollectionRep extends EfileCollection
{
    /**
     * Create a new EfileCollectionRep object.
     */
    public EfileCollectionRep()
    {
    }

    /**
     * Create a new EfileCollectionRep object initialized from the specified EfileCollection object.
     *
     * @param obj The EfileCollection from which to initialize the object.
     */
    public EfileCollectionRep(EfileCollection obj)
    {
        // All fields are copied generically; no date fields are rebuilt here, unlike the customer
        // representations.
        RepresentationUtil.initFromDomainObject(this, obj);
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
