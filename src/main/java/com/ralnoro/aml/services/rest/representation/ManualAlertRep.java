package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.ManualAlert;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 
 * ManualAlertRep extends ManualAlert for XML/Json representation
 *
 */
@XmlRootElement(name = "ManualAlert")
@JsonTypeName("ManualAlert")
@Entity
public class ManualAlertRep extends ManualAlert {

    /**
     * Leaves every field at its default and the links list empty, so marshalling frameworks can
     * create an instance with no source.
     */
    public ManualAlertRep() {
    }
	
    public ManualAlertRep(ManualAlert alrt) {
    	// Copies matching properties from alrt; if alrt is null nothing is copied and the object
    	// stays at its defaults.
    	RepresentationUtil.initFromDomainObject(this, alrt);
    }	
	
	private final List<Link> links = new ArrayList<Link>();
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return this.links;
	}
	
	/*
	 * Convert this ke representation back to domain object
	 * 
	 * It assumes domainObject is of correct class but we 
	 * always think on happy path.
	 */
	public Object toDomainObject(Object domainObject) {
		// Returns the same object that was passed in, after it has been filled in place.
		return RepresentationUtil.toDomainObject(this, domainObject);
	}

}
