/*
 * Tests the /SendEmail screen end to end against a GreenMail SMTP server that is started once for
 * the class and stopped after it. Before each test the mailboxes are emptied, the assessment's
 * earlier email and comment rows are deleted, its party and assessment are upserted, and the
 * signed-in session visits /RAUser. Each test then posts the form with a transaction token, checks
 * the messages received, reads their attached files through files(), and counts rows in fsk_email.
 * The setup order matters because sending depends on the session that the /RAUser visit filled in.
 */
package com.ralnoro.aml.velocity.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ralnoro.aml.test.StrutsTestSupport;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.apache.struts.Globals;
import org.apache.struts.taglib.html.Constants;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * E-mail of a risk assessment and of an alert (screen /SendEmail): the message with the details (and
 * the assessment's comments, the alert's transactions) as HTML files rendered by Velocity (templates
 * com/ralnoro/aml/velocity/email), sent
 * through the container's mail session to the SMTP server that the test starts (GreenMail, on the
 * port of the setting aml.smtp.port), and recorded in fsk_email.
 */
public class EmailTest extends StrutsTestSupport {

    /**
     * Serves as the assessment's numeric key and, as the string "973101", as the object_id of its
     * email and comment rows.
     */
    private static final long ASSESSMENT = 973101;

    private static GreenMail smtp;

    @BeforeClass
    public static void startSmtpServer() {
        // Integer.getInteger reads the system property and falls back to 2525, so the
        // application's mail session must use the same port; with authentication disabled, any
        // log-on the mail session sends is accepted.
        smtp = new GreenMail(new ServerSetup(Integer.getInteger("aml.smtp.port", 2525), "localhost", ServerSetup.PROTOCOL_SMTP))
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
    }

    @AfterClass
    public static void stopSmtpServer() {
        smtp.stop();
    }

    private MockHttpSession session;

