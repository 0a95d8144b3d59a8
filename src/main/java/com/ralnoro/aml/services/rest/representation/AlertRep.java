package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Alert")
@JsonTypeName("Alert")
public class AlertRep extends Alert {
	public AlertRep() {
		super();
	}
	
	public AlertRep(Alert alrt) {
		RepresentationUtil.initFromDomainObject(this, alrt);
	}

	/**
	 * Never null, because it is assigned once at construction; callers fill it through getLinks.
	 */
	private final List<Link> links = new ArrayList<Link>();

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}

	public Object toDomainObject(Object domainObject) {
		return RepresentationUtil.toDomainObject(this, domainObject);
	}
}
