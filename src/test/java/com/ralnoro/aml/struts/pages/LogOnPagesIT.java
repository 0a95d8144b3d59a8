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
        assertPage(logOn("amluser", "wrong"), "The user ID or password is not valid.", "name=\"username\"");
    }
}
