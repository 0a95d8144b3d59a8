package com.ralnoro.aml.services.rest.representation;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.ralnoro.aml.content.AccountListContent;
import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerListContent;

import jakarta.persistence.Entity;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Representation of the alerts of a household and of its accounts and customers.
 */
@Entity
@XmlRootElement(name = "HouseholdAlerts")
@JsonTypeName("HouseholdAlerts")
public class HouseholdAlertsRep {

	private final Logger _log = LogManager.getLogger(HouseholdAlertsRep.class);

	/**
	 * The three counts are plain ints that start at 0 and are set only through their setters;
	 * nothing here keeps them equal to the sizes of the alert lists.
	 */
	private int alertCount;
	private int alertCountAccounts;
	private int alertCountCustomers;
	/**
	 * Declared as ArrayList rather than List, so its setter accepts only ArrayList instances;
	 * every list field starts as null.
	 */
	private ArrayList<AccountListContent> accountList;
	private List<AlertListContent> allAccountAlertsForHousehold;
	private List<AlertListContent> allCustomerAlertsForHousehold;
	private ArrayList<CustomerListContent> customerList;
	private List<AlertListContent> householdAlerts;

	public int getAlertCount() { return alertCount; }

	public void setAlertCount(int recordCount) { this.alertCount = recordCount; }

    public int getAlertCountAccounts() {
        return alertCountAccounts;
    }

    public void setAlertCountAccounts(int alertCountAccounts) {
        this.alertCountAccounts = alertCountAccounts;
    }

    public int getAlertCountCustomers() {
        return alertCountCustomers;
    }

    public void setAlertCountCustomers(int alertCountCustomers) {
        this.alertCountCustomers = alertCountCustomers;
    }

	public ArrayList<AccountListContent> getAccountList() { return accountList; }

	public void setAccountList(ArrayList<AccountListContent> accountList) { this.accountList = accountList; }

	public List<AlertListContent> getAllAccountAlertsForHousehold() { return allAccountAlertsForHousehold; }

	public void setAllAccountAlertsForHousehold(List<AlertListContent> allAccountAlertsForHousehold) {
		this.allAccountAlertsForHousehold = allAccountAlertsForHousehold;
	}

	public List<AlertListContent> getAllCustomerAlertsForHousehold() { return allCustomerAlertsForHousehold; }

	public void setAllCustomerAlertsForHousehold(List<AlertListContent> allCustomerAlertsForHousehold) {
		this.allCustomerAlertsForHousehold = allCustomerAlertsForHousehold;
	}

	public ArrayList<CustomerListContent> getCustomerList() { return customerList; }

	public void setCustomerList(ArrayList<CustomerListContent> customerList) {
		this.customerList = customerList;
	}

	public List<AlertListContent> getHouseholdAlerts() { return householdAlerts; }

	public void setHouseholdAlerts(List<AlertListContent> householdAlerts) {
		this.householdAlerts = householdAlerts;
	}

	private final List<com.ralnoro.commons.rest.links.Link> links = new ArrayList<>();

	/**
	 * @return the links
	 */
	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<com.ralnoro.commons.rest.links.Link> getLinks() {
		if (this.links.size() == 0);

		return this.links;
	}

	public Object toDomainObject(Object domainObject) {
		// tempObject is the same reference as domainObject, so the target is filled in place and
		// returned; a null target is returned as null with nothing copied.
		Object tempObject = domainObject;
		if (tempObject != null) {
			try {
				synchronized (RepresentationUtil.class) {
				// Sets no converter exceptions, non-null default values and empty arrays on the
				// shared instance, so a property that fails to convert gets the converter's
				// default instead of aborting the copy.
				BeanUtilsBean.getInstance().getConvertUtils().register(false, false, 0);
				BeanUtilsBean.getInstance().copyProperties(domainObject, this);
				}
			} catch (IllegalAccessException e) {
				// Reflection failures are logged and swallowed, so the caller may get back a
				// target that is only partly filled.
				_log.error(e);
			} catch (InvocationTargetException e) {
				_log.error(e);
			}
		}
		return tempObject;
	}

	/**
	 * Initialization from domain object. The representation gets its data from the
	 * domain object. If domainObj is null, no initialization is performed.
	 *
	 * @param domainObject source domain object
	 */
	protected void initFromDomainObject(Object domainObject) {
		if (domainObject != null) {
			try {
				synchronized (RepresentationUtil.class) {
				// Register the converter and suppress errors.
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
