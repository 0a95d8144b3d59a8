package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.AlertedEntity;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * AlertedEntity representation. Used for generating JSON / XML from the domain object.
 */
@XmlRootElement(name = "AlertedEntity")
@JsonTypeName(value = "AlertedEntity")
public class AlertedEntityRep extends AlertedEntity implements ILinksRep {

	/**
	 * The list is final and filled in place by callers through getLinks.
	 */
	private final List<Link> links = new ArrayList<Link>();

	/**
	 * The no-argument constructor is needed for XML and JSON binding to create instances.
	 */
	public AlertedEntityRep() {
	}

	/**
	 * Initialize object representation from domain object
	 *
	 * @param domainObject Domain Object
	 */
	public AlertedEntityRep(AlertedEntity domainObject) {
		// This copies the domain object's bean properties onto this object. links has no setter,
		// so the copy never replaces it.
		RepresentationUtil.initFromDomainObject(this, domainObject);
	}

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}
}
