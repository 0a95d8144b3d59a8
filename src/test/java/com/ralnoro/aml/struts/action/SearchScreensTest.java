/*
 * Drives the search actions through the Struts test support: each test logs on, builds a request
 * for an action path with its parameters, services it and checks which page the action forwards
 * to. Three tests lower the session user's privileges value before asking for the advanced query.
 * They expect the server message page whether the request hits the search screen directly, arrives
 * with a referer from the application, or goes to the results action.
 */
package com.ralnoro.aml.struts.action;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.test.StrutsTestSupport;

/** The search tab: it opens without a query type; the advanced query needs its privilege. */
public class SearchScreensTest extends StrutsTestSupport {

    @Test
    public void advancedQueryWithoutThePrivilegeIsRefused() throws Exception {
        MockHttpSession session = logOn();
        ((UserContent) session.getAttribute("sasamlProfile")).setPrivilegesValue(1);
        MockHttpServletRequest request = request("/SearchAlert", session, "queryType", "advancedquery");
        MockHttpServletResponse response = service(request);

        assertForward("/serverMessage.jsp", request, response);
    }

    @Test
    public void advancedQueryWithoutThePrivilegeIsRefusedFromTheApplicationsPages() throws Exception {
        MockHttpSession session = logOn();
        ((UserContent) session.getAttribute("sasamlProfile")).setPrivilegesValue(1);
        MockHttpServletRequest request = request("/SearchAlert", session, "queryType", "advancedquery");
        // The referer makes the request look as if it came from the search page itself, and the
        // refusal must hold there too.
        request.addHeader("referer", "http://localhost:80/vxi/SearchAlert");
        MockHttpServletResponse response = service(request);

        assertForward("/serverMessage.jsp", request, response);
    }

    @Test
    public void advancedQueryResultsWithoutThePrivilegeAreRefused() throws Exception {
        MockHttpSession session = logOn();
        ((UserContent) session.getAttribute("sasamlProfile")).setPrivilegesValue(1);
        MockHttpServletRequest request = request("/SearchResult", session, "queryType", "advancedquery", "table", "alert");
        request.addHeader("referer", "http://localhost:80/vxi/SearchAlert");
        MockHttpServletResponse response = service(request);

        assertForward("/serverMessage.jsp", request, response);
    }

    @Test
    public void searchOpensWithoutAQueryType() throws Exception {
        MockHttpServletRequest request = request("/SearchAlert", logOn(), "table", "alert");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/searchAlert.jsp", request, response);
    }
}
