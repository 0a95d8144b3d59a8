/*
 * MockMvc tests of the admin resource and the API root. The list of operations and the root are
 * read without a signed-in user. Clearing the caches and reading a value list use a user holding
 * CLEAR_CACHE, signed in before each test. One test writes a new reference row directly to the
 * table, clears the caches, then expects the list resource to return that row.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The administration resource (its operations, clearing the caches) and the list of the API's
 * resources. (The about resource: RestOutputFormatsTest.)
 */
public class AdminControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser admin;

    @Before
    public void signIn() {
        // The admin user holds only CLEAR_CACHE.
        admin = new SignedInUser(identity, "t-admin-admin", "TADM", UserCapability.CLEAR_CACHE);
    }

    @Test
    public void listsTheClearCacheOperation() throws Exception {
        // No .with(admin): the list of operations needs no signed-in user.
        mockMvc.perform(get("/admin").accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.links[0].rel").value("clearCache"))
            .andExpect(jsonPath("$.links[0].href").value("/admin/clearCache"));
    }

    @Test
    public void clearingTheCachesShowsNewReferenceRows() throws Exception {
        // Written straight to the table, past any value list the application has already cached.
        // The test expects clearCache to make it visible.
        jdbc.update("MERGE INTO fsk_lov (lov_type_name, lov_type_code, lov_language_desc, lov_type_desc, lov_sort_position_number)"
            + " KEY (lov_type_name, lov_type_code, lov_language_desc) VALUES ('TADM CACHE', 'X', 'en', 'Cached', 1)");
        // Must run before the read below for the new row to be expected in the answer.
        mockMvc.perform(get("/admin/clearCache").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk());
        // The path keeps the space of the list name. The answer is keyed by lov_type_code, so the
        // row appears under $.X.
        mockMvc.perform(get("/lov/TADM CACHE").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.X.description").value("Cached"));
    }

    @Test
    public void apiListsItsResources() throws Exception {
        // Filter expressions find each link by its rel, whatever its position in the list.
        mockMvc.perform(get("/rest").accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.links[?(@.rel == 'admin')].href").value("/admin"))
            .andExpect(jsonPath("$.links[?(@.rel == 'queues')].href").value("/queues"));
    }
}
