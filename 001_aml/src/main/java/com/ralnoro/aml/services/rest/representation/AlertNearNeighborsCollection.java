/*
 * Wraps near-neighbor results for an alert in a generic collection that serializes under the root
 * element "collection". The two longer constructors pass items and paging values straight to
 * ResourceCollection. The three-argument constructor instead keeps the list in this class's own
 * nearNeighbors field.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "collection")
public class AlertNearNeighborsCollection<T> extends ResourceCollection<T> implements ILinksRep {

  /**
   * Collection name given to ResourceCollection by the six- and three-argument constructors; the
   * seven-argument constructor uses the caller's name instead.
   */
  private static final String AML_COLLECTION_NAME = "nearNeighbors";
  private List<T> nearNeighbors;

  public AlertNearNeighborsCollection() {
    super();
  }

  public AlertNearNeighborsCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept, String name) {
    super(items, start, limit, count, links, accept, name);
  }
  
  public AlertNearNeighborsCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept) {
    super(items, start, limit, count, links, accept, AML_COLLECTION_NAME);
  }

  public AlertNearNeighborsCollection(List<T> nearNeighbors, Links links, String accept) {
    // Items, start, limit and count are all null here, so the list exists only in nearNeighbors
    // and serializes as a nearNeighbors wrapper holding nearNeighbor elements.
    super(null, null, null, null, links, accept, AML_COLLECTION_NAME);
    this.setNearNeighbors(nearNeighbors);
  }

  @XmlElementWrapper(name = "nearNeighbors")
  @XmlElement(name = "nearNeighbor")
  public @Nullable List<T> getNearNeighbors() {
    return nearNeighbors;
  }

  public void setNearNeighbors(@Nullable List<T> nearNeighbors) {
    this.nearNeighbors = nearNeighbors;
  }
}
