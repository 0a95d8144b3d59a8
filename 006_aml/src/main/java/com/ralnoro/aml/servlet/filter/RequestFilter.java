/*
 * Sets up the per-request context, may rewrite the Accept header from the URL's file extension or
 * a "format" parameter, and refuses requests for an application that the validation service
 * rejects. It also narrows the base filter's skip rule: a request the base class would skip is
 * still filtered when its URI matches one of the regular expressions in the
 * "ignored.types.allowed" init parameter. The context is created before the chain runs and is
 * cleared and discarded afterwards, even when the check fails or the chain throws.
 */
package com.ralnoro.aml.servlet.filter;

import com.ralnoro.aml.util.RequestContext;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;

import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UriUtils;
import org.springframework.web.util.UrlPathHelper;

public class RequestFilter extends OncePerRequestFilter
{
	private static final String FORMAT_PARAMETER = "format";

	/**
	 * Regular expressions from the init parameter; each one is matched against the whole request
	 * URI.
	 */
	TreeSet<String> ignoredTypesAllowed = new TreeSet<String>();
	/**
	 * File extensions, with their leading dot, taken from those expressions; they act as a quick
	 * pre-check before any regex is run.
	 */
	HashSet<String> ignoredTypesAllowedExtensions = new HashSet<String>();

	@Override
	public void init(FilterConfig config) throws ServletException
	{
		super.init(config);
		String types = config.getInitParameter("ignored.types.allowed");
		setIgnoredTypesAllowed(types);
	}

	private void setIgnoredTypesAllowed(String types)
	{
		if (null != types)
		{
			StringTokenizer token = new StringTokenizer(types.trim(),";");
			while (token.hasMoreTokens())
			{
				String ignoreRegEx = token.nextToken();
				ignoredTypesAllowed.add(ignoreRegEx);

				int extensionIndex = ignoreRegEx.lastIndexOf('.');
				// A dot as the last character gives no extension, so such a pattern is stored but
				// can never pass the extension pre-check.
				if (extensionIndex > -1 && extensionIndex < ignoreRegEx.length() - 1)
				{
					String extension = ignoreRegEx.substring(extensionIndex);
					ignoredTypesAllowedExtensions.add(extension);
				}
			}
		}
	}

	@Override
	protected boolean shouldNotFilter(ServletRequest request)
	{
		boolean shouldNotFilter = super.shouldNotFilter(request);
		// Only requests the base class would skip are reconsidered; requests it already filters
		// are left unchanged.
		if (shouldNotFilter)
		{
			String uri = ((HttpServletRequest) request).getRequestURI();
			int extensionIndex = uri.lastIndexOf('.');
			// A URI such as "/app/data/report.csv" gives ".csv". Only when that extension belongs
			// to a configured pattern are the patterns tried, and any full match turns filtering
			// back on.
			if (extensionIndex > -1 && extensionIndex < uri.length() -1)
			{
				String extension = uri.substring(extensionIndex);
				if (ignoredTypesAllowedExtensions.contains(extension))
				{
				    for (String s : ignoredTypesAllowed)
				    {
				        if (uri.matches(s))
				        {
				            shouldNotFilter = false;
				        }
				    }
				}
			}
		}

		return shouldNotFilter;
	}

	/*
	 * Request wrapper which reports the given media type as the only Accept header.
	 * It is used by the doFilterFileExtension method below.
	 */
	private static class ModifiedHttpServletRequest extends HttpServletRequestWrapper {
	    /**
	     * Holds the single replacement value, so getHeader and getHeaders both report exactly one
	     * Accept value whatever the client sent.
	     */
	    private Vector<String> acceptHeaders = new Vector<String>(1);

	    public ModifiedHttpServletRequest(HttpServletRequest request, String acceptHeader) {
	        super(request);
	        this.acceptHeaders.add(acceptHeader);
	    }

	    @Override
	    public String getHeader(String name) {
	        if (name.equalsIgnoreCase("accept")) {
	            return acceptHeaders.firstElement();
	        } else {
	           return super.getHeader(name);
	        }
	    }

