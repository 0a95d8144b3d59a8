/*
 * Drives the alert and case screens of the running web application with GET and POST requests,
 * checking fragments of the returned pages and then the database rows or received mail the actions
 * must leave. The setup upserts an active alert owned by amluser and an unowned one queued under a
 * group that user 1 belongs to. Tests add further alerts, cases, parties, comments or transactions
 * through the private helpers, keyed by fixed ids so that reruns overwrite them. Changes to the
 * notification setting, the user hierarchy or an SMTP server are undone in finally blocks or in
 * the @After method.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.eclipse.jetty.client.api.ContentResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ralnoro.aml.service.UserHierarchyService;
import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The alert screens in the container with their pages: the user's and the group's alert lists, an alert's tabs, the
 * actions on alerts and the exports.
 */
public class AlertPagesIT extends WebAppTestSupport {

    private UserHierarchyService hierarchy;

    @Before
    public void alertsOfTheUserAndTheQueue() throws Exception {
        // Alert 970001 has an owner and no queue, so it belongs on the user's own list. Alert
        // 970002 has no owner and the queue code 'Queue 970501', the name of the group user 1
        // joins just below, so it belongs on the group list.
        alert(970001, "ACT", "Jane Roe", "amluser", null);
        jdbc.update("MERGE INTO fsk_group (group_id, group_name) KEY (group_id) VALUES (970501, 'Queue 970501')");
        jdbc.update("MERGE INTO fsk_group_user (group_id, user_id) KEY (group_id, user_id) VALUES (970501, 1)");
        alert(970002, "ACT", "Queued Party", null, "Queue 970501");
    }

    @Test
    public void logOnShowsTheUsersAlertsWithTheirLinks() throws Exception {
        // logOn returns the first page, which must be the user's alert list, with links and form
        // fields for each action on alert 970001.
        assertPage(logOn(), "My Alerts", "Jane Roe", "Cash structuring", "Deposits 12 &gt; 10", "EntityDetail",
                "?alertId=970001&queryType=user", "CheckInAlert", "name=\"alertIds\" value=\"970001\"", "ShowActions",
                "CheckInAlerts", "/vxi/CreateCase", "/vxi/ShowAddAlertsToCase", "ExportUserAlertList", "NavigateAlerts", "ChangeUserRows", "FilterDialog", "SortDialog");
    }

    @Test
    public void userAlertsAreSortedByAColumn() throws Exception {
        logOn();
        // Sorting descending by the name column must leave a header link that sorts the same
        // column ascending.
        assertPage(get("/vxi/NavigateAlerts?queryType=user&sortBy=alert.primary_entity_name&sortDir=DESC"), "My Alerts",
                "Jane Roe", "sortBy=alert.primary_entity_name&sortDir=ASC");
    }

    @Test
    public void groupQueueOffersItsAlertsToCheckOut() throws Exception {
        logOn();
        assertPage(get("/vxi/GroupAlertList?alertStatus=ACT"), "Active Group Alerts", "Queued Party",
                "/vxi/CheckOutAlert?alertId=970002", "name=\"theAlertIds\"", "/vxi/CheckOutAlerts");
    }

