package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Efile;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Efile")
@JsonTypeName("Efile")
public class EfileRep extends Efile {

    public EfileRep() {
        super();
    }

    /**
     * Copies the domain object's fields into this rep; there is no links list here.
     */
    public EfileRep(Efile aEfile) {
        super();
        RepresentationUtil.initFromDomainObject(this, aEfile);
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
        // Returns the helper's result directly.
        return RepresentationUtil.toDomainObject(this, domainObject);
    }

}
