package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AssociatedEntityListContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.content.RelatedAddressesListContent;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a customer details representation for related addresses, accounts, entities, household
 * information.
 */
@Entity
@XmlRootElement(name = "AssociatedCustomerDetails")
@JsonTypeName("AssociatedCustomerDetails")
public class CustomerDetailsRep extends BaseRepresentation
{

    /**
     * @return the relatedAddresses
     */
    public List<RelatedAddressesListContent> getRelatedAddresses()
    {
        // May be null when no addresses were set; it is not initialised to an empty list.
        return relatedAddresses;
    }

    /**
     * @param relatedAddresses the relatedAddresses to set
     */
    public void setRelatedAddresses(List<RelatedAddressesListContent> relatedAddresses)
    {
        this.relatedAddresses = relatedAddresses;
    }

    /**
     * Typed as ArrayList rather than List, so setters only accept ArrayList instances and
     * serializers see the concrete type.
     */
    public ArrayList<AssociatedEntityListContent> getAssociatedEntityList()
    {
        // May be null when no associated entities were set.
        return associatedEntityList;
    }

    public void setAssociatedEntityList(ArrayList<AssociatedEntityListContent> associatedEntityList)
    {
        this.associatedEntityList = associatedEntityList;
    }

    /**
     * @return the accountList
     */
    public ArrayList<AccountListContent> getAccountList()
    {
        // May be null when no accounts were set.
        return accountList;
    }

    /**
     * @param accountList the accountList to set
     */
    public void setAccountList(ArrayList<AccountListContent> accountList)
    {
        // Stored by reference with no copy.
        this.accountList = accountList;
    }

    /**
     * @return the householdList
     */
    public ArrayList<HouseholdListContent> getHouseholdList()
    {
        // May be null when no household data was set.
        return householdList;
    }

    /**
     * @param householdList the householdList to set
     */
    public void setHouseholdList(ArrayList<HouseholdListContent> householdList)
    {
        // Stored by reference with no copy.
        this.householdList = householdList;
    }

    /** Related addresses for the customer */
    private List<RelatedAddressesListContent> relatedAddresses;
    /** Entities associated to the party */
    private ArrayList<AssociatedEntityListContent> associatedEntityList;
    /** Account associations to the party */
    private ArrayList<AccountListContent> accountList;
    /** Household associations to the party */
    private ArrayList<HouseholdListContent> householdList;
}
