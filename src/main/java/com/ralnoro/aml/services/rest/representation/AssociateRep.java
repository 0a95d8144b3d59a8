/*
 * Presents AssociateContent as an XML or JSON resource named Associate, with a links list added.
 * The copy constructor pulls properties from a given AssociateContent through RepresentationUtil.
 * toAssociate goes the other way, pushing this object's properties onto a newly built
 * AssociateContent.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.AssociateContent;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Associate")
@JsonTypeName("Associate")
public class AssociateRep extends AssociateContent {
	
	public AssociateRep() {
		super();
	}
	public AssociateRep(AssociateContent cust) {
		RepresentationUtil.initFromDomainObject(this, cust);
	}

	/**
	 * Builds a new AssociateContent on every call instead of reusing one, so repeated calls return
	 * distinct objects.
	 */
	public AssociateContent toAssociate() {
		AssociateContent domainObj = new AssociateContent();
		RepresentationUtil.toDomainObject(this, domainObj); // Copies all property values from JAXB representation to the domain object
		return domainObj;
	}
	

	/**
	 * Created empty with the object and never reassigned; callers add entries through getLinks.
	 */
	private final List<Link> links = new ArrayList<Link>();

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		if(links.size() == 0){
			//TODO: ERROR LOGGING
		}
		return links;
	}
	
}
