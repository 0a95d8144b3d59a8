/*
 * Wraps a Household for REST output as XML root Household or JSON type Household, adding a links
 * list; conversion to and from the domain object is delegated to RepresentationUtil.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Household;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Household")
@JsonTypeName(value = "Household")
public class HouseholdRep extends Household {
	
	public HouseholdRep() {
	}

	/**
	 * Copies the given household's contents into this new representation.
	 */
	public HouseholdRep(Household hhld) {
		RepresentationUtil.initFromDomainObject(this, hhld);
	}

	/**
	 * Final, so callers add links to this same list rather than replacing it.
	 */
	private final List<Link> links = new ArrayList<Link>();

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		if (links.size() == 0) {
		}
		return links;
	}

	/**
	 * Fills the passed domain object from this representation.
	 */
	public Object toDomainObject(Object domainObject) {
		return RepresentationUtil.toDomainObject(this, domainObject);
	}
}
