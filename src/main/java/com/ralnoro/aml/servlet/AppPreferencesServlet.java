/*
 * Extends the preferences servlet only to supply its URL, which is built from the application key
 * of the request.
 */
package com.ralnoro.aml.servlet;

import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;
import com.ralnoro.svcs.webapp.servlet.http.PreferencesServlet;

import javax.servlet.http.HttpServletRequest;

/**
 * Generate URL for close operation on Application Preferences dialog.
 *
 */
public class AppPreferencesServlet extends PreferencesServlet
{
	private static final long serialVersionUID = 1L;

	/**
	 * Must be set through setUrlGenerator before getUrl runs, because getUrl dereferences it.
	 */
	private UrlGeneratorInterface urlGenerator;

	public void setUrlGenerator(UrlGeneratorInterface urlGenerator){
		this.urlGenerator = urlGenerator;
	}

	@Override
	protected String getUrl(HttpServletRequest request)
	{
		String application = FrameworkHelper.getApplicationKey(request);
		// The result always ends with a question mark, whatever the generator returns.
		return urlGenerator.generateExternalUrl(application,
				"/vxi/ClosePreferences", "") + "?";
	}
}
