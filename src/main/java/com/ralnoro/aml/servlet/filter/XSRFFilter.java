package com.ralnoro.aml.servlet.filter;

import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * For PUT and POST the token stored in the session must equal the X-XSRF-TOKEN header, or the
 * request gets 403. Other methods are passed on unchecked.
 */
public class XSRFFilter extends OncePerRequestFilter
{
	private static final Logger logger = LogManager.getLogger(XSRFFilter.class);
	static final String HEADER_NAME = "XSRF-TOKEN";
	boolean filterEnabled = true;


    @Override
    public void init(FilterConfig config) throws ServletException
    {
        super.init(config);
        String enabled = config.getInitParameter("xsrf-enabled");

        // Only the exact lowercase value "false" turns the check off. A missing parameter, "FALSE"
        // or any other value leaves it on.
        if ("false".equals(enabled))
        {
            filterEnabled = false;
        }

    }
	/**
	 * For POST/PUT requests this method will ensure that 2 tokens are present and match each other, otherwise it will return 403.
	 * Session XSRF token must match the value specified by the 'X-XSRF-TOKEN' header.
	 * Other requests will not be verified.
	 *
	 * Note there is a second part to this - the XSRFLogonFilter generates a XSRF token in the session and
	 * puts the very same value to the COOKIE.
	 */
	@Override
	protected void onDoFilter(final ServletRequest req, final ServletResponse resp, final FilterChain chain)
			throws ServletException, IOException
	{

        if (filterEnabled) // disabled by setting the 'xsrf-enabled' init parameter to false
        {
            HttpServletRequest httpServletRequest = (HttpServletRequest) req;

            String method = httpServletRequest.getMethod();

            if ("PUT".equalsIgnoreCase(method) || "POST".equalsIgnoreCase(method))
            {
                // getSession() creates a session when none exists, so a request without a session
                // still reaches the compare with a null token and is rejected.
                String xsrfSessionToken = (String) httpServletRequest.getSession().getAttribute(XSRFLogonFilter.COOKIE_NAME);
                String xsrfTokenHeader = httpServletRequest.getHeader("X-XSRF-TOKEN");

                if ((xsrfSessionToken == null) || (xsrfTokenHeader == null) || (!xsrfSessionToken.equals(xsrfTokenHeader)))
                {
                    // Only whether each token is present is logged, never the token values.
                    logger.error(XSRFLogonFilter.COOKIE_NAME + ": tokens do not match, header present=" + (xsrfTokenHeader != null) + " session token present=" + (xsrfSessionToken != null));
                    HttpServletResponse response = (HttpServletResponse) resp;
                    response.sendError(HttpServletResponse.SC_FORBIDDEN);
                    // Returning without calling the chain keeps the rejected request away from
                    // every later filter and the servlet.
                    return;
                }
                // we pass the request to the chain.
            }

            chain.doFilter(req, resp);
        }
        else
        {
            chain.doFilter(req, resp);
        }


	}
}
