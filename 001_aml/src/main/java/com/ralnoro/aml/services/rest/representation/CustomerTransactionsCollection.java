/*
 * Generic collection for a customer's transactions, serialized under the root element
 * "collection". Unlike the alert collections, it has no constructor that fills transactions.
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
public class CustomerTransactionsCollection<T> extends ResourceCollection<T> implements ILinksRep {

  /**
   * Filled only through setTransactions and separate from the items passed to ResourceCollection.
   * It stays null unless set, and then serializes as transaction elements inside a transactions
   * wrapper.
   */
  private List<T> transactions;

  public CustomerTransactionsCollection() {
    super();
  }

  public CustomerTransactionsCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept, String name) {
    super(items, start, limit, count, links, accept, name);
  }
  
  public CustomerTransactionsCollection(List<T> items, Long start, Integer limit, Long count, Links links, String accept) {
    super(items, start, limit, count, links, accept, "transactions");
  }

  @XmlElementWrapper(name = "transactions")
  @XmlElement(name = "transaction")
  public @Nullable List<T> getTransactions() {
    return transactions;
  }

  public void setTransactions(@Nullable List<T> transactions) {
    this.transactions = transactions;
  }

}
