package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Scenario;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "Scenario")
@JsonTypeName("Scenario")

public class ScenarioRep extends Scenario implements ILinksRep {

	public ScenarioRep() {
		super();
	}

	public ScenarioRep(Scenario obj) {
		RepresentationUtil.initFromDomainObject(this, obj);
	}

	public Scenario toScenario() {
		Scenario domainObj = new Scenario();
		RepresentationUtil.toDomainObject(this, domainObj);
		return domainObj;
	}

	/**
	 * This list is final and created with the object, so getLinks never returns null.
	 */
	private final List<Link> links = new ArrayList<>();

	@Override
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}

	public Object toDomainObject(Object domainObject) {
		return RepresentationUtil.toDomainObject(this, domainObject);
	}
}
