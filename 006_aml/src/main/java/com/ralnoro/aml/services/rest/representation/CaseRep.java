package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Case;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * CaseRep is a representation class for Case resources.
 */
@Entity
@XmlRootElement(name = "Case")
@JsonTypeName("Case")
public class CaseRep extends Case
{
    /**
     * Create a new CaseRep object.
     */
    public CaseRep()
    {
    }

    /**
     * Create a new CaseRep object initialized from the specified aCase object.
     *
     * @param aCase The Case from which to initialize the object.
     */
    public CaseRep(Case aCase)
    {
        // The generic copy runs first so the date fix-up below overwrites whatever it copied.
        RepresentationUtil.initFromDomainObject(this, aCase);
        // The instanceof test also skips null, so a missing date is left as copied.
        if (aCase.getLawEnforcementContactDate() instanceof Date) {
            // A new Date is built so this representation does not share a mutable date instance
            // with the source case.
            setLawEnforcementContactDate(new Date(aCase.getLawEnforcementContactDate().getTime()));
        }
    }

    /**
     * The list of links related to this object. The links are generally set from the
     * resource handler.
     */
    @XmlElementWrapper(name =  "links")
    @XmlElement(name=  "link")
    public List<Link> getLinks()
    {
        return links;
    }

    /**
     * Copies this object's values into the given domain object and returns what RepresentationUtil
     * returns.
     */
    public Object toDomainObject(Object domainObject)
    {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }

    /**
     * Final and created eagerly so getLinks never returns null.
     */
    private final List<Link> links = new ArrayList<Link>();
}
