package com.ralnoro.aml.test;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import javax.mail.Session;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionServlet;
import org.junit.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The Struts screens as web.xml joins them: the shared root context (the REST tests' one) as the root
 * web application context, the JNDI names of the plug-in bound to its data source and to a mail
 * session, and the real action servlet with web.xml's config list. Requests go to the request
 * processor and the actions behind the licence check of the request filter; a test reads the forward
 * and the attributes the action sets (the pages themselves: the container tests, WebAppTestSupport).
 */
public abstract class StrutsTestSupport extends RestTestSupport {

    /** the log-on user of amlJaas.config / amlUsers.csv */
    protected static final String USER = "amluser";

    protected static final long USER_ID = 1;

    /**
     * Static: one action servlet for every Struts test class in the JVM. Only the first test runs
     * the setup below.
     */
    private static ActionServlet actionServlet;

    @Autowired
    private ServletContext servletContext;

    @Before
    public void setUpStruts() throws Exception {
        // Later tests reuse the servlet, the JNDI bindings and the root context that the first
        // test set up.
        if (actionServlet != null)
            return;
        MockServletContext sc = (MockServletContext) servletContext;
        sc.addInitParameter("application-name", "aml");
        // as ContextLoaderListener: the root context is also the current one (ServiceLoader makes the services with it)
        WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
        // ContextLoader refuses to initialise while a root context is already registered, so the
        // attribute is removed first and then set again by the loader.
        sc.removeAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
        new ContextLoader(root).initWebApplicationContext(sc);
        // the container's resources (jetty-env.xml)
        SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.getCurrentContextBuilder();
        // Reuses the naming builder already active in this JVM, if there is one; otherwise it
        // activates an empty one.
        if (jndi == null)
            jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        DataSource dataSource = root.getBean("dataSource", DataSource.class);
        // Both JNDI names lead to the one test database.
        jndi.bind("java:comp/env/jdbc/sasaml", dataSource);
        jndi.bind("java:comp/env/jdbc/sasamlCore", dataSource);
        Properties mail = new Properties();
        mail.setProperty("mail.smtp.host", "localhost");
        // Must be the port that EmailTest's GreenMail listens on; both read aml.smtp.port and fall
        // back to 2525.
        mail.setProperty("mail.smtp.port", System.getProperty("aml.smtp.port", "2525"));
        jndi.bind("java:comp/env/mail/Session", Session.getInstance(mail));
        MockServletConfig config = new MockServletConfig(sc, "action");
        config.addInitParameter("config", "/WEB-INF/struts-config.xml,/WEB-INF/struts-config-tools.xml,/WEB-INF/struts-config-screens.xml");
        ActionServlet servlet = new ActionServlet();
        servlet.init(config);
        // Assigned only after init succeeds, so a failed init is tried again by the next test.
        actionServlet = servlet;
    }

    /** A request of the screen PATH (e.g. "/AlertListUser") as *.do, in the session given (null: none). */
    protected MockHttpServletRequest request(String path, MockHttpSession session, String... params) {
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", path + ".do");
        // The request processor takes the action path from the servlet path, so it is set as well
        // as the URI.
        request.setServletPath(path + ".do");
        if (session != null)
            request.setSession(session);
        // A trailing name with no value is ignored, e.g. ("a", "1", "b") adds only a=1.
        for (int i = 0; i + 1 < params.length; i += 2)
            request.addParameter(params[i], params[i + 1]);
        return request;
    }

    protected MockHttpServletResponse service(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        actionServlet.service(request, response);
        return response;
    }

    /**
     * Logs USER on through the log-on form (/Auth) and returns the session (USER's profile row, with all privileges,
     * is one of data.sql's).
     */
    protected MockHttpSession logOn() throws Exception {
        MockHttpSession session = new MockHttpSession(servletContext);
        MockHttpServletRequest request = request("/Auth", session, "username", USER, "password", USER);
        request.setMethod("POST");
        service(request);
        // the log-on starts a new session, which the browser's cookie then names
        session = (MockHttpSession) request.getSession();
        assertEquals("user logged on", USER, session.getAttribute("sasamlUser"));
        return session;
    }

    /** Asserts the page the request was forwarded to; tells the exception the action ended with, if any. */
    protected static void assertForward(String page, MockHttpServletRequest request, MockHttpServletResponse response) {
        // Where Struts leaves the exception that an action ended with.
        Object error = request.getAttribute(Globals.EXCEPTION_KEY);
        String message = "forward";
        if (error instanceof Throwable) {
            StringWriter trace = new StringWriter();
            ((Throwable) error).printStackTrace(new PrintWriter(trace));
            message = trace.toString();
        }
        assertEquals(message, page, response.getForwardedUrl());
    }
}
