/*
 * Drives the risk assessment lists and actions of the web application: the user's and the group's
 * lists with their filter, paging, sorting and CSV export, routing, closing, checking out and
 * activating assessments, creating one, and its triggered risk classifiers. Before each test two
 * parties and two active assessments owned by the test user are upserted, along with a group the
 * user belongs to. Tests that need more rows add them through party and the assessment helper
 * before logging on. Several tests request the user list first, so the session holds that list
 * before the pages and exports that follow.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jetty.client.api.ContentResponse;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The risk assessment screens in the container with their pages: the user's and the group's assessment lists with their
 * filter, paging, rows per page and export, the assessment actions, a new assessment and the triggered risk classifiers.
 */
public class RiskAssessmentPagesIT extends WebAppTestSupport {

    /**
     * The assessments are upserted with fixed keys, so each test starts from two active rows owned
     * by the user even after another test routed or closed them.
     */
    @Before
    public void assessmentsOfTheUser() throws Exception {
        party(980201, "Rita Risk");
        party(980202, "Ron Risk");
        assessment(980201, "ACT", "amluser", null, 980201, "Rita Risk");
        assessment(980202, "ACT", "amluser", null, 980202, "Ron Risk");
        jdbc.update("MERGE INTO fsk_group (group_id, group_name) KEY (group_id) VALUES (980203, 'Queue 980203')");
        // User 1 joins group 980203, so the group's queue appears in the group lists and as a
        // routing choice.
        jdbc.update("MERGE INTO fsk_group_user (group_id, user_id) KEY (group_id, user_id) VALUES (980203, 1)");
    }

    /**
     * Upserts an assessment with proposed class 3 and current class 2, party number P plus the
     * key, and the given owner and queue, either of which may be null; assessment(980203, "ACT",
     * null, "Queue 980203", 980201, ...) gives an active row for party P980201 held by the queue
     * with no owner.
     */
    private void assessment(long id, String status, String owner, String queue, long partyKey, String partyName) {
        jdbc.update("MERGE INTO fsk_risk_assessment (risk_assessment_id, proposed_risk_classification, current_risk_classification,"
                + " party_number, party_key, party_name, risk_assessment_date, risk_assessment_status_code, owner_user_long_id, queue_code,"
                + " create_user_id, create_date, close_date, version_number) KEY (risk_assessment_id)"
                + " VALUES (?, 3, 2, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?, ?, 'amluser', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1)",
                id, "P" + partyKey, partyKey, partyName, status, owner, queue);
    }

    @Test
    public void userAssessmentListShowsTheAssessmentsWithTheirLinks() throws Exception {
        logOn();
        assertPage(get("/vxi/RAUser"), "My Risk Assessments", "Rita Risk", "P980201",
                "/vxi/EntityDetail?assessmentId=980201", "/vxi/AssessmentTriggeredRC?assessmentId=980201",
                "/vxi/CheckInAlert?assessmentId=980201", "name=\"assessmentIds\" value=\"980201\"", "/vxi/ShowRiskAssessmentActions",
                "/vxi/AssessmentFilterDialog?mode=display&queryType=user", "/vxi/ExportUserAssessmentList",
                "/vxi/ChangeUserAssessmentRowsPerPage", "/vxi/NavigateAssessments?queryType=user", "/vxi/CreateRiskAssessment",
                "/vxi/GroupRiskAssessmentList?assessmentStatus=ACT");
    }

