/*
 * Describes a paged resource collection for XML output, with a separate aggregates list marshalled
 * as row elements inside an aggregates wrapper element. Neither constructor fills that list; it
 * stays null until the setter is called.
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
public class TransactionsAggregatesCollection<T> extends ResourceCollection<T> {
	private List<T> transactionsAggregates;
	
	public TransactionsAggregatesCollection(){
	}
	
	public TransactionsAggregatesCollection(List<T> items, Long start,
			Integer limit, Long count, Links links, String accept, String name) {
		super(items, start, limit, count, links, accept, name);
	}

	public TransactionsAggregatesCollection(List<T> items, Long start,
			Integer limit, Long count, Links links, String accept) {
		// The six-argument form always passes transactionsAggregates as the name argument to the
		// superclass.
		super(items, start, limit, count, links, accept, "transactionsAggregates");
	}

	@XmlElementWrapper(name = "aggregates")
	@XmlElement(name = "row")
	@Nullable
	public List<T> getTransactionsAggregates() {
		return transactionsAggregates;
	}

	public void setTransactionsAggregates(
			@Nullable List<T> transactionsAggregates) {
		this.transactionsAggregates = transactionsAggregates;
	}
}
