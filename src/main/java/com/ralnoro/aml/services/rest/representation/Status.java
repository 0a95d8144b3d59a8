/*
 * Builds the status body of a REST response: an HTTP status code attribute, a message, a detail
 * list and links, serialized as status. Every constructor chains down to the four-argument one.
 * That constructor runs the setters, so null details become a new empty list and null links become
 * a shared empty Links. Because of this, getDetails never returns null after construction.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import net.jcip.annotations.NotThreadSafe;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Instances have no synchronization, so confine each one to a single thread.
 */
@NotThreadSafe
@XmlRootElement(name="status")
public class Status {

	private int statusCode;
	private String message;
	private List<String> details;
	private Links links;
	/**
	 * Wraps an unmodifiable empty list and is shared by every Status that was given null links.
	 */
	private final static Links EMPTY_LINKS = new Links(Collections.unmodifiableList(new ArrayList<Link>(0)));
	
	public Status() {
		// Defaults to 200 with message OK, an empty detail list and a new empty Links.
		this(200,"OK");
	}
	
	public Status(final int statusCode, @NonNull final String message) {
		this(statusCode,message,null,new Links());
	}
	
	public Status(final int statusCode, 
				  @NonNull final String message, 
				  final List<String> details, 
				  final Links links) {
		this.setHttpStatusCode(statusCode);
		this.setMessage(message);
		this.setDetails(details);
		this._setLinks(links);
	}
	
	@XmlAttribute
	public int getHttpStatusCode() {
		return statusCode;
	}

	public void setHttpStatusCode(final int statusCode) {
		this.statusCode = statusCode;
	}

	@NonNull
	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}
	
	@XmlElementWrapper(name="details")	
	@NonNull
	@XmlElement(name="detail")
	public List<String> getDetails() {
		return details;
	}	

	public void setDetails(final List<String> details) {
		this.details = (details == null) ? new ArrayList<String>() : details;
	}

	@XmlElementWrapper(name="links")
	@NonNull
	@XmlElement(name="link")
	public List<Link> getLinks() {
		return this.links.getLinks();
	}
	
	public void setLinks(final List<Link> links) {
		// Wraps the given list in a new Links rather than changing the current Links object.
		this.links = new Links(links);
	}	
	
	private void _setLinks(final Links links) {
		this.links = (links == null) ? EMPTY_LINKS : links;
	}
	
	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("status",this.getHttpStatusCode())
				.append("message",this.getMessage())
				.append("detail",this.getDetails())
				.append("links",this.getLinks())
				.toString();
	}
	
}
