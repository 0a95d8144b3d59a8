/*
 * Checks, over HTTP in the running application, that format=xml turns the comments list into XML.
 * One comment merged for alert 931201 must come back as a count of 1, with an items element
 * wrapping a Comment that holds its text.
 */
package com.ralnoro.aml.services.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jetty.client.api.ContentResponse;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * A list resource in the formats that the request filter takes from the format parameter.
 */
public class ListFormatsIT extends WebAppTestSupport {

    @Test
    public void commentsOfAnAlertAnswerXml() throws Exception {
        // MERGE keyed on comment_id keeps the insert repeatable across runs without duplicate-key
        // errors.
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, comment_category_cd,"
            + " create_date, create_user_id, logical_delete_ind) KEY (comment_id)"
            + " VALUES (931201, 'ALT', '931201', 'Seen in XML', 'GEN', CURRENT_TIMESTAMP, 'amluser', 'N')");
        ContentResponse comments = get("/rest/comments?objectTypeCode=ALT&objectId=931201&format=xml");
        String xml = comments.getContentAsString();
        assertEquals(xml, 200, comments.getStatus());
        // Only the suffix is checked, so both application/xml and text/xml pass.
        assertTrue(xml, comments.getMediaType().endsWith("xml"));
        assertTrue(xml, xml.contains("<count>1</count>"));
        assertTrue(xml, xml.contains("<items><Comment>"));
        assertTrue(xml, xml.contains("<commentText>Seen in XML</commentText>"));
    }
}
