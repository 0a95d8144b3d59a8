package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Bank;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement( name = "Bank" )
@JsonTypeName("Bank")
public class BankRep extends Bank {

    public BankRep() {
        super();
    }

    public BankRep(Bank hhld) {
        super();
        // Properties are copied after super(), so the values from hhld replace the parent's
        // defaults.
        RepresentationUtil.initFromDomainObject( this, hhld );
    }

    /**
     * links
     */
    private final List<Link> links = new ArrayList<>();
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")

    public List<Link> getLinks() {
        return links;
    }

    public Object toDomainObject(Object domainObject)
    {
        return RepresentationUtil.toDomainObject( this, domainObject );
    }
}
