/*
 * Runs against the deployed web application with a real HTTP client. It first fetches the XSRF
 * cookie, then posts a multipart upload that echoes the token in a header and takes the new ID
 * from the JSON answer. It then reads the content back through the REST content resource and,
 * after logging on, through the alert's document screens. The same ID serves both the REST
 * resource and the screen's document viewer.
 */
package com.ralnoro.aml.services.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.util.MultiPartContentProvider;
import org.eclipse.jetty.client.util.StringContentProvider;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.HttpMethod;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * An attachment uploaded through the REST API in the container (a multipart POST, as `curl -F` sends it) and read
 * back through its content resource and on the screens.
 */
public class AttachmentContentIT extends WebAppTestSupport {

    @Test
    public void uploadedAttachmentIsReadBack() throws Exception {
        get("/rest/status"); // the session's XSRF token, which a POST sends back in its header
        // If the cookie store holds several XSRF-TOKEN cookies, the last one found wins.
        String token = null;
        for (HttpCookie cookie : browser.getCookieStore().getCookies())
            if ("XSRF-TOKEN".equals(cookie.getName()))
                token = cookie.getValue();
        MultiPartContentProvider form = new MultiPartContentProvider();
        form.addFieldPart("objectId", new StringContentProvider("948001"), null);
        form.addFieldPart("objectTypeCode", new StringContentProvider("ALT"), null);
        form.addFieldPart("name", new StringContentProvider("wire.txt"), null);
        form.addFilePart("file", "wire.txt", new StringContentProvider("text/plain", "wire of 9500", StandardCharsets.UTF_8), null);
        // Closing marks the last part, so the body can be sent with its final boundary.
        form.close();
        ContentResponse created = browser.newRequest(baseUrl + "/rest/attachments/content").method(HttpMethod.POST)
                .header("X-XSRF-TOKEN", token).header(HttpHeader.ACCEPT, "application/json").content(form)
                .timeout(60, TimeUnit.SECONDS).send();
        assertEquals(created.getContentAsString(), 201, created.getStatus());
        // Matches the pretty-printed JSON, whose separator is space, colon, space. For example,
        // "id" : 948123 yields group 1 = 948123.
        Matcher id = Pattern.compile("\"id\" : (\\d+)").matcher(created.getContentAsString());
        assertTrue(created.getContentAsString(), id.find());
        // The content resource must return exactly the uploaded bytes.
        assertEquals("wire of 9500", get("/rest/attachments/" + id.group(1) + "/content").getContentAsString());
        // the alert's documents on the screens hold it too
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_key, create_date,"
                + " run_date, owner_user_long_id, version_number, logical_delete_ind) KEY (alert_id) VALUES (948001, 'ACT', 'PTY',"
                + " 948001, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'amluser', 1, 'N')");
        // The screens need the log-on of the web pages, separate from the REST call above.
        logOn();
        assertPage(get("/vxi/AlertDocuments?alertId=948001"), "wire.txt");
        // type=alert makes the viewer look the document up among alert attachments.
        assertEquals("wire of 9500", get("/vxi/ViewDocument?documentID=" + id.group(1) + "&type=alert").getContentAsString());
    }
}
