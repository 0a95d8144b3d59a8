/*
 * Exercises the case screens over HTTP and uses jdbc both to seed the application's database and
 * to check it. Before each test, two active cases owned by amluser, two alerts on party 980101 and
 * group 980103 with user 1 as a member are merged in, so each run starts from the same rows. Most
 * tests log on and open the user case list first, because later pages use what it sets up, such as
 * rows per page and case versions. They then post actions and confirm both the page that follows
 * and the changed rows. Helpers build case and alert rows and read a new case id out of a
 * confirmation page.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.client.api.ContentResponse;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The case screens in the container with their pages: the user's and the group's case lists with their filter, paging,
 * rows per page and export, the case actions, the suspects of a case, and the cases made from alerts.
 */
public class CasePagesIT extends WebAppTestSupport {

    /**
     * Rows with keys go in by MERGE and case entities are deleted and inserted again, so reruns
     * leave the same state. The group membership makes queue 980103 appear in the group lists and
     * in the routing options.
     */
    @Before
    public void casesOfTheUser() throws Exception {
        party(980101, "Carl Casey");
        party(980102, "Cora Casey");
        caseOf(980101, "ACT", "amluser", null, "Structuring at branch 9", 980101, "Carl Casey");
        caseOf(980102, "ACT", "amluser", null, "Second look", 980102, "Cora Casey");
        alertOf(980105);
        alertOf(980106);
        jdbc.update("MERGE INTO fsk_group (group_id, group_name) KEY (group_id) VALUES (980103, 'Queue 980103')");
        jdbc.update("MERGE INTO fsk_group_user (group_id, user_id) KEY (group_id, user_id) VALUES (980103, 1)");
    }

