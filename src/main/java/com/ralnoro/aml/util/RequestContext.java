/*
 * Holds the servlet request, response and user context for one request, and reads the user context
 * from the session attribute "sasUserContext_s", falling back to the copy cached when the request
 * was set. setServletRequest must run before getSession or getUserContext, because both read the
 * stored request.
 */
package com.ralnoro.aml.util;

import com.ralnoro.services.user.UserContextInterface;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * in-memory storage of the current request, response and user context
 */
public class RequestContext {
        
        private final  Logger logger = Logger.getLogger( this.getClass() );
        
        private Logger getLogger() { return logger; }
        
        private ServletRequest servletRequest;
        private ServletResponse servletResponse;
    private UserContextInterface userContext;
        
        /**
         * Clears Request and Response objects after request is complete
         */
        public void clear() {
                // The cached user context is dropped as well, so it cannot carry over.
                servletRequest = null;
                servletResponse = null;
                userContext = null;
        }
        
        public ServletRequest getServletRequest() {
                return servletRequest;
        }
        public void setServletRequest(ServletRequest servletRequest) {
                this.servletRequest = servletRequest;
        // The request must be assigned first because getUserContext reads the session through it;
        // if the session has no context, the earlier cached value stays.
        this.userContext = getUserContext();
        }
        public ServletResponse getServletResponse() {
                return servletResponse;
        }
        public void setServletResponse(ServletResponse servletResponse) {
                this.servletResponse = servletResponse;
        }

    public HttpSession getSession() {
                // A request that is not an HttpServletRequest throws ClassCastException here, and
                // getSession() creates a session if none exists yet.
                return ((HttpServletRequest)servletRequest).getSession();
        }
        
    public UserContextInterface getUserContext() {    
        UserContextInterface ctxt = (UserContextInterface)
                getSession().getAttribute("sasUserContext_s");
        if (ctxt != null)
            return ctxt;
        // This returns null when neither the session nor an earlier setServletRequest supplied a
        // context.
        getLogger().error("Session user context not found; using cached copy");
        return this.userContext;
    }
}
