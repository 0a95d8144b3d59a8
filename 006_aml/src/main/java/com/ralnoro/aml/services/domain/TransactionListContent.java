/*
 * Wraps a list of AlertTransaction items and their links for XML and JSON output under the
 * TransactionList name, together with a from-date and a total count that callers set separately.
 * Items are appended through add, and getCountTransactions reports how many this list holds, which
 * need not equal countAllTransactions.
 */
package com.ralnoro.aml.services.domain;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.commons.rest.links.Link;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This entity represents the content for collection of transactions.
 */

@XmlRootElement(name = "TransactionList")
@JsonTypeName("TransactionList")
public class TransactionListContent {

    private List<AlertTransaction> transactions;
    /**
     * Final and starts empty. The getter returns the list itself, so callers add links through it.
     */
    private final List<Link> links;
    private java.util.Date transactionsFromDate;
    private int countAllTransactions;

    /**
     * Constructs a transactions list.
     */
    public TransactionListContent() {
        super();
        this.transactions = new ArrayList<>();
        this.links = new ArrayList<>();
    }

    /**
     * In XML the links appear as a links element holding one link element per entry.
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks() {
        return this.links;
    }

    @XmlElementWrapper(name = "transactions")
    @XmlElement(name = "transaction")
    public List<AlertTransaction> getTransactions() {
        return this.transactions;
    }

    /**
     * Appends without any check, so null and duplicate entries are kept.
     */
    public void add(AlertTransaction transaction) {
        this.transactions.add(transaction);
    }

    public java.util.Date getTransactionsFromDate() {
        return transactionsFromDate;
    }

    public void setTransactionsFromDate(java.util.Date transactionsFromDate) {
        this.transactionsFromDate = transactionsFromDate;
    }

    public int getCountAllTransactions() {
        return countAllTransactions;
    }

    public void setCountAllTransactions(int countAllTransactions) {
        this.countAllTransactions = countAllTransactions;
    }

    /**
     * Counts only the items held here. For example, 20 held items may sit beside a
     * countAllTransactions of 500 set by the caller.
     */
    public int getCountTransactions() {
        return transactions.size();
    }

}
