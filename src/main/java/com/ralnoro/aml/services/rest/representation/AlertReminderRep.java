package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "AlertReminder")
@JsonTypeName("AlertReminder")
public class AlertReminderRep extends AlertReminder {
	
	private final Logger _log = Logger.getLogger(AlertReminderRep.class);
	
	public AlertReminderRep() {
		super();
	}
	
	/**
	 * Field initializers run before this body, so links already holds an empty list when the copy
	 * happens.
	 */
	public AlertReminderRep(AlertReminder alrt) {
		RepresentationUtil.initFromDomainObject(this, alrt);
	}

	/**
	 * Final and created empty; with no setter, callers add links through the list returned by
	 * getLinks.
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