    @Test
    public void checkedOutAlertMovesToTheUsersListAndIsCheckedInAgain() throws Exception {
        logOn();
        get("/vxi/GroupAlertList?alertStatus=ACT");
        assertPage(get("/vxi/CheckOutAlert?alertId=970002"), "Alert 970002 is yours now", "/vxi/AlertListUser");
        assertPage(get("/vxi/AlertListUser"), "Queued Party");
        assertPage(get("/vxi/CheckInAlert?alertId=970002"), "Alert 970002 was checked in.");
        // Check-in must clear the owner column, which returns the alert to its queue.
        assertEquals(null, jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_alert WHERE alert_id = 970002", String.class));
    }

    @Test
    public void severalAlertsOfTheQueueAreCheckedOut() throws Exception {
        alert(970009, "ACT", "Second In Queue", null, "Queue 970501");
        logOn();
        get("/vxi/GroupAlertList?alertStatus=ACT");
        // theAlertIds takes a comma-separated list, and both alerts must then be owned by amluser.
        assertPage(post("/vxi/CheckOutAlerts", "theAlertIds", "970002,970009", "alertStatus", "ACT"),
                "The alerts 970002,970009 are yours now");
        assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_alert WHERE alert_id IN (970002, 970009)"
                + " AND owner_user_long_id = 'amluser'"));
    }

    @Test
    public void checkedInAlertsLeaveTheUsersList() throws Exception {
        alert(970003, "ACT", "Back To Queue", "amluser", "Queue 970501");
        logOn();
        assertPage(post("/vxi/CheckInAlerts", "alertIds", "970003"), "The alerts 970003 were checked in", "/vxi/AlertListUser");
        assertEquals(null, jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_alert WHERE alert_id = 970003", String.class));
    }

    @Test
    public void closedAlertOfTheQueueIsMadeActiveAgain() throws Exception {
        // The helper gives closed alerts a close date, so this alert looks like one closed
        // earlier.
        alert(970004, "CLS", "Reopen Me", "amluser", null);
        logOn();
        assertPage(get("/vxi/GroupAlertList?alertStatus=CLS"), "Closed Group Alerts", "Reopen Me",
                "/vxi/ActivateAlert?alertId=970004&alertStatus=CLS", "/vxi/ActivateMultipleAlert");
        assertPage(get("/vxi/ActivateAlert?alertId=970004&alertStatus=CLS"), "Alert 970004 is active again");
        assertEquals("ACT", jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = 970004", String.class));
    }

    @Test
    public void manualAlertIsCreatedFromTheForm() throws Exception {
        party(970801, "Manual Party");
        logOn();
        assertPage(get("/vxi/CreateAlert"), "name=\"entityNaturalKey\"", "name=\"alertMoneyLaunderingRisk\"", "/vxi/CreateAlert");
        // The date is formatted in the short style of the JVM's default locale, the format the
        // date field is expected to accept.
        String today = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(new Date());
        // This first post leaves entityNaturalKey blank and must be refused with the
        // required-field message; the second post supplies the party's number.
        assertPage(post("/vxi/CreateAlert", "alertType", "PTY", "entityNaturalKey", "", "alertMoneyLaunderingRisk", "50",
                "alertTerrorFinancingRisk", "10", "alertReason", "Other", "alertDescription", "Teller", "alertDate", today),
                "The subject number is required.");
        ContentResponse created = post("/vxi/CreateAlert", "alertType", "PTY", "entityNaturalKey", "P970801",
                "alertMoneyLaunderingRisk", "50", "alertTerrorFinancingRisk", "10", "alertReason", "Other",
                "alertDescription", "Reported by the teller", "alertDate", today);
        assertPage(created, "was created");
        // The lookup expects the reason value Other in alert_description, not the description
        // typed into the form.
        long id = jdbc.queryForLong("SELECT alert_id FROM fsk_alert WHERE primary_entity_number = 'P970801' AND alert_description = 'Other'");
        // Filtering the user list by the new id must give exactly one row, showing the party's
        // name.
        assertPage(get("/vxi/NavigateAlerts?queryType=user&mode=filter&alertId=" + id), "Alerts 1 to 1 of 1", "Manual Party");
    }

    @Test
    public void commentsTabListsTheCommentsAndTakesANewOne() throws Exception {
        // A comment is attached to an alert through object type ALT, with the alert id stored as
        // text.
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                + " logical_delete_ind) KEY (comment_id) VALUES (970001, 'ALT', '970001', 'Called the branch', CURRENT_TIMESTAMP,"
                + " 'amluser', 'N')");
        logOn();
        assertPage(get("/vxi/AlertComments?alertId=970001&queryType=user"), "Comments (1)", "Called the branch",
                "/vxi/DeleteComment?alertId=970001&commentId=970001", "action=\"/aml/vxi/SaveComment\"", "name=\"text\"",
                "/vxi/AlertDocuments?alertId=970001", "/vxi/AlertHistory?alertId=970001", "/vxi/AlertSARs?alertId=970001");
    }

    @Test
    public void documentsTabListsTheDocumentsAndTakesANewOne() throws Exception {
        // The attachment uses the same ALT object keys as comments, and the tab must link to view
        // and delete it and offer an upload form.
        jdbc.update("MERGE INTO fsk_attachment (attachment_id, attachment_name, attachment_desc, attachment_mime_type_desc,"
                + " attachment_path, attachment_name_file, attachment_size, create_date, create_user_id, object_type_cd, object_id,"
                + " logical_delete_ind) KEY (attachment_id) VALUES (970001, 'statement.pdf', 'Bank statement', 'application/pdf',"
                + " 'alerts/970001', '970001_statement.pdf', 10, CURRENT_TIMESTAMP, 'amluser', 'ALT', '970001', 'N')");
        logOn();
        assertPage(get("/vxi/AlertDocuments?alertId=970001&queryType=user"), "Documents (1)", "statement.pdf", "Bank statement",
                "/vxi/ViewDocument?documentID=970001&type=alert", "/vxi/DeleteDocument?alertId=970001&documentId=970001",
                "action=\"/aml/vxi/SaveDocument\"", "name=\"uploadFile\"");
    }

    @Test
    public void historyTabListsTheAlertsEvents() throws Exception {
        jdbc.update("MERGE INTO fsk_alert_event (event_id, alert_id, event_type_code, event_description, create_user_id, create_date)"
                + " KEY (event_id) VALUES (970001, 970001, 'OPE', 'looked at', 'amluser', CURRENT_TIMESTAMP)");
        logOn();
        // The alert name is passed as a request parameter, and the page must show it together with
        // the seeded event.
        assertPage(get("/vxi/AlertHistory?alertId=970001&alertName=Jane+Roe&mlrisk=80"), "History", "Jane Roe", "looked at",
                "/vxi/AlertComments?alertId=970001");
    }

    @Test
    public void reportsTabListsTheReportsOfTheAlert() throws Exception {
        // A report row and its link row tie report 970001 to the alert, so the tab must count one
        // report and offer to create a new one.
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, create_user, create_date) KEY (sar_id)"
                + " VALUES (970001, 'SAR', 'OP', 'amluser', CURRENT_TIMESTAMP)");
        jdbc.update("MERGE INTO sar_alerts (sar_id, alert_id) KEY (sar_id, alert_id) VALUES (970001, 970001)");
        logOn();
        assertPage(get("/vxi/AlertSARs?alertID=970001"), "Regulatory reports (1)", "/vxi/DisplaySAR?sarId=970001",
                "/vxi/NewSAR?alertID=970001");
    }

    @Test
    public void ownerRoutesOrClosesTheAlert() throws Exception {
        alert(970005, "ACT", "Close Me", "amluser", null);
        alert(840001, "ACT", "Route Me", "amluser", null);
        anotherUser();
        logOn();
        // The route target's option value is read from the actions page rather than fixed, then
        // posted as userSelection.
        String user = optionOf(get("/vxi/ShowActions?alertIds=840001"), "Hanna Bee");
        assertPage(post("/vxi/RouteAlert", "action", "route", "alertIds", "840001", "userSelection", user),
                "Done (route): alerts 840001");
        assertEquals("hb840001", jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_alert WHERE alert_id = 840001", String.class));

        // Closing takes a reason text instead of a target user and must set the status to CLS.
        assertPage(post("/vxi/RouteAlert", "action", "close", "alertIds", "970005", "reasonDesc", "False positive"),
                "Done (close): alerts 970005", "/vxi/AlertListUser");
        assertEquals("CLS", jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = 970005", String.class));
    }

    @Test
    public void documentWithoutItsFileIsAskedForAgain() throws Exception {
        logOn();
        // Asking for documents with a description but no uploaded file must show the upload form
        // again with the description kept.
        assertPage(post("/vxi/RouteAlert", "action", "documents", "alertIds", "970001", "description", "Statement"),
                "The file was not found.", "name=\"uploadFile\"", "value=\"Statement\"");
    }

    @Test
    public void alertOfAnEmployeeIsTakenOver() throws Exception {
        // The alert is held by user 970101, whose manager is user 1, so the group list must offer
        // amluser a forced check-in naming the current owner.
        alertOfAnEmployee();
        logOn();
        assertPage(get("/vxi/GroupAlertList?alertStatus=ACT"), "Held Elsewhere", "/vxi/ForceCheckIn?alertId=970006&currentOwnerId=970101");
        assertPage(get("/vxi/ForceCheckIn?alertId=970006&currentOwnerId=970101"), "Alert 970006 is yours now");
        assertEquals("amluser", jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_alert WHERE alert_id = 970006", String.class));
    }

    @Test
    public void previousOwnerIsNotifiedOfTheTakeOver() throws Exception {
        alertOfAnEmployee();
        // The configuration is the Properties object the application holds in the servlet context,
        // so changing it here takes effect at once; the finally block sets it back to disable.
        Properties config = (Properties) bean(ServletContext.class).getAttribute("sasaml.config");
        config.setProperty("sasaml.notification", "enable");
        GreenMail smtp = smtpServer();
        try {
            logOn();
            get("/vxi/GroupAlertList?alertStatus=ACT");
            assertPage(get("/vxi/ForceCheckIn?alertId=970006&currentOwnerId=970101"), "Notify its previous owner",
                    "action=\"/aml/vxi/SendNotification\"");
            // The notification post carries no parameters, yet the page must still name alert
            // 970006 and the server must have received mail.
            assertPage(post("/vxi/SendNotification"), "The e-mail was sent.", "Alert 970006");
            assertTrue(smtp.getReceivedMessages().length > 0);
        } finally {
            config.setProperty("sasaml.notification", "disable");
            smtp.stop();
        }
    }

    /** Alert 970006 held by the user's employee 970101 in the queue of the user's group. */
    private void alertOfAnEmployee() throws Exception {
        // Manager id 1 puts the new user under user 1 in the user table.
        jdbc.update("MERGE INTO fsk_user (user_id, user_long_id, display_name, email_address, manager_id) KEY (user_id)"
                + " VALUES (970101, 'h22other', 'Other User', 'other@localhost', 1)");
        alert(970006, "ACT", "Held Elsewhere", "h22other", "Queue 970501");
        // The hierarchy service is taken from the map held in the sasaml.properties attribute of
        // the servlet context, the instance the application uses.
        hierarchy = (UserHierarchyService) ((Map<?, ?>) bean(ServletContext.class).getAttribute("sasaml.properties"))
                .get("UserHierarchyService");
        hierarchy.addUser("970101", "1"); // the user's employee, as the start reads the users
    }

    @After
    public void removeTheEmployee() throws Exception {
        // Removes the employee from the shared hierarchy so that the next test does not inherit
        // it.
        if (hierarchy != null)
            hierarchy.deleteUser("970101");
    }

    @Test
    public void filteredUserAndGroupAlertListsAreExported() throws Exception {
        logOn();
        // The export follows the preceding filter: narrowing the list to one alert must give a CSV
        // row quoted field by field and an attachment named alerts.csv.
        assertPage(get("/vxi/NavigateAlerts?queryType=user&mode=filter&alertId=970001"), "Alerts 1 to 1 of 1", "Jane Roe");
        ContentResponse users = get("/vxi/ExportUserAlertList");
        assertPage(users, "\"970001\",\"PTY\",\"P970001\",\"Jane Roe\"");
        assertTrue(users.getHeaders().get("Content-Disposition").contains("alerts.csv"));
        get("/vxi/GroupAlertList?alertStatus=ACT");
        get("/vxi/NavigateAlerts?queryType=group&itemStatus=ACT&mode=filter&alertId=970002");
        // The group export is checked only after the group list has been loaded and filtered to
        // alert 970002.
        assertPage(get("/vxi/ExportGroupAlertList?alertStatus=ACT"), "\"970002\",\"PTY\",\"P970002\",\"Queued Party\"");
    }

    @Test
    public void summaryTabDrawsTheAgingOfTheActiveAlerts() throws Exception {
        logOn();
        // The summary page must link to the bar chart of active-alert aging, and the chart page
        // must show the user's name and a graph type field.
        assertPage(get("/vxi/SummaryTab?submenu=AAG"), "Summary", "/vxi/SummaryTab?submenu=AAG&itemType=AAA&graphType=Bar");
        assertPage(get("/vxi/SummaryTab?submenu=AAG&itemType=AAA&graphType=Bar"), "Aging of Active Alerts", "amluser",
                "name=\"graphType\"");
    }

    @Test
    public void reasonOfTheCaseIsChanged() throws Exception {
        // The value parameter is shown in the textarea, and the post then sets case_description
        // through ChangeReason.
        caseOfTheUser();
        logOn();
        assertPage(get("/vxi/EditReason?caseId=970601&value=Smurfing"), "Reason of case 970601", ">Smurfing</textarea>",
                "action=\"/aml/vxi/ChangeReason\"");
        assertPage(post("/vxi/ChangeReason", "caseId", "970601", "reason", "Structuring"), "The reason is now: Structuring");
        assertEquals("Structuring", jdbc.queryForObject("SELECT case_description FROM fsk_case WHERE case_id = 970601", String.class));
    }

    @Test
    public void alertIsTakenOutOfItsCase() throws Exception {
        caseOfTheUser();
        // Status CLC with a case link row is the starting state; removal must set the alert back
        // to ACT and delete its link row.
        alert(970007, "CLC", "In A Case", "amluser", null);
        jdbc.update("MERGE INTO fsk_case_alert (case_id, alert_id) KEY (alert_id) VALUES (970601, 970007)");
        logOn();
        assertPage(get("/vxi/RemoveAlert?caseId=970601&removeAlertId=970007"), "Alert 970007 is no longer part of case 970601",
                "/vxi/EntityDetail?caseId=970601");
        assertEquals("ACT", jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = 970007", String.class));
        assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_case_alert WHERE alert_id = 970007"));
    }

    @Test
    public void commentsOfACaseAreListedWithTheWayBackToTheCases() throws Exception {
        caseOfTheUser();
        // Type CAS attaches the comment to case 970601 rather than to an alert, and the page must
        // then lead back to the case list and carry the case id in its form.
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                + " logical_delete_ind) KEY (comment_id) VALUES (970002, 'CAS', '970601', 'Asked the bank', CURRENT_TIMESTAMP,"
                + " 'amluser', 'N')");
        logOn();
        assertPage(get("/vxi/AlertComments?caseId=970601&queryType=user"), "Case 970601", "Comments (1)", "Asked the bank",
                "/vxi/CaseListUser", "/vxi/DeleteComment?caseId=970601&commentId=970002", "name=\"caseId\" value=\"970601\"");
    }

    /**
     * Upserts case 970601 owned by amluser with reason Smurfing and status ACT; MERGE on case_id
     * lets each test that calls it reset the description.
     */
    private void caseOfTheUser() {
        jdbc.update("MERGE INTO fsk_case (case_id, case_status_code, case_description, owner_user_long_id, create_date,"
                + " create_user_id, opened_ind, logical_delete_ind) KEY (case_id) VALUES (970601, 'ACT', 'Smurfing', 'amluser',"
                + " CURRENT_TIMESTAMP, 'amluser', 'N', 'N')");
    }

    @Test
    public void transactionsTabListsTheTriggeringTransactionsAndExportsThem() throws Exception {
        alertOnAPartyWithATransaction();
        logOn();
        // trigger=Y must list the transaction marked as triggering, link to its detail by
        // transaction key, and link to an export with the same parameters.
        assertPage(get("/vxi/AlertTransactions?alertId=970008&trigger=Y"), "Transactions", "T970801",
                "/vxi/TransactionDetail?taKey=970801", "/vxi/ExportTransactions?alertId=970008&trigger=Y");
        ContentResponse export = get("/vxi/ExportTransactions?alertId=970008&trigger=Y");
        // The CSV must contain the alert id and the transaction reference as quoted fields and
        // arrive as an attachment named transactions.csv.
        assertPage(export, "\"970008\",", "\"T970801\"");
        assertTrue(export.getHeaders().get("Content-Disposition").contains("transactions.csv"));
    }

    @Test
    public void alertIsEmailedOnce() throws Exception {
        alertOnAPartyWithATransaction();
        GreenMail smtp = smtpServer();
        try {
            logOn();
            ContentResponse page = get("/vxi/AlertEmail?alertId=970008");
            assertPage(page, "E-mail Alert 970008", "action=\"/aml/vxi/SendEmail\"", "name=\"toAddresses\"");
            String form = page.getContentAsString();
            // The form's Struts token is copied into both posts: the first send must succeed with
            // one message received, and posting the same token again must be answered as already
            // sent.
            Matcher token = Pattern.compile("name=\"org.apache.struts.taglib.html.TOKEN\" value=\"([^\"]+)\"").matcher(form);
            assertTrue(form, token.find());
            String[] mail = { "alertId", "970008", "toAddresses", "reviewer@localhost", "subject", "Alert 970008",
                    "message", "Please look at it", "org.apache.struts.taglib.html.TOKEN", token.group(1) };
            assertPage(post("/vxi/SendEmail", mail), "The e-mail was sent.", "/vxi/AlertComments?alertId=970008");
            assertEquals(1, smtp.getReceivedMessages().length);
            assertPage(post("/vxi/SendEmail", mail), "The e-mail was already sent.");
        } finally {
            smtp.stop();
        }
    }

    /** The SMTP server of the container's mail session (port aml.smtp.port), started. */
    private static GreenMail smtpServer() {
        // The port falls back to 2525 when the property is unset, and authentication is off so the
        // application can send without credentials.
        GreenMail smtp = new GreenMail(new ServerSetup(Integer.getInteger("aml.smtp.port", 2525), "localhost",
                ServerSetup.PROTOCOL_SMTP)).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        return smtp;
    }

    /** Alert 970008 of the user on party P970008, whose transaction T970801 triggered it. */
    private void alertOnAPartyWithATransaction() {
        party(970008, "Tom Ledger");
        alert(970008, "ACT", "Tom Ledger", "amluser", null);
        // The alert helper fills only the primary entity columns, so the alerted entity columns
        // are set here to point at the same party.
        jdbc.update("UPDATE fsk_alert SET alerted_entity_level_code = 'PTY', alerted_entity_key = 970008,"
                + " alerted_entity_number = 'P970008', alerted_entity_name = 'Tom Ledger' WHERE alert_id = 970008");
        // One cash-flow row for the party, keyed 970801, which the link row below marks as
        // triggering for alert 970008.
        jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_date, date_key,"
                + " account_number, party_key, party_number, party_name, currency_amount, currency_code, credit_debit_code)"
                + " KEY (transaction_key) VALUES (970801, 'T970801', TIMESTAMP '2024-03-01 10:00:00', DATE '2024-03-01',"
                + " 'A970008', 970008, 'P970008', 'Tom Ledger', 9500, 'USD', 'C')");
        jdbc.update("MERGE INTO fsk_alert_transaction (alert_id, transaction_key, triggering_ind) KEY (alert_id, transaction_key)"
                + " VALUES (970008, 970801, 'Y')");
    }

    /**
     * MERGE on alert_id makes reruns overwrite the row. Key and number derive from the id, so
     * alert(970004, "CLS", …) gets key 970004, number P970004 and a close date of now, while any
     * other status gets a null close date. Owner and queue may be null, which leaves the alert
     * unowned or outside any queue.
     */
    private void alert(long id, String status, String name, String owner, String queue) {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code,"
                + " primary_entity_key, primary_entity_number, primary_entity_name, scenario_name, money_laundering_risk_score,"
                + " actual_values_text, create_date, run_date, owner_user_long_id, queue_code, logical_delete_ind, version_number,"
                + " close_date) KEY (alert_id) VALUES (?, ?, 'Large cash deposits', 'PTY', ?, ?, ?, 'Cash structuring', 80,"
                + " 'Deposits 12 > 10', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, ?, 'N', 1, ?)", id, status, id, "P" + id, name,
                owner, queue, "CLS".equals(status) ? new java.sql.Timestamp(System.currentTimeMillis()) : null);
    }
}
