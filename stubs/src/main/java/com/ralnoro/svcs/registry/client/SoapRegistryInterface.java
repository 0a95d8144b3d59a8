/* Stand-in for the platform's web service registry client (not served by any registry). */
package com.ralnoro.svcs.registry.client;

/**
 * Finds the platform's SOAP web services by name.
 */
public interface SoapRegistryInterface {

	/**
	 * @param name the name the service is registered under
	 * @return the registered service, or null when none is registered under the name
	 */
	SoapService getSoapService(String name);
}
