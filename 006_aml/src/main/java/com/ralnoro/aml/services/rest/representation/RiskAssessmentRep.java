/*
 * Maps a RiskAssessment to and from an XML and JSON representation named RiskAssessment that also
 * carries links. Both directions go through RepresentationUtil. Here toRiskAssessment passes the
 * default converters explicitly.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.RiskAssessment;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Representation for RiskAssessment
 *
 */
@Entity
@XmlRootElement(name = "RiskAssessment")
@JsonTypeName("RiskAssessment")
public class RiskAssessmentRep extends RiskAssessment {

	public RiskAssessmentRep() {
		super();
	}
	
	public RiskAssessmentRep(RiskAssessment obj) {
		RepresentationUtil.initFromDomainObject(this, obj);
	}
	
	/**
	 * Each call creates and returns a new RiskAssessment. It is filled from this representation by
	 * RepresentationUtil using the converters from getDefaultConverters.
	 */
	public RiskAssessment toRiskAssessment() {
		RiskAssessment domainObj = new RiskAssessment();
		RepresentationUtil.toDomainObject(this, domainObj, RepresentationUtil.getDefaultConverters());
		return domainObj;
	}
	
	private final List<Link> links = new ArrayList<>();

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks(){
		if (links.size() == 0) {
		}
		return links;
	}

}