	    @Override
	    public Enumeration<String> getHeaders(String name) {
	        if (name.equalsIgnoreCase("accept")) {
	            return acceptHeaders.elements();
	        } else {
	            return super.getHeaders(name);
	        }
	    }

	    @Override
	    public Enumeration<String> getHeaderNames() {
	        // The names are copied into a list so that "Accept" can be added when the original
	        // headers lack it, which keeps the list consistent with getHeader.
	        if (super.getHeaderNames() != null) {
	            List<String> names = Collections.list(super.getHeaderNames());
	            boolean contains = false;
	            for (String name : names) {
	                if (name.equalsIgnoreCase("accept")) {
	                    contains = true; //don't add it twice
	                }
	            }
	            if (!contains) {
	                names.add("Accept");
	            }
	            return Collections.enumeration(names);
	        } else {
	           return super.getHeaderNames();
	        }
	    }
	}

	/**
	 * Maps an extension to a media type. It stays empty until setMediaTypes supplies a map, and
	 * until then no request is rewritten.
	 */
	private HashMap<String, String> mediaTypes = new HashMap<String, String>();
	private UrlPathHelper urlPathHelper = new UrlPathHelper();
	private SystemValidationServiceInterface systemValidationService;


	@Override
	public void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
	{
        RequestContext requestContext = RequestContextHolder.createRequestContext();
        // The request is wrapped before it is stored in the context, so the context and the rest
        // of the chain see the same, possibly modified, request.
        request = doFilterFileExtension(request, response);
        requestContext.setServletRequest(request);
        requestContext.setServletResponse(response);
	    try {
            // check that the application is licensed
            String appName = FrameworkHelper.getApplicationKey((HttpServletRequest) request);
            // The application key taken from the request decides the check. A failure answers 403
            // and the chain is not run.
            boolean appValidated = systemValidationService.check(appName);
            if (!appValidated) {
                LogManager.getLogger(this.getClass()).error(MessageFormat.format("Application ''{0}'' is not licensed", appName));
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN, "Application not licensed");
                return;
            }
            // continue executing remaining filters
            chain.doFilter(request, response);
        } finally {
            // Runs on every path, including the 403 return and exceptions from the chain, so the
            // context created at the start does not outlive the request.
            requestContext.clear();
            RequestContextHolder.discardRequestContext();
        }
	}

	private ServletRequest doFilterFileExtension(ServletRequest request, ServletResponse response) throws IOException, ServletException {
		ServletRequest result = request;
    	HttpServletRequest req = (HttpServletRequest) result;
	    // The extension comes back without its dot, e.g. "/rest/items.json" gives "json". The
	    // "format" parameter, e.g. "?format=json", is used only when the path has no extension.
	    String extension = getExtensionFromRequest(req);
	    if (extension == null) {
	        // See if there's a matching "format" request parameter
	    	extension = result.getParameter(FORMAT_PARAMETER);
	    }
	    if (extension != null) {
	        // get the content type for the extension
	        String mediaType = mediaTypes.get(extension);
	        // An extension with no mapping, or one mapped to blank text, leaves the request
	        // unwrapped. With mediaTypes {"json" -> "application/json"}, the request above is seen
	        // downstream with Accept "application/json".
	        if (StringUtils.hasText(mediaType)) {
	            // set the accept header as the media type
	            result = new ModifiedHttpServletRequest(req, mediaType);
	        }
	    }
	    return result;
	}


	/**
	 * With required set to true, injection fails when no matching validation service bean exists.
	 */
	@Autowired(required= true)
	public void setSystemValidationService(SystemValidationServiceInterface systemValidationService)
	{
		this.systemValidationService = systemValidationService;
	}

	private String getExtensionFromRequest(HttpServletRequest request) {
		return UriUtils.extractFileExtension(urlPathHelper.getRequestUri(request));
	}

	public HashMap<String, String> getMediaTypes() {
		return mediaTypes;
	}

	public void setMediaTypes(HashMap<String, String> mediaTypes) {
		this.mediaTypes = mediaTypes;
	}
}
