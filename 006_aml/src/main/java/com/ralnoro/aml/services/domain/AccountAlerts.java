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

/**
 * This class is a Domain Object for REST client API representation.
 */
@XmlRootElement(name = "AccountAlerts")
@JsonTypeName("AccountAlerts")
public class AccountAlerts {

    /**
     * All three lists and the three counts stay null until a setter is called. The counts are
     * Integer rather than int, so null can mean the count was never set.
     */
    private List<AlertListContent> accountAlerts;

    private List<AlertListContent> allAccountAlertsForAccount;

    private List<AlertListContent> allCustomerAlertsForAccount;

    private Integer alertCountOwner;

    private Integer alertCount;

    private Integer alertCountAccounts;

    /*
     * Default constructor.
     */
    public AccountAlerts() {
    }

    /**
     * The field is final, and getLinks returns the live list, so adding a link to the returned
     * list changes this object. When serialized, each entry appears as a link element inside a
     * links wrapper.
     */
    private final List<Link> links = new ArrayList<Link>();

    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks() {
        return links;
    }

    public Object toDomainObject(Object domainObject) {
        return RepresentationUtil.toDomainObject(this, domainObject);
    }

    public List<AlertListContent> getAccountAlerts() {
        return accountAlerts;
    }

    public void setAccountAlerts(List<AlertListContent> accountAlerts) {
        this.accountAlerts = accountAlerts;
    }

    public List<AlertListContent> getAllAccountAlertsForAccount() {
        return allAccountAlertsForAccount;
    }

    public void setAllAccountAlertsForAccount(List<AlertListContent> allAccountAlertsForAccount) {
        this.allAccountAlertsForAccount = allAccountAlertsForAccount;
    }

    public List<AlertListContent> getAllCustomerAlertsForAccount() {
        return allCustomerAlertsForAccount;
    }

    public void setAllCustomerAlertsForAccount(List<AlertListContent> allCustomerAlertsForAccount) {
        this.allCustomerAlertsForAccount = allCustomerAlertsForAccount;
    }

    public Integer getAlertCountOwner() {
        return alertCountOwner;
    }

    public void setAlertCountOwner(Integer alertCountOwner) {
        this.alertCountOwner = alertCountOwner;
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
