package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AssociatedEntityListContent;
import com.ralnoro.aml.content.HouseholdListContent;
import com.ralnoro.aml.content.RelatedAddressesListContent;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "AssociatedCustomerDetails")
@JsonTypeName("AssociatedCustomerDetails")
public class CustomerDetailsRep extends BaseRepresentation {
	/**
	 * Declared as List, while the other three fields require ArrayList in their setters; all four
	 * start null and the setters store the caller's reference.
	 */
	private List<RelatedAddressesListContent> relatedAddresses;
	private ArrayList<AssociatedEntityListContent> associatedEntityList;
	private ArrayList<AccountListContent> accountList;
	private ArrayList<HouseholdListContent> householdList;

	public List<RelatedAddressesListContent> getRelatedAddresses() {
		return relatedAddresses;
	}

	public void setRelatedAddresses(
			List<RelatedAddressesListContent> relatedAddresses) {
		this.relatedAddresses = relatedAddresses;
	}

	public ArrayList<AssociatedEntityListContent> getAssociatedEntityList() {
		return this.associatedEntityList;
	}

	public void setAssociatedEntityList(
			ArrayList<AssociatedEntityListContent> associatedEntityList) {
		this.associatedEntityList = associatedEntityList;
	}

	public ArrayList<AccountListContent> getAccountList() {
		return this.accountList;
	}

	public void setAccountList(ArrayList<AccountListContent> accountList) {
		this.accountList = accountList;
	}

	public ArrayList<HouseholdListContent> getHouseholdList() {
		return this.householdList;
	}

	public void setHouseholdList(ArrayList<HouseholdListContent> householdList) {
		this.householdList = householdList;
	}
}
