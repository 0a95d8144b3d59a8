/*
 * Exercises HTTP Basic sign-in against the deployed application through its filter chain. A
 * private get helper adds an Authorization header only when a user is given. The tests check three
 * things: one Basic request signs the session in for a later call without credentials, the users
 * resource answers a capability query, and a missing or wrong password gets a 401 with a Basic
 * challenge.
 */
package com.ralnoro.aml.services.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.DatatypeConverter;

import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.http.HttpHeader;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The sign-in of the REST API and the table resources through the application's filter chain: a user of the users
 * file (ssoUsers.csv) signs in with HTTP Basic, as `curl -u` does, and stays signed in for the session.
 */
public class SignOnIT extends WebAppTestSupport {

    @Before
    public void insertCustomer() {
        // Drops any authentication result the client kept. The client then never adds credentials
        // on its own, and only the header the helper writes signs in.
        browser.getAuthenticationStore().clearAuthenticationResults();
        // Merged on party_key, so repeated runs update the same customer row.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key)"
            + " VALUES (800001, 'TSSO-C1', 'Signed-on Customer')");
    }

    /** GETs PATH as JSON, signed in as USER with PASSWORD (null: no sign-in). */
    private ContentResponse get(String path, String user, String password) throws Exception {
        org.eclipse.jetty.client.api.Request request = browser.newRequest(baseUrl + path)
                .header(HttpHeader.ACCEPT, "application/json").timeout(60, TimeUnit.SECONDS);
        // Base64 of user:password in UTF-8, as the Basic scheme requires.
        if (user != null)
            request.header(HttpHeader.AUTHORIZATION, "Basic "
                    + DatatypeConverter.printBase64Binary((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        return request.send();
    }

    @Test
    public void signedInUserReadsACustomerFromTheApiAndTheTables() throws Exception {
        ContentResponse customer = get("/rest/customers/TSSO-C1", "amluser", "amluser");
        assertEquals(customer.getContentAsString(), 200, customer.getStatus());
        assertTrue(customer.getContentAsString(), customer.getContentAsString().contains("\"Signed-on Customer\""));
        // the session keeps the sign-in
        ContentResponse table = get("/controller/customers/TSSO-C1", null, null);
        assertEquals(table.getContentAsString(), 200, table.getStatus());
        assertTrue(table.getContentAsString(), table.getContentAsString().contains("Signed-on Customer"));
    }

    @Test
    public void usersOfTheFileAreKnownByTheirCapabilities() throws Exception {
        // Asks for the users that hold the AML.LOGS.ACCESS capability. amluser must be among them.
        ContentResponse users = get("/rest/users?capabilities=AML.LOGS.ACCESS", "amluser", "amluser");
        assertEquals(users.getContentAsString(), 200, users.getStatus());
        assertTrue(users.getContentAsString(), users.getContentAsString().contains("\"userId\" : \"amluser\""));
    }

    @Test
    public void noSignInAndAWrongPasswordAreRefused() throws Exception {
        // Both requests are sent while the array is built, before the loop asserts. The second
        // shows that the table controller also refuses a wrong password.
        for (ContentResponse refused : new ContentResponse[] { get("/rest/customers/TSSO-C1", null, null),
                get("/controller/customers/TSSO-C1", "amluser", "wrong") }) {
            assertEquals(refused.getContentAsString(), 401, refused.getStatus());
            assertTrue(refused.getContentAsString(), refused.getContentAsString().contains("\"httpStatusCode\" : 401"));
            // If WWW-Authenticate were absent, get would return null and this line would throw
            // instead of failing an assertion.
            assertTrue(refused.getHeaders().get(HttpHeader.WWW_AUTHENTICATE).startsWith("Basic"));
        }
    }
}
