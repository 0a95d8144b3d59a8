/*
 * Exercises the import resource over MockMvc as two signed-in users, one holding SOLR_ADMIN_ACCESS
 * and one without it. Before each test the run rows of TWATCH and LWATCH are rebuilt: two
 * completed TWATCH runs and one LWATCH run still IMPORTING. Status, reset and refusal tests all
 * start from that table state and read it back through the state and runs helpers. The full-import
 * test starts a test Solr server, upserts one row per ENTITIES entry, posts every entity name in
 * one request, then looks up each entity's document by an id built from its prefix and its key or
 * number.
 */
package com.ralnoro.aml.dataimporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.test.TestSolr;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * The Solr data import resource (/import/...): the state of the runs (fsk_solr_import_date), the
 * reset of a run, the checks an import request passes before it claims an entity, and the import of
 * the rows of each entity into the Solr server that the test starts.
 */
public class DataImportControllerTest extends RestTestSupport {

    /**
     * Passed to each SignedInUser built in the setup and in the tests.
     */
    @Autowired
    private IdentityInformationService identity;

    /**
     * Holds SOLR_ADMIN_ACCESS; every request expected to get past the rights check is made as this
     * user.
     */
    private SignedInUser admin;
    /**
     * Holds only TAKE_OWNERSHIP_ALERT, so each request it makes to the resource is expected to be
     * refused with 403.
     */
    private SignedInUser analyst;

    /**
     * Runs before each test so each starts from the same rows; only the TWATCH and LWATCH rows are
     * deleted, which leaves the runs of other entities alone.
     */
    @Before
    public void insertRuns() {
        admin = new SignedInUser(identity, "t-misc-solradmin", "TMSC", UserCapability.SOLR_ADMIN_ACCESS);
        analyst = new SignedInUser(identity, "t-misc-analyst", "TMSC", UserCapability.TAKE_OWNERSHIP_ALERT);
        jdbc.update("DELETE FROM fsk_solr_import_date WHERE ent_type IN ('TWATCH', 'LWATCH')");
        // The older of the two TWATCH runs, with count 5, which status must not report;
        // import_count is written as a string and comes back as one in the JSON.
        jdbc.update("INSERT INTO fsk_solr_import_date (run_date, ent_type, import_state, username, import_count, start_time,"
            + " end_time) VALUES (TIMESTAMP '2026-01-05 10:00:00', 'TWATCH', 'COMPLETE', 'batch', '5',"
            + " TIMESTAMP '2026-01-05 10:00:01', TIMESTAMP '2026-01-05 10:02:00')");
        // The newer TWATCH run by run_date, count 7: the run the status reply is expected to show
        // for TWATCH.
        jdbc.update("INSERT INTO fsk_solr_import_date (run_date, ent_type, import_state, username, import_count, start_time,"
            + " end_time) VALUES (TIMESTAMP '2026-02-05 10:00:00', 'TWATCH', 'COMPLETE', 'batch', '7',"
            + " TIMESTAMP '2026-02-05 10:00:01', TIMESTAMP '2026-02-05 10:03:00')");
        // An LWATCH run with no count or end time, left IMPORTING: the running import that reset
        // turns to FAILED and that refused requests must leave as it is.
        jdbc.update("INSERT INTO fsk_solr_import_date (run_date, ent_type, import_state, username)"
            + " VALUES (TIMESTAMP '2026-02-06 09:00:00', 'LWATCH', 'IMPORTING', 'batch')");
    }

    @Test
    public void statusShowsTheLatestRunOfEachEntity() throws Exception {
        // The reply is a JSON array of runs; a JsonPath filter expression yields a list of
        // matches, hence the comparisons with one-element lists.
        String json = mockMvc.perform(get("/import/status").accept(MediaType.APPLICATION_JSON).with(admin))
            .andExpect(status().isOk())
            .andReturn().getResponse().getContentAsString();
        // Exactly ["7"], not ["5", "7"]: one entry per entity, taken from its latest run.
        assertEquals(Arrays.asList("7"), JsonPath.read(json, "$[?(@.entType == 'TWATCH')].importCount"));
        assertEquals(Arrays.asList("COMPLETE"), JsonPath.read(json, "$[?(@.entType == 'TWATCH')].importState"));
        assertEquals(Arrays.asList("IMPORTING"), JsonPath.read(json, "$[?(@.entType == 'LWATCH')].importState"));
    }

