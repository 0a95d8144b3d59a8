/*
 * Exercises the audit events endpoint through MockMvc against the shared test database. The setup
 * signs in an auditor who holds the audit-events capability and upserts one event row tied to an
 * alert. Each test then sends a GET for that alert's trail. The tests cover a normal listing, a
 * refusal for a user without the capability, and a bad request for an object type code the
 * endpoint rejects.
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
 * The audit events resource: the audit trail of an object, who may read it, and an object type it
 * does not know.
 */
public class AuditEventControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser auditor;

    /**
     * Runs before each test. MERGE keyed on event_id makes the insert repeatable, so a rerun
     * against a database that already holds the row updates it instead of failing on a duplicate
     * key.
     */
    @Before
    public void insertEvent() {
        auditor = new SignedInUser(identity, "t-cases-auditor", "TCAS", UserCapability.ACCESS_AUDIT_EVENTS);
        jdbc.update("MERGE INTO fsk_alert_event (event_id, alert_id, event_type_code, event_description, create_user_id,"
            + " create_date) KEY (event_id) VALUES (931801, 931801, 'RTE', 't-cases-other', 't-cases-auditor', CURRENT_TIMESTAMP)");
    }

    @Test
    public void listsTheAuditTrailOfAnAlert() throws Exception {
        // Object type ALT with the inserted row's alert_id. The count of 1 assumes no other events
        // exist for that alert, and userID is expected to carry the row's create_user_id.
        mockMvc.perform(get("/auditEvents?objectTypeCode=ALT&objectId=931801").accept(MediaType.APPLICATION_JSON).with(auditor))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1))
            .andExpect(jsonPath("$.items[0].userID").value("t-cases-auditor"));
    }

    @Test
    public void auditTrailNeedsTheAuditRight() throws Exception {
        // This user holds an alert capability but not ACCESS_AUDIT_EVENTS, so the 403 isolates the
        // audit capability check.
        SignedInUser analyst = new SignedInUser(identity, "t-cases-no-audit", "TCAS", UserCapability.ACCESS_ALERTS_ALL);
        mockMvc.perform(get("/auditEvents?objectTypeCode=ALT&objectId=931801").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
    }

    @Test
    public void unknownObjectTypeIsABadRequest() throws Exception {
        // Same object id and user as the passing test, so only the type code differs and the 400
        // comes from its validation.
        mockMvc.perform(get("/auditEvents?objectTypeCode=XYZ&objectId=931801").accept(MediaType.APPLICATION_JSON).with(auditor))
            .andExpect(status().isBadRequest());
    }
}
