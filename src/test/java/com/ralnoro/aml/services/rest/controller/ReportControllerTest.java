/*
 * Exercises the regulatory report REST endpoints through MockMvc against a single report row that
 * insertReport merges before every test: owned by t-cases-owner, in status W and without a lock.
 * Users built with different capability sets send the same kinds of request, so one endpoint can
 * be checked for 200, 400 or 403 depending on the rights held. The filter tests pass the filter
 * parameter as nested calls (and, not, eq, in, startsWith) and pin the report key, so that other
 * rows in the shared database cannot change the count. Changes such as a lock or an owner are read
 * back with direct SQL through jdbc.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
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

/**
 * The regulatory reports resource: a report by key, a filtered list, its subjects, the edit lock that reading it may take, who
 * may read it (all reports, or only one's own), a check-out refused while another user owns it
 * (a check-out that passes goes on to the search index, Solr, which is not here), and the checks in front of creating one (the right,
 * a defined form).
 */
public class ReportControllerTest extends RestTestSupport {

    /**
     * Key of the fixture row. The nearby keys 931698 and 931699 are used below as an entity key, a
     * report key and a form key that have no rows.
     */
    private static final long REPORT = 931601L;

    @Autowired
    private IdentityInformationService identity;

    /**
     * Can read and access all reports but cannot create one.
     */
    private SignedInUser officer;

    @Before
    public void insertReport() {
        officer = new SignedInUser(identity, "t-cases-officer", "TCAS", UserCapability.READ_REPORT_ALL,
            UserCapability.ACCESS_REPORT_ALL);
        // The MERGE writes every listed column again, so a lock or owner change made in one test
        // is reset to NULL and t-cases-owner before the next.
        jdbc.update("MERGE INTO fsk_rc_report (report_key, report_status_code, report_desc, parent_object_name,"
            + " parent_object_key, owner_user_long_id, create_date, create_user_id, version_number, logical_delete_ind,"
            + " lock_userid, lock_timestamp) KEY (report_key)"
            + " VALUES (?, 'W', 'Structuring report', 'ALERT', 931001, 't-cases-owner', CURRENT_TIMESTAMP, 't-cases-owner',"
            + " 1, 'N', NULL, NULL)", REPORT);
    }

