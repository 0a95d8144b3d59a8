/* Stand-in for the platform's information services (not served by any registry). */
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.SoftwareComponentInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An application registered in the metadata server held in memory (LocalMetadataServer): its
 * name and the configurable properties given to it (none at first). Searches find it as a
 * "SoftwareComponent" of the public type "Application".
 */
public class LocalSoftwareComponent implements SoftwareComponentInterface {

	private String name;

	private Map<String, String> publicConfigurableProperties = new HashMap<String, String>();

	private final Map<String, String> privateConfigurableProperties = new HashMap<String, String>();

	public void setName(String name) {
		this.name = name;
	}

	public void setPublicConfigurableProperties(Map<String, String> properties) {
		this.publicConfigurableProperties = properties;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return "SoftwareComponent";
	}

	public Map<String, String> getAttributes() {
		return Collections.singletonMap("PublicType", "Application");
	}

	@SuppressWarnings("rawtypes")
	public Map getPublicConfigurableProperties() {
		return publicConfigurableProperties;
	}

	@SuppressWarnings("rawtypes")
	public Map getPrivateConfigurableProperties() {
		return privateConfigurableProperties;
	}
}
