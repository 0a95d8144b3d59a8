/* Stand-in for the platform's entities.AttributeDescriptorInterface (not served by any registry). */
package com.ralnoro.entities;

/**
 * Describes one attribute of an action: its name and supplemental properties.
 */
public interface AttributeDescriptorInterface {

	String getName();

	void setSupplementalProperty(String key, Object value);

	Object getSupplementalProperty(String key);
}
