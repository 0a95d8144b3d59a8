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

/** The actions on alerts: the action dialog, closing (with the version check), the SARs of an alert, the list export. */
public class AlertActionScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void alertOfTheUser() throws Exception {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code,"
                + " primary_entity_key, primary_entity_number, primary_entity_name, scenario_name, money_laundering_risk_score,"
                + " actual_values_text, alert_category_cd, create_date, run_date, owner_user_long_id, logical_delete_ind, version_number)"
                + " KEY (alert_id) VALUES (913101, 'ACT', 'Wires abroad', 'PTY', 913101, 'P913101', 'Ann Lee', 'Wire burst', 70,"
                + " 'Wires 12 > 10', 'AML', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'N', 1)", USER);
        session = logOn();
    }

    @Test
    public void actionDialogOffersTheUsersToRouteTheChosenAlertsTo() throws Exception {
        MockHttpServletRequest request = request("/ShowActions", session, "alertIds", "913101");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/showActionsAlertSuccess.jsp", request, response);
        assertEquals("913101", request.getAttribute("theIds"));
        assertNotNull(request.getAttribute("userList"));
    }

    @Test
    public void ownerClosesTheAlert() throws Exception {
        newAlert(913102);
        service(request("/AlertListUser", session)); // the versions of the user's alerts, checked on closing
        MockHttpServletRequest request = request("/RouteAlert", session, "action", "close", "alertIds", "913102",
                "reasonDesc", "False positive");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/routeAlert.jsp", request, response);
        assertEquals("CLS", jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = 913102", String.class));
    }

    @Test
    public void alertChangedSinceTheListWasReadIsNotClosed() throws Exception {
        newAlert(913103);
        service(request("/AlertListUser", session));
        jdbc.update("UPDATE fsk_alert SET version_number = 2 WHERE alert_id = 913103"); // another user's change
        MockHttpServletRequest request = request("/RouteAlert", session, "action", "close", "alertIds", "913103");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertEquals("/serverMessage.jsp", response.getForwardedUrl());
        assertEquals("ACT", jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = 913103", String.class));
    }

    @Test
    public void closedAlertOfTheGroupQueueIsMadeActiveAgain() throws Exception {
        jdbc.update("MERGE INTO fsk_group (group_id, group_name) KEY (group_id) VALUES (913104, 'Queue 913104')");
        jdbc.update("MERGE INTO fsk_group_user (group_id, user_id) KEY (group_id, user_id) VALUES (913104, ?)", USER_ID);
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name, actual_values_text,"
                + " create_date, run_date, close_date, queue_code, logical_delete_ind, version_number) KEY (alert_id) VALUES (913104,"
                + " 'CLS', 'PTY', 'Reopen Me', 'x', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Queue 913104', 'N', 1)");
        service(request("/AlertListUser", session));
        service(request("/GroupAlertList", session, "alertStatus", "CLS")); // the closed alerts of the queue
        MockHttpServletRequest request = request("/ActivateAlert", session, "alertId", "913104", "alertStatus", "CLS");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/activateAlert.jsp", request, response);
        assertEquals("ACT", jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = 913104", String.class));
    }

    private void newAlert(long id) {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name, actual_values_text,"
                + " create_date, run_date, owner_user_long_id, logical_delete_ind, version_number, close_date) KEY (alert_id)"
                + " VALUES (?, 'ACT', 'PTY', 'Close Me', 'x', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'N', 1, NULL)", id, USER);
    }

    @Test
    public void alertSarsTabCountsTheReportsOfTheAlert() throws Exception {
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, create_user, create_date) KEY (sar_id)"
                + " VALUES (913101, 'SAR', 'OP', ?, CURRENT_TIMESTAMP)", USER);
        jdbc.update("MERGE INTO sar_alerts (sar_id, alert_id) KEY (sar_id, alert_id) VALUES (913101, 913101)");
        MockHttpServletRequest request = request("/AlertSARs", session, "alertID", "913101");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertSARs.jsp", request, response);
        assertEquals("1", String.valueOf(request.getAttribute("sarCount")));
    }

    @Test
    public void userAlertListIsExportedWithTheAlert() throws Exception {
        service(request("/AlertListUser", session)); // the list the export takes
        MockHttpServletRequest request = request("/ExportUserAlertList", session);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/exportUserAlertList.jsp", request, response);
        assertTrue(AlertScreensTest.values(request.getAttribute("alertDetails"), "alertId").contains("913101"));
    }
}
