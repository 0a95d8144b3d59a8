package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * The triage requests that can be made (activate, checkin, checkout, close, route, suppress, ...),
 * each one a link.
 */
@XmlRootElement(name = "TriageLinks")
@JsonTypeName("TriageLinks")
public class TriageLinksRep {

	/**
	 * Final and never null; with no setter, links are added through getLinks.
	 */
	private final List<Link> links = new ArrayList<Link>();

	public TriageLinksRep() {
	}

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}
}
