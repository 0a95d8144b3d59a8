/*
 * Groups the customer and household lists tied to an account for XML or JSON output under the
 * AssociatedAccountDetails name. It inherits the links list and the property-copying helpers of
 * BaseRepresentation.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.content.HouseholdListContent;

import java.util.ArrayList;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "AssociatedAccountDetails")
@JsonTypeName("AssociatedAccountDetails")
public class AccountDetailsRep extends BaseRepresentation {
	/**
	 * Both lists stay null until set, and the setters keep the caller's ArrayList reference
	 * instead of copying it.
	 */
	private ArrayList<CustomerListContent> customerList;
	private ArrayList<HouseholdListContent> householdList;

	public ArrayList<CustomerListContent> getCustomerList() {
		return customerList;
	}

	public void setCustomerList(ArrayList<CustomerListContent> customerList) {
		this.customerList = customerList;
	}

	public ArrayList<HouseholdListContent> getHouseholdList() {
		return householdList;
	}

	public void setHouseholdList(ArrayList<HouseholdListContent> householdList) {
		this.householdList = householdList;
	}
}
