package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.struts.Globals;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * Comments and documents of entities and alerts: saving and deleting comments, deleting and viewing documents.
 */
public class CommentDocumentScreensTest extends StrutsTestSupport {

    private static final String PARTY = "P930001";

    private static final long ALERT = 930001;

    private MockHttpSession session;

    @Before
    public void partyAndAlertOfTheUser() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (930001, ?, 'Ann Other', CURRENT_TIMESTAMP - 100, 'Y')", PARTY);
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_key,"
                + " primary_entity_number, primary_entity_name, create_date, run_date, owner_user_long_id, logical_delete_ind)"
                + " KEY (alert_id) VALUES (?, 'ACT', 'PTY', 930001, ?, 'Ann Other', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'N')",
                ALERT, PARTY, USER);
        session = logOn();
    }

    @Test
    public void entityCommentIsSaved() throws Exception {
        MockHttpServletRequest request = request("/SaveEntityComment", session, "entityID", PARTY, "entityType", "PTY",
                "text", "Moved abroad");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/saveEntityComment.jsp", request, response);
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_type_cd = 'PTY' AND object_id = ?"
                + " AND comment_text = 'Moved abroad' AND logical_delete_ind = 'N'", PARTY));
    }

    @Test
    public void entityCommentIsDeleted() throws Exception {
        comment(930002, "PTY", PARTY);
        MockHttpServletRequest request = request("/DeleteEntityComment", session, "entityId", PARTY, "entityType", "PTY",
                "commentId", "930002");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/deleteEntityComment.jsp", request, response);
        assertEquals("Y", jdbc.queryForObject("SELECT logical_delete_ind FROM fsk_comment WHERE comment_id = 930002", String.class));
    }

    @Test
    public void alertCommentIsDeletedByTheOwner() throws Exception {
        comment(930003, "ALT", String.valueOf(ALERT));
        service(request("/AlertListUser", session)); // the versions of the user's alerts, checked on deleting
        MockHttpServletRequest request = request("/DeleteComment", session, "alertId", String.valueOf(ALERT), "commentId", "930003");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/deleteComment.jsp", request, response);
        assertEquals("Y", jdbc.queryForObject("SELECT logical_delete_ind FROM fsk_comment WHERE comment_id = 930003", String.class));
    }

    @Test
    public void alertDocumentIsDeletedByTheOwner() throws Exception {
        document(930004, "ALT", String.valueOf(ALERT), null);
        service(request("/AlertListUser", session));
        MockHttpServletRequest request = request("/DeleteDocument", session, "alertId", String.valueOf(ALERT), "documentId", "930004");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/deleteDocument.jsp", request, response);
        assertEquals("Y", jdbc.queryForObject("SELECT logical_delete_ind FROM fsk_attachment WHERE attachment_id = 930004", String.class));
    }

    @Test
    public void entityDocumentIsDeleted() throws Exception {
        document(930005, "PTY", PARTY, null);
        MockHttpServletRequest request = request("/DeleteEntityDocument", session, "entityID", PARTY, "entityType", "PTY",
                "documentID", "930005");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/deleteEntityDocument.jsp", request, response);
        assertEquals("Y", jdbc.queryForObject("SELECT logical_delete_ind FROM fsk_attachment WHERE attachment_id = 930005", String.class));
    }

    @Test
    public void alertDocumentIsSentToTheBrowser() throws Exception {
        document(930006, "ALT", String.valueOf(ALERT), "statement of account");
        MockHttpServletRequest request = request("/ViewDocument", session, "documentID", "930006", "type", "alert");
        MockHttpServletResponse response = service(request);

        assertEquals("text/plain", response.getContentType());
        assertEquals("statement of account", response.getContentAsString());
    }

    @Test
    public void entityDocumentIsSentToTheBrowser() throws Exception {
        document(930007, "PTY", PARTY, "copy of passport");
        MockHttpServletRequest request = request("/ViewEntityDocument", session, "documentID", "930007", "entityType", "PTY");
        MockHttpServletResponse response = service(request);

        assertEquals("text/plain", response.getContentType());
        assertEquals("copy of passport", response.getContentAsString());
    }

    @Test
    public void entityDocumentIsUploaded() throws Exception {
        String boundary = "----930008";
        String body = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"entityID\"\r\n\r\n" + PARTY + "\r\n"
                + "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"entityType\"\r\n\r\nPTY\r\n"
                + "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"description\"\r\n\r\nUtility bill 930008\r\n"
                + "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"uploadFile\"; filename=\"bill.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nelectricity, March\r\n"
                + "--" + boundary + "--\r\n";
        // the documents folder of sasaml.config, as an installation has it
        new File("target/attachments").mkdirs();
        MockHttpServletRequest request = request("/SaveEntityDocument", session);
        request.setMethod("POST");
        request.setContentType("multipart/form-data; boundary=" + boundary);
        request.setContent(body.getBytes("UTF-8"));
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/saveEntityDocument.jsp", request, response);
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_attachment WHERE object_type_cd = 'PTY' AND object_id = ?"
                + " AND attachment_desc = 'Utility bill 930008' AND attachment_name = 'bill.txt'", PARTY));
    }

    @Test
    public void commentOnAnotherUsersAlertIsNotDeleted() throws Exception {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name,"
                + " create_date, run_date, owner_user_long_id, logical_delete_ind) KEY (alert_id)"
                + " VALUES (930002, 'ACT', 'PTY', 'Not Mine', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'someoneelse', 'N')");
        comment(930009, "ALT", "930002");
        MockHttpServletRequest request = request("/DeleteComment", session, "alertId", "930002", "commentId", "930009");
        MockHttpServletResponse response = service(request);

        assertEquals("/serverMessage.jsp", response.getForwardedUrl());
        assertEquals("N", jdbc.queryForObject("SELECT logical_delete_ind FROM fsk_comment WHERE comment_id = 930009", String.class));
    }

    @Test
    public void emptyEntityCommentIsSentBackToTheForm() throws Exception {
        MockHttpServletRequest request = request("/SaveEntityComment", session, "entityID", PARTY, "entityType", "PTY", "text", "");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertEquals("/jsp/saveEntityComment.jsp", response.getForwardedUrl());
        assertTrue(request.getAttribute(Globals.ERROR_KEY) != null);
    }

    @Test
    public void onlyTheUploadersEntityDocumentsAreOfferedForDeletion() throws Exception {
        document(930010, "PTY", "P930010", null);
        jdbc.update("MERGE INTO fsk_attachment (attachment_id, attachment_name, attachment_desc, attachment_mime_type_desc,"
                + " attachment_path, attachment_name_file, attachment_size, create_date, create_user_id, object_type_cd, object_id,"
                + " logical_delete_ind) KEY (attachment_id) VALUES (930011, 'other.txt', 'Other', 'text/plain', 'x', 'other.txt', 1,"
                + " CURRENT_TIMESTAMP, 'someoneelse', 'PTY', 'P930010', 'N')");
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (930010, 'P930010', 'Doc Party', CURRENT_TIMESTAMP - 100, 'Y')");
        MockHttpServletRequest request = request("/EntityDocuments", session, "entityID", "P930010", "entityType", "PTY");
        service(request);

        List<Object> ids = AlertScreensTest.values(request.getAttribute("entityDocuments"), "documentID");
        List<Object> deletable = AlertScreensTest.values(request.getAttribute("entityDocuments"), "userCanDeleteFile");
        assertEquals(Boolean.TRUE, deletable.get(ids.indexOf(930010L)));
        assertEquals(Boolean.FALSE, deletable.get(ids.indexOf(930011L)));
    }

    private void comment(long id, String type, String objectId) {
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                + " logical_delete_ind) KEY (comment_id) VALUES (?, ?, ?, 'To be removed', CURRENT_TIMESTAMP, ?, 'N')",
                id, type, objectId, USER);
    }

    /** A document row; with CONTENT, its file in a folder of the build. */
    private void document(long id, String type, String objectId, String content) throws Exception {
        File folder = new File("target/test-attachments").getAbsoluteFile();
        folder.mkdirs();
        String name = id + "_note.txt";
        if (content != null) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            out.write(content.getBytes("UTF-8"));
            out.close();
        }
        jdbc.update("MERGE INTO fsk_attachment (attachment_id, attachment_name, attachment_desc, attachment_mime_type_desc,"
                + " attachment_path, attachment_name_file, attachment_size, create_date, create_user_id, object_type_cd, object_id,"
                + " logical_delete_ind) KEY (attachment_id) VALUES (?, 'note.txt', 'Note', 'text/plain', ?, ?, 10,"
                + " CURRENT_TIMESTAMP, ?, ?, ?, 'N')", id, folder.getPath(), name, USER, type, objectId);
    }
}
