package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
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
 * The customers resource: a customer by number, its accounts; not found, and the queue rule
 * (an entity in a queue is open only to holders of the queue's access role).
 */
public class CustomerControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser analyst;

    @Before
    public void insertCustomer() {
        analyst = new SignedInUser(identity, "t-ent-cu-analyst", "TENT", UserCapability.ACCESS_ENTITY_ALL, UserCapability.READ_ENTITY_ALL);
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (910601, 'TENT-C1', 'Tent Customer')");
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name, party_key) KEY (account_key)"
            + " VALUES (910601, 'TENT-CA1', 'Tent Customer Account', 910601)");
        jdbc.update("MERGE INTO fsc_party_account_bridge (party_key, account_key) KEY (party_key, account_key) VALUES (910601, 910601)");
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (910602, 'TENT-C2', 'Tent Queued Customer')");
        jdbc.update("MERGE INTO fsk_queue (queue_key, queue_code, access_role_name) KEY (queue_key) VALUES (910601, 'TENTQ', 'Tent Queue Role')");
        jdbc.update("MERGE INTO fsk_entity_queue (alerted_entity_level_code, alerted_entity_number, queue_code)"
            + " KEY (alerted_entity_level_code, alerted_entity_number) VALUES ('PTY', 'TENT-C2', 'TENTQ')");
    }

    @Test
    public void getsACustomerByNumber() throws Exception {
        mockMvc.perform(get("/customers/TENT-C1").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.customerNumber").value("TENT-C1"))
            .andExpect(jsonPath("$.customerName").value("Tent Customer"));
    }

    @Test
    public void listsTheAccountsOfACustomer() throws Exception {
        mockMvc.perform(get("/customers/TENT-C1/accounts").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[0].accountNumber").value("TENT-CA1"));
    }

    @Test
    public void unknownCustomerIsNotFound() throws Exception {
        mockMvc.perform(get("/customers/TENT-NONE").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isNotFound());
    }

    @Test
    public void customerInAQueueIsOpenOnlyToTheQueueRole() throws Exception {
        mockMvc.perform(get("/customers/TENT-C2").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
        SignedInUser queueMember = new SignedInUser(identity, "t-ent-cu-queue", "TENT",
            UserCapability.ACCESS_ENTITY_ALL, UserCapability.READ_ENTITY_ALL).withRoles("Tent Queue Role");
        mockMvc.perform(get("/customers/TENT-C2").accept(MediaType.APPLICATION_JSON).with(queueMember))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.customerName").value("Tent Queued Customer"));
    }

    @Test
    public void updatingThePurgeDateMakesANewVersionOfTheCustomer() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_current_ind, change_end_date) KEY (party_key)"
            + " VALUES (910611, 'TENT-C3', 'Tent Purged Customer', 'Y', TIMESTAMP '5999-01-01 00:00:00')");
        jdbc.update("MERGE INTO fsc_household_dim (household_key, household_number) KEY (household_key) VALUES (910611, 'TENT-CH3')");
        jdbc.update("MERGE INTO fsc_household_party_bridge (household_key, party_key, change_current_ind, change_end_date) KEY (household_key, party_key)"
            + " VALUES (910611, 910611, 'Y', TIMESTAMP '5999-01-01 00:00:00')");
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, party_key) KEY (account_key) VALUES (910611, 'TENT-CA3', 910611)");
        jdbc.update("MERGE INTO fsc_party_account_bridge (party_key, account_key, change_current_ind, change_end_date) KEY (party_key, account_key)"
            + " VALUES (910611, 910611, 'Y', TIMESTAMP '5999-01-01 00:00:00')");
        SignedInUser purger = new SignedInUser(identity, "t-ent-cu-purger", "TENT", UserCapability.UPDATE_PURGE_DATE,
            UserCapability.ACCESS_ENTITY_ALL, UserCapability.READ_ENTITY_ALL);

        mockMvc.perform(put("/customers/TENT-C3").param("partyKey", "910611").param("purgeDate", "2030-01-31")
                .accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
        mockMvc.perform(put("/customers/TENT-C3").param("partyKey", "910611").param("purgeDate", "2030-01-31")
                .accept(MediaType.APPLICATION_JSON).with(purger))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.customerNumber").value("TENT-C3"));

        assertEquals("N", jdbc.queryForObject("SELECT change_current_ind FROM fsc_party_dim WHERE party_key = 910611", String.class));
        assertEquals("2030-01-31", jdbc.queryForObject("SELECT TO_CHAR(purge_date, 'YYYY-MM-DD') FROM fsc_party_dim"
            + " WHERE party_number = 'TENT-C3' AND change_current_ind = 'Y'", String.class));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM fsc_household_party_bridge b JOIN fsc_party_dim p"
            + " ON p.party_key = b.party_key WHERE p.party_number = 'TENT-C3' AND p.change_current_ind = 'Y' AND b.change_current_ind = 'Y'", Integer.class));
        mockMvc.perform(get("/customers/TENT-C3/keys").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[0]").value(910611))
            .andExpect(jsonPath("$.count").value(2));
    }
}
