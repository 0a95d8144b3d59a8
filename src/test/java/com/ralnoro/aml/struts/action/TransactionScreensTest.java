package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The transactions of a case's suspects: the list, paging and sorting it, its filter and sort dialogs, rows per page,
 * (A transaction's detail, /TransactionDetail, is not tested: see the report.)
 */
public class TransactionScreensTest extends StrutsTestSupport {

    private static final String CASE = "940001";

    private MockHttpSession session;

    @Before
    public void caseWithASuspectAndItsTransactions() throws Exception {
        jdbc.update("MERGE INTO fsk_case (case_id, case_status_code, case_description, owner_user_long_id, create_date,"
                + " create_user_id, logical_delete_ind) KEY (case_id) VALUES (940001, 'ACT', 'Smurfing', ?,"
                + " CURRENT_TIMESTAMP, ?, 'N')", USER, USER);
        jdbc.update("DELETE FROM fsk_case_entity WHERE case_id = 940001");
        jdbc.update("INSERT INTO fsk_case_entity (case_id, entity_level_code, entity_key, entity_name, entity_number)"
                + " VALUES (940001, 'PTY', '940001', 'Sam Suspect', 'P940001')");
        for (int i = 1; i <= 3; i++)
            jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_date, date_key,"
                    + " account_number, party_key, party_number, party_name, currency_amount, currency_code, transaction_amount,"
                    + " transaction_cdi_desc) KEY (transaction_key) VALUES (?, ?, CURRENT_TIMESTAMP, CURRENT_DATE, 'A940001', 940001,"
                    + " 'P940001', 'Sam Suspect', ?, 'USD', ?, 'Credit')", 940000 + i, "T94000" + i, 9000 + i, 9000 + i);
        session = logOn();
    }

    @Test
    public void caseTransactionListShowsTheSuspectsTransactions() throws Exception {
        MockHttpServletRequest request = request("/CustomerTransactionList", session, "caseId", CASE);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/customerTransactionList.jsp", request, response);
        assertEquals(3, request.getAttribute("totalRows"));
    }

    @Test
    public void navigatingSortsTheCaseTransactions() throws Exception {
        service(request("/CustomerTransactionList", session, "caseId", CASE));
        MockHttpServletRequest request = request("/NavigateTransactions", session, "caseId", CASE,
                "sortBy", "currency_amount", "sortDir", "ASC");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/navigateTransactionsNavTransactions.jsp", request, response);
        assertEquals("currency_amount", request.getAttribute("sortColumn"));
    }

    @Test
    public void rowsPerPageOfTheCaseTransactionList() throws Exception {
        service(request("/CustomerTransactionList", session, "caseId", CASE));
        MockHttpServletRequest request = request("/ChangeTransactionRows", session, "caseId", CASE, "rowsPerPage", "2");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/changeTransactionRows.jsp", request, response);
        MockHttpServletRequest list = request("/CustomerTransactionList", session, "caseId", CASE);
        service(list);
        assertEquals("FORWARD_ENABLED", list.getAttribute("arrowStatus"));
    }

    @Test
    public void filterDialogOffersTheRolesAndCdis() throws Exception {
        MockHttpServletRequest request = request("/TransactionFilterDialog", session, "mode", "display", "caseId", CASE);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/transactionFilterDialogDisplay.jsp", request, response);
        assertNotNull(request.getAttribute("roleNames"));
        assertEquals(9, ((List<?>) request.getAttribute("dates")).size());
    }

    @Test
    public void sortDialogIsPreparedForTheCase() throws Exception {
        MockHttpServletRequest request = request("/TransactionSortDialog", session, "mode", "display", "caseId", CASE);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/transactionSortDialogDisplay.jsp", request, response);
        assertNotNull(session.getAttribute("transactionCaseSortModel"));
    }
}
