package com.ralnoro.aml.struts.action;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/** The list tabs' paging. */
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
    public void nextPageOfTheUserAlertList() throws Exception {
        MockHttpServletRequest request = request("/NavigateAlerts", session, "queryType", "user", "mode", "next");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/navigateAlertsNavUserAlerts.jsp", request, response);
    }
}
