package com.ralnoro.aml.services.domain;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.CustomerRapSheetAlertListContent;
import com.ralnoro.aml.content.CustomerRapSheetCustomerAccountsListContent;
import com.ralnoro.aml.content.CustomerRapSheetHouseholdCustomersListContent;
import com.ralnoro.aml.content.RegulatoryReportListContent;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.commons.rest.links.Link;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@jakarta.persistence.Entity
@XmlRootElement(name = "CustomerRapSheet")
@JsonTypeName("CustomerRapSheet")
public class CustomerRapSheet {

	/**
	 * Each setter stores the caller's list itself, so later changes to a passed list appear in
	 * this object.
	 */
	private List<CustomerRapSheetHouseholdCustomersListContent> crsHouseholdCustomers;
	private List<CustomerRapSheetAlertListContent> crsCustomerAlerts;
	private List<CustomerRapSheetCustomerAccountsListContent> crsCustomerAccounts;

	public List<CustomerRapSheetHouseholdCustomersListContent> getCrsHouseholdCustomers() {
		return crsHouseholdCustomers;
	}

	public void setCrsHouseholdCustomers(List<CustomerRapSheetHouseholdCustomersListContent> crsHouseholdCustomers) {
		this.crsHouseholdCustomers = crsHouseholdCustomers;
	}

	public List<CustomerRapSheetAlertListContent> getCrsCustomerAlerts() {
		return crsCustomerAlerts;
	}

	public void setCrsCustomerAlerts(List<CustomerRapSheetAlertListContent> crsCustomerAlerts) {
		this.crsCustomerAlerts = crsCustomerAlerts;
	}

	public List<CustomerRapSheetCustomerAccountsListContent> getCrsCustomerAccounts() {
		return crsCustomerAccounts;
	}

	public void setCrsCustomerAccounts(List<CustomerRapSheetCustomerAccountsListContent> crsCustomerAccounts) {
		this.crsCustomerAccounts = crsCustomerAccounts;
	}

	/* Links and Link Relations */
	private final List<Link> links = new ArrayList<>();

    /**
     * links is final and starts empty; links are added through the returned live list, as there is
     * no setter.
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks() {
        return links;
    }

	public Object toDomainObject(Object domainObject) {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }

	public List<RegulatoryReportListContent> getCrsRegulatoryReports() {
		return crsRegulatoryReports;
	}

	public void setCrsRegulatoryReports(List<RegulatoryReportListContent> crsRegulatoryReports) {
		this.crsRegulatoryReports = crsRegulatoryReports;
	}

	/**
	 * Declared after its accessors; Java allows a field anywhere in the class body, so the
	 * accessors above still reach it.
	 */
	private List<RegulatoryReportListContent> crsRegulatoryReports;

}
