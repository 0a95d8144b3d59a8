/*
 * Exercises the e-file endpoints through MockMvc against the test database. Before every test, one
 * e-file row and two reports linked to it are written, all in status SB. Each test then reads the
 * e-file, filters for it, lists its reports or rejects it, and checks the resulting status columns
 * with direct JDBC queries. The setup, the requests and the assertions all rely on the EFILE key
 * and on the filer user built in the setup.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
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

/**
 * The e-files resource: an e-file by key, a filtered list, its reports, and rejecting it (the e-file, its report
 * entries and its reports go to the rejected status; the reports named in the request are
 * reopened).
 */
public class EfileControllerTest extends RestTestSupport {

    /**
     * Key of the seeded e-file, used both in URLs and in SQL. The filter test expects it back as
     * 931701 in efileKey, so the constant and that expected value must change together.
     */
    private static final long EFILE = 931701L;

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser filer;

    @Before
    public void insertEfile() {
        // The filer holds ACCESS_EFILE, EDIT_EFILE and READ_REPORT_ALL. The viewer in the refusal
        // test holds ACCESS_EFILE alone and is refused the reject action, so EDIT_EFILE is what
        // separates the two users.
        filer = new SignedInUser(identity, "t-cases-filer", "TCAS", UserCapability.ACCESS_EFILE, UserCapability.EDIT_EFILE,
            UserCapability.READ_REPORT_ALL);
        // MERGE with KEY upserts by efile_key. Rerunning the setup before each test therefore
        // writes the row back to SB, instead of failing on a duplicate key, even after a test has
        // set it to RJ.
        jdbc.update("MERGE INTO fsk_efile (efile_key, efile_id, efile_status_code, efile_desc, create_date, create_user_id,"
            + " version_number, logical_delete_ind) KEY (efile_key)"
            + " VALUES (?, 'TCAS-EF1', 'SB', 'March filing', CURRENT_TIMESTAMP, 't-cases-filer', 1, 'N')", EFILE);
        // Seeds report keys 931701 and 931702; the first equals the e-file key, but it lives in a
        // different table. Each report gets a row in fsk_rc_report and a link row in
        // fsk_efile_report, with sequence 1 and file status SB.
        for (long report = 931701L; report <= 931702L; report++) {
            jdbc.update("MERGE INTO fsk_rc_report (report_key, report_status_code, report_ready_code, report_desc,"
                + " create_date, create_user_id, version_number, logical_delete_ind) KEY (report_key)"
                + " VALUES (?, 'SB', 'S', 'Filed report', CURRENT_TIMESTAMP, 't-cases-filer', 1, 'N')", report);
            // The link row is keyed by the (efile_key, report_key) pair, which gives the two
            // entries the report listing test counts.
            jdbc.update("MERGE INTO fsk_efile_report (efile_key, report_key, report_seq_number, file_status_code)"
                + " KEY (efile_key, report_key) VALUES (?, ?, 1, 'SB')", EFILE, report);
        }
    }

    @Test
    public void getsAnEfileByKey() throws Exception {
        mockMvc.perform(get("/efiles/" + EFILE).accept(MediaType.APPLICATION_JSON).with(filer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.efileId").value("TCAS-EF1"))
            .andExpect(jsonPath("$.statusCode").value("SB"));
    }

    @Test
    public void listsTheEfilesThatMatchAFilter() throws Exception {
        // The filter parameter is an expression string, eq(efileId,'TCAS-EF1'), matched against
        // the efileId field, and exactly one match is expected.
        mockMvc.perform(get("/efiles").param("filter", "eq(efileId,'TCAS-EF1')").accept(MediaType.APPLICATION_JSON).with(filer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1))
            .andExpect(jsonPath("$.items[0].efileKey").value(931701));
    }

    @Test
    public void listsTheReportsOfAnEfile() throws Exception {
        mockMvc.perform(get("/efiles/" + EFILE + "/reports").accept(MediaType.APPLICATION_JSON).with(filer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(2));
    }

    @Test
    public void unknownEfileIsNotFound() throws Exception {
        // 931799 is a key the setup never inserts; the unknown-key reject test uses it too.
        mockMvc.perform(get("/efiles/931799").accept(MediaType.APPLICATION_JSON).with(filer))
            .andExpect(status().isNotFound());
    }

    @Test
    public void rejectSetsTheRejectedStatusAndReopensTheNamedReports() throws Exception {
        // The body names only report 931702, which lets the test tell the two effects apart.
        // Report 931701 and its link row end in RJ like the e-file, while 931702, named in the
        // request, ends in D.
        mockMvc.perform(post("/efiles/" + EFILE + "/actions/reject").contentType(MediaType.APPLICATION_JSON)
            .content("{\"reportKeys\":[931702]}").with(filer))
            .andExpect(status().isOk());
        assertEquals("RJ", jdbc.queryForObject("SELECT efile_status_code FROM fsk_efile WHERE efile_key = ?", String.class, EFILE));
        assertEquals("RJ", jdbc.queryForObject("SELECT file_status_code FROM fsk_efile_report WHERE efile_key = ?"
            + " AND report_key = 931701", String.class, EFILE));
        assertEquals("RJ", jdbc.queryForObject("SELECT report_status_code FROM fsk_rc_report WHERE report_key = 931701",
            String.class));
        assertEquals("D", jdbc.queryForObject("SELECT report_status_code FROM fsk_rc_report WHERE report_key = 931702",
            String.class));
    }

    @Test
    public void rejectOfAnUnknownEfileIsABadRequest() throws Exception {
        // For an unknown key the reject action answers 400, unlike the 404 of the GET by key; the
        // body carries an empty reportKeys list.
        mockMvc.perform(post("/efiles/931799/actions/reject").contentType(MediaType.APPLICATION_JSON)
            .content("{\"reportKeys\":[]}").with(filer))
            .andExpect(status().isBadRequest());
    }

    @Test
    public void rejectWithoutTheEditRightIsRefused() throws Exception {
        // The viewer holds ACCESS_EFILE without EDIT_EFILE.
        SignedInUser viewer = new SignedInUser(identity, "t-cases-ef-viewer", "TCAS", UserCapability.ACCESS_EFILE);
        mockMvc.perform(post("/efiles/" + EFILE + "/actions/reject").contentType(MediaType.APPLICATION_JSON)
            .content("{\"reportKeys\":[]}").with(viewer))
            .andExpect(status().isForbidden());
        // Reading the status after the 403 shows that the refused call changed nothing: the e-file
        // is still SB.
        assertEquals("SB", jdbc.queryForObject("SELECT efile_status_code FROM fsk_efile WHERE efile_key = ?", String.class, EFILE));
    }
}
