/* Stand-in for the platform's web application framework helper (not served by any registry). */
package com.ralnoro.framework.webapp.helpers;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers on the web application that serves a request.
 */
public final class FrameworkHelper
{
	private FrameworkHelper()
	{
	}

	/**
	 * The key of the application that serves the request: its context name (the context path
	 * without the leading '/'), "" for the root context.
	 */
	public static String getApplicationKey(HttpServletRequest request)
	{
		String contextPath = request.getContextPath();
		if (contextPath == null)
			return "";
		return contextPath.startsWith("/") ? contextPath.substring(1) : contextPath;
	}
}
