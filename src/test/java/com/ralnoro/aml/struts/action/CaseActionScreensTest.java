/*
 * Drives the AddSuspect action against the database through the shared test support: the setup
 * clears the case's suspect rows, upserts the case and one party, then logs on, and the test adds
 * that party twice. The first add must forward to the suspect page and flag the party as primary
 * suspect. The second add, with the same party number, must leave a single suspect row for the
 * case.
 */
package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The case actions: the first suspect. (Alerts added to a case: CasePagesIT; an alert taken out of its case and the
 * reason: AlertPagesIT.)
 */
public class CaseActionScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void caseOfTheUser() throws Exception {
        // Runs before the MERGE statements so that rows left by an earlier run cannot already make
        // the party a suspect, which would change both the primary flag and the count checked
        // below.
        jdbc.update("DELETE FROM fsk_case_entity WHERE case_id = 913201");
        jdbc.update("MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id,"
                + " create_date, create_user_id, opened_ind, modified_ind, version_number, logical_delete_ind) KEY (case_id)"
                + " VALUES (913201, 'AML', 'ACT', 'Old reason', ?, CURRENT_TIMESTAMP, ?, 'N', 'N', 1, 'N')", USER, USER);
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (913201, 'P913201', 'Sam Suspect', CURRENT_TIMESTAMP - 100, 'Y')");
        session = logOn();
    }

    @Test
    public void firstSuspectAddedToTheCaseIsThePrimeSuspect() throws Exception {
        MockHttpServletRequest request = request("/AddSuspect", session, "caseId", "913201", "suspectNumber", "P913201");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/addSuspect.jsp", request, response);
        assertEquals("Y", jdbc.queryForObject("SELECT primary_suspect_ind FROM fsk_case_entity WHERE case_id = 913201"
                + " AND entity_number = 'P913201'", String.class));
        service(request("/AddSuspect", session, "caseId", "913201", "suspectNumber", "P913201")); // already a suspect
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_case_entity WHERE case_id = 913201 AND logical_delete_id = 'N'"));
    }
}
