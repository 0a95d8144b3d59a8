/*
 * Drives the comments resource over MockMvc, mostly as a writer holding CREATE_COMMENT and
 * ACCESS_ENTITY_ALL. Before each test one alert comment is merged and any comments on object
 * 931102 are deleted. Listing, single-comment and not-found tests read the JSON. Create tests post
 * a comment on 931102 and count or look up its row in fsk_comment; the one expecting success first
 * starts the test Solr server and then fetches the new comment from the index by id. Rights tests
 * build users with other capability sets and expect 403, and one shows an edit right limited to
 * the user's own review.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.test.TestSolr;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.common.SolrDocument;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The comments resource: the comments of an object, one comment, the checks that a new comment
 * passes before it is stored (its rights and required fields), a new comment stored and in the search
 * index (the Solr server that the test starts), and editing or deleting a comment that is not there.
 */
public class CommentControllerTest extends RestTestSupport {

    /**
     * Id of the comment merged before each test; its object is the alert whose object_id is the
     * string 931101.
     */
    private static final long COMMENT = 931101L;

    @Autowired
    private IdentityInformationService identity;

    /**
     * Holds CREATE_COMMENT and ACCESS_ENTITY_ALL but not READ_ENTITY, so branch comments are
     * refused to it.
     */
    private SignedInUser writer;

