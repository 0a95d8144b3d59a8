/*
 * Turns domain objects into representation objects, either singly, as lists, or wrapped in a
 * ResourceCollection with paging data and links. It also turns lists of representations back into
 * lists of domain objects. The generic methods create each target by reflection and copy
 * properties through RepresentationUtil. The Alert, AlertReminder and Customer methods do the same
 * with fixed types and the default converters. It also owns the three nullable converter instances
 * that RepresentationUtil gathers into its default list. Null input is handled differently by
 * path: the generic rep list comes back empty, while the typed lists and the domain list come back
 * null.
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
import org.apache.log4j.Logger;

public class RepresentationBeanFactory
{

    private static final Logger _log = Logger.getLogger(RepresentationBeanFactory.class);

    /**
     * Each wraps a BeanUtils number converter built with a null default, so a null or
     * unconvertible value is copied as null instead of zero. For example, a null Double field
     * stays null rather than becoming 0.0. One instance of each is shared by every caller of the
     * getters below and by RepresentationUtil's default list.
     */
    private static RepresentationConverter nullableDoubleConverter = new RepresentationConverter(new DoubleConverter(null), Double.class);
    private static RepresentationConverter nullableIntConverter = new RepresentationConverter(new IntegerConverter(null), Integer.class);
    private static RepresentationConverter nullableLongConverter = new RepresentationConverter(new LongConverter(null), Long.class);



    public static RepresentationConverter getAllowNullDoublesConverter()
    {
        return nullableDoubleConverter;
    }
    
    public static RepresentationConverter getAllowNullIntsConverter()
    {
        return nullableIntConverter;
    }
    
    public static RepresentationConverter getAllowNullLongsConverter()
    {
        return nullableLongConverter;
    }


    public static <RepType, DomainType> ResourceCollection<RepType> createRepResourceCollection(
            List<DomainType> domainObjectList, Class<RepType> clazz, List<Link> links, 
            Long start, int limit, Long count, String acceptMediaType)
    {
        // The defaults are the three nullable converters above; limit is boxed so this can call
        // the general overload.
        List<RepresentationConverter> defaultConverters = RepresentationUtil.getDefaultConverters();
        return createRepResourceCollection(domainObjectList, clazz, links, start, Integer.valueOf(limit), count, acceptMediaType, defaultConverters);
    }
    
    public static <RepType, DomainType> ResourceCollection<RepType> createRepResourceCollection(
            List<DomainType> domainObjectList, Class<RepType> clazz, List<Link> links, 
            Long start, Integer limit, Long count, String acceptMediaType, List<RepresentationConverter> converters)
    {

        // createRepResourceList never returns null, so this branch always runs. A null domain list
        // therefore gives a collection with no members rather than a null result.
        List<RepType> repList = createRepResourceList(domainObjectList, clazz, converters);

        ResourceCollection<RepType> repCollection = null;
        if (repList != null)
        {
            repCollection = new ResourceCollection<RepType>(repList, start, limit, 
                    count, new Links(links), acceptMediaType);
        }

        return repCollection;
    }
    
    public static <RepType, DomainType> List<RepType> createRepResourceList(
            List<DomainType> domainObjectList, Class<RepType> clazz, List<RepresentationConverter> converters)
    {

        List<RepType> repObjectList = null;

        // Null input gives an immutable empty list, so adding to that result fails. Otherwise the
        // list keeps input order and size: three domain objects give three reps, and a null
        // element gives a blank rep, because the copy skips null sources.
        if (domainObjectList != null)
        {

            repObjectList = new ArrayList<RepType>(domainObjectList.size());

            for (DomainType domainObject : domainObjectList)
            {
                RepType repObject = createRepFromDomainObject(domainObject, clazz, converters);
                repObjectList.add(repObject);
            }

        }
        else
        {
            repObjectList = Collections.emptyList();
        }

        return repObjectList;
    }
    
    public static <RepType, DomainType> List<DomainType> createDomainObjectList(
            List<RepType> repObjectList, Class<DomainType> clazz)
    {

        List<DomainType> domainObjectList = null;

        if (repObjectList != null)
        {

            domainObjectList = new ArrayList<DomainType>(repObjectList.size());

            for (RepType repObject : repObjectList)
            {
                DomainType domainObject = null;

                try
                {
                    domainObject = clazz.newInstance();
                }
                catch (Exception e)
                {
                    _log.error("Error creating new Domain object.", e);
                }

                RepresentationUtil.toDomainObject(repObject, domainObject);
                domainObjectList.add(domainObject);
            }
        }

        return domainObjectList;
    }

    public static <RepType, DomainType> RepType createRepFromDomainObject(
            DomainType domainObject, Class<RepType> clazz, List<RepresentationConverter> converters)
    {
        RepType repObject = null;

        try
        {
            // clazz needs an accessible no-arg constructor; a failure here is only logged.
            repObject = clazz.newInstance();
        }
        catch (Exception e)
        {
            _log.error("Error creating new Representation Object class", e);
        }

        RepresentationUtil.initFromDomainObject(repObject, domainObject, converters);
        
        return repObject;
    }

    public static List<AlertReminderRep> createAlertReminderRepList(List<AlertReminder> alertReminders)
    {
        List<AlertReminderRep> alertReminderReps = null;

        // Returns null, not an empty list, for null input; each reminder is converted with
        // createAlertReminderRep in order.
        if (alertReminders != null)
        {
            
            alertReminderReps = new ArrayList<AlertReminderRep>(alertReminders.size());
            
            for(AlertReminder alertReminder : alertReminders)
            {
                alertReminderReps.add(createAlertReminderRep(alertReminder));
            }
        }
        
        return alertReminderReps;
    }
    
    public static ResourceCollection<AlertReminderRep> createAlertReminderRepResourceCollection(
            List<AlertReminder> alertReminders, List<Link> links, int limit, String acceptMediaType)
    {
        List<AlertReminderRep> alertReminderRepList = createAlertReminderRepList(alertReminders);

        ResourceCollection<AlertReminderRep> alertReminderRepCollection = null;
        
        if (alertReminderRepList != null)
        {
            // Passes null for start and count, so the collection carries only the limit and links;
            // null reminders give a null collection.
            alertReminderRepCollection = new ResourceCollection<AlertReminderRep>(alertReminderRepList, null,
                    limit, null, new Links(links), acceptMediaType);
        }

        return alertReminderRepCollection;
    }
    
    public static AlertReminderRep createAlertReminderRep(AlertReminder alertReminder)
    {
        // Always returns a new rep; a null reminder leaves it blank because RepresentationUtil
        // skips null sources.
        AlertReminderRep alertReminderRep = new AlertReminderRep();

        RepresentationUtil.initFromDomainObject(alertReminderRep, alertReminder);
        
        return alertReminderRep;
    }
    
    public static CustomerRep createCustomerRep(Customer customer)
    {
        CustomerRep customerRep = new CustomerRep();
        RepresentationUtil.initFromDomainObject(customerRep, customer);
        
        return customerRep;
    }

    public static AlertRep createAlertRep(Alert alert)
    {
        AlertRep alertRep = new AlertRep();
        RepresentationUtil.initFromDomainObject(alertRep, alert);
        
        return alertRep;
    }
    
    public static List<AlertRep> createAlertRepList(List<Alert> alerts)
    {
        List<AlertRep> alertReps = null;

        // Null alerts give null; otherwise each alert becomes an AlertRep through createAlertRep,
        // keeping order.
        if (alerts != null)
        {
            
            alertReps = new ArrayList<AlertRep>(alerts.size());
            
            for(Alert alert : alerts)
            {
                alertReps.add(createAlertRep(alert));
            }
        }
        
        return alertReps;
    }
    
    public static ResourceCollection<AlertRep> createAlertRepResourceCollection(
            List<Alert> alerts, List<Link> links, int limit, Long count, String acceptMediaType)
    {
        List<AlertRep> alertRepList = createAlertRepList(alerts);

        ResourceCollection<AlertRep> alertRepCollection = null;
        
        if (alertRepList != null)
        {
            // Start is left null while count is passed through, unlike the customer variant, which
            // forwards both.
            alertRepCollection = new ResourceCollection<AlertRep>(alertRepList, null,
                    limit, count, new Links(links), acceptMediaType);
        }

        return alertRepCollection;
    }
    
    public static List<CustomerRep> createCustomerRepList(List<Customer> customers)
    {
        List<CustomerRep> customerReps = null;

        if (customers != null)
        {
            
            customerReps = new ArrayList<CustomerRep>(customers.size());
            
            for(Customer cust : customers)
            {
                customerReps.add(createCustomerRep(cust));
            }
        }
        
        return customerReps;
    }
    
    public static ResourceCollection<CustomerRep> createCustomerRepResourceCollection(
            List<Customer> custs, List<Link> links, Long start, int limit, Long count, String acceptMediaType)
    {
        List<CustomerRep> customerRepList = createCustomerRepList(custs);

        ResourceCollection<CustomerRep> customerRepCollection = null;
        
        // Null customers give a null collection; otherwise start, limit and count are all
        // forwarded.
        if (customerRepList != null)
        {
            customerRepCollection = new ResourceCollection<CustomerRep>(customerRepList, start,
                    limit, count, new Links(links), acceptMediaType);
        }

        return customerRepCollection;
    }


}
