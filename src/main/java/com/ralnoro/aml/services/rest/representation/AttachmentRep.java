package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Attachment;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * Attachment representation. Used for generating JSON / XML from the domain object.
 */
@XmlRootElement(name = "Attachment")
@JsonTypeName(value = "Attachment")
public class AttachmentRep extends Attachment implements ILinksRep {

	/**
	 * The list is final and filled in place through getLinks. Having no setter, it is left alone
	 * by property copying.
	 */
	private final List<Link> links = new ArrayList<Link>();

	/**
	 * The no-argument constructor is needed for XML and JSON binding to create instances.
	 */
	public AttachmentRep() {
	}

	/**
	 * Initialize object representation from domain object
	 *
	 * @param domainObject Domain Object
	 */
	public AttachmentRep(Attachment domainObject) {
		// This copies the attachment's bean properties onto this representation.
		RepresentationUtil.initFromDomainObject(this, domainObject);
	}

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}

	/**
	 * Initialize domain object from contents of object representation.
	 *
	 * @param domainObject - Object reference to domain object
	 * @return Object - Object reference to Domain Object
	 */
	public Object toDomainObject(Object domainObject) {
		return RepresentationUtil.toDomainObject(this, domainObject);
	}

	/**
	 * Creates a new domain object from the contents of this representation.
	 *
	 * @return the Attachment domain object
	 */
	public Attachment toAttachment() {
		return (Attachment) toDomainObject(new Attachment());
	}
}
