package com.ralnoro.aml.struts.requestprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.test.StrutsTestSupport;

/** Log-on (JAAS user + profile row) and log-off of the screens, and the log-on page for a request without one. */
public class AuthenticationRequestProcessorTest extends StrutsTestSupport {

    @Test
    public void logOnOpensTheStartingTab() throws Exception {
        MockHttpSession session = new MockHttpSession();
        MockHttpServletResponse response = logOn(session);

        assertEquals("/vxi/AlertListUser", response.getForwardedUrl());
        UserContent profile = (UserContent) session.getAttribute("sasamlProfile");
        assertEquals(USER_ID, profile.getUserId());
        assertEquals(String.valueOf(USER_ID), session.getAttribute("currentUserId"));
    }

    @Test
    public void wrongPasswordShowsTheLogOnPageAgain() throws Exception {
        MockHttpSession session = new MockHttpSession();
        MockHttpServletRequest request = request("/Auth", session, "username", USER, "password", "wrong");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertEquals("/logon.jsp", response.getForwardedUrl());
        assertNull(session.getAttribute("sasamlUser"));
        assertFalse(((ActionMessages) request.getAttribute(Globals.ERROR_KEY)).isEmpty());
    }

    @Test
    public void screenWithoutLogOnShowsTheLogOnPage() throws Exception {
        MockHttpServletRequest request = request("/AlertListUser", new MockHttpSession(), "alertId", "7");
        MockHttpServletResponse response = service(request);

        assertEquals("/logon.jsp", response.getForwardedUrl());
        assertEquals("/AlertListUser.do", request.getAttribute("URI"));
    }

    @Test
    public void screensUnderMaintenanceShowTheServerMessage() throws Exception {
        MockHttpSession session = logOn();
        jdbc.update("UPDATE fsk_ui_availability SET ui_available_ind = 'N'");
        try {
            MockHttpServletResponse response = service(request("/AlertListUser", session));
            assertEquals("/serverMessage.jsp", response.getForwardedUrl());
        } finally {
            jdbc.update("UPDATE fsk_ui_availability SET ui_available_ind = 'Y'");
        }
    }

    @Test
    public void logOffEndsTheSession() throws Exception {
        MockHttpSession session = logOn();
        MockHttpServletResponse response = service(request("/Logoff", session));

        assertEquals("/jsp/logoff.jsp", response.getForwardedUrl());
        assertTrue(session.isInvalid());
    }
}
