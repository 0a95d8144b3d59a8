/*
 * Drives the bank and branch lookup endpoints through MockMvc against rows upserted before each
 * test. The bank number has two versions: an expired row flagged 'N' and a current row flagged
 * 'Y'. This lets the tests tell whether a lookup picks the current version, the version valid on a
 * requested date, or an exact surrogate key. Further tests cover unknown numbers (404), a user
 * with no entity capability (403) and the alerts listed for a bank.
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
 * The banks and branches resources: current record by number, a bank as of a date and by key,
 * unknown numbers, access.
 */
public class BankBranchControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser analyst;

    @Before
    public void insertRows() {
        // ACCESS_ENTITY_ALL is the only capability the positive tests rely on. The stranger in the
        // refusal test is signed in the same way but without it.
        analyst = new SignedInUser(identity, "t-ent-bb-analyst", "TENT", UserCapability.ACCESS_ENTITY_ALL);
        // Old version: its begin/end span closes exactly where the current row's span begins, and
        // change_current_ind 'N' marks it as not current.
        jdbc.update("MERGE INTO fsc_bank_dim (bank_key, bank_number, bank_name, change_begin_date, change_end_date, change_current_ind)"
            + " KEY (bank_key) VALUES (910201, 'TENT-B1', 'Tent Bank Old', TIMESTAMP '2010-01-01 00:00:00', TIMESTAMP '2015-01-01 00:00:00', 'N')");
        // Current version with a far-future end date. Both rows share the bank number, so a lookup
        // by number has to choose between them.
        jdbc.update("MERGE INTO fsc_bank_dim (bank_key, bank_number, bank_name, change_begin_date, change_end_date, change_current_ind)"
            + " KEY (bank_key) VALUES (910202, 'TENT-B1', 'Tent Bank', TIMESTAMP '2015-01-01 00:00:00', TIMESTAMP '5999-01-01 00:00:00', 'Y')");
        jdbc.update("MERGE INTO fsc_branch_dim (branch_key, branch_number, branch_name, change_current_ind)"
            + " KEY (branch_key) VALUES (910211, 'TENT-BR1', 'Tent Branch', 'Y')");
    }

    @Test
    public void getsTheCurrentBank() throws Exception {
        // No date is given, so the current row's name is expected. links[1] is checked by position
        // in the links array and must be the alerts link built from the bank number.
        mockMvc.perform(get("/banks/TENT-B1").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.bankName").value("Tent Bank"))
            .andExpect(jsonPath("$.links[1].href").value("/banks/TENT-B1/alerts"));
    }

    @Test
    public void getsTheBankAsOfADateAndByKey() throws Exception {
        // The requested date falls inside the old row's begin/end span, so getting the old name
        // shows the as-of-date lookup uses that window rather than the current flag.
        mockMvc.perform(get("/banks/TENT-B1").param("date", "2012-06-01").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.bankName").value("Tent Bank Old"));
        // Fetching the old row by its key still yields an alerts link built from the bank number,
        // not from the surrogate key.
        mockMvc.perform(get("/banks").param("key", "910201").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.bankName").value("Tent Bank Old"))
            .andExpect(jsonPath("$.links[1].href").value("/banks/TENT-B1/alerts"));
        // With neither a number nor a key there is nothing to look up, and the endpoint answers
        // 400.
        mockMvc.perform(get("/banks").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isBadRequest());
    }

    @Test
    public void getsTheCurrentBranch() throws Exception {
        mockMvc.perform(get("/branches/TENT-BR1").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.branchName").value("Tent Branch"));
    }

    @Test
    public void unknownBankOrBranchIsNotFound() throws Exception {
        // Both resources answer 404 for a number that has no row.
        mockMvc.perform(get("/banks/TENT-NONE").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isNotFound());
        mockMvc.perform(get("/branches/TENT-NONE").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isNotFound());
    }

    @Test
    public void userWithoutEntityAccessIsRefused() throws Exception {
        // Signed in with no capabilities at all, so both resources must answer 403 even though the
        // records exist.
        SignedInUser stranger = new SignedInUser(identity, "t-ent-bb-stranger", "TENT");
        mockMvc.perform(get("/banks/TENT-B1").accept(MediaType.APPLICATION_JSON).with(stranger))
            .andExpect(status().isForbidden());
        mockMvc.perform(get("/branches/TENT-BR1").accept(MediaType.APPLICATION_JSON).with(stranger))
            .andExpect(status().isForbidden());
    }

    @Test
    public void getsTheAlertsOfABank() throws Exception {
        // Entity level BNK and the bank number tie this alert to the bank. The response gives
        // alertId as a string, so it is compared with "910221" rather than a number.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, alerted_entity_level_code, alerted_entity_number,"
            + " run_date, create_date) KEY (alert_id) VALUES (910221, 'ACT', 'Tent bank alert', 'BNK', 'TENT-B1', DATE '2020-03-01', TIMESTAMP '2020-03-01 00:00:00')");
        mockMvc.perform(get("/banks/TENT-B1/alerts").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.alerts[0].alertId").value("910221"))
            .andExpect(jsonPath("$.alerts[0].description").value("Tent bank alert"));
    }
}
