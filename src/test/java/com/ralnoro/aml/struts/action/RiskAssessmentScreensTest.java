/*
 * Checks the risk assessment actions of the logged-on user against the database. Before each test
 * assessment 910201 is written for the user and a session is opened. Tests that need a customer or
 * the group queue call assessment, which rebuilds the customer P<id> with one account and a risk
 * class of 2, makes the user a member of group 950001, and writes the assessment into that group's
 * queue. Most tests visit /RAUser before acting on an item. They then serve the action, assert its
 * page, and read the owner and status back through owner and status, or read the party, comment
 * and attachment rows directly.
 */
package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The risk assessment screens of the logged-on user: comments and documents, and the actions: checking out and in, closing (with the
 * customer's risk class accepted or rejected), making a closed one active again. (The lists and routing:
 * RiskAssessmentPagesIT.)
 */
public class RiskAssessmentScreensTest extends StrutsTestSupport {

    /**
     * Replaced before each test by a fresh log-on.
     */
    private MockHttpSession session;

    @Before
    public void itemOfTheUser() throws Exception {
        // Assessment 910201 proposes class 3 over the current class 2, is active, owned and
        // created by USER at version 1, and is written before log-on.
        jdbc.update("MERGE INTO fsk_risk_assessment (risk_assessment_id, proposed_risk_classification, current_risk_classification,"
                + " party_number, party_key, party_name, risk_assessment_date, risk_assessment_status_code, owner_user_long_id,"
                + " create_user_id, create_date, version_number) KEY (risk_assessment_id)"
                + " VALUES (910201, 3, 2, 'P910201', 910201, 'John Doe', CURRENT_TIMESTAMP, 'ACT', ?, ?, CURRENT_TIMESTAMP, 1)",
                USER, USER);
        session = logOn();
    }

    @Test
    public void assessmentOfTheGroupQueueIsCheckedOutAndInAgain() throws Exception {
        // A null owner leaves the assessment free in the group queue, so the user can check it
        // out.
        assessment(950031, null);
        service(request("/RAUser", session)); // the group list takes the user list's rows per page
        service(request("/GroupRiskAssessmentList", session)); // the list the check-out shortens
        MockHttpServletRequest request = request("/CheckOutAlert", session, "assessmentId", "950031");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/checkOutAlert.jsp", request, response);
        // Checking out makes the user the owner.
        assertEquals(USER, owner(950031));
        service(request("/RAUser", session)); // the versions of the user's assessments, checked on checking in
        request = request("/CheckInAlert", session, "assessmentId", "950031");
        response = service(request);

        assertForward("/jsp/checkInAlert.jsp", request, response);
        // Checking in clears the owner, which puts the assessment back in the queue.
        assertNull(owner(950031));
    }

