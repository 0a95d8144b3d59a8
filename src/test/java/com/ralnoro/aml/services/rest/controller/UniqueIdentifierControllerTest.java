/*
 * Draws ids from /id/next as a user with no extra capabilities. The helper next runs the request,
 * expects 200 and returns the uniqueIdentifier field as a long. The first test checks that after a
 * draw with increment 1 returns n, a draw with increment 2 returns n + 2. The other two tests send
 * 25001, expecting 400, and 0, expecting 404.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The unique identifier resource: the next id of the sequence, drawn "increment" times.
 */
public class UniqueIdentifierControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser user;

    @Before
    public void signIn() {
        user = new SignedInUser(identity, "t-ent-id-user", "TENT");
    }

    /**
     * The increment is passed as a string because it travels as a request parameter.
     */
    private long next(String increment) throws Exception {
        String body = mockMvc.perform(get("/id/next").param("increment", increment).accept(MediaType.APPLICATION_JSON).with(user))
            .andExpect(status().isOk())
            .andReturn().getResponse().getContentAsString();
        // JsonPath.read may return Integer or Long depending on the value's size, so the result is
        // cast to Number before longValue.
        return ((Number) JsonPath.read(body, "$.uniqueIdentifier")).longValue();
    }

    @Test
    public void nextIdsAdvanceByTheIncrement() throws Exception {
        long first = next("1");
        // For example, a first draw returning 100 must be followed by 102 here.
        long third = next("2");
        assertEquals(first + 2, third);
    }

    @Test
    public void incrementAboveTheMaximumIsABadRequest() throws Exception {
        // Called directly instead of through next, since next expects 200.
        mockMvc.perform(get("/id/next").param("increment", "25001").accept(MediaType.APPLICATION_JSON).with(user))
            .andExpect(status().isBadRequest());
    }

    @Test
    public void zeroIncrementDrawsNoIdAndIsNotFound() throws Exception {
        // An increment of 0 draws nothing, and the endpoint is expected to answer 404 rather than
        // return an id.
        mockMvc.perform(get("/id/next").param("increment", "0").accept(MediaType.APPLICATION_JSON).with(user))
            .andExpect(status().isNotFound());
    }
}
