package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.content.UserContent;
import com.ralnoro.aml.test.StrutsTestSupport;

/** The search tab: the tables a user can search, and the advanced query that needs its privilege. */
public class SearchScreensTest extends StrutsTestSupport {

    @Test
    public void searchTabListsTheSearchableTables() throws Exception {
        MockHttpServletRequest request = request("/SearchAlert", logOn(), "queryType", "search");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/searchAlert.jsp", request, response);
        assertFalse(((List<?>) request.getAttribute("tablesList")).isEmpty());
    }

    @Test
    public void searchFindsTheAlertsOfAnEntity() throws Exception {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_number,"
                + " alerted_entity_name, primary_entity_level_code, primary_entity_name, create_date, run_date, logical_delete_ind)"
                + " KEY (alert_id) VALUES (910601, 'ACT', 'PTY', 'S910601', 'Sam Search', 'PTY', 'Sam Search',"
                + " CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'N')");
        MockHttpServletRequest request = request("/SearchResult", logOn(), "queryType", "search", "table", "ALERT",
                "level", "LIT", "filters", "ALERT_ENTITY_NUMBER", "value0", "S910601", "connector", "AND");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/searchResult_list.jsp", request, response);
        assertEquals("1", request.getAttribute("resultCount"));
    }

    @Test
    public void advancedQueryWithoutThePrivilegeIsRefused() throws Exception {
        MockHttpSession session = logOn();
        ((UserContent) session.getAttribute("sasamlProfile")).setPrivilegesValue(1);
        MockHttpServletRequest request = request("/SearchAlert", session, "queryType", "advancedquery");
        MockHttpServletResponse response = service(request);

        assertForward("/serverMessage.jsp", request, response);
    }
}
