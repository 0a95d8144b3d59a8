package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.ImpactedEntity;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * ImpactedEntity representation. Used for generating JSON / XML from the domain object.
 */
@XmlRootElement(name = "ImpactedEntity")
@JsonTypeName(value = "ImpactedEntity")
public class ImpactedEntityRep extends ImpactedEntity implements ILinksRep {

	/**
	 * Created empty with each instance and never replaced. getLinks returns this same list for
	 * callers to add to.
	 */
	private final List<Link> links = new ArrayList<Link>();

	/**
	 * The no-argument constructor is needed for XML and JSON binding to create instances.
	 */
	public ImpactedEntityRep() {
	}

	/**
	 * Initialize object representation from domain object
	 *
	 * @param domainObject Domain Object
	 */
	public ImpactedEntityRep(ImpactedEntity domainObject) {
		// Copies the domain object's properties onto this instance; links start empty.
		RepresentationUtil.initFromDomainObject(this, domainObject);
	}

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}
}
