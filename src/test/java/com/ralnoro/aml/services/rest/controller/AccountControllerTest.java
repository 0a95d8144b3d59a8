/*
 * MockMvc tests of the accounts resource, using signed-in users built from the identity service.
 * insertAccount runs before each test and merges a party, an account linked to it through the
 * bridge table, and two alerts: one on the account and one on the party. The reads by number, by
 * key, of alerts and of customers therefore find fixed rows. A user holding READ_ENTITY reads
 * everything; a user with no capability gets 403.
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
 * The accounts resource: an account by number, its rules (read access, not found).
 */
public class AccountControllerTest extends RestTestSupport {

    /**
     * Passed to SignedInUser so that the test users are created through the identity service.
     */
    @Autowired
    private IdentityInformationService identity;

    private SignedInUser reader;

    @Before
    public void insertAccount() {
        // The reader holds only READ_ENTITY, which every successful read in these tests relies on.
        reader = new SignedInUser(identity, "t-ent-acct-reader", "TENT", UserCapability.READ_ENTITY);
        // MERGE ... KEY keeps each insert repeatable, since insertAccount runs before every test.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (910001, 'TENT-P1', 'Tent Party One')");
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name, party_key, employee_ind) KEY (account_key)"
            + " VALUES (910001, 'TENT-A1', 'Tent Account One', 910001, 'N')");
        // Links party and account as PRIMARY OWNER. primaryName and customerList[0] are expected
        // to come through this link.
        jdbc.update("MERGE INTO fsc_party_account_bridge (party_key, account_key, role_desc) KEY (party_key, account_key) VALUES (910001, 910001, 'PRIMARY OWNER')");
        // An alert on the account itself (level ACC, number TENT-A1). It is the one that makes
        // alertCount 1.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, alerted_entity_level_code, alerted_entity_number,"
            + " run_date, create_date) KEY (alert_id) VALUES (910011, 'ACT', 'Tent account alert', 'ACC', 'TENT-A1', DATE '2020-01-02', TIMESTAMP '2020-01-02 00:00:00')");
        // An alert on the owning party (level PTY, number TENT-P1). It is counted in
        // alertCountOwner, not in alertCount.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, alerted_entity_level_code, alerted_entity_number,"
            + " run_date, create_date) KEY (alert_id) VALUES (910012, 'ACT', 'Tent owner alert', 'PTY', 'TENT-P1', DATE '2020-01-03', TIMESTAMP '2020-01-03 00:00:00')");
    }

    @Test
    public void getsAnAccountByNumber() throws Exception {
        mockMvc.perform(get("/accounts/TENT-A1").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.accountNumber").value("TENT-A1"))
            .andExpect(jsonPath("$.accountName").value("Tent Account One"))
            .andExpect(jsonPath("$.primaryName").value("Tent Party One"));
    }

    @Test
    public void unknownAccountIsNotFound() throws Exception {
        // TENT-NONE has no row, so the resource answers 404, not an empty body.
        mockMvc.perform(get("/accounts/TENT-NONE").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isNotFound());
    }

    @Test
    public void userWithoutEntityAccessIsRefused() throws Exception {
        // Created with no capability, so lacking READ_ENTITY yields 403 even though the account
        // exists.
        SignedInUser stranger = new SignedInUser(identity, "t-ent-acct-stranger", "TENT");
        mockMvc.perform(get("/accounts/TENT-A1").accept(MediaType.APPLICATION_JSON).with(stranger))
            .andExpect(status().isForbidden());
    }

    @Test
    public void getsAnAccountByKey() throws Exception {
        // Looks the account up by its key instead of its number. links[1] is the second link,
        // which carries that key in its query.
        mockMvc.perform(get("/accounts").param("key", "910001").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.accountNumber").value("TENT-A1"))
            .andExpect(jsonPath("$.links[1].href").value("/accounts/TENT-A1/associatedDetails?key=910001"));
    }

    @Test
    public void getsTheAlertsOfAnAccountAndOfItsOwner() throws Exception {
        // Each count is 1 because exactly one alert is merged per level. accountAlerts lists the
        // account's own alert only.
        mockMvc.perform(get("/accounts/TENT-A1/alerts").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.alertCount").value(1))
            .andExpect(jsonPath("$.alertCountOwner").value(1))
            .andExpect(jsonPath("$.accountAlerts[0].description").value("Tent account alert"));
    }

    @Test
    public void getsTheCustomersOfAnAccount() throws Exception {
        // The party bound through the bridge row shows up as the account's first customer.
        mockMvc.perform(get("/accounts/TENT-A1/associatedDetails").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.customerList[0].customerNumber").value("TENT-P1"));
    }
}
