/*
 * Checks the single-transaction endpoint with the associatedEntities relationship requested.
 * Before the test an account, an external party and a cash-flow fact are upserted, and the fact
 * refers to the other two through account_key 910501 and remitter_ext_party_key 910502. The
 * response is expected to nest those two rows as currentAccount and externalRemitter, next to the
 * fact's own fields.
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
 * The transactions resource: a transaction by reference number, with its date and time, in the base currency, with its
 * associated entities (the current account, the remitter) when asked for.
 */
public class TransactionControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser analyst;

    @Before
    public void insertTransaction() {
        // ACCESS_ENTITY_ALL is the only capability this user holds.
        analyst = new SignedInUser(identity, "t-ent-tr-analyst", "TENT", UserCapability.ACCESS_ENTITY_ALL);
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name) KEY (account_key)"
            + " VALUES (910501, 'TENT-A5', 'Tent Transaction Account')");
        // The external party row is marked as the current version with change_current_ind 'Y'.
        jdbc.update("MERGE INTO fsc_ext_party_account_dim (ext_party_account_key, external_party_number, full_name, change_current_ind)"
            + " KEY (ext_party_account_key) VALUES (910502, 'TENT-X5', 'Tent Remitter', 'Y')");
        // The fact is reached by its reference number TENT-T1, not its key. Its timestamp carries
        // a time of day so the date and time fields can be told apart.
        jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_description, account_key,"
            + " account_number, transaction_amount, remitter_ext_party_key, transaction_date)"
            + " KEY (transaction_key) VALUES (910501, 'TENT-T1', 'Tent wire', 910501, 'TENT-A5', 1234.5, 910502, TIMESTAMP '2020-03-04 13:14:15')");
    }

    @Test
    public void getsATransactionWithItsAssociatedEntities() throws Exception {
        // Without relationships=associatedEntities, nothing here asks for the nested account and
        // remitter.
        mockMvc.perform(get("/transactions/TENT-T1").param("relationships", "associatedEntities")
                .accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.transactionReferenceNumber").value("TENT-T1"))
            .andExpect(jsonPath("$.transactionDescription").value("Tent wire"))
            .andExpect(jsonPath("$.transactionDate").value("2020-03-04T00:00:00.000+0000"))
            .andExpect(jsonPath("$.transactionTime").value("2020-03-04T13:14:15.000+0000"))
            .andExpect(jsonPath("$.currencyCode").value("USD"))
            .andExpect(jsonPath("$.remitterNumber").value("TENT-X5"))
            .andExpect(jsonPath("$.currentAccount.accountName").value("Tent Transaction Account"))
            .andExpect(jsonPath("$.externalRemitter.fullName").value("Tent Remitter"));
    }
}
