package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.EfileReport;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "EfileReport")
@JsonTypeName("EfileReport")
public class EfileReportRep extends EfileReport {

    public EfileReportRep() {
        super();
    }

    /**
     * Copies the report's fields into this rep.
     */
    public EfileReportRep(EfileReport aEfileReport) {
        super();
        RepresentationUtil.initFromDomainObject(this, aEfileReport);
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
        // Returns the helper's result, which may differ from the argument passed in.
        return RepresentationUtil.toDomainObject(this, domainObject);
    }

}
