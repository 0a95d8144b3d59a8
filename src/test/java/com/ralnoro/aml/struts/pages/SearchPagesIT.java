/*
 * Checks the query tab's pages over HTTP against the running web application. Before each test it
 * upserts a party and an active alert on that party, both keyed 960401, then logs on. Each test
 * then drives the pages with get and post and checks the returned HTML or CSV for the expected
 * strings. The flows covered are a metadata table search (picking the table, adding a criterion,
 * posting values, sorting, exporting), the customer alert query, and the party search window from
 * a name to its numbers and on to entity detail.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertTrue;

import org.eclipse.jetty.client.api.ContentResponse;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The query tab: the search of the UI metadata tables, the alert query and the party search window.
 */
public class SearchPagesIT extends WebAppTestSupport {

    @Before
    public void alertOfAParty() throws Exception {
        // MERGE with KEY (party_key) updates the row if it is already there, so setup can run
        // before every test without duplicating it; the row is current ('Y') and took effect 100
        // days ago.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, party_tax_id, change_begin_date,"
                + " change_current_ind) KEY (party_key) VALUES (960401, 'P960401', 'Sam Seeker', '960-40-1000',"
                + " CURRENT_TIMESTAMP - 100, 'Y')");
        // The alert's primary and alerted entity are both the party above, so a search by entity
        // number P960401 or customer P960401 finds exactly this alert, with score 60.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code,"
                + " primary_entity_key, primary_entity_number, primary_entity_name, alerted_entity_level_code, alerted_entity_key,"
                + " alerted_entity_number, alerted_entity_name, scenario_name, money_laundering_risk_score, create_date, run_date,"
                + " logical_delete_ind) KEY (alert_id) VALUES (960401, 'ACT', 'Wires abroad', 'PTY', 960401, 'P960401', 'Sam Seeker',"
                + " 'PTY', 960401, 'P960401', 'Sam Seeker', 'Structuring', 60, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'N')");
        // Logging on comes after the rows are written, so every page in the test sees them.
        logOn();
    }

    @Test
    public void queryTabSearchesATableByTheCriteriaAdded() throws Exception {
        // The request names the table in lower case; the page must still hold the Alerts link,
        // which names it ALERT.
        assertPage(get("/vxi/SearchAlert?queryType=alert&table=alert&level=LIT"), "/vxi/Query",
                "/vxi/SearchAlert?queryType=alert&table=ALERT&level=LIT\">Alerts</a>");
        // Each criterion option's value is a space, a column and an operator; picking one appends
        // that text to the filters parameter.
        assertPage(get("/vxi/SearchAlert?queryType=alert&table=ALERT&level=LIT"), "action=\"/aml/vxi/SearchResult\"",
                "<option value=\" ALERT_ENTITY_NUMBER=\">Entity number is equal to</option>");
        // "+ALERT_ENTITY_NUMBER%3D" decodes to " ALERT_ENTITY_NUMBER=", one criterion, so the form
        // shows one value field, value0, for the first filter.
        assertPage(get("/vxi/SearchAlert?queryType=alert&table=ALERT&level=LIT&filters=+ALERT_ENTITY_NUMBER%3D"),
                "<td>Entity number</td>", "name=\"value0\"");

        // newQuery=Y starts a fresh search; connector AND joins the criteria, here only one.
        ContentResponse result = post("/vxi/SearchResult", "newQuery", "Y", "queryType", "alert", "table", "ALERT", "level", "LIT",
                "filters", " ALERT_ENTITY_NUMBER=", "value0", "P960401", "connector", "AND");
        // The result repeats the criterion in words and keeps the entered value in the form.
        assertPage(result, "Entity number = P960401", "<p>1 found.</p>", ">Sam Seeker", "name=\"value0\" value=\"P960401\"");
        // A second post without newQuery and with sortBy=ALERT_SCORE must still list the single
        // alert.
        assertPage(post("/vxi/SearchResult", "queryType", "alert", "table", "ALERT", "level", "LIT", "filters", " ALERT_ENTITY_NUMBER=",
                "value0", "P960401", "sortBy", "ALERT_SCORE"), "<p>1 found.</p>", ">Sam Seeker");
    }

    @Test
    public void blankDateCriterionIsSearchedAsNoDate() throws Exception {
        // Two criteria joined by OR: value0 matches the alert and value1 holds only blanks; the
        // result must still be exactly the one alert.
        assertPage(post("/vxi/SearchResult", "newQuery", "Y", "queryType", "alert", "table", "ALERT", "level", "LIT",
                "filters", " ALERT_ENTITY_NUMBER= ALERT_RUN_DATE=", "value0", "P960401", "value1", "  ", "connector", "OR"),
                "<p>1 found.</p>", ">Sam Seeker");
    }

    @Test
    public void searchResultIsExportedWithTheColumnLabels() throws Exception {
        // exptflag=true asks for the result as an export instead of the result page.
        ContentResponse export = post("/vxi/SearchResult", "newQuery", "Y", "queryType", "alert", "table", "ALERT", "level", "LIT",
                "filters", " ALERT_ENTITY_NUMBER=", "value0", "P960401", "exptflag", "true");

        // Only the prefix is checked, so a charset parameter after text/csv still passes; the
        // assertion message shows the actual type.
        assertTrue(export.getMediaType(), export.getMediaType().startsWith("text/csv"));
        String csv = export.getContentAsString();
        // The first CSV line holds the column labels, and the data row follows a CRLF line break.
        assertTrue(csv, csv.startsWith("Alert id,Entity number,Entity name,") && csv.contains("\r\n960401,P960401,Sam Seeker,"));
    }

    @Test
    public void alertQueryListsTheAlertsOfACustomer() throws Exception {
        assertPage(get("/vxi/Query"), "action=\"/aml/vxi/QueryResult\"", "name=\"custNum\"", "<option value=\"ACT\">Active</option>");

        // Both risk bounds are 0, and the alert with score 60 must still be listed, one alert in
        // all.
        assertPage(post("/vxi/QueryResult", "newQuery", "Y", "queryType", "customer", "custNum", "P960401", "status", "ACT",
                "riskLow", "0", "riskHigh", "0"), "Customer Alerts", "Customer Number: P960401", "<p>1 alerts</p>",
                "/vxi/EntityDetail?alertId=960401", "name=\"custNum\" value=\"P960401\"");
    }

    @Test
    public void partySearchFindsTheNamesThenTheNumbersOfAName() throws Exception {
        assertPage(get("/vxi/SearchQueryWindow?searchType=1"), "action=\"/aml/vxi/SearchQueryFrame\"", "name=\"searchText\"");

        // Step one (queryType 0) takes the lower-case "seeker" and must link to step two
        // (queryType 1) with the full name "Sam Seeker".
        assertPage(post("/vxi/SearchQueryFrame", "queryType", "0", "entityType", "1", "searchText", "seeker"),
                "/vxi/SearchQueryFrame?queryType=1&entityType=1&searchText=Sam+Seeker");
        // Step two lists the party's tax id and links its number to the entity detail by custNum.
        assertPage(get("/vxi/SearchQueryFrame?queryType=1&entityType=1&searchText=Sam+Seeker"), "960-40-1000",
                "/vxi/EntityDetail?custNum=P960401\">P960401</a>");
    }

    @Test
    public void eachPartySearchResultOpensItsParty() throws Exception {
        // Each row holds an entityType code, the URL-encoded search text, and the heading that the
        // opened detail page must show.
        String[][] results = { { "0", "Ella+Entity+checking", "Account A945001 Ella Entity checking" },
                { "1", "ELLA+ENTITY", "Customer P945001 ELLA ENTITY" }, { "2", "ELLA+ENTITY", "Household H945001" } };
        for (String[] r : results) {
            String html = get("/vxi/SearchQueryFrame?queryType=1&entityType=" + r[0] + "&searchText=" + r[1]).getContentAsString();
            // The first EntityDetail link is cut out up to the closing quote of its attribute; if
            // there is none, indexOf gives -1 and substring throws, so the test fails.
            int link = html.indexOf("/vxi/EntityDetail?");
            assertPage(get(html.substring(link, html.indexOf('"', link))), r[2]);
        }
    }
}
