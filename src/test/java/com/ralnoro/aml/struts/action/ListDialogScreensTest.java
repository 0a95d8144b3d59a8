package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.struts.Globals;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/** The list tabs' sort dialog and paging; a manual risk assessment and the assessment action dialog. */
public class ListDialogScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void alertOfTheUser() throws Exception {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_name,"
                + " scenario_name, alert_category_cd, create_date, run_date, owner_user_long_id, logical_delete_ind) KEY (alert_id)"
                + " VALUES (913301, 'ACT', 'PTY', 'Lia Filter', 'Rapid movement', 'TF', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'N')",
                USER);
        session = logOn();
        service(request("/AlertListUser", session)); // the list the dialogs work on
    }

    @Test
    public void sortDialogShowsTheSortOfTheUserList() throws Exception {
        MockHttpServletRequest request = request("/SortDialog", session, "mode", "display", "queryType", "user",
                "listType", "alert", "itemStatus", "ACT");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/sortDialogDisplay.jsp", request, response);
        assertNotNull(session.getAttribute("sortSelector"));
    }

    @Test
    public void nextPageOfTheUserAlertList() throws Exception {
        MockHttpServletRequest request = request("/NavigateAlerts", session, "queryType", "user", "mode", "next");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/navigateAlertsNavUserAlerts.jsp", request, response);
    }

    @Test
    public void manualRiskAssessmentIsCreatedForAParty() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (913301, 'P913301', 'Rita Assess', CURRENT_TIMESTAMP - 100, 'Y')");
        String today = DateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH).format(new Date());
        MockHttpServletRequest request = request("/CreateRiskAssessment", session, "partyNaturalKey", "P913301",
                "assessmentDescription", "New business abroad", "assessmentReason", "OTH", "riskClassification", "3",
                "assessmentDate", today);
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/createRiskAssessment.jsp", request, response);
        assertEquals(request.getAttribute("success") + " " + request.getAttribute(Globals.ERROR_KEY), 1,
                jdbc.queryForInt("SELECT COUNT(*) FROM fsk_risk_assessment WHERE party_number = 'P913301'"));
    }

    @Test
    public void assessmentActionDialogCarriesTheChosenAssessments() throws Exception {
        MockHttpServletRequest request = request("/ShowRiskAssessmentActions", session, "assessmentIds", "913301");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/showRiskAssessmentActions.jsp", request, response);
        assertEquals("913301", request.getAttribute("assessmentIds"));
    }
}
