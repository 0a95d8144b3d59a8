/*
 * Holds nothing but a list of links, which starts empty and has no setter, so callers fill it
 * through getLinks.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A representation that carries only links (to the resources below a resource).
 */
@XmlRootElement(name = "links")
public class LinksCollectionRep implements ILinksRep {

	private final List<Link> links = new ArrayList<Link>();

	public LinksCollectionRep() {
	}

	/**
	 * The root element and the wrapper are both named links, so the XML nests them: links, then
	 * links, then one link per entry.
	 */
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		return links;
	}
}
