/* Stand-in for the platform's util.SimpleTemplate (not served by any registry). */
package com.ralnoro.util;

import java.util.Map;

/**
 * A text template whose %NAME markers are replaced by values.
 */
public class SimpleTemplate implements java.io.Serializable {

	private final String template;

	public SimpleTemplate(String template) {
		this.template = template;
	}

	/**
	 * Replaces each %NAME marker whose name is a key of the map by the value.
	 */
	public String format(Map<String, String> values) {
		String result = template;
		for (Map.Entry<String, String> value : values.entrySet()) {
			result = result.replace("%" + value.getKey(), value.getValue() == null ? "" : value.getValue());
		}
		return result;
	}

	public String toString() {
		return template;
	}
}
