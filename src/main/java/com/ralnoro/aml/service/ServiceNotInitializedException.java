package com.ralnoro.aml.service;

/**
 * Exception Handler for when a service requires a prerequisite to be initialized first
 * 
 */
public class ServiceNotInitializedException extends ServiceException
{

        /** Service that is not initialized*/
        String _serviceName = null;

        public ServiceNotInitializedException(String serviceName)
        {
                // Only the message records the name. The _serviceName field is not set here.
                super("Service: " + serviceName + " Not Initialized.  " +
                	  "You must initialize the service first");
        }
}
