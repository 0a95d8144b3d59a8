package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import edu.umd.cs.findbugs.annotations.Nullable;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * This class creates a customer transactions internal representation of typed objects.
 */
@XmlRootElement(name = "collection")
public class CustomerTransactionsCollection<T> extends ResourceCollection<T> implements ILinksRep
{
    /**
     * Default constructor for a customer transactions representation list.
     */
    public CustomerTransactionsCollection() {
	}

    /**
     * Create a CustomerTransactionsCollection object with the specified start, limit and mediaType
     * values.
     * 
     * @param items The list of representation items for this collection.
     * @param start The start ordinal number for the items in the collection.
     * @param limit The maximum number of items for one page.
     * @param count The total number of items in the collection.
     * @param links The list of links on this collection.
     * @param accept The resource media type for all members of the collection.
     */
    public CustomerTransactionsCollection(List<T> items, Long start, Integer limit, Long count, 
        Links links, String accept)
    {
    	// This form fixes the item list name to "transactions"; use the other constructor for a
    	// different name.
    	super(items, start, limit, count, links, accept, "transactions");
    }

	/**
	 * Create a CustomerTransactionsCollection.
	 * 
	 * @param items
	 *            is the list of items.
	 * @param start
	 *            The start item within the overall ordered collection that this represents
	 *            a page within. The index is zero-based.
	 * @param limit
	 *            The number of items per page.
	 * @param count
	 *            The total number of items in the collection.
	 * @param links
	 *            The list of links on this collection.
	 * @param accept
	 *            The accepted media type reported by the user agent in the "Accept"
	 *            header.
	 * @param entityListName
	 *            The name of the items in the collection.
	 */
	public CustomerTransactionsCollection(List<T> items, Long start, Integer limit, Long count,
            Links links, String accept, String entityListName)
	{
		// The entity list name is passed straight to the base class and is not checked here.
		super(items, start, limit, count, links, accept, entityListName);
	}

	/**
	 * @return the transactions
	 */
	@Nullable
    @XmlElementWrapper(name = "transactions")
    @XmlElement(name = "transaction" )
	public List<T> getTransactions() {
		// This list is separate from the items given to the constructor and stays null until
		// setTransactions is called.
		return transactions;
	}

	/**
	 * @param transactions
	 *            the transactions to set
	 */
	public void setTransactions(@Nullable List<T> transactions) {
		// Null is allowed, and the list is stored by reference rather than copied.
		this.transactions = transactions;
	}

    /**
     * Not initialised, so a new collection serializes no transactions until one is set.
     */
    private List<T> transactions;
}
