/*
 * Checks the comment and document actions for a case owned by the logged-on user. Before each test
 * the case 910101 is written and a session is opened. Each test serves requests under that session
 * and then reads the comment and attachment tables to see what was stored or flagged.
 */
package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/** The comments and documents of a case of the logged-on user. (The other case screens: CasePagesIT.) */
public class CaseScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void itemOfTheUser() throws Exception {
        // The case is written before log-on, owned and created by USER at version 1, so it already
        // exists for the first request of each test.
        jdbc.update("MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id,"
                + " create_date, create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id)"
                + " VALUES (910101, 'AML', 'ACT', 'Structuring at branch 7', ?, CURRENT_TIMESTAMP, ?, 'N', 'N', 1, 'N')", USER, USER);
        session = logOn();
    }

    @Test
    public void commentIsSavedAndListed() throws Exception {
        service(request("/CaseListUser", session)); // the list the user works from
        // The same SaveComment action serves cases when it is given a caseId instead of an
        // alertId.
        MockHttpServletRequest save = request("/SaveComment", session, "caseId", "910101", "text", "Reviewed the file");
        save.setMethod("POST");
        MockHttpServletResponse saved = service(save);
        assertForward("/jsp/saveComment.jsp", save, saved);

        // The comments screen takes caseId here, and queryType "user" is passed with it.
        MockHttpServletRequest request = request("/AlertComments", session, "caseId", "910101", "queryType", "user");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertComments.jsp", request, response);
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_type_cd = 'CAS' AND object_id = '910101'"));
        // The count arrives as the string "1", not as a number.
        assertEquals("1", request.getAttribute("commentCount"));
    }

    @Test
    public void deletingACommentOrDocumentOfTheUsersCaseLeavesThoseOfOtherCases() throws Exception {
        // 950072 hangs on the user's case 910101 and 950073 on case 950079; each id is used for
        // both a comment and an attachment.
        for (Object[] row : new Object[][] { { 950072, "910101" }, { 950073, "950079" } }) {
            jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                    + " logical_delete_ind) KEY (comment_id) VALUES (?, 'CAS', ?, 'Note', CURRENT_TIMESTAMP, 'other', 'N')", row);
            jdbc.update("MERGE INTO fsk_attachment (attachment_id, object_type_cd, object_id, attachment_name, create_date, create_user_id,"
                    + " logical_delete_ind) KEY (attachment_id) VALUES (?, 'CAS', ?, 'note.txt', CURRENT_TIMESTAMP, 'other', 'N')", row);
        }
        service(request("/CaseListUser", session)); // the versions of the user's cases
        for (String id : new String[] { "950072", "950073" }) {
            // Both requests name case 910101, so for 950073 the case and the item do not match.
            service(request("/DeleteComment", session, "caseId", "910101", "commentId", id));
            service(request("/DeleteDocument", session, "caseId", "910101", "documentId", id));
        }

        // In id order: 950072 deleted ('Y'), 950073 kept ('N').
        assertEquals(Arrays.asList("Y", "N"), jdbc.queryForList("SELECT logical_delete_ind FROM fsk_comment"
                + " WHERE comment_id IN (950072, 950073) ORDER BY comment_id", String.class));
        assertEquals(Arrays.asList("Y", "N"), jdbc.queryForList("SELECT logical_delete_ind FROM fsk_attachment"
                + " WHERE attachment_id IN (950072, 950073) ORDER BY attachment_id", String.class));
    }
}
