package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.commons.rest.links.Link;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * CustomerRep is a representation class for Customer resources.
 */
@Entity
@XmlRootElement(name = "Customer")
@JsonTypeName("Customer")
public class CustomerRep extends Customer implements ILinksRep
{
    /**
     * Create a new CustomerRep object.
     */
    public CustomerRep()
    {
    }

    /**
     * Create a new CustomerRep object initialized from the specified Customer object.
     *
     * @param cust The customer instance.
     */
    public CustomerRep(Customer cust)
    {
        // The generic copy runs first, then specific fields are set again below so these explicit
        // values win.
        RepresentationUtil.initFromDomainObject(this, cust);
        // The two risk classifications are set explicitly after the generic copy, so they always
        // match the source.
        setProposedRiskClassification(cust.getProposedRiskClassification());
        setRiskClassification(cust.getRiskClassification());
        // The instanceof test also skips null dates, leaving them as copied.
        if( cust.getDateOfBirth() instanceof Date) {
            // Each date is rebuilt so this representation does not share a mutable Date with the
            // source customer.
            setDateOfBirth(new Date(cust.getDateOfBirth().getTime()));
        }
        if( cust.getCustomerSince() instanceof Date) {
            setCustomerSince(new Date(cust.getCustomerSince().getTime()));
        }
        if( cust.getLastCashTransRptDate() instanceof Date) {
            setLastCashTransRptDate(new Date(cust.getLastCashTransRptDate().getTime()));
        }
        if( cust.getLastContactDate() instanceof Date) {
            setLastContactDate(new Date(cust.getLastContactDate().getTime()));
        }
        if( cust.getLastSuspActvRptDate() instanceof Date) {
            setLastSuspActvRptDate(new Date(cust.getLastSuspActvRptDate().getTime()));
        }
    }

    /**
     * Convert this CustomerRep object into a domain object. The domain object is a new
     * object instance.
     *
     * @return The equivalent domain object.
     */
    public Customer toCustomer()
    {
        // A new Customer is built each call, so callers get an independent domain object.
        Customer cust = new Customer();
        RepresentationUtil.toDomainObject(this, cust);
        return cust;
    }

    /**
     * The list of links related to this object. The links are generally set from the
     * resource handler.
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name="link")
    @Override
    public List<Link> getLinks()
    {
        if (links.size() == 0)
        {
        }
        // The live, never-null list is returned so handlers can add links to it.
        return links;
    }

    private final List<Link> links = new ArrayList<Link>();
}