    @Before
    public void assessmentOfTheUser() throws Exception {
        // Without this, messages from earlier tests would stay, and the counts of 2 and the "last
        // message" read by files() would be wrong.
        smtp.purgeEmailFromAllMailboxes();
        // Earlier runs leave these rows behind, so both deletes are needed for the counts of
        // exactly 1 and for the comments file to appear only when a test adds a comment.
        jdbc.update("DELETE FROM fsk_email WHERE object_id = ?", "" + ASSESSMENT);
        jdbc.update("DELETE FROM fsk_comment WHERE object_type_cd = 'RAS' AND object_id = ?", "" + ASSESSMENT);
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
            + " KEY (party_key) VALUES (973001, 'P973001', 'John <Doe>', CURRENT_TIMESTAMP - 100, 'Y')");
        // The MERGE ... KEY upsert resets the status to ACT and the version to 1 on every run,
        // with USER as owner and creator.
        jdbc.update("MERGE INTO fsk_risk_assessment (risk_assessment_id, proposed_risk_classification,"
            + " current_risk_classification, party_number, party_key, party_name, risk_assessment_date,"
            + " risk_assessment_status_code, owner_user_long_id, create_user_id, create_date, version_number)"
            + " KEY (risk_assessment_id) VALUES (?, 3, 2, 'P973001', 973001, 'John <Doe>', CURRENT_TIMESTAMP, 'ACT', ?, ?,"
            + " CURRENT_TIMESTAMP, 1)", ASSESSMENT, USER, USER);
        session = logOn();
        // the assessment list of the user holds the version of each of the user's assessments
        service(request("/RAUser", session));
    }

    /** The files of the message that the server received last: name and text of each part after the first. */
    private static Map<String, String> files() throws Exception {
        // Assumes at least one message has arrived; with none, the index is -1 and the read
        // throws.
        MimeMessage[] received = smtp.getReceivedMessages();
        Multipart parts = (Multipart) received[received.length - 1].getContent();
        Map<String, String> files = new LinkedHashMap<String, String>();
        // Part 0 is skipped, so the map holds only the named files that come after it.
        for (int i = 1; i < parts.getCount(); i++) {
            BodyPart part = parts.getBodyPart(i);
            // The LinkedHashMap keeps part order, so keySet().toString() can be compared with an
            // exact list such as "[Assessment_973101.html, Comments_973101.html]".
            files.put(part.getFileName(), IOUtils.toString(part.getInputStream(), "UTF-8"));
        }
        return files;
    }

    private void send(String token) throws Exception {
        // The session token is always "t-misc-token", so a call with any other TOKEN posts a form
        // whose token does not match.
        session.setAttribute(Globals.TRANSACTION_TOKEN_KEY, "t-misc-token");
        MockHttpServletRequest request = request("/SendEmail", session, "assessmentId", "" + ASSESSMENT,
            "toAddresses", "boss@bank.example;audit@bank.example", "subject", "Please review", "message", "See the details",
            Constants.TOKEN_KEY, token);
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);
        assertForward("/jsp/sendEmailAssessment.jsp", request, response);
    }

    @Test
    public void assessmentIsSentWithItsDetailsAndCommentsAndRecorded() throws Exception {
        jdbc.update("INSERT INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
            + " logical_delete_ind) VALUES (973101, 'RAS', ?, 'Income source checked', CURRENT_TIMESTAMP, 'amluser', 'N')",
            "" + ASSESSMENT);

        // The posted token matches the session token, so the send goes through.
        send("t-misc-token");

        // one copy for each recipient
        MimeMessage[] received = smtp.getReceivedMessages();
        // The two addresses separated by ";" give one copy each, so 2 messages.
        assertEquals(2, received.length);
        assertEquals("[boss@bank.example, audit@bank.example]", Arrays.toString(received[0].getAllRecipients()));
        assertEquals("Please review", received[0].getSubject());
        Map<String, String> files = files();
        assertEquals("[Assessment_973101.html, Comments_973101.html]", files.keySet().toString());
        String details = files.get("Assessment_973101.html");
        assertTrue(details, details.contains("<td>973101</td>"));
        assertTrue(details, details.contains("John &lt;Doe&gt;") || details.contains("John <Doe>"));
        assertTrue(files.toString(), files.get("Comments_973101.html").contains("Income source checked"));
        // Two messages were sent, but only one fsk_email row is recorded for the send.
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_email WHERE object_id = ? AND object_type_cd = 'RAS'"
            + " AND subject = 'Please review' AND create_user_id = ?", "" + ASSESSMENT, USER));
        // the same form can't be sent again
        assertNull(session.getAttribute(Globals.TRANSACTION_TOKEN_KEY));
    }

    @Test
    public void alertIsSentWithItsDetailsAndTransactions() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
            + " KEY (party_key) VALUES (950201, 'P950201', 'Eve Wire', CURRENT_TIMESTAMP - 100, 'Y')");
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code,"
            + " primary_entity_key, primary_entity_number, primary_entity_name, alerted_entity_level_code, alerted_entity_key,"
            + " alerted_entity_number, money_laundering_risk_score, actual_values_text, create_date, run_date, owner_user_long_id,"
            + " logical_delete_ind, version_number) KEY (alert_id) VALUES (950201, 'ACT', 'Wires in', 'PTY', 950201, 'P950201',"
            + " 'Eve Wire', 'PTY', 950201, 'P950201', 40, 'Wires 5 > 3', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'N', 1)", USER);
        jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_date, date_key,"
            + " account_number, party_number, currency_amount, currency_code, credit_debit_code) KEY (transaction_key)"
            + " VALUES (950201, 'T950201', CURRENT_TIMESTAMP, CURRENT_DATE, 'A950201', 'P950201', 4321, 'USD', 'C')");
        jdbc.update("MERGE INTO fsk_alert_transaction (alert_id, transaction_key, triggering_ind) KEY (alert_id, transaction_key)"
            + " VALUES (950201, 950201, 'N')");
        // Without this visit, the session would have no alert versions, and the send would be
        // checked against nothing.
        service(request("/AlertListUser", session)); // the versions of the user's alerts, checked before sending
        session.setAttribute(Globals.TRANSACTION_TOKEN_KEY, "t-alert-token");
        MockHttpServletRequest request = request("/SendEmail", session, "alertId", "950201", "toAddresses", "boss@bank.example",
            "subject", "Wires", "message", "See the alert", Constants.TOKEN_KEY, "t-alert-token");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/sendEmail.jsp", request, response);
        // An alert gets no comments file, only its details file.
        assertEquals("[Alert_950201.html]", files().keySet().toString());
        String details = files().get("Alert_950201.html");
        // The linked transaction appears as a row whose reference and account cells are next to
        // each other.
        assertTrue(details, details.contains("<td>T950201</td><td>A950201</td>"));
    }

    @Test
    public void noCommentsFileWithoutCommentsAndASecondPressSendsNothing() throws Exception {
        // No comment was inserted, so the comments file is left out.
        send("t-misc-token");
        assertEquals("[Assessment_973101.html]", files().keySet().toString());

        // The session token is set to "t-misc-token" again, but "an old token" is posted, so the
        // send is rejected; the same page still comes back.
        send("an old token");
        // The message count is still 2 from the first send (two recipients), and no new fsk_email
        // row is added.
        assertEquals(2, smtp.getReceivedMessages().length);
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_email WHERE object_id = ?", "" + ASSESSMENT));
    }
}
