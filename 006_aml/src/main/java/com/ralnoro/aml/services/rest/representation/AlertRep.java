package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "Alert" )
@JsonTypeName("Alert")
public class AlertRep extends Alert {

    public AlertRep() {
        super();
    }

    /**
     * @param alrt the alert to copy from
     */
    public AlertRep(Alert alrt) {
        super();
        RepresentationUtil.initFromDomainObject( this, alrt );
        // When the run date is a java.sql.Date, this rep gets its own new Date with the same
        // millisecond value instead of the source's instance. Any other type, or null, stays as
        // the property copy left it.
        if( alrt.getRunDate() instanceof Date ){
            this.setRunDate( new Date(alrt.getRunDate().getTime()));

        }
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
