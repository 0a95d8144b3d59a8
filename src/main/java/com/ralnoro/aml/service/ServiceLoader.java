package com.ralnoro.aml.service;

import com.ralnoro.aml.util.StringUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * This class loads and unloads the services.
 *
 */
public class ServiceLoader {

    private Logger _log = Logger.getLogger(ServiceLoader.class);

    /**
     * Loads the services listed in the service property file.
     */
    public HashMap load(Properties initProperties, Properties serviceProperties, Properties sqlProperties, Properties sqlPropertiesCore, DataSource ds, DataSource dsCore)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException, ServiceException {
        
        // This same map is handed to every service, so entries added later are visible to services
        // created earlier.
        HashMap loadedServices = new HashMap();

        String serviceClassName = null;
        Enumeration serviceList = serviceProperties.propertyNames();

        // Property-name enumeration order is unspecified, so no service may rely on another being
        // constructed first.
        while (serviceList.hasMoreElements()) {

            serviceClassName = (String)serviceList.nextElement();
            // Spring makes the service, so that what it injects (data source, other services) is set too
            WebApplicationContext springContext = ContextLoader.getCurrentWebApplicationContext();
            BaseService service = (BaseService)(springContext != null
                ? springContext.getAutowireCapableBeanFactory().createBean(Class.forName(serviceClassName))
                : Class.forName(serviceClassName).newInstance());
            // The service is keyed by the simple class name, so two classes with the same simple
            // name in different packages would overwrite each other.
            String serviceName = StringUtil.scan(serviceClassName, -1, "."); // Save the last word in its class name as its service name.
			
            if (_log.isDebugEnabled()) 
	        	_log.debug("Service:" + serviceName + " Starting");
            
            //start service
            service.setDataSource(ds,"CTR");
	    service.setDataSource(dsCore,"COR");
            service.setSqlProperties(sqlProperties);
            service.setSqlProperties(sqlPropertiesCore,"COR");
            service.setApplicationServices(loadedServices); //shared map of all loaded services
            loadedServices.put(serviceName, service); //add the new reference
            
            if (_log.isDebugEnabled()) 
	        	_log.debug("Service:" + serviceName + " Started");
        }
        
        // Initialize services
        Object[] serviceArray = loadedServices.values().toArray();
        BaseService service;
        for (int i = 0; i < serviceArray.length; ++i) {
            // SETUP SERVICE FOR PROCESSING
            try {
                service = (BaseService)serviceArray[i];
                service.init(initProperties);
                service.setInitialized(true);
            }
            catch (ServiceException e) {
                // On the first failing init, all services are terminated, including ones never
                // initialized, and the map is cleared before rethrowing.
                unload(loadedServices);
                throw e;
            }
        }

        return loadedServices;
    }
    
    
    /**
     * Unloads all services in the HashMap
     */
    public void unload(HashMap loadedServices) {
        // Calls term on every service whether or not it was initialized; the shared map is then
        // emptied for all holders.
        Object[] serviceArray = loadedServices.values().toArray();
        BaseService serv;
        
        for (int i = 0; i < serviceArray.length; ++i) {
            serv = (BaseService)serviceArray[i];
            serv.term();
            serviceArray[i] = null;
            if (_log.isDebugEnabled()) 
	            _log.debug("Service:" + serv.getClass().getName() + " Ended");
                
        }
        loadedServices.clear();
        
    }
}
