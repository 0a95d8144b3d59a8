/*
 * Holds customer transactions in the ResourceCollection envelope under a collection root element.
 * The six-argument constructor names the collection transactions, while the seven-argument one
 * takes the name from the caller. Neither fills the transactions field, which is set only through
 * setTransactions.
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
public class CustomerTransactionsCollection<T> extends ResourceCollection<T>{

	private List<T> transactions;

	public CustomerTransactionsCollection() {
		super();
	}

	public CustomerTransactionsCollection(List<T> items, Long start,
			Integer limit, Long count, Links links, String accept, String name) {
		super(items, start, limit, count, links, accept, name);
	}

	public CustomerTransactionsCollection(List<T> items, Long start,
			Integer limit, Long count, Links links, String accept) {
		super(items, start, limit, count, links, accept, "transactions");
	}

	/**
	 * Written as a transactions wrapper with one transaction element per item; a null list is
	 * permitted.
	 */
	@XmlElementWrapper(name="transactions")
	@XmlElement(name="transaction")
	@Nullable
	public List<T> getTransactions() {
		return transactions;
	}

	public void setTransactions(@Nullable List<T> transactions) {
		this.transactions = transactions;
	}
}
