/*
 * Subclass of ClassifierCategoryContent that adds only a list of links; the copying constructor
 * fills the inherited state from an existing content object through RepresentationUtil, and the
 * links are written in XML inside one links wrapper with a link element each.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * ClassifierCategoryRep for XML/Json representation of a ClassifierCategoryContent.
 */
@XmlRootElement(name = "ClassifierCategory")
@JsonTypeName("ClassifierCategory")
@Entity
public class ClassifierCategoryRep extends ClassifierCategoryContent
{
	public ClassifierCategoryRep() {
	}

	public ClassifierCategoryRep(ClassifierCategoryContent obj) {
		RepresentationUtil.initFromDomainObject(this, obj);
	}

	/**
	 * Instance field initializers run before the constructor body, so this list already exists
	 * when initFromDomainObject runs, even though it is declared below the constructors.
	 */
	private final List<Link> links = new ArrayList<Link>();

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		// There is no setter, so links are added to this returned list itself.
		return this.links;
	}
}
