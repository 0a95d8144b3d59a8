/*
 * Exercises the custom query endpoint with users holding ACCESS_CUSTOM_QUERY. Each test seeds
 * fsk_alert rows and then narrows the aml.query.whitelist preference to the ids it needs. Each
 * test saves the current white list, overwrites it and restores it in a finally block, so a
 * failing assertion still leaves the shared preference as other tests expect it. Arguments travel
 * as one comma-separated args parameter, and the answer format follows the Accept header: CSV,
 * plain JSON or a vendor-specific JSON type.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The query resource: a stored SQL statement run by its id with the caller's arguments, allowed
 * only for ids on the query white list of the user's business unit.
 */
public class QueryControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    @Test
    public void aColumnEmptyInTheFirstRowKeepsTheValuesOfLaterRows() throws Exception {
        // Both alerts share entity TCQ-E1 at level PTY. Alert 931911 has a NULL queue_code and
        // 931912 has 'TCQ1Q', so the column is empty in one row and filled in the other.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_number, run_date,"
            + " queue_code) KEY (alert_id) VALUES (931911, 'ACT', 'PTY', 'TCQ-E1', CURRENT_TIMESTAMP, NULL)");
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_number, run_date,"
            + " queue_code) KEY (alert_id) VALUES (931912, 'ACT', 'PTY', 'TCQ-E1', CURRENT_TIMESTAMP, 'TCQ1Q')");
        SignedInUser user = new SignedInUser(identity, "t-cases-query-csv", "TCQCSV", UserCapability.ACCESS_CUSTOM_QUERY);
        // JdbcTemplate.queryForObject fails unless exactly one row matches, so the white-list
        // preference must already exist.
        String whiteList = jdbc.queryForObject("SELECT pref_value FROM fsk_preference WHERE pref_name = 'aml.query.whitelist'",
            String.class);
        // The white list is set to exactly the one query id requested below.
        jdbc.update("UPDATE fsk_preference SET pref_value = 'sasaml.caseent.impact.alerts.sql' WHERE pref_name = 'aml.query.whitelist'");
        try {
            // The four args are the entity number and level, given twice. The test only checks
            // that 'TCQ1Q' appears somewhere in the CSV body.
            mockMvc.perform(get("/query?id=sasaml.caseent.impact.alerts.sql&args=TCQ-E1,PTY,TCQ-E1,PTY").header("Accept", "text/csv").with(user))
                .andExpect(status().isOk())
                .andExpect(content().string(containsString("TCQ1Q")));
        } finally {
            jdbc.update("UPDATE fsk_preference SET pref_value = ? WHERE pref_name = 'aml.query.whitelist'", whiteList);
        }
    }

    @Test
    public void runsAWhiteListedQueryAndRefusesOthers() throws Exception {
        // The alert's description 'Query me' is what the JSON result row must carry.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code,"
            + " primary_entity_key, primary_entity_name, run_date, create_date) KEY (alert_id)"
            + " VALUES (931901, 'ACT', 'Query me', 'PTY', 931901, 'Tcas Query Party', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)");
        SignedInUser user = new SignedInUser(identity, "t-cases-query", "TCQRY", UserCapability.ACCESS_CUSTOM_QUERY);
        String whiteList = jdbc.queryForObject("SELECT pref_value FROM fsk_preference WHERE pref_name = 'aml.query.whitelist'",
            String.class);
        // A trailing star makes the entry a prefix. The id ending in alertlist.sql starts with
        // that prefix and is allowed, while the id ending in alert.entity.sql does not and is
        // refused with 403.
        jdbc.update("UPDATE fsk_preference SET pref_value = 'sasaml.alertlist*' WHERE pref_name = 'aml.query.whitelist'");
        try {
            mockMvc.perform(get("/query?id=sasaml.alertlist.sql&args=931901").accept(MediaType.APPLICATION_JSON).with(user))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.count").value(1))
                .andExpect(jsonPath("$.results[0].alertDescription").value("Query me"));
            mockMvc.perform(get("/query?id=sasaml.alert.entity.sql&args=931901").accept(MediaType.APPLICATION_JSON).with(user))
                .andExpect(status().isForbidden());
        } finally {
            jdbc.update("UPDATE fsk_preference SET pref_value = ? WHERE pref_name = 'aml.query.whitelist'", whiteList);
        }
    }

    @Test
    public void queryResultsJsonTypeAnswersJson() throws Exception {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, primary_entity_level_code,"
            + " primary_entity_key, primary_entity_name, run_date, create_date) KEY (alert_id)"
            + " VALUES (931902, 'ACT', 'Query me too', 'PTY', 931902, 'Tcas Query Party', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)");
        SignedInUser user = new SignedInUser(identity, "t-cases-query", "TCQRY", UserCapability.ACCESS_CUSTOM_QUERY);
        String whiteList = jdbc.queryForObject("SELECT pref_value FROM fsk_preference WHERE pref_name = 'aml.query.whitelist'",
            String.class);
        jdbc.update("UPDATE fsk_preference SET pref_value = 'sasaml.alertlist*' WHERE pref_name = 'aml.query.whitelist'");
        try {
            // The vendor-specific +json Accept type still yields a results array carrying the
            // alert's description.
            mockMvc.perform(get("/query?id=sasaml.alertlist.sql&args=931902")
                    .header("Accept", "application/vnd.sas.aml.queryResults+json").with(user))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.results[0].alertDescription").value("Query me too"));
        } finally {
            jdbc.update("UPDATE fsk_preference SET pref_value = ? WHERE pref_name = 'aml.query.whitelist'", whiteList);
        }
    }
}
