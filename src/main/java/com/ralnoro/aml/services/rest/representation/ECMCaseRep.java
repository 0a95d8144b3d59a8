package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.ECMCase;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "ECMCase")
@JsonTypeName("ECMCase")
public class ECMCaseRep extends ECMCase {

    public ECMCaseRep() {
        super();
    }

    /**
     * Copies the case's fields into this rep; links start empty.
     */
    public ECMCaseRep(ECMCase aCase) {
        super();
        RepresentationUtil.initFromDomainObject(this, aCase);
    }

    /**
     * Links related to this resource object
     */
    private final List<Link> links = new ArrayList<Link>();

    /**
     * @return related links
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks() {
        return links;
    }

    /**
     * <p>
     * <strong>toDomainObject.</strong>
     * </p>
     * 
     * Update provided domain object with values from this representation.
     * 
     * @param domainObject
     *            the domain object to update.
     * @return updated domain object.
     */
    public Object toDomainObject(Object domainObject) {
        // Returns what the helper returns, unlike DatasetRep, which returns its argument.
        return RepresentationUtil.toDomainObject(this, domainObject);
    }

}
