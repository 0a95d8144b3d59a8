package com.ralnoro.aml.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.client.util.BasicAuthentication;
import org.eclipse.jetty.client.util.FormContentProvider;
import org.eclipse.jetty.http.HttpMethod;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Fields;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralnoro.aml.servlet.filter.RequestFilter;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;

/**
 * The web application in a real container, as `mvn jetty:run` starts it: web.xml, jetty-env.xml and the pages of
 * src/main/webapp, over the test database (aml.db.url of the failsafe run). One server serves every test of the run.
 * Tests begin behind the licence check: the request filter's validation service is the test's own, which licenses
 * the application. Each test has a browser of its own (cookies, so a session, and redirects followed), signed in to
 * the platform's sign-in as amluser.
 */
public abstract class WebAppTestSupport {

    /**
     * Static: one container for every test class of the run. startWebApp returns early after the
     * first start.
     */
    private static Server server;

    private static WebApplicationContext root;

    protected static String baseUrl;

    protected HttpClient browser;

    protected JdbcTemplate jdbc;

    @BeforeClass
    public static void startWebApp() throws Exception {
        if (server != null)
            return;
        // Port 0 lets Jetty choose a free port; the real port is read from the connector after the
        // start.
        Server jetty = new Server(0);
        // EnvConfiguration and PlusConfiguration bind jetty-env.xml's JNDI resources. They go
        // after FragmentConfiguration in the order Jetty's plus module uses.
        Configuration.ClassList.setServerDefault(jetty)
                .addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
                        "org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
        // Annotation scanning has to run before jetty-web.xml is applied.
        Configuration.ClassList.setServerDefault(jetty)
                .addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                        "org.eclipse.jetty.annotations.AnnotationConfiguration");
        // under the context path of jetty:run (pom.xml)
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/aml");
        // Classes come from the test's class path first. Otherwise RequestFilter and the
        // validation interface below would be other classes than the application's, and the lookup
        // and the setter would not match.
        webApp.setParentLoaderPriority(true);
        // the tag libraries (struts-taglib, JSTL) are found in the jars of the class path
        webApp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                ".*/struts-taglib-[^/]*\\.jar$|.*/taglibs-standard-[^/]*\\.jar$|.*/apache-jstl-[^/]*\\.jar$");
        // A deployment error fails start() at once, instead of leaving a container that answers
        // 503.
        webApp.setThrowUnavailableOnStartupException(true);
        jetty.setHandler(webApp);
        jetty.start();
        root = WebApplicationContextUtils.getRequiredWebApplicationContext(webApp.getServletContext());
        // the tests' example rows, after the schema and reference rows that the application applied at its start
        RestTestSupport.addTestData(root.getBean("dataSource", DataSource.class));
        // Replaced only after the start, so only requests sent after this point pass the check. It
        // licenses every application name.
        root.getBean(RequestFilter.class).setSystemValidationService(new SystemValidationServiceInterface() {
            public boolean check(String applicationName) {
                return true;
            }
        });
        // The only connector, the one that new Server(0) made.
        baseUrl = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/aml";
        // Set last, so a failed start is tried again by the next test class.
        server = jetty;
    }

    @Before
    public void openBrowser() throws Exception {
        // A new client for each test, so no cookies and no session carry over from one test to the
        // next.
        browser = new HttpClient();
        browser.setFollowRedirects(true);
        browser.start();
        // signed in to the platform's sign-in (ssoUsers.csv) as amluser, as a browser is once the sign-in asked
        browser.getAuthenticationStore().addAuthenticationResult(
                new BasicAuthentication.BasicResult(URI.create(baseUrl), "amluser", "amluser"));
        jdbc = new JdbcTemplate(root.getBean("dataSource", DataSource.class));
    }

    @org.junit.After
    public void closeBrowser() throws Exception {
        // Stops the client's threads; otherwise every test would leave a running client behind.
        browser.stop();
    }

    /** The bean of the application's root context. */
    protected static <T> T bean(Class<T> type) {
        return root.getBean(type);
    }

    /** GETs PATH (e.g. "/vxi/AlertListUser?alertId=1") and returns the answer. */
    protected ContentResponse get(String path) throws Exception {
        return browser.newRequest(baseUrl + path).timeout(60, TimeUnit.SECONDS).send();
    }

    /** POSTs the form fields NAMES_AND_VALUES (name, value, name, value, ...) to PATH. */
    protected ContentResponse post(String path, String... namesAndValues) throws Exception {
        Fields fields = new Fields();
        // A trailing name with no value is ignored.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            fields.add(namesAndValues[i], namesAndValues[i + 1]);
        Request request = browser.newRequest(baseUrl + path).method(HttpMethod.POST)
                .content(new FormContentProvider(fields)).timeout(60, TimeUnit.SECONDS);
        return request.send();
    }

    /** Logs USER on through the log-on page's form and returns the page that the log-on leads to. */
    protected ContentResponse logOn(String user, String password) throws Exception {
        return post("/vxi/Auth", "username", user, "password", password);
    }

    /** Logs amluser on (amlUsers.csv, the profile row of data.sql). */
    protected ContentResponse logOn() throws Exception {
        ContentResponse page = logOn("amluser", "amluser");
        assertPage(page, "Log off");
        return page;
    }

    /** Asserts that PAGE answered 200 and shows each of TEXTS. */
    protected static void assertPage(ContentResponse page, String... texts) {
        String html = page.getContentAsString();
        assertEquals(html, 200, page.getStatus());
        for (String text : texts)
            assertTrue("page shows \"" + text + "\":\n" + html, html.contains(text));
    }

    /** The value of PAGE's option that shows LABEL, as a browser posts it when the option is chosen. */
    protected static String optionOf(ContentResponse page, String label) {
        // Matches only the exact markup, with the value attribute alone and before the label. An
        // option marked selected or carrying other attributes is not found. The label is matched
        // literally, and the first match is returned.
        Matcher option = Pattern.compile("<option value=\"([^\"]*)\">" + Pattern.quote(label) + "</option>")
                .matcher(page.getContentAsString());
        assertTrue("page offers \"" + label + "\":\n" + page.getContentAsString(), option.find());
        return option.group(1);
    }

    /** Customer P<KEY> (current since 100 days) named NAME. */
    protected void party(long key, String name) {
        // MERGE … KEY is H2's upsert, so a rerun replaces the row. Subtracting 100 from the
        // timestamp gives the time 100 days earlier.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (?, ?, ?, CURRENT_TIMESTAMP - 100, 'Y')", key, "P" + key, name);
    }

    /** A user other than amluser (log-on name hb840001, shown as Hanna Bee), to give items to. */
    protected void anotherUser() {
        // An upsert by user_id, so calling it again changes nothing.
        jdbc.update("MERGE INTO fsk_user (user_id, user_long_id, display_name, administrator_ind, user_privileges_code, manager_id)"
                + " KEY (user_id) VALUES (840001, 'hb840001', 'Hanna Bee', 'N', 2, -1)");
    }
}
