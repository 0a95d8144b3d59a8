package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@Entity
@XmlRootElement(name = "CustomerAlerts")
@JsonTypeName("CustomerAlerts")
public class CustomerAlerts {

    private List<AlertListContent> customerAlerts; 
    private List<AlertListContent> allAccountAlertsForCustomer;

    private Integer alertCount;
    private Integer alertCountAccounts;
    
   
    /**
     * Final and created empty, with no setter: callers add links through getLinks, and the XML
     * form wraps them in a links element with one link element each.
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
    
    

    /** every alert of the customer (asked for with the "allAlerts" relationship) */
    private List<AlertListContent> allAlerts;

    public List<AlertListContent> getAllAlerts() {
        return allAlerts;
    }

    public void setAllAlerts(List<AlertListContent> allAlerts) {
        this.allAlerts = allAlerts;
    }
}
