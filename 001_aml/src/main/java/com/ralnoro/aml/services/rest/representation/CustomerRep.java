/*
 * Customer subtype used as the REST form of a customer, with a per-instance links list. Data moves
 * between it and a plain Customer through RepresentationUtil in both directions.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "Customer")
@JsonTypeName("Customer")
public class CustomerRep extends Customer implements ILinksRep {

  public CustomerRep() {
    super();
  }

  public CustomerRep(Customer cust) {
    super();
    RepresentationUtil.initFromDomainObject(this, cust);
    // Both risk classifications are set after the generic copy, so they come straight from the
    // getters on cust.
    this.setProposedRiskClassification(cust.getProposedRiskClassification());
    this.setRiskClassification(cust.getRiskClassification());
  }

  public Customer toCustomer() {
    Customer cust = new Customer();
    RepresentationUtil.toDomainObject(this, cust);
    return cust;
  }

  /**
   * Final and created once per instance, so getLinks hands back this same live list and callers
   * add links by changing it.
   */
  private final List<Link> links = new ArrayList<Link>();

  @Override
  @XmlElementWrapper(name = "links")
  @XmlElement(name = "link")
  public List<Link> getLinks() {
    if(links.size() == 0){
    }
    return links;
  }

}
