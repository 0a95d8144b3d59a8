/*
 * Follows the detail screens of an alert, a case and a risk assessment, all served by EntityDetail
 * and told apart by the id parameter given, and the screens they link to, over fixed test rows.
 * Each test logs on first, requests a detail page, passes assertPage the links the page should
 * offer and then requests some of those links itself. Where a link carries a value the test cannot
 * know in advance, it finds the link in the page text with a regular expression and requests the
 * matched address.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The detail of an alert, a case and a risk assessment (EntityDetail) in the container with their pages, over the rows
 * of db/test-data.sql, and what they lead to: the alerted entity, a transaction, the risk factors, the scenario,
 * the near neighbors, the profile graph, a suspect and the assessed customer.
 */
public class ItemDetailPagesIT extends WebAppTestSupport {

    @Before
    public void logOnTheUser() throws Exception {
        logOn();
    }

    @Test
    public void alertDetailLeadsToItsEntityTransactionRiskFactorsAndNeighbors() throws Exception {
        // queryType=user opens the alert as one from the user's own list; the risk factor link
        // carries the alert's money laundering and terror financing scores with the scenario id.
        assertPage(get("/vxi/EntityDetail?alertId=945001&queryType=user"), "Alert 945001: Ella Entity checking",
                "Rapid growth of cash deposits", "Cash deposits 9 &gt; 5", "T945001", "/vxi/AlertComments?alertId=945001",
                "/vxi/ShowActions?alertIds=945001", "/vxi/EntityDetail?acctKey=945001&alertId=945001",
                "/vxi/EntityDetail?taKey=945001&alertId=945001&trigger=Y", "/vxi/EntityDetail?scenarioID=960001",
                "/vxi/EntityDetail?alertId=945001&moneyLaunderingRisk=70&terrorFinancingRisk=10&scenarioID=960001",
                "/vxi/NearNeighbor?alertId=945001");

        assertPage(get("/vxi/EntityDetail?acctKey=945001&alertId=945001&queryType=user"), "Account A945001 Ella Entity checking",
                "/vxi/AlertTransactions?alertId=945001");
        assertPage(get("/vxi/EntityDetail?custKey=945001&alertId=945002&queryType=user"), "Customer P945001 ELLA ENTITY",
                "/vxi/AlertComments?alertId=945002");
        // trigger=Y opens the transaction that raised the alert; its amount prints as a double,
        // 9500.0.
        assertPage(get("/vxi/EntityDetail?taKey=945001&alertId=945001&trigger=Y"), "Transaction T945001", "9500.0",
                "/vxi/EntityDetail?acctNum=A945001", "/vxi/EntityDetail?custNum=P945001");
        // The subject parameter joins the entity type and number with a colon, and the page shows
        // it as ACC A945001.
        assertPage(get("/vxi/EntityDetail?alertId=945001&moneyLaunderingRisk=70&terrorFinancingRisk=10&scenarioID=960001"
                + "&scenarioName=Structuring&subject=ACC:A945001"), "Risk factors of alert 945001", "ACC A945001",
                "Cash deposits 9 &gt; 5");
        assertPage(get("/vxi/EntityDetail?scenarioID=960001"), "Scenario Structuring");
        // The alert links to NearNeighbor with alertId only; name, number and subject are added
        // here, and .25 is text expected on the result as printed.
        assertPage(get("/vxi/NearNeighbor?alertId=945001&name=Ella&number=A945001&subject=ACC"), "Near neighbors of alert 945001",
                "/vxi/EntityDetail?acctNum=A990001", ".25");
    }

    @Test
    public void transactionOfTheAlertAmongAllItsTransactionsShowsItsReference() throws Exception {
        // trigger=A opens the same transaction as one among all the alert's transactions; the
        // number and amount still appear.
        assertPage(get("/vxi/EntityDetail?taKey=945001&alertId=945001&trigger=A"), "Transaction T945001", "9500.0");
    }

    @Test
    public void profileGraphsOfTheAlertLeadToTheBigGraph() throws Exception {
        String alert = get("/vxi/EntityDetail?alertId=945001").getContentAsString();
        // idHash and usableId come from the page, so the pattern accepts any digits for them; the
        // rest of the address is matched literally.
        Matcher big = Pattern.compile("/vxi/AdvancedTransactionGraph\\?idHash=\\d+&statsLine=-1&count=true&useUsableId=true&usableId=\\d+")
                .matcher(alert);
        // The page text is the assertion message, so a failure shows what the alert page held.
        assertTrue(alert, alert.contains("Profile") && big.find());
        // group() returns the address matched by find, which becomes the next request.
        assertPage(get(big.group()), "Counts by month", "Deposit", "12.0", "with its upper, average and lower line");
        // A graph can also be asked for by idHash alone with useUsableId=false; statsLine=0 here
        // should give the cash series with its upper limit.
        assertPage(get("/vxi/AdvancedTransactionGraph?idHash=1&statsLine=0&count=true&useUsableId=false"), "Cash", "Upper Limit");
    }

    @Test
    public void caseDetailLeadsToItsScreensAndSuspects() throws Exception {
        // The page is read once as text for the regular expression, since assertPage below is
        // given the response of a second request.
        String detail = get("/vxi/EntityDetail?caseId=945001&queryType=user").getContentAsString();
        assertPage(get("/vxi/EntityDetail?caseId=945001&queryType=user"), "Case 945001: ELLA ENTITY", "Cash and wires of Ella Entity",
                "Wires to a new beneficiary", "/vxi/CustomerTransactionList?caseId=945001", "/vxi/AlertComments?caseId=945001",
                "/vxi/AlertDocuments?caseId=945001", "/vxi/SARList?caseId=945001", "/vxi/TaskList?actionType=0&caseID=945001",
                "/vxi/ShowCaseActions?caseIds=945001", "/vxi/RemoveAlert?caseId=945001&removeAlertId=945002",
                "action=\"/aml/vxi/AddSuspect\"", "name=\"suspectNumber\"", "/vxi/EntityDetail?alertId=945002");
        // caseDateTime is matched up to the next & or quote, because its value is not fixed by the
        // test.
        Matcher suspect = Pattern.compile("/vxi/EntityDetail\\?custKey=945001&caseId=945001&caseDateTime=[^&\"]+").matcher(detail);
        assertTrue(detail, suspect.find());
        assertPage(get(suspect.group()), "Customer P945001 ELLA ENTITY", "Back to case 945001");
    }

    @Test
    public void riskAssessmentDetailLeadsToItsScreensAndCustomer() throws Exception {
        assertPage(get("/vxi/EntityDetail?assessmentId=945001&queryType=user"), "Risk assessment 945001: ELLA ENTITY",
                "/vxi/AssessmentTriggeredRC?assessmentId=945001&trigger=Y", "/vxi/AlertComments?assessmentId=945001",
                "/vxi/ShowRiskAssessmentActions?assessmentIds=945001",
                "/vxi/EntityDetail?custNum=P945001&assessmentId=945001");
        // Opening the customer with assessmentId gives a link back to the assessment, as caseId
        // does for a case.
        assertPage(get("/vxi/EntityDetail?custNum=P945001&assessmentId=945001&queryType=user"), "Customer P945001 ELLA ENTITY",
                "Back to risk assessment 945001");
    }
}
