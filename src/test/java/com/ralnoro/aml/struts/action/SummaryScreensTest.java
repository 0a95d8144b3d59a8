package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ralnoro.aml.test.StrutsTestSupport;

/** The summary tab: a chart of the active alerts' ages by owner. */
public class SummaryScreensTest extends StrutsTestSupport {

    @Test
    public void agingOfActiveAlertsIsDrawnAsABarChart() throws Exception {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_number,"
                + " primary_entity_name, create_date, run_date, owner_user_long_id, logical_delete_ind) KEY (alert_id)"
                + " VALUES (910301, 'ACT', 'PTY', 'P910301', 'Max Mustermann', CURRENT_TIMESTAMP - 3, CURRENT_TIMESTAMP, ?, 'N')",
                USER);
        MockHttpServletRequest request = request("/SummaryTab", logOn(), "submenu", "AAG", "itemType", "AAA", "graphType", "Bar");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/summaryTab.jsp", request, response);
        assertNotNull(request.getAttribute("barChart"));
    }
}
