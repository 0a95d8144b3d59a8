/*
 * Exposes a RiskAssessment as an XML/JSON RiskAssessment element with an extra links list. The
 * constructor copies matching bean properties in, and toRiskAssessment copies them out into a new
 * RiskAssessment, both through RepresentationUtil.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.RiskAssessment;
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
 * RiskAssessmentRep extends Risk assessment from Service Domain for XML/Json representation
 *
 */
@XmlRootElement(name = "RiskAssessment")
@JsonTypeName("RiskAssessment")
@Entity
public class RiskAssessmentRep extends RiskAssessment
{
	public RiskAssessmentRep() {
	}
	public RiskAssessmentRep(RiskAssessment obj) {
		// A null obj skips the copy and leaves the inherited properties at their defaults.
		RepresentationUtil.initFromDomainObject(this, obj);
	}
	public RiskAssessment toRiskAssessment() {
		RiskAssessment domainObj = new RiskAssessment();
		RepresentationUtil.toDomainObject(this, domainObj);
		return domainObj;
	}	
	/**
	 * Never reassigned; serialized as link elements inside a links wrapper.
	 */
	private final List<Link> links = new ArrayList<Link>();
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		if (this.links.size() != 0) {
			return this.links;
		}
		return links;
	}
}
