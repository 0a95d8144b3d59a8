package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory to create RepresentationBeans
 */
public class RepresentationBeanFactory {

	/**
	 * Create a list of AlertReminderRep from a list of AlertReminder
	 * 
	 * @param alertReminders, 
	 * @return list of AlertReminderRep
	 */
	public static List<AlertReminderRep>createAlertReminderRepList(List<AlertReminder> alertReminders){
		// Stays null for a null input so callers can tell "no data" from an empty list; an empty
		// input gives an empty list.
		List<AlertReminderRep> alertReminderReps = null;
		if(alertReminders!=null){
			// Sized to the input, so the output keeps the input order with one rep per element;
			// null elements give reps with default fields.
			alertReminderReps = new ArrayList<AlertReminderRep>(alertReminders.size());
			for(AlertReminder alertReminder:alertReminders){
				alertReminderReps.add(createAlertReminderRep(alertReminder));
			}
		}
		return alertReminderReps;
	}
	/**
	 * @param alertReminders
	 * @param links
	 * @param limit
	 * @param acceptMediaType
	 * @return
	 */
	public static ResourceCollection<AlertReminderRep> createAlertReminderRepResourceCollection(
			List<AlertReminder> alertReminders, List<Link> links, int limit, String acceptMediaType)
	{
		List<AlertReminderRep> alertReminderRepList = createAlertReminderRepList(alertReminders);
		ResourceCollection<AlertReminderRep> alertReminderRepCollection = null;
		if(alertReminderRepList!=null){
			// A null input list yields a null collection, not an empty one. Links are wrapped as
			// given, and the count is null because no total is known here.
			alertReminderRepCollection = new ResourceCollection<AlertReminderRep>(alertReminderRepList,null,limit,null,new Links(links),acceptMediaType);
		}
		return alertReminderRepCollection;
	}	
	
	/**
	 * Create an AlertReminderRep class from the alert reminder
	 * 
	 * @param alertReminder
	 * @return AlertReminderRep
	 */
	public static AlertReminderRep createAlertReminderRep(AlertReminder alertReminder){
		AlertReminderRep alertReminderRep = new AlertReminderRep();
		RepresentationUtil.initFromDomainObject(alertReminderRep,alertReminder);
		return alertReminderRep;
	}

	
	/**
	 * Create an CustomerRep class from the Customer
	 * 
	 * @param customer
	 * @return CustomerRep
	 */
	public static CustomerRep createCustomerRep(Customer customer){
		// Builds a new rep per call; a null customer gives a rep with all defaults.
		CustomerRep customerReminderRep = new CustomerRep();
		RepresentationUtil.initFromDomainObject(customerReminderRep,customer);
		return customerReminderRep;
	}	
	/**
	 * Create an AlertRepresentation class from the alert
	 * 
	 * @param alert
	 * @return AlertRep
	 */
	public static AlertRep createAlertRep(Alert alert){
		AlertRep alertRep = new AlertRep();
		RepresentationUtil.initFromDomainObject(alertRep, alert);
		return alertRep;
	}	
	
	/**
	 * @param alerts
	 * @return List of Alert Representations.
	 */
	public static List<AlertRep> createAlertRepList(List<Alert> alerts){
		List<AlertRep> alertReps = null;
		if(alerts!=null){
			alertReps = new ArrayList<AlertRep>(alerts.size()); 
			for(Alert alert:alerts){
				alertReps.add(createAlertRep(alert));
			}
		}
		return alertReps;
	}	
	
	/**
	 * @param alerts
	 * @param links
	 * @param limit
	 * @param count
	 * @param acceptMediaType
	 * @return
	 */
	public static ResourceCollection<AlertRep> createAlertRepResourceCollection(
			List<Alert> alerts, List<Link> links, int limit,
			Long count, String acceptMediaType)
	{
		List<AlertRep> alertRepList = createAlertRepList(alerts);
		ResourceCollection<AlertRep> alertRepCollection = null;
		if(alertRepList!=null){
			// Unlike the reminder and customer collections, this passes the caller's total count
			// through so paging can report it.
			alertRepCollection = new ResourceCollection<AlertRep>(alertRepList,null,limit,count, new Links(links),acceptMediaType);
		}
		return alertRepCollection;
	}	
	
	/**
	 * Create a list of CustomerRep from a list of Customer
	 * 
	 * @param customers, 
	 * @return list of CustomerRep
	 */
	public static List<CustomerRep>createCustomerRepList(List<Customer> customers){
		List<CustomerRep> custReminderReps = null;
		if(customers!=null){
			custReminderReps = new ArrayList<CustomerRep>(customers.size());
			for(Customer cust:customers){
				custReminderReps.add(createCustomerRep(cust));
			}
		}
		return custReminderReps;
	}
	/**
	 * @param custs
	 * @param links
	 * @param limit
	 * @param acceptMediaType
	 * @return
	 */
	public static ResourceCollection<CustomerRep> createCustomerRepResourceCollection(
			List<Customer> custs, List<Link> links, int limit, String acceptMediaType)
	{
		List<CustomerRep> customerRepList = createCustomerRepList(custs);
		ResourceCollection<CustomerRep> customerRepCollection = null;
		if(customerRepList!=null){
			// Same null rule as the other collections: null customers produce a null collection.
			customerRepCollection = new ResourceCollection<CustomerRep>(customerRepList,null,limit,null, new Links(links),acceptMediaType);
		}
		return customerRepCollection;
	}	
	
}
