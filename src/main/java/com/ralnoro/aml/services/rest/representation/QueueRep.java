package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Queue;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * Queue representation. Used for generating JSON / XML from the domain object.
 */
@XmlRootElement(name = "Queue")
@JsonTypeName(value = "Queue")
public class QueueRep extends Queue implements ILinksRep {

	/**
	 * A per-instance list, never null and not filled by the domain copy; callers add links to it.
	 */
	private final List<Link> links = new ArrayList<Link>();

	/**
	 * The no-argument constructor is needed for XML and JSON binding to create instances.
	 */
	public QueueRep() {
	}

	/**
	 * Initialize object representation from domain object
	 *
	 * @param domainObject Domain Object
	 */
	public QueueRep(Queue domainObject) {
		// Copies the Queue's properties; no links are set here.
		RepresentationUtil.initFromDomainObject(this, domainObject);
	}

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}
}
