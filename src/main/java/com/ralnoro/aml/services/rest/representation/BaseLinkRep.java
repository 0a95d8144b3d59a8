/*
 * Abstract base for link-bearing representations built on the Links type. It finds a link by
 * relation and gives default answers for the self link and the HTTP method. Subclasses must supply
 * the self URI and the media type, and these accessors are marked to stay out of JSON output.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.codehaus.jackson.annotate.JsonIgnore;

@XmlRootElement(name = "BaseLinkRep")
public abstract class BaseLinkRep extends Links implements Serializable {

	private static final long serialVersionUID = 9200669527774748238L;

	public void makeSelfLink() {

	}

	public void makeLink(String uri, String relType, String mediaType, String method) {

	}

	@XmlTransient
	@JsonIgnore
	public Link getSelfLink() {
		return null;
	}

	/**
	 * Compares relations ignoring case and returns the first match in list order, or null when
	 * nothing matches or the list is empty.
	 */
	@JsonIgnore
	public Link getLinkByRel(String rel) {
		for (Link link : getLinks()) {
			if (link.getRel().equalsIgnoreCase(rel))
				return link;
		}
		return null;
	}

	@JsonIgnore
	public abstract String getSelfURI();

	@XmlTransient
	@JsonIgnore
	public abstract String getMediaType();

	/**
	 * Returns GET by default; the method is not final, so subclasses can override it.
	 */
	@JsonIgnore
	public String getHttpMethod() {
		return "GET";
	}
}
