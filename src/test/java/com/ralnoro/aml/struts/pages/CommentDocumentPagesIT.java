/*
 * Checks the comment and document pages for a party and for an alert over HTTP, confirming each
 * save and delete both on the page and in the fsk_comment and fsk_attachment rows. Before each
 * test a party and an active alert owned by amluser are merged in and the user logs on. Deletes
 * keep the row and set logical_delete_ind to Y. The tests also check another user's records: that
 * user's document gets no delete link, and that user's comment survives a delete request. Uploads
 * go through a multipart helper that can leave out the file part, which produces the missing-file
 * message.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.util.MultiPartContentProvider;
import org.eclipse.jetty.client.util.StringContentProvider;
import org.eclipse.jetty.http.HttpMethod;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The comments and documents of a customer and of an alert in the container with their pages: listing, saving (and
 * the messages of an empty comment or a missing file), viewing and deleting.
 */
public class CommentDocumentPagesIT extends WebAppTestSupport {

    /**
     * Number of the party merged in before each test, whose comment and document lists start
     * empty.
     */
    private static final String PARTY = "P947001";

    @Before
    public void partyAndAlertOfTheUser() throws Exception {
        party(947001, "Carla Comment");
        // Merging on a fixed alert id leaves the same alert in place on every run.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_key,"
                + " primary_entity_number, primary_entity_name, money_laundering_risk_score, create_date, run_date,"
                + " owner_user_long_id, version_number, logical_delete_ind) KEY (alert_id) VALUES (947001, 'ACT', 'PTY', 947001, ?,"
                + " 'Carla Comment', 50, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'amluser', 1, 'N')", PARTY);
        logOn();
    }

    @Test
    public void customerCommentIsSavedListedAndDeleted() throws Exception {
        // P945001 already has one comment in the database, so the list and its delete link are
        // checked against existing data before the new party is used.
        assertPage(get("/vxi/Comments?entityID=P945001&entityType=PTY"), "Comments (1)", "Known to the branch since 2019",
                "/vxi/DeleteEntityComment?entityId=P945001&entityType=PTY&commentId=945001", "/vxi/EntityDetail?custNum=P945001");
        assertPage(get("/vxi/Comments?entityID=" + PARTY + "&entityType=PTY"), "Comments (0)", "action=\"/aml/vxi/SaveEntityComment\"",
                "name=\"entityID\" value=\"" + PARTY + "\"", "name=\"entityType\" value=\"PTY\"", "name=\"text\"");

        // Empty text is refused, and the form comes back for another try.
        assertPage(post("/vxi/SaveEntityComment", "entityID", PARTY, "entityType", "PTY", "text", ""),
                "Please enter the text of the comment.", "action=\"/aml/vxi/SaveEntityComment\"", "name=\"text\"");
        assertPage(post("/vxi/SaveEntityComment", "entityID", PARTY, "entityType", "PTY", "text", "Moved abroad"),
                "The comment was saved.", "/vxi/Comments?entityID=" + PARTY + "&entityType=PTY");

        // The new comment's id is not known in advance, so it is read from its delete link, and
        // the whole matched link is then requested.
        String comments = get("/vxi/Comments?entityID=" + PARTY + "&entityType=PTY").getContentAsString();
        Matcher delete = Pattern.compile("/vxi/DeleteEntityComment\\?entityId=" + PARTY + "&entityType=PTY&commentId=(\\d+)")
                .matcher(comments);
        assertEquals(comments, true, comments.contains("Moved abroad") && delete.find());
        assertPage(get(delete.group()), "The comment was deleted.", "/vxi/Comments?entityID=" + PARTY);
        // Deleting only marks the row deleted, so it can still be read here.
        assertEquals("Y", jdbc.queryForObject("SELECT logical_delete_ind FROM fsk_comment WHERE comment_id = ?", String.class,
                Long.valueOf(delete.group(1))));
    }

    @Test
    public void customerDocumentIsUploadedViewedAndDeleted() throws Exception {
        // Accounts have document lists too, and the form keeps the ACC type.
        assertPage(get("/vxi/EntityDocuments?entityID=A945001&entityType=ACC"), "Documents (0)", "name=\"entityType\" value=\"ACC\"");
        assertPage(get("/vxi/EntityDocuments?entityID=" + PARTY + "&entityType=PTY"), "Documents (0)",
                "action=\"/aml/vxi/SaveEntityDocument\"", "name=\"uploadFile\"");
        // A null content sends no file part, which brings the file-not-found message and the
        // upload form again.
        assertPage(upload("/vxi/SaveEntityDocument", "entityID", PARTY, "entityType", "PTY", "description", "Bill", null),
                "The file was not found.", "name=\"uploadFile\"");
        assertPage(upload("/vxi/SaveEntityDocument", "entityID", PARTY, "entityType", "PTY", "description", "Utility bill", "electricity, March"),
                "The document was saved.", "/vxi/EntityDocuments?entityID=" + PARTY + "&entityType=PTY");

        // A document on the same party uploaded by someone else. It must stay listed but without a
        // delete link.
        jdbc.update("MERGE INTO fsk_attachment (attachment_id, attachment_name, attachment_desc, attachment_mime_type_desc,"
                + " attachment_path, attachment_name_file, attachment_size, create_date, create_user_id, object_type_cd, object_id,"
                + " logical_delete_ind) KEY (attachment_id) VALUES (947003, 'other.txt', 'Not mine', 'text/plain', 'x', 'other.txt', 1,"
                + " CURRENT_TIMESTAMP, 'someoneelse', 'PTY', ?, 'N')", PARTY);
        long document = jdbc.queryForLong("SELECT attachment_id FROM fsk_attachment WHERE object_id = ? AND attachment_desc = 'Utility bill'",
                PARTY);
        String delete = "/vxi/DeleteEntityDocument?entityID=" + PARTY + "&entityType=PTY&documentID=";
        // only the uploader's own document is offered for deletion
        String documents = get("/vxi/EntityDocuments?entityID=" + PARTY + "&entityType=PTY").getContentAsString();
        assertEquals(documents, true, documents.contains("/vxi/ViewEntityDocument?documentID=" + document + "&entityType=PTY")
                && documents.contains(delete + document) && !documents.contains(delete + "947003"));
        // Viewing returns the uploaded text unchanged as the response body.
        assertEquals("electricity, March", get("/vxi/ViewEntityDocument?documentID=" + document + "&entityType=PTY").getContentAsString());
        assertPage(get(delete + document), "The document was deleted.", "/vxi/EntityDocuments?entityID=" + PARTY);
        // After the deletion only the other user's document is left, so the count is one.
        assertPage(get("/vxi/EntityDocuments?entityID=" + PARTY + "&entityType=PTY"), "Documents (1)", "Not mine");
    }

    @Test
    public void alertCommentAndDocumentAreSavedViewedAndDeleted() throws Exception {
        get("/vxi/AlertListUser"); // the versions of the user's alerts, checked on saving and deleting
        // Empty text is refused for alert comments as well.
        assertPage(post("/vxi/SaveComment", "alertId", "947001", "text", ""), "Please enter the text of the comment.",
                "action=\"/aml/vxi/SaveComment\"");
        assertPage(post("/vxi/SaveComment", "alertId", "947001", "text", "Customer called back"), "The comment was saved.",
                "/vxi/AlertComments?alertId=947001");
        // The saved comment's id is looked up by its text so that it can be deleted.
        long comment = jdbc.queryForLong("SELECT comment_id FROM fsk_comment WHERE object_type_cd = 'ALT' AND object_id = '947001'"
                + " AND comment_text = 'Customer called back'");
        assertPage(get("/vxi/DeleteComment?alertId=947001&commentId=" + comment), "The comment was deleted.",
                "/vxi/AlertComments?alertId=947001");

        // With no file the form comes back and keeps the description that was entered.
        assertPage(upload("/vxi/SaveDocument", "alertId", "947001", null, null, "description", "Statement", null),
                "The file was not found.", "action=\"/aml/vxi/SaveDocument\"", "value=\"Statement\"");
        assertPage(upload("/vxi/SaveDocument", "alertId", "947001", null, null, "description", "Statement", "balance 10"),
                "The document was saved.", "/vxi/AlertDocuments?alertId=947001");
        long document = jdbc.queryForLong("SELECT attachment_id FROM fsk_attachment WHERE object_type_cd = 'ALT' AND object_id = '947001'"
                + " AND attachment_desc = 'Statement'");
        assertEquals("balance 10", get("/vxi/ViewDocument?documentID=" + document + "&type=alert").getContentAsString());
        // The REST attachments resource serves the same content.
        assertEquals("balance 10", get("/rest/attachments/" + document + "/content").getContentAsString());
        assertPage(get("/vxi/DeleteDocument?alertId=947001&documentId=" + document), "The document was deleted.",
                "/vxi/AlertDocuments?alertId=947001");
        // The document is marked deleted rather than removed.
        assertEquals("Y", jdbc.queryForObject("SELECT logical_delete_ind FROM fsk_attachment WHERE attachment_id = ?", String.class,
                document));
    }

    @Test
    public void commentOnAnotherUsersAlertIsNotDeleted() throws Exception {
        // An alert and a comment owned by someoneelse. Asking to delete that comment as amluser
        // gives the message page and leaves the row undeleted.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name,"
                + " money_laundering_risk_score, create_date, run_date, owner_user_long_id, logical_delete_ind) KEY (alert_id)"
                + " VALUES (947002, 'ACT', 'PTY', 'Not Mine', 10, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'someoneelse', 'N')");
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                + " logical_delete_ind) KEY (comment_id) VALUES (947002, 'ALT', '947002', 'Not yours', CURRENT_TIMESTAMP, 'someoneelse', 'N')");
        assertPage(get("/vxi/DeleteComment?alertId=947002&commentId=947002"), "<h1>Message</h1>");
        assertEquals("N", jdbc.queryForObject("SELECT logical_delete_ind FROM fsk_comment WHERE comment_id = 947002", String.class));
    }

    /** POSTs a form with a file field uploadFile holding CONTENT (none if null) to PATH; null names are left out. */
    private ContentResponse upload(String path, String name1, String value1, String name2, String value2, String name3,
            String value3, String content) throws Exception {
        // Builds the multipart body from the named fields in order, then a file part named
        // uploadFile with filename note.txt as UTF-8 text/plain.
        MultiPartContentProvider form = new MultiPartContentProvider();
        String[] names = { name1, name2, name3 };
        String[] values = { value1, value2, value3 };
        // A field is added only when its name is non-null, so the alert uploads drop their second
        // pair by passing null for it.
        for (int i = 0; i < names.length; i++)
            if (names[i] != null)
                form.addFieldPart(names[i], new StringContentProvider(values[i]), null);
        if (content != null)
            form.addFilePart("uploadFile", "note.txt", new StringContentProvider("text/plain", content, java.nio.charset.StandardCharsets.UTF_8), null);
        // Closing the provider ends the multipart body so it can be sent.
        form.close();
        // Sends through the shared client with a 60 second limit and blocks until the whole
        // response is in.
        return browser.newRequest(baseUrl + path).method(HttpMethod.POST).content(form).timeout(60, TimeUnit.SECONDS).send();
    }
}
