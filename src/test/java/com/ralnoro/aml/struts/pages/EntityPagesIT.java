/*
 * Walks the entity screens of the web application over fixed test rows with ids around 945001,
 * after a log-on before each test. Each test requests a screen with get and passes assertPage the
 * heading, values and links expected on it, and the links found on one screen are the addresses
 * the next request uses. The last test also reads the CSV exports of a customer's and a case's
 * transactions and checks the media type, the header and a data row.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertEquals;

import org.eclipse.jetty.client.api.ContentResponse;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The screens of an account, customer, household, associate, branch and external party in the container with their
 * pages, over the rows of db/test-data.sql: their details, alerts, cases, rap sheet, related entities and the
 * customer's and case's transactions with their export.
 */
public class EntityPagesIT extends WebAppTestSupport {

    @Before
    public void logOnTheUser() throws Exception {
        logOn();
    }

    @Test
    public void entityDetailsLeadToEachOther() throws Exception {
        // An account's detail links to its customer and to its alerts and cases; comments and
        // documents take entityID with entityType ACC instead of acctNum.
        assertPage(get("/vxi/EntityDetail?acctNum=A945001"), "Account A945001 Ella Entity checking", "Quay Street",
                "/vxi/EntityDetail?custNum=P945001", "/vxi/EntityAlerts?acctNum=A945001",
                "/vxi/EntityCases?acctNum=A945001", "/vxi/Comments?entityID=A945001&entityType=ACC",
                "/vxi/EntityDocuments?entityID=A945001&entityType=ACC");
        // The customer's rap sheet link carries both custNum and custKey, and the name in the
        // transaction link is URL-encoded with + for the space.
        assertPage(get("/vxi/EntityDetail?custNum=P945001"), "Customer P945001 ELLA ENTITY", "Harbour Imports", "9 Quay Road",
                "/vxi/EntityDetail?acctNum=A945001", "/vxi/EntityDetail?hhNum=H945001", "/vxi/CustomerRapSheet?custNum=P945001&custKey=945001",
                "/vxi/RelatedEntities?custNum=P945001", "/vxi/CustomerTransactionList?custNum=P945001&customerName=ELLA+ENTITY");
        assertPage(get("/vxi/EntityDetail?hhNum=H945001"), "Household H945001", "/vxi/EntityDetail?custNum=P945001",
                "/vxi/EntityAlerts?hhNum=H945001");
        assertPage(get("/vxi/EntityDetail?assocNum=E945001"), "Associate E945001 Tom Teller", "/vxi/BranchDetail?branchNum=B945001",
                "/vxi/EntityAlerts?assocNum=E945001");
        assertPage(get("/vxi/BranchDetail?branchNum=B945001"), "Branch B945001 Quay Street", "Retail", "1 Quay Street");
        // A branch can be reached by its key as well as by its number, and both give the same
        // heading.
        assertPage(get("/vxi/BranchDetail?branchKey=945001"), "Branch B945001 Quay Street");
        assertPage(get("/vxi/ExternalParty?acctKey=945001"), "External party X945001 OFFSHORE TRADING LTD", "XA945001");
    }

    @Test
    public void alertsOfAnEntityAreListed() throws Exception {
        // allAccts=Y asks for the alerts of all the customer's accounts rather than this one
        // account.
        assertPage(get("/vxi/EntityAlerts?acctNum=A945001"), "Alerts of account A945001", "Rapid growth of cash deposits",
                "/vxi/EntityDetail?alertId=945001", "/vxi/EntityAlerts?custNum=P945001",
                "/vxi/EntityAlerts?acctNum=A945001&allAccts=Y");
        // The customer's alerts include 945001 of its account as well as 945002.
        assertPage(get("/vxi/EntityAlerts?custNum=P945001"), "Alerts of customer P945001", "Wires to a new beneficiary",
                "/vxi/EntityDetail?alertId=945002", "/vxi/EntityDetail?alertId=945001");
        assertPage(get("/vxi/EntityAlerts?hhNum=H945001"), "Alerts of household H945001", "/vxi/EntityDetail?alertId=945002");
        // An entity with no alerts shows the empty-list text instead of a table.
        assertPage(get("/vxi/EntityAlerts?assocNum=E945001"), "Alerts of associate E945001", "No alerts.");
    }

    @Test
    public void casesRapSheetAndRelatedEntitiesOfTheCustomer() throws Exception {
        assertPage(get("/vxi/EntityCases?custNum=P945001"), "Cases of ELLA ENTITY P945001", "Cash and wires of Ella Entity",
                "/vxi/EntityDetail?caseId=945001&caseDateTime=");
        // &gt; is how the page writes the > of a rule text, since it escapes HTML.
        assertPage(get("/vxi/CustomerRapSheet?custNum=P945001&custKey=945001"), "Rap sheet of ELLA ENTITY P945001",
                "Wires 4 &gt; 2", "Cash and wires of Ella Entity", "Known to the branch since 2019", "Ella Entity checking (Owner)",
                "Cash deposits 9 &gt; 5", "/vxi/EntityDetail?alertId=945001", "/vxi/EntityDetail?caseId=945001");
        assertPage(get("/vxi/RelatedEntities?custNum=P945001"), "Entities related to ELLA ENTITY P945001", "Same tax ID",
                "OFFSHORE TRADING LTD");
    }

    @Test
    public void transactionsOfTheCustomerAndOfTheCaseAreListedAndExported() throws Exception {
        assertPage(get("/vxi/CustomerTransactionList?custNum=P945001&customerName=ELLA+ENTITY"), "Transactions of ELLA ENTITY P945001",
                "T945001", "/vxi/TransactionDetail?taKey=945001", "/vxi/ExportCustomerTransactionList?caseId=&custNum=P945001");
        ContentResponse export = get("/vxi/ExportCustomerTransactionList?caseId=&custNum=P945001");
        // The export is served as text/csv, not as a page.
        assertEquals("text/csv", export.getMediaType());
        // Every field of the export is quoted; the third field of this transaction's row is empty.
        assertPage(export, "\"Transaction Number\",\"Account Number\"", "\"T945001\",\"A945001\",\"\",\"");

        // With only caseId the same list shows the case's transactions, and its export starts with
        // the party's name and number.
        assertPage(get("/vxi/CustomerTransactionList?caseId=945001"), "Transactions of case 945001", "ELLA ENTITY", "T945001",
                "/vxi/EntityDetail?caseId=945001");
        assertPage(get("/vxi/ExportCustomerTransactionList?caseId=945001"), "\"Party Name\",\"Party Number\"",
                "\"ELLA ENTITY\",\"P945001\",\"T945001\"");
    }
}
