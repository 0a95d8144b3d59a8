/*
 * Holds the accounts and customers linked to a household for XML/JSON output as
 * AssociatedHouseholdDetails, with plain getters and setters over two ArrayList fields.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.CustomerListContent;

import java.util.ArrayList;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 
 * HouseholdDetailsRep for XML/Json representation
 *
 */
@XmlRootElement(name = "AssociatedHouseholdDetails")
@JsonTypeName("AssociatedHouseholdDetails")
@Entity
public class HouseholdDetailsRep extends BaseRepresentation
{
	
	/**
	 * Both lists start as null and stay null until set; the setters keep the caller's list
	 * reference rather than a copy.
	 */
	private ArrayList<AccountListContent> accountList;
	private ArrayList<CustomerListContent> customerList;

	/**
	 * @return the accountList
	 */
	public ArrayList<AccountListContent> getAccountList() {
		return accountList;
	}
	/**
	 * @param accountList the accountList to set
	 */
	public void setAccountList(ArrayList<AccountListContent> accountList) {
		this.accountList = accountList;
	}
	/**
	 * @return the customerList
	 */
	public ArrayList<CustomerListContent> getCustomerList() {
		// Returns the stored reference, so a caller who changes the list changes this object.
		return customerList;
	}
	/**
	 * @param customerList the customerList to set
	 */
	public void setCustomerList(ArrayList<CustomerListContent> customerList) {
		this.customerList = customerList;
	}	
	
}
