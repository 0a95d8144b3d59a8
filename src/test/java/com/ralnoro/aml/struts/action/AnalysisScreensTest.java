package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.content.AddressMapContent;
import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The analysis screens: the funds tracker network, the address map and the
 * pop-up tooltips of an entity.
 */
public class AnalysisScreensTest extends StrutsTestSupport {

    private MockHttpSession session;

    @Before
    public void logOnTheUser() throws Exception {
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name, change_begin_date, change_current_ind)"
                + " KEY (account_key) VALUES (960001, 'A960001', 'Source Account', CURRENT_TIMESTAMP - 100, 'Y')");
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name, change_begin_date, change_current_ind)"
                + " KEY (account_key) VALUES (960002, 'A960002', 'Target Account', CURRENT_TIMESTAMP - 100, 'Y')");
        session = logOn();
    }

    @Test
    public void fundsTrackerListsTheLinksOfTheNetwork() throws Exception {
        jdbc.update("DELETE FROM fsk_ft_network_node WHERE network_key = 960001");
        jdbc.update("DELETE FROM fsk_ft_network_edge WHERE network_key = 960001");
        jdbc.update("INSERT INTO fsk_ft_network_node (network_key, account_number, account_name, party_name, node_type_code)"
                + " VALUES (960001, 'A960001', 'Source Account', 'Sender', 'INT')");
        jdbc.update("INSERT INTO fsk_ft_network_node (network_key, account_number, account_name, party_name, node_type_code)"
                + " VALUES (960001, 'A960002', 'Target Account', 'Receiver', 'INT')");
        jdbc.update("INSERT INTO fsk_ft_network_edge (network_key, edge_key, edge_type_code, remitter_account_number,"
                + " beneficiary_account_number, edge_begin_date, edge_transaction_count, edge_amount)"
                + " VALUES (960001, 960001, 'WIR', 'A960001', 'A960002', CURRENT_DATE, 4, 40000)");
        MockHttpServletRequest request = request("/FundsTracker", session, "networkKey", "960001");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/fundsTracker.jsp", request, response);
        assertEquals("true", request.getAttribute("chartComplexityOK"));
        assertEquals(1, ((List<?>) request.getAttribute("edgeList")).size());
    }

    @Test
    public void fundsTrackerChartIsDrawnAsAnImage() throws Exception {
        fundsTrackerListsTheLinksOfTheNetwork();
        MockHttpServletRequest request = request("/FundsTrackerChart", session, "networkKey", "960001");
        MockHttpServletResponse response = service(request);

        assertForward(null, request, response);
        assertTrue(response.getHeader("Content-Type").startsWith("image/png"));
        assertTrue(response.getContentAsByteArray().length > 0);
    }

    @Test
    public void fundsTrackerWithoutANetworkKeyShowsAnError() throws Exception {
        MockHttpServletRequest request = request("/FundsTracker", session, "networkKey", "x");
        MockHttpServletResponse response = service(request);

        assertEquals("/serverMessage.jsp", response.getForwardedUrl());
        assertEquals("fundstracker.error.txt", request.getAttribute("msgHeader"));
    }

    @Test
    public void addressMapOfTheCustomersStreetAddress() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, street_address_1, street_city_name,"
                + " change_begin_date, change_current_ind) KEY (party_key)"
                + " VALUES (960001, 'P960001', 'Map Party', '1 Quay Road', 'Portsmouth', CURRENT_TIMESTAMP - 100, 'Y')");
        MockHttpServletRequest request = request("/AddressMap", session, "entityType", "2", "entityKey", "960001");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/addressMap.jsp", request, response);
        AddressMapContent data = (AddressMapContent) request.getAttribute("data");
        assertEquals("1 Quay Road", data.getAddr1());
        assertEquals("Portsmouth", data.getCity());
    }

    @Test
    public void tooltipOfAnAccount() throws Exception {
        MockHttpServletRequest request = request("/PopupTooltip", session, "acctKey", "960001");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/popupTooltip.jsp", request, response);
        assertEquals("account", request.getAttribute("entityLevel"));
    }

    @Test
    public void fundsTrackerRelationshipIsExcluded() throws Exception {
        jdbc.update("DELETE FROM fsk_ft_exclusion WHERE remitter_account_number = 'A960001'");
        MockHttpServletRequest request = request("/FundsTrackerUpdate", session, "remAcct", "A960001", "benAcct", "A960002",
                "relType", "SAL", "description", "Salary payments", "modify", "E_R_B");
        request.setMethod("POST");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/fundsTrackerUpdate.jsp", request, response);
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_ft_exclusion WHERE remitter_account_number = 'A960001'"
                + " AND beneficiary_account_number = 'A960002'"));
    }

    @Test
    public void drillDownListsTheUsersActiveCasesOfAnAge() throws Exception {
        jdbc.update("MERGE INTO fsk_case (case_id, case_status_code, owner_user_long_id, create_date, create_user_id,"
                + " logical_delete_ind) KEY (case_id) VALUES (960001, 'ACT', ?, CURRENT_TIMESTAMP - 5, ?, 'N')", USER, USER);
        MockHttpServletRequest request = request("/DrillDown", session, "case", "true", "submenu", "CAG", "itemType", "AAA",
                "Days", "0-10", "Login ID", USER);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/drillDownDrillCases.jsp", request, response);
        assertEquals("U", request.getAttribute("caseType"));
        assertTrue(AlertScreensTest.values(request.getAttribute("entityCases"), "caseId").contains("960001"));
    }
}
