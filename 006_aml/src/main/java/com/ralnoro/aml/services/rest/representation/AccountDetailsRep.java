/*
 * Representation of the customers and households tied to an account, serialized under the root
 * name AssociatedAccountDetails for XML and JSON. It inherits links and bean-copy helpers from
 * BaseRepresentation and adds two list properties.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.content.HouseholdListContent;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

@Entity
@XmlRootElement(name = "AssociatedAccountDetails" )
@JsonTypeName("AssociatedAccountDetails")
public class AccountDetailsRep extends BaseRepresentation {

    /**
     * Stays null until set. The getter returns the stored list itself, so callers change it in
     * place.
     */
    private ArrayList<CustomerListContent> customerList;
    public ArrayList<CustomerListContent> getCustomerList()
    {
        return customerList;
    }

    public void setCustomerList(ArrayList<CustomerListContent> customerList)
    {
        this.customerList = customerList;
    }

    private ArrayList<HouseholdListContent> householdList;
    public ArrayList<HouseholdListContent> getHouseholdList()
    {
        return householdList;
    }

    public void setHouseholdList(ArrayList<HouseholdListContent> householdList)
    {
        this.householdList = householdList;
    }

}
