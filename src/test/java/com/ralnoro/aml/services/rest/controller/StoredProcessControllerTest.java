/*
 * Runs one stored-process request against a StoredProcessServer started on a free port. The
 * UrlGenerator's internal base URL points at that server only for the length of the request. The
 * expected text shows the server's output: the process path, then one name=value line per
 * parameter. This includes segment_id, which the request never sends and which matches the user's
 * business unit.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.stubservers.StoredProcessServer;
import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.config.client.UrlGenerator;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The stored process resource: a stored process run by the stored process server (the stand-in of
 * stubs/servers that the test starts, at the servers' address aml.url.internal) with the parameters
 * of the request and of the user, and its output handed back.
 */
public class StoredProcessControllerTest extends RestTestSupport {

    private static StoredProcessServer server;

    @Autowired
    private IdentityInformationService identity;

    @Autowired
    private UrlGenerator urlGenerator;

    @AfterClass
    public static void stopServer() {
        // Runs once after all tests of the class and shuts down the server the test created.
        server.stop();
    }

    @Test
    public void runsAStoredProcessWithItsParameters() throws Exception {
        // Port 0 lets the server choose a free port, and getPort reports the one it chose.
        server = new StoredProcessServer(0);
        // Internal service URLs built by the application now resolve to this server.
        urlGenerator.setInternalBaseUrl("http://localhost:" + server.getPort());
        SignedInUser user = new SignedInUser(identity, "t-stp-user", "TSTP", UserCapability.STORED_PROCESS_ACCESS);
        try {
            // The newlines around each expected line make it match a whole line, not part of
            // another value. alertId comes from the query string and segment_id=TSTP from the
            // user.
            mockMvc.perform(post("/storedProcess?stpName=alert_summary&alertId=810001").accept(MediaType.TEXT_PLAIN).with(user))
                .andExpect(status().isOk())
                .andExpect(content().string(containsString("/alert_summary\n")))
                .andExpect(content().string(containsString("\nalertId=810001\n")))
                .andExpect(content().string(containsString("\nsegment_id=TSTP\n")));
        } finally {
            // Put back in finally so that the base URL does not stay pointed at this server even
            // when an expectation fails.
            urlGenerator.setInternalBaseUrl("");
        }
    }
}
