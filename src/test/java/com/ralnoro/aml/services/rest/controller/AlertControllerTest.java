/*
 * Drives the alerts resource over MockMvc as an analyst holding the triage rights, against one
 * alert row that is reset before each test. That alert is active and unowned with a
 * money-laundering score of 7, and its events and reminders are deleted. Read tests check the JSON
 * of the alert, its risk factors, its transactions and the paged list. Triage tests post a
 * request, then read the alert's status, owner or event rows straight from the database through
 * the alertStatus and owner helpers. Refusal tests use users lacking a right and check that the
 * row did not change.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.service.ServiceProperties;
import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The alerts resource: an alert by id, its risk factors, and its triage requests (check-out/check-in of ownership,
 * routing, closing, suppressing and activating, reminders) with their rights and the audit trail they
 * leave.
 */
public class AlertControllerTest extends RestTestSupport {

    /**
     * Key of the alert that every test works on; the setup also uses 931001 as that alert's
     * primary entity key and scenario id.
     */
    private static final long ALERT = 931001L;

    @Autowired
    private IdentityInformationService identity;

    /**
     * Gives the shared AML properties, which one test changes to switch the alert list on.
     */
    @Autowired
    private ServiceProperties serviceProperties;

    /**
     * Has every triage right used here plus ACCESS_ALERTS_ALL, yet activating a closed alert is
     * still refused to it.
     */
    private SignedInUser analyst;

