/*
 * Carries a list of customer transactions with a separate count, and converts itself through
 * RepresentationUtil.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.CustomerTransactionListContent;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;

import java.util.List;

public class CustomerTransactionList { 
	
    List<CustomerTransactionListContent> transactions;
	/**
	 * Set only by setCount and never derived from the list, so it stays 0 after either constructor
	 * and may differ from transactions.size().
	 */
	private int count;
	public CustomerTransactionList() {
		super();
	}
	public CustomerTransactionList(
			List<CustomerTransactionListContent> transactions) {
		super();
		this.setTransactions(transactions);
	}
	public List<CustomerTransactionListContent> getTransactions() {
		return transactions;
	}
	public void setTransactions(List<CustomerTransactionListContent> transactions) {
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
