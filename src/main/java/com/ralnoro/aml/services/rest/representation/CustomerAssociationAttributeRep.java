package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.CustomerAssociationAttribute;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * CustomerAssociationAttributeRep is a representation class for CustomerAssociationAttribute.
 */
@Entity
@XmlRootElement(name = "CustomerAssociationAttribute")
@JsonTypeName("CustomerAssociationAttribute")
public class CustomerAssociationAttributeRep extends CustomerAssociationAttribute implements ILinksRep
{
    /** The scenarios associated with the CustomerAssociationAttributeRep object */
    @JsonProperty("scenarios")
    private List<ScenarioRep> scenarioReps = null;

    /**
     * Create a new CustomerAssociationAttributeRep object.
     */
    public CustomerAssociationAttributeRep()
    {
    }

    /**
     * Create a new CustomerAssociationAttributeRep object initialized from the specified
     * CustomerAssociationAttribute object.
     * 
     * @param obj The CustomerAssociationAttribute from which to initialize the object.
     */
    public CustomerAssociationAttributeRep(CustomerAssociationAttribute obj)
    {
        // The generic copy runs first; the two date blocks then replace the copied values.
        RepresentationUtil.initFromDomainObject(this, obj);
        // The instanceof test also skips null, leaving a missing date as copied.
        if (obj.getChangeBeginDate() instanceof Date)
        {
            // A new Date is made so the representation does not share the source's mutable date.
            setChangeBeginDate(new Date(obj.getChangeBeginDate().getTime()));
        }
        if (obj.getChangeEndDate() instanceof Date)
        {
            // Same copy as above for the end date, keeping both range ends independent of the
            // source.
            setChangeEndDate(new Date(obj.getChangeEndDate().getTime()));
        }
    }

    /**
     * Convert this CustomerAssociationAttributeRep object into a domain object. The domain object is a new
     * object instance.
     * 
     * @return The equivalent domain object.
     */
    public CustomerAssociationAttribute toCustomerAssociationAttribute()
    {
        // A new domain object is created each call, so edits to it do not affect this
        // representation.
        CustomerAssociationAttribute domainObj = new CustomerAssociationAttribute();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }

    /**
     * The list of links related to this object. The links are generally set from the resource handler.
     */
    @Override
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks()
    {
        // The live list is returned; handlers add links to it directly, and it is never null.
        return links;
    }

    /**
     * Unlike toCustomerAssociationAttribute, this fills the object the caller passes in and
     * returns that same instance.
     */
    public Object toDomainObject(Object domainObject)
    {
        RepresentationUtil.toDomainObject(this, domainObject);
        return domainObject;
    }

    /**
     * Final and created eagerly so the ILinksRep contract never sees a null list.
     */
    private final List<Link> links = new ArrayList<Link>();
}
