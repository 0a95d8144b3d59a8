package com.ralnoro.aml.velocity.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.aml.test.StrutsTestSupport;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Provider;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.naming.InitialContext;

import org.apache.commons.io.IOUtils;
import org.apache.struts.Globals;
import org.apache.struts.taglib.html.Constants;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * E-mail of a risk assessment (screen /SendEmail): the message with the assessment's details and its
 * comments as HTML files rendered by Velocity (templates com/ralnoro/aml/velocity/email), sent
 * through the container's mail session, and recorded in fsk_email. There is no mail server here: the
 * session's SMTP transport is replaced by one that keeps what it is given. (The e-mail of an alert
 * can't run: the alert's transactions are read with the REST form of their SQL.)
 */
public class EmailTest extends StrutsTestSupport {

    private static final long ASSESSMENT = 973101;

    /** The mail session's SMTP transport in this test: keeps the messages instead of sending them. */
    public static class KeepingTransport extends Transport {
        static final List<String> recipients = new ArrayList<String>();
        static final List<String> fileNames = new ArrayList<String>();
        static final List<String> files = new ArrayList<String>();

        public KeepingTransport(Session session, URLName url) {
            super(session, url);
        }

        @Override
        protected boolean protocolConnect(String host, int port, String user, String password) {
            return true;
        }

        @Override
        public void sendMessage(Message message, Address[] addresses) throws MessagingException {
            try {
                for (Address address : addresses)
                    recipients.add(address.toString());
                Multipart parts = (Multipart) message.getContent();
                for (int i = 1; i < parts.getCount(); i++) {
                    BodyPart part = parts.getBodyPart(i);
                    fileNames.add(part.getFileName());
                    files.add(IOUtils.toString(part.getInputStream(), "UTF-8"));
                }
            } catch (java.io.IOException e) {
                throw new MessagingException("unreadable message", e);
            }
        }
    }

    private static Session mail;
    private static Provider smtp;

    private MockHttpSession session;

    @Before
    public void assessmentOfTheUser() throws Exception {
        if (mail == null) {
            mail = (Session) new InitialContext().lookup("java:comp/env/mail/Session");
            smtp = mail.getProvider("smtp");
            mail.setProvider(new Provider(Provider.Type.TRANSPORT, "smtp", KeepingTransport.class.getName(), "test", "1"));
        }
        KeepingTransport.recipients.clear();
        KeepingTransport.fileNames.clear();
        KeepingTransport.files.clear();
        jdbc.update("DELETE FROM fsk_email WHERE object_id = ?", "" + ASSESSMENT);
        jdbc.update("DELETE FROM fsk_comment WHERE object_type_cd = 'RAS' AND object_id = ?", "" + ASSESSMENT);
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
            + " KEY (party_key) VALUES (973001, 'P973001', 'John <Doe>', CURRENT_TIMESTAMP - 100, 'Y')");
        jdbc.update("MERGE INTO fsk_risk_assessment (risk_assessment_id, proposed_risk_classification,"
            + " current_risk_classification, party_number, party_key, party_name, risk_assessment_date,"
            + " risk_assessment_status_code, owner_user_long_id, create_user_id, create_date, version_number)"
            + " KEY (risk_assessment_id) VALUES (?, 3, 2, 'P973001', 973001, 'John <Doe>', CURRENT_TIMESTAMP, 'ACT', ?, ?,"
            + " CURRENT_TIMESTAMP, 1)", ASSESSMENT, USER, USER);
        session = logOn();
        // the assessment list of the user holds the version of each of the user's assessments
        service(request("/RAUser", session));
    }

    @AfterClass
    public static void restoreSmtp() throws Exception {
        if (mail != null)
            mail.setProvider(smtp);
        mail = null;
    }

    private void send(String token) throws Exception {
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

        send("t-misc-token");

        assertEquals("[boss@bank.example, audit@bank.example]", KeepingTransport.recipients.toString());
        assertEquals("[Assessment_973101.html, Comments_973101.html]", KeepingTransport.fileNames.toString());
        String details = KeepingTransport.files.get(0);
        assertTrue(details, details.contains("<td>973101</td>"));
        assertTrue(details, details.contains("John &lt;Doe&gt;") || details.contains("John <Doe>"));
        assertTrue(KeepingTransport.files.get(1), KeepingTransport.files.get(1).contains("Income source checked"));
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_email WHERE object_id = ? AND object_type_cd = 'RAS'"
            + " AND subject = 'Please review' AND create_user_id = ?", "" + ASSESSMENT, USER));
        // the same form can't be sent again
        assertNull(session.getAttribute(Globals.TRANSACTION_TOKEN_KEY));
    }

    @Test
    public void noCommentsFileWithoutCommentsAndASecondPressSendsNothing() throws Exception {
        send("t-misc-token");
        assertEquals("[Assessment_973101.html]", KeepingTransport.fileNames.toString());

        send("an old token");
        assertEquals(1, KeepingTransport.fileNames.size());
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_email WHERE object_id = ?", "" + ASSESSMENT));
    }
}