    @Test
    public void getsAReportByKey() throws Exception {
        // reportKey comes back as a JSON number. The other fields are expected to come from
        // report_desc, report_status_code and parent_object_name.
        mockMvc.perform(get("/regulatoryReports/" + REPORT).accept(MediaType.APPLICATION_JSON).with(officer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.reportKey").value(931601))
            .andExpect(jsonPath("$.description").value("Structuring report"))
            .andExpect(jsonPath("$.statusCode").value("W"))
            .andExpect(jsonPath("$.reportParentObjectName").value("ALERT"));
    }

    @Test
    public void listsTheReportsThatMatchAFilter() throws Exception {
        // The count of 1 assumes that no other report in the database has this description.
        mockMvc.perform(get("/regulatoryReports").param("filter", "eq(description,'Structuring report')")
            .accept(MediaType.APPLICATION_JSON).with(officer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1))
            .andExpect(jsonPath("$.items[0].reportKey").value(931601));
    }

    @Test
    public void aNotAroundAComparisonLeavesOutTheReportsThatMatchIt() throws Exception {
        // Pinning the key leaves only the fixture as a candidate. Its description starts with
        // Struct and its status W is in ('W','C'), so each not(...) excludes it and the count
        // drops to 0.
        mockMvc.perform(get("/regulatoryReports").param("filter", "and(eq(reportKey,931601),not(startsWith(description,'Struct')))")
            .accept(MediaType.APPLICATION_JSON).with(officer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(0));
        mockMvc.perform(get("/regulatoryReports").param("filter", "and(eq(reportKey,931601),not(in(statusCode,'W','C')))")
            .accept(MediaType.APPLICATION_JSON).with(officer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(0));
    }

    @Test
    public void aNotAroundAGroupNegatesTheWholeGroup() throws Exception {
        // eq(statusCode,'W') holds but eq(description,'Other report') does not, so the inner and
        // is false, its not is true, and the fixture counts as 1. A not applied only to the first
        // comparison would give 0.
        mockMvc.perform(get("/regulatoryReports")
            .param("filter", "and(eq(reportKey,931601),not(and(eq(statusCode,'W'),eq(description,'Other report'))))")
            .accept(MediaType.APPLICATION_JSON).with(officer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1));
        // The double negation cancels: the status is W, so not(not(true)) is true and the count is
        // 1.
        mockMvc.perform(get("/regulatoryReports").param("filter", "and(eq(reportKey,931601),not(not(eq(statusCode,'W'))))")
            .accept(MediaType.APPLICATION_JSON).with(officer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1));
    }

    @Test
    public void aFilterOnAPropertyThatReportsDoNotHaveIsRefused() throws Exception {
        // description is the filterable property and reportDescription is not. The unknown name is
        // expected to give 400, not to be ignored.
        mockMvc.perform(get("/regulatoryReports").param("filter", "eq(reportDescription,'Structuring report')")
            .accept(MediaType.APPLICATION_JSON).with(officer))
            .andExpect(status().isBadRequest());
    }

    @Test
    public void listsTheSubjectsOfAReport() throws Exception {
        // ui_json is stored as a JSON string; the endpoint is expected to return it as the nested
        // object uiJSON.
        jdbc.update("MERGE INTO fsk_rc_report_entity (report_key, entity_level_code, entity_key, entity_number, entity_name,"
            + " ui_json, logical_delete_ind, version_number) KEY (report_key, entity_level_code, entity_key)"
            + " VALUES (?, 'SUBJECT', 931611, 'TCAS-S1', 'Tcas Subject', '{\"lastName\":\"Subject\"}', 'N', 1)", REPORT);
        // entityType=SUBJECT selects the level written as entity_level_code above.
        mockMvc.perform(get("/regulatoryReports/" + REPORT + "/entities?entityType=SUBJECT").accept(MediaType.APPLICATION_JSON)
            .with(officer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1))
            .andExpect(jsonPath("$.items[0].entityName").value("Tcas Subject"))
            .andExpect(jsonPath("$.items[0].uiJSON.lastName").value("Subject"));
    }

    @Test
    public void updatingASubjectThatTheReportDoesNotHaveFails() throws Exception {
        // This user holds the edit and access rights, so the expected 400 comes from the unknown
        // entity key 931698 and not from a missing right.
        SignedInUser editor = new SignedInUser(identity, "t-cases-rpt-editor", "TCAS", UserCapability.EDIT_REPORT_ALL,
            UserCapability.ACCESS_REPORT_ALL);
        mockMvc.perform(put("/regulatoryReports/" + REPORT + "/entities?entityKey=931698").contentType(MediaType.APPLICATION_JSON)
            .content("{\"entityLevelCode\":\"SUBJECT\",\"entityName\":\"Nobody\",\"uiJSON\":{}}").with(editor))
            .andExpect(status().isBadRequest());
    }

    @Test
    public void unknownReportIsNotFound() throws Exception {
        mockMvc.perform(get("/regulatoryReports/931699").accept(MediaType.APPLICATION_JSON).with(officer))
            .andExpect(status().isNotFound());
    }

    @Test
    public void lockIsTakenByTheFirstReaderAndNotByASecond() throws Exception {
        // lock=lockOnly on a GET makes the reader take the edit lock, and the response names the
        // holder.
        mockMvc.perform(get("/regulatoryReports/" + REPORT + "?lock=lockOnly").accept(MediaType.APPLICATION_JSON).with(officer))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.lockUserId").value("t-cases-officer"));

        // The second reader holds only READ_REPORT_ALL. Its lock request still answers 200, while
        // the SQL read shows that the lock stays with the first reader.
        SignedInUser second = new SignedInUser(identity, "t-cases-officer2", "TCAS", UserCapability.READ_REPORT_ALL);
        mockMvc.perform(get("/regulatoryReports/" + REPORT + "?lock=lockOnly").accept(MediaType.APPLICATION_JSON).with(second))
            .andExpect(status().isOk());
        assertEquals("t-cases-officer", jdbc.queryForObject("SELECT lock_userid FROM fsk_rc_report WHERE report_key = ?",
            String.class, REPORT));
    }

    @Test
    public void reportOwnedBySomeoneElseCannotBeCheckedOut() throws Exception {
        // Holds the checkout right, but the report belongs to t-cases-owner, so the checkout is
        // refused with 400 and the owner column keeps its value.
        SignedInUser taker = new SignedInUser(identity, "t-cases-taker", "TCAS", UserCapability.CHECKOUT_REPORT);
        mockMvc.perform(post("/regulatoryReports/" + REPORT + "/triageRequests/checkout").contentType(MediaType.APPLICATION_JSON)
            .content("{}").with(taker))
            .andExpect(status().isBadRequest());
        assertEquals("t-cases-owner", jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_rc_report WHERE report_key = ?",
            String.class, REPORT));
    }

    @Test
    public void reportOfAnotherOwnerNeedsTheReadAllRight() throws Exception {
        // READ_REPORT alone covers only one's own reports, and this report belongs to
        // t-cases-owner, so the read answers 403.
        SignedInUser own = new SignedInUser(identity, "t-cases-own-reader", "TCAS", UserCapability.READ_REPORT);
        mockMvc.perform(get("/regulatoryReports/" + REPORT).accept(MediaType.APPLICATION_JSON).with(own))
            .andExpect(status().isForbidden());
    }

    @Test
    public void reportOfAnotherOwnerIsNotLockedByAnOwnReportReader() throws Exception {
        // The refused reader must not take the lock as a side effect, so lock_userid stays at the
        // NULL written by insertReport.
        SignedInUser own = new SignedInUser(identity, "t-cases-own-locker", "TCAS", UserCapability.READ_REPORT);
        mockMvc.perform(get("/regulatoryReports/" + REPORT + "?lock=lockOnly").accept(MediaType.APPLICATION_JSON).with(own))
            .andExpect(status().isForbidden());
        assertEquals(null, jdbc.queryForObject("SELECT lock_userid FROM fsk_rc_report WHERE report_key = ?", String.class, REPORT));
    }

    @Test
    public void reportOfAFormThatIsNotDefinedIsABadRequest() throws Exception {
        // This user has the create right, so the 400 comes from form key 931699 not being defined.
        SignedInUser creator = new SignedInUser(identity, "t-cases-creator", "TCAS", UserCapability.CREATE_REPORT);
        mockMvc.perform(post("/regulatoryReports").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"reportFormTypeKey\":931699,\"reportParentObjectName\":\"CASE\",\"reportParentObjectKey\":931699}")
            .with(creator))
            .andExpect(status().isBadRequest());
    }

    @Test
    public void creatingAReportNeedsTheCreateRight() throws Exception {
        // The officer lacks CREATE_REPORT. The body is the same one that gives 400 above, so the
        // 403 shows the rights check runs before the form check.
        mockMvc.perform(post("/regulatoryReports").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
            .content("{\"reportFormTypeKey\":931699,\"reportParentObjectName\":\"CASE\",\"reportParentObjectKey\":931699}")
            .with(officer))
            .andExpect(status().isForbidden());
    }
}
