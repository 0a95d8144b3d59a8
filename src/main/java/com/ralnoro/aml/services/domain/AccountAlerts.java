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

/**
 * Account alert lists and alert counts:
 *     accountAlerts
 *     allAccountAlertsForAccount
 *     allCustomerAlertsForAccount
 *     alertCountOwner, alertCount, alertCountAccounts
 */
@XmlRootElement(name = "AccountAlerts")
@JsonTypeName("AccountAlerts")
public class AccountAlerts {
	private List<AlertListContent>	accountAlerts;
    private List<AlertListContent>	allAccountAlertsForAccount;
    private List<AlertListContent>	allCustomerAlertsForAccount;
    /**
     * Boxed Integers, so an unset count stays null and can be told apart from a real count of 0.
     */
    private Integer                 alertCountOwner;
    private Integer                 alertCount;
    private Integer                 alertCountAccounts;

	/**
	 * Final and created empty, so getLinks never returns null. There is no setter, so links are
	 * added to the returned list itself.
	 */
	private final List<Link> links = new ArrayList<Link>();
	/**
	 * Serializes the list as a links element that wraps one link element per entry.
	 */
	@XmlElementWrapper(name="links")
	@XmlElement(name="link")
	public List<Link> getLinks() {
		return this.links;
	}

	/**
	 * Passes this representation and the given target to RepresentationUtil and returns its result
	 * unchanged.
	 */
	public Object toDomainObject(Object domainObject){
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

	public Integer getAlertCountOwner(){
		return this.alertCountOwner;
	}

	public void setAlertCountOwner(Integer count){
		this.alertCountOwner = count;
	}

	public Integer getAlertCount(){
		return this.alertCount;
	}

	public void setAlertCount(Integer count){
		this.alertCount = count;
	}

	public Integer getAlertCountAccounts(){
		return this.alertCountAccounts;
	}

	public void setAlertCountAccounts(Integer count){
		this.alertCountAccounts = count;
	}

}
