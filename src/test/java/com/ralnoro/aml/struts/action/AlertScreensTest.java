/*
 * Drives the alert actions through mock requests under one logged-on session, then checks the
 * database. Each test writes its own rows with fixed ids, mostly by MERGE with a KEY so a rerun
 * updates those rows instead of adding duplicates. It then serves the built request, asserts the
 * page it forwards to, and queries the tables to see what the action stored or flagged. A row
 * counts as the user's when owner_user_long_id is USER, and as someone else's for any other name.
 * The transactions-tab test builds one alert with alertOnAPartyWithTransactions and reads its rows
 * back through alertTransactions and values.
 */
package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.beanutils.PropertyUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.content.AlertContent;
import com.ralnoro.aml.content.ResultSetStats;
import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The alert screens of the logged-on user: a manual alert on a transaction, the subsets of the transactions tab, a
 * comment refused, another user's comment on a customer kept, and the comments and documents of other alerts kept. (The lists, the other tabs, the e-mail form and a manual alert on a customer: AlertPagesIT; the SARs
 * of an alert: RegulatoryReportPagesIT; an alert's detail: ItemDetailPagesIT; saving comments: CommentDocumentPagesIT.)
 */
public class AlertScreensTest extends StrutsTestSupport {

    /**
     * Replaced before every test by a fresh log-on, so no test sees another's session state.
     */
    private MockHttpSession session;

    @Before
    public void logOnTheUser() throws Exception {
        session = logOn();
    }

