package com.ralnoro.aml.servlet.filter;

import com.ralnoro.aml.util.RequestContext;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UrlPathHelper;
import org.springframework.web.util.WebUtils;

/**
 * This filter is configured to perform 2 tasks:
 * 
 * <ul>
 * <li>It creates and clears a RequestContext around each AML request.
 * <li>It searches for a <code>format</code> request parameter and sets
 * the matching media type as the Accept header of the request. Presence of
 * <code>format</code> parameter overrides an existing Accept header. The file
 * extension on the URL is used first if it exists.
 * </ul>
 *
 */
public class RequestFilter extends OncePerRequestFilter {

    private static final String FORMAT_PARAMETER = "format";

    private SystemValidationServiceInterface systemValidationService;

    /**
     * This class is used to mask the accept header with the value matching the
     * <code>format</code> query parameter value or the file extension.
     */
    private static class ModifiedHttpServletRequest extends HttpServletRequestWrapper{

        /**
         * Holds exactly one element, the substituted media type, which replaces every Accept value
         * the client sent.
         */
        private Vector<String> acceptHeaders = new Vector<String>(1);

        public ModifiedHttpServletRequest(HttpServletRequest request, String acceptHeader) {
            super(request);
            acceptHeaders.add(acceptHeader);
        }

        @Override
        public String getHeader(String name) {
            if (name.equalsIgnoreCase("accept")) {
                // Accept is matched case-insensitively, as header names are; all other headers
                // pass through unchanged.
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
            // Accept is added to the name list when the client sent none, so code that enumerates
            // header names still finds the replaced value.
            if (super.getHeaderNames() != null){
                List<String> names = Collections.list(super.getHeaderNames());
                boolean contains = false;
                for (String name : names){
                    if (name.equalsIgnoreCase("accept")){
                        contains = true;
                    }
                }
                if (!contains){
                    names.add("Accept");
                }
                return Collections.enumeration(names);
            } else {
                // A null name list is passed through unchanged.
                return super.getHeaderNames();
            }
        }
    }

    private HashMap<String, String> mediaTypes = new HashMap<String, String>();

    private UrlPathHelper urlPathHelper = new UrlPathHelper();

    @Override
    public void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException {
        // Create a RequestContext and populate with request and response
        RequestContext requestContext = RequestContextHolder.createRequestContext();
        requestContext.setServletRequest(request);
        requestContext.setServletResponse(response);

        try{
            String appName = FrameworkHelper.getApplicationKey((HttpServletRequest) request);
            // Requests for an application that fails the license check never reach the rest of the
            // chain.
            boolean appValidated = systemValidationService.check(appName);
            // check if the license is valid and if not show an error page
            if (appValidated == false) {
                Logger.getLogger(this.getClass()).error(MessageFormat.format("Application ''{0}'' is not licensed", appName));

                // Check if the request URL contains '/controller/' or '/rest/'
                if (!((HttpServletRequest) request).getRequestURI().contains("/controller/") && !((HttpServletRequest) request).getRequestURI().contains("/rest/")) {
                    // Create the message
                    ActionMessages msgs = new ActionMessages();
                    msgs.add("information", new ActionMessage("message.unlicensedApplication.txt"));
                    // Set the message list into the request
                    request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY, msgs);
                    request.getRequestDispatcher("/serverMessage.jsp").forward(request, response);
                }
                else {
                    // Shortcut on the chain by setting response status code and sending error.
                    ((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN,
                            "Application not licensed");
                }
                // The finally block still clears the context after this early return.
                return;
            }
            doFilterFileExtension(request, response, chain);
        }
        finally {
            // Close and release the request context.
            requestContext.clear();
            // The context must be discarded on every path, including errors, so it does not leak
            // into the next request handled by the same thread.
            RequestContextHolder.discardRequestContext();
        }
    }

    /**
     * This method plays with the accept header honoring or overriding
     * it according to the <code>format</code> parameter or file extension
     * found on the URL.
     * 
     * @param request The servlet request
     * @param response The servlet response
     * @param chain The chain of filters to give control to.
     * @throws ServletException Raised from servlet container
     * @throws IOException Raised from servlet container
     */
    private void doFilterFileExtension(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException {
        ServletRequest currentRequest = request;
        HttpServletRequest httpServletRequest = (HttpServletRequest) currentRequest;

        // filename extension always wins
        String fileExtension = getExtensionFromRequest(httpServletRequest);
        // The format parameter is consulted only when the URL has no extension, so an extension
        // wins over format.
        if (fileExtension == null) {
            // no file extension was found, check for the format parameter
            fileExtension = currentRequest.getParameter(FORMAT_PARAMETER);
        }
        if (fileExtension != null) {
            String mediaType = mediaTypes.get(fileExtension);
            // An extension or format missing from the map, or mapped to blank text, leaves the
            // original Accept header untouched.
            if (StringUtils.hasText(mediaType)) {
                currentRequest = new ModifiedHttpServletRequest(httpServletRequest, mediaType);
            }
        }
        chain.doFilter(currentRequest, response);
    }

    @Autowired(required = true)
    public void setSystemValidationService(SystemValidationServiceInterface systemValidationService) {
        this.systemValidationService = systemValidationService;
    }

    /**
     * Retrieves the uri from the request and extracts the file extension.  If
     * the file extension is not present returns null
     * 
     * @param request The servlet request.
     * @return A string containing the extension (without the dot) or null if none.
     */
    private String getExtensionFromRequest(HttpServletRequest request) {
        // Takes the last path segment of the URI and returns the text after its last dot, or null
        // when there is no dot.
        return StringUtils.getFilenameExtension(WebUtils.extractFullFilenameFromUrlPath(urlPathHelper.getRequestUri(request)));
    }

    /**
     * @return map of file extensions to media types
     */
    public HashMap<String, String> getMediaTypes() {
        return mediaTypes;
    }

    /**
     * @param mediaTypes (see getter for description)
     */
    public void setMediaTypes(HashMap<String, String> mediaTypes) {
        this.mediaTypes = mediaTypes;
    }
}
