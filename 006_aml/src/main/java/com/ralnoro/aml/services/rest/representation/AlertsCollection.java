package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import edu.umd.cs.findbugs.annotations.Nullable;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Paged alert collection whose items go out under an "alerts" wrapper, one "alert" element each.
 */
@XmlRootElement( name = "collection" )
public class AlertsCollection<T>  extends ResourceCollection<T> {
    /**
     * Used both as the default collection name and as the XML wrapper name, so changing it changes
     * the wire format.
     */
    private static final String AML_COLLECTION_NAME = "alerts";

    public AlertsCollection() {
        super();
    }

    /**
     * Construct a collection
     *
     * @param items  the collection items (can be null)
     * @param start  the start position
     * @param limit  the maximum number of results returned in this collection page - in/out
     * @param count  the total matching resources - in/out
     * @param links  the links to send
     * @param accept the accept value
     * @param name   the collection name
     */
    public AlertsCollection(List<T> items, Long start, Integer limit, Long count,
            Links links, String accept, String name) {
        super( items, start, limit, count, links, accept, name);
    }

    /**
     * Construct a collection
     *
     * @param items the collection items (can be null)
     * @param start the start position
     * @param limit the maximum number of results returned in this collection page - in/out
     * @param count the total matching resources - in/out
     * @param links the links to send
     * @param accept the accept value
     */
    public AlertsCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept) {
        super( items, start, limit, count, links, accept, AML_COLLECTION_NAME);
    }

    /**
     * Construct collection of alerts
     *
     * @param alerts the alerts to send
     * @param links the links to send
     * @param accept the accept value
     */
    public AlertsCollection(List<T> alerts, Links links, String accept) {
        super( null, null, null, null, links, accept, AML_COLLECTION_NAME);
        setAlerts( alerts );
    }

    /**
     * Kept apart from the base class items. This field is what the annotated getter serializes.
     */
    private List<T> alerts;

    /**
     * Get alerts items (can be null if no results).
     *
     * @return List alerts
     */
    @XmlElementWrapper(name = AML_COLLECTION_NAME)
    @XmlElement(name = "alert")
    public @Nullable List<T> getAlerts() {
        return alerts;
    }

    /**
     * Set alerts items (can set null if no results).
     *
     * @param alerts alerts
     */
    public void setAlerts(@Nullable List<T> alerts) {
        this.alerts = alerts;
    }

}
