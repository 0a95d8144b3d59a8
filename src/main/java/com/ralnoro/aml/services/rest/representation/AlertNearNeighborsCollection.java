/*
 * Wraps near-neighbor items in the shared ResourceCollection envelope under a collection root
 * element. Two constructors pass items and paging values straight to the superclass. The
 * three-argument one leaves those null and keeps the list in its own nearNeighbors field, written
 * as nearNeighbors wrapping one nearNeighbor element per item.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="collection")
public class AlertNearNeighborsCollection<T> extends ResourceCollection<T> {


	/**
	 * Collection name given to the superclass by the six- and three-argument constructors; the
	 * seven-argument one takes a caller-supplied name instead.
	 */
	private static final String AML_COLLECTION_NAME = "nearNeighbors";
	private List<T>  nearNeighbors;
		
	public AlertNearNeighborsCollection() {
		super();
	}

	public AlertNearNeighborsCollection(List<T> items, Long start, Integer limit,
			Long count, Links links, String accept, String name) {
		super(items, start, limit, count, links, accept, name);
	}

	public AlertNearNeighborsCollection(List<T> items, Long start, Integer limit,
			Long count, Links links, String accept) {
		super(items, start, limit, count, links, accept, AML_COLLECTION_NAME);
	}

	/**
	 * Items, start, limit and count go to the superclass as null, so the list is held only in this
	 * class's field and read through getNearNeighbors.
	 */
	public AlertNearNeighborsCollection(List<T> nearNeighbors, Links links, String accept){
		super(null, null, null, null, links, accept, AML_COLLECTION_NAME);
		setNearNeighbors(nearNeighbors);
	}

	@XmlElementWrapper(name="nearNeighbors")
	@XmlElement(name="nearNeighbor")
	@Nullable
	public List<T> getNearNeighbors() {
		return nearNeighbors;
	}

	public void setNearNeighbors(@Nullable List<T> nearNeighbors) {
		this.nearNeighbors = nearNeighbors;
	}

}
