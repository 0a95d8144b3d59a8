/*
 * Tests the segment endpoints as a user with ACCESS_SEGMENTS_ADMINISTRATOR and reads the table
 * afterwards to check versioning. A row carries an entity_segment_key and an entity_segment_id,
 * and change_current_ind marks the current version. The update test expects the row named by the
 * key to be closed with 'N' and a current row with the same id to hold the new values. A PUT
 * naming an already closed version is expected to answer 409.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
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
 * The segments resource: a segment by id, creating one, updating (the current version is closed
 * and a new one written, a closed version not), and the refusal of a user who does not administer
 * segments.
 */
public class SegmentControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser admin;

    @Before
    public void insertSegment() {
        admin = new SignedInUser(identity, "t-admin-segments", "TADM", UserCapability.ACCESS_SEGMENTS_ADMINISTRATOR);
        // change_current_ind is left out here and in the 930202 row, unlike the closed-version row
        // that sets it to 'N'. The tests treat these rows as current versions.
        jdbc.update("MERGE INTO fsk_entity_segment (entity_segment_key, entity_segment_id, segment_name, segment_description)"
            + " KEY (entity_segment_key) VALUES (930201, 930201, 'TADM segment', 'Admin test segment')");
    }

    @Test
    public void getsASegmentById() throws Exception {
        mockMvc.perform(get("/segments/930201").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.segmentName").value("TADM segment"))
            .andExpect(jsonPath("$.segmentDescription").value("Admin test segment"));
    }

    @Test
    public void createsASegment() throws Exception {
        mockMvc.perform(post("/segments").with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"segmentName\":\"TADM created\",\"segmentDescription\":\"Created segment\"}"))
            .andExpect(status().isCreated())
            .andExpect(jsonPath("$.segmentName").value("TADM created"));
        // queryForObject needs exactly one row, so this also checks that the create produced a
        // single current version with that name.
        assertEquals("Created segment", jdbc.queryForObject("SELECT segment_description FROM fsk_entity_segment"
            + " WHERE segment_name = 'TADM created' AND change_current_ind = 'Y'", String.class));
    }

    @Test
    public void updatingClosesTheCurrentVersion() throws Exception {
        // A separate segment, 930202, is updated so that segment 930201 keeps its name for the
        // other tests.
        jdbc.update("MERGE INTO fsk_entity_segment (entity_segment_key, entity_segment_id, segment_name, segment_description)"
            + " KEY (entity_segment_key) VALUES (930202, 930202, 'TADM old name', 'Before')");
        // The body names the version by entitySegmentKey and the segment by entitySegmentId, here
        // both 930202.
        mockMvc.perform(put("/segments").with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"entitySegmentKey\":930202,\"entitySegmentId\":930202,\"segmentName\":\"TADM new name\",\"segmentDescription\":\"After\",\"activeInd\":\"Y\",\"logicalDeleteInd\":\"N\"}"))
            .andExpect(status().isOk());
        // Looking up by key finds only the version that was sent. 'N' shows it was closed instead
        // of overwritten.
        assertEquals("N", jdbc.queryForObject("SELECT change_current_ind FROM fsk_entity_segment WHERE entity_segment_key = 930202", String.class));
        // This looks up by id and the current flag, so the name comes from the newly written
        // version row.
        assertEquals("TADM new name", jdbc.queryForObject("SELECT segment_name FROM fsk_entity_segment"
            + " WHERE entity_segment_id = 930202 AND change_current_ind = 'Y'", String.class));
    }

    @Test
    public void updatingAClosedVersionIsAConflict() throws Exception {
        // This version is written already closed ('N'), so no current version of segment 930203
        // exists to replace.
        jdbc.update("MERGE INTO fsk_entity_segment (entity_segment_key, entity_segment_id, segment_name, change_current_ind)"
            + " KEY (entity_segment_key) VALUES (930203, 930203, 'TADM closed version', 'N')");
        // Updating it must answer 409 instead of writing a new version.
        mockMvc.perform(put("/segments").with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"entitySegmentKey\":930203,\"entitySegmentId\":930203,\"segmentName\":\"TADM too late\"}"))
            .andExpect(status().isConflict());
    }

    @Test
    public void userWhoDoesNotAdministerSegmentsIsRefused() throws Exception {
        // Same business unit as the admin but no capability, so only the missing right can explain
        // the refusal.
        SignedInUser stranger = new SignedInUser(identity, "t-admin-segments-stranger", "TADM");
        mockMvc.perform(get("/segments/930201").with(stranger).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isForbidden());
    }
}