    /**
     * MERGE restores the comment's text and its logical_delete_ind of N each time; deleting
     * comments on 931102 lets the create tests find the new row by object id alone.
     */
    @Before
    public void insertComment() {
        writer = new SignedInUser(identity, "t-cases-writer", "TCAS", UserCapability.CREATE_COMMENT,
            UserCapability.ACCESS_ENTITY_ALL);
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, comment_category_cd,"
            + " create_date, create_user_id, logical_delete_ind) KEY (comment_id)"
            + " VALUES (?, 'ALT', '931101', 'Seen before', 'GEN', CURRENT_TIMESTAMP, 't-cases-writer', 'N')", COMMENT);
        jdbc.update("DELETE FROM fsk_comment WHERE object_id = '931102'");
    }

    @Test
    public void listsTheCommentsOfAnObject() throws Exception {
        // count is 1 because only the merged comment lies on this alert.
        mockMvc.perform(get("/comments?objectTypeCode=ALT&objectId=931101").accept(MediaType.APPLICATION_JSON).with(writer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1))
            .andExpect(jsonPath("$.items[0].id").value(931101))
            .andExpect(jsonPath("$.items[0].commentText").value("Seen before"));
    }

    @Test
    public void commentWithoutCategoryIsABadRequest() throws Exception {
        // The body has no categoryCode; the 400 comes before anything is stored, as the row count
        // shows.
        mockMvc.perform(post("/comments").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"objectTypeCode\":\"ALT\",\"objectId\":\"931102\",\"commentText\":\"New lead\"}").with(writer))
            .andExpect(status().isBadRequest());
        assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_id = '931102'"));
    }

    @Test
    public void newCommentIsStoredAndReachesTheSearchIndex() throws Exception {
        // Started before the comment is created so that the new comment is indexed in this server.
        SolrClient solr = TestSolr.start(jdbc, context);
        mockMvc.perform(post("/comments").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"objectTypeCode\":\"ALT\",\"objectId\":\"931102\",\"categoryCode\":\"GEN\",\"commentText\":\"New lead\"}")
            .with(writer))
            .andExpect(status().isCreated());
        // queryForLong expects exactly one row, which holds because the setup deleted every
        // comment on 931102.
        long id = jdbc.queryForLong("SELECT comment_id FROM fsk_comment WHERE object_id = '931102'");
        // The index document id is comment- followed by the stored comment id.
        SolrDocument indexed = solr.getById("comment-" + id);
        assertEquals("New lead", indexed.getFieldValue("comment_text"));
        assertEquals("931102", indexed.getFieldValue("object_id"));
        assertEquals("comment", indexed.getFieldValue("doc_type"));
    }

    @Test
    public void createWithoutTheRightIsRefused() throws Exception {
        // EDIT_COMMENT alone does not allow creating a comment.
        SignedInUser reader = new SignedInUser(identity, "t-cases-reader", "TCAS", UserCapability.EDIT_COMMENT);
        mockMvc.perform(post("/comments").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"objectTypeCode\":\"ALT\",\"objectId\":\"931102\",\"categoryCode\":\"GEN\",\"commentText\":\"x\"}")
            .with(reader))
            .andExpect(status().isForbidden());
    }

    @Test
    public void getsOneComment() throws Exception {
        mockMvc.perform(get("/comments/" + COMMENT).accept(MediaType.APPLICATION_JSON).with(writer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.objectTypeCode").value("ALT"))
            .andExpect(jsonPath("$.createdUserId").value("t-cases-writer"));
    }

    @Test
    public void commentsOfAnAlertNeedAnAccessRight() throws Exception {
        // Has CREATE_COMMENT but no access right, so even listing the comments of the alert is
        // answered 403.
        SignedInUser stranger = new SignedInUser(identity, "t-cases-stranger", "TCAS", UserCapability.CREATE_COMMENT);
        mockMvc.perform(get("/comments?objectTypeCode=ALT&objectId=931101").accept(MediaType.APPLICATION_JSON).with(stranger))
            .andExpect(status().isForbidden());
    }

    @Test
    public void commentsOfABranchNeedTheRightToReadIt() throws Exception {
        // A current branch row whose number TCAS-BR1 is the object id the comments are requested
        // by.
        jdbc.update("MERGE INTO fsc_branch_dim (branch_key, branch_number, branch_name, change_current_ind)"
            + " KEY (branch_key) VALUES (931111, 'TCAS-BR1', 'Tcas Branch', 'Y')");
        // The writer's ACCESS_ENTITY_ALL is not enough without READ_ENTITY; the reader built next
        // holds both and gets 200.
        mockMvc.perform(get("/comments?objectTypeCode=BRH&objectId=TCAS-BR1").accept(MediaType.APPLICATION_JSON).with(writer))
            .andExpect(status().isForbidden());
        SignedInUser reader = new SignedInUser(identity, "t-cases-branch-reader", "TCAS", UserCapability.READ_ENTITY,
            UserCapability.ACCESS_ENTITY_ALL);
        mockMvc.perform(get("/comments?objectTypeCode=BRH&objectId=TCAS-BR1").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isOk());
    }

    @Test
    public void myEditRightCoversTheCommentsOfTheUsersOwnReviewOnly() throws Exception {
        // A review owned by a colleague, with a comment written by that colleague; the editor's
        // rights are the _MY variants.
        jdbc.update("MERGE INTO fsk_cdd_review (review_key, version_number, primary_entity_number, primary_entity_level_code,"
            + " status_code, owner_user_long_id, create_date, create_user_id) KEY (review_key)"
            + " VALUES (931121, 1, 'TCAS-P9', 'PTY', 'O', 't-cases-colleague', CURRENT_TIMESTAMP, 't-cases')");
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, comment_category_cd,"
            + " create_date, create_user_id, logical_delete_ind) KEY (comment_id)"
            + " VALUES (931122, 'CDR', '931121', 'Review note', 'GEN', CURRENT_TIMESTAMP, 't-cases-colleague', 'N')");
        SignedInUser editor = new SignedInUser(identity, "t-cases-cmt-my", "TCAS", UserCapability.EDIT_COMMENT_MY,
            UserCapability.ACCESS_CDD_REVIEW_MY);
        String body = "{\"objectTypeCode\":\"CDR\",\"objectId\":\"931121\",\"categoryCode\":\"GEN\",\"commentText\":\"Checked\"}";
        // While the review belongs to the colleague, the edit is answered 403.
        mockMvc.perform(put("/comments/931122").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content(body).with(editor))
            .andExpect(status().isForbidden());

        // Started before the edit that is expected to succeed; the returned client is not used.
        TestSolr.start(jdbc, context);
        // Only the review's owner changes and the comment is still the colleague's, so the 200
        // shows that the right follows the review's owner, not the comment's author.
        jdbc.update("UPDATE fsk_cdd_review SET owner_user_long_id = 't-cases-cmt-my' WHERE review_key = 931121");
        mockMvc.perform(put("/comments/931122").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content(body).with(editor))
            .andExpect(status().isOk());
        assertEquals("Checked", jdbc.queryForObject("SELECT comment_text FROM fsk_comment WHERE comment_id = 931122", String.class));
    }

    @Test
    public void unknownCommentIsNotFound() throws Exception {
        // No comment 931199 is set up.
        mockMvc.perform(get("/comments/931199").accept(MediaType.APPLICATION_JSON).with(writer))
            .andExpect(status().isNotFound());
    }

    @Test
    public void editOrDeleteOfAnUnknownCommentIsNotFound() throws Exception {
        // Holds the rights to edit, delete and access, so the 404 answers come from the missing
        // comment and not from a refusal.
        SignedInUser editor = new SignedInUser(identity, "t-cases-cmt-editor", "TCAS", UserCapability.EDIT_COMMENT,
            UserCapability.DELETE_COMMENT_ALL, UserCapability.ACCESS_ENTITY_ALL);
        mockMvc.perform(put("/comments/931199").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"objectTypeCode\":\"ALT\",\"objectId\":\"931101\",\"categoryCode\":\"GEN\",\"commentText\":\"x\"}")
            .with(editor))
            .andExpect(status().isNotFound());
        mockMvc.perform(delete("/comments/931199").with(editor))
            .andExpect(status().isNotFound());
    }
}
