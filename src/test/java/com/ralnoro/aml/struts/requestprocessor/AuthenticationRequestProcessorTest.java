/*
 * Drives the real Struts action servlet with mock requests. One test checks that logging on
 * replaces the session but carries over its sign-in attribute. The other checks that a screen
 * forwards to the server message while the UI availability flag is 'N'.
 */
package com.ralnoro.aml.struts.requestprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The screens under maintenance. (Log-on, a wrong password, a screen without log-on and log-off: LogOnPagesIT.)
 */
public class AuthenticationRequestProcessorTest extends StrutsTestSupport {

    @Test
    public void logOnStartsANewSessionThatKeepsTheSignIn() throws Exception {
        MockHttpServletRequest request = request("/Auth", null, "username", USER, "password", USER);
        request.setMethod("POST");
        // getSession creates the session before logging on, and the attribute set on it is the one
        // expected to carry over.
        HttpSession before = request.getSession();
        before.setAttribute("sasUserContext_s", "signed in");
        service(request);
        // After servicing, the request holds the session the log-on left on it, so a different id
        // shows that a new session was started.
        HttpSession after = request.getSession();
        assertFalse("new session id", before.getId().equals(after.getId()));
        assertEquals(USER, after.getAttribute("sasamlUser"));
        assertEquals("signed in", after.getAttribute("sasUserContext_s"));
    }

    @Test
    public void screensUnderMaintenanceShowTheServerMessage() throws Exception {
        MockHttpSession session = logOn();
        // Every availability row is set to 'N'; the finally block sets them back to 'Y' even if
        // the assertion fails, so later tests on the same database find the screens available.
        jdbc.update("UPDATE fsk_ui_availability SET ui_available_ind = 'N'");
        try {
            MockHttpServletResponse response = service(request("/AlertListUser", session));
            assertEquals("/serverMessage.jsp", response.getForwardedUrl());
        } finally {
            jdbc.update("UPDATE fsk_ui_availability SET ui_available_ind = 'Y'");
        }
    }
}
