package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The regulatory report (SAR) screens of an alert, and the task list of a case. (/RegulatoryReportList, New and Create
 * need the case management server: not tested.)
 */
public class RegulatoryReportScreensTest extends StrutsTestSupport {

    private static final String ALERT = "950001";

    private MockHttpSession session;

    @Before
    public void alertOfTheUser() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (950001, 'P950001', 'Rita Report', CURRENT_TIMESTAMP - 100, 'Y')");
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_key,"
                + " primary_entity_number, primary_entity_name, money_laundering_risk_score, create_date, run_date, owner_user_long_id,"
                + " logical_delete_ind) KEY (alert_id) VALUES (950001, 'ACT', 'PTY', 950001, 'P950001', 'Rita Report', 70, CURRENT_TIMESTAMP,"
                + " CURRENT_TIMESTAMP, ?, 'N')", USER);
        jdbc.update("UPDATE fsk_alert SET alerted_entity_level_code = 'PTY', alerted_entity_key = 950001,"
                + " alerted_entity_number = 'P950001', alerted_entity_name = 'Rita Report' WHERE alert_id = 950001");
        session = logOn();
    }

    @Test
    public void newSarFormIsPreparedForTheAlert() throws Exception {
        MockHttpServletRequest request = request("/SARNew", session, "alertId", ALERT);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/SARNew.jsp", request, response);
        assertNotNull(request.getAttribute("itc"));
        assertNotNull(request.getAttribute("sarTypes"));
    }

    @Test
    public void openGeneralSarIsDisplayed() throws Exception {
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, create_user, create_date) KEY (sar_id)"
                + " VALUES (950001, 'BK', 'OP', ?, CURRENT_TIMESTAMP)", USER);
        jdbc.update("MERGE INTO sar_alerts (sar_id, alert_id) KEY (sar_id, alert_id) VALUES (950001, 950001)");
        MockHttpServletRequest request = request("/SARDisplay", session, "sarId", "950001");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/SARDisplayDisplayGeneralForm.jsp", request, response);
        assertNotNull(request.getAttribute("SARContent"));
    }

    @Test
    public void closedSarIsNotDisplayedForUpdate() throws Exception {
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, create_user, create_date) KEY (sar_id)"
                + " VALUES (950002, 'BK', 'CL', ?, CURRENT_TIMESTAMP)", USER);
        MockHttpServletRequest request = request("/SARDisplay", session, "sarId", "950002");
        MockHttpServletResponse response = service(request);

        assertEquals("/serverMessage.jsp", response.getForwardedUrl());
    }

    @Test
    public void sarIsCreatedForTheAlert() throws Exception {
        MockHttpServletRequest request = request("/SARCreate", session, "alertId", ALERT, "sarType", "BK:General",
                "institutionId", "1", "branchId", "1", "activityCode", "STR");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/SARCreate.jsp", request, response);
        String sarId = (String) request.getAttribute("sarId");
        assertEquals("BK", jdbc.queryForObject("SELECT sar_type FROM sar_cntl WHERE sar_id = ?", String.class, Long.valueOf(sarId)));
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM sar_alerts WHERE sar_id = ? AND alert_id = 950001", Long.valueOf(sarId)));
    }

    @Test
    public void sarIsDeleted() throws Exception {
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, create_user, create_date) KEY (sar_id)"
                + " VALUES (950003, 'BK', 'OP', ?, CURRENT_TIMESTAMP)", USER);
        jdbc.update("MERGE INTO sar_alerts (sar_id, alert_id) KEY (sar_id, alert_id) VALUES (950003, 950001)");
        MockHttpServletRequest request = request("/SARDelete", session, "sarId", "950003", "alertId", ALERT);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/SARDelete.jsp", request, response);
        assertEquals("DL", jdbc.queryForObject("SELECT sar_status FROM sar_cntl WHERE sar_id = 950003", String.class));
    }

    @Test
    public void newSarDialogOffersTheSarTypes() throws Exception {
        MockHttpServletRequest request = request("/NewSAR", session, "alertID", ALERT);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/newSAR.jsp", request, response);
        assertNotNull(request.getAttribute("ac"));
        assertNotNull(request.getAttribute("sarTypes"));
    }

    @Test
    public void openNorwegianReportIsDisplayedInItsForm() throws Exception {
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, create_user, create_date) KEY (sar_id)"
                + " VALUES (950004, 'N1', 'OP', ?, CURRENT_TIMESTAMP)", USER);
        jdbc.update("MERGE INTO sar_alerts (sar_id, alert_id) KEY (sar_id, alert_id) VALUES (950004, 950001)");
        MockHttpServletRequest request = request("/DisplaySAR", session, "sarId", "950004");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/displaySARDisplayNorForm.jsp", request, response);
    }

    @Test
    public void report314aListsTheAccountsOfTheNamedCustomers() throws Exception {
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name, party_key, change_begin_date,"
                + " change_current_ind) KEY (account_key) VALUES (950001, 'A950001', 'Report Account', 950001, CURRENT_TIMESTAMP - 100, 'Y')");
        jdbc.update("DELETE FROM fsc_party_account_bridge WHERE party_key = 950001");
        jdbc.update("INSERT INTO fsc_party_account_bridge (party_key, account_key, role_desc, change_current_ind)"
                + " VALUES (950001, 950001, 'Owner', 'Y')");
        MockHttpServletRequest request = request("/Report314A", session, "custList", "'RITA REPORT'", "contains", "false");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/report314AResults.jsp", request, response);
        assertEquals("1", request.getAttribute("resultCount"));
    }

    @Test
    public void correctedSarIsLinkedToTheOriginal() throws Exception {
        String original = createSar();
        MockHttpServletRequest request = request("/SARCorrected", session, "sarId", original, "alertId", ALERT,
                "institutionId", "1", "branchId", "1");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/SARCorrectedDisplayGeneralForm.jsp", request, response);
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM sar_cntl WHERE original_sar_id = ?", Long.valueOf(original)));
    }

    @Test
    public void namesOfTheSarAreListed() throws Exception {
        String sarId = createSar();
        MockHttpServletRequest request = request("/SARName", session, "sarId", sarId);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/SARName.jsp", request, response);
        assertEquals(1, ((List<?>) request.getAttribute("namesArray")).size());
    }

    @Test
    public void sarIsFiledInABatch() throws Exception {
        String sarId = createSar();
        MockHttpServletRequest request = request("/SARUpdate", session, "sarId", sarId, "sarType", "BK", "_method", "BATCH");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/SARUpdateConfirmBatch.jsp", request, response);
        assertEquals("BR", jdbc.queryForObject("SELECT sar_status FROM sar_cntl WHERE sar_id = ?", String.class, Long.valueOf(sarId)));
    }

    @Test
    public void olderCreateScreenMakesASarOfTheAlert() throws Exception {
        MockHttpServletRequest request = request("/CreateSAR", session, "alertId", ALERT, "sarType", "BK",
                "institutionId", "1", "branchId", "1");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/createSAR.jsp", request, response);
        String sarId = (String) request.getAttribute("sarId");
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM sar_alerts WHERE sar_id = ? AND alert_id = 950001", Long.valueOf(sarId)));
    }

    @Test
    public void olderUpdateScreenFilesTheSarOnPaper() throws Exception {
        String sarId = createSar();
        MockHttpServletRequest request = request("/UpdateSAR", session, "sarId", sarId, "sarType", "BK", "_method", "HARD");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/updateSARConfirmHard.jsp", request, response);
        assertEquals("PF", jdbc.queryForObject("SELECT sar_status FROM sar_cntl WHERE sar_id = ?", String.class, Long.valueOf(sarId)));
    }

    @Test
    public void olderDeleteScreenDeletesTheSar() throws Exception {
        String sarId = createSar();
        MockHttpServletRequest request = request("/DeleteSAR", session, "sarId", sarId, "alertID", ALERT);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/deleteSAR.jsp", request, response);
        assertEquals("DL", jdbc.queryForObject("SELECT sar_status FROM sar_cntl WHERE sar_id = ?", String.class, Long.valueOf(sarId)));
    }

    @Test
    public void olderCorrectionScreenMakesALinkedSar() throws Exception {
        String original = createSar();
        MockHttpServletRequest request = request("/CorrectedSAR", session, "sarId", original, "alertId", ALERT,
                "institutionId", "1", "branchId", "1");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/correctedSARDisplayGeneralForm.jsp", request, response);
        assertEquals(Long.valueOf(original), jdbc.queryForObject("SELECT original_sar_id FROM sar_cntl WHERE sar_id = ?",
                Long.class, Long.valueOf((String) request.getAttribute("sarId"))));
    }

    @Test
    public void openNorwegianReportIsShownForUpdate() throws Exception {
        norwegianReport(950005);
        MockHttpServletRequest request = request("/NorRRDisplay", session, "sarId", "950005", "alertId", ALERT);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/norRRDisplayDisplayNorForm.jsp", request, response);
        assertNotNull(request.getAttribute("NorRRContent"));
    }

    @Test
    public void norwegianReportIsWrittenAsRtf() throws Exception {
        norwegianReport(950006);
        MockHttpServletRequest request = request("/NorRTFOutput", session, "sarId", "950006", "alertId", ALERT);
        MockHttpServletResponse response = service(request);

        assertForward(null, request, response);
        assertEquals("{\\rtf", response.getContentAsString().substring(0, 5));
    }

    @Test
    public void norwegianReportIsSaved() throws Exception {
        norwegianReport(950007);
        jdbc.update("MERGE INTO sar_transactions (sar_id, transaction_seq) KEY (sar_id, transaction_seq) VALUES (950007, 1)");
        MockHttpServletRequest request = request("/NorRRUpdate", session, "sarId", "950007", "sarType", "N1", "_method", "SAVE",
                "numTransactions", "1", "seq(0)", "1", "type(0)", "Cash deposit", "amt(0)", "9000", "ccode(0)", "NOK");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/norRRUpdate.jsp", request, response);
        assertEquals("Cash deposit", jdbc.queryForObject("SELECT transaction_type_desc FROM sar_transactions"
                + " WHERE sar_id = 950007 AND transaction_seq = 1", String.class));
    }

    private void norwegianReport(long sarId) {
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, correction, create_user, create_date) KEY (sar_id)"
                + " VALUES (?, 'N1', 'OP', 'N', ?, CURRENT_TIMESTAMP)", sarId, USER);
        jdbc.update("MERGE INTO sar_alerts (sar_id, alert_id) KEY (sar_id, alert_id) VALUES (?, 950001)", sarId);
    }

    /** A general SAR of the alert, made by the create screen (with the alerted party as its first name). */
    private String createSar() throws Exception {
        MockHttpServletRequest request = request("/SARCreate", session, "alertId", ALERT, "sarType", "BK:General",
                "institutionId", "1", "branchId", "1", "activityCode", "STR");
        request.setMethod("POST");
        service(request);
        return (String) request.getAttribute("sarId");
    }

    @Test
    public void taskListOfTheCase() throws Exception {
        jdbc.update("MERGE INTO fsk_case (case_id, case_status_code, owner_user_long_id, create_date, create_user_id,"
                + " logical_delete_ind) KEY (case_id) VALUES (950001, 'ACT', ?, CURRENT_TIMESTAMP, ?, 'N')", USER, USER);
        jdbc.update("MERGE INTO fsk_case_task (task_id, case_id, task_status_code, goal_date, task_name, task_desc) KEY (task_id)"
                + " VALUES (950001, 950001, 'OPN', CURRENT_TIMESTAMP, 'Call branch', 'Ask for the KYC file')");
        MockHttpServletRequest request = request("/TaskList", session, "actionType", "0", "caseID", "950001");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/taskList.jsp", request, response);
        assertNotNull(request.getAttribute("data"));
    }
}
