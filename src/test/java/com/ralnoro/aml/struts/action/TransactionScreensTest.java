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
 * The transactions of a customer and of a case's suspects: the filter dialog. (The lists and their export:
 * EntityPagesIT; paging and sorting, rows per page, the sort dialog and a transaction's detail: TransactionPagesIT.)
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
    public void filterDialogOffersTheRolesAndCdis() throws Exception {
        MockHttpServletRequest request = request("/TransactionFilterDialog", session, "mode", "display", "caseId", CASE);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/transactionFilterDialogDisplay.jsp", request, response);
        assertNotNull(request.getAttribute("roleNames"));
        assertEquals(9, ((List<?>) request.getAttribute("dates")).size());
    }
}
