/*
 * REST form of an alert column. The copy constructor fills it from a domain AlertColumn through
 * RepresentationUtil, toAlertColumn copies it back into a new domain object, and a links list is
 * written under a links wrapper.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.AlertColumn;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "AlertColumn" )
@JsonTypeName("AlertColumn")
public class AlertColumnRep extends AlertColumn {

    public AlertColumnRep() {
        super();
    }
    /**
     * @param obj the alert column to copy from
     */
    public AlertColumnRep(AlertColumn obj) {
        super();
        // super() sets default values, which the property copy then replaces with those of obj.
        RepresentationUtil.initFromDomainObject( this, obj );
    }

    public AlertColumn toAlertColumn()  {
        AlertColumn domainObj = new AlertColumn();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }


    /**
     * links
     */
    private final List<Link> links = new ArrayList<>();
    /**
     * The list is final and created with the object, so this getter never returns null; links
     * added to it appear in the output.
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")

    public List<Link> getLinks() {
        return links;
    }

}
