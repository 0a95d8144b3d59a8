/*
 * Carries alert transactions in the ResourceCollection envelope under a collection root element,
 * with a transactionsFromDate value alongside them. Unlike the sibling collections, the
 * six-argument constructor passes no collection name to the superclass. No constructor fills the
 * transactions field, so it is set only through setTransactions.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "collection")
public class AlertTransactionsCollection<T> extends ResourceCollection<T>{

	private List<T> transactions;
	/**
	 * Stored and returned by reference; nothing in this class derives it from the transactions or
	 * checks it against them.
	 */
	private Date transactionsFromDate;

	public AlertTransactionsCollection() {
		super();
	}

	public AlertTransactionsCollection(List<T> items, Long start,
			Integer limit, Long count, Links links, String accept, String name) {
		super(items, start, limit, count, links, accept, name);
	}

	public AlertTransactionsCollection(List<T> items, Long start,
			Integer limit, Long count, Links links, String accept) {
		super(items, start, limit, count, links, accept);
	}

	/**
	 * Serialized as a transactions wrapper holding one transaction element per item; a null list
	 * is allowed.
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

	public Date getTransactionsFromDate() {
		return transactionsFromDate;
	}

	public void setTransactionsFromDate(Date transactionsFromDate) {
		this.transactionsFromDate = transactionsFromDate;
	}
}
