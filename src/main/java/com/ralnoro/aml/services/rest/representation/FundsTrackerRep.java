package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.FundsTracker;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * REST form of FundsTracker, copied property by property through RepresentationUtil.
 */
@Entity
@XmlRootElement(name = "FundsTracker")
@JsonTypeName("FundsTracker")
public class FundsTrackerRep extends FundsTracker {
    public FundsTrackerRep() {

    }

    /**
     * Uses the default nullable Double, Integer and Long converters; a null source copies nothing.
     */
    public FundsTrackerRep(FundsTracker obj) {
        RepresentationUtil.initFromDomainObject(this, obj);
    }

    public FundsTracker toFundsTracker() {
        FundsTracker domainObj = new FundsTracker();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }

    public Object toDomainObject(Object domainObject) {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }
}
