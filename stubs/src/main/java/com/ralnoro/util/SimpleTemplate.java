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

	public String getTemplate() {
		return template;
	}

	/**
	 * Replaces each %NAME marker whose name is a key of the map by the value, longest names
	 * first, so that one name that starts another does not cut it.
	 */
	public String format(Map<String, String> values) {
		String result = template;
		java.util.List<String> names = new java.util.ArrayList<String>(values.keySet());
		java.util.Collections.sort(names, new java.util.Comparator<String>() {
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		for (String name : names) {
			String value = values.get(name);
			result = result.replace("%" + name, value == null ? "" : value);
		}
		return result;
	}

	public String toString() {
		return template;
	}
}
