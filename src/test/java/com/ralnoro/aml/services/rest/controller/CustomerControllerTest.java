/*
 * Exercises the customer endpoints through MockMvc over dimension, bridge, queue and fact rows
 * upserted with MERGE, so reruns do not collide on keys. The setup seeds a customer with one
 * account, plus a second customer placed in a queue whose access role the default analyst lacks.
 * Individual tests add only the rows they need: extra versions, addresses, transactions and tax
 * ids. Reads cover lookup, version keys, as-of-date addresses, transactions, related entities and
 * combined records. The purge-date update is checked both for its capability and for its effect on
 * account bridges.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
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
 * The customers resource: a customer by number, its accounts, its addresses as of a date; not found, and the queue rule
 * (an entity in a queue is open only to holders of the queue's access role).
 */
public class CustomerControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser analyst;

    @Before
    public void insertCustomer() {
        // Has ACCESS_ENTITY_ALL and READ_ENTITY_ALL but no queue role and no UPDATE_PURGE_DATE, so
        // the queue and purge tests can show refusals with this user.
        analyst = new SignedInUser(identity, "t-ent-cu-analyst", "TENT", UserCapability.ACCESS_ENTITY_ALL, UserCapability.READ_ENTITY_ALL);
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (910601, 'TENT-C1', 'Tent Customer')");
        // The account carries the customer's party_key, and the bridge row below links the same
        // pair as well.
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name, party_key) KEY (account_key)"
            + " VALUES (910601, 'TENT-CA1', 'Tent Customer Account', 910601)");
        jdbc.update("MERGE INTO fsc_party_account_bridge (party_key, account_key) KEY (party_key, account_key) VALUES (910601, 910601)");
        // Second customer. The entity queue row ties its party-level number to queue TENTQ, and
        // that queue's access_role_name is what a user must hold to see it.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (910602, 'TENT-C2', 'Tent Queued Customer')");
        jdbc.update("MERGE INTO fsk_queue (queue_key, queue_code, access_role_name) KEY (queue_key) VALUES (910601, 'TENTQ', 'Tent Queue Role')");
        jdbc.update("MERGE INTO fsk_entity_queue (alerted_entity_level_code, alerted_entity_number, queue_code)"
            + " KEY (alerted_entity_level_code, alerted_entity_number) VALUES ('PTY', 'TENT-C2', 'TENTQ')");
    }

    @Test
    public void getsACustomerByNumber() throws Exception {
        mockMvc.perform(get("/customers/TENT-C1").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.customerNumber").value("TENT-C1"))
            .andExpect(jsonPath("$.customerName").value("Tent Customer"));
    }

    @Test
    public void listsTheAccountsOfACustomer() throws Exception {
        // items[0] is the single account seeded for this customer.
        mockMvc.perform(get("/customers/TENT-C1/accounts").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[0].accountNumber").value("TENT-CA1"));
    }

    @Test
    public void unknownCustomerIsNotFound() throws Exception {
        // No party row has this number, so the lookup answers 404.
        mockMvc.perform(get("/customers/TENT-NONE").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isNotFound());
    }

    @Test
    public void customerInAQueueIsOpenOnlyToTheQueueRole() throws Exception {
        // The analyst holds both entity capabilities yet gets 403, so the queue role is checked on
        // top of them.
        mockMvc.perform(get("/customers/TENT-C2").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
        // Same capabilities plus the queue's role name through withRoles, so the role is the only
        // difference from the analyst.
        SignedInUser queueMember = new SignedInUser(identity, "t-ent-cu-queue", "TENT",
            UserCapability.ACCESS_ENTITY_ALL, UserCapability.READ_ENTITY_ALL).withRoles("Tent Queue Role");
        mockMvc.perform(get("/customers/TENT-C2").accept(MediaType.APPLICATION_JSON).with(queueMember))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.customerName").value("Tent Queued Customer"));
    }

    @Test
    public void purgeDateUpdateNeedsItsCapability() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_current_ind) KEY (party_key)"
            + " VALUES (910611, 'TENT-C3', 'Tent Purged Customer', 'Y')");
        // The analyst lacks UPDATE_PURGE_DATE, so the PUT gets 403. The party row's current flag
        // is then read back as 'Y', unchanged.
        mockMvc.perform(put("/customers/TENT-C3").param("partyKey", "910611").param("purgeDate", "2030-01-31")
                .accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
        assertEquals("Y", jdbc.queryForObject("SELECT change_current_ind FROM fsc_party_dim WHERE party_key = 910611", String.class));
    }

    @Test
    public void updatesThePurgeDateOfACustomerInNoHousehold() throws Exception {
        // Holds UPDATE_PURGE_DATE along with the two read capabilities the lookup tests use.
        SignedInUser purger = new SignedInUser(identity, "t-ent-cu-purger", "TENT", UserCapability.UPDATE_PURGE_DATE,
            UserCapability.ACCESS_ENTITY_ALL, UserCapability.READ_ENTITY_ALL);
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_current_ind) KEY (party_key)"
            + " VALUES (910631, 'TENT-C5', 'Tent Customer Without Household', 'Y')");
        jdbc.update("MERGE INTO fsc_party_account_bridge (party_key, account_key) KEY (party_key, account_key) VALUES (910631, 910631)");
        mockMvc.perform(put("/customers/TENT-C5").param("partyKey", "910631").param("purgeDate", "2030-01-31")
                .accept(MediaType.APPLICATION_JSON).with(purger))
            .andExpect(status().isOk());
        // The seeded bridge pairs the account with the customer itself. After the update, the test
        // expects exactly one current bridge row for that account under a different party key.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM fsc_party_account_bridge WHERE account_key = 910631"
            + " AND party_key <> 910631 AND change_current_ind = 'Y'", Integer.class));
    }

    @Test
    public void listsTheKeysOfTheVersionsOfACustomerOldestFirst() throws Exception {
        // Two versions of one customer number are inserted newest first. The expected order, older
        // key 910622 then 910621, therefore follows the begin dates, not the insertion order.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind) KEY (party_key)"
            + " VALUES (910621, 'TENT-C4', 'Tent Versioned', TIMESTAMP '2019-01-01 00:00:00', 'Y')");
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind) KEY (party_key)"
            + " VALUES (910622, 'TENT-C4', 'Tent Versioned Old', TIMESTAMP '2018-01-01 00:00:00', 'N')");
        mockMvc.perform(get("/customers/TENT-C4/keys").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[0]").value(910622))
            .andExpect(jsonPath("$.items[1]").value(910621));
    }

    @Test
    public void getsTheSummaryAndTheAssociatedDetailsOfACustomer() throws Exception {
        // Summary and associated details are separate endpoints over the same seeded customer; the
        // details expose the account through accountList.
        mockMvc.perform(get("/customers/TENT-C1/summary").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.customerName").value("Tent Customer"));
        mockMvc.perform(get("/customers/TENT-C1/associatedDetails").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.accountList[0].accountNumber").value("TENT-CA1"));
    }

    @Test
    public void summaryOfAnUnknownCustomerIsNotFound() throws Exception {
        // An unknown number gives 404 on the summary endpoint as it does on the plain lookup.
        mockMvc.perform(get("/customers/TENT-NONE/summary").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isNotFound());
    }

    @Test
    public void getsTheAddressesOfACustomerAsOfADate() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind) KEY (party_key)"
            + " VALUES (910651, 'TENT-C7', 'Tent Moved', TIMESTAMP '2020-01-01 00:00:00', 'Y')");
        // Two HOME addresses for one customer with adjoining spans: the old one ends where the new
        // one begins.
        jdbc.update("MERGE INTO fsc_address_dim (address_key, party_number, address_type_code, address_line_1_text, change_begin_date,"
            + " change_end_date, change_current_ind) KEY (address_key) VALUES (910651, 'TENT-C7', 'HOME', '1 Old Street',"
            + " TIMESTAMP '2020-01-01 00:00:00', TIMESTAMP '2025-01-01 00:00:00', 'N'), (910652, 'TENT-C7', 'HOME', '2 New Street',"
            + " TIMESTAMP '2025-01-01 00:00:00', TIMESTAMP '5999-01-01 00:00:00', 'Y')");
        // The requested date falls inside the old address's span, so only the old street is
        // expected and relatedAddresses[1] must be absent.
        mockMvc.perform(get("/customers/TENT-C7/associatedDetails").param("date", "2024-06-01").accept(MediaType.APPLICATION_JSON)
                .with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.relatedAddresses[0].street").value("1 Old Street"))
            .andExpect(jsonPath("$.relatedAddresses[1]").doesNotExist());
    }

    @Test
    public void listsTheTransactionsOfACustomerWithTheirCount() throws Exception {
        // Transaction on the seeded customer and account. The count is checked alongside the first
        // row's number and description.
        jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_description, account_key,"
            + " account_number, party_key, party_number, transaction_amount, date_key, transaction_date) KEY (transaction_key)"
            + " VALUES (910631, 'TENT-CT1', 'Tent customer wire', 910601, 'TENT-CA1', 910601, 'TENT-C1', 55, DATE '2020-06-01', TIMESTAMP '2020-06-01 08:00:00')");
        mockMvc.perform(get("/customers/TENT-C1/transactions").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(1))
            .andExpect(jsonPath("$.transactions[0].transactionNumber").value("TENT-CT1"))
            .andExpect(jsonPath("$.transactions[0].transactionDesc").value("Tent customer wire"));
    }

    @Test
    public void listsTheTransactionsOfACustomerWithTheirTriggerIndicatorAndAlertTransactions() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (910661, 'TENT-C8', 'Tent Trigger Customer')");
        // This transaction has no account columns. The relationships parameter asks for trigger
        // indicators and alert transactions, and the test checks only that the request succeeds
        // and lists the row.
        jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_description,"
            + " party_key, party_number, transaction_amount, date_key, transaction_date) KEY (transaction_key)"
            + " VALUES (910661, 'TENT-CT8', 'Tent trigger wire', 910661, 'TENT-C8', 65, DATE '2020-06-02', TIMESTAMP '2020-06-02 08:00:00')");
        mockMvc.perform(get("/customers/TENT-C8/transactions").param("relationships", "triggerInd,alertTx")
                .accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.transactions[0].transactionNumber").value("TENT-CT8"));
    }

    @Test
    public void findsTheEntitiesRelatedToACustomerByTaxId() throws Exception {
        // Two current customers share one tax id. The first is the subject, and the second must
        // appear under taxIds by its number.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, party_tax_id, change_current_ind) KEY (party_key)"
            + " VALUES (910641, 'TENT-C5', 'Tent Tax One', 'TENT-TAX-5', 'Y')");
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, party_tax_id, change_current_ind) KEY (party_key)"
            + " VALUES (910642, 'TENT-C6', 'Tent Tax Two', 'TENT-TAX-5', 'Y')");
        mockMvc.perform(get("/customers/TENT-C5/relatedEntities").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.relatedEntities.entityName").value("Tent Tax One"))
            .andExpect(jsonPath("$.relatedEntities.taxIds[0].nmbr").value("TENT-C6"));
    }

    @Test
    public void getsTheComprehensiveRecordOfACustomer() throws Exception {
        // The comprehensive record nests each account with its primary name, and an unknown number
        // gives 404.
        mockMvc.perform(get("/customers/TENT-C1/comprehensiveRecord").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.crsCustomerAccounts[0].accountNumber").value("TENT-CA1"))
            .andExpect(jsonPath("$.crsCustomerAccounts[0].accountContent.primaryName").value("Tent Customer"));
        mockMvc.perform(get("/customers/TENT-NONE/comprehensiveRecord").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isNotFound());
    }
}
