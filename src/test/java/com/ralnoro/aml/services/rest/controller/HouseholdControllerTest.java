/*
 * Exercises the household endpoints for one household with a head party, a member and an account,
 * plus alerts on the account and on the household. The household is read as JSON and as XML, and
 * its alerts and associated details are fetched, alongside the 404 and 403 cases. The setup links
 * party, account and household through the dimension and bridge tables, so every endpoint reaches
 * the same member and account. The reader holds READ_ENTITY_ALL; a user with ACCESS_ENTITY_ALL
 * alone is refused.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The households resource: a household with its members and accounts and the active alerts on
 * them; not found, read access.
 */
public class HouseholdControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser reader;

    @Before
    public void insertHousehold() {
        reader = new SignedInUser(identity, "t-ent-hh-reader", "TENT", UserCapability.READ_ENTITY_ALL);
        // The number 910301 serves as party key, account key and household key, each in its own
        // table; the bridge rows pair them up.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (910301, 'TENT-HP1', 'Tent Member')");
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name, party_key) KEY (account_key)"
            + " VALUES (910301, 'TENT-HA1', 'Tent Household Account', 910301)");
        jdbc.update("MERGE INTO fsc_household_dim (household_key, household_number, household_name, head_of_household_party_key)"
            + " KEY (household_key) VALUES (910301, 'TENT-H1', 'Tent Household', 910301)");
        // The household-party and party-account bridges carry the membership behind customerList
        // and accountList.
        jdbc.update("MERGE INTO fsc_household_party_bridge (household_key, party_key) KEY (household_key, party_key) VALUES (910301, 910301)");
        jdbc.update("MERGE INTO fsc_party_account_bridge (party_key, account_key) KEY (party_key, account_key) VALUES (910301, 910301)");
        // The account TENT-HA1 gets one ACT alert here and one CLS alert below; the household gets
        // one ACT alert of its own.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_number, run_date)"
            + " KEY (alert_id) VALUES (910301, 'ACT', 'ACC', 'TENT-HA1', DATE '2020-01-15')");
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alert_description, alerted_entity_level_code, alerted_entity_number,"
            + " run_date, create_date) KEY (alert_id) VALUES (910303, 'ACT', 'Tent household alert', 'HHD', 'TENT-H1', DATE '2020-02-01', TIMESTAMP '2020-02-01 00:00:00')");
        // The CLS alert 910302 is left out of the active totals, where alertCountAccounts is 1. It
        // still appears in allAccountAlertsForHousehold, listed before 910301 although both share
        // a run date.
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_number, run_date)"
            + " KEY (alert_id) VALUES (910302, 'CLS', 'ACC', 'TENT-HA1', DATE '2020-01-15')");
    }

    @Test
    public void getsAHouseholdWithMembersAccountsAndActiveAlertCounts() throws Exception {
        // relationships=all asks for the members and accounts. alertCountCustomers is 0 because no
        // alert names the party TENT-HP1.
        mockMvc.perform(get("/households/TENT-H1").param("relationships", "all").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.householdNumber").value("TENT-H1"))
            .andExpect(jsonPath("$.customerList[0].customerNumber").value("TENT-HP1"))
            .andExpect(jsonPath("$.accountList[0].accountNumber").value("TENT-HA1"))
            .andExpect(jsonPath("$.alertCountAccounts").value(1))
            .andExpect(jsonPath("$.alertCountCustomers").value(0));
    }

    @Test
    public void getsAHouseholdAsHouseholdXml() throws Exception {
        // The household XML media type is passed as a raw Accept header, and the response's root
        // element is Household.
        mockMvc.perform(get("/households/TENT-H1").header("Accept", "application/vnd.sas.aml.household+xml").with(reader))
            .andExpect(status().isOk())
            .andExpect(xpath("/Household/householdNumber").string("TENT-H1"));
    }

    @Test
    public void unknownHouseholdIsNotFound() throws Exception {
        mockMvc.perform(get("/households/TENT-NONE").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isNotFound());
    }

    @Test
    public void userWithoutReadCapabilityIsRefused() throws Exception {
        // The stranger holds ACCESS_ENTITY_ALL without any read capability.
        SignedInUser stranger = new SignedInUser(identity, "t-ent-hh-stranger", "TENT", UserCapability.ACCESS_ENTITY_ALL);
        mockMvc.perform(get("/households/TENT-H1").accept(MediaType.APPLICATION_JSON).with(stranger))
            .andExpect(status().isForbidden());
    }

    @Test
    public void getsTheAlertsOfAHousehold() throws Exception {
        // alertCount is 1, matching the single household-level alert. The account's alerts, the
        // closed one included, are listed separately.
        mockMvc.perform(get("/households/TENT-H1/alerts").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.alertCount").value(1))
            .andExpect(jsonPath("$.householdAlerts[0].description").value("Tent household alert"))
            .andExpect(jsonPath("$.allAccountAlertsForHousehold[0].alertId").value("910302"))
            .andExpect(jsonPath("$.allAccountAlertsForHousehold[1].alertId").value("910301"));
    }

    @Test
    public void getsTheAssociatedDetailsOfAHousehold() throws Exception {
        // associatedDetails returns the same member and account lists that the relationships=all
        // lookup returns.
        mockMvc.perform(get("/households/TENT-H1/associatedDetails").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.customerList[0].customerNumber").value("TENT-HP1"))
            .andExpect(jsonPath("$.accountList[0].accountNumber").value("TENT-HA1"));
    }
}
