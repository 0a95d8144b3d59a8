/*
 * Wraps a list of customer transaction rows with a count, and converts itself to a domain object
 * through RepresentationUtil.
 */
package com.ralnoro.aml.content;

import com.ralnoro.aml.services.rest.representation.RepresentationUtil;

import java.util.List;

public class CustomerTransactionList {

	List<CustomerTransactionListContent> transactions;

	/**
	 * Set only by setCount and not derived from the list, so it can differ from
	 * transactions.size().
	 */
	private int count;

	public CustomerTransactionList() {

	}
	
	/**
	 * Goes through setTransactions, which keeps the given list reference, so later changes to that
	 * list show here.
	 */
	public CustomerTransactionList(List<CustomerTransactionListContent> transactions) {
		this.setTransactions(transactions);
	}

	public List<CustomerTransactionListContent> getTransactions() {
		return transactions;
	}

	public void setTransactions(
			List<CustomerTransactionListContent> transactions) {
		this.transactions = transactions;
	}
	
	public Object toDomainObject(Object domainObject) {
		return RepresentationUtil.toDomainObject(this, domainObject);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
