package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * Partial Process Alert Representation. Used for generating JSON / XML snippets from objects.
 * 
 */
@Entity
@XmlRootElement(name = "AlertsList")
@JsonTypeName(value = "Alerts")
public class AlertsRep {
	
	private ArrayList<AlertListContent> alerts;

	@XmlElementWrapper(name = "alerts")
	@XmlElement(name = "alert")
	public ArrayList<AlertListContent> getAlerts() {
		return alerts;
	}

	public void setAlerts(ArrayList<AlertListContent> alerts) {
		this.alerts = alerts;
	}
	
	/**
	 * The links list is created once and never replaced; callers add to the returned list, and
	 * there is no setter, so bean copying leaves it untouched.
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
		// A null domain object is returned as null unchanged; copy failures are printed and the
		// partly filled object is still returned.
		return RepresentationUtil.toDomainObject(this, domainObject);
	}
}
