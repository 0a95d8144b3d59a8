/*
 * Checks the transaction pages of a case against the running web application. Before each test it
 * writes case 970701 with one suspect party, and three cash-flow transactions of that party
 * numbered T970701 to T970703 for 9001 to 9003 USD, then logs on. The tests page and sort the
 * list, change the rows per page, use the filter and sort dialogs, and open a transaction's
 * detail. Tests that change rows, filter or sort first GET the list in the same session, then post
 * the change and read the list again.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The transactions of a case's suspects in the container with their pages: paging and sorting the list, rows per page,
 * the filter and sort dialogs, and a transaction's detail.
 */
public class TransactionPagesIT extends WebAppTestSupport {

    private static final String LIST = "/vxi/NavigateTransactions?caseId=970701";

    @Before
    public void caseWithASuspectAndItsTransactions() throws Exception {
        jdbc.update("MERGE INTO fsk_case (case_id, case_status_code, case_description, owner_user_long_id, create_date,"
                + " create_user_id, logical_delete_ind) KEY (case_id) VALUES (970701, 'ACT', 'Smurfing', 'amluser',"
                + " CURRENT_TIMESTAMP, 'amluser', 'N')");
        // The suspect row is deleted and inserted again, so the case has a single suspect however
        // many times setup has run.
        jdbc.update("DELETE FROM fsk_case_entity WHERE case_id = 970701");
        jdbc.update("INSERT INTO fsk_case_entity (case_id, entity_level_code, entity_key, entity_name, entity_number)"
                + " VALUES (970701, 'PTY', '970701', 'Sam Suspect', 'P970701')");
        // For i = 1 to 3, keys 970701 to 970703 get references T970701 to T970703 and amounts 9001
        // to 9003, so sorting by amount descending puts T970703 first.
        for (int i = 1; i <= 3; i++)
            jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_date, date_key,"
                    + " account_number, party_key, party_number, party_name, currency_amount, currency_code, transaction_amount,"
                    + " transaction_cdi_desc) KEY (transaction_key) VALUES (?, ?, CURRENT_TIMESTAMP, CURRENT_DATE, 'A970701', 970701,"
                    + " 'P970701', 'Sam Suspect', ?, 'USD', ?, 'Credit')", 970700 + i, "T97070" + i, 9000 + i, 9000 + i);
        logOn();
    }

    @Test
    public void caseTransactionsAreListedAndSorted() throws Exception {
        assertPage(get(LIST), "Transactions of case 970701", "T970701", "T970703", "Sam Suspect",
                "/vxi/TransactionDetail?taKey=970701", "/vxi/TransactionFilterDialog?mode=display&caseId=970701",
                "/vxi/TransactionSortDialog?mode=display&caseId=970701", "action=\"/aml/vxi/ChangeTransactionRows\"");
        // Sorted by currency_amount descending, 9003 (T970703) must come before 9001 (T970701).
        String sorted = get(LIST + "&sortBy=currency_amount&sortDir=DESC").getContentAsString();
        assertTrue(sorted, sorted.indexOf("T970703") < sorted.indexOf("T970701"));
        // The page's sort link for that column now offers the opposite direction, ASC.
        assertTrue(sorted, sorted.contains("sortBy=currency_amount&sortDir=ASC"));
    }

    @Test
    public void fewerRowsPerPageMakeMorePages() throws Exception {
        get(LIST);
        // With 2 rows per page, the 3 transactions make two pages.
        assertPage(post("/vxi/ChangeTransactionRows", "caseId", "970701", "rowsPerPage", "2"), "shown 2 to a page",
                "/vxi/NavigateTransactions?caseId=970701");
        // Page one shows rows 1 to 2 of 3 and offers the next page.
        assertPage(get(LIST), "Transactions 1 to 2 of 3", "direction=NAVIGATE_NEXT");
        // The next page holds only the third row and offers a way back to the first.
        assertPage(get(LIST + "&direction=NAVIGATE_NEXT"), "Transactions 3 to 3 of 3", "T970703", "direction=NAVIGATE_FIRST");
    }

    @Test
    public void filterOfTheDialogNarrowsTheList() throws Exception {
        get(LIST);
        assertPage(get("/vxi/TransactionFilterDialog?mode=display&caseId=970701"), "Filter the transactions",
                "name=\"transactionNumber\"", "name=\"mode\" value=\"filter\"", "action=\"/aml/vxi/NavigateTransactions\"");
        // Filtering on transaction number T970702 must leave T970702 and drop T970701.
        String filtered = post("/vxi/NavigateTransactions", "mode", "filter", "caseId", "970701", "transactionNumber", "T970702")
                .getContentAsString();
        assertTrue(filtered, filtered.contains("T970702") && !filtered.contains("T970701"));
        // mode=clear empties the filter, so the form's transactionNumber field comes back blank.
        assertPage(get("/vxi/TransactionFilterDialog?mode=clear&clear=true&caseId=970701"), "The filter is cleared",
                "name=\"transactionNumber\" value=\"\"");
    }

    @Test
    public void sortOfTheDialogOrdersTheList() throws Exception {
        get(LIST);
        // The dialog's link separates its parameters with &amp; because it is written into HTML.
        assertPage(get("/vxi/TransactionSortDialog?mode=display&caseId=970701"), "Sort the transactions",
                "name=\"aml_ap_sortByChoiceBox\"", "/vxi/NavigateTransactions?mode=sort&amp;caseId=970701");
        // Choice 6, descending, with no second key, must list the references from T970703 down to
        // T970701.
        String sorted = post("/vxi/NavigateTransactions?mode=sort&caseId=970701", "aml_ap_sortByChoiceBox", "6",
                "aml_ap_sortByRadioBox", "DESCENDING", "aml_ap_thenByChoiceBox", "None", "aml_ap_thenByRadioBox", "ASCENDING")
                .getContentAsString();
        assertTrue(sorted, sorted.indexOf("T970703") < sorted.indexOf("T970702") && sorted.indexOf("T970702") < sorted.indexOf("T970701"));
    }

    @Test
    public void transactionDetailShowsTheTransaction() throws Exception {
        assertPage(get("/vxi/TransactionDetail?taKey=970702&queryType=case"), "Transaction T970702", "A970701");
    }

    @Test
    public void transactionDetailShowsANoonTimeOnThe24HourClock() throws Exception {
        // The time is set to 12:15 on a fixed day, and the detail page must show it as 12:15:00.
        jdbc.update("UPDATE fsc_cash_flow_fact SET transaction_date = TIMESTAMP '2024-01-15 12:15:00' WHERE transaction_key = 970702");
        assertPage(get("/vxi/TransactionDetail?taKey=970702&queryType=case"), "Transaction T970702", "12:15:00");
    }
}
