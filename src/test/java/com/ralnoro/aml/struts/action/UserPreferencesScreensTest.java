package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.test.StrutsTestSupport;
import com.ralnoro.aml.util.ListNavigator;

/** The rows per page of the lists, changed for the session. */
public class UserPreferencesScreensTest extends StrutsTestSupport {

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
}
