/*
 * MockMvc tests of the attachments resource against one attachment row reset before each test, ID
 * 931201, attached to alert 931201. A default editor holds EDIT_ATTACHMENT and ACCESS_ENTITY_ALL.
 * It lists the object's attachments, pages them, reads one, and renames one; each rename is
 * checked in the database, not only in the answer. Other users, created inside single tests, check
 * refusals: a reader without the edit right, and a case owner who may edit only attachments of its
 * own case. The upload test shows that the editor lacks the right to create.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;

/**
 * The attachments resource: the attachments of an object, one attachment, renaming one, and the
 * rights these need. The content itself is kept on the platform's workspace server and the new
 * attachment goes to the search index (Solr): neither is here, so uploads are tested up to their
 * rights check only.
 */
public class AttachmentControllerTest extends RestTestSupport {

    /**
     * The one attachment ID that insertAttachment writes and the tests read, rename and check. It
     * equals the alert ID it is attached to.
     */
    private static final long ATTACHMENT = 931201L;

    /**
     * Used by SignedInUser to create each test user through the identity service.
     */
    @Autowired
    private IdentityInformationService identity;

    /**
     * Reset before each test, like the attachment row.
     */
    private SignedInUser editor;

    @Before
    public void insertAttachment() {
        // EDIT_ATTACHMENT allows the rename. ACCESS_ENTITY_ALL is held by every user here that
        // reads or renames successfully.
        editor = new SignedInUser(identity, "t-cases-editor", "TCAS", UserCapability.EDIT_ATTACHMENT,
            UserCapability.ACCESS_ENTITY_ALL);
        // MERGE on attachment_id restores the original name, object and size before each test.
        // This matters because the rename tests change the row.
        jdbc.update("MERGE INTO fsk_attachment (attachment_id, attachment_name, attachment_desc, object_type_cd, object_id,"
            + " create_date, create_user_id, attachment_mime_type_desc, attachment_size, logical_delete_ind) KEY (attachment_id)"
            + " VALUES (?, 'statement.pdf', 'Bank statement', 'ALT', '931201', CURRENT_TIMESTAMP, 't-cases-editor',"
            + " 'application/pdf', 1024, 'N')", ATTACHMENT);
    }

