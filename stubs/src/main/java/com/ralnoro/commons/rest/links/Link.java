/* Stand-in for the platform's REST link type (not served by any registry). */
package com.ralnoro.commons.rest.links;

/**
 * A hypermedia link of a REST representation: the HTTP method, the relation name and the URI.
 */
public class Link {

	private String method;
	private String rel;
	private String uri;
	private String type;
	private String href;

	public Link() {
	}

	public Link(String method, String rel, String uri) {
		this.method = method;
		this.rel = rel;
		this.uri = uri;
	}

	/** A link with a relative URI and, as href, the same target as an absolute URL. */
	public Link(String method, String rel, String uri, String href) {
		this(method, rel, uri);
		this.href = href;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getRel() {
		return rel;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/** The link target as an absolute URL where one was given; else the same as the URI. */
	public String getHref() {
		return href != null ? href : uri;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Link[method=" + method + ", rel=" + rel + ", uri=" + uri + "]";
	}
}
