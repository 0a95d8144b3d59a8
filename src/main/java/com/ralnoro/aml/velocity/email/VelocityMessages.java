/*
 * Looks up text in the ApplicationResources bundle for the locale taken from an HTTP request,
 * optionally filling placeholders with MessageFormat. The constructor fixes the locale once, and
 * each lookup then fetches the bundle again through ResourceBundle's cache.
 */
package com.ralnoro.aml.velocity.email;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * A class to provide access to text stored in the ApplicationResources
 * bundle, localized for the locale of the request.
 *
 */
public class VelocityMessages {
	private Locale locale = null;
	static final String MSG_RESOURCE = "ApplicationResources";

	public VelocityMessages(HttpServletRequest request) {
		locale = request.getLocale();

	}

	/**
	 * An absent key throws MissingResourceException rather than returning null.
	 */
	public String get(String aKey) {
		return ResourceBundle.getBundle(MSG_RESOURCE, locale).getString(aKey);
	}

	public String getWithParams(String aKey, Object[] params) {
		MessageFormat msgFormat = new MessageFormat(ResourceBundle
				.getBundle(MSG_RESOURCE, locale).getString(aKey));

		// For example, the pattern "Total {0}" with params {5} gives "Total 5".
		return msgFormat.format(params);

	}

	public String getWithParams(String aKey, List params) {
		MessageFormat msgFormat = new MessageFormat(ResourceBundle
				.getBundle(MSG_RESOURCE, locale).getString(aKey));

		// The list is turned into an array so it is formatted like the array overload.
		return msgFormat.format(params.toArray());
	}
}
