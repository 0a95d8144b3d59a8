package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Bank;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * Partial Bank Representation. Used for generating JSON / XML snippets from objects.
 * 
 */
@Entity
@XmlRootElement(name = "Bank")
@JsonTypeName(value = "Bank")
public class BankRep extends Bank {
	
	/**
	 * The no-argument constructor is needed for XML and JSON binding to create instances.
	 */
	public BankRep() {
	}

	/**
	 * Initialize object representation from domain object
	 *
	 * @param hhld Domain Object
     */
	public BankRep(Bank hhld) {
		// Copies every readable Bank property onto this instance; a null argument leaves all
		// inherited fields at their defaults.
		RepresentationUtil.initFromDomainObject(this, hhld);
	}

	/**
	 * The links list belongs to this representation only; Bank has no matching property, so
	 * copying to or from the domain object ignores it.
	 */
	private final List<Link> links = new ArrayList<Link>();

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
}
