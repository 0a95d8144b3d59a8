/*
 * Exposes BranchContent as an XML or JSON resource named Branch, with a links list. The copy
 * constructor fills this object from a BranchContent through RepresentationUtil. toBranch reverses
 * that copy into a newly created BranchContent.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.BranchContent;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Branch")
@JsonTypeName("Branch")
public class BranchRep extends BranchContent {
	
	public BranchRep() {
		super();
	}
	public BranchRep(BranchContent obj) {
		RepresentationUtil.initFromDomainObject(this, obj);
	}

	/**
	 * Builds a new BranchContent on every call instead of reusing one, so repeated calls give
	 * distinct objects.
	 */
	public BranchContent toBranch() {
		BranchContent domainObj = new BranchContent();
		RepresentationUtil.toDomainObject(this, domainObj); // Copies all property values from JAXB representation to the domain object
		return domainObj;
	}
	

	/**
	 * Created empty with the object and never reassigned, so getLinks never returns null.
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
