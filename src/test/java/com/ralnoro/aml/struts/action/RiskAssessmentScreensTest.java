package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/** The risk assessment screens of the logged-on user. */
public class RiskAssessmentScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void itemOfTheUser() throws Exception {
        jdbc.update("MERGE INTO fsk_risk_assessment (risk_assessment_id, proposed_risk_classification, current_risk_classification,"
                + " party_number, party_key, party_name, risk_assessment_date, risk_assessment_status_code, owner_user_long_id,"
                + " create_user_id, create_date, version_number) KEY (risk_assessment_id)"
                + " VALUES (910201, 3, 2, 'P910201', 910201, 'John Doe', CURRENT_TIMESTAMP, 'ACT', ?, ?, CURRENT_TIMESTAMP, 1)",
                USER, USER);
        session = logOn();
    }

    @Test
    public void assessmentListShowsTheUsersOpenAssessments() throws Exception {
        MockHttpServletRequest request = request("/RAUser", session);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/RAUser.jsp", request, response);
        assertTrue(AlertScreensTest.values(request.getAttribute("assessmentDetails"), "assessmentId").contains("910201"));
    }

    @Test
    public void commentIsSavedAndListed() throws Exception {
        service(request("/RAUser", session)); // the list the user works from
        MockHttpServletRequest save = request("/SaveComment", session, "assessmentId", "910201", "text", "Reviewed the file");
        save.setMethod("POST");
        MockHttpServletResponse saved = service(save);
        assertForward("/jsp/saveComment.jsp", save, saved);

        MockHttpServletRequest request = request("/AlertComments", session, "assessmentId", "910201", "queryType", "user");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/alertComments.jsp", request, response);
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_comment WHERE object_type_cd = 'RAS' AND object_id = '910201'"));
        assertEquals("1", request.getAttribute("commentCount"));
    }
}
