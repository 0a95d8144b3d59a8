package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.CDDScoringEvent;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * CDDScoringEvent representation. Used for generating JSON / XML from the domain object.
 */
@XmlRootElement(name = "CDDScoringEvent")
@JsonTypeName(value = "CDDScoringEvent")
public class CDDScoringEventRep extends CDDScoringEvent implements ILinksRep {

	/**
	 * The list is final and filled in place through getLinks, so property copying does not touch
	 * it.
	 */
	private final List<Link> links = new ArrayList<Link>();

	/**
	 * The no-argument constructor is needed for XML and JSON binding to create instances.
	 */
	public CDDScoringEventRep() {
	}

	/**
	 * Initialize object representation from domain object
	 *
	 * @param domainObject Domain Object
	 */
	public CDDScoringEventRep(CDDScoringEvent domainObject) {
		// This copies the scoring event's bean properties. links has no setter, so it stays as
		// created.
		RepresentationUtil.initFromDomainObject(this, domainObject);
	}

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}
}
