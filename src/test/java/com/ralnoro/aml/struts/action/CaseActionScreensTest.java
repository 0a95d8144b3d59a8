package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/** The case actions: reason, suspects, closing, the new manual case dialog, the action dialog, the list export. */
public class CaseActionScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void caseOfTheUser() throws Exception {
        jdbc.update("DELETE FROM fsk_case_entity WHERE case_id = 913201");
        jdbc.update("MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id,"
                + " create_date, create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id)"
                + " VALUES (913201, 'AML', 'ACT', 'Old reason', ?, CURRENT_TIMESTAMP, ?, 'N', 'N', 1, 'N')", USER, USER);
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (913201, 'P913201', 'Sam Suspect', CURRENT_TIMESTAMP - 100, 'Y')");
        session = logOn();
    }

    @Test
    public void reasonOfTheCaseIsChanged() throws Exception {
        MockHttpServletRequest request = request("/ChangeReason", session, "caseId", "913201", "reason", "Cash smurfing",
                "queryType", "user");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/changeReason.jsp", request, response);
        assertEquals("Cash smurfing", jdbc.queryForObject("SELECT case_description FROM fsk_case WHERE case_id = 913201", String.class));
    }

    @Test
    public void firstSuspectAddedToTheCaseIsThePrimeSuspect() throws Exception {
        MockHttpServletRequest request = request("/AddSuspect", session, "caseId", "913201", "suspectNumber", "P913201");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/addSuspect.jsp", request, response);
        assertEquals("Y", jdbc.queryForObject("SELECT primary_suspect_ind FROM fsk_case_entity WHERE case_id = 913201"
                + " AND entity_number = 'P913201'", String.class));
        service(request("/AddSuspect", session, "caseId", "913201", "suspectNumber", "P913201")); // already a suspect
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_case_entity WHERE case_id = 913201 AND logical_delete_id = 'N'"));
    }

    @Test
    public void suspectIsRemovedFromTheCase() throws Exception {
        service(request("/AddSuspect", session, "caseId", "913201", "suspectNumber", "P913201"));
        MockHttpServletRequest request = request("/RemoveSuspect", session, "caseId", "913201", "suspectKey", "913201");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/removeSuspect.jsp", request, response);
        assertEquals(String.valueOf(jdbc.queryForList("SELECT * FROM fsk_case_entity WHERE case_id = 913201")), 0,
                jdbc.queryForInt("SELECT COUNT(*) FROM fsk_case_entity WHERE case_id = 913201 AND logical_delete_id = 'N'"));
    }

    @Test
    public void promotedSuspectReplacesThePrimeSuspect() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (913204, 'P913204', 'Ned Second', CURRENT_TIMESTAMP - 100, 'Y')");
        service(request("/AddSuspect", session, "caseId", "913201", "suspectNumber", "P913201"));
        service(request("/AddSuspect", session, "caseId", "913201", "suspectNumber", "P913204"));
        MockHttpServletRequest request = request("/PromoteSuspect", session, "caseId", "913201", "suspectKey", "913204");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/promoteSuspect.jsp", request, response);
        assertEquals("P913204", jdbc.queryForObject("SELECT entity_number FROM fsk_case_entity WHERE case_id = 913201"
                + " AND primary_suspect_ind = 'Y'", String.class));
    }

    @Test
    public void ownerClosesTheCase() throws Exception {
        newCase(913202);
        service(request("/CaseListUser", session)); // the versions of the user's cases
        MockHttpServletRequest request = request("/RouteCase", session, "action", "close", "caseIds", "913202", "reasonCode", "NSA");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/routeCase.jsp", request, response);
        assertEquals("CLS", jdbc.queryForObject("SELECT case_status_code FROM fsk_case WHERE case_id = 913202", String.class));
    }

    private void newCase(long id) {
        jdbc.update("MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id, queue_code,"
                + " create_date, create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id)"
                + " VALUES (?, 'AML', 'ACT', 'To close', ?, NULL, CURRENT_TIMESTAMP, ?, 'N', 'N', 1, 'N')", id, USER, USER);
    }

    @Test
    public void groupCaseListShowsTheQueueOfTheUsersGroup() throws Exception {
        jdbc.update("MERGE INTO fsk_group (group_id, group_name) KEY (group_id) VALUES (913205, 'Queue 913205')");
        jdbc.update("MERGE INTO fsk_group_user (group_id, user_id) KEY (group_id, user_id) VALUES (913205, ?)", USER_ID);
        jdbc.update("MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, queue_code, create_date,"
                + " create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id)"
                + " VALUES (913205, 'AML', 'ACT', 'Queued case', 'Queue 913205', CURRENT_TIMESTAMP, ?, 'N', 'N', 1, 'N')", USER);
        service(request("/CaseListUser", session)); // the group list takes the user list's rows per page
        MockHttpServletRequest request = request("/GroupCaseList", session);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/groupCaseListActiveGroupCases.jsp", request, response);
        assertTrue(AlertScreensTest.values(request.getAttribute("caseDetails"), "caseId").contains("913205"));
    }

    @Test
    public void manualCaseDialogOffersTheCaseTypes() throws Exception {
        MockHttpServletRequest request = request("/CreateManualCase", session);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/createManualCase.jsp", request, response);
        assertNotNull(session.getAttribute("casetypes"));
    }

    @Test
    public void caseActionDialogCarriesTheChosenCases() throws Exception {
        MockHttpServletRequest request = request("/ShowCaseActions", session, "caseIds", "913201");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/showCaseActions.jsp", request, response);
        assertEquals("913201", request.getAttribute("theIds"));
    }

    @Test
    public void userCaseListIsExported() throws Exception {
        service(request("/CaseListUser", session));
        MockHttpServletRequest request = request("/ExportUserCaseList", session);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/exportUserCaseList.jsp", request, response);
    }
}
