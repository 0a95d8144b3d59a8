/*
 * Checks the log-on page, a failed log-on and the two log-off addresses by requesting pages over
 * HTTP, with no log-on before each test.
 */
package com.ralnoro.aml.struts.pages;

import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The log-on, its errors and the log-off, in the container with their pages.
 */
public class LogOnPagesIT extends WebAppTestSupport {

    @Test
    public void applicationAddressOpensTheLogOn() throws Exception {
        assertPage(get("/"), "name=\"username\"", "name=\"password\"", "/vxi/Auth");
    }

    @Test
    public void wrongPasswordShowsTheLogOnWithItsError() throws Exception {
        // A wrong password returns the log-on form again with the error above it.
        assertPage(logOn("amluser", "wrong"), "The user ID or password is not valid.", "name=\"username\"");
    }

    @Test
    public void logOnOpensTheStartingTabAndLogOffLeadsBackToTheLogOn() throws Exception {
        assertPage(logOn(), "amluser", "/vxi/AlertListUser", "/vxi/UserPreferences");

        assertPage(get("/vxi/Logoff"), "You are logged off.", "/vxi/AlertListUser");
        // After log-off, a protected address shows the log-on form instead, with the requested
        // address kept in the hidden URI field.
        assertPage(get("/vxi/AlertListUser"), "name=\"username\"", "name=\"URI\" value=\"/vxi/AlertListUser\"");
    }

    @Test
    public void logOffForwardEndsTheSession() throws Exception {
        logOn();

        assertPage(get("/vxi/LogoffForward"), "You are logged off.");
        // The preferences page now shows the log-on form, so the session has ended.
        assertPage(get("/vxi/UserPreferences"), "name=\"username\"");
    }
}
