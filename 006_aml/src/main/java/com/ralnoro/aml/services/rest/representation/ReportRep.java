package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Report;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Entity
@XmlRootElement(name = "Report")
@JsonTypeName("Report")
public class ReportRep extends Report {
	
	private final Logger _log = LogManager.getLogger(Report.class);

	public ReportRep() {
		super();
	}

	public ReportRep(Report aReport) {
		RepresentationUtil.initFromDomainObject(this, aReport);
	}

	/**
	 * This list is final and created with the object, so getLinks never returns null. Callers add
	 * links by changing the returned list itself.
	 */
	private final List<Link> links = new ArrayList<>();

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}

	public Object toDomainObject(Object domainObject) {
		return RepresentationUtil.toDomainObject(this, domainObject);
	}
	
}
