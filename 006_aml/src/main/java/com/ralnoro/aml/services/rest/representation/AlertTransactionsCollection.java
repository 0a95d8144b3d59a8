package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import edu.umd.cs.findbugs.annotations.Nullable;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;
import java.util.List;

/**
 * Paged transaction collection that also reports the start date the transactions were taken from.
 */
@XmlRootElement( name = "collection" )
public class AlertTransactionsCollection<T>  extends ResourceCollection<T> {
    public AlertTransactionsCollection() {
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
    public AlertTransactionsCollection(List<T> items, Long start, Integer limit, Long count,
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
    public AlertTransactionsCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept) {
        super( items, start, limit, count, links, accept);
    }


    /**
     * Separate from the base items and filled only through the setter. Neither constructor sets
     * it.
     */
    private List<T> transactions;

    /**
     * Get Transactions items (can be null if no results).
     *
     * @return List Transactions
     */
    @XmlElementWrapper(name = "transactions")
    @XmlElement(name = "transaction")
    public @Nullable List<T> getTransactions() {
        return transactions;
    }

    /**
     * Set Transactions items (can set null if no results).
     *
     * @param transactions Transactions
     */
    public void setTransactions(@Nullable List<T> transactions) {
        this.transactions = transactions;
    }

    /**
     * Null unless set. It records the lower date bound used to pick the transactions.
     */
    private Date transactionsFromDate;

    /**
     * @return Date transactionsFromDate Date
     */
    public Date getTransactionsFromDate() {
        return transactionsFromDate;
    }

    /**
     * @param transactionsFromDate Date
     */
    public void setTransactionsFromDate(Date transactionsFromDate) {
        this.transactionsFromDate = transactionsFromDate;
    }


}
