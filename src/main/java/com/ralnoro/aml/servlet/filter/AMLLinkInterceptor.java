/*
 * Before each handler runs, stores a REST base URL in ApplicationBaseUrl, chosen from the
 * application's registration and the request's host, and clears it once the request completes.
 * preHandle never stops a request.
 */
package com.ralnoro.aml.servlet.filter;

import com.ralnoro.commons.rest.links.ApplicationBaseUrl;
import com.ralnoro.svcs.config.client.ApplicationRegistration;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * This bean is used for configuring {@link ApplicationBaseUrl} for each request
 * and clearing it after the request has completed.
 *
 */
public class AMLLinkInterceptor extends HandlerInterceptorAdapter {
    ConfigurationServiceInterface configService;

    @Autowired
    public void setConfigurationService(ConfigurationServiceInterface configService) {
        this.configService = configService;
    }

    public static String getClosestUrlForRequest(HttpServletRequest request, ApplicationRegistration registration) {
        String host = request.getServerName();
        return (host.equalsIgnoreCase(registration.getExternalHost())) ? registration.getExternalUrl() : request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // getSession() creates a session when none exists. When the "application-name" init
        // parameter is absent, no URL is set for the request.
        String applicationName = request.getSession().getServletContext().getInitParameter("application-name");
        if (null != applicationName) {
            ApplicationRegistration registration = configService.getRegistration(applicationName);
            String url = getClosestUrlForRequest(request, registration) + "/rest";
            ApplicationBaseUrl.setUrl(url);
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        ApplicationBaseUrl.clear();
    }

}
