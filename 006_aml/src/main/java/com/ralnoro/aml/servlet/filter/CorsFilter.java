/*
 * Adds CORS headers to every response that passes through this filter, answers preflight OPTIONS
 * requests itself, and hands all other requests on to the filter chain. The allowed origin and the
 * credentials flag are read from the aml properties on first use, cached in two fields and reused
 * for later requests. When a property is blank, absent or cannot be read, the defaults "*" and
 * "true" are kept.
 */
package com.ralnoro.aml.servlet.filter;

import com.ralnoro.aml.service.ServiceProperties;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.filter.OncePerRequestFilter;

public class CorsFilter extends OncePerRequestFilter {

    private final Logger _log = LogManager.getLogger(CorsFilter.class);

    /**
     * Cached origin value; it stays null until the first request resolves it.
     */
    private String defaultOrigin;
    /**
     * Cached credentials value, resolved lazily in the same way as the origin.
     */
    private String defaultCredential;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        String defaultAccessControlAllowOrigin = getDefaultOrigin();

        // Origin and credentials come from the aml properties, defaulting to * and true
        response.addHeader("Access-Control-Allow-Origin", defaultAccessControlAllowOrigin);
        response.addHeader("Access-Control-Allow-Credentials", getDefaultAllowCredentials());

        _log.debug("Setting Access-Control-Allow-Origin to " + defaultAccessControlAllowOrigin);
        _log.debug("Setting Access-Control-Allow-Credentials to " + getDefaultAllowCredentials());
        // Check for verb OPTIONS (Preflight)
        if (request.getHeader("Access-Control-Request-Method") != null && "OPTIONS".equals(request.getMethod())) {
            // A preflight is recognised only when the method is OPTIONS and an
            // Access-Control-Request-Method header is present. Its response ends here without
            // reaching the chain, so no servlet handles it.
            response.addHeader("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
            response.addHeader("Access-Control-Allow-Headers", "Content-Type, Accept, Authorization, enctype, apiVersion");
            response.addHeader("Access-Control-Max-Age", "1800");//30 min
        } else {
            // A plain OPTIONS request without the request-method header, and every other method,
            // continues down the chain with the CORS headers already added.
            filterChain.doFilter(request, response);
        }
    }

    private String getDefaultOrigin()
    {
        if (defaultOrigin == null)
        {
            // The default is assigned before the lookup, so an exception leaves "*" cached and the
            // properties are not read again on later requests.
            defaultOrigin = "*";
            try
            {
                ServiceProperties props = new ServiceProperties();
                Properties amlProperties = props.getAmlProperties();
                if (amlProperties != null)
                {
                    String originProperty = amlProperties.getProperty("aml.access.control.allow.origin");
                    // A blank value such as "  " keeps the default rather than sending an empty
                    // header.
                    if (StringUtils.isNotBlank(originProperty))
                    {
                        defaultOrigin = originProperty;
                        _log.debug("Using aml.access.control.allow.origin value " + defaultOrigin);
                    }
                }
            }
            catch (Exception e)
            {
                _log.error("Error fetching aml.access.control.allow.origin property from aml properties file.");
            }
        }
        return defaultOrigin;
    }

    private String getDefaultAllowCredentials()
    {
        if (defaultCredential == null)
        {
            // As with the origin, "true" is cached first, so a failed read is not retried.
            defaultCredential = "true";
            try
            {
                ServiceProperties props = new ServiceProperties();
                Properties amlProperties = props.getAmlProperties();
                if (amlProperties != null)
                {
                    // Only a non-blank value replaces the default, and it is sent as given without
                    // being checked to be "true" or "false".
                    String originProperty = amlProperties.getProperty("aml.access.control.allow.credentials");
                    if (StringUtils.isNotBlank(originProperty))
                    {
                        defaultCredential = originProperty;
                        _log.debug("Using aml.access.control.allow.credentials value " + defaultCredential);
                    }
                }
            }
            catch (Exception e)
            {
                _log.error("Error fetching aml.access.control.allow.credentials property from aml properties file.");
            }
        }
        return defaultCredential;
    }
}
