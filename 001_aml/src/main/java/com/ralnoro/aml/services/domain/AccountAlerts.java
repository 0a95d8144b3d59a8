/*
 * Holds the alert lists and counts for one account, plus a links collection, and maps them to XML
 * and JSON under the name AccountAlerts. Callers fill the three alert lists and the three counts
 * through setters. They add hypermedia links to the list that getLinks returns. They can then pass
 * the object to RepresentationUtil to build a domain object from it.
 */
package com.ralnoro.aml.services.domain;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.services.rest.representation.RepresentationUtil;
import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonTypeName;

@XmlRootElement(name="AccountAlerts")
@JsonTypeName("AccountAlerts")
public class AccountAlerts {

	/**
	 * The three lists are stored as passed, without copying, and stay null until set. The counts
	 * below are boxed, so a count that was never set reads as null rather than zero.
	 */
	private List <AlertListContent> accountAlerts;
	private List <AlertListContent> allAccountAlertsForAccount;
	private List <AlertListContent> allCustomerAlertsForAccount;
	private Integer alertCountOwner;
	private Integer alertCount;
	private Integer alertCountAccounts;
	
	/**
	 * This list is final and created when the object is built, so getLinks never returns null. It
	 * has no setter, so links are added by changing the returned list in place.
	 */
	private final List<Link> links = new ArrayList<Link>();

	/**
	 * With these annotations the links come out as a single links element that wraps one link
	 * element per entry.
	 */
	@XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks() {
        return this.links;
    }
    
    /**
     * Hands this object as the source, together with the given object, to RepresentationUtil and
     * returns whatever that call returns.
     */
    public Object toDomainObject(Object domainObject) {
    	return RepresentationUtil.toDomainObject(this, domainObject);
    }
	
	
 	public List <AlertListContent>  getAccountAlerts() {
		return accountAlerts;
	}
	public void setAccountAlerts(List <AlertListContent> accountAlerts) {
		this.accountAlerts = accountAlerts;
	}
	
	public List <AlertListContent>  getAllAccountAlertsForAccount() {
		return allAccountAlertsForAccount;
	}
	public void setAllAccountAlertsForAccount(List <AlertListContent> allAccountAlertsForAccount) {
		this.allAccountAlertsForAccount = allAccountAlertsForAccount;
	}

	public List <AlertListContent>  getAllCustomerAlertsForAccount() {
		return allCustomerAlertsForAccount;
	}
	public void setAllCustomerAlertsForAccount(
			List <AlertListContent> allCustomerAlertsForAccount) {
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
