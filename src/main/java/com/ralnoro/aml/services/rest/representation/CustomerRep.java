/*
 * Customer representation for XML and JSON as "Customer", carrying a link list. The constructor
 * fills itself from a Customer via RepresentationUtil and then sets both risk classifications
 * itself. toCustomer copies back into a new Customer through the helper alone, without that
 * explicit step.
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
public class CustomerRep extends Customer
{
	public CustomerRep()
	{
		super();
	}


	public CustomerRep(Customer cust)
	{
		super();
		// cust must not be null here, since the two setter calls below dereference it whatever the
		// helper does with null.
		RepresentationUtil.initFromDomainObject(this, cust);
		
		//risk classifications are set explicitly after the bean property copy
		setProposedRiskClassification(cust.getProposedRiskClassification());
		setRiskClassification(cust.getRiskClassification());
		
	}

	public Customer toCustomer()
	{
		Customer cust = new Customer();
		RepresentationUtil.toDomainObject(this, cust);
		return cust;
	}

	private final List<Link> links = new ArrayList<Link>();

    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
	public List<Link> getLinks()
	{
		if (links.size() == 0)
		{
			
		}
		return links;
	}
}
