/*
 * Drives the servlet filters directly with Spring mock requests, responses and chains, not through
 * MockMvc. It then asserts on the status, headers, cookies, session and whether the chain was
 * reached. A MockFilterChain records the request only when a filter passes it on, so a null chain
 * request means the filter stopped it. Every request is built by one helper against the shared
 * servlet context, so a filter that looks up beans resolves them from that context. The last test
 * takes the handler chain from the REST servlet's handler mapping and calls the link interceptor's
 * callbacks by hand, in the order a request would.
 */
package com.ralnoro.aml.servlet.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.commons.rest.links.ApplicationBaseUrl;

import javax.servlet.Filter;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.filter.DelegatingFilterProxy;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * The filters of web.xml in front of the REST API, the table resources and the screens: the licence
 * check of the request filter (bean "requestFilter" behind a DelegatingFilterProxy), the XSRF token
 * pair (XSRFLogonFilter gives it, XSRFFilter asks for it), the CORS pre-flight answer; and the link
 * interceptor of the REST servlet's handler mapping.
 */
public class FiltersTest extends RestTestSupport {

    /**
     * The test context's servlet context. The links test casts it to MockServletContext, so it has
     * to be that mock.
     */
    @Autowired
    private ServletContext servletContext;

    private MockHttpServletRequest request(String method, String path) {
        // The URI carries the context path in front of the given path, and the context path is set
        // to match. A filter that strips the context path therefore gets back exactly the path
        // passed in.
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, method, "/aml" + path);
        request.setContextPath("/aml");
        return request;
    }

    private Filter requestFilter() throws Exception {
        DelegatingFilterProxy proxy = new DelegatingFilterProxy();
        // The filter name doubles as the bean name the proxy looks up in the web application
        // context held by the servlet context. A new proxy is made on each call.
        proxy.init(new MockFilterConfig(servletContext, "requestFilter"));
        return proxy;
    }

    private Filter xsrfFilter(String enabled) throws Exception {
        MockFilterConfig config = new MockFilterConfig(servletContext, "xsrfFilter");
        // The string is passed through unchanged as the xsrf-enabled init parameter. The tests use
        // "true" and "false".
        config.addInitParameter("xsrf-enabled", enabled);
        XSRFFilter filter = new XSRFFilter();
        filter.init(config);
        return filter;
    }

    // --- licence check: nothing is licensed here

    @Test
    public void unlicensedApplicationRefusesTheRestApiAndTheTableResources() throws Exception {
        // The REST API and a table resource get the same refusal, unlike the screens, which are
        // forwarded.
        for (String path : new String[] {"/rest/status", "/controller/alertTable"}) {
            MockHttpServletResponse response = new MockHttpServletResponse();
            MockFilterChain chain = new MockFilterChain();
            requestFilter().doFilter(request("GET", path), response, chain);
            assertEquals(path, 403, response.getStatus());
            // A null chain request shows the refused request never reached the servlet behind the
            // filter.
            assertNull(path + " went on", chain.getRequest());
        }
        // Checked once after the loop: the refusal path must not leave a request context on the
        // thread.
        assertNull("request context left on the thread", RequestContextHolder.getRequestContext());
    }

    @Test
    public void unlicensedApplicationShowsTheScreensTheServerMessage() throws Exception {
        MockHttpServletRequest request = request("GET", "/AlertListUser.do");
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        requestFilter().doFilter(request, response, chain);
        // A screen gets a forward to the message page instead of a 403 status.
        assertEquals("/serverMessage.jsp", response.getForwardedUrl());
        assertNull(chain.getRequest());
        ActionMessages messages = (ActionMessages) request.getAttribute(Globals.MESSAGE_KEY);
        // get returns an iterator over that property's messages, and next takes the first one. A
        // missing information message therefore fails here instead of at the key check.
        ActionMessage message = (ActionMessage) messages.get("information").next();
        assertEquals("message.unlicensedApplication.txt", message.getKey());
    }

    // --- XSRF

    @Test
    public void tokenGivenOnAGetIsAskedForOnThePost() throws Exception {
        MockHttpSession session = new MockHttpSession(servletContext);
        MockHttpServletRequest get = request("GET", "/rest/alerts");
        get.setSession(session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        new XSRFLogonFilter().doFilter(get, response, new MockFilterChain());
        // The logon filter stores the token in two places: the session attribute and a cookie of
        // the same name. The two must hold the same value.
        String token = (String) session.getAttribute("XSRF-TOKEN");
        assertNotNull(token);
        Cookie cookie = response.getCookie("XSRF-TOKEN");
        assertEquals(token, cookie.getValue());

        // a later GET keeps the token
        MockHttpServletRequest again = request("GET", "/rest/alerts");
        again.setSession(session);
        new XSRFLogonFilter().doFilter(again, new MockHttpServletResponse(), new MockFilterChain());
        // The token is made once per session. A second GET must not replace it, or the cookie the
        // client already holds would stop matching.
        assertEquals(token, session.getAttribute("XSRF-TOKEN"));

        MockHttpServletRequest post = request("POST", "/rest/alerts/1/triageRequests/checkout");
        post.setSession(session);
        // The client sends the token back in the X-XSRF-TOKEN header, which the filter compares
        // with the session copy.
        post.addHeader("X-XSRF-TOKEN", token);
        MockFilterChain chain = new MockFilterChain();
        MockHttpServletResponse postResponse = new MockHttpServletResponse();
        xsrfFilter("true").doFilter(post, postResponse, chain);
        // 200 is the mock response's default status, so this only shows that the filter set no
        // error.
        assertEquals(200, postResponse.getStatus());
        assertNotNull("passed on", chain.getRequest());
    }

    @Test
    public void noTokenWithoutASessionNorOnAPostBeforeTheSignOn() throws Exception {
        MockHttpServletRequest get = request("GET", "/rest/alerts");
        MockHttpServletResponse response = new MockHttpServletResponse();
        new XSRFLogonFilter().doFilter(get, response, new MockFilterChain());
        // With no session, the filter must not create one just to hold a token.
        assertNull(get.getSession(false));
        assertNull(response.getCookie("XSRF-TOKEN"));

        MockHttpSession session = new MockHttpSession(servletContext);
        MockHttpServletRequest post = request("POST", "/rest/alerts");
        post.setSession(session);
        MockHttpServletResponse postResponse = new MockHttpServletResponse();
        new XSRFLogonFilter().doFilter(post, postResponse, new MockFilterChain());
        // A POST without the sign-on ticket parameter gets no token, even with a session.
        assertNull(session.getAttribute("XSRF-TOKEN"));
        assertNull(postResponse.getCookie("XSRF-TOKEN"));

        // the sign-on's ticket makes one on any method
        MockHttpServletRequest signOn = request("POST", "/rest/alerts");
        signOn.setSession(session);
        // Only the presence of a ticket parameter is exercised. Any value serves in this test.
        signOn.addParameter("ticket", "ST-1");
        MockHttpServletResponse signOnResponse = new MockHttpServletResponse();
        new XSRFLogonFilter().doFilter(signOn, signOnResponse, new MockFilterChain());
        assertNotNull(session.getAttribute("XSRF-TOKEN"));
        assertEquals(session.getAttribute("XSRF-TOKEN"), signOnResponse.getCookie("XSRF-TOKEN").getValue());
    }

    @Test
    public void postOrPutWithoutTheMatchingHeaderIsRefused() throws Exception {
        MockHttpSession session = new MockHttpSession(servletContext);
        session.setAttribute("XSRF-TOKEN", "abc");
        // Three cases: no header, a different token, and the right token with a trailing space.
        // The last one shows the comparison is exact, with no trimming.
        String[][] cases = {{"POST", null}, {"PUT", "other"}, {"POST", "abc "}};
        for (String[] c : cases) {
            MockHttpServletRequest request = request(c[0], "/rest/alerts");
            request.setSession(session);
            if (c[1] != null)
                request.addHeader("X-XSRF-TOKEN", c[1]);
            MockHttpServletResponse response = new MockHttpServletResponse();
            MockFilterChain chain = new MockFilterChain();
            xsrfFilter("true").doFilter(request, response, chain);
            assertEquals(c[0] + " " + c[1], 403, response.getStatus());
            assertNull(chain.getRequest());
        }
        // other methods, and a filter switched off, ask for nothing
        MockFilterChain chain = new MockFilterChain();
        MockHttpServletRequest delete = request("DELETE", "/rest/alerts/1");
        delete.setSession(session);
        // DELETE passes with no header even with the filter enabled. Only the POST and PUT above
        // are refused.
        xsrfFilter("true").doFilter(delete, new MockHttpServletResponse(), chain);
        assertNotNull(chain.getRequest());
        MockFilterChain offChain = new MockFilterChain();
        MockHttpServletRequest post = request("POST", "/rest/alerts");
        post.setSession(session);
        // With xsrf-enabled set to false, a POST with no header passes on.
        xsrfFilter("false").doFilter(post, new MockHttpServletResponse(), offChain);
        assertNotNull(offChain.getRequest());
    }

    // --- CORS

    @Test
    public void preflightIsAnsweredByTheFilter() throws Exception {
        MockHttpServletRequest preflight = request("OPTIONS", "/rest/alerts");
        // Origin plus Access-Control-Request-Method on an OPTIONS request make this a CORS
        // pre-flight, which the filter answers itself without calling the chain.
        preflight.addHeader("Origin", "http://elsewhere");
        preflight.addHeader("Access-Control-Request-Method", "PUT");
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        new CorsFilter().doFilter(preflight, response, chain);
        assertNull(chain.getRequest());
        assertEquals("*", response.getHeader("Access-Control-Allow-Origin"));
        assertTrue(response.getHeader("Access-Control-Allow-Methods").contains("PUT"));
        // The max age is in seconds. It lets a browser reuse the pre-flight answer for half an
        // hour.
        assertEquals("1800", response.getHeader("Access-Control-Max-Age"));

        MockHttpServletResponse getResponse = new MockHttpServletResponse();
        MockFilterChain getChain = new MockFilterChain();
        // An ordinary GET passes on and still gets the allow-origin header. The method list is
        // written only for pre-flights.
        new CorsFilter().doFilter(request("GET", "/rest/alerts"), getResponse, getChain);
        assertNotNull(getChain.getRequest());
        assertEquals("*", getResponse.getHeader("Access-Control-Allow-Origin"));
        assertNull(getResponse.getHeader("Access-Control-Allow-Methods"));
    }

    // --- links

    @Test
    public void restRequestsKnowTheApplicationsBaseUrlWhileTheyRun() throws Exception {
        ((MockServletContext) servletContext).addInitParameter("application-name", "aml");
        // The application-name init parameter added just above is set on the shared mock context
        // before the request is built.
        MockHttpServletRequest request = request("GET", "/rest/status");
        // The mock request does not split its URI, so servlet path and path info are set by hand
        // for the mapping to find the status handler under the REST servlet.
        request.setServletPath("/rest");
        request.setPathInfo("/status");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The mapping returns the handler together with its interceptors. The loop keeps the last
        // link interceptor it finds.
        HandlerExecutionChain chain = context.getBean(RequestMappingHandlerMapping.class).getHandler(request);
        HandlerInterceptor link = null;
        for (HandlerInterceptor interceptor : chain.getInterceptors())
            if (interceptor instanceof AMLLinkInterceptor)
                link = interceptor;
        assertTrue(link.preHandle(request, response, chain.getHandler()));
        // The expected base URL is made from the mock request's default scheme, host and port 80
        // (written out although it is the default), followed by the context path and the servlet
        // path.
        assertEquals("http://localhost:80/aml/rest", ApplicationBaseUrl.getUrl());
        link.afterCompletion(request, response, chain.getHandler(), null);
        // afterCompletion clears the base URL, so it does not outlive the request it was set for.
        assertNull(ApplicationBaseUrl.getUrl());
    }
}
