/* Stand-in for the platform's action provider (chart drill-down links) (not served by any registry). */
package com.ralnoro.actionprovider;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.util.SimpleTemplate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action that a click on a viewer's area runs: a URL built from a template and the action's
 * attributes. An attribute put with a null value takes its value from the clicked data element;
 * the value "%areaValue" stands for the value of the clicked area itself. The URL template's
 * %DYNAMICATTRS marker becomes the attributes as a query string.
 */
public class HttpAction implements java.io.Serializable {

	public static final String DYNAMIC_ATTRIBUTES = "DYNAMICATTRS";
	public static final String AREA_VALUE = "%areaValue";

	private SimpleTemplate urlTemplate;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Descriptor> descriptors = new HashMap<String, Descriptor>();

	/** The kind of action; this stand-in builds the URL of every kind alike. */
	public void setActionType(String actionType) {
	}

	public void setURLTemplate(SimpleTemplate urlTemplate) {
		this.urlTemplate = urlTemplate;
	}

	/** Whether the URL leads out of the application; this stand-in builds it alike. */
	public void setExternal(boolean external) {
	}

	public void putValue(String name, Object value) {
		values.put(name, value);
		if (!descriptors.containsKey(name)) {
			descriptors.put(name, new Descriptor());
		}
	}

	public AttributeDescriptorInterface getAttributeDescriptor(String name) {
		return descriptors.get(name);
	}

	/**
	 * The URL for a click on an area with this value, whose data element has these column values.
	 */
	public String getURL(String areaValue, Map<String, Object> elementValues) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object value = e.getValue();
			if (value == null) {
				value = elementValues == null ? null : elementValues.get(e.getKey());
			} else if (AREA_VALUE.equals(value)) {
				value = areaValue;
			}
			if (value == null) {
				continue;
			}
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(encode(e.getKey())).append('=').append(encode(String.valueOf(value)));
		}
		Map<String, String> markers = new HashMap<String, String>();
		markers.put(DYNAMIC_ATTRIBUTES, query.toString());
		return urlTemplate == null ? query.toString() : urlTemplate.format(markers);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** An attribute's descriptor; the URL of this stand-in uses none of its supplemental properties. */
	private static class Descriptor implements AttributeDescriptorInterface, java.io.Serializable {
		public void setSupplementalProperty(String key, Object value) {
		}
	}
}
