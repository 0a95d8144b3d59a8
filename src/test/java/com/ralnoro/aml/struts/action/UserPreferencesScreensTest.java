package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.test.StrutsTestSupport;
import com.ralnoro.aml.util.ListNavigator;

/** The user's preferences: starting tab and rows per page of the lists (kept, or for the session only). */
public class UserPreferencesScreensTest extends StrutsTestSupport {

    @Test
    public void savedPreferencesAreKeptInTheProfile() throws Exception {
        MockHttpSession session = logOn();
        MockHttpServletResponse response = service(preferences(session, "25"));

        assertEquals("/jsp/userPreferences.jsp", response.getForwardedUrl());
        assertEquals(25, ((UserContent) session.getAttribute("sasamlProfile")).getAlertsRowsPerPage());
        assertEquals(25, jdbc.queryForInt("SELECT alert_rows_displayed_pref FROM fsk_user WHERE user_id = ?", USER_ID));
    }

    @Test
    public void rowsPerPageOutOfRangeAreRefused() throws Exception {
        MockHttpSession session = logOn();
        MockHttpServletRequest request = preferences(session, "0");
        MockHttpServletResponse response = service(request);

        assertForward("/serverMessage.jsp", request, response);
        assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_user WHERE user_id = ? AND alert_rows_displayed_pref = 0", USER_ID));
    }

    @Test
    public void rowsPerPageOfTheAlertListChangeForTheSession() throws Exception {
        MockHttpSession session = logOn();
        service(request("/AlertListUser", session));
        MockHttpServletResponse response = service(request("/ChangeUserRows", session, "rowsPerPage", "7"));
        assertEquals("/jsp/changeUserRows.jsp", response.getForwardedUrl());

        service(request("/AlertListUser", session));
        assertEquals(7, session.getAttribute("rowsPerPage"));
    }

    @Test
    public void rowsPerPageOfTheCaseListAreChangedUnderTheCasePath() throws Exception {
        MockHttpSession session = logOn();
        service(request("/AlertListUser", session));
        service(request("/CaseListUser", session));
        service(request("/ChangeUserCaseRowsPerPage", session, "rowsPerPage", "9"));

        assertEquals(9, ((ListNavigator) session.getAttribute("caseuser")).getRowsPerPage());
        assertEquals(((UserContent) session.getAttribute("sasamlProfile")).getAlertsRowsPerPage(),
                ((ListNavigator) session.getAttribute("alnuser")).getRowsPerPage());
    }

    private MockHttpServletRequest preferences(MockHttpSession session, String alertRows) {
        MockHttpServletRequest request = request("/UserPreferences", session, "startingTabCode", "alerts",
                "alertsRowsPerPage", alertRows, "queryResultRowsPerPage", "25", "assessmntRowsPerPage", "25",
                "transactionsRowsPerPage", "25", "casesRowsPerPage", "25");
        request.setMethod("POST");
        return request;
    }
}
