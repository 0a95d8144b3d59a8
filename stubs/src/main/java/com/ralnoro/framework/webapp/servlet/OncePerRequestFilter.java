/* Stand-in for the platform framework's once-per-request servlet filter base (not served by any registry). */
package com.ralnoro.framework.webapp.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * A filter that runs its {@link #onDoFilter} only once for a request, even when the request is
 * forwarded or included through the filter again; the later passes go straight down the chain.
 */
public abstract class OncePerRequestFilter implements Filter {

    private FilterConfig filterConfig;

    public void init(FilterConfig config) throws ServletException {
        this.filterConfig = config;
    }

    public void destroy() {
    }

    protected String getAlreadyFilteredAttributeName() {
        String name = (filterConfig != null) ? filterConfig.getFilterName() : null;
        return (name != null ? name : getClass().getName()) + ".FILTERED";
    }

    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        String attribute = getAlreadyFilteredAttributeName();
        if (request.getAttribute(attribute) != null) {
            chain.doFilter(request, response);
            return;
        }
        request.setAttribute(attribute, Boolean.TRUE);
        try {
            onDoFilter(request, response, chain);
        } finally {
            request.removeAttribute(attribute);
        }
    }

    protected abstract void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws ServletException, IOException;
}
