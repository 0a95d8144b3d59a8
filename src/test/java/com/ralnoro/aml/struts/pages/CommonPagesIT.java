/*
 * Drives the shared pages of the web application over HTTP after a log-on before each test: the
 * user's preferences, the pages shown when dialogs close, the account tooltip and a case's task
 * list. Each test seeds or changes rows through jdbc, requests a page with get or post, and passes
 * assertPage the texts the reply should hold. Some tests also query the stored rows to see what a
 * save wrote. The preferences test puts the alert rows back to 20 because the form it reads first
 * expects 20.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The common pages: the user's preferences, the closing dialogs, the tooltip and the task list of a case.
 */
public class CommonPagesIT extends WebAppTestSupport {

    @Before
    public void logOnAsAmluser() throws Exception {
        logOn();
    }

    @Test
    public void preferencesAreShownAndSaved() throws Exception {
        assertPage(get("/vxi/UserPreferences"), "name=\"startingTabCode\"", "<option value=\"alerts\" selected=\"selected\">",
                "name=\"alertsRowsPerPage\" size=\"4\" value=\"20\"");
        // The save runs inside try so that the finally block restores 20 rows even when an
        // assertion fails; without it, the first assertion of this test would meet 25 on the next
        // run.
        try {
            assertPage(savePreferences("25"), "Your preferences were saved.", "value=\"25\"");
            assertEquals(25, jdbc.queryForInt("SELECT alert_rows_displayed_pref FROM fsk_user WHERE user_id = 1"));
        } finally {
            savePreferences("20");
        }
    }

    @Test
    public void preferencesWithNoRowsPerPageShowTheirMessage() throws Exception {
        // Zero is turned away with the validation message.
        assertPage(savePreferences("0"), "The number of rows per page must be a whole number greater than 0.");
        // No user row with zero rows per page exists afterwards, so the rejected value was not
        // stored.
        assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_user WHERE user_id = 1 AND alert_rows_displayed_pref = 0"));
    }

    @Test
    public void closedDialogsLeadBackToTheirScreens() throws Exception {
        assertPage(get("/vxi/ClosePreferences"), "The application preferences are closed", "/vxi/UserPreferences");
        assertPage(get("/vxi/CloseRefresh"), "The dialog is closed", "/vxi/RAUser");
    }

    @Test
    public void tooltipShowsTheAccountAndLinksToItsDetail() throws Exception {
        // MERGE with KEY inserts the account or overwrites the row with the same key, so the test
        // can run again on the same database.
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name, account_status_desc,"
                + " change_begin_date, change_current_ind) KEY (account_key)"
                + " VALUES (960201, 'A960201', 'Tip account', 'Dormant', CURRENT_TIMESTAMP - 100, 'Y')");

        assertPage(get("/vxi/PopupTooltip?acctKey=960201"), "<h1>Account</h1>", "Dormant", "/vxi/EntityDetail?acctKey=960201");
    }

    @Test
    public void taskListOfACaseShowsItsTasksAndAddsOne() throws Exception {
        jdbc.update("MERGE INTO fsk_case (case_id, case_status_code, owner_user_long_id, create_date, create_user_id,"
                + " logical_delete_ind) KEY (case_id) VALUES (960201, 'ACT', 'amluser', CURRENT_TIMESTAMP, 'amluser', 'N')");
        jdbc.update("MERGE INTO fsk_case_task (task_id, case_id, task_status_code, goal_date, task_name, task_desc) KEY (task_id)"
                + " VALUES (960201, 960201, 'INC', CURRENT_TIMESTAMP, 'Call branch', 'Ask for the KYC file')");

        assertPage(get("/vxi/TaskList?actionType=0&caseID=960201"), "Case 960201", "value=\"Call branch\"",
                "value=\"Ask for the KYC file\"", "/vxi/TaskDescription?taskID=960201");
        // actionType 2 adds a task, and an empty goalDate is accepted; the reply links back to the
        // list view, which uses actionType 0.
        assertPage(post("/vxi/TaskList", "actionType", "2", "caseID", "960201", "taskName", "Visit the customer",
                "taskDesc", "At home", "goalDate", ""), "The task list is changed.", "/vxi/TaskList?actionType=0&caseID=960201");
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_case_task WHERE case_id = 960201 AND task_name = 'Visit the customer'"));
        assertPage(get("/vxi/TaskDescription?taskID=960201&taskName=Call+branch&taskDesc=Ask+for+the+KYC+file&caseID=960201"),
                "Task Call branch", "Ask for the KYC file</textarea>", "name=\"actionType\" value=\"1\"");
    }

    /**
     * Posts the whole preferences form with the alerts tab as the start and every other
     * rows-per-page field at 20, so alertsRowsPerPage is the only value that differs between
     * calls.
     */
    private org.eclipse.jetty.client.api.ContentResponse savePreferences(String alertRows) throws Exception {
        return post("/vxi/UserPreferences", "startingTabCode", "alerts", "alertsRowsPerPage", alertRows,
                "queryResultRowsPerPage", "20", "assessmntRowsPerPage", "20", "transactionsRowsPerPage", "20", "casesRowsPerPage", "20");
    }
}
