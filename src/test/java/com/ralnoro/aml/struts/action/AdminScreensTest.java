/*
 * Runs Struts actions through StrutsTestSupport with a logged-on administrator session and checks
 * the users' privileges CSV export, the list manager's save of an entry, and the column lists the
 * list manager puts in the session. Rows a test needs are merged directly with jdbc, and the user
 * added for the quoting test is deleted again in a finally block so it does not stay in later
 * exports.
 */
package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * Administration screens: the export of the users' privileges report, and the columns the list manager offers. (The
 * other administration tabs: AdminPagesIT.)
 */
public class AdminScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void administrator() throws Exception {
        // A fresh logged-on session for each test, shared by every request inside that test.
        session = logOn();
    }

    @Test
    public void privilegesReportIsExportedAsCsvWithTheUser() throws Exception {
        MockHttpServletResponse response = service(request("/UsersPrivilegesReportExport", session));

        assertTrue(response.getContentType().startsWith("text/csv"));
        String csv = response.getContentAsString();
        assertTrue(csv, csv.contains("AML User"));
    }

    @Test
    public void privilegesReportQuotesANameWithTheDelimiter() throws Exception {
        // The display name contains a comma, the CSV delimiter.
        jdbc.update("MERGE INTO fsk_user (user_id, user_long_id, display_name, email_address, administrator_ind,"
                + " user_privileges_code, manager_id) KEY (user_id) VALUES (960506, 'analyst960506', 'Analyst, Ann',"
                + " 'ann@localhost', 'N', 2, 1)");
        try {
            String csv = service(request("/UsersPrivilegesReportExport", session)).getContentAsString();
            // The name must appear quoted at the start of a row, right after a CRLF row separator.
            assertTrue(csv, csv.contains("\r\n\"Analyst, Ann\","));
        } finally {
            jdbc.update("DELETE FROM fsk_user WHERE user_id = 960506");
        }
    }

    @Test
    public void savingAnEntryWithAnotherEntrysValueKeepsTheEntry() throws Exception {
        jdbc.update("MERGE INTO fsk_list (list_id, list_name, validation_type_code, logical_delete_ind) KEY (list_id)"
                + " VALUES (960601, 'Admin list', 'N', 'N')");
        // List 960601 gets two live entries, V1 and V2.
        jdbc.update("MERGE INTO fsk_list_element (list_element_id, list_id, list_element_value, logical_delete_ind)"
                + " KEY (list_element_id) VALUES (960601, 960601, 'V1', 'N'), (960602, 960601, 'V2', 'N')");
        // Saves entry 960601 with the value V2, which entry 960602 already holds; listvaluedesc is
        // sent empty.
        service(request("/ListManager", session, "mode", "saveListEntry", "listkey", "960601", "listentrykey", "960601",
                "listvalue", "V2", "listvaluedesc", ""));

        // The entry must stay live rather than be logically deleted by the refused save.
        assertEquals("N", jdbc.queryForObject("SELECT logical_delete_ind FROM fsk_list_element WHERE list_element_id = 960601",
                String.class));
    }

    @Test
    public void listManagerOffersThePartyAndAccountColumnsForValidation() throws Exception {
        MockHttpServletRequest request = request("/ListManager", session);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/listManager.jsp", request, response);
        // Both session attributes are lists of column names from the party and account dimensions.
        assertTrue(((List<?>) session.getAttribute("partyDimCols")).contains("party_number"));
        assertTrue(((List<?>) session.getAttribute("acctDimCols")).contains("account_number"));
    }
}
