/*
 * Wraps a list of alert transactions with links and two counters for XML and JSON output. The
 * transactions list and the links list both start empty, so an unfilled instance serializes with
 * empty lists rather than nulls. add appends to the transactions list. Links are filled by callers
 * through the list returned from getLinks, because that field is final and has no setter.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * <p>Holds a list of transactions with transactions-specific links.</p>
 *
 */
@XmlRootElement(name = "TransactionList")
@JsonTypeName("TransactionList")
public class TransactionListContent
{
    private List<AlertTransaction> transactions = new ArrayList<>();

    private final List<Link> links = new ArrayList<>();
    private Date transactionsFromDate;

    /**
     * Set by callers and not tied to the list. getCountTransactions returns the size of the held
     * list instead, so with 20 transactions held and this set to 135 the two getters report 20 and
     * 135.
     */
    private int countAllTransactions;

    /**
     * <p>Gets transactions-related links' list.</p>
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks()
    {
        // Returns the live list, which is written inside a links element with one link element per
        // entry. Adding to it changes the output.
        return links;
    }

    /**
     * <p>Gets the list of transactions.</p>
     */
    @XmlElementWrapper(name = "transactions")
    @XmlElement(name = "transaction")
    public List<AlertTransaction> getTransactions()
    {
        // Returns the live list rather than a copy. Entries added here or through add appear
        // inside the transactions wrapper element.
        return transactions;
    }

    /**
     * <p>Adds a new transaction to the list.</p>
     *
     * @param transaction The added transaction.
     */
    public void add(AlertTransaction transaction)
    {
        transactions.add(transaction);
    }

    public Date getTransactionsFromDate()
    {
        return transactionsFromDate;
    }

    public void setTransactionsFromDate(Date transactionsFromDate)
    {
        this.transactionsFromDate = transactionsFromDate;
    }

    public int getCountAllTransactions()
    {
        return countAllTransactions;
    }

    public void setCountAllTransactions(int countAllTransactions)
    {
        this.countAllTransactions = countAllTransactions;
    }

    /**
     * <p>Gets the transactions' count currently in the list.</p>
     */
    public int getCountTransactions()
    {
        // Counts only the transactions held now, so it rises by one with each add.
        return transactions.size();
    }
}
