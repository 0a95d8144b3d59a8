package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/** The comments of a case of the logged-on user. (The other case screens: CasePagesIT.) */
public class CaseScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void itemOfTheUser() throws Exception {
        // MERGE keeps case 910101 active, at version 1 and owned by the user on every run.
        jdbc.update("MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id,"
                + " create_date, create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id)"
                + " VALUES (910101, 'AML', 'ACT', 'Structuring at branch 7', ?, CURRENT_TIMESTAMP, ?, 'N', 'N', 1, 'N')", USER, USER);
        session = logOn();
    }

    @Test
    public void commentIsSavedAndListed() throws Exception {
        service(request("/CaseListUser", session)); // the list the user works from
        MockHttpServletRequest save = request("/SaveComment", session, "caseId", "910101", "text", "Reviewed the file");
        save.setMethod("POST");
        MockHttpServletResponse saved = service(save);
        // Saving goes to the save page, not to the server message page that refusals go to.
        assertForward("/jsp/saveComment.jsp", save, saved);

        MockHttpServletRequest request = request("/AlertComments", session, "caseId", "910101", "queryType", "user");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertComments.jsp", request, response);
        // Case comments are stored under object type 'CAS' with the case ID as text.
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_type_cd = 'CAS' AND object_id = '910101'"));
        // The listing's count is a String attribute, so it is compared to "1", not 1.
        assertEquals("1", request.getAttribute("commentCount"));
    }
}
