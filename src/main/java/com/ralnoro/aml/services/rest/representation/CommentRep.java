package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Comment;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * Comment representation. Used for generating JSON / XML from the domain object.
 */
@XmlRootElement(name = "Comment")
@JsonTypeName(value = "Comment")
public class CommentRep extends Comment implements ILinksRep {

	/**
	 * The list is final and filled in place through getLinks. Having no setter, it is left alone
	 * by property copying.
	 */
	private final List<Link> links = new ArrayList<Link>();

	/**
	 * The no-argument constructor is needed for XML and JSON binding to create instances.
	 */
	public CommentRep() {
	}

	/**
	 * Initialize object representation from domain object
	 *
	 * @param domainObject Domain Object
	 */
	public CommentRep(Comment domainObject) {
		// This copies the comment's bean properties onto this representation.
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
	 * @return the Comment domain object
	 */
	public Comment toComment() {
		return (Comment) toDomainObject(new Comment());
	}
}
