/*
 * Exercises the entity endpoints: looking up an alerted entity, counting its active alerts, the
 * owner-only read rule under READ_ENTITY, and refusing to check out another user's entity. The
 * alertedExternalParty helper builds one complete alerted entity across four tables: the dimension
 * row, the alerted-entity row, the queue row with its owner, and three alerts. The setup also adds
 * a second external party with no alert rows, so the tests can compare an alerted and an unalerted
 * entity. Users are built in each test from the injected identity service, with only the
 * capabilities under test.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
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
 * The entities resource (alerted entities, their active alert count) and the read rule that the
 * entity resources rest on: with READ_ENTITY only, an alerted entity is readable by its owner only.
 */
public class EntityControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser analyst;

    /**
     * Seeds an alerted external party at level EXT. The key serves as the account key and as the
     * first alert ID, and key+1 and key+2 hold the other two alerts. Callers must therefore keep
     * keys at least three apart; 910801 and 910821 are 20 apart.
     */
    private void alertedExternalParty(long key, String number, String owner) {
        jdbc.update("MERGE INTO fsc_ext_party_account_dim (ext_party_account_key, external_party_number, full_name, change_current_ind)"
            + " KEY (ext_party_account_key) VALUES (?, ?, 'Tent Alerted', 'Y')", key, number);
        jdbc.update("MERGE INTO fsk_alerted_entity (alerted_entity_level_code, alerted_entity_number, alerted_entity_name)"
            + " KEY (alerted_entity_level_code, alerted_entity_number) VALUES ('EXT', ?, 'Tent Alerted')", number);
        // The queue row sets owner_userid, the value that both the owner-only read rule and the
        // checkout refusal test against.
        jdbc.update("MERGE INTO fsk_entity_queue (alerted_entity_level_code, alerted_entity_number, owner_userid)"
            + " KEY (alerted_entity_level_code, alerted_entity_number) VALUES ('EXT', ?, ?)", number, owner);
        // Two ACT alerts and one CLS alert are written, and the active count the tests expect is
        // 2, so the CLS row shows that closed alerts are not counted.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_number)"
            + " KEY (alert_id) VALUES (?, 'ACT', 'EXT', ?)", key, number);
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_number)"
            + " KEY (alert_id) VALUES (?, 'ACT', 'EXT', ?)", key + 1, number);
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_number)"
            + " KEY (alert_id) VALUES (?, 'CLS', 'EXT', ?)", key + 2, number);
    }

    @Before
    public void insertEntities() {
        // The analyst holds ACCESS_ENTITY_ALL only and is not the owner, yet reads the entity
        // through /entities/first and the count endpoint.
        analyst = new SignedInUser(identity, "t-ent-en-analyst", "TENT", UserCapability.ACCESS_ENTITY_ALL);
        alertedExternalParty(910801, "TENT-E1", "t-ent-en-owner");
        // TENT-E2 exists only in the dimension table, with no alerted-entity, queue or alert rows,
        // which makes it the unalerted case.
        jdbc.update("MERGE INTO fsc_ext_party_account_dim (ext_party_account_key, external_party_number, full_name, change_current_ind)"
            + " KEY (ext_party_account_key) VALUES (910811, 'TENT-E2', 'Tent Not Alerted', 'Y')");
    }

    @Test
    public void getsAnAlertedEntityWithItsOwner() throws Exception {
        mockMvc.perform(get("/entities/first").param("entityLevelCode", "EXT").param("entityNumber", "TENT-E1")
                .accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.entityNumber").value("TENT-E1"))
            .andExpect(jsonPath("$.ownerUserId").value("t-ent-en-owner"))
            .andExpect(jsonPath("$.alertCount").value(2));
    }

    @Test
    public void countsTheActiveAlertsOfAnEntity() throws Exception {
        // The count endpoint returns a bare number, so the body is compared as the string "2"
        // rather than through a JSON path.
        mockMvc.perform(get("/entities/alertCount").param("entityLevelCode", "EXT").param("entityNumber", "TENT-E1")
                .accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(content().string("2"));
    }

    @Test
    public void entityWithoutAlertsIsNotFoundAmongAlertedEntities() throws Exception {
        // TENT-E2 is a known external party, yet /entities/first answers 404, because it finds
        // only alerted entities.
        mockMvc.perform(get("/entities/first").param("entityLevelCode", "EXT").param("entityNumber", "TENT-E2")
                .accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isNotFound());
    }

    @Test
    public void alertedEntityIsReadableWithReadEntityByItsOwnerOnly() throws Exception {
        // Both users hold READ_ENTITY only and differ only in user ID; the owner's ID matches the
        // owner_userid seeded for TENT-E1.
        SignedInUser owner = new SignedInUser(identity, "t-ent-en-owner", "TENT", UserCapability.READ_ENTITY);
        SignedInUser other = new SignedInUser(identity, "t-ent-en-other", "TENT", UserCapability.READ_ENTITY);
        mockMvc.perform(get("/externalParties/byNumber/TENT-E1").accept(MediaType.APPLICATION_JSON).with(owner))
            .andExpect(status().isOk());
        mockMvc.perform(get("/externalParties/byNumber/TENT-E1").accept(MediaType.APPLICATION_JSON).with(other))
            .andExpect(status().isForbidden());
        // The same non-owner reads the unalerted TENT-E2, so the owner rule bites only on entities
        // that are alerted.
        mockMvc.perform(get("/externalParties/byNumber/TENT-E2").accept(MediaType.APPLICATION_JSON).with(other))
            .andExpect(status().isOk());
    }

    @Test
    public void checkoutOfAnotherUsersEntityNeedsTheCheckoutCapability() throws Exception {
        // A fresh alerted entity, TENT-E3, is owned by t-ent-en-owner, so the checkout is
        // attempted on a record that the caller does not own.
        alertedExternalParty(910821, "TENT-E3", "t-ent-en-owner");
        // This user can check out unassigned entities, but that capability is not enough for an
        // entity that already has an owner.
        SignedInUser unassignedOnly = new SignedInUser(identity, "t-ent-en-unassigned", "TENT",
            UserCapability.ACCESS_ENTITY_ALL, UserCapability.CHECKOUT_UNASSIGNED_ENTITY);
        mockMvc.perform(post("/entities/triageRequests/checkout").param("entityLevelCode", "EXT").param("entityNumber", "TENT-E3")
                .contentType(MediaType.APPLICATION_JSON).content("{}").with(unassignedOnly))
            .andExpect(status().isForbidden());
        // The owner column is read back after the 403 to show that the refused checkout left the
        // ownership unchanged.
        assertEquals("t-ent-en-owner", jdbc.queryForObject("SELECT owner_userid FROM fsk_entity_queue"
            + " WHERE alerted_entity_level_code = 'EXT' AND alerted_entity_number = 'TENT-E3'", String.class));
    }
}
