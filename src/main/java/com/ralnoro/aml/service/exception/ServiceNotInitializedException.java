package com.ralnoro.aml.service.exception;

import com.ralnoro.aml.service.ServiceException;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * An exception that should be thrown when an implementation of a Service that has a 
 * mandatory initialization method is not initialized before it is used.
 *
 */
public class ServiceNotInitializedException extends ServiceException {

	/**
	 * This field is never assigned by the constructor, so it always stays null; the service name
	 * reaches only the message.
	 */
	String _serviceName = null;
	
 /**
  * Construct a ServiceNotInitializedException with the name of the Service that has not been initialized.
  * @param serviceName - the name of a Service that has not been initialized
  */
 public ServiceNotInitializedException(String serviceName) {

	 // The bundle lookup runs inside the constructor, so a missing ApplicationResources bundle or
	 // key throws MissingResourceException instead of building this exception.
	 super(MessageFormat.format(ResourceBundle.getBundle("ApplicationResources").
     getString("service.not.initialized.fmt.txt"), new Object[] { serviceName }));
	 
 }
}
