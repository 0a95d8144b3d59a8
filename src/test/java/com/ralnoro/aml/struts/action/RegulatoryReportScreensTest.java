/*
 * Checks the report actions for Norwegian reports tied to one alert of the logged-on user. Before
 * each test, party P950001 and alert 950001 are written, the alerted entity is pointed at that
 * same party, and a session is opened. Each test first writes its report through norwegianReport
 * with its own sar id, then serves one action and checks the response body or the stored rows.
 */
package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The RTF output of a Norwegian regulatory report. (The pages of the regulatory report screens:
 * RegulatoryReportPagesIT.)
 */
public class RegulatoryReportScreensTest extends StrutsTestSupport {

    /**
     * Alert id as a request parameter; norwegianReport links every report to this alert.
     */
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
        // Points the alerted entity at the same party as the primary entity.
        jdbc.update("UPDATE fsk_alert SET alerted_entity_level_code = 'PTY', alerted_entity_key = 950001,"
                + " alerted_entity_number = 'P950001', alerted_entity_name = 'Rita Report' WHERE alert_id = 950001");
        session = logOn();
    }

    @Test
    public void norwegianReportIsWrittenAsRtf() throws Exception {
        norwegianReport(950006);
        MockHttpServletRequest request = request("/NorRTFOutput", session, "sarId", "950006", "alertId", ALERT);
        MockHttpServletResponse response = service(request);

        // No page is expected as the forward; the test checks the written body instead.
        assertForward(null, request, response);
        // The Java literal is the five characters {\rtf, so the body must start as an RTF
        // document; a body shorter than five characters makes substring throw.
        assertEquals("{\\rtf", response.getContentAsString().substring(0, 5));
    }

    @Test
    public void correctionKeepsTheDatesOfTheNorwegianReport() throws Exception {
        norwegianReport(950007);
        // The institution of report 950007 carries a closing date of 15 March 2021.
        jdbc.update("MERGE INTO sar_institution (sar_id, name, date_closed) KEY (sar_id) VALUES (950007, 'First Example Bank',"
                + " DATE '2021-03-15')");
        MockHttpServletRequest request = request("/NorRRCorrected", session, "sarId", "950007", "alertId", ALERT,
                "institutionId", "990001", "branchId", "1");
        service(request);

        // The corrected report gets its own id, returned as a string in the sarId attribute, and
        // the date is checked on that report's institution row.
        Long corrected = Long.valueOf((String) request.getAttribute("sarId"));
        assertEquals(java.sql.Date.valueOf("2021-03-15"), jdbc.queryForObject("SELECT date_closed FROM sar_institution"
                + " WHERE sar_id = ?", java.sql.Date.class, corrected));
    }

    @Test
    public void deletingAReportIsAuditedAsADeletion() throws Exception {
        norwegianReport(950008);
        service(request("/NorRRUpdate", session, "sarId", "950008", "_method", "DELETE"));
        norwegianReport(950009);
        // The second delete takes another route, with the report type, name sequence and alert
        // given.
        service(request("/UpdateSAR", session, "sarId", "950009", "sarType", "BK", "nameSequence", "1", "alertId", ALERT,
                "_method", "DELETE"));

        // Both routes must log an event of type DSR whose description names the report id; the
        // list has no order, which does not matter since both values are the same.
        assertEquals(java.util.Arrays.asList("DSR", "DSR"), jdbc.queryForList("SELECT event_type_code FROM fsk_alert_event"
                + " WHERE alert_id = 950001 AND event_description IN ('Report ID=950008', 'Report ID=950009')", String.class));
    }

    @Test
    public void savingAReportKeepsItsDatesForAUserOutsideTheUs() throws Exception {
        norwegianReport(950010);
        jdbc.update("MERGE INTO sar_info (sar_id, from_date) KEY (sar_id) VALUES (950010, DATE '2021-03-15')");
        // The date is typed as 03/15/2021 while the request prefers the UK locale.
        MockHttpServletRequest request = request("/SARUpdate", session, "sarId", "950010", "sarType", "BK", "nameSequence",
                "1", "fromDate", "03/15/2021", "_method", "SAVE");
        request.addPreferredLocale(java.util.Locale.UK);
        service(request);

        // The stored date must still be 15 March 2021, so the field is read month first even for a
        // UK user.
        assertEquals(java.sql.Date.valueOf("2021-03-15"), jdbc.queryForObject("SELECT from_date FROM sar_info"
                + " WHERE sar_id = 950010", java.sql.Date.class));
    }

    /**
     * Writes an open report of type N1 that is not a correction, created by USER, and links it to
     * alert 950001.
     */
    private void norwegianReport(long sarId) {
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, correction, create_user, create_date) KEY (sar_id)"
                + " VALUES (?, 'N1', 'OP', 'N', ?, CURRENT_TIMESTAMP)", sarId, USER);
        jdbc.update("MERGE INTO sar_alerts (sar_id, alert_id) KEY (sar_id, alert_id) VALUES (?, 950001)", sarId);
    }
}
