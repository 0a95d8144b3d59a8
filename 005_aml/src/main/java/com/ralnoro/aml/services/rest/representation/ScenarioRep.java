/*
 * Wraps a ScenarioContent for XML/JSON output as Scenario with an added links list. The
 * constructor copies matching bean properties in, and toScenario copies them into a new
 * ScenarioContent, both through RepresentationUtil.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.ScenarioContent;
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
 * ScenarioRep for XML/Json representation
 *
 */
@XmlRootElement(name = "Scenario")
@JsonTypeName("Scenario")
@Entity
public class ScenarioRep extends ScenarioContent
{
	public ScenarioRep() {
	}
	public ScenarioRep(ScenarioContent obj) {
		RepresentationUtil.initFromDomainObject(this, obj);
	}
	public ScenarioContent toScenario() {
		ScenarioContent domainObj = new ScenarioContent();
		// Copy failures are logged by RepresentationUtil, not thrown, so the returned object may
		// be only partly filled.
		RepresentationUtil.toDomainObject(this, domainObj);
		return domainObj;
	}
	private final List<Link> links = new ArrayList<Link>();
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return this.links;
	}
}
