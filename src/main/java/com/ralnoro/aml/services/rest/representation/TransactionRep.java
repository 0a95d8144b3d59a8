/*
 * Wraps a Transaction for XML/JSON output as Transaction with an added links list. The constructor
 * copies matching bean properties from a Transaction, and toTransaction copies them into a new
 * one, both through RepresentationUtil.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Transaction;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 
 * TransactionRep extends Transaction for XML/Json representation
 *
 */
@XmlRootElement(name = "Transaction")
@JsonTypeName("Transaction")
@Entity
public class TransactionRep extends Transaction {
	public TransactionRep() {
	}
	public TransactionRep(Transaction trans) {
		// A null trans copies nothing, which leaves the inherited fields at their defaults.
		RepresentationUtil.initFromDomainObject(this, trans);
	}	
	public Transaction toTransaction() {
		Transaction trans = new Transaction();
		RepresentationUtil.toDomainObject(this, trans);
		return trans;
	}	
    /**
     * Never reassigned; serialized as link elements under a links wrapper.
     */
    private final List<Link> links = new ArrayList<Link>();
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		if (this.links.size() != 0) {
			return this.links;
		}
		return this.links;
	}
}
