package com.ralnoro.aml.servlet;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Resolves the client locale and forwards to the locale-specific variant of the requested file.
 */
@WebServlet(name = "AMLLocaleServlet")
public class AMLLocaleServlet extends HttpServlet {
	private final Logger _log = Logger.getLogger(AMLLocaleServlet.class);

	private static final String LOCALE_PLACEHOLDER = "_LOCALE_";
	/**
	 * Entries are lower case and either two letters or five characters with a hyphen, matching the
	 * prefixes tried in getSupportedLocaleString.
	 */
	private static HashSet<String> SUPPORTED_LOCALES = 
		new HashSet<String>(Arrays.asList(new String[] {
					"ar", 
					"en", 
					"es", 
					"fr", 
					"it", 
					"ja", 
					"ko", 
					"nl", 
					"ru", 
					"en-us", 
					"zh-tw", 
					"zh-cn", 
					"zh-hk", 
					"th",
					"pl",
					"he",
					"iw"}));
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException {
		// not implemented
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		
		// Try to retrieve locale from request parameter
		String localeString = request.getParameter("locale");
		// The "locale" request parameter wins over the Accept-Language header.
		if (localeString == null) {
			// If locale string not found, retrieve Accept-Language HTTP header
			localeString = request.getHeader("Accept-Language"); 
		}
		
		if (localeString != null)
		{
			_log.debug("Locale from request: " + localeString);
		}
		else
		{
			localeString = "en";
			_log.debug("No locale found on request; defaulting to " + localeString);
		}
		
		// Locale string could represent multiple locales, 
		// The order of the locales would represent the preference order.
		//
		// (Also, some clients might send ru_RU instead of ru, so we'll accept that.)
		String initialLocaleString = null;
		
		// Only the first entry is used, and any quality suffix stays on it; "ru-RU;q=0.9" still
		// matches "ru" by its first two letters.
		String[] allLocales = localeString.split(",");
		if (allLocales.length > 0)
		{
			// Always use the first locale, which is the first preference.
			initialLocaleString = allLocales[0].toLowerCase();
		}
		
		// Get supported locale string, e.g. convert ru_RU to ru, en-US to en-us
		String locale = getSupportedLocaleString(initialLocaleString);
		
		// Default to 'en' if user locale is not supported
		if (locale == null) {
			locale = "en";
			_log.debug("No supported locale found for " + initialLocaleString + "; defaulting to " + locale);
		}

		// Create the locale file path
		String requestURI = request.getRequestURI();
		String requestServletPath = request.getServletPath();

		String localeURI = getLocaleFileURI(requestURI, requestServletPath, locale);

		// The Location header carries the context path plus the resolved file path, even though
		// the response is a forward.
		response.setHeader("Location", request.getContextPath() + localeURI);

		if (!isAllowedPath(localeURI)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		forward(localeURI, request, response);
	}
	
	/**
	 * Tries the first five characters, then the first two; "en-us,..." yields "en-us", and "ru_ru"
	 * yields "ru" because "ru_ru" is not listed. Returns null when neither prefix is supported.
	 */
	private String getSupportedLocaleString(String initialLocaleString)
	{
		// We assume a 5-character language-country specifier, e.g. en-us, and 2-letter
		// language specifier, e.g. en. It is possible that some users
		// could supply a locale specifier with a different encoding;
		// we don't deal with that.
		
		String locale = null;
		
		// If there's a language-country specifier, check that first.
		if (initialLocaleString.length() >= 5)
		{
			String fourLetterlanguage = initialLocaleString.substring(0, 5);
			if (SUPPORTED_LOCALES.contains(fourLetterlanguage))
			{
				locale = fourLetterlanguage;
			}
		}
		
		// If it wasn't detected, check for 2-letter language specifier
		if (locale == null && initialLocaleString.length() >= 2)
		{
			String twoLetterlanguage = initialLocaleString.substring(0, 2);
			if (SUPPORTED_LOCALES.contains(twoLetterlanguage))
			{
				locale = twoLetterlanguage;
			}
		}
		
		if (locale != null)
			_log.debug("Using supported locale: " + locale + ". (From initial locale string: " + initialLocaleString + ")");
		
		return locale;
	}

	protected String getLocaleFileURI(String requestURI, String requestServletPath, String locale) {
		// The path after the servlet path, for example "/x/app.js" with servlet path "/x" gives
		// "/app.js".
		int idx1 = requestURI.indexOf(requestServletPath) + requestServletPath.length();
		StringBuilder stringBuilder = new StringBuilder(requestURI);
		String baseString = stringBuilder.substring(idx1);
		String localeString = null;

		_log.debug("Getting locale path for " + baseString);
		// With "_LOCALE_" in the path it is replaced; otherwise the locale goes before the last
		// dot, so "/app.js" with "fr" becomes "/app_fr.js", or is appended when there is no dot.
		if (baseString.contains(LOCALE_PLACEHOLDER))
		{
			localeString = baseString.replace(LOCALE_PLACEHOLDER, locale);
		}
		else
		{
			// The last dot is searched for in the whole URI, so a dot found only before the
			// servlet-path end gives a negative-length substring and an exception.
			int fileExtensionIndex = stringBuilder.lastIndexOf(".");
			if (fileExtensionIndex > -1) {
				localeString = stringBuilder.substring(idx1, fileExtensionIndex) + "_" + locale + stringBuilder.substring(fileExtensionIndex);
			}
			else
			{
				localeString = baseString + "_" + locale;
			}
		}
		
		_log.debug("Resolved locale path: " + localeString);
		
		return localeString;
	}
	
	private static boolean isAllowedPath(String uri) throws IOException {
		String decoded;
		try {
			decoded = URLDecoder.decode(uri, "UTF-8");
		} catch (IllegalArgumentException e) {
			return false;
		}
		for (String segment : decoded.split("/")) {
			String name = segment.split(";", 2)[0];
			if (name.equals(".") || name.equals("..")
					|| name.equalsIgnoreCase("WEB-INF") || name.equalsIgnoreCase("META-INF")) {
				return false;
			}
		}
		return true;
	}

	private void forward(String aResponsePage, HttpServletRequest aRequest, HttpServletResponse aResponse) 
		throws ServletException, IOException {
		RequestDispatcher dispatcher = aRequest.getRequestDispatcher(aResponsePage);
		dispatcher.forward(aRequest, aResponse);
	}
}
