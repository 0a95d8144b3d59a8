package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.Globals;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The alert screens of the logged-on user: the alert list tab, the group queue, manual alerts, and an alert's detail,
 * comments, documents, history and SARs.
 */
public class AlertScreensTest extends StrutsTestSupport {

    private static final long ALERT = 910001;

    private MockHttpSession session;

    @Before
    public void alertOfTheUser() throws Exception {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code,"
                + " primary_entity_key, primary_entity_number, primary_entity_name, scenario_name, money_laundering_risk_score,"
                + " create_date, run_date, owner_user_long_id, logical_delete_ind) KEY (alert_id)"
                + " VALUES (?, 'ACT', 'Large cash deposits', 'PTY', 910001, 'P910001', 'Jane Roe', 'Cash structuring', 80,"
                + " CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'N')", ALERT, USER);
        session = logOn();
    }

    @Test
    public void alertListShowsTheUsersActiveAlerts() throws Exception {
        MockHttpServletRequest request = request("/AlertListUser", session);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertListUser.jsp", request, response);
        assertTrue(values(request.getAttribute("alertDetails"), "alertId").contains(String.valueOf(ALERT)));
    }

    @Test
    public void groupAlertListShowsTheQueueOfTheUsersGroup() throws Exception {
        jdbc.update("MERGE INTO fsk_group (group_id, group_name) KEY (group_id) VALUES (910501, 'Queue 910501')");
        jdbc.update("MERGE INTO fsk_group_user (group_id, user_id) KEY (group_id, user_id) VALUES (910501, ?)", USER_ID);
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name,"
                + " create_date, run_date, queue_code, logical_delete_ind) KEY (alert_id)"
                + " VALUES (910501, 'ACT', 'PTY', 'Queued Party', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Queue 910501', 'N')");
        service(request("/AlertListUser", session)); // the group list takes the user list's rows per page
        MockHttpServletRequest request = request("/GroupAlertList", session);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/groupAlertListActiveGroupAlerts.jsp", request, response);
        assertTrue(values(request.getAttribute("alertDetails"), "alertId").contains("910501"));
    }

    @Test
    public void manualAlertIsCreatedForAParty() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (910801, 'P910801', 'Manual Party', CURRENT_TIMESTAMP - 100, 'Y')");
        String today = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH).format(new Date());
        MockHttpServletRequest request = request("/CreateAlert", session, "alertType", "PTY", "entityNaturalKey", "P910801",
                "alertMoneyLaunderingRisk", "50", "alertTerrorFinancingRisk", "10", "alertReason", "Tip from branch",
                "alertDescription", "Reported by the teller", "alertDate", today);
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/createAlert.jsp", request, response);
        String alertId = (String) request.getAttribute("success");
        assertEquals("P910801", jdbc.queryForObject("SELECT primary_entity_number FROM fsk_alert WHERE alert_id = ?",
                String.class, Long.valueOf(alertId)));
    }

    @Test
    public void alertDetailShowsTheAlertedCustomer() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (910001, 'P910001', 'Jane Roe', CURRENT_TIMESTAMP - 100, 'Y')");
        jdbc.update("UPDATE fsk_alert SET alerted_entity_level_code = 'PTY', alerted_entity_key = 910001,"
                + " alerted_entity_number = 'P910001', alerted_entity_name = 'Jane Roe' WHERE alert_id = ?", ALERT);
        MockHttpServletRequest request = request("/EntityDetail", session, "alertId", String.valueOf(ALERT),
                "custKey", "910001", "queryType", "user");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/entityDetailCustomer.jsp", request, response);
        assertEquals("Jane Roe", ((CustomerContent) request.getAttribute("custC")).getCustomerName());
    }

    @Test
    public void alertCommentsListTheAlertsComments() throws Exception {
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                + " logical_delete_ind) KEY (comment_id) VALUES (910001, 'ALT', ?, 'Called the branch', CURRENT_TIMESTAMP, ?, 'N')",
                String.valueOf(ALERT), USER);
        MockHttpServletRequest request = request("/AlertComments", session, "alertId", String.valueOf(ALERT), "queryType", "user");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertComments.jsp", request, response);
        assertEquals(String.valueOf(ALERT), ((AlertListContent) request.getAttribute("ac")).getAlertId());
        assertEquals("1", request.getAttribute("commentCount"));
    }

    @Test
    public void alertDocumentsListTheAlertsDocuments() throws Exception {
        jdbc.update("MERGE INTO fsk_attachment (attachment_id, attachment_name, attachment_desc, attachment_mime_type_desc,"
                + " attachment_path, attachment_name_file, attachment_size, create_date, create_user_id, object_type_cd, object_id,"
                + " logical_delete_ind) KEY (attachment_id) VALUES (910001, 'statement.pdf', 'Bank statement', 'application/pdf',"
                + " 'alerts/910001', '910001_statement.pdf', 10, CURRENT_TIMESTAMP, ?, 'ALT', ?, 'N')",
                USER, String.valueOf(ALERT));
        MockHttpServletRequest request = request("/AlertDocuments", session, "alertId", String.valueOf(ALERT), "queryType", "user");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertDocuments.jsp", request, response);
        assertEquals("1", request.getAttribute("documentCount"));
    }

    @Test
    public void alertHistoryListsTheAlertsEvents() throws Exception {
        jdbc.update("MERGE INTO fsk_alert_event (event_id, alert_id, event_type_code, event_description, create_user_id, create_date)"
                + " KEY (event_id) VALUES (910001, ?, 'OPE', 'opened', ?, CURRENT_TIMESTAMP)", ALERT, USER);
        MockHttpServletRequest request = request("/AlertHistory", session, "alertId", String.valueOf(ALERT));
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertHistoryAlertSuccess.jsp", request, response);
        assertTrue(values(request.getAttribute("history"), "auditID").contains(910001L));
    }

    @Test
    public void alertSarsListTheReportsOfTheAlert() throws Exception {
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, create_user, create_date) KEY (sar_id)"
                + " VALUES (910001, 'SAR', 'OP', ?, CURRENT_TIMESTAMP)", USER);
        jdbc.update("MERGE INTO sar_alerts (sar_id, alert_id) KEY (sar_id, alert_id) VALUES (910001, ?)", ALERT);
        MockHttpServletRequest request = request("/SARList", session, "alertId", String.valueOf(ALERT), "queryType", "user");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/SARList.jsp", request, response);
        assertEquals("1", request.getAttribute("sarCount"));
        assertEquals("true", request.getAttribute("viewsar"));
    }

    @Test
    public void commentOfTheOwnerIsSaved() throws Exception {
        service(request("/AlertListUser", session)); // the versions of the user's alerts, checked on saving
        MockHttpServletRequest request = request("/SaveComment", session, "alertId", String.valueOf(ALERT), "text", "Customer called back");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/saveComment.jsp", request, response);
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_type_cd = 'ALT' AND object_id = ?"
                + " AND comment_text = 'Customer called back' AND create_user_id = ?", String.valueOf(ALERT), USER));
    }

    @Test
    public void commentOnAnotherUsersAlertIsRefused() throws Exception {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name,"
                + " create_date, run_date, owner_user_long_id, logical_delete_ind) KEY (alert_id)"
                + " VALUES (910002, 'ACT', 'PTY', 'Jim Poe', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'someoneelse', 'N')");
        MockHttpServletRequest request = request("/SaveComment", session, "alertId", "910002", "text", "Not mine");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/serverMessage.jsp", request, response);
        assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_id = '910002'"));
    }

    @Test
    public void emptyCommentIsSentBackToTheForm() throws Exception {
        MockHttpServletRequest request = request("/SaveComment", session, "alertId", String.valueOf(ALERT), "text", "");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertEquals("/jsp/saveComment.jsp", response.getForwardedUrl());
        assertTrue(request.getAttribute(Globals.ERROR_KEY) != null);
    }

    static List<Object> values(Object beans, String property) throws Exception {
        List<Object> values = new ArrayList<Object>();
        for (Object bean : (List<?>) beans)
            values.add(PropertyUtils.getProperty(bean, property));
        return values;
    }
}
