package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Household;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "Household")
@JsonTypeName("Household")
public class HouseholdRep extends Household
{
    /**
     * No-Argument Constructor.
     */
    public HouseholdRep()
    {
        super();
    }

    /**
     * Constructor with domain object.
     * @param hhld source domain object
     */
    public HouseholdRep(Household hhld)
    {
        super();
        RepresentationUtil.initFromDomainObject(this, hhld);
    }

    private final List<com.ralnoro.commons.rest.links.Link> links      = new ArrayList<>();

    /**
     * @return the links
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<com.ralnoro.commons.rest.links.Link> getLinks()
    {
        if (this.links.size() == 0) ;

        // Hands out the live list, so callers add links to it directly; the list itself is never
        // replaced.
        return this.links;
    }

    public Object toDomainObject(Object domainObject)
    {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }

}
