/*
 * Wraps the domain Transaction for REST output under the name Transaction, in both XML and JSON.
 * Fields are copied in from a domain object through RepresentationUtil, and toTransaction copies
 * them back out into a fresh Transaction. A list of links is carried alongside.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Transaction;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

@Entity
@XmlRootElement(name = "Transaction")
@JsonTypeName("Transaction")
public class TransactionRep extends Transaction {

    // Zero-Arg constructor required by JPA
    public TransactionRep() {
    }

    public TransactionRep(Transaction trans) {
        RepresentationUtil.initFromDomainObject(this, trans);
        // Copy a java.sql.Date transaction date into a new instance
        if (trans.getTransactionDate() instanceof java.sql.Date) {
            // Replaces the date with a new java.sql.Date of the same millisecond value, so the
            // representation holds its own Date instance rather than the source's.
            this.setTransactionDate(new Date(trans.getTransactionDate().getTime()));
        }
    }

    public Transaction toTransaction() {
        Transaction trans = new Transaction();
        RepresentationUtil.toDomainObject(this, trans);
        return trans;
    }

    /**
     * Starts empty and is returned directly by getLinks, so callers add links to this same list.
     */
    private final List<Link> links = new ArrayList<Link>();

    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks() {
        if (links.size() == 0) {
        }
        return links;
    }

}
