/*
 * Turns domain objects into representation beans, and representation beans back into domain
 * objects, by creating instances reflectively and copying same-named bean properties through
 * RepresentationUtil. The single-object methods do the copying. The list methods map each element
 * through them in order, and the collection methods wrap the resulting list in a
 * ResourceCollection with paging values, links and the accept media type. The three static
 * converters are shared, because RepresentationUtil builds its default converter list from these
 * getters. The typed Alert, AlertReminder and Customer list methods return null for a null input
 * list, and their collection methods then return null too.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Factory class for Representation objects.
 * 
 */
public class RepresentationBeanFactory {

    /** Logger for exception logging during utility use. */
    private final static Logger _log = LogManager.getLogger(RepresentationBeanFactory.class);

    /**
     * Giving null as the default value makes the BeanUtils converter yield null for a missing or
     * unconvertible value instead of throwing. The Integer and Long converters below are built the
     * same way.
     */
    private static RepresentationConverter nullableDoubleConverter = new RepresentationConverter(new DoubleConverter(null), Double.class);
    private static RepresentationConverter nullableIntConverter = new RepresentationConverter(new IntegerConverter(null), Integer.class);
    private static RepresentationConverter nullableLongConverter = new RepresentationConverter(new LongConverter(null), Long.class);

    /**
     * Returns the one shared instance, so every default copy registers this same converter object.
     */
    public static RepresentationConverter getAllowNullDoublesConverter() {
        return nullableDoubleConverter;
    }

    public static RepresentationConverter getAllowNullIntsConverter() {
        return nullableIntConverter;
    }

	public static RepresentationConverter getAllowNullLongsConverter() {
		return nullableLongConverter;
	}

	/**
	 * Uses RepresentationUtil's default converter list and boxes the primitive limit, for example
	 * 20 becomes Integer 20. The start and count values, which may be null, are passed through
	 * unchanged.
	 */
	public static <RepType, DomainType> ResourceCollection<RepType> createRepResourceCollection(
            List<DomainType> domainObjectList, Class<RepType> clazz,
            List<Link> links, Long start, int limit, Long count,
            String acceptMediaType) {
        
        List<RepresentationConverter> defaultConverters = RepresentationUtil.getDefaultConverters();
        return createRepResourceCollection(domainObjectList, clazz, links,
                start, Integer.valueOf(limit), count, acceptMediaType, defaultConverters);
    }
    
    public static <RepType, DomainType> ResourceCollection<RepType> createRepResourceCollection(
            List<DomainType> domainObjectList, Class<RepType> clazz,
            List<Link> links, Long start, Integer limit, Long count,
            String acceptMediaType, List<RepresentationConverter> converters) {

        ResourceCollection<RepType> repCollection = null;
        // createRepResourceList returns an empty list rather than null for a null input, so with
        // that method this check always passes and a collection is built even when there are no
        // domain objects.
        List<RepType> repList = createRepResourceList(domainObjectList, clazz, converters);
        if (repList != null) {
            repCollection = new ResourceCollection<RepType>(repList, start, limit, count,
                    new Links(links), acceptMediaType);
        }

        return repCollection;
    }

    public static <RepType, DomainType> List<RepType> createRepResourceList(
            List<DomainType> domainObjectList, Class<RepType> clazz,
            List<RepresentationConverter> converters) {
        
        List<RepType> repObjectList = null;
        if (domainObjectList != null) {
            // The list is sized to the input and keeps the input order, with one representation
            // per domain object.
            repObjectList = new ArrayList<RepType>(domainObjectList.size());
            for (DomainType domainObject : domainObjectList) {
                RepType repObject = createRepFromDomainObject(domainObject, clazz, converters);
                
                repObjectList.add(repObject);
            }
        }
        else {
            // This shared raw empty list cannot be modified, so callers must not add to the
            // returned list in this case.
            repObjectList = Collections.EMPTY_LIST;
        }
        return repObjectList;
    }
    
    /**
     * Unlike createRepResourceList, this method returns null for a null input list.
     */
    public static <RepType, DomainType> List<DomainType> createDomainObjectList(
            List<RepType> repObjectList, Class<DomainType> clazz) {
        
        List<DomainType> domainObjectList = null;
        if (repObjectList != null) {
            domainObjectList = new ArrayList<DomainType>(repObjectList.size());
            for (RepType repObject : repObjectList) {
                DomainType domainObject = null;
                try {
                    // Needs a no-argument constructor that can be called. If creation fails, the
                    // error is logged and domainObject stays null.
                    domainObject = clazz.newInstance();
                }
                catch (Exception e) {
                    _log.error("Error creating new Domain object.", e);
                }
                
                // This overload registers only the standard converters, not the null-preserving
                // ones. It skips copying when domainObject is null, so the list then gets a null
                // entry.
                RepresentationUtil.toDomainObject(repObject, domainObject);
                
                domainObjectList.add(domainObject);
            }
        }
        return domainObjectList;
    }

