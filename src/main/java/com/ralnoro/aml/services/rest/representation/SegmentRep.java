/*
 * Wraps the domain Segment for REST output under the name Segment in XML and JSON. Fields are
 * copied in from a domain Segment through RepresentationUtil, and copied back out either into a
 * new Segment or into a caller-supplied object. A mutable list of links travels with it.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Segment;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "Segment")
@JsonTypeName("Segment")
public class SegmentRep extends Segment {
	public SegmentRep() {
	}

	public SegmentRep(Segment obj) {
		RepresentationUtil.initFromDomainObject(this, obj);
	}

	public Segment toSegment() {
		Segment domainObj = new Segment();
		RepresentationUtil.toDomainObject(this, domainObj);
		return domainObj;
	}

	private final List<Link> links = new ArrayList<>();

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		// Returns the live list, so callers add links directly to it.
		return links;
	}

	public Object toDomainObject(Object domainObject) {
		return RepresentationUtil.toDomainObject(this, domainObject);
	}

}
