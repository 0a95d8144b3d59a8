package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/** The case screens of the logged-on user. */
public class CaseScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void itemOfTheUser() throws Exception {
        jdbc.update("MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id,"
                + " create_date, create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id)"
                + " VALUES (910101, 'AML', 'ACT', 'Structuring at branch 7', ?, CURRENT_TIMESTAMP, ?, 'N', 'N', 1, 'N')", USER, USER);
        session = logOn();
    }

    @Test
    public void newCaseFromAnAlertProposesItsPartyAsPrimeSuspect() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_current_ind) KEY (party_key)"
                + " VALUES (910102, 'P910102', 'Case Party', 'Y')");
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_key,"
                + " alerted_entity_number, alerted_entity_name, primary_entity_level_code, primary_entity_name, create_date,"
                + " run_date, owner_user_long_id, logical_delete_ind) KEY (alert_id) VALUES (910102, 'ACT', 'PTY', 910102,"
                + " 'P910102', 'Case Party', 'PTY', 'Case Party', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'N')", USER);
        MockHttpServletRequest request = request("/CreateCase", session, "alertIds", "910102");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/createCase.jsp", request, response);
        assertTrue(AlertScreensTest.values(request.getAttribute("primeSuspects"), "entityNumber").contains("P910102"));
    }

    @Test
    public void commentIsSavedAndListed() throws Exception {
        service(request("/CaseListUser", session)); // the list the user works from
        MockHttpServletRequest save = request("/SaveComment", session, "caseId", "910101", "text", "Reviewed the file");
        save.setMethod("POST");
        MockHttpServletResponse saved = service(save);
        assertForward("/jsp/saveComment.jsp", save, saved);

        MockHttpServletRequest request = request("/AlertComments", session, "caseId", "910101", "queryType", "user");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertComments.jsp", request, response);
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_type_cd = 'CAS' AND object_id = '910101'"));
        assertEquals("1", request.getAttribute("commentCount"));
    }
}
