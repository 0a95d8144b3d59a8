/* Stand-in for the platform's web service registry client (not served by any registry). */
package com.ralnoro.svcs.registry.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A registry of the SOAP services given to it (e.g. as a bean property: name to URL), in place of
 * the platform's registry server.
 */
public class LocalSoapRegistry implements SoapRegistryInterface {

	private final Map<String, SoapService> services = new ConcurrentHashMap<String, SoapService>();

	public void setServices(Map<String, String> urlsByName) {
		services.clear();
		for (Map.Entry<String, String> entry : urlsByName.entrySet()) {
			services.put(entry.getKey(), new SoapService(entry.getKey(), entry.getValue()));
		}
	}

	public SoapService getSoapService(String name) {
		return services.get(name);
	}
}
