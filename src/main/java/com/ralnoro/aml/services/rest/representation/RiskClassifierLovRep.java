/*
 * Maps ClassifierLovContent to and from an XML and JSON representation named RiskClassifierLov,
 * which also carries a links list. Both directions delegate to RepresentationUtil. toClassifier
 * returns a new ClassifierLovContent and does not change an existing one.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.ClassifierLovContent;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Representation for Risk Classifier Lov
 *
 */
@Entity
@XmlRootElement(name = "RiskClassifierLov")
@JsonTypeName("RiskClassifierLov")
public class RiskClassifierLovRep extends ClassifierLovContent {

	public RiskClassifierLovRep() {
		super();
	}
	
	public RiskClassifierLovRep(ClassifierLovContent obj) {
		RepresentationUtil.initFromDomainObject(this, obj);
	}
	
	public ClassifierLovContent toClassifier() {
    	ClassifierLovContent domainObj = new ClassifierLovContent();
        RepresentationUtil.toDomainObject(this, domainObj);
        return domainObj;
    }
	
	/**
	 * This list is created once and is final, so getLinks always returns the same non-null list.
	 * Links are added by changing that list.
	 */
	private final List<Link> links = new ArrayList<>();
    
	@XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks(){
		if (links.size() == 0) {
		}
        return links;
    }
}
