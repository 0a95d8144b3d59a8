/* Stand-in for the platform's entities.AttributeDescriptorInterface (not served by any registry). */
package com.ralnoro.entities;

/**
 * Describes one attribute of an action: its supplemental properties.
 */
public interface AttributeDescriptorInterface {

	void setSupplementalProperty(String key, Object value);
}
