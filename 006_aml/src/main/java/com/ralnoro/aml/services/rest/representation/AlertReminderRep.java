package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "AlertReminder" )
@JsonTypeName("AlertReminder")
public class AlertReminderRep extends AlertReminder {

    public AlertReminderRep() {
        super();
    }

    /**
     * @param reminder the reminder to copy from
     */
    public AlertReminderRep(AlertReminder reminder) {
        super();
        RepresentationUtil.initFromDomainObject( this, reminder );
    }


    /**
     * links
     */
    private final List<Link> links = new ArrayList<>();
    /**
     * The list is final and never null; links added to the returned list appear in the output.
     */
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
