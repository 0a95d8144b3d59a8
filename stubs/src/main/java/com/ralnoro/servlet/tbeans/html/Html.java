/* Stand-in for the platform's servlet tag beans (HTML) (not served by any registry). */
package com.ralnoro.servlet.tbeans.html;

import org.apache.struts.util.ResponseUtils;

/**
 * Escapes text for HTML (Struts' ResponseUtils.filter).
 */
public final class Html {

	private Html() {
	}

	public static String escape(Object o) {
		return o == null ? "" : ResponseUtils.filter(String.valueOf(o));
	}
}
