/*
 * Drives the analysis screens over HTTP against the running web application, with the user logged
 * on before each test. The funds tracker test goes from the network page to its PNG chart, then to
 * the exclusion form. It then posts an exclusion and counts the one row it leaves in
 * fsk_ft_exclusion. The address map and drill-down tests check page text only. The last drill-down
 * runs after a report and its alert link are merged in, so the report drill-down has a row to
 * list.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The analysis screens in the container with their pages: the funds tracker network with its chart and exclusions, the
 * address map, and the drill-downs of the summary charts.
 */
public class AnalysisPagesIT extends WebAppTestSupport {

    /**
     * Runs before every test, so every request below is made as the logged-on user.
     */
    @Before
    public void logOnTheUser() throws Exception {
        logOn();
    }

    @Test
    public void fundsTrackerShowsTheNetworkAndExcludesALink() throws Exception {
        // The network page must carry both the chart's image source and an update link for the
        // link from A945001 to XA945001, which the next two requests follow.
        assertPage(get("/vxi/FundsTracker?networkKey=945001"), "Funds tracker network 945001", "XA945001", "28000.0",
                "src=\"/aml/vxi/FundsTrackerChart?networkKey=945001\"",
                "/vxi/FundsTrackerUpdate?remAcct=A945001&benAcct=XA945001&networkKey=945001");
        assertEquals("image/png", get("/vxi/FundsTrackerChart?networkKey=945001").getMediaType());
        assertPage(get("/vxi/FundsTrackerUpdate?remAcct=A948001&benAcct=A948002&networkKey=945001"),
                "name=\"remAcct\" value=\"A948001\"", "name=\"benAcct\" value=\"A948002\"", "<option value=\"E_R_B\">",
                "action=\"/aml/vxi/FundsTrackerUpdate\"");

        // Clears any exclusion left by an earlier run, so the count below is exactly one after the
        // post.
        jdbc.update("DELETE FROM fsk_ft_exclusion WHERE remitter_account_number = 'A948001'");
        assertPage(post("/vxi/FundsTrackerUpdate", "remAcct", "A948001", "benAcct", "A948002", "modify", "E_R_B", "relType", "",
                "description", "Salary payments"), "The funds tracker was updated.");
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_ft_exclusion WHERE remitter_account_number = 'A948001'"
                + " AND beneficiary_account_number = 'A948002'"));

        // A network key that is not a number gets the error page, not a failure.
        assertPage(get("/vxi/FundsTracker?networkKey=x"), "The funds tracker could not be shown.");
    }

    @Test
    public void addressMapShowsTheCustomersAddress() throws Exception {
        assertPage(get("/vxi/AddressMap?entityType=2&entityNumber=P945001"), "9 Quay Road", "Portsmouth", "No map service is set up.");
    }

    @Test
    public void drillDownsListTheAlertsCasesAndReportsOfAChartsBar() throws Exception {
        assertPage(get("/vxi/DrillDown?case=false&submenu=ALT&itemType=ACT&byVar=User&Login+ID=amluser"), "AML User",
                "Rapid growth of cash deposits", "/vxi/EntityDetail?alertId=945001", "/vxi/SummaryTab");
        assertPage(get("/vxi/DrillDown?case=true&submenu=CAS&itemType=ACT&byVar=User&Login+ID=amluser"), "AML User",
                "Cash and wires of Ella Entity", "/vxi/EntityDetail?caseId=945001");
        assertPage(get("/vxi/DrillDown?case=true&submenu=CAG&itemType=AAA&Days=0-10&Login+ID=amluser"), "AML User",
                "Cash and wires of Ella Entity");
        // MERGE keeps these inserts repeatable across runs, and report 948001 is tied to alert
        // 945002 so the SAR drill-down has a row that links to that alert.
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, create_user, create_date) KEY (sar_id)"
                + " VALUES (948001, 'BK', 'OP', 'amluser', CURRENT_TIMESTAMP)");
        jdbc.update("MERGE INTO sar_alerts (sar_id, alert_id) KEY (sar_id, alert_id) VALUES (948001, 945002)");
        assertPage(get("/vxi/DrillDown?case=false&submenu=ALT&itemType=SAR&byVar=User&Login+ID=amluser"), "Regulatory reports",
                "<td>948001</td>", "/vxi/SARList?alertId=945002&queryType=user");
    }
}