    public static <RepType, DomainType> RepType createRepFromDomainObject(
            DomainType domainObject, Class<RepType> clazz,
            List<RepresentationConverter> converters) {
        
        RepType repObject = null;
        try {
            // Needs a no-argument constructor that can be called. A failure is logged and leaves
            // repObject null.
            repObject = clazz.newInstance();
        }
        catch (Exception e) {
            _log.error("Error creating new Representation Object class", e);
        }
        // Copies from domainObject into repObject, registering the given converters first. A null
        // domainObject leaves the new instance as constructed.
        RepresentationUtil.initFromDomainObject(repObject, domainObject, converters);
        return repObject;
    }
    
    /**
     * Keeps input order and maps each reminder with the default converters. A null input gives
     * null, not an empty list.
     */
    public static List<AlertReminderRep> createAlertReminderRepList(List<AlertReminder> alertReminders) {
        List<AlertReminderRep> alertReminderReps = null;

        if (alertReminders != null) {
            alertReminderReps = new ArrayList<AlertReminderRep>(alertReminders.size());
            for (AlertReminder alertReminder : alertReminders) {
                alertReminderReps.add(createAlertReminderRep(alertReminder));
            }
        }
        
        return alertReminderReps;
    }
    
    public static ResourceCollection<AlertReminderRep> createAlertReminderRepResourceCollection(
            List<AlertReminder> alertReminders, List<Link> links, int limit, String acceptMediaType) {
        
        ResourceCollection<AlertReminderRep> alertReminderRepCollection = null;
        
        List<AlertReminderRep> alertReminderRepList = createAlertReminderRepList(alertReminders);
        if (alertReminderRepList != null) {
            // Only limit is set; start and count are passed as null for reminder collections.
            alertReminderRepCollection = new ResourceCollection<AlertReminderRep>(alertReminderRepList, 
                    null, Integer.valueOf(limit), null, new Links(links), acceptMediaType);
        }
        
        return alertReminderRepCollection;
    }
    
    public static AlertReminderRep createAlertReminderRep(AlertReminder alertReminder) {
        AlertReminderRep alertReminderRep = new AlertReminderRep();
        // The two-argument form uses the default null-preserving converters. A null alertReminder
        // returns an empty bean with its constructor values.
        RepresentationUtil.initFromDomainObject(alertReminderRep, alertReminder);
        return alertReminderRep;
    }

    public static CustomerRep createCustomerRep(Customer customer) {
        CustomerRep customerRep = new CustomerRep();
        RepresentationUtil.initFromDomainObject(customerRep, customer);
        return customerRep;
    }

    public static AlertRep createAlertRep(Alert alert) {
        AlertRep alertRep = new AlertRep();
        RepresentationUtil.initFromDomainObject(alertRep, alert);
        return alertRep;
    }
    
    /**
     * Same pattern as the reminder list: null in gives null out, otherwise one AlertRep per Alert
     * in order.
     */
    public static List<AlertRep> createAlertRepList(List<Alert> alerts) {
        List<AlertRep> alertReps = null;
        if (alerts != null) {
            alertReps = new ArrayList<AlertRep>(alerts.size());
            for (Alert alert : alerts) {
                alertReps.add(createAlertRep(alert));
            }
        }

        return alertReps;
    }

    public static ResourceCollection<AlertRep> createAlertRepResourceCollection(
            List<Alert> alerts, List<Link> links, int limit, Long count, String acceptMediaType) {
        
        ResourceCollection<AlertRep> alertRepCollection = null;
        
        List<AlertRep> alertRepList = createAlertRepList(alerts);
        if (alertRepList != null) {
            // Passes count but no start, so alert collections carry a total count without an
            // offset.
            alertRepCollection = new ResourceCollection<AlertRep>(alertRepList, 
                    null, Integer.valueOf(limit), count, new Links(links), acceptMediaType);
        }
        
        return alertRepCollection;
    }

    /**
     * Null in gives null out. Each Customer becomes a CustomerRep through createCustomerRep with
     * the default converters.
     */
    public static List<CustomerRep> createCustomerRepList(List<Customer> customers) {
        List<CustomerRep> custReminderReps = null;

        if (customers != null) {
            custReminderReps = new ArrayList<CustomerRep>(customers.size());
            for (Customer cust : customers) {
                custReminderReps.add(createCustomerRep(cust));
            }
        }
        
        return custReminderReps;
    }

    public static ResourceCollection<CustomerRep> createCustomerRepResourceCollection(
            List<Customer> custs, List<Link> links, Long start, int limit, Long count, String acceptMediaType) {
        
        ResourceCollection<CustomerRep> customerRepCollection = null;
        
        List<CustomerRep> customerRepList = createCustomerRepList(custs);
        if (customerRepList != null) {
            // Customer collections carry all three paging values: start, limit boxed from the int,
            // and count.
            customerRepCollection = new ResourceCollection<CustomerRep>(customerRepList, 
                    start, Integer.valueOf(limit), count, new Links(links), acceptMediaType);
        }
        
        return customerRepCollection;
    }

}
