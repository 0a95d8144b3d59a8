package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import edu.umd.cs.findbugs.annotations.Nullable;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Paged collection whose items go out under a "nearNeighbors" wrapper, one "nearNeighbor" element
 * each.
 */
@XmlRootElement( name = "collection" )
public class AlertNearNeighborsCollection<T>  extends ResourceCollection<T>  implements ILinksRep {
    /**
     * Used both as the default collection name and as the XML wrapper name, so changing it changes
     * the wire format.
     */
    private static final String AML_COLLECTION_NAME = "nearNeighbors";

    public AlertNearNeighborsCollection() {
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
    public AlertNearNeighborsCollection(List<T> items, Long start, Integer limit, Long count,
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
    public AlertNearNeighborsCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept) {
        super( items, start, limit, count, links, accept, AML_COLLECTION_NAME);
    }

    /**
     * Construct collection of NearNeighbors
     *
     * @param nearNeighbors the NearNeighbors to send
     * @param links the links to send
     * @param accept the accept value
     */
    public AlertNearNeighborsCollection(List<T> nearNeighbors, Links links, String accept) {
        super( null, null, null, null, links, accept, AML_COLLECTION_NAME);
        setNearNeighbors( nearNeighbors );
    }

    /**
     * Kept apart from the base class items. This field is what the annotated getter serializes.
     */
    private List<T> nearNeighbors;

    /**
     * Get NearNeighbors items (can be null if no results).
     *
     * @return List NearNeighbors
     */
    @XmlElementWrapper(name = AML_COLLECTION_NAME)
    @XmlElement(name = "nearNeighbor")
    public @Nullable List<T> getNearNeighbors() {
        return nearNeighbors;
    }

    /**
     * Set NearNeighbors items (can set null if no results).
     *
     * @param nearNeighbors NearNeighbors
     */
    public void setNearNeighbors(@Nullable List<T> nearNeighbors) {
        this.nearNeighbors = nearNeighbors;
    }
}
