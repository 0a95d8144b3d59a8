/*
 * Exercises the external party and associate endpoints: lookups by key and by number, and the
 * associate joined to its branch through branch_number. It also covers 404s for unknown keys and
 * numbers, the capability and queue-role checks, and the alert lists of both kinds of entity. The
 * setup seeds one external party, one branch and one associate linked by branch_number; tests that
 * need queued or alerted rows add them themselves. Two users cover the two read levels: readAll
 * with READ_ENTITY_ALL and ACCESS_ENTITY_ALL, and readOwn with READ_ENTITY only.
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
 * The external parties and associates resources: by key / by number with the branch name joined;
 * unknown ones, access.
 */
public class ExternalPartyAssociateControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser readAll;
    private SignedInUser readOwn;

    @Before
    public void insertRows() {
        // readAll makes the lookups by key and by associate number and fetches the alert lists.
        readAll = new SignedInUser(identity, "t-ent-ep-readall", "TENT", UserCapability.READ_ENTITY_ALL, UserCapability.ACCESS_ENTITY_ALL);
        // readOwn holds READ_ENTITY only; no queue or owner row is seeded for TENT-X1 here, and
        // readOwn reads that party by number.
        readOwn = new SignedInUser(identity, "t-ent-ep-readown", "TENT", UserCapability.READ_ENTITY);
        jdbc.update("MERGE INTO fsc_ext_party_account_dim (ext_party_account_key, external_party_number, full_name, change_current_ind)"
            + " KEY (ext_party_account_key) VALUES (910401, 'TENT-X1', 'Tent Outsider', 'Y')");
        // The associate reaches this branch through branch_number 'TENT-BR4', not through a key,
        // and the branch supplies the branchName the associate test expects.
        jdbc.update("MERGE INTO fsc_branch_dim (branch_key, branch_number, branch_name, change_current_ind)"
            + " KEY (branch_key) VALUES (910411, 'TENT-BR4', 'Tent Associate Branch', 'Y')");
        jdbc.update("MERGE INTO fsc_associate_dim (associate_key, associate_number, associate_last_name, branch_number, change_current_ind)"
            + " KEY (associate_key) VALUES (910421, 'TENT-S1', 'Teller', 'TENT-BR4', 'Y')");
    }

    @Test
    public void getsAnExternalPartyByKeyAndByNumber() throws Exception {
        mockMvc.perform(get("/externalParties/910401").accept(MediaType.APPLICATION_JSON).with(readAll))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.externalPartyNumber").value("TENT-X1"))
            .andExpect(jsonPath("$.fullName").value("Tent Outsider"));
        // The same party is fetched by number with the narrower readOwn user. Both lookup paths
        // and both read levels return the same full name.
        mockMvc.perform(get("/externalParties/byNumber/TENT-X1").accept(MediaType.APPLICATION_JSON).with(readOwn))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.fullName").value("Tent Outsider"));
    }

    @Test
    public void getsAnAssociateWithItsBranchName() throws Exception {
        mockMvc.perform(get("/associates/TENT-S1").accept(MediaType.APPLICATION_JSON).with(readAll))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.associateLastName").value("Teller"))
            .andExpect(jsonPath("$.branchName").value("Tent Associate Branch"));
    }

    @Test
    public void associateByAnUnknownKeyIsNotFound() throws Exception {
        // The path names an existing associate, but the key parameter 910499 matches no row and
        // the response is 404, so the key takes part in the lookup.
        mockMvc.perform(get("/associates/TENT-S1").param("key", "910499").accept(MediaType.APPLICATION_JSON).with(readAll))
            .andExpect(status().isNotFound());
    }

    @Test
    public void unknownExternalPartyOrAssociateIsNotFound() throws Exception {
        // 910499 is never inserted. readOwn also gets 404 rather than 403 for it, so a missing
        // party is reported as missing even at the narrower read level.
        mockMvc.perform(get("/externalParties/910499").accept(MediaType.APPLICATION_JSON).with(readAll))
            .andExpect(status().isNotFound());
        mockMvc.perform(get("/externalParties/910499").accept(MediaType.APPLICATION_JSON).with(readOwn))
            .andExpect(status().isNotFound());
        mockMvc.perform(get("/associates/TENT-NONE").accept(MediaType.APPLICATION_JSON).with(readAll))
            .andExpect(status().isNotFound());
    }

    @Test
    public void userWithoutReadCapabilityIsRefused() throws Exception {
        // ACCESS_ENTITY_ALL without any read capability gets 403, so access and read rights are
        // checked separately.
        SignedInUser stranger = new SignedInUser(identity, "t-ent-ep-stranger", "TENT", UserCapability.ACCESS_ENTITY_ALL);
        mockMvc.perform(get("/externalParties/910401").accept(MediaType.APPLICATION_JSON).with(stranger))
            .andExpect(status().isForbidden());
    }

    @Test
    public void externalPartyInAQueueIsOpenByKeyOnlyToTheQueueRole() throws Exception {
        // TENT-X3 is put in queue TENTXQ, whose access_role_name readAll's capabilities do not
        // name. Despite READ_ENTITY_ALL, readAll gets 403 on the lookup by key.
        jdbc.update("MERGE INTO fsc_ext_party_account_dim (ext_party_account_key, external_party_number, full_name, change_current_ind)"
            + " KEY (ext_party_account_key) VALUES (910403, 'TENT-X3', 'Tent Queued Outsider', 'Y')");
        // queue_key 910401 repeats the setup party's key but lives in another table; queue_code is
        // what ties the queue to the entity queue row.
        jdbc.update("MERGE INTO fsk_queue (queue_key, queue_code, access_role_name) KEY (queue_key) VALUES (910401, 'TENTXQ', 'Tent Outsider Queue Role')");
        jdbc.update("MERGE INTO fsk_entity_queue (alerted_entity_level_code, alerted_entity_number, queue_code)"
            + " KEY (alerted_entity_level_code, alerted_entity_number) VALUES ('EXT', 'TENT-X3', 'TENTXQ')");
        mockMvc.perform(get("/externalParties/910403").accept(MediaType.APPLICATION_JSON).with(readAll))
            .andExpect(status().isForbidden());
    }

    @Test
    public void getsTheAlertsOfAnExternalPartyAndOfAnAssociate() throws Exception {
        jdbc.update("MERGE INTO fsc_ext_party_account_dim (ext_party_account_key, external_party_number, full_name, change_current_ind)"
            + " KEY (ext_party_account_key) VALUES (910402, 'TENT-X2', 'Tent Alerted Outsider', 'Y')");
        // This associate has no branch_number, and its alerts are still returned.
        jdbc.update("MERGE INTO fsc_associate_dim (associate_key, associate_number, associate_last_name, change_current_ind)"
            + " KEY (associate_key) VALUES (910422, 'TENT-S2', 'Alerted Teller', 'Y')");
        // One ACT alert is written per entity, at level EXT for the party and ASC for the
        // associate. Each list must return its own alert first, so the level code is what keeps
        // the two apart.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, alerted_entity_level_code, alerted_entity_number,"
            + " run_date, create_date) KEY (alert_id) VALUES (910431, 'ACT', 'Tent outsider alert', 'EXT', 'TENT-X2', DATE '2020-03-01', TIMESTAMP '2020-03-01 00:00:00')");
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, alerted_entity_level_code, alerted_entity_number,"
            + " run_date, create_date) KEY (alert_id) VALUES (910432, 'ACT', 'Tent teller alert', 'ASC', 'TENT-S2', DATE '2020-03-01', TIMESTAMP '2020-03-01 00:00:00')");
        mockMvc.perform(get("/externalParties/910402/alerts").accept(MediaType.APPLICATION_JSON).with(readAll))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.alerts[0].description").value("Tent outsider alert"));
        mockMvc.perform(get("/associates/TENT-S2/alerts").accept(MediaType.APPLICATION_JSON).with(readAll))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.alerts[0].description").value("Tent teller alert"));
    }
}
