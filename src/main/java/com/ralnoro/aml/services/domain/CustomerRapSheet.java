/*
 * Bundles four lists about one customer, plus a list of links, into one object. The four lists
 * hold household customers, alerts, accounts and regulatory reports. The class carries JPA, JAXB
 * and Jackson annotations. The four lists are stored and returned by reference and stay null until
 * a setter runs. The link list is created empty and can only be filled by editing the list its
 * getter returns.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@javax.persistence.Entity
@XmlRootElement(name="CustomerRapSheet")
@JsonTypeName("CustomerRapSheet")

public class CustomerRapSheet {

	private List<CustomerRapSheetHouseholdCustomersListContent> crsHouseholdCustomers;
	private List<CustomerRapSheetAlertListContent> crsCustomerAlerts;
	private List<CustomerRapSheetCustomerAccountsListContent> crsCustomerAccounts;
	private List<RegulatoryReportListContent> crsRegulatoryReports;
	
	
	public List<CustomerRapSheetHouseholdCustomersListContent> getCrsHouseholdCustomers() {
		return crsHouseholdCustomers;
	}






	public void setCrsHouseholdCustomers(
			List<CustomerRapSheetHouseholdCustomersListContent> crsHouseholdCustomers) {
		this.crsHouseholdCustomers = crsHouseholdCustomers;
	}






	public List<CustomerRapSheetAlertListContent> getCrsCustomerAlerts() {
		return crsCustomerAlerts;
	}






	public void setCrsCustomerAlerts(
			List<CustomerRapSheetAlertListContent> crsCustomerAlerts) {
		this.crsCustomerAlerts = crsCustomerAlerts;
	}






	public List<CustomerRapSheetCustomerAccountsListContent> getCrsCustomerAccounts() {
		return crsCustomerAccounts;
	}






	public void setCrsCustomerAccounts(
			List<CustomerRapSheetCustomerAccountsListContent> crsCustomerAccounts) {
		this.crsCustomerAccounts = crsCustomerAccounts;
	}

	
	/**
	 * Final and built at construction, so getLinks never returns null. With no setter, callers add
	 * links to the returned list, and every later reader sees those additions.
	 */
	private final List<Link> links = new ArrayList<Link>();

    /**
     * Serialized in XML as one links wrapper element with a link element per entry.
     */
    @XmlElementWrapper(name="links")
    @XmlElement(name="link")
    public List<Link> getLinks() {
        return links;
    }	
	
    /**
     * Passes this object and the given target to RepresentationUtil and returns whatever that call
     * returns.
     */
    public Object toDomainObject(Object domainObject) {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }






	public List<RegulatoryReportListContent> getCrsRegulatoryReports() {
		return crsRegulatoryReports;
	}






	public void setCrsRegulatoryReports(
			List<RegulatoryReportListContent> crsRegulatoryReports) {
		this.crsRegulatoryReports = crsRegulatoryReports;
	}


}
