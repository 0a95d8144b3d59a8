package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/** The rows per page of the alert lists, changed for the session. (Those of the case list: CasePagesIT.) */
public class UserPreferencesScreensTest extends StrutsTestSupport {

    @Test
    public void rowsPerPageOfTheAlertListChangeForTheSession() throws Exception {
        MockHttpSession session = logOn();
        // The alert list is shown before and after the change in the same session; only the second
        // showing has to carry the new value.
        service(request("/AlertListUser", session));
        MockHttpServletResponse response = service(request("/ChangeUserRows", session, "rowsPerPage", "7"));
        assertEquals("/jsp/changeUserRows.jsp", response.getForwardedUrl());

        service(request("/AlertListUser", session));
        // The literal 7 is boxed to an Integer, so the attribute must be stored as the Integer 7,
        // not as the posted string "7".
        assertEquals(7, session.getAttribute("rowsPerPage"));
    }
}
