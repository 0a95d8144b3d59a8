/*
 * Carries a numeric status code, a message, detail strings and links for a REST response,
 * marshalled by JAXB as a status element with the code as an attribute. The shorter constructors
 * all chain into the four-argument one, which goes through the setters so that null details and
 * null links are replaced with empty values. Instances hold mutable state and are marked as not
 * thread safe.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jcip.annotations.NotThreadSafe;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Represents a Rest service status/response.
 */
@XmlRootElement(name = "status")
@NotThreadSafe
public class Status {
    private int statusCode;
    private String message;
    private List<String> details;
    private Links links;

    /**
     * One shared, unmodifiable empty Links used for every instance built with null links, so those
     * instances never hold a null links field.
     */
    private static final Links EMPTY_LINKS
        = new Links(Collections.unmodifiableList(new ArrayList<Link>(0)));

    public Status() {
        // A no-argument status reads as 200 with the message OK.
        this(200, "OK");
    }

    public Status(final int statusCode, final @NonNull String message) {
        // Passes a fresh Links rather than null, so this instance gets its own Links object
        // instead of the shared EMPTY_LINKS.
        this(statusCode, message, null, new Links());
    }

    public Status(final int statusCode,
                  final @NonNull String message,
                  final List<String> details,
                  final Links links) {

        setHttpStatusCode(statusCode);
        setMessage(message);
        setDetails(details);
        _setLinks(links);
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

    @XmlElementWrapper(name = "details")
    @XmlElement(name = "detail")
    @NonNull
    public List<String> getDetails() {
        return details;
    }

    public void setDetails(final List<String> details) {
        // A null argument becomes a new empty list, so getDetails never returns null and toString
        // prints an empty list.
        this.details = details == null ? new ArrayList<>() : details;
    }

    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    @NonNull
    public List<Link> getLinks() {
        return links.getLinks();
    }

    public void setLinks(final List<Link> links) {
        // Wraps the given list in a new Links; unlike _setLinks, a null argument is not swapped
        // for EMPTY_LINKS.
        this.links = new Links(links);
    }

    private void _setLinks(final Links links) {
        this.links = (links == null ? EMPTY_LINKS : links);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("status", getHttpStatusCode())
            .append("message", getMessage())
            .append("detail", getDetails())
            .append("links", getLinks())
            .toString();
    }
}
