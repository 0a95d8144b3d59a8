package com.ralnoro.aml.dataimporter;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The Solr data import resource (/import/...) up to the index: the state of the runs
 * (fsk_solr_import_date), the reset of a run, and the checks an import request passes before it
 * claims an entity and starts indexing. (The indexing itself needs the Solr server: not tested.)
 */
public class DataImportControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser admin;
    private SignedInUser analyst;

    @Before
    public void insertRuns() {
        admin = new SignedInUser(identity, "t-misc-solradmin", "TMSC", UserCapability.SOLR_ADMIN_ACCESS);
        analyst = new SignedInUser(identity, "t-misc-analyst", "TMSC", UserCapability.TAKE_OWNERSHIP_ALERT);
        jdbc.update("DELETE FROM fsk_solr_import_date WHERE ent_type IN ('TWATCH', 'LWATCH')");
        jdbc.update("INSERT INTO fsk_solr_import_date (run_date, ent_type, import_state, username, import_count, start_time,"
            + " end_time) VALUES (TIMESTAMP '2026-01-05 10:00:00', 'TWATCH', 'COMPLETE', 'batch', '5',"
            + " TIMESTAMP '2026-01-05 10:00:01', TIMESTAMP '2026-01-05 10:02:00')");
        jdbc.update("INSERT INTO fsk_solr_import_date (run_date, ent_type, import_state, username, import_count, start_time,"
            + " end_time) VALUES (TIMESTAMP '2026-02-05 10:00:00', 'TWATCH', 'COMPLETE', 'batch', '7',"
            + " TIMESTAMP '2026-02-05 10:00:01', TIMESTAMP '2026-02-05 10:03:00')");
        jdbc.update("INSERT INTO fsk_solr_import_date (run_date, ent_type, import_state, username)"
            + " VALUES (TIMESTAMP '2026-02-06 09:00:00', 'LWATCH', 'IMPORTING', 'batch')");
    }

    @Test
    public void statusShowsTheLatestRunOfEachEntity() throws Exception {
        String json = mockMvc.perform(get("/import/status").accept(MediaType.APPLICATION_JSON).with(admin))
            .andExpect(status().isOk())
            .andReturn().getResponse().getContentAsString();
        assertEquals(Arrays.asList("7"), JsonPath.read(json, "$[?(@.entType == 'TWATCH')].importCount"));
        assertEquals(Arrays.asList("COMPLETE"), JsonPath.read(json, "$[?(@.entType == 'TWATCH')].importState"));
        assertEquals(Arrays.asList("IMPORTING"), JsonPath.read(json, "$[?(@.entType == 'LWATCH')].importState"));
    }

    @Test
    public void onlyTheImportAdministratorMayUseTheResource() throws Exception {
        mockMvc.perform(get("/import/status").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
        mockMvc.perform(post("/import/reset").contentType(MediaType.APPLICATION_JSON).content("{\"entity\":\"LWATCH\"}")
            .with(analyst))
            .andExpect(status().isForbidden());
        mockMvc.perform(post("/import/importEntities").contentType(MediaType.APPLICATION_JSON)
            .content("{\"entities\":[\"TWATCH\"],\"importType\":\"full\"}").with(analyst))
            .andExpect(status().isForbidden());
        assertEquals("IMPORTING", state("LWATCH"));
        assertEquals(2, runs("TWATCH"));
    }

    @Test
    public void resetEndsTheRunningImportAsFailed() throws Exception {
        mockMvc.perform(post("/import/reset").contentType(MediaType.APPLICATION_JSON).content("{\"entity\":\"LWATCH\"}")
            .accept(MediaType.TEXT_PLAIN).with(admin))
            .andExpect(status().isOk())
            .andExpect(content().string("Import reset successfully"));
        assertEquals("FAILED", state("LWATCH"));
    }

    @Test
    public void resetOfAnUnknownEntityChangesNothing() throws Exception {
        mockMvc.perform(post("/import/reset").contentType(MediaType.APPLICATION_JSON).content("{\"entity\":\"lwatch\"}")
            .with(admin))
            .andExpect(status().isBadRequest());
        assertEquals("IMPORTING", state("LWATCH"));
    }

    @Test
    public void importOfAnUnknownTypeIsRefused() throws Exception {
        mockMvc.perform(post("/import/importEntities").contentType(MediaType.APPLICATION_JSON)
            .content("{\"entities\":[\"TWATCH\"],\"importType\":\"partial\"}").accept(MediaType.TEXT_PLAIN).with(admin))
            .andExpect(status().isBadRequest())
            .andExpect(content().string(DataImportConstants.INVALID_IMPORT_TYPE));
        assertEquals(2, runs("TWATCH"));
    }

    @Test
    public void runningAndUnknownEntitiesAreNotImported() throws Exception {
        mockMvc.perform(post("/import/importEntities").contentType(MediaType.APPLICATION_JSON)
            .content("{\"entities\":[\"lwatch\",\"BOATS\"],\"importType\":\"delta\"}").accept(MediaType.TEXT_PLAIN)
            .with(admin))
            .andExpect(status().isInternalServerError())
            .andExpect(content().string(DataImportConstants.TERMINATING_IMPORT_MESSAGE));
        // the running import keeps its claim; no second run was started
        assertEquals(1, runs("LWATCH"));
        assertEquals("IMPORTING", state("LWATCH"));
    }

    private String state(String entity) {
        List<String> states = jdbc.queryForList("SELECT import_state FROM fsk_solr_import_date WHERE ent_type = ?"
            + " ORDER BY run_date DESC", String.class, entity);
        return states.get(0);
    }

    private int runs(String entity) {
        return jdbc.queryForInt("SELECT COUNT(*) FROM fsk_solr_import_date WHERE ent_type = ?", entity);
    }
}
