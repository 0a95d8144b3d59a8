package com.ralnoro.aml.util;

import com.ralnoro.services.user.UserContextInterface;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Request context structure.
 *
 */
public class RequestContext {
	private final Logger logger = LogManager.getLogger(getClass());
	private ServletRequest servletRequest;
	private ServletResponse servletResponse;
	private UserContextInterface userContext;	

	private Logger getLogger() {
		return logger;
	}
	
	/**
	 * The cached user context is dropped as well, so it cannot carry over to a later request.
	 */
	public void clear() {
		servletRequest = null;
		servletResponse = null;
		userContext = null;
	}

	public ServletRequest getServletRequest() {
		return servletRequest;
	}

	public void setServletRequest(ServletRequest servletRequest) {
		this.servletRequest = servletRequest;
		// Must run after the request is assigned, because getUserContext reads the session from
		// it. It caches the session's context as a fallback, but when none is found it keeps the
		// previous cached value.
		userContext = getUserContext();
	}

	public ServletResponse getServletResponse() {
		return servletResponse;
	}

	public void setServletResponse(ServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}

	public HttpSession getSession() {
		// Assumes an HTTP request; getSession() with no argument creates a session if none exists.
		return ((HttpServletRequest) servletRequest).getSession();
	}

	public UserContextInterface getUserContext() {
		// Try to resolve the context from the session, but
		// fall back to a cached copy if needed, and log an error if we do.
		UserContextInterface ctxt = (UserContextInterface) getSession().getAttribute("sasUserContext_s");
		if (ctxt != null) {
			return ctxt;
		} else {
			getLogger().error("Session user context not found; using cached copy");
			return userContext;
		}
	}
}
