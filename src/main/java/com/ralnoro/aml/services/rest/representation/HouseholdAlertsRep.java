package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.commons.rest.links.Link;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 
 * HouseholdAlertsRep for XML/Json representation
 *
 */
@XmlRootElement(name = "HouseholdAlerts")
@JsonTypeName("HouseholdAlerts")
@Entity
public class HouseholdAlertsRep {

	/**
	 * Per-instance logger, used only to record bean-copy failures.
	 */
	private final Logger _log = Logger.getLogger(HouseholdAlertsRep.class);
	private int alertCount;
	private int alertCountAccounts;
	private int alertCountCustomers;
	private ArrayList<AccountListContent> accountList;
	private List<AlertListContent> allAccountAlertsForHousehold;
	private List<AlertListContent> allCustomerAlertsForHousehold;
	private ArrayList<CustomerListContent> customerList;
	private List<AlertListContent> householdAlerts;


	public int getAlertCount() {
		return this.alertCount;
	}

	public void setAlertCount(int alertCount) {
		this.alertCount = alertCount;
	}

	public int getAlertCountAccounts() {
		return this.alertCountAccounts;
	}

	public void setAlertCountAccounts(int alertCountAccounts) {
		this.alertCountAccounts = alertCountAccounts;
	}

	public int getAlertCountCustomers() {
		return this.alertCountCustomers;
	}

	public void setAlertCountCustomers(int alertCountCustomers) {
		this.alertCountCustomers = alertCountCustomers;
	}
	
	public ArrayList<AccountListContent> getAccountList() {
		return accountList;
	}
	/**
	 * Setters store the given list references without copying, so later changes to the caller's
	 * list show through here.
	 */
	public void setAccountList(ArrayList<AccountListContent> accountList) {
		this.accountList = accountList;
	}
	public List<AlertListContent> getAllAccountAlertsForHousehold() {
		return allAccountAlertsForHousehold;
	}
	public void setAllAccountAlertsForHousehold(
			List<AlertListContent> allAccountAlertsForHousehold) {
		this.allAccountAlertsForHousehold = allAccountAlertsForHousehold;
	}
	public List<AlertListContent> getAllCustomerAlertsForHousehold() {
		return allCustomerAlertsForHousehold;
	}
	public void setAllCustomerAlertsForHousehold(
			List<AlertListContent> allCustomerAlertsForHousehold) {
		this.allCustomerAlertsForHousehold = allCustomerAlertsForHousehold;
	}
	public ArrayList<CustomerListContent> getCustomerList() {
		return customerList;
	}
	public void setCustomerList(ArrayList<CustomerListContent> customerList) {
		this.customerList = customerList;
	}
	public List<AlertListContent> getHouseholdAlerts() {
		return householdAlerts;
	}
	public void setHouseholdAlerts(List<AlertListContent> householdAlerts) {
		this.householdAlerts = householdAlerts;
	}

	
	/**
	 * Created with the object and never reassigned; getLinks returns this same list, written as
	 * link elements in a links wrapper.
	 */
	private final List<Link> links = new ArrayList<Link>();
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<Link> getLinks() {
		if (this.links.size() != 0) {
			return this.links;
		}
		return this.links;
	}	
	
	/*
	 * Convert this ke representation back to domain object
	 * 
	 * It assumes domainObject is of correct class but we 
	 * always think on happy path.
	 */
	public Object toDomainObject(Object domainObject) {
		// A null target is returned as is, with nothing copied.
		if(domainObject!=null){
			try {
				// Across all instances, the lock keeps the converter registration and the copy in
				// one step with respect to the other copy method here, since both use the shared
				// BeanUtilsBean singleton.
				synchronized (RepresentationUtil.class) {
				// register(false, false, 0) sets the shared converters not to throw on a failed
				// conversion and not to default to null, so an unconvertible value gets a default
				// instead of stopping the copy.
				BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
				BeanUtilsBean.getInstance().copyProperties(domainObject, this);
				}
			} catch (IllegalAccessException e) {
				// Failures are only logged; the caller still gets domainObject back, possibly with
				// some properties already copied.
				_log.error(e);
			} catch (InvocationTargetException e) {
				_log.error(e);
			}
		}
		return domainObject;
	}
	/*
	 * Initializing the representation
	 */
	protected void initFromDomainObject(Object domainObject){
		
		if(domainObject!=null){
			try {
				synchronized (RepresentationUtil.class) {
				BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
				BeanUtilsBean.getInstance().copyProperties(this, domainObject);
				}
			} catch (IllegalAccessException e) {
				_log.error(e);
			} catch (InvocationTargetException e) {
				_log.error(e);
			}
		}
	}

}
