package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.ExternalParty;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "ExternalParty")
@JsonTypeName("ExternalParty")
public class ExternalPartyRep extends ExternalParty
{
    /**
     * No-Argument Constructor.
     */
    public ExternalPartyRep()
    {
        super();
    }

    public ExternalPartyRep(ExternalParty domainObject)
    {
        super();
        RepresentationUtil.initFromDomainObject(this, domainObject);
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

        // Returns the live list rather than a copy, so callers attach links by adding to it.
        return this.links;
    }

    public Object toDomainObject(Object domainObject)
    {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }

}
