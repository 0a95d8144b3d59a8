package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Case;
import com.ralnoro.commons.rest.links.Link;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Case")
@JsonTypeName("Case")
public class CaseRep extends Case {

    /**
     * JPA and JAXB both need a no-argument constructor to instantiate this class.
     */
    public CaseRep() {}

    public CaseRep(Case aCase) {
        RepresentationUtil.initFromDomainObject(this, aCase);

        // After copying, this representation no longer holds the same mutable Date object as the
        // source case.
        if (aCase.getLawEnforcementContactDate() instanceof Date) {
            // Replace the copied contact date with a fresh java.sql.Date instance
            this.setLawEnforcementContactDate(new Date(aCase.getLawEnforcementContactDate().getTime()));
        }
    }

    /**
     * The list is final and returned live, so callers add links by changing it directly.
     */
    private final List<Link> links = new ArrayList<Link>();

    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks() {
        return links;
    }

    public Object toDomainObject(Object aDomainObject) {
        return RepresentationUtil.toDomainObject(this, aDomainObject);
    }

}
