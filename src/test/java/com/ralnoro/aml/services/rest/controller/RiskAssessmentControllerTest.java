/*
 * Runs the risk assessment endpoints through MockMvc with signed-in users whose capabilities
 * decide each outcome. Results are checked in the JSON answers and in fsk_risk_assessment through
 * the owner() helper. Before each test, assessment 931401 for customer TCAS-P4 is reset to status
 * ACT, current classification 1, proposed classification 3 and no owner, and its events are
 * deleted. Tests then change ownership or add rows and assert the state they leave. Only the
 * acceptance test writes a second customer and assessment, 931402 for TCAS-P5, so it does not
 * disturb the shared row.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.test.TestSolr;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The risk assessments resource: an assessment by id, a filtered list, the check-out/check-in of its ownership with
 * the audit events they leave, routing (who may route whose assessment), and the rules in front of
 * them (the right, unknown assessments, one open assessment per customer, until it is accepted).
 * Accepting or rejecting one ends by updating the search index (Solr), started where a test accepts one.
 */
public class RiskAssessmentControllerTest extends RestTestSupport {

    /**
     * This is the id of the assessment that every test resets and most tests act on; owner() reads
     * its owner.
     */
    private static final long ASSESSMENT = 931401L;

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser assessor;

    @Before
    public void insertAssessment() {
        // The assessor holds the access, read, take-ownership and edit capabilities. It is the
        // caller for reading, checkout, checkin, accept and the unknown-id requests.
        assessor = new SignedInUser(identity, "t-cases-assessor", "TCAS", UserCapability.ACCESS_RISK_ASSESSMENT_ALL,
            UserCapability.READ_RISK_ASSESSMENT_ALL, UserCapability.TAKE_OWNERSHIP_ASSESSMENT, UserCapability.EDIT_RISK_ASSESSMENT);
        // MERGE on the id restores every listed column, including a NULL owner, so ownership left
        // by an earlier test is cleared.
        jdbc.update("MERGE INTO fsk_risk_assessment (risk_assessment_id, party_number, party_key, party_name,"
            + " risk_assessment_status_code, risk_assessment_date, create_date, current_risk_classification,"
            + " proposed_risk_classification, owner_user_long_id) KEY (risk_assessment_id)"
            + " VALUES (?, 'TCAS-P4', 931401, 'Tcas Party Four', 'ACT', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1, 3, NULL)",
            ASSESSMENT);
        // Deleting the events makes the later count of check-out and check-in events start from
        // zero on every run.
        jdbc.update("DELETE FROM fsk_risk_assessment_event WHERE risk_assessment_id = ?", ASSESSMENT);
    }

    @Test
    public void getsAnAssessmentWithTheLinkToItsCustomer() throws Exception {
        mockMvc.perform(get("/riskAssessments/" + ASSESSMENT).accept(MediaType.APPLICATION_JSON).with(assessor))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.assessmentId").value("931401"))
            .andExpect(jsonPath("$.customerNumber").value("TCAS-P4"))
            .andExpect(jsonPath("$.proposedRiskClassification").value(3))
            .andExpect(jsonPath("$.links[2].uri").value("/customers/TCAS-P4"));
    }

