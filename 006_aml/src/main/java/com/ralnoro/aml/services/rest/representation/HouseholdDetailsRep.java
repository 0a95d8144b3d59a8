/*
 * Holds the account and customer lists linked to a household as a BaseRepresentation, serialized
 * as AssociatedHouseholdDetails; it adds only plain getters and setters.
 */
package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.CustomerListContent;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

/**
 * Representation of the accounts and customers associated with a household.
 */
@Entity
@XmlRootElement(name = "AssociatedHouseholdDetails")
@JsonTypeName("AssociatedHouseholdDetails")
public class HouseholdDetailsRep extends BaseRepresentation {

	/**
	 * Both lists start as null and are typed ArrayList, so the setters accept only ArrayList
	 * instances and a plain List must be wrapped first.
	 */
	private ArrayList<AccountListContent> accountList;
	private ArrayList<CustomerListContent> customerList;

	public ArrayList<AccountListContent> getAccountList() { return accountList; }

	public void setAccountList(ArrayList<AccountListContent> accountList) { this.accountList = accountList; }

	public ArrayList<CustomerListContent> getCustomerList() { return customerList; }

	public void setCustomerList(ArrayList<CustomerListContent> customerList) {
		this.customerList = customerList;
	}

}
