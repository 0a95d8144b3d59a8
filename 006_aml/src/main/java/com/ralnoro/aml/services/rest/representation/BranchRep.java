package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.BranchContent;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * BranchRep is a representation class for Branch resources.
 */
@Entity
@XmlRootElement(name = "Branch")
@JsonTypeName("Branch")
public class BranchRep extends BranchContent
{
    /**
     * Create a new BranchRep object.
     */
    public BranchRep()
    {
    }

    /**
     * Create a new BranchRep object initialized from the specified Branch object.
     *
     * @param obj The Branch from which to initialize the object.
     */
    public BranchRep(BranchContent obj)
    {
        // Fields are copied from the given object by RepresentationUtil rather than by hand, so
        // fields added to BranchContent are picked up here without changes to this constructor.
        RepresentationUtil.initFromDomainObject(this, obj);
    }

    /**
     * Convert this BranchRep object into a domain object. The domain object is a new
     * object instance.
     *
     * @return The equivalent domain object.
     */
    public BranchContent toBranch()
    {
        // A fresh BranchContent is built each call, so changes made to the returned object do not
        // reach this representation.
        BranchContent domainObj = new BranchContent();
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
        if (links.size() == 0)
        {
        }
        // The live list is returned rather than a copy; callers add links to it directly, and it
        // is never null because the field is final and initialised.
        return links;
    }

    /**
     * Final and created eagerly so getLinks never returns null and serializers always have a list
     * to wrap.
     */
    private final List<Link> links = new ArrayList<Link>();

}