    /**
     * MERGE puts the alert back to ACT with no owner whatever an earlier test did; deleting its
     * events and reminders lets the tests count exactly the rows their own requests write.
     */
    @Before
    public void insertAlert() {
        analyst = new SignedInUser(identity, "t-cases-analyst", "TCAS", UserCapability.TAKE_OWNERSHIP_ALERT,
            UserCapability.ROUTE_ALERT, UserCapability.CLOSE_ALERT, UserCapability.SUPPRESS_ALERT,
            UserCapability.ACTIVATE_SUPPRESSED_ALERT, UserCapability.ACCESS_ALERTS_ALL);
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code,"
            + " primary_entity_key, primary_entity_number, primary_entity_name, scenario_id, scenario_name,"
            + " money_laundering_risk_score, terror_financing_risk_score, run_date, create_date, owner_user_long_id)"
            + " KEY (alert_id) VALUES (?, 'ACT', 'Cash over threshold', 'PTY', 931001, 'TCAS-P1', 'Tcas Party',"
            + " 931001, 'Large cash', 7, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, NULL)", ALERT);
        jdbc.update("DELETE FROM fsk_alert_event WHERE alert_id = ?", ALERT);
        jdbc.update("DELETE FROM fsk_alert_reminder WHERE alert_id = ?", ALERT);
    }

    @Test
    public void getsAnAlertWithTheLinkToItsCustomer() throws Exception {
        // The customer link is expected at index 8 of links, so a change in the order or number of
        // the links before it breaks this check.
        mockMvc.perform(get("/alerts/" + ALERT).accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.alertId").value("931001"))
            .andExpect(jsonPath("$.status").value("ACT"))
            .andExpect(jsonPath("$.alertLevel").value("PTY"))
            .andExpect(jsonPath("$.moneyLaunderingRisk").value(7))
            .andExpect(jsonPath("$.links[8].rel").value("customer"));
    }

    @Test
    public void getsAnAccountAlertWhoseAccountHasNoRow() throws Exception {
        // Turns the alert into an account alert whose key has no account row set up here; asking
        // for the account relationship must still answer 200.
        jdbc.update("UPDATE fsk_alert SET primary_entity_level_code = 'ACC', primary_entity_key = 931002 WHERE alert_id = ?", ALERT);
        mockMvc.perform(get("/alerts/" + ALERT + "?relationships=account").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.alertLevel").value("ACC"));
    }

    @Test
    public void listsTheRiskFactorsOfAnAlert() throws Exception {
        // The single risk factor is built from the alert's own scenario id, scenario name and
        // description.
        mockMvc.perform(get("/alerts/" + ALERT + "/riskFactors").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.riskFactors[0].scenarioID").value(931001))
            .andExpect(jsonPath("$.riskFactors[0].scenarioName").value("Large cash"))
            .andExpect(jsonPath("$.riskFactors[0].description").value("Cash over threshold"));
    }

    @Test
    public void unknownAlertIsNotFound() throws Exception {
        // No alert 931999 is set up, so the lookup is answered with 404.
        mockMvc.perform(get("/alerts/931999").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isNotFound());
    }

    @Test
    public void alertListOnceSwitchedOnIsPagedAndFiltered() throws Exception {
        // Three alerts owned by t-cases-931, the last one closed, so two of them match status ACT.
        for (long id = 931101; id <= 931103; id++)
            jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_key,"
                + " run_date, create_date, owner_user_long_id) KEY (alert_id) VALUES (?, ?, 'PTY', 931001, CURRENT_TIMESTAMP,"
                + " CURRENT_TIMESTAMP, 't-cases-931')", id, id == 931103 ? "CLS" : "ACT");
        // The setting is changed in the properties object itself, so it is removed in finally to
        // leave the list switched off for the other tests.
        Properties settings = serviceProperties.getAmlProperties();
        settings.setProperty("aml.alerts.enabled", "true");
        try {
            // The owner filter cases-931 is only part of t-cases-931, yet both active alerts are
            // counted; count is the total of matches, 2, while start=1 and limit=1 return one
            // item, 931101.
            mockMvc.perform(get("/alerts/alerts?ownerUserLongId=cases-931&status=ACT&start=1&limit=1").accept(MediaType.APPLICATION_JSON)
                .with(analyst))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.count").value(2))
                .andExpect(jsonPath("$.items[0].alertId").value("931101"))
                .andExpect(jsonPath("$.items[1]").doesNotExist());
        } finally {
            settings.remove("aml.alerts.enabled");
        }
    }

    @Test
    public void coreTransactionsOfAnExternalPartyAlertAreCountedPastTheFirstPage() throws Exception {
        // Makes the alert an external-party alert whose number TCAS-X1 matches the current ext
        // party row merged next.
        jdbc.update("UPDATE fsk_alert SET primary_entity_level_code = 'EXT', primary_entity_number = 'TCAS-X1' WHERE alert_id = ?", ALERT);
        jdbc.update("MERGE INTO fsc_ext_party_account_dim (ext_party_account_key, external_party_number, full_name, change_current_ind)"
            + " KEY (ext_party_account_key) VALUES (931011, 'TCAS-X1', 'Tcas Remitter', 'Y')");
        // Two transactions remitted by that party, so with limit 1 the reply must still report a
        // count of 2.
        for (long key = 931011; key <= 931012; key++)
            jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_date, date_key,"
                + " remitter_ext_party_key) KEY (transaction_key) VALUES (?, ?, CURRENT_TIMESTAMP, CURRENT_DATE, 931011)", key, "TCAS-T" + key);
        mockMvc.perform(get("/alerts/" + ALERT + "/transactions").param("start", "1").param("limit", "1")
            .accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(2));
    }

    @Test
    public void checkoutTakesOwnershipAndCheckinGivesItBack() throws Exception {
        // An empty body is enough; the owner becomes the signed-in user's id.
        mockMvc.perform(post("/alerts/" + ALERT + "/triageRequests/checkout").contentType(MediaType.APPLICATION_JSON)
            .content("{}").with(analyst))
            .andExpect(status().isOk());
        assertEquals("t-cases-analyst", owner());

        // Check-in takes the alert ids in the body rather than in the path, and clears the owner.
        mockMvc.perform(post("/alerts/triageRequests/checkin").contentType(MediaType.APPLICATION_JSON)
            .content("{\"alertIds\":[\"931001\"]}").with(analyst))
            .andExpect(status().isOk());
        assertNull(owner());
        // One OUT and one CIN event, both by the analyst: one for each request.
        assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_alert_event WHERE alert_id = ?"
            + " AND event_type_code IN ('OUT', 'CIN') AND create_user_id = 't-cases-analyst'", ALERT));
    }

    @Test
    public void routeGivesTheAlertToTheNamedOwner() throws Exception {
        // The new owner comes from the body, not from the signed-in user.
        mockMvc.perform(post("/alerts/" + ALERT + "/triageRequests/route").contentType(MediaType.APPLICATION_JSON)
            .content("{\"ownerUserLongId\":\"t-cases-other\"}").with(analyst))
            .andExpect(status().isOk());
        assertEquals("t-cases-other", owner());
    }

    @Test
    public void closeSetsTheClosedStatusAndRecordsTheReason() throws Exception {
        // Close stores status CLS and writes a CLS event whose description is the reason sent.
        mockMvc.perform(post("/alerts/" + ALERT + "/triageRequests/close").contentType(MediaType.APPLICATION_JSON)
            .content("{\"closeReason\":\"No suspicion\"}").with(analyst))
            .andExpect(status().isOk());
        assertEquals("CLS", alertStatus());
        assertEquals("No suspicion", jdbc.queryForObject("SELECT event_description FROM fsk_alert_event"
            + " WHERE alert_id = ? AND event_type_code = 'CLS'", String.class, ALERT));
    }

    @Test
    public void suppressedAlertIsActivatedAgain() throws Exception {
        // Suppressing sets SUP; activating with the status SUP returns the alert to ACT and writes
        // exactly one UNS event.
        mockMvc.perform(post("/alerts/" + ALERT + "/triageRequests/suppress").contentType(MediaType.APPLICATION_JSON)
            .content("{}").with(analyst))
            .andExpect(status().isOk());
        assertEquals("SUP", alertStatus());

        mockMvc.perform(post("/alerts/" + ALERT + "/triageRequests/activate").contentType(MediaType.APPLICATION_JSON)
            .content("{\"status\":\"SUP\"}").with(analyst))
            .andExpect(status().isOk());
        assertEquals("ACT", alertStatus());
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_alert_event WHERE alert_id = ? AND event_type_code = 'UNS'",
            ALERT));
    }

    @Test
    public void reopeningAClosedAlertNeedsItsOwnRight() throws Exception {
        // The status is set directly in the table, so the activate request meets a closed alert.
        jdbc.update("UPDATE fsk_alert SET alert_status_code = 'CLS' WHERE alert_id = ?", ALERT);
        // The status sent is CLS; the analyst's ACTIVATE_SUPPRESSED_ALERT does not cover it, so
        // the answer is 403 and the status stays CLS.
        mockMvc.perform(post("/alerts/" + ALERT + "/triageRequests/activate").contentType(MediaType.APPLICATION_JSON)
            .content("{\"status\":\"CLS\"}").with(analyst))
            .andExpect(status().isForbidden());
        assertEquals("CLS", alertStatus());
    }

    @Test
    public void reminderIsAddedForTheUserAndReadBack() throws Exception {
        // The date is sent as milliseconds since the epoch and is read back as that instant,
        // formatted in UTC with a +0000 offset.
        mockMvc.perform(post("/alerts/" + ALERT + "/reminders").contentType(MediaType.APPLICATION_JSON)
            .content("{\"reminderDate\":1798761600000}").with(analyst))
            .andExpect(status().isOk());
        // The latest reminder belongs to the signed-in user, and a new reminder is not yet marked
        // as sent (N).
        mockMvc.perform(get("/alerts/" + ALERT + "/reminders/latest").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.userId").value("t-cases-analyst"))
            .andExpect(jsonPath("$.reminderDate").value("2027-01-01T00:00:00.000+0000"))
            .andExpect(jsonPath("$.sentIndicator").value("N"));
    }

    @Test
    public void checkoutWithoutTheOwnershipRightIsRefused() throws Exception {
        // Holds CLOSE_ALERT but not TAKE_OWNERSHIP_ALERT, so the checkout is answered 403 and the
        // owner stays null.
        SignedInUser viewer = new SignedInUser(identity, "t-cases-viewer", "TCAS", UserCapability.CLOSE_ALERT);
        mockMvc.perform(post("/alerts/" + ALERT + "/triageRequests/checkout").contentType(MediaType.APPLICATION_JSON)
            .content("{}").with(viewer))
            .andExpect(status().isForbidden());
        assertNull(owner());
    }

    @Test
    public void checkoutOfAnUnknownAlertIsABadRequest() throws Exception {
        // For checkout, an unknown alert gives 400, not the 404 that a GET of the same id gives.
        mockMvc.perform(post("/alerts/931999/triageRequests/checkout").contentType(MediaType.APPLICATION_JSON)
            .content("{}").with(analyst))
            .andExpect(status().isBadRequest());
    }

    /**
     * Reads the status column; queryForObject throws if the alert row is missing.
     */
    private String alertStatus() {
        return jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = ?", String.class, ALERT);
    }

    /**
     * Returns null while the alert has no owner, which is how the setup leaves it.
     */
    private String owner() {
        return jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_alert WHERE alert_id = ?", String.class, ALERT);
    }
}
