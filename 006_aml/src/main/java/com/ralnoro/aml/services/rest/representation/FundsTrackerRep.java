package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.FundsTracker;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

@Entity
@XmlRootElement(name = "FundsTracker")
@JsonTypeName("FundsTracker")
public class FundsTrackerRep extends FundsTracker
{
    /**
     * No-Argument Constructor.
     */
    public FundsTrackerRep()
    {
        super();
    }

    /**
     * Constructor with domain object.
     * @param obj source domain object
     */
    public FundsTrackerRep(FundsTracker obj)
    {
        super();
        RepresentationUtil.initFromDomainObject(this, obj);
    }

    /**
     * Copies the representation into a new domain object entity.
     * @return new domain object clone based on the instance
     */
    public FundsTracker toFundsTracker()
    {
        FundsTracker domainObj = new FundsTracker();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }

    /**
     * Fills a caller-supplied target instead of creating one.
     */
    public Object toDomainObject(Object domainObject)
    {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }
}
