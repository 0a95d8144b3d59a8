/*
 * Exercises the funds tracker endpoints over fsc_cash_flow_fact: the network of flows leading out
 * from an account, one degree at a time, and the transactions behind a single edge. The setup
 * writes three transfers, two from F1 to F2 and one from F2 to F3. The network therefore has a
 * first-degree edge built from two rows and a second-degree edge reached through the counterparty.
 * A user with no capabilities is refused.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The funds tracker of an account: the network of money flows (first degree, then the flows of
 * the counterparties; an edge dated by its first transaction), and the transactions of one edge.
 */
public class FundsTrackerControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser analyst;

    /**
     * Writes one transfer from account `from` to `to`, with a reference number built from the key,
     * e.g. TENT-FT910701. Every row gets the same day, so among setup rows only the clock time
     * orders them.
     */
    private void flow(long key, String from, String to, double amount, String time) {
        jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, account_number, secondary_account_number,"
            + " transaction_amount, date_key, transaction_date) KEY (transaction_key) VALUES (?, ?, ?, ?, ?, DATE '2020-05-01', TIMESTAMP '2020-05-01 " + time + "')",
            key, "TENT-FT" + key, from, to, amount);
    }

    @Before
    public void insertFlows() {
        analyst = new SignedInUser(identity, "t-ent-ft-analyst", "TENT", UserCapability.ACCESS_ENTITY_ALL);
        // The two F1 to F2 transfers are 100 at 10:00 and 50 at 09:00. The network sums them to
        // 150 and dates the edge 09:00, the earlier of the two, even though that row is inserted
        // second.
        flow(910701, "TENT-F1", "TENT-F2", 100, "10:00:00");
        flow(910702, "TENT-F1", "TENT-F2", 50, "09:00:00");
        // F3 is reachable from F1 only through F2, hence degree 2 and second place in the list.
        flow(910703, "TENT-F2", "TENT-F3", 30, "11:00:00");
    }

    @Test
    public void getsTheNetworkOfAnAccount() throws Exception {
        mockMvc.perform(get("/accounts/TENT-F1/fundsTracker").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[0].fromNode").value("TENT-F1"))
            .andExpect(jsonPath("$.items[0].toNode").value("TENT-F2"))
            .andExpect(jsonPath("$.items[0].degree").value(1))
            .andExpect(jsonPath("$.items[0].currencyAmount").value(150.0))
            .andExpect(jsonPath("$.items[0].date").value("2020-05-01T09:00:00.000+0000"))
            .andExpect(jsonPath("$.items[1].toNode").value("TENT-F3"))
            .andExpect(jsonPath("$.items[1].degree").value(2));
    }

    @Test
    public void datesAnEdgeOfTransfersOnTwoDaysByItsEarliestTransfer() throws Exception {
        // The two transfers fall on consecutive days, and the second day's 07:00 is earlier on the
        // clock than the first day's 09:05. The expected 09:05 on the first day shows that the
        // edge takes the earliest full timestamp, not the earliest time of day.
        jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, account_number, secondary_account_number, transaction_amount, date_key,"
            + " transaction_date) KEY (transaction_key) VALUES (910704, 'TENT-F4', 'TENT-F5', 10, DATE '2026-12-10', TIMESTAMP '2026-12-10 09:05:00'),"
            + " (910705, 'TENT-F4', 'TENT-F5', 20, DATE '2026-12-11', TIMESTAMP '2026-12-11 07:00:00')");
        mockMvc.perform(get("/accounts/TENT-F4/fundsTracker").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[0].date").value("2026-12-10T09:05:00.000+0000"));
    }

    @Test
    public void getsTheTransactionsOfAnEdgeInTimeOrder() throws Exception {
        // Both nodes of the edge are passed as parameters. The rows come back in time order: the
        // 09:00 transfer of 50 first, then the 10:00 transfer of 100.
        mockMvc.perform(get("/accounts/TENT-F1/fundsTracker/transactionsDetails").param("fromNode", "TENT-F1").param("toNode", "TENT-F2")
                .accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(2))
            .andExpect(jsonPath("$.items[0].currencyAmount").value(50.0))
            .andExpect(jsonPath("$.items[1].currencyAmount").value(100.0));
    }

    @Test
    public void userWithoutAccountAccessIsRefused() throws Exception {
        // A user built with no capabilities at all.
        SignedInUser stranger = new SignedInUser(identity, "t-ent-ft-stranger", "TENT");
        mockMvc.perform(get("/accounts/TENT-F1/fundsTracker").accept(MediaType.APPLICATION_JSON).with(stranger))
            .andExpect(status().isForbidden());
    }
}
