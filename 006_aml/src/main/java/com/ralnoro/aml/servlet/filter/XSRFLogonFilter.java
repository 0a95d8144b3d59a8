package com.ralnoro.aml.servlet.filter;

import com.ralnoro.aml.util.Audit;
import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.util.WebUtils;

/**
 *
 * This filter generates (once per session) a unique token that is stored in a session variable (under the same name) and cookie named XSRF-TOKEN.
 *
 * The client side scripts can only read the cookie value. During each request that
 * modifies the resource (POST/PUT), the client will transmit the token stored in the cookie and a second token having the same content that will be transmitted using
 * an additional HTTP header (X-XSRF-TOKEN). Server side (See XSRFFilter class) will verify if the session token and the header match.
 *
 */
public class XSRFLogonFilter extends OncePerRequestFilter
{
	private static final Logger logger = LogManager.getLogger(XSRFLogonFilter.class);
	static final String COOKIE_NAME = "XSRF-TOKEN";

	// the path of the XSRF cookie
	private String xsrfCokiePath = "/SASComplianceSolutionsMid";

	/**
	 * Does nothing without an existing session, because this filter never creates one. A token is
	 * created only when the session has none and the call is a GET or a ticket logon.
	 */
	protected void setXSRFCookie(HttpServletRequest request, HttpServletResponse response, boolean generateNew)
	{
		Boolean useSecureCookie = "https".equalsIgnoreCase(request.getScheme());
		int expiryTime = -1;
		boolean isGETRequest =  "GET".equalsIgnoreCase(request.getMethod());

		//add cookie to response
		HttpSession userSession = request.getSession(false);
		if (userSession == null)
		{
			logger.debug(COOKIE_NAME + ": user session is not created yet.");
		}
		else
		{
			String sessionToken = (String) userSession.getAttribute(COOKIE_NAME);

			// Only create the token on ticket calls for autologon(SSO) or on GET requests
			if ((generateNew || isGETRequest) && sessionToken == null)
			{
				// 32 hex characters from a random UUID with the dashes removed.
				String newCookieValue = UUID.randomUUID().toString().replace("-", "");

				// Do double check to see if token is still not created
				Object mutex = WebUtils.getSessionMutex(userSession);

				// Requests on the same session synchronize on the session mutex, or on the session
				// when no mutex attribute is set. A token stored in between is replaced, and an
				// error is logged.
				synchronized (mutex)
				{

					sessionToken = (String) userSession.getAttribute(COOKIE_NAME);
					if (sessionToken == null)
					{
						logger.debug(COOKIE_NAME + ": session token is null, set new value");
					}
					else
					{
						logger.error("ERROR:" + COOKIE_NAME + ": session token is NOT NULL, set new value");
					}

					userSession.setAttribute(COOKIE_NAME, newCookieValue);
					sessionToken = newCookieValue;
				}
			}

			// It can be null when POST/PUT - (not a GET or Ticket) - this will be null since the sessionToken should be present already in the session

			// do not touch the cookie on POST/PUT requests
			if (sessionToken !=null && (generateNew || isGETRequest))
			{
				// The cookie is not HttpOnly, so client scripts can read it. It is Secure only
				// over https, and a max age of -1 makes it a browser-session cookie.
				Cookie cookie = new Cookie(COOKIE_NAME, sessionToken);
				cookie.setSecure(useSecureCookie);
				cookie.setMaxAge(expiryTime);
				cookie.setPath(getXsrfCokiePath());
				response.addCookie(cookie);
			}
		}
	}

	@Override
	/**
	 * Sends the session XSRF value as a cookie and saves the client IP address,
	 * then passes the request and the response on to the filter chain.
	 *
	 * @param req - the request
	 * @param resp - the response
	 * @param chain - the filter chain
	 */
	protected void onDoFilter(final ServletRequest req, final ServletResponse resp, final FilterChain chain)
			throws ServletException, IOException
	{
		// Any "ticket" parameter, even an empty one, counts as an autologon and allows token
		// creation on non-GET requests.
		HttpServletRequest httpServletRequest = (HttpServletRequest) req;
		String ticket = httpServletRequest.getParameter("ticket");

		// check if request is an autologin by checking for ticket=
		setXSRFCookie(httpServletRequest, (HttpServletResponse) resp, (ticket != null));
		// The client IP is saved for every request before the chain runs.
		Audit.saveClientIPAddress(httpServletRequest);

		chain.doFilter(req, resp);
	}

	public String getXsrfCokiePath()
	{
		return xsrfCokiePath;
	}

	/**
	 * Browsers only send the cookie back for requests under this path.
	 */
	public void setXsrfCokiePath(String xsrfCokiePath)
	{
		this.xsrfCokiePath = xsrfCokiePath;
	}
}
