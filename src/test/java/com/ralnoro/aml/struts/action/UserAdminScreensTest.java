package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ralnoro.aml.test.StrutsTestSupport;

/** The administration tab: users. */
public class UserAdminScreensTest extends StrutsTestSupport {

    @Test
    public void modifyUserListsTheUsers() throws Exception {
        jdbc.update("MERGE INTO fsk_user (user_id, user_long_id, display_name, administrator_ind, user_privileges_code, manager_id)"
                + " KEY (user_id) VALUES (910401, 'analyst910401', 'Ann Analyst', 'N', 2, 1)");
        MockHttpServletRequest request = request("/UserAdmin", logOn(), "sel", "modifyUser");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/userAdmin.jsp", request, response);
        assertTrue(AlertScreensTest.values(request.getAttribute("userList"), "userLongId").contains("analyst910401"));
    }
}
