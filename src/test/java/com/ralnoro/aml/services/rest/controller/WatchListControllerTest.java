/*
 * Reads a single watch list record through the REST resource by its numeric key. It checks three
 * things: the JSON fields of a record seeded in the database, the not-found answer for keys that
 * match no row or are not numbers, and the refusal of a user with no capabilities. The setup runs
 * before each test, so every test gets a freshly built analyst and the seeded row.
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
 * The watch list resource: one entity watch list record by key; bad and unknown keys, access.
 */
public class WatchListControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    /**
     * Rebuilt before each test. It holds the entity-access capability that the successful read
     * needs.
     */
    private SignedInUser analyst;

    @Before
    public void insertRecord() {
        analyst = new SignedInUser(identity, "t-ent-wl-analyst", "TENT", UserCapability.ACCESS_ENTITY_ALL);
        // MERGE ... KEY upserts on the key column, so a rerun against the same database updates
        // row 910101 instead of failing on a duplicate key.
        jdbc.update("MERGE INTO fsc_entity_watch_list_dim (entity_watch_list_key, entity_watch_list_number, watch_list_name, entity_name, last_name)"
            + " KEY (entity_watch_list_key) VALUES (910101, 'TENT-WL1', 'Tent List', 'Tent Listed Person', 'Person')");
    }

    @Test
    public void getsAWatchListRecord() throws Exception {
        // The two checked fields come straight from the watch_list_name and
        // entity_watch_list_number columns of the seeded row.
        mockMvc.perform(get("/watchLists/910101").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.watchListName").value("Tent List"))
            .andExpect(jsonPath("$.entityWatchListNumber").value("TENT-WL1"));
    }

    @Test
    public void unknownOrNonNumericKeyIsNotFound() throws Exception {
        mockMvc.perform(get("/watchLists/910199").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isNotFound());
        // A non-numeric key gets the same 404 as an unknown numeric key, not a bad-request status.
        mockMvc.perform(get("/watchLists/abc").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isNotFound());
    }

    @Test
    public void userWithoutAlertAccessIsRefused() throws Exception {
        // Built with no capabilities, unlike the analyst, so the read of the same existing record
        // is expected to be refused with 403.
        SignedInUser stranger = new SignedInUser(identity, "t-ent-wl-stranger", "TENT");
        mockMvc.perform(get("/watchLists/910101").accept(MediaType.APPLICATION_JSON).with(stranger))
            .andExpect(status().isForbidden());
    }
}
