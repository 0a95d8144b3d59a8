package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Dataset;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * DatasetRep is a representation class for Dataset resources.
 */
@Entity
@XmlRootElement(name = "Dataset")
@JsonTypeName("Dataset")
public class DatasetRep extends Dataset
{
    /**
     * Create a new DatasetRep object.
     */
    public DatasetRep()
    {
    }

    /**
     * Create a new DatasetRep object initialized from the specified Dataset object.
     *
     * @param obj The Dataset from which to initialize the object.
     */
    public DatasetRep(Dataset obj)
    {
        // Fields are copied by RepresentationUtil, so new Dataset fields are picked up without
        // edits here.
        RepresentationUtil.initFromDomainObject(this, obj);
    }

    /**
     * Convert this DatasetRep object into a domain object. The domain object is a new
     * object instance.
     *
     * @return The equivalent domain object.
     */
    public Dataset toDataset()
    {
        // A new Dataset is created each call, keeping the result independent of this
        // representation.
        Dataset domainObj = new Dataset();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }

    /**
     * The list of links related to this object. The links are generally set from the
     * resource handler.
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name="link")
    public List<Link> getLinks()
    {
        // The live list is returned and is never null.
        return links;
    }

    /**
     * Copy the values of this object into the given domain object.
     */
    public Object toDomainObject(Object domainObject)
    {
        // Fills the caller's object in place and returns that same instance, not a new one.
        RepresentationUtil.toDomainObject(this, domainObject);
        return domainObject;
    }
    
    /**
     * Final and created eagerly so getLinks never returns null.
     */
    private final List<Link> links = new ArrayList<Link>();

}
