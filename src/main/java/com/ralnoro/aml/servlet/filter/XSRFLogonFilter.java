/*
 * Issues a per-session anti-forgery token: the filter makes sure the session holds a random token,
 * sends it to the client as a cookie, records the client IP, then passes the request on. A token
 * is created only when a session already exists, and only on GET requests or when a "ticket"
 * parameter is present. It is written under the session mutex so that concurrent requests share
 * one value.
 */
package com.ralnoro.aml.servlet.filter;

import com.ralnoro.aml.util.Audit;
import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.web.util.WebUtils;

public class XSRFLogonFilter extends OncePerRequestFilter {
	private static final Logger LOGGER = Logger.getLogger(XSRFLogonFilter.class);
	static final String COOKIE_NAME = "XSRF-TOKEN";

	private String xsrfCokiePath = "/SASComplianceSolutionsMid";

	protected void setXSRFCookie(HttpServletRequest request, HttpServletResponse response, boolean generateNew) {
		// The Secure flag follows the request scheme, so requests over plain http get a cookie
		// without it.
		Boolean useSecureCookie = "https".equalsIgnoreCase(request.getScheme());

		// A max age of -1 makes this a browser-session cookie, which is dropped when the browser
		// closes.
		int expiryTime = -1;
		boolean isGETRequest = "GET".equalsIgnoreCase(request.getMethod());
		HttpSession userSession = request.getSession(false);
		if (userSession == null) {
			// If session is created later the existing cookie will not be set.
			LOGGER.debug(COOKIE_NAME + ": user session is not created yet.");
			return;
		}
		String sessionToken = (String) userSession.getAttribute(COOKIE_NAME);

		if ((generateNew || isGETRequest) && sessionToken == null) {
			// A random UUID with its hyphens removed gives a 32-character hex token.
			String newCookieValue = UUID.randomUUID().toString().replace("-", "");
			Object mutex = WebUtils.getSessionMutex(userSession);
			synchronized (mutex) {
				sessionToken = (String) userSession.getAttribute(COOKIE_NAME);
				if (sessionToken == null) {
					LOGGER.debug(COOKIE_NAME + ": session token is null, setting new value");
				} else {
					LOGGER.error("ERROR:" + COOKIE_NAME + ": session token is NOT NULL, setting new value");
				}

				userSession.setAttribute(COOKIE_NAME, newCookieValue);
				sessionToken = newCookieValue;
			}
		}
		// The cookie is re-sent on every GET or ticket request, even when the token already
		// existed; other requests without a ticket get no cookie.
		if (sessionToken != null && (generateNew || isGETRequest)) {
			Cookie cookie = new Cookie(COOKIE_NAME, sessionToken);
			cookie.setSecure(useSecureCookie);
			cookie.setMaxAge(expiryTime);
			cookie.setPath(getXsrfCokiePath());
			response.addCookie(cookie);
		}
	}

	@Override
	protected void onDoFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws ServletException, IOException {
		HttpServletRequest httpServletRequest = (HttpServletRequest) req;

		// Check if it is initial sign on
		String ticket = httpServletRequest.getParameter("ticket");

		// Any non-null ticket, even an empty one, forces token setup whatever the HTTP method.
		setXSRFCookie(httpServletRequest, (HttpServletResponse) resp, ticket != null);
		Audit.saveClientIPAddress(httpServletRequest);
		
		chain.doFilter(req, resp);
	}

	public String getXsrfCokiePath() {
		return xsrfCokiePath;
	}

	public void setXsrfCokiePath(String xsrfCokiePath) {
		this.xsrfCokiePath = xsrfCokiePath;
	}

}
