/* Stand-in for the platform's servlet utilities (not served by any registry). */
package com.ralnoro.servlet.util;

/**
 * Constants of the servlet utilities.
 */
public class BaseUtil {

	public static final String TEXT_PLAIN_MIME_TYPE = "text/plain";
}