    @Test
    public void listsTheAttachmentsOfAnObject() throws Exception {
        // With a single row for this object, count is 1 and items[0] is that row.
        mockMvc.perform(get("/attachments?objectTypeCode=ALT&objectId=931201").accept(MediaType.APPLICATION_JSON).with(editor))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1))
            .andExpect(jsonPath("$.items[0].name").value("statement.pdf"))
            .andExpect(jsonPath("$.items[0].mimeType").value("application/pdf"));
    }

    @Test
    public void pagingLinksKeepTheObjectOfTheListing() throws Exception {
        // A second attachment of the same alert, so a limit of 1 leaves a next page.
        jdbc.update("MERGE INTO fsk_attachment (attachment_id, attachment_name, object_type_cd, object_id, create_date,"
            + " create_user_id, logical_delete_ind) KEY (attachment_id)"
            + " VALUES (931202, 'letter.pdf', 'ALT', '931201', CURRENT_TIMESTAMP, 't-cases-editor', 'N')");
        // limit=1 forces a next link. Its uri must carry both filters so that the next page lists
        // the same object's attachments.
        mockMvc.perform(get("/attachments?objectTypeCode=ALT&objectId=931201&limit=1").accept(MediaType.APPLICATION_JSON).with(editor))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.links[?(@.rel == 'next')].uri", hasItem(containsString("objectId=931201"))))
            .andExpect(jsonPath("$.links[?(@.rel == 'next')].uri", hasItem(containsString("objectTypeCode=ALT"))));
    }

    @Test
    public void getsOneAttachment() throws Exception {
        // The id comes back as a JSON number, and size is the stored 1024.
        mockMvc.perform(get("/attachments/" + ATTACHMENT).accept(MediaType.APPLICATION_JSON).with(editor))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.id").value(931201))
            .andExpect(jsonPath("$.size").value(1024));
    }

    @Test
    public void unknownAttachmentIsNotFound() throws Exception {
        // 931299 is never inserted, so the resource answers 404.
        mockMvc.perform(get("/attachments/931299").accept(MediaType.APPLICATION_JSON).with(editor))
            .andExpect(status().isNotFound());
    }

    @Test
    public void renamesAnAttachment() throws Exception {
        // Sends the full attachment with a new name and description. Only the name is checked
        // afterwards.
        mockMvc.perform(put("/attachments/" + ATTACHMENT).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"id\":931201,\"name\":\"statement-march.pdf\",\"description\":\"March\",\"objectTypeCode\":\"ALT\","
                + "\"objectId\":\"931201\"}").with(editor))
            .andExpect(status().isOk());
        // Read from the table, so the rename must have reached the database.
        assertEquals("statement-march.pdf", jdbc.queryForObject("SELECT attachment_name FROM fsk_attachment"
            + " WHERE attachment_id = ?", String.class, ATTACHMENT));
    }

    @Test
    public void renameWithoutTheEditRightIsRefused() throws Exception {
        // This reader holds ACCESS_ENTITY_ALL but not EDIT_ATTACHMENT.
        SignedInUser reader = new SignedInUser(identity, "t-cases-att-reader", "TCAS", UserCapability.ACCESS_ENTITY_ALL);
        mockMvc.perform(put("/attachments/" + ATTACHMENT).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"id\":931201,\"name\":\"x.pdf\",\"objectTypeCode\":\"ALT\",\"objectId\":\"931201\"}").with(reader))
            .andExpect(status().isForbidden());
        // The name is still the one insertAttachment wrote, so a refused request changes nothing.
        assertEquals("statement.pdf", jdbc.queryForObject("SELECT attachment_name FROM fsk_attachment"
            + " WHERE attachment_id = ?", String.class, ATTACHMENT));
    }

    @Test
    public void theCaseOwnerRenamesItsAttachmentSendingNameAndDescriptionOnly() throws Exception {
        // Holds only the _MY variants of the edit and case rights. These can apply only because
        // this user owns the case.
        SignedInUser owner = new SignedInUser(identity, "t-cases-att-owner", "TCAS", UserCapability.EDIT_ATTACHMENT_MY,
            UserCapability.ACCESS_CASE_MY, UserCapability.ACCESS_ENTITY_ALL);
        // The owner_user_long_id makes this user the case's owner.
        jdbc.update("MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id, create_date,"
            + " create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id) VALUES (931202, 'AML',"
            + " 'ACT', 'Attachment case', 't-cases-att-owner', CURRENT_TIMESTAMP, 't-cases-att-owner', 'N', 'N', 1, 'N')");
        // Moves the attachment from the alert to the owned case, so the _MY rights cover it.
        jdbc.update("UPDATE fsk_attachment SET object_type_cd = 'CAS', object_id = '931202' WHERE attachment_id = ?", ATTACHMENT);
        // The body carries only name and description. The test expects the ID from the path and
        // the stored object to be enough.
        mockMvc.perform(put("/attachments/" + ATTACHMENT).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"name\":\"statement-april.pdf\",\"description\":\"April\"}").with(owner))
            .andExpect(status().isOk());
        assertEquals("statement-april.pdf", jdbc.queryForObject("SELECT attachment_name FROM fsk_attachment"
            + " WHERE attachment_id = ?", String.class, ATTACHMENT));
    }

    @Test
    public void uploadWithoutTheCreateRightIsRefused() throws Exception {
        // A multipart upload by the editor, who has EDIT_ATTACHMENT but not the right to create.
        // It must be refused before any content is stored.
        mockMvc.perform(fileUpload("/attachments/content").file(new MockMultipartFile("file", "note.txt", "text/plain",
            "abc".getBytes("UTF-8"))).param("objectId", "931201").param("objectTypeCode", "ALT").param("name", "note.txt")
            .accept(MediaType.APPLICATION_JSON).with(editor))
            .andExpect(status().isForbidden());
    }
}
