package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * Partial External Party Representation. Used for generating JSON / XML snippets from objects.
 * 
 */
@Entity
@XmlRootElement(name = "ExternalParty")
@JsonTypeName(value = "ExternalParty")
public class ExternalPartyRep extends ExternalParty {
	
	/**
	 * The no-argument constructor is needed for XML and JSON binding to create instances.
	 */
	public ExternalPartyRep() {
	}

	/**
	 * Initialize object representation from domain object
	 *
	 * @param domainObject Domain object
     */
	public ExternalPartyRep(ExternalParty domainObject) {
		// Copies every readable ExternalParty property onto this instance; a null argument leaves
		// defaults in place.
		RepresentationUtil.initFromDomainObject(this, domainObject);
	}
	
	/**
	 * The links list is created once and never replaced; callers fill it through getLinks since
	 * there is no setter.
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
	 * Initialize domain object from contents of this object representation
	 *
	 * @return Object Domain Object
     */
	public Object toDomainObject(Object domainObject) {
		// Returns the same instance that was passed in, or null if null was passed.
		return RepresentationUtil.toDomainObject(this, domainObject);
	}
}
