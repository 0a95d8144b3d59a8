/*
 * Instantiates each servlet directly, initialises it with a MockServletConfig over the
 * application's ServletContext and calls service with hand-built mock requests, so no URL mapping
 * or filter takes part. The request helper keeps the URI, context path /aml, servlet path and path
 * info consistent, since the expected redirects, forwards and locale paths are made from those
 * parts. Results are read from the mock response (redirected URL, forwarded URL, Location header,
 * body) or from the mock session.
 */
package com.ralnoro.aml.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.servlet.util.MethodInvocationServlet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

/**
 * The servlets of web.xml: /SessionStore keeps request parameters in a logged-on user's session, /AppPreferences
 * closes the preferences dialog back into the application, /locale/* forwards to the file of the
 * client's language.
 */
public class ServletsTest extends RestTestSupport {

    /**
     * The test application's real context, handed to each servlet config and to each mock request
     * and session.
     */
    @Autowired
    private ServletContext servletContext;

    /**
     * Each call passes a new servlet instance, so init runs before every service call; name
     * becomes the servlet name in the config.
     */
    private MockHttpServletResponse call(HttpServlet servlet, String name, MockHttpServletRequest request) throws Exception {
        servlet.init(new MockServletConfig(servletContext, name));
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    private MockHttpServletRequest request(String method, String servletPath, String pathInfo) {
        // The URI is /aml, then the servlet path, then the path info when there is one. For
        // example, /locale with /scripts/messages.js gives /aml/locale/scripts/messages.js.
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, method,
            "/aml" + servletPath + (pathInfo == null ? "" : pathInfo));
        request.setContextPath("/aml");
        request.setServletPath(servletPath);
        request.setPathInfo(pathInfo);
        return request;
    }

    @Test
    public void sessionStoreKeepsTheParametersInTheSession() throws Exception {
        MockHttpSession session = new MockHttpSession(servletContext);
        // The sasamlUser attribute is what separates this session from the one in
        // sessionStoreKeepsNothingBeforeTheLogOn, where no parameter is stored.
        session.setAttribute("sasamlUser", "amluser");
        session.setAttribute("kept", "yes");
        MockHttpServletRequest request = request("POST", "/SessionStore", null);
        request.setSession(session);
        request.addParameter("alertListTab", "2");
        request.addParameter("sortColumn", "score");
        call(new SessionStoreServlet(), "sessionStore", request);
        assertEquals("2", session.getAttribute("alertListTab"));
        assertEquals("score", session.getAttribute("sortColumn"));
        // An attribute already in the session and not sent as a parameter is left alone.
        assertEquals("yes", session.getAttribute("kept"));
    }

    @Test
    public void sessionStoreKeepsNothingBeforeTheLogOn() throws Exception {
        MockHttpSession session = new MockHttpSession(servletContext);
        MockHttpServletRequest request = request("POST", "/SessionStore", null);
        request.setSession(session);
        request.addParameter("alertListTab", "2");
        call(new SessionStoreServlet(), "sessionStore", request);
        // The session has no sasamlUser, so the parameter is not stored.
        assertNull(session.getAttribute("alertListTab"));
    }

    @Test
    public void sessionStoreLeavesWhatTheApplicationKeepsInTheSession() throws Exception {
        MockHttpSession session = new MockHttpSession(servletContext);
        session.setAttribute("sasamlUser", "amluser");
        // Stored as the Integer 20. Both requests send rowsPerPage=50, and the value must stay 20,
        // while alertListTab is overwritten each time and ends at the last value sent, 3.
        session.setAttribute("rowsPerPage", 20);
        for (String tab : new String[] {"2", "3"}) {
            MockHttpServletRequest request = request("POST", "/SessionStore", null);
            request.setSession(session);
            request.addParameter("alertListTab", tab);
            request.addParameter("rowsPerPage", "50");
            call(new SessionStoreServlet(), "sessionStore", request);
        }
        assertEquals("3", session.getAttribute("alertListTab"));
        // 20 is boxed to an Integer, so a stored String "50" or "20" would also fail the check.
        assertEquals(20, session.getAttribute("rowsPerPage"));
    }

    @Test
    public void closingThePreferencesGoesBackToTheApplication() throws Exception {
        MockHttpServletRequest request = request("GET", "/AppPreferences", null);
        // The query string must be carried over unchanged onto the redirect.
        request.setQueryString("saved=true");
        MockHttpServletResponse response = call(new AppPreferencesServlet(), "appPreferences", request);
        assertEquals("/aml/vxi/ClosePreferences?saved=true", response.getRedirectedUrl());
    }

    @Test
    public void localeFileOfTheClientsFirstLanguage() throws Exception {
        MockHttpServletRequest request = request("GET", "/locale", "/scripts/messages.js");
        // fr-CA is the first choice. The expected forward keeps only the language and inserts it
        // before the extension (messages.js becomes messages_fr.js), and Location carries the same
        // path under /aml.
        request.addHeader("Accept-Language", "fr-CA,en;q=0.8");
        MockHttpServletResponse response = call(new AMLLocaleServlet(), "AMLLocaleServlet", request);
        assertEquals("/scripts/messages_fr.js", response.getForwardedUrl());
        assertEquals("/aml/scripts/messages_fr.js", response.getHeader("Location"));
    }

    @Test
    public void localeParameterCountryAndPlaceholderAndTheEnglishDefault() throws Exception {
        // the parameter wins over the header; a supported language-country pair is kept whole
        MockHttpServletRequest parameter = request("GET", "/locale", "/nls/_LOCALE_/strings.properties");
        // The locale parameter wins over the header fr. Because the path holds the _LOCALE_
        // placeholder, the pair is put in its place lowercased as zh-tw, and no suffix is added.
        parameter.addParameter("locale", "zh-TW");
        parameter.addHeader("Accept-Language", "fr");
        assertEquals("/nls/zh-tw/strings.properties",
            call(new AMLLocaleServlet(), "AMLLocaleServlet", parameter).getForwardedUrl());

        // a language that is not supported, and no language at all, give English
        MockHttpServletRequest unsupported = request("GET", "/locale", "/help/index.html");
        // de-DE is not supported, so English is chosen and index.html becomes index_en.html.
        unsupported.addHeader("Accept-Language", "de-DE");
        assertEquals("/help/index_en.html", call(new AMLLocaleServlet(), "AMLLocaleServlet", unsupported).getForwardedUrl());
        // With no Accept-Language header and a path without an extension, _en is appended at the
        // end.
        MockHttpServletRequest none = request("GET", "/locale", "/help/readme");
        assertEquals("/help/readme_en", call(new AMLLocaleServlet(), "AMLLocaleServlet", none).getForwardedUrl());
    }

    @Test
    public void datePickerAnswersTheDateTextAsAString() throws Exception {
        // CLASS_PARAMETER names the class the servlet calls; the other parameters go to that call.
        MockHttpServletRequest request = request("GET", "/MethodInvocationServlet", null);
        request.addParameter("CLASS_PARAMETER", "com.ralnoro.aml.util.DatePickerUtil");
        request.addParameter("type", "DATE");
        request.addParameter("value", "06/15/2024");
        request.addParameter("format", "MM/dd/yyyy");
        request.addParameter("isRelative", "true");
        String body = call(new MethodInvocationServlet(), "MethodInvocationServlet", request).getContentAsString();
        // The expected text is relativeString inside single quotes, with a double-quoted value;
        // passing body as the message shows the whole answer on failure.
        assertTrue(body, body.contains("'relativeString':\"06/15/2024\""));
    }
}