    @Test
    public void onlyTheImportAdministratorMayUseTheResource() throws Exception {
        // Each of the three endpoints is tried as the analyst, and each must answer 403.
        mockMvc.perform(get("/import/status").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
        mockMvc.perform(post("/import/reset").contentType(MediaType.APPLICATION_JSON).content("{\"entity\":\"LWATCH\"}")
            .with(analyst))
            .andExpect(status().isForbidden());
        mockMvc.perform(post("/import/importEntities").contentType(MediaType.APPLICATION_JSON)
            .content("{\"entities\":[\"TWATCH\"],\"importType\":\"full\"}").with(analyst))
            .andExpect(status().isForbidden());
        // The refusals left the table as it was: LWATCH is still IMPORTING and TWATCH still has
        // two runs, so no run was claimed before the right was checked.
        assertEquals("IMPORTING", state("LWATCH"));
        assertEquals(2, runs("TWATCH"));
    }

    @Test
    public void resetEndsTheRunningImportAsFailed() throws Exception {
        // Asks for text/plain, in which the reply body is the confirmation message itself.
        mockMvc.perform(post("/import/reset").contentType(MediaType.APPLICATION_JSON).content("{\"entity\":\"LWATCH\"}")
            .accept(MediaType.TEXT_PLAIN).with(admin))
            .andExpect(status().isOk())
            .andExpect(content().string("Import reset successfully"));
        // The only LWATCH row is the IMPORTING one, so state reads that row back after the reset.
        assertEquals("FAILED", state("LWATCH"));
    }

    @Test
    public void resetOfAnUnknownEntityChangesNothing() throws Exception {
        // The lowercase name is not taken for LWATCH, and the request is answered with 400.
        mockMvc.perform(post("/import/reset").contentType(MediaType.APPLICATION_JSON).content("{\"entity\":\"lwatch\"}")
            .with(admin))
            .andExpect(status().isBadRequest());
        // The IMPORTING run was not reset by the refused request.
        assertEquals("IMPORTING", state("LWATCH"));
    }

    @Test
    public void importOfAnUnknownTypeIsRefused() throws Exception {
        // Accept */*, curl's default: the message is the reply's text
        mockMvc.perform(post("/import/importEntities").contentType(MediaType.APPLICATION_JSON)
            .content("{\"entities\":[\"TWATCH\"],\"importType\":\"partial\"}").accept(MediaType.ALL).with(admin))
            .andExpect(status().isBadRequest())
            .andExpect(content().string(DataImportConstants.INVALID_IMPORT_TYPE));
        // No run row was added for TWATCH, so the import type is checked before any entity is
        // claimed.
        assertEquals(2, runs("TWATCH"));
    }

    @Test
    public void runningAndUnknownEntitiesAreNotImported() throws Exception {
        // Neither name is a known entity as written; the delta request ends with 500 and the
        // terminating message as plain text.
        mockMvc.perform(post("/import/importEntities").contentType(MediaType.APPLICATION_JSON)
            .content("{\"entities\":[\"lwatch\",\"BOATS\"],\"importType\":\"delta\"}").accept(MediaType.TEXT_PLAIN)
            .with(admin))
            .andExpect(status().isInternalServerError())
            .andExpect(content().string(DataImportConstants.TERMINATING_IMPORT_MESSAGE));
        // the running import keeps its claim; no second run was started
        assertEquals(1, runs("LWATCH"));
        assertEquals("IMPORTING", state("LWATCH"));
    }

    /** entity of the request, its table, key column, number column (null: the key) and the prefix of its documents */
    private static final String[][] ENTITIES = {
        { "ACCOUNT", "fsc_account_dim", "account_key", "account_number", "acc" },
        { "ALERT", "fsk_alert", "alert_id", null, "alert" },
        { "ASSOCIATE", "fsc_associate_dim", "associate_key", "associate_number", "asc" },
        { "ATCH", "fsk_attachment", "attachment_id", null, "attachment" },
        { "BANK", "fsc_bank_dim", "bank_key", "bank_number", "bnk" },
        { "BRANCH", "fsc_branch_dim", "branch_key", "branch_number", "brn" },
        { "CASE", "fsk_case", "case_id", null, "case" },
        { "CDDREVIEW", "fsk_cdd_review", "review_key", null, "cddreview" },
        { "COMMENT", "fsk_comment", "comment_id", null, "comment" },
        { "CUSTOMER", "fsc_party_dim", "party_key", "party_number", "pty" },
        { "EWATCH", "fsc_entity_watch_list_dim", "entity_watch_list_key", null, "ewatch" },
        { "EXT PARTY", "fsc_ext_party_account_dim", "ext_party_account_key", "external_party_number", "ext" },
        { "HOUSEHOLD", "fsc_household_dim", "household_key", "household_number", "hhd" },
        { "LWATCH", "fsc_location_watch_list_dim", "location_watch_list_key", null, "lwatch" },
        { "REPORT", "fsk_rc_report", "report_key", null, "report" },
        { "TWATCH", "fsc_transport_watch_list_dim", "transport_watch_list_key", null, "twatch" } };

    /**
     * Every entity in ENTITIES is imported in one full request, and each is then checked both in
     * the run table and in the index.
     */
    @Test
    public void fullImportIndexesTheRowsOfEachEntity() throws Exception {
        // Started before the import so the import writes into this server; the returned client is
        // used to query the results.
        SolrClient solr = TestSolr.start(jdbc, context);
        // Removes the IMPORTING LWATCH run from the setup, so LWATCH, which is in the list, starts
        // with no import in progress.
        jdbc.update("DELETE FROM fsk_solr_import_date WHERE ent_type = 'LWATCH'");
        StringBuilder entities = new StringBuilder();
        // Upserts one row with key 810001 per entity; MERGE with KEY replaces a row with the same
        // key, so rows left by an earlier run are reused, not duplicated. Entities with a number
        // column also get the number T810001, since their document id is built from it.
        for (String[] entity : ENTITIES) {
            if (entity[3] == null)
                jdbc.update("MERGE INTO " + entity[1] + " (" + entity[2] + ") KEY (" + entity[2] + ") VALUES (810001)");
            else
                jdbc.update("MERGE INTO " + entity[1] + " (" + entity[2] + ", " + entity[3] + ") KEY (" + entity[2] + ")"
                    + " VALUES (810001, 'T810001')");
            // Builds the quoted, comma-separated names for the JSON list; the first name gets no
            // comma before it, giving "ACCOUNT","ALERT",... in ENTITIES order.
            entities.append(entities.length() == 0 ? "" : ",").append('"').append(entity[0]).append('"');
        }
        // A field value checked on the indexed customer document at the end.
        jdbc.update("UPDATE fsc_party_dim SET party_name = 'Tsolr Imported Person' WHERE party_key = 810001");
        // Fills both review dates so the indexed review document can be checked to carry them.
        jdbc.update("UPDATE fsk_cdd_review SET last_review_date = TIMESTAMP '2026-01-05 00:00:00',"
            + " review_due_date = TIMESTAMP '2026-07-05 00:00:00' WHERE review_key = 810001");
        // the file of an attachment is read when it is indexed
        File file = File.createTempFile("attachment", ".txt");
        // The temp file is removed when the JVM exits.
        file.deleteOnExit();
        FileUtils.writeStringToFile(file, "Tsolr attachment", "UTF-8");
        // The temp file's path is bound as a parameter and stored on the attachment row.
        jdbc.update("UPDATE fsk_attachment SET attachment_path = ? WHERE attachment_id = 810001", file.getPath());
        // an attachment whose file can't be read fails the import of the attachments: those of other tests, which
        // have no files, are set aside meanwhile
        List<Map<String, Object>> others = jdbc.queryForList("SELECT * FROM fsk_attachment WHERE attachment_id <> 810001");
        // Leaves only row 810001 in fsk_attachment during the import; the saved copies in others
        // are put back in the finally block.
        jdbc.update("DELETE FROM fsk_attachment WHERE attachment_id <> 810001");
        String answer;
        try {
            // No status is asserted inside the try: the reply is kept and checked later, so the
            // set-aside rows are restored first.
            answer = mockMvc.perform(post("/import/importEntities").contentType(MediaType.APPLICATION_JSON)
                .content("{\"entities\":[" + entities + "],\"importType\":\"full\"}").accept(MediaType.TEXT_PLAIN).with(admin))
                .andReturn().getResponse().getContentAsString();
        } finally {
            // Runs whether or not the request threw; SimpleJdbcInsert inserts each saved map as
            // one row, with its keys as the column names.
            for (Map<String, Object> attachment : others)
                new SimpleJdbcInsert(jdbc).withTableName("FSK_ATTACHMENT").execute(attachment);
        }
        // For each entity the latest run must be COMPLETE and exactly one document must carry its
        // id: the prefix, a dash, then the number, or the key when there is none, so CUSTOMER
        // gives pty-T810001 and ALERT gives alert-810001.
        for (String[] entity : ENTITIES) {
            assertEquals(entity[0], "COMPLETE", state(entity[0]));
            String id = entity[4] + "-" + (entity[3] == null ? "810001" : "T810001");
            SolrDocumentList found = solr.query(new SolrQuery("doc_id:\"" + id + "\"")).getResults();
            assertEquals(entity[0], 1, found.getNumFound());
        }
        // The reply is passed as the failure message, so a failed assertion shows what the import
        // answered.
        assertTrue(answer, answer.startsWith("Successfully imported"));
        SolrDocument customer = solr.query(new SolrQuery("doc_id:\"pty-T810001\"")).getResults().get(0);
        assertEquals("Tsolr Imported Person", customer.getFieldValue("party_name"));
        // party_key comes back from Solr as a Long, so the expected value is 810001L.
        assertEquals(810001L, customer.getFieldValue("party_key"));
        SolrDocument review = solr.query(new SolrQuery("doc_id:\"cddreview-810001\"")).getResults().get(0);
        assertNotNull(review.getFieldValue("last_review_date"));
        assertNotNull(review.getFieldValue("review_due_date"));
    }

    /**
     * Returns the state of the entity's latest run by run_date; get(0) throws
     * IndexOutOfBoundsException if the entity has no run.
     */
    private String state(String entity) {
        List<String> states = jdbc.queryForList("SELECT import_state FROM fsk_solr_import_date WHERE ent_type = ?"
            + " ORDER BY run_date DESC", String.class, entity);
        return states.get(0);
    }

    /**
     * Counts every run row of the entity whatever its state; the refusal tests use it to show that
     * no run was added.
     */
    private int runs(String entity) {
        return jdbc.queryForInt("SELECT COUNT(*) FROM fsk_solr_import_date WHERE ent_type = ?", entity);
    }
}