    @Test
    public void listsTheAssessmentsThatMatchAFilter() throws Exception {
        mockMvc.perform(get("/riskAssessments").param("filter", "eq(customerNumber,'TCAS-P4')").accept(MediaType.APPLICATION_JSON)
            .with(assessor))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1))
            .andExpect(jsonPath("$.items[0].assessmentId").value("931401"));
    }

    @Test
    public void unknownAssessmentIsNotFound() throws Exception {
        // An unknown id on GET is a 404, whereas the checkout and reject tests below expect 400
        // for the same unknown id.
        mockMvc.perform(get("/riskAssessments/931499").accept(MediaType.APPLICATION_JSON).with(assessor))
            .andExpect(status().isNotFound());
    }

    @Test
    public void checkoutTakesOwnershipAndCheckinGivesItBack() throws Exception {
        mockMvc.perform(post("/riskAssessments/triageRequests/checkout").contentType(MediaType.APPLICATION_JSON)
            .content("{\"assessmentIds\":[\"931401\"]}").with(assessor))
            .andExpect(status().isOk());
        // Checkout makes the caller's user id the owner.
        assertEquals("t-cases-assessor", owner());

        mockMvc.perform(post("/riskAssessments/triageRequests/checkin").contentType(MediaType.APPLICATION_JSON)
            .content("{\"assessmentIds\":[\"931401\"]}").with(assessor))
            .andExpect(status().isOk());
        // Checkin clears the owner to NULL. Exactly two events with code OUT or CIN must then be
        // recorded with the assessor as creator.
        assertNull(owner());
        assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_risk_assessment_event WHERE risk_assessment_id = ?"
            + " AND event_type_code IN ('OUT', 'CIN') AND create_user_id = 't-cases-assessor'", ASSESSMENT));
    }

    @Test
    public void routeAllRightGivesTheAssessmentToAnyOwner() throws Exception {
        // With ROUTE_ASSESSMENT_ALL, the supervisor may give an unowned assessment to someone
        // else; the body names the new owner.
        SignedInUser supervisor = new SignedInUser(identity, "t-cases-ra-supervisor", "TCAS", UserCapability.ROUTE_ASSESSMENT_ALL);
        mockMvc.perform(post("/riskAssessments/" + ASSESSMENT + "/triageRequests/route").contentType(MediaType.APPLICATION_JSON)
            .content("{\"ownerUserLongId\":\"t-cases-colleague\"}").with(supervisor))
            .andExpect(status().isOk());
        assertEquals("t-cases-colleague", owner());
    }

    @Test
    public void routeRightCoversOnlyTheUsersOwnAssessments() throws Exception {
        SignedInUser router = new SignedInUser(identity, "t-cases-ra-router", "TCAS", UserCapability.ROUTE_ASSESSMENT);
        // While the colleague owns the assessment, a holder of the plain route capability cannot
        // route it, and the owner stays unchanged.
        jdbc.update("UPDATE fsk_risk_assessment SET owner_user_long_id = 't-cases-colleague' WHERE risk_assessment_id = ?",
            ASSESSMENT);
        mockMvc.perform(post("/riskAssessments/" + ASSESSMENT + "/triageRequests/route").contentType(MediaType.APPLICATION_JSON)
            .content("{\"ownerUserLongId\":\"t-cases-ra-router\"}").with(router))
            .andExpect(status().isForbidden());
        assertEquals("t-cases-colleague", owner());

        // Once the router owns the assessment, the same capability lets the router hand it to the
        // colleague.
        jdbc.update("UPDATE fsk_risk_assessment SET owner_user_long_id = 't-cases-ra-router' WHERE risk_assessment_id = ?",
            ASSESSMENT);
        mockMvc.perform(post("/riskAssessments/" + ASSESSMENT + "/triageRequests/route").contentType(MediaType.APPLICATION_JSON)
            .content("{\"ownerUserLongId\":\"t-cases-colleague\"}").with(router))
            .andExpect(status().isOk());
        assertEquals("t-cases-colleague", owner());
    }

    @Test
    public void secondOpenAssessmentOfACustomerIsAConflict() throws Exception {
        SignedInUser creator = new SignedInUser(identity, "t-cases-ra-creator", "TCAS", UserCapability.CREATE_RISK_ASSESSMENT);
        // TCAS-P4 already has assessment 931401 in status ACT, so creating another one for it is a
        // 409 Conflict.
        mockMvc.perform(post("/riskAssessments").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"customerNumber\":\"TCAS-P4\"}").with(creator))
            .andExpect(status().isConflict());
        // A body without customerNumber is a 400 rather than a conflict.
        mockMvc.perform(post("/riskAssessments").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{}").with(creator))
            .andExpect(status().isBadRequest());
    }

    @Test
    public void acceptedAssessmentGivesTheCustomerItsClassificationAndLeavesItOpenToANewOne() throws Exception {
        TestSolr.start(jdbc, context);
        // This writes a current party row for TCAS-P5, the customer that is read back at the end.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_current_ind) KEY (party_key)"
            + " VALUES (931402, 'TCAS-P5', 'Tcas Party Five', 'Y')");
        jdbc.update("MERGE INTO fsk_risk_assessment (risk_assessment_id, party_number, party_key, party_name, risk_assessment_status_code,"
            + " create_date, current_risk_classification, proposed_risk_classification) KEY (risk_assessment_id)"
            + " VALUES (931402, 'TCAS-P5', 931402, 'Tcas Party Five', 'ACT', CURRENT_TIMESTAMP, 1, 3)");
        // Accepting 931402 turns its proposed classification 3 into the customer's classification,
        // as the last two requests show.
        mockMvc.perform(post("/riskAssessments/931402/triageRequests/accept").contentType(MediaType.APPLICATION_JSON)
            .content("{}").with(assessor))
            .andExpect(status().isOk());
        // The reassessor also holds ACCESS_ENTITY_ALL and is the caller for the customer read at
        // the end.
        SignedInUser creator = new SignedInUser(identity, "t-cases-ra-reassessor", "TCAS", UserCapability.CREATE_RISK_ASSESSMENT,
            UserCapability.ACCESS_ENTITY_ALL);
        mockMvc.perform(post("/riskAssessments").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"customerNumber\":\"TCAS-P5\"}").with(creator))
            .andExpect(status().isCreated())
            .andExpect(jsonPath("$.currentRiskClassification").value(3));
        mockMvc.perform(get("/customers/TCAS-P5").accept(MediaType.APPLICATION_JSON).with(creator))
            .andExpect(jsonPath("$.riskClassification").value("3"));
    }

    @Test
    public void checkoutWithoutTheOwnershipRightIsRefused() throws Exception {
        // Access to all assessments without TAKE_OWNERSHIP_ASSESSMENT is not enough to check one
        // out. The request is a 403, and the owner stays NULL.
        SignedInUser reader = new SignedInUser(identity, "t-cases-ra-reader", "TCAS", UserCapability.ACCESS_RISK_ASSESSMENT_ALL);
        mockMvc.perform(post("/riskAssessments/triageRequests/checkout").contentType(MediaType.APPLICATION_JSON)
            .content("{\"assessmentIds\":[\"931401\"]}").with(reader))
            .andExpect(status().isForbidden());
        assertNull(owner());
    }

    @Test
    public void checkoutOfAnUnknownAssessmentIsABadRequest() throws Exception {
        mockMvc.perform(post("/riskAssessments/triageRequests/checkout").contentType(MediaType.APPLICATION_JSON)
            .content("{\"assessmentIds\":[\"931499\"]}").with(assessor))
            .andExpect(status().isBadRequest());
    }

    @Test
    public void rejectOfAnUnknownAssessmentIsABadRequest() throws Exception {
        mockMvc.perform(post("/riskAssessments/931499/triageRequests/reject").contentType(MediaType.APPLICATION_JSON)
            .content("{}").with(assessor))
            .andExpect(status().isBadRequest());
    }

    /**
     * Reads the owner of ASSESSMENT. With one row and a NULL column it returns null, which the
     * assertNull checks rely on.
     */
    private String owner() {
        return jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_risk_assessment WHERE risk_assessment_id = ?",
            String.class, ASSESSMENT);
    }
}
