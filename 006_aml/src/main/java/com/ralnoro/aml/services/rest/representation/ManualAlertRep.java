package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.ManualAlert;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "ManualAlert")
@JsonTypeName("ManualAlert")
public class ManualAlertRep extends ManualAlert
{
    /**
     * No-Argument Constructor.
     */
    public ManualAlertRep()
    {
        super();
    }

    /**
     * @param alrt an alert to copy
     */
    public ManualAlertRep( ManualAlert alrt)
    {
        super();
        RepresentationUtil.initFromDomainObject(this, alrt);
    }

    /**
     * One empty list per instance, never replaced and with no setter; getLinks returns it
     * directly, so links are added by mutating it.
     */
    private final List<com.ralnoro.commons.rest.links.Link> links      = new ArrayList<>();

    /**
     * @return the links
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<com.ralnoro.commons.rest.links.Link> getLinks()
    {
        return this.links;
    }

    public Object toDomainObject(Object domainObject)
    {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }
}
