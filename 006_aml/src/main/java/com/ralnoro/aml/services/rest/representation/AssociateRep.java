/*
 * REST form of associate content. The copy constructor fills it from an AssociateContent through
 * RepresentationUtil, toAssociate copies its properties into a new AssociateContent, and links are
 * written for XML inside a links wrapper.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "Associate" )
@JsonTypeName("Associate")
public class AssociateRep extends AssociateContent {

    public AssociateRep() {
        super();
    }

    /**
     * @param cust the associate to copy from
     */
    public AssociateRep(AssociateContent cust) {
        super();
        RepresentationUtil.initFromDomainObject(this, cust);
    }

    /**
     * Returns a separate AssociateContent, not this rep, filled by a property copy from this rep's
     * values.
     */
    public AssociateContent toAssociate()  {
        AssociateContent domainObj = new AssociateContent();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }


    /**
     * links
     */
    private final List<Link> links = new ArrayList<>();
    /**
     * The list is final and created with the object, so each call returns the same non-null list.
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")

    public List<Link> getLinks() {
        if (links.size() == 0 ) {
        }
        return links;
    }

}
