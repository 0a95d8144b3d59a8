/*
 * Drives the alert routing actions through Struts with a logged-on session, usually after a visit
 * to /AlertListUser that stores the alert list in the session, which the later actions check
 * against. newAlert merges each alert as active, owned by the test user and at version 1. Raising
 * version_number to 2 afterwards stands for another user's change between reading the list and
 * acting, and the tests expect a forward to /serverMessage.jsp with that alert untouched, while
 * the other alerts in the same request are still handled. Outcomes are read from the forward and
 * from fsk_alert, fsk_comment, fsk_attachment and fsk_alert_reminder.
 */
package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The actions on alerts: closing (with the version check), suppressing, a reminder, and a check-out refused. (Routing,
 * closing, activating, checking out and in, the SARs tab and the exports: AlertPagesIT.)
 */
public class AlertActionScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void logOnTheUser() throws Exception {
        // Kept for the whole test so the list read by one request is seen by the next.
        session = logOn();
    }

    @Test
    public void alertChangedSinceTheListWasReadIsNotClosed() throws Exception {
        newAlert(913103);
        // Reads the list while the alert is still at version 1.
        service(request("/AlertListUser", session));
        jdbc.update("UPDATE fsk_alert SET version_number = 2 WHERE alert_id = 913103"); // another user's change
        MockHttpServletRequest request = request("/RouteAlert", session, "action", "close", "alertIds", "913103");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertEquals("/serverMessage.jsp", response.getForwardedUrl());
        // The status stays ACT because the version no longer matches the one read with the list.
        assertEquals("ACT", jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = 913103", String.class));
    }

    @Test
    public void ownerSuppressesTheAlert() throws Exception {
        newAlert(950012);
        service(request("/AlertListUser", session));
        // Suppression is chosen as indefinite with the reason in text; the alert must end in
        // status SUP.
        MockHttpServletRequest request = request("/RouteAlert", session, "action", "suppress", "alertIds", "950012",
                "suppressionRadio", "indefinitely", "text", "Known payroll");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/routeAlert.jsp", request, response);
        assertEquals("SUP", jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = 950012", String.class));
    }

    @Test
    public void commentOnTwoAlertsOfWhichTheFirstChangedIsReportedAsFailed() throws Exception {
        newAlert(950014);
        newAlert(950015);
        service(request("/AlertListUser", session));
        jdbc.update("UPDATE fsk_alert SET version_number = 2 WHERE alert_id = 950014"); // another user's change
        // alertIds is comma-separated. The first alert changed after the list was read, so only
        // the second alert gets the comment: one row for 950015.
        MockHttpServletRequest request = request("/RouteAlert", session, "action", "comment", "alertIds", "950014,950015",
                "text2", "Reviewed");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertEquals("/serverMessage.jsp", response.getForwardedUrl());
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_id = '950015'"));
    }

    @Test
    public void documentOnTwoAlertsOfWhichTheFirstChangedIsReportedAsFailed() throws Exception {
        newAlert(950016);
        newAlert(950017);
        service(request("/AlertListUser", session));
        jdbc.update("UPDATE fsk_alert SET version_number = 2 WHERE alert_id = 950016"); // another user's change
        MockHttpServletRequest request = request("/RouteAlert", session);
        request.setMethod("POST");
        // The multipart body is built by hand around the boundary XyZ with CRLF line ends: fields
        // for action (documents), alertIds and description, then a text file part.
        request.setContentType("multipart/form-data; boundary=XyZ");
        request.setContent(("--XyZ\r\nContent-Disposition: form-data; name=\"action\"\r\n\r\ndocuments\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"alertIds\"\r\n\r\n950016,950017\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"description\"\r\n\r\nStatement\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"uploadFile\"; filename=\"note.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nbank statement\r\n--XyZ--\r\n").getBytes("UTF-8"));
        MockHttpServletResponse response = service(request);

        assertEquals("/serverMessage.jsp", response.getForwardedUrl());
        // Only the unchanged second alert gets the attachment.
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_attachment WHERE object_id = '950017'"));
    }

    @Test
    public void reminderOfTheAlertIsSetForTheUser() throws Exception {
        newAlert(950013);
        // Clears any earlier reminder so that the queryForObject below finds exactly one row.
        jdbc.update("DELETE FROM fsk_alert_reminder WHERE alert_id = 950013");
        // Adds 86,400,000 ms (one day) to now and formats it as a short English date, the form
        // expected in emailReminderDate.
        String tomorrow = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH).format(new Date(System.currentTimeMillis()
                + 24 * 3600 * 1000L));
        MockHttpServletRequest request = request("/RouteAlert", session, "action", "email", "alertIds", "950013",
                "emailReminderDate", tomorrow);
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/routeAlert.jsp", request, response);
        // The reminder must be stored for the logged-on user.
        assertEquals(USER, jdbc.queryForObject("SELECT user_long_id FROM fsk_alert_reminder WHERE alert_id = 950013", String.class));
    }

    @Test
    public void alertHeldByAnotherUserIsNotCheckedOut() throws Exception {
        groupQueueAlert(950004);
        // Someone else now holds the queued alert, so the check-out must be refused and the owner
        // kept.
        jdbc.update("UPDATE fsk_alert SET owner_user_long_id = 'someoneelse' WHERE alert_id = 950004");
        MockHttpServletRequest request = request("/CheckOutAlert", session, "alertId", "950004");
        MockHttpServletResponse response = service(request);

        assertForward("/serverMessage.jsp", request, response);
        assertEquals("someoneelse", owner(950004));
    }

    @Test
    public void checkingInFromAFullPageWithMoreAfterItKeepsThePage() throws Exception {
        // Six alerts at two rows per page make three pages. Starting at row 3 shows a full second
        // page with a third page after it.
        for (long id = 950041; id <= 950046; id++)
            newAlert(id);
        service(request("/AlertListUser", session));
        service(request("/ChangeUserRows", session, "rowsPerPage", "2"));
        service(request("/AlertListUser", session, "startRow", "3"));
        MockHttpServletRequest request = request("/CheckInAlert", session, "alertId", "950041");
        // Checks in the first alert created, 950041.
        assertForward("/jsp/checkInAlert.jsp", request, service(request));

        request = request("/AlertListUser", session);
        service(request);
        // A list read without startRow must return to row 3, the page it was on; the attribute is
        // an Integer.
        assertEquals(3, request.getAttribute("startRow"));
    }

    /** Free active alert ID in the queue of the user's group 950001, and the group list of the user read. */
    private void groupQueueAlert(long id) throws Exception {
        // The group name must match the alert's queue_code, Queue 950001, and the test user is
        // added to that group.
        jdbc.update("MERGE INTO fsk_group (group_id, group_name) KEY (group_id) VALUES (950001, 'Queue 950001')");
        jdbc.update("MERGE INTO fsk_group_user (group_id, user_id) KEY (group_id, user_id) VALUES (950001, ?)", USER_ID);
        // The alert has no owner, which leaves it free in the queue to be checked out.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name,"
                + " actual_values_text, create_date, run_date, queue_code, owner_user_long_id, logical_delete_ind, version_number)"
                + " KEY (alert_id) VALUES (?, 'ACT', 'PTY', 'Queued Party', 'x', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP,"
                + " 'Queue 950001', NULL, 'N', 1)", id);
        service(request("/AlertListUser", session)); // the group list takes the user list's rows per page
        service(request("/GroupAlertList", session)); // the list the check-out shortens
    }

    private String owner(long alertId) {
        // Returns NULL for an alert that nobody owns.
        return jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_alert WHERE alert_id = ?", String.class, alertId);
    }

    private void newAlert(long id) {
        // Every merge resets the status to ACT, the owner to USER, the version to 1 and close_date
        // to NULL, so an alert changed by an earlier run starts over.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name, actual_values_text,"
                + " create_date, run_date, owner_user_long_id, logical_delete_ind, version_number, close_date) KEY (alert_id)"
                + " VALUES (?, 'ACT', 'PTY', 'Close Me', 'x', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'N', 1, NULL)", id, USER);
    }

}
