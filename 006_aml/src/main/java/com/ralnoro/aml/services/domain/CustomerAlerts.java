package com.ralnoro.aml.services.domain;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.commons.rest.links.Link;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@jakarta.persistence.Entity
@XmlRootElement(name = "CustomerAlerts")
@JsonTypeName("CustomerAlerts")
public class CustomerAlerts {

	private List<AlertListContent> customerAlerts;
	private List<AlertListContent> allAccountAlertsForCustomer;
	private List<AlertListContent> allAlerts;
	/**
	 * The counts are stored independently of the lists; nothing here sets alertCount or
	 * alertCountAccounts from a list size, so they match the lists only if the caller keeps them
	 * so.
	 */
	private Integer alertCount;
	private Integer alertCountAccounts;

	public List<AlertListContent> getAllAlerts() {
		return allAlerts;
	}

	public void setAllAlerts(List<AlertListContent> allAlerts) {
		this.allAlerts = allAlerts;
	}

	/* Links and Link Relations */
	private final List<Link> links = new ArrayList<>();

    /**
     * links is final and starts empty, and the getter returns the live list, so links are added
     * through getLinks().add, as there is no setter.
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks() {
        return links;
    }

	public Object toDomainObject(Object domainObject) {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }

	public List<AlertListContent> getCustomerAlerts() {
		return customerAlerts;
	}
	public void setCustomerAlerts(List<AlertListContent> customerAlerts) {
		this.customerAlerts = customerAlerts;
	}

	public List<AlertListContent> getAllAccountAlertsForCustomer() {
		return allAccountAlertsForCustomer;
	}

	public void setAllAccountAlertsForCustomer(List<AlertListContent> allAccountAlertsForCustomer) {
		this.allAccountAlertsForCustomer = allAccountAlertsForCustomer;
	}

	public Integer getAlertCount() {
		return alertCount;
	}

	public void setAlertCount(Integer alertCount) {
		this.alertCount = alertCount;
	}

	public Integer getAlertCountAccounts() {
		return alertCountAccounts;
	}

	public void setAlertCountAccounts(Integer alertCountAccounts) {
		this.alertCountAccounts = alertCountAccounts;
	}
}