    @Test
    public void manualAlertIsCreatedForATransactionWithTheTransaction() throws Exception {
        jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_date, date_key,"
                + " transaction_description) KEY (transaction_key) VALUES (950111, 'T950111', CURRENT_TIMESTAMP, CURRENT_DATE, 'Odd wire')");
        // A short English date is month first with a two-digit year, e.g. 15 March 2021 gives
        // 3/15/21, and it is sent as alertDate.
        String today = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH).format(new Date());
        // Type TRN makes entityNaturalKey a transaction reference, here the T950111 row written
        // just above.
        MockHttpServletRequest request = request("/CreateAlert", session, "alertType", "TRN", "entityNaturalKey", "T950111",
                "alertMoneyLaunderingRisk", "30", "alertTerrorFinancingRisk", "5", "alertReason", "Odd wire",
                "alertDescription", "Reported by the back office", "alertDate", today);
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/createAlert.jsp", request, response);
        // The new alert's id comes back as a string in the success attribute; if it is missing,
        // Long.valueOf throws and the test fails.
        Long alertId = Long.valueOf((String) request.getAttribute("success"));
        assertEquals("T950111", jdbc.queryForObject("SELECT primary_entity_number FROM fsk_alert WHERE alert_id = ?", String.class, alertId));
        assertEquals(USER, jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_alert WHERE alert_id = ?", String.class, alertId));
        // Exactly one link row must join the new alert to transaction key 950111.
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_alert_transaction WHERE alert_id = ? AND transaction_key = 950111",
                alertId));
    }


    @Test
    public void commentOnAnotherUsersAlertIsRefused() throws Exception {
        // The alert belongs to 'someoneelse', so the logged-on user must not be able to comment on
        // it.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name,"
                + " create_date, run_date, owner_user_long_id, logical_delete_ind) KEY (alert_id)"
                + " VALUES (910002, 'ACT', 'PTY', 'Jim Poe', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'someoneelse', 'N')");
        MockHttpServletRequest request = request("/SaveComment", session, "alertId", "910002", "text", "Not mine");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        // The refusal shows as a forward to the server message page, and no comment row for object
        // 910002 may exist afterwards.
        assertForward("/serverMessage.jsp", request, response);
        assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_id = '910002'"));
    }


    @Test
    public void anotherUsersCommentOnACustomerIsNotDeleted() throws Exception {
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                + " logical_delete_ind) KEY (comment_id) VALUES (910003, 'PTY', 'P945001', 'Seen at the branch', CURRENT_TIMESTAMP,"
                + " 'someoneelse', 'N')");
        // The response is not checked; only the comment's delete flag matters.
        service(request("/DeleteEntityComment", session, "entityId", "P945001", "entityType", "PTY", "commentId", "910003"));

        // 'N' means the row is still live, so the other user's comment was left alone.
        assertEquals("N", jdbc.queryForObject("SELECT logical_delete_ind FROM fsk_comment WHERE comment_id = 910003", String.class));
    }


    @Test
    public void deletingACommentOrDocumentOfTheUsersAlertLeavesThoseOfOtherAlerts() throws Exception {
        // Alert 950061 is the user's, at version 1.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name, actual_values_text,"
                + " create_date, run_date, owner_user_long_id, logical_delete_ind, version_number) KEY (alert_id)"
                + " VALUES (950061, 'ACT', 'PTY', 'Mine', 'x', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'N', 1)", USER);
        // Each pair is an id and the alert it hangs on: 950062 sits on the user's alert 950061,
        // 950063 on alert 950069. The same id is used for the comment and for the attachment.
        for (Object[] row : new Object[][] { { 950062, "950061" }, { 950063, "950069" } }) {
            jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                    + " logical_delete_ind) KEY (comment_id) VALUES (?, 'ALT', ?, 'Note', CURRENT_TIMESTAMP, 'other', 'N')", row);
            jdbc.update("MERGE INTO fsk_attachment (attachment_id, object_type_cd, object_id, attachment_name, create_date, create_user_id,"
                    + " logical_delete_ind) KEY (attachment_id) VALUES (?, 'ALT', ?, 'note.txt', CURRENT_TIMESTAMP, 'other', 'N')", row);
        }
        service(request("/AlertListUser", session)); // the versions of the user's alerts
        // Every delete names the user's alert 950061, so for 950063 the request pairs that alert
        // with a comment and document that belong to 950069.
        for (String id : new String[] { "950062", "950063" }) {
            service(request("/DeleteComment", session, "alertId", "950061", "commentId", id));
            service(request("/DeleteDocument", session, "alertId", "950061", "documentId", id));
        }

        // Ordered by id, the expected list reads: 950062 flagged 'Y' (deleted), 950063 still 'N'.
        assertEquals(Arrays.asList("Y", "N"), jdbc.queryForList("SELECT logical_delete_ind FROM fsk_comment"
                + " WHERE comment_id IN (950062, 950063) ORDER BY comment_id", String.class));
        assertEquals(Arrays.asList("Y", "N"), jdbc.queryForList("SELECT logical_delete_ind FROM fsk_attachment"
                + " WHERE attachment_id IN (950062, 950063) ORDER BY attachment_id", String.class));
    }


    @Test
    public void alertTransactionsTabListsTheTriggeringLinkedAndCoreTransactions() throws Exception {
        alertOnAPartyWithTransactions();

        // Trigger 'Y' lists only the triggering transaction, 'N' only the linked non-triggering
        // one, and 'A' all three of the party's, T950103 included although it has no link row.
        assertEquals(Arrays.asList("T950101"), alertTransactions("Y"));
        assertEquals(Arrays.asList("T950102"), alertTransactions("N"));
        // With 'A' the rows come back newest first: T950103 is dated 4 March, T950102 3 March,
        // T950101 2 March.
        assertEquals(Arrays.asList("T950103", "T950102", "T950101"), alertTransactions("A"));
    }

    /** The rows of the alert transactions tab of alert 950101 (its TRIGGER subset), as many as its count tells. */
    private List<Object> alertTransactions(String trigger) throws Exception {
        MockHttpServletRequest request = request("/AlertTransactions", session, "alertId", "950101", "trigger", trigger);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertTransactions.jsp", request, response);
        // The screen's rows are read from the content bean the action puts under "ac".
        List<?> transactions = ((AlertContent) request.getAttribute("ac")).getTransactions();
        // The first entry of statList must report a subset row count equal to the number of rows
        // actually listed.
        assertEquals(transactions.size(), ((ResultSetStats) ((List<?>) request.getAttribute("statList")).get(0)).getRowsInSubset());
        return values(transactions, "taRefNumber");
    }

    /** Alert 950101 of the user on party P950101, whose transactions T950101 triggered it, T950102 is linked to it and T950103 is not. */
    private void alertOnAPartyWithTransactions() {
        // Party P950101 has a current version, so the alert and its transactions can refer to it
        // by key 950101.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (950101, 'P950101', 'Ann Ledger', CURRENT_TIMESTAMP - 100, 'Y')");
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code,"
                + " primary_entity_key, primary_entity_number, primary_entity_name, alerted_entity_level_code, alerted_entity_key,"
                + " alerted_entity_number, alerted_entity_name, money_laundering_risk_score, actual_values_text, create_date, run_date,"
                + " owner_user_long_id, logical_delete_ind) KEY (alert_id) VALUES (950101, 'ACT', 'Round amounts', 'PTY', 950101,"
                + " 'P950101', 'Ann Ledger', 'PTY', 950101, 'P950101', 'Ann Ledger', 60, 'Round 3 > 2', CURRENT_TIMESTAMP,"
                + " CURRENT_TIMESTAMP, ?, 'N')",
                USER);
        // For i from 1 to 3 this writes key 95010i, reference T95010i, dated March 1 plus i days,
        // and a credit of 1000 times i USD; e.g. i = 2 gives T950102, 3 March, 2000.
        for (int i = 1; i <= 3; i++)
            jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_date, date_key,"
                    + " account_number, party_key, party_number, party_name, currency_amount, currency_code, credit_debit_code)"
                    + " KEY (transaction_key) VALUES (?, ?, DATEADD('DAY', ?, TIMESTAMP '2024-03-01 10:00:00'),"
                    + " DATEADD('DAY', ?, DATE '2024-03-01'), 'A950101', 950101, 'P950101', 'Ann Ledger', ?, 'USD', 'C')",
                    950100 + i, "T95010" + i, i, i, 1000 * i);
        // Old links go first, so after a rerun the alert again has exactly the two links below.
        jdbc.update("DELETE FROM fsk_alert_transaction WHERE alert_id = 950101");
        jdbc.update("INSERT INTO fsk_alert_transaction (alert_id, transaction_key, triggering_ind) VALUES (950101, 950101, 'Y')");
        jdbc.update("INSERT INTO fsk_alert_transaction (alert_id, transaction_key, triggering_ind) VALUES (950101, 950102, 'N')");
    }

    /**
     * Reads one bean property from each element of the list, in list order; an empty list gives an
     * empty result, and anything other than a List fails the cast.
     */
    private static List<Object> values(Object beans, String property) throws Exception {
        List<Object> values = new ArrayList<Object>();
        for (Object bean : (List<?>) beans)
            values.add(PropertyUtils.getProperty(bean, property));
        return values;
    }
}