    /**
     * Detaches the alert from any case, then merges it back as active, owned by amluser and on
     * party 980101. Tests that add it to a case therefore start from an unlinked alert.
     */
    private void alertOf(long id) {
        jdbc.update("DELETE FROM fsk_case_alert WHERE alert_id = ?", id);
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_key,"
                + " alerted_entity_number, alerted_entity_name, primary_entity_level_code, primary_entity_key, primary_entity_number,"
                + " primary_entity_name, scenario_name, create_date, run_date, owner_user_long_id, logical_delete_ind, version_number)"
                + " KEY (alert_id) VALUES (?, 'ACT', 'PTY', 980101, 'P980101', 'Carl Casey', 'PTY', 980101, 'P980101',"
                + " 'Carl Casey', 'Rapid movement', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'amluser', 'N', 1)", id);
    }

    /**
     * Merges a case with the given status, owner and queue, either of which may be null. It then
     * replaces the case's entity rows with one subject row for the party, storing the key as text
     * and the number as P plus the key, so 980101 becomes P980101.
     */
    private void caseOf(long id, String status, String owner, String queue, String reason, long partyKey, String partyName) {
        jdbc.update("MERGE INTO fsk_case (case_id, case_type_code, case_status_code, case_description, owner_user_long_id, queue_code,"
                + " create_date, create_user_id, case_close_date, opened_ind, modified_ind, version_number, logical_delete_ind)"
                + " KEY (case_id) VALUES (?, 'AML', ?, ?, ?, ?, CURRENT_TIMESTAMP, 'amluser', CURRENT_TIMESTAMP, 'N', 'N', 1, 'N')",
                id, status, reason, owner, queue);
        jdbc.update("DELETE FROM fsk_case_entity WHERE case_id = ?", id);
        jdbc.update("INSERT INTO fsk_case_entity (case_id, entity_level_code, entity_key, entity_name, entity_number, rr_ind,"
                + " logical_delete_id) VALUES (?, 'PTY', ?, ?, ?, 'Y', 'N')", id, String.valueOf(partyKey), partyName, "P" + partyKey);
    }

    /**
     * Formats today in the default locale's short date style, the text posted as caseDate by the
     * create tests.
     */
    private static String today() {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
    }

    @Test
    public void userCaseListShowsTheCasesWithTheirLinks() throws Exception {
        logOn();
        assertPage(get("/vxi/CaseListUser"), "My Cases", "Carl Casey", "Structuring at branch 9", "P980101",
                "/vxi/EntityDetail?caseId=980101", "/vxi/CheckInAlert?caseId=980101", "name=\"caseIds\" value=\"980101\"",
                "/vxi/ShowCaseActions", "/vxi/CheckInAlerts", "/vxi/CaseFilterDialog?mode=display&queryType=user",
                "/vxi/SortDialog?mode=display&queryType=user&listType=case", "/vxi/ExportUserCaseList",
                "/vxi/ChangeUserCaseRowsPerPage", "/vxi/NavigateCases?queryType=user", "/vxi/CreateManualCase",
                "/vxi/GroupCaseList?caseStatus=ACT");
    }

    @Test
    public void filteredCaseListIsPagedAndSorted() throws Exception {
        // Two more cases whose party names both contain pager. P98010 is a prefix of every seeded
        // subject number, so only the name filter narrows the list to these two.
        party(980107, "Ann Pager");
        party(980108, "Bob Pager");
        caseOf(980107, "ACT", "amluser", null, "First of two", 980107, "Ann Pager");
        caseOf(980108, "ACT", "amluser", null, "Second of two", 980108, "Bob Pager");
        logOn();
        get("/vxi/CaseListUser");
        assertPage(get("/vxi/CaseFilterDialog?mode=display&queryType=user&itemStatus="), "Filter Cases", "name=\"subjectNumber\"",
                "Anti-money laundering", "/vxi/CaseFilterDialog");
        ContentResponse filtered = post("/vxi/CaseFilterDialog", "mode", "filter", "queryType", "user", "itemStatus", "",
                "name", "pager", "subjectNumber", "P98010");
        assertPage(filtered, "My Cases", "Cases 1 to 2 of 2", "caseId=980107", "caseId=980108");
        // The filter is kept after posting, so reopening the dialog shows the name that was
        // entered.
        assertPage(get("/vxi/CaseFilterDialog?mode=display&queryType=user&itemStatus="), "value=\"pager\"");

        // With one row per page the two filtered cases need two pages, so page one offers a next
        // link and page two a previous one.
        assertPage(post("/vxi/ChangeUserCaseRowsPerPage", "rowsPerPage", "1", "caseStatus", ""), "My Cases", "Cases 1 to 1 of 2",
                "direction=NAVIGATE_NEXT");
        assertPage(get("/vxi/NavigateCases?queryType=user&itemStatus=&direction=NAVIGATE_NEXT"), "Cases 2 to 2 of 2",
                "direction=NAVIGATE_PREVIOUS");
        // Sorting by case id in descending order with one row per page puts 980108 alone on the
        // shown page.
        String sorted = get("/vxi/NavigateCases?queryType=user&itemStatus=&sortBy=amlcase.case_id&sortDir=DESC").getContentAsString();
        assertTrue(sorted, sorted.contains("caseId=980108") && !sorted.contains("caseId=980107"));

        // Clearing the filter goes back to the list, and the next check confirms the name is gone
        // from the dialog.
        assertPage(get("/vxi/CaseFilterDialog?mode=clear&clear=true&queryType=user&itemStatus="), "My Cases", "of ");
        assertFalse(get("/vxi/CaseFilterDialog?mode=display&queryType=user&itemStatus=").getContentAsString().contains("value=\"pager\""));
    }

    @Test
    public void caseListsAreExported() throws Exception {
        logOn();
        get("/vxi/CaseListUser");
        // The user export must be CSV with a header and a line per case in which the number and
        // name are quoted. The closed group export is checked only for its header.
        ContentResponse export = get("/vxi/ExportUserCaseList");
        assertEquals("text/csv", export.getMediaType());
        assertPage(export, "Case ID,Subject Number,Name", "980101,\"P980101\",\"Carl Casey\",");
        assertPage(get("/vxi/ExportGroupCaseList?caseStatus=CLS"), "Case ID,Subject Number,Name");
    }

    @Test
    public void groupCaseListsLeadToCheckOutAndActivation() throws Exception {
        // Case 980103 has no owner but sits in the group's queue, and 980104 is closed, so one is
        // in the active group list and the other in the closed list.
        caseOf(980103, "ACT", null, "Queue 980103", "Queued case", 980101, "Carl Casey");
        caseOf(980104, "CLS", "amluser", null, "Closed case", 980102, "Cora Casey");
        logOn();
        get("/vxi/CaseListUser"); // the group lists take the user list's rows per page

        assertPage(get("/vxi/GroupCaseList?caseStatus=ACT"), "Active Group Cases", "Queued case",
                "/vxi/CheckOutAlert?caseId=980103", "name=\"theCaseIds\"", "/vxi/CheckOutAlerts",
                "/vxi/NavigateCases?queryType=group&itemStatus=ACT", "/vxi/ExportGroupCaseList?caseStatus=ACT");
        // Checking out makes the queued case the user's own, so it then appears on the user case
        // list.
        assertPage(post("/vxi/CheckOutAlerts", "theCaseIds", "980103", "caseStatus", "ACT"), "The cases 980103 are yours now.");
        assertPage(get("/vxi/CaseListUser"), "caseId=980103");
        // Changing the group rows per page for status CLS also renders the closed list, with
        // activation links for one case and for many.
        assertPage(post("/vxi/ChangeGroupCaseRowsPerPage", "rowsPerPage", "20", "caseStatus", "CLS"), "Closed Group Cases",
                "Closed case", "/vxi/ActivateAlert?caseId=980104&caseStatus=CLS", "/vxi/ActivateMultipleCases");
        assertPage(get("/vxi/NavigateCases?queryType=group&itemStatus=CLS&sortBy=amlcase.case_id&sortDir=DESC"),
                "Closed Group Cases", "Closed case");
        // The group filter dialog offers availability choices and lists the users by name.
        assertPage(get("/vxi/CaseFilterDialog?mode=display&queryType=group&itemStatus=CLS"), "Filter Cases",
                "name=\"availability\" value=\"Available\"", "name=\"availability\" value=\"1\"", "AML User");

        // Bulk activation turns the closed case back to ACT, as the query below confirms.
        assertPage(post("/vxi/ActivateMultipleCases", "theCaseIds", "980104", "caseStatus", "CLS"), "Cases Activated",
                "/vxi/GroupCaseList?caseStatus=CLS");
        assertEquals("ACT", jdbc.queryForObject("SELECT case_status_code FROM fsk_case WHERE case_id = 980104", String.class));
    }

    @Test
    public void chosenCasesAreRoutedOrClosed() throws Exception {
        anotherUser();
        logOn();
        get("/vxi/CaseListUser"); // the versions of the user's cases
        // The two case ids are sent as repeated parameters. The dialog joins them into one
        // comma-separated hidden field and offers users, the group queue prefixed with G, and
        // close reasons.
        ContentResponse dialog = get("/vxi/ShowCaseActions?caseIds=980101&caseIds=980102");
        assertPage(dialog, "Case Actions", "Cases: 980101,980102",
                "name=\"caseIds\" value=\"980101,980102\"", "name=\"userSelection\"", "<option value=\"GQueue 980103\">",
                "name=\"reasonCode\"", "<option value=\"NAR\">", "/vxi/RouteCase");

        // The option value for the user is read from the dialog page rather than written in here,
        // and routing to that user sets the case owner to hb840001.
        assertPage(post("/vxi/RouteCase", "action", "route", "caseIds", "980101", "userSelection", optionOf(dialog, "Hanna Bee")),
                "The cases 980101 are routed.");
        assertEquals("hb840001", jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_case WHERE case_id = 980101", String.class));

        // Closing takes a reason code and description, ends on a confirmation with a link back to
        // the list, and sets the status to CLS.
        assertPage(post("/vxi/RouteCase", "action", "close", "caseIds", "980102", "reasonCode", "NAR", "reasonDesc", "Nothing found"),
                "Cases Changed", "The cases 980102 are closed.", "/vxi/CaseListUser");
        assertEquals("CLS", jdbc.queryForObject("SELECT case_status_code FROM fsk_case WHERE case_id = 980102", String.class));
    }

    @Test
    public void suspectsOfACaseAreAddedPromotedAndRemoved() throws Exception {
        logOn();
        // Adding creates an entity row for P980102 that is not the prime suspect; promoting sets
        // its flag to Y, and removing leaves no undeleted row for it.
        assertPage(get("/vxi/AddSuspect?caseId=980101&suspectNumber=P980102"), "Suspect Added", "/vxi/EntityDetail?caseId=980101",
                "/vxi/AddSuspect");
        assertEquals("N", suspectIndicator("P980102"));
        assertPage(get("/vxi/PromoteSuspect?caseId=980101&suspectKey=980102"), "Prime Suspect Changed", "/vxi/EntityDetail?caseId=980101");
        assertEquals("Y", suspectIndicator("P980102"));
        assertPage(get("/vxi/RemoveSuspect?caseId=980101&suspectKey=980102"), "Suspect Removed", "/vxi/EntityDetail?caseId=980101");
        assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_case_entity WHERE case_id = 980101 AND entity_number = 'P980102'"
                + " AND logical_delete_id = 'N'"));
    }

    /**
     * Reads the prime suspect flag of the undeleted entity row with this number on case 980101.
     * Spring's queryForObject fails unless exactly one such row exists.
     */
    private String suspectIndicator(String number) {
        return jdbc.queryForObject("SELECT primary_suspect_ind FROM fsk_case_entity WHERE case_id = 980101 AND entity_number = ?"
                + " AND logical_delete_id = 'N'", String.class, number);
    }

    @Test
    public void manualCaseIsCreatedForACustomer() throws Exception {
        logOn();
        assertPage(get("/vxi/CreateManualCase"), "Create a Case", "name=\"customerNumber\"", "<option value=\"AML\">",
                "<option value=\"-1\">", "/vxi/GetSuspectCase");
        // A fraud case for the existing party P980102. Afterwards the suspect case lookup reports
        // that this customer has a case.
        ContentResponse created = post("/vxi/CreateManualCase", "typeCode", "FRD", "customerNumber", "P980102", "reason", "Walk-in tip",
                "caseDate", today(), "routeTo", "-1", "caseComment", "");
        assertPage(created, "was created.", "/vxi/EntityDetail?caseId=");
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_case WHERE case_description = 'Walk-in tip' AND case_type_code = 'FRD'"));
        assertPage(get("/vxi/GetSuspectCase?customerNum=P980102"), "hasCase=true;");

        // An unknown customer number is rejected with a message instead of creating a case.
        assertPage(post("/vxi/CreateManualCase", "typeCode", "AML", "customerNumber", "NOBODY", "reason", "x", "caseDate", today(),
                "routeTo", "-1", "caseComment", ""), "No subject with this number and type exists.");
    }

    @Test
    public void casesCreatedOnTheScreensAreInTheirLists() throws Exception {
        logOn();
        // Opening the form for two alerts on the same party fills in that party as customer and as
        // other suspect, and carries both alert ids in one comma-separated field.
        assertPage(get("/vxi/CreateCase?alertIds=980105&alertIds=980106"), "Create a Case", "Alerts: 980105,980106",
                "name=\"customerNum\" value=\"P980101\"", "name=\"otherSuspectNumbers\" value=\"P980101\"",
                "name=\"theIds\" value=\"980105,980106\"");
        // Created with route -1, the case stays with the logged-on user, as the owner cell on its
        // detail page shows, and both alerts are linked to it.
        String mine = createdCase(post("/vxi/CreateCase", "mode", "create", "theIds", "980105,980106", "typeCode", "AML",
                "customerNum", "P980101", "reason", "From the alerts", "caseDate", today(), "routeTo", "-1", "caseComment", "",
                "otherSuspectIds", "980101", "otherSuspectNames", "Carl Casey", "otherSuspectNumbers", "P980101"));
        assertPage(get("/vxi/CaseListUser"), "caseId=" + mine);
        assertPage(get("/vxi/EntityDetail?caseId=" + mine), "<th>Owner</th><td>AML User</td>", "alertId=980105", "alertId=980106");

        // Routing to GQueue 980103 puts the new case on the group's active list and shows queue
        // 980103 on its detail page.
        String queued = createdCase(post("/vxi/CreateManualCase", "typeCode", "AML", "customerNumber", "P980102",
                "reason", "To the queue", "caseDate", today(), "routeTo", "GQueue 980103", "caseComment", ""));
        assertPage(get("/vxi/GroupCaseList?caseStatus=ACT"), "caseId=" + queued);
        assertPage(get("/vxi/EntityDetail?caseId=" + queued), "<th>Queue</th><td>980103</td>");
    }

    /**
     * Takes the case id from the confirmation text, so "Case 980123 was created." yields 980123.
     * The assertion prints the whole page when no such text is found.
     */
    private static String createdCase(ContentResponse page) {
        Matcher created = Pattern.compile("Case (\\d+) was created.").matcher(page.getContentAsString());
        assertTrue(page.getContentAsString(), created.find());
        return created.group(1);
    }

    @Test
    public void alertsAreAddedToACase() throws Exception {
        logOn();
        assertPage(get("/vxi/ShowAddAlertsToCase?alertIds=980106"), "Add Alerts to a Case", "name=\"alertIds\" value=\"980106\"",
                "name=\"othercaseid\"", "name=\"otherSuspectNumbers\" value=\"P980101\"", "/vxi/AddAlertsToCase");
        // With caseid 0 and an empty othercaseid no case is named, so the page reports an invalid
        // id and links back to the form for the same alert.
        assertPage(post("/vxi/AddAlertsToCase", "caseid", "0", "othercaseid", "", "alertIds", "980106"), "The case ID is not valid.",
                "/vxi/ShowAddAlertsToCase?alertIds=980106");

        // With caseid 0 the othercaseid field names the target, here 980101. The alert is linked
        // to it and its status becomes CLC.
        assertPage(post("/vxi/AddAlertsToCase", "caseid", "0", "othercaseid", "980101", "alertIds", "980106", "otherSuspectIds", "980101",
                "otherSuspectNames", "Carl Casey", "otherSuspectNumbers", "P980101"), "were added to case 980101",
                "/vxi/EntityDetail?caseId=980101");
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_case_alert WHERE case_id = 980101 AND alert_id = 980106"));
        assertEquals("CLC", jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = 980106", String.class));
    }

    @Test
    public void alertIsAddedToACaseWhenNoOtherSuspectIsSent() throws Exception {
        logOn();
        // Here caseid names the case directly and no other-suspect fields are sent, yet the alert
        // is still added.
        assertPage(post("/vxi/AddAlertsToCase", "caseid", "980102", "othercaseid", "", "alertIds", "980105"), "were added to case 980102");
    }

    @Test
    public void reportOfTheChosenTypeIsPreparedForAnAlert() throws Exception {
        logOn();
        // sarType pairs a type code with a label, BK:General. The form shows the label in its
        // title and keeps only BK in its sarType field.
        assertPage(get("/vxi/CreateNext?alertId=980105&sarType=BK:General"), "New General", "Alert 980105", "Carl Casey",
                "name=\"institutionId\"", "name=\"branchSequence\"", "name=\"sarType\" value=\"BK\"", "/vxi/CreateSAR");
    }
}
