package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Dataset;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Dataset")
@JsonTypeName("Dataset")
public class DatasetRep extends Dataset {

    public DatasetRep() {
        super();
    }

    /**
     * Copies fields from the domain object; the links list starts empty and is not copied.
     */
    public DatasetRep(Dataset obj) {
        super();
        RepresentationUtil.initFromDomainObject(this, obj);
    }

    public Dataset toDataset() {
        Dataset domainObj = new Dataset();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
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
        // Writes into the given object and returns that same reference, ignoring the helper's
        // return value.
        RepresentationUtil.toDomainObject(this, domainObject);
        return domainObject;
    }

}