    @Test
    public void closingWithAcceptGivesTheCustomerANewVersionWithTheProposedRiskClass() throws Exception {
        assessment(950033, USER);
        service(request("/RAUser", session));
        // closeAccept is sent with a single id; assessmentIds takes the ids of the assessments to
        // route.
        MockHttpServletRequest request = request("/RouteAssessment", session, "action", "closeAccept", "assessmentIds", "950033");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/routeAssessment.jsp", request, response);
        assertEquals("CLS", status(950033));
        // Accepting ends the customer's current row ('N') and adds a new current one ('Y');
        // sorted, the two flags read N then Y.
        assertEquals(Arrays.asList("N", "Y"), jdbc.queryForList("SELECT change_current_ind FROM fsc_party_dim WHERE party_number"
                + " = 'P950033' ORDER BY change_current_ind", String.class));
        // The new current row carries 3, the proposed class, in place of the old 2.
        assertEquals(3, jdbc.queryForInt("SELECT risk_classification FROM fsc_party_dim WHERE party_number = 'P950033'"
                + " AND change_current_ind = 'Y'"));
        // Exactly one current account link must point at the customer's new current row, so the
        // account follows the new version.
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsc_party_account_bridge b JOIN fsc_party_dim p ON"
                + " p.party_key = b.party_key WHERE p.party_number = 'P950033' AND b.change_current_ind = 'Y' AND p.change_current_ind = 'Y'"));
    }

    @Test
    public void closingWithRejectKeepsTheCustomersVersion() throws Exception {
        assessment(950034, USER);
        service(request("/RAUser", session));
        MockHttpServletRequest request = request("/RouteAssessment", session, "action", "closeReject", "assessmentIds", "950034");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/routeAssessment.jsp", request, response);
        assertEquals("CLS", status(950034));
        // Rejecting adds no new version: exactly one party row of P950034 gets a last-update date.
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsc_party_dim WHERE party_number = 'P950034' AND lstupdate_date IS NOT NULL"));
    }

    @Test
    public void closedAssessmentOfTheGroupQueueIsMadeActiveAgain() throws Exception {
        assessment(950035, null);
        // The assessment is closed straight in the table, with a close date, so the action has a
        // closed item to act on.
        jdbc.update("UPDATE fsk_risk_assessment SET risk_assessment_status_code = 'CLS', close_date = CURRENT_TIMESTAMP"
                + " WHERE risk_assessment_id = 950035");
        service(request("/RAUser", session));
        service(request("/GroupRiskAssessmentList", session, "assessmentStatus", "CLS")); // the closed assessments of the queue
        // The request says the item comes from the list of closed assessments.
        MockHttpServletRequest request = request("/ActivateAlert", session, "assessmentId", "950035", "assessmentStatus", "CLS");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/activateAlert.jsp", request, response);
        // Making it active again sets its status back to ACT.
        assertEquals("ACT", status(950035));
    }

    @Test
    public void checkingInFromAFullPageWithMoreAfterItKeepsThePage() throws Exception {
        // Six more active assessments of the user, 950051 to 950056, join 910201, so the user's
        // list runs over more than the pages viewed.
        for (long id = 950051; id <= 950056; id++)
            jdbc.update("MERGE INTO fsk_risk_assessment (risk_assessment_id, proposed_risk_classification, current_risk_classification,"
                    + " party_number, party_key, party_name, risk_assessment_date, risk_assessment_status_code, owner_user_long_id,"
                    + " create_user_id, create_date, version_number) KEY (risk_assessment_id)"
                    + " VALUES (?, 3, 2, 'P910201', 910201, 'John Doe', CURRENT_TIMESTAMP, 'ACT', ?, ?, CURRENT_TIMESTAMP, 1)",
                    id, USER, USER);
        service(request("/RAUser", session));
        // Two rows a page, so the start row 3 asked for below opens the page that holds the third
        // and fourth rows.
        service(request("/ChangeUserAssessmentRowsPerPage", session, "rowsPerPage", "2"));
        service(request("/RAUser", session, "startRow", "3"));
        MockHttpServletRequest request = request("/CheckInAlert", session, "assessmentId", "950051");
        // The check-in is made while that later page is the one shown.
        assertForward("/jsp/checkInAlert.jsp", request, service(request));

        request = request("/RAUser", session);
        service(request);
        // The list must still start at row 3; the 3 is boxed to Integer, so the attribute must be
        // an Integer equal to 3.
        assertEquals(3, request.getAttribute("startRow"));
    }

    /**
     * Active assessment ID (version 1) of OWNER (null: free) in the queue of the user's group 950001, proposing risk class 3 for
     * customer P<ID> (risk class 2, with an account).
     */
    private void assessment(long id, String owner) {
        // The customer's account link and all its party rows go first, so each run starts from
        // exactly one current party row, which the close tests count on.
        jdbc.update("DELETE FROM fsc_party_account_bridge WHERE account_key = ?", id);
        jdbc.update("DELETE FROM fsc_party_dim WHERE party_number = ?", "P" + id);
        // Party key and account key both equal the assessment id, and the end date lies far in the
        // future as the mark of the open version.
        jdbc.update("INSERT INTO fsc_party_dim (party_key, party_number, party_name, risk_classification, change_begin_date,"
                + " change_end_date, change_current_ind) VALUES (?, ?, 'Risky Customer', 2, CURRENT_TIMESTAMP - 100,"
                + " TIMESTAMP '5999-01-01 00:00:00', 'Y')", id, "P" + id);
        jdbc.update("INSERT INTO fsc_party_account_bridge (party_key, account_key, role_desc, change_begin_date, change_end_date,"
                + " change_current_ind) VALUES (?, ?, 'Owner', CURRENT_TIMESTAMP - 100, TIMESTAMP '5999-01-01 00:00:00', 'Y')", id, id);
        jdbc.update("MERGE INTO fsk_group (group_id, group_name) KEY (group_id) VALUES (950001, 'Queue 950001')");
        // USER_ID joins group 950001, whose name is the queue_code given to the assessment below.
        jdbc.update("MERGE INTO fsk_group_user (group_id, user_id) KEY (group_id, user_id) VALUES (950001, ?)", USER_ID);
        // MERGE resets status, owner, close date and version on a rerun, so a closed or
        // checked-out assessment from an earlier run starts active again.
        jdbc.update("MERGE INTO fsk_risk_assessment (risk_assessment_id, proposed_risk_classification, current_risk_classification,"
                + " party_number, party_key, party_name, risk_assessment_date, risk_assessment_status_code, owner_user_long_id,"
                + " queue_code, create_user_id, create_date, close_date, version_number) KEY (risk_assessment_id) VALUES (?, 3, 2, ?, ?,"
                + " 'Risky Customer', CURRENT_TIMESTAMP, 'ACT', ?, 'Queue 950001', ?, CURRENT_TIMESTAMP, NULL, 1)",
                id, "P" + id, id, owner, USER);
    }

    /**
     * queryForObject expects exactly one row, so an unknown id fails the test instead of giving
     * null; a null owner means the assessment is free.
     */
    private String owner(long assessmentId) {
        return jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_risk_assessment WHERE risk_assessment_id = ?", String.class,
                assessmentId);
    }

    private String status(long assessmentId) {
        return jdbc.queryForObject("SELECT risk_assessment_status_code FROM fsk_risk_assessment WHERE risk_assessment_id = ?",
                String.class, assessmentId);
    }

    @Test
    public void commentIsSavedAndListed() throws Exception {
        service(request("/RAUser", session)); // the list the user works from
        // SaveComment takes an assessmentId for this kind of item.
        MockHttpServletRequest save = request("/SaveComment", session, "assessmentId", "910201", "text", "Reviewed the file");
        save.setMethod("POST");
        MockHttpServletResponse saved = service(save);
        assertForward("/jsp/saveComment.jsp", save, saved);

        MockHttpServletRequest request = request("/AlertComments", session, "assessmentId", "910201", "queryType", "user");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertComments.jsp", request, response);
        // Assessment comments are stored with object type RAS and the assessment id as a string.
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_type_cd = 'RAS' AND object_id = '910201'"));
        assertEquals("1", request.getAttribute("commentCount"));
    }

    @Test
    public void deletingACommentOrDocumentOfTheUsersAssessmentLeavesThoseOfOthers() throws Exception {
        assessment(950036, USER);
        // 950037 is the user's comment on the user's assessment 950036; 950038 belongs to someone
        // else on assessment 950039.
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                + " logical_delete_ind) KEY (comment_id) VALUES (950037, 'RAS', '950036', 'Mine', CURRENT_TIMESTAMP, ?, 'N')", USER);
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                + " logical_delete_ind) KEY (comment_id) VALUES (950038, 'RAS', '950039', 'Theirs', CURRENT_TIMESTAMP, 'other', 'N')");
        service(request("/RAUser", session)); // the versions of the user's assessments
        service(request("/DeleteComment", session, "assessmentId", "950036", "commentId", "950037"));
        // The second delete names the user's assessment together with a comment of 950039.
        service(request("/DeleteComment", session, "assessmentId", "950036", "commentId", "950038"));

        assertEquals(Arrays.asList("Y", "N"), jdbc.queryForList("SELECT logical_delete_ind FROM fsk_comment"
                + " WHERE comment_id IN (950037, 950038) ORDER BY comment_id", String.class));

        // The attachments reuse the ids 950037 and 950038 and are written only after the comment
        // deletes, with the same split between the two assessments.
        for (Object[] row : new Object[][] { { 950037, "950036" }, { 950038, "950039" } })
            jdbc.update("MERGE INTO fsk_attachment (attachment_id, object_type_cd, object_id, attachment_name, create_date, create_user_id,"
                    + " logical_delete_ind) KEY (attachment_id) VALUES (?, 'RAS', ?, 'note.txt', CURRENT_TIMESTAMP, 'other', 'N')", row);
        service(request("/DeleteDocument", session, "assessmentId", "950036", "documentId", "950037"));
        service(request("/DeleteDocument", session, "assessmentId", "950036", "documentId", "950038"));

        // As with the comments, only the attachment of the user's assessment is flagged deleted.
        assertEquals(Arrays.asList("Y", "N"), jdbc.queryForList("SELECT logical_delete_ind FROM fsk_attachment"
                + " WHERE attachment_id IN (950037, 950038) ORDER BY attachment_id", String.class));
    }
}