    @Test
    public void filteredAssessmentListIsPagedAndSorted() throws Exception {
        // the filter dialog offers the alert categories, which it reads from the alerts
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_category_cd, create_date, run_date, logical_delete_ind)"
                + " KEY (alert_id) VALUES (980205, 'CLS', 'AML', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'N')");
        party(980206, "Ann Pager");
        party(980207, "Bob Pager");
        assessment(980206, "ACT", "amluser", null, 980206, "Ann Pager");
        assessment(980207, "ACT", "amluser", null, 980207, "Bob Pager");
        logOn();
        get("/vxi/RAUser");
        assertPage(get("/vxi/AssessmentFilterDialog?mode=display&queryType=user&assessmentStatus="), "Filter Risk Assessments",
                "name=\"partyNumber\"", "<option value=\"3\">High</option>", "/vxi/AssessmentFilterDialog");
        // The name filter matches the two parties added in this test, giving 2 of 2.
        assertPage(post("/vxi/AssessmentFilterDialog", "mode", "filter", "queryType", "user", "assessmentStatus", "", "name", "pager"),
                "My Risk Assessments", "Risk assessments 1 to 2 of 2", "assessmentId=980206", "assessmentId=980207");

        // One row per page splits the same filtered list into two pages, the first with a next
        // link; the next request then shows row 2.
        assertPage(post("/vxi/ChangeUserAssessmentRowsPerPage", "rowsPerPage", "1", "assessmentStatus", ""), "My Risk Assessments",
                "Risk assessments 1 to 1 of 2", "direction=NAVIGATE_NEXT");
        assertPage(get("/vxi/NavigateAssessments?queryType=user&itemStatus=&direction=NAVIGATE_NEXT"), "Risk assessments 2 to 2 of 2");
        // Sorting by id descending with one row per page shows only 980207, so the filter and the
        // page size carry over in the session.
        String sorted = get("/vxi/NavigateAssessments?queryType=user&sortBy=assessment.risk_assessment_id&sortDir=DESC")
                .getContentAsString();
        assertTrue(sorted, sorted.contains("assessmentId=980207") && !sorted.contains("assessmentId=980206"));
    }

    @Test
    public void assessmentListsAreExported() throws Exception {
        logOn();
        get("/vxi/RAUser");
        ContentResponse export = get("/vxi/ExportUserAssessmentList");
        assertEquals("text/csv", export.getMediaType());
        // The id is unquoted, number and name are quoted, then come 2 and 3, the current and
        // proposed classes the helper sets.
        assertPage(export, "Assessment ID,Customer Number,Customer Name", "980201,\"P980201\",\"Rita Risk\",2,3,");
        get("/vxi/GroupRiskAssessmentList?assessmentStatus=ACT");
        assertPage(get("/vxi/ExportGroupAssessmentList?assessmentStatus=ACT"), "Assessment ID,Customer Number,Customer Name");
    }

    @Test
    public void groupAssessmentListsLeadToCheckOutAndActivation() throws Exception {
        // 980203 has no owner and sits in the group's queue; 980204 is closed and owned by the
        // user.
        assessment(980203, "ACT", null, "Queue 980203", 980201, "Rita Risk");
        assessment(980204, "CLS", "amluser", null, 980202, "Ron Risk");
        logOn();
        get("/vxi/RAUser"); // the group lists take the user list's rows per page

        assertPage(get("/vxi/GroupRiskAssessmentList?assessmentStatus=ACT"), "Active Group Risk Assessments",
                "/vxi/CheckOutAlert?assessmentId=980203", "name=\"theAssessmentIds\"", "/vxi/CheckOutAlerts",
                "/vxi/NavigateAssessments?queryType=group&itemStatus=ACT", "/vxi/ExportGroupAssessmentList?assessmentStatus=ACT");
        // Checking out the queued assessment gives it to the user, and the reply leads to the
        // user's list.
        assertPage(post("/vxi/CheckOutAlerts", "theAssessmentIds", "980203"), "The risk assessments 980203 are yours now.",
                "My risk assessments");
        // Posting the group rows per page with status CLS shows the closed group list, where the
        // owned closed assessment can be activated.
        assertPage(post("/vxi/ChangeGroupAssessmentRowsPerPage", "rowsPerPage", "20", "assessmentStatus", "CLS"),
                "Closed Group Risk Assessments", "/vxi/ActivateAlert?assessmentId=980204&assessmentStatus=CLS",
                "/vxi/ActivateMultipleAssessments");
        assertPage(get("/vxi/NavigateAssessments?queryType=group&itemStatus=CLS&sortBy=risk_assessment_id&sortDir=DESC"),
                "Closed Group Risk Assessments", "assessmentId=980204");

        // The activation form names its fields theAlertIds and alertStatus; afterwards the
        // assessment's status is ACT again.
        assertPage(post("/vxi/ActivateMultipleAssessments", "theAlertIds", "980204", "alertStatus", "CLS"),
                "Risk Assessments Activated", "/vxi/GroupRiskAssessmentList?assessmentStatus=CLS");
        assertEquals("ACT", jdbc.queryForObject("SELECT risk_assessment_status_code FROM fsk_risk_assessment"
                + " WHERE risk_assessment_id = 980204", String.class));
    }

    @Test
    public void chosenAssessmentsAreRoutedOrClosed() throws Exception {
        anotherUser();
        logOn();
        get("/vxi/RAUser");
        ContentResponse dialog = get("/vxi/ShowRiskAssessmentActions?assessmentIds=980201&assessmentIds=980202");
        // The group's option value is G followed by its name, and the close reasons are offered by
        // their text.
        assertPage(dialog, "Risk Assessment Actions",
                "name=\"assessmentIds\" value=\"980201,980202\"", "<option value=\"GQueue 980203\">", "<option>Accepted</option>",
                "<option>Rejected</option>", "/vxi/RouteAssessment");

        // optionOf reads the other user's option value from the dialog, since the test does not
        // fix it; the owner column then holds that user's long ID.
        assertPage(post("/vxi/RouteAssessment", "action", "route", "assessmentIds", "980201", "userSelection",
                optionOf(dialog, "Hanna Bee")), "The risk assessments 980201 are routed.");
        assertEquals("hb840001", jdbc.queryForObject("SELECT owner_user_long_id FROM fsk_risk_assessment"
                + " WHERE risk_assessment_id = 980201", String.class));

        // closeAccept with a reason closes 980202, and its status becomes CLS.
        assertPage(post("/vxi/RouteAssessment", "action", "closeAccept", "assessmentIds", "980202", "reasonDesc", "Accepted"),
                "Risk Assessments Changed", "The risk assessments 980202 are closed.", "/vxi/RAUser");
        assertEquals("CLS", jdbc.queryForObject("SELECT risk_assessment_status_code FROM fsk_risk_assessment"
                + " WHERE risk_assessment_id = 980202", String.class));
    }

    @Test
    public void assessmentIsCreatedForACustomer() throws Exception {
        party(980208, "Nina New");
        // Assessments of this party from earlier runs are removed so the count of 1 at the end
        // comes from this create.
        jdbc.update("DELETE FROM fsk_risk_assessment WHERE party_number = 'P980208'");
        logOn();
        // Opening the form with no customer number already shows the required message.
        assertPage(get("/vxi/CreateRiskAssessment"), "Create a Risk Assessment", "The customer number is required.",
                "name=\"partyNaturalKey\"", "/vxi/CreateRiskAssessment");
        // The date is written in the default locale's short style.
        String today = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
        // The new id is generated, so the reply is checked by the start of its detail link and the
        // row by its count.
        assertPage(post("/vxi/CreateRiskAssessment", "partyNaturalKey", "P980208", "assessmentDescription", "New business abroad",
                "assessmentReason", "OTH", "riskClassification", "3", "assessmentDate", today), "was created.",
                "/vxi/EntityDetail?assessmentId=", "<option value=\"3\">High</option>");
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_risk_assessment WHERE party_number = 'P980208'"));
    }

    @Test
    public void triggeredRiskClassifiersOfAnAssessment() throws Exception {
        // The classifier is upserted as current and active with weight 7, and after earlier links
        // are deleted it is linked to assessment 980201 with value 50000 and 7 points.
        jdbc.update("MERGE INTO fsk_risk_classifier (risk_classifier_id, version_number, risk_classifier_name, risk_classifier_short_desc,"
                + " risk_classifier_type_code, active_ind, current_ind, weight, source_column, create_date) KEY (risk_classifier_id,"
                + " version_number) VALUES (980201, 1, 'Cash intensive', 'Much cash', 'THR', 'Y', 'Y', 7, 'total_cash_credits_amount',"
                + " CURRENT_TIMESTAMP)");
        jdbc.update("DELETE FROM fsk_risk_assessment_classifier WHERE risk_assessment_id = 980201");
        jdbc.update("INSERT INTO fsk_risk_assessment_classifier (risk_assessment_id, risk_classifier_id, risk_classifier_value,"
                + " risk_points) VALUES (980201, 980201, '50000', 7)");
        logOn();
        assertPage(get("/vxi/RAUser"), "Cash intensive");
        // DateFormat.getDateInstance() uses the medium style, and today's date is expected because
        // the helper sets the assessment date to CURRENT_TIMESTAMP.
        assertPage(get("/vxi/EntityDetail?assessmentId=980201"), "Triggered Risk Classifications</th><td>Cash intensive</td>",
                "<th>Date</th><td>" + DateFormat.getDateInstance().format(new Date()) + "</td>");
        // trigger=Y lists the classifiers that fired, and the page links to the assessment and to
        // the same page with trigger=A.
        assertPage(get("/vxi/AssessmentTriggeredRC?assessmentId=980201&trigger=Y"), "Risk Classifiers of a Risk Assessment",
                "Rita Risk", "Cash intensive", "Much cash", "total_cash_credits_amount", "/vxi/EntityDetail?assessmentId=980201",
                "/vxi/AssessmentTriggeredRC?assessmentId=980201&trigger=A");
    }
}
