/*
 * Tests the CDD review endpoints through MockMvc over one open review row upserted before each
 * test. Reads are checked by key, by filter expression and through the customer's overall score
 * events. Each write test first changes the row (gives it an owner, closes it) or signs in a user
 * without a capability. It then sends the request, expects a rejection, and queries the table
 * directly to show the row kept its values.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
 * The CDD reviews resource: a review by key, a filtered list, the customer's overall risk scores,
 * and the rules in front of a check-out (the right, a
 * review that another user owns) and of an edit (a closed review). A check-out or edit that passes
 * them goes on to the search index (Solr), which is not here.
 */
public class CDDReviewControllerTest extends RestTestSupport {

    /**
     * Key of the review shared by the setup, the requests and the direct SQL checks.
     * unknownReviewIsNotFound uses a nearby key that is never inserted.
     */
    private static final long REVIEW = 931301L;

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser reviewer;

    @Before
    public void insertReview() {
        // Holds read, check-out and edit capabilities, so each rejection in the owner and closed
        // tests comes from the review's state rather than from a missing right.
        reviewer = new SignedInUser(identity, "t-cases-reviewer", "TCAS", UserCapability.READ_CDD_REVIEW_ALL,
            UserCapability.CHECKOUT_CDD_REVIEW, UserCapability.EDIT_CDD_REVIEW_ALL);
        // MERGE on review_key rewrites every listed column. Each test therefore starts with status
        // 'O', no owner and no lock, even after an earlier test changed them.
        jdbc.update("MERGE INTO fsk_cdd_review (review_key, version_number, primary_entity_number, primary_entity_level_code,"
            + " status_code, owner_user_long_id, create_date, create_user_id, lstupdate_date, lock_userid, lock_timestamp)"
            + " KEY (review_key) VALUES (?, 1, 'TCAS-P3', 'PTY', 'O', NULL, CURRENT_TIMESTAMP, 't-cases', NULL, NULL, NULL)",
            REVIEW);
    }

    @Test
    public void getsAReviewByKey() throws Exception {
        mockMvc.perform(get("/cddReviews/" + REVIEW).accept(MediaType.APPLICATION_JSON).with(reviewer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.key").value(931301))
            .andExpect(jsonPath("$.primaryEntityNumber").value("TCAS-P3"))
            .andExpect(jsonPath("$.statusCode").value("O"));
    }

    @Test
    public void listsTheReviewsThatMatchAFilter() throws Exception {
        // Filter in eq(field,'value') form on the primary entity number. A count of 1 expects only
        // the seeded review to match.
        mockMvc.perform(get("/cddReviews").param("filter", "eq(primaryEntityNumber,'TCAS-P3')").accept(MediaType.APPLICATION_JSON)
            .with(reviewer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1))
            .andExpect(jsonPath("$.items[0].key").value(931301));
    }

    @Test
    public void listsTheOverallScoresOfTheReviewedCustomer() throws Exception {
        // Score event with the same primary entity number and level as the review, typed OVERALL,
        // so it is the one score the overall listing should return.
        jdbc.update("MERGE INTO fsk_cdd_scoring_event (cdd_scoring_event_key, primary_entity_number, primary_entity_level_code,"
            + " rule_score, score_classification_code, event_date, score_type_code) KEY (cdd_scoring_event_key)"
            + " VALUES (931301, 'TCAS-P3', 'PTY', 72, 'HIGH', CURRENT_TIMESTAMP, 'OVERALL')");
        mockMvc.perform(get("/cddReviews/" + REVIEW + "/customerRiskRating/scores/overall").accept(MediaType.APPLICATION_JSON)
            .with(reviewer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1))
            .andExpect(jsonPath("$.items[0].ruleScore").value(72))
            .andExpect(jsonPath("$.items[0].scoreClassificationCode").value("HIGH"));
    }

    @Test
    public void unknownReviewIsNotFound() throws Exception {
        // Key 931399 is never inserted.
        mockMvc.perform(get("/cddReviews/931399").accept(MediaType.APPLICATION_JSON).with(reviewer))
            .andExpect(status().isNotFound());
    }

    @Test
    public void reviewOwnedBySomeoneElseCannotBeCheckedOut() throws Exception {
        // Hands the review to another user so the reviewer's check-out must get 400. The owner is
        // read back afterwards to show the check-out did not take it over.
        jdbc.update("UPDATE fsk_cdd_review SET owner_user_long_id = 't-cases-colleague' WHERE review_key = ?", REVIEW);
        mockMvc.perform(post("/cddReviews/" + REVIEW + "/triageRequests/checkout").contentType(MediaType.APPLICATION_JSON)
            .content("{}").with(reviewer))
            .andExpect(status().isBadRequest());
        assertEquals("t-cases-colleague", owner());
    }

    @Test
    public void checkoutWithoutTheRightIsRefused() throws Exception {
        // Has ACCESS_CDD_REVIEW_ALL but not CHECKOUT_CDD_REVIEW, so the request gets 403 and the
        // owner stays null as seeded.
        SignedInUser reader = new SignedInUser(identity, "t-cases-cdd-reader", "TCAS", UserCapability.ACCESS_CDD_REVIEW_ALL);
        mockMvc.perform(post("/cddReviews/" + REVIEW + "/triageRequests/checkout").contentType(MediaType.APPLICATION_JSON)
            .content("{}").with(reader))
            .andExpect(status().isForbidden());
        assertNull(owner());
    }

    @Test
    public void closedReviewCannotBeEdited() throws Exception {
        // Closing the review ('C') turns the reviewer's otherwise valid edit into a bad request.
        // The status is read back to show the body's 'O' was not written.
        jdbc.update("UPDATE fsk_cdd_review SET status_code = 'C' WHERE review_key = ?", REVIEW);
        mockMvc.perform(put("/cddReviews/" + REVIEW).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"statusCode\":\"O\",\"primaryEntityNumber\":\"TCAS-P3\",\"primaryEntityLevelCode\":\"PTY\"}")
            .with(reviewer))
            .andExpect(status().isBadRequest());
        assertEquals("C", jdbc.queryForObject("SELECT status_code FROM fsk_cdd_review WHERE review_key = ?",
            String.class, REVIEW));
    }

    /**
     * Reads the persisted owner straight from the table, bypassing the REST layer. queryForObject
     * yields null for a NULL column, which the check-out refusal test asserts.
     */
    private String owner() {
        return jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_cdd_review WHERE review_key = ?", String.class, REVIEW);
    }
}
