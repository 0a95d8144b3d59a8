/*
 * Seeds rows before each test and then requests the table resources through the tables MockMvc,
 * checking named values in the flattened TABLE JSON. The shared rows are an account, a branch with
 * its associate, an external party, a household with one member, and a customer with an account
 * and a transaction. Tests that need more add their own rows. Each check filters the uidata
 * entries by name, and those names show how nested properties are joined: the list or child
 * property's name followed by the field name, as in customerListCustomerNumber. All values are
 * compared as strings, numbers included, and every request carries the analyst.
 */
package com.ralnoro.aml.spring.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.test.TableControllerTestSupport;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The table resources of the /controller/* servlet: an entity flattened into a TABLE of named
 * values (lists as numbered rows), sorted by row then name, with the prefix the request asks for.
 */
public class TableControllersTest extends TableControllerTestSupport {

    @Autowired
    private IdentityInformationService identity;

    /**
     * Built before each test with both the entity access and entity read capabilities.
     */
    private SignedInUser analyst;

    private static String value(String name) {
        // The filter yields a list. Spring's JSON path value matcher unwraps a list of exactly one
        // item, so each name checked must appear in exactly one uidata entry or the assertion
        // fails. For example, value("key") selects the value of the entry named key.
        return "$.TABLE.uidata[?(@.name == '" + name + "')].value";
    }

    @Before
    public void insertRows() {
        analyst = new SignedInUser(identity, "t-ent-tb-analyst", "TENT", UserCapability.ACCESS_ENTITY_ALL, UserCapability.READ_ENTITY_ALL);
        // Each MERGE ... KEY upserts by its key columns, so the seeding can rerun over rows left
        // by an earlier run.
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name) KEY (account_key)"
            + " VALUES (910901, 'TENT-TA1', 'Tent Table Account')");
        jdbc.update("MERGE INTO fsc_branch_dim (branch_key, branch_number, branch_name, change_current_ind)"
            + " KEY (branch_key) VALUES (910911, 'TENT-TBR', 'Tent Table Branch', 'Y')");
        // The associate points at the branch by branch_number, not by key. The current-associate
        // test relies on this link to show the branch name.
        jdbc.update("MERGE INTO fsc_associate_dim (associate_key, associate_number, associate_last_name, branch_number, change_current_ind)"
            + " KEY (associate_key) VALUES (910921, 'TENT-TS1', 'Table Teller', 'TENT-TBR', 'Y')");
        jdbc.update("MERGE INTO fsc_ext_party_account_dim (ext_party_account_key, external_party_number, full_name, change_current_ind)"
            + " KEY (ext_party_account_key) VALUES (910931, 'TENT-TX1', 'Tent Table Outsider', 'Y')");
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (910941, 'TENT-TP1', 'Tent Table Member')");
        // Party 910941 is both the head of household and, through the bridge row below, the
        // household's only member. The household key uses the same number.
        jdbc.update("MERGE INTO fsc_household_dim (household_key, household_number, household_name, head_of_household_name, head_of_household_party_key)"
            + " KEY (household_key) VALUES (910941, 'TENT-TH1', 'Tent Table Household', 'Tent Table Member', 910941)");
        jdbc.update("MERGE INTO fsc_household_party_bridge (household_key, party_key) KEY (household_key, party_key) VALUES (910941, 910941)");
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (910951, 'TENT-TC1', 'Tent Table Customer')");
        // The customer account is tied to party 910951 both by its party_key column and by the
        // bridge row below. The transaction references that account and party by key and by
        // number.
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name, party_key) KEY (account_key)"
            + " VALUES (910951, 'TENT-TCA', 'Tent Table Customer Account', 910951)");
        jdbc.update("MERGE INTO fsc_party_account_bridge (party_key, account_key) KEY (party_key, account_key) VALUES (910951, 910951)");
        jdbc.update("MERGE INTO fsc_cash_flow_fact (transaction_key, transaction_reference_number, transaction_description, account_key,"
            + " account_number, party_key, party_number, transaction_amount, date_key, transaction_date) KEY (transaction_key)"
            + " VALUES (910951, 'TENT-TT1', 'Tent table wire', 910951, 'TENT-TCA', 910951, 'TENT-TC1', 77, DATE '2020-06-01', TIMESTAMP '2020-06-01 08:00:00')");
    }

    @Test
    public void flattensAnAccountUnderTheRequestedPrefix() throws Exception {
        // The prefix parameter comes back in TABLE.prefix. The key value is account key 910901
        // written as a string.
        tables.perform(get("/accounts/TENT-TA1").param("prefix", "ACCT").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.TABLE.prefix").value("ACCT"))
            .andExpect(jsonPath(value("accountName")).value("Tent Table Account"))
            .andExpect(jsonPath(value("key")).value("910901"));
    }

    @Test
    public void flattensABranchByKeyAndTheCurrentAssociate() throws Exception {
        // The branch is looked up by key with an agp suffix, while the associate is looked up by
        // number. The associate's table carries the branch name reached through the branch number.
        tables.perform(get("/branches/910911/agp").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("branchName")).value("Tent Table Branch"));
        tables.perform(get("/associates/TENT-TS1/current").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("associateLastName")).value("Table Teller"))
            .andExpect(jsonPath(value("branchName")).value("Tent Table Branch"));
    }

    @Test
    public void flattensAnExternalParty() throws Exception {
        // The external party is looked up by its key, and its number and full name come back as
        // plain values.
        tables.perform(get("/external_parties/910931").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("externalPartyNumber")).value("TENT-TX1"))
            .andExpect(jsonPath(value("fullName")).value("Tent Table Outsider"));
    }

    @Test
    public void flattensAHouseholdWithItsMembersAsRows() throws Exception {
        // The household's member list becomes rows. The single member's number sits in row 1, so
        // rows count from one.
        tables.perform(get("/households/TENT-TH1").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("headOfHousehold")).value("Tent Table Member"))
            .andExpect(jsonPath("$.TABLE.uidata[?(@.name == 'customerListCustomerNumber')].row").value(1))
            .andExpect(jsonPath(value("customerListCustomerNumber")).value("TENT-TP1"));
    }

    @Test
    public void flattensATransaction() throws Exception {
        // The transaction's account appears under the currentAccount prefix, filled from account
        // 910951 seeded in setup.
        tables.perform(get("/transactions/TENT-TT1").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("transactionReferenceNumber")).value("TENT-TT1"))
            .andExpect(jsonPath(value("currentAccountAccountName")).value("Tent Table Customer Account"));
    }

    @Test
    public void flattensTheEntitiesRelatedToACustomer() throws Exception {
        // Both parties share tax id TENT-TAX-9, the link the related-entity resource is expected
        // to follow.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, party_tax_id, change_current_ind) KEY (party_key)"
            + " VALUES (910961, 'TENT-TR1', 'Tent Related One', 'TENT-TAX-9', 'Y')");
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, party_tax_id, change_current_ind) KEY (party_key)"
            + " VALUES (910962, 'TENT-TR2', 'Tent Related Two', 'TENT-TAX-9', 'Y')");
        // The customer's own name and tax id come as single values. taxIdsNmbr holds only the
        // other party's number, because the one-item unwrap would fail if the customer itself were
        // listed too.
        tables.perform(get("/customers/TENT-TR1/related_entity/current").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("entityName")).value("Tent Related One"))
            .andExpect(jsonPath(value("entityTaxId")).value("TENT-TAX-9"))
            .andExpect(jsonPath(value("taxIdsNmbr")).value("TENT-TR2"));
    }

    @Test
    public void flattensAScenarioWithItsParametersAsRows() throws Exception {
        // The scenario has one parameter, keyed by scenario id and parameter name. Its fields come
        // back under the parms prefix.
        jdbc.update("MERGE INTO fsk_scenario (scenario_id, scenario_name, scenario_description, scenario_type_code, scenario_status_code)"
            + " KEY (scenario_id) VALUES (910971, 'TENT_SCN', 'Tent scenario', 'TRX', 'ACT')");
        jdbc.update("MERGE INTO fsk_scenario_parm (scenario_id, parm_name, parm_value, parm_desc, parm_type_desc)"
            + " KEY (scenario_id, parm_name) VALUES (910971, 'MIN_AMT', '10000', 'Minimum amount', 'NUMBER')");
        tables.perform(get("/scenarios/910971").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("name")).value("TENT_SCN"))
            .andExpect(jsonPath(value("description")).value("Tent scenario"))
            .andExpect(jsonPath(value("status")).value("ACT"))
            .andExpect(jsonPath(value("parmsName")).value("MIN_AMT"))
            .andExpect(jsonPath(value("parmsDescription")).value("Minimum amount"))
            .andExpect(jsonPath(value("parmsValue")).value("10000"));
    }

    @Test
    public void flattensARiskClassifierWithItsCategoryAndListNames() throws Exception {
        // The classifier names its list and category by id, and the list names its own category.
        // The table therefore draws names from three other tables.
        jdbc.update("MERGE INTO fsk_risk_classifier_category (risk_classifier_category_id, risk_classifier_category_name)"
            + " KEY (risk_classifier_category_id) VALUES (910981, 'Tent Geography')");
        jdbc.update("MERGE INTO fsk_list_category (list_category_id, list_category_name) KEY (list_category_id) VALUES (910982, 'Tent Lists')");
        jdbc.update("MERGE INTO fsk_list (list_id, list_category_id, list_name) KEY (list_id) VALUES (910983, 910982, 'Tent Countries')");
        jdbc.update("MERGE INTO fsk_risk_classifier (risk_classifier_id, version_number, risk_classifier_name, risk_classifier_desc, weight,"
            + " list_id, risk_classifier_category_id, current_ind) KEY (risk_classifier_id, version_number)"
            + " VALUES (910984, 1, 'Tent Classifier', 'Tent high-risk country', 7, 910983, 910981, 'Y')");
        // Weight 7 is seeded as a number and is expected back as the string "7".
        tables.perform(get("/risk_classifiers/910984").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("classifierName")).value("Tent Classifier"))
            .andExpect(jsonPath(value("weight")).value("7"))
            .andExpect(jsonPath(value("categoryName")).value("Tent Geography"))
            .andExpect(jsonPath(value("listName")).value("Tent Countries"))
            .andExpect(jsonPath(value("listCategoryName")).value("Tent Lists"));
    }

    @Test
    public void flattensARiskAssessmentWithItsCustomerAndTriggeredClassifiers() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_current_ind) KEY (party_key)"
            + " VALUES (910991, 'TENT-RP1', 'Tent Assessed', 'Y')");
        // This classifier row carries active_ind 'N', yet the test still expects it among the
        // assessment's classifiers.
        jdbc.update("MERGE INTO fsk_risk_classifier (risk_classifier_id, version_number, risk_classifier_name, weight, current_ind, active_ind)"
            + " KEY (risk_classifier_id, version_number) VALUES (910992, 1, 'Tent Triggered Classifier', 3, 'Y', 'N')");
        // Proposed classification 3 and current classification 1 differ, so the check below shows
        // the proposed one is the value written.
        jdbc.update("MERGE INTO fsk_risk_assessment (risk_assessment_id, proposed_risk_classification, current_risk_classification, party_number,"
            + " party_key, party_name, risk_assessment_status_code) KEY (risk_assessment_id) VALUES (910993, 3, 1, 'TENT-RP1', 910991, 'Tent Assessed', 'ACT')");
        jdbc.update("MERGE INTO fsk_risk_assessment_classifier (risk_assessment_id, risk_classifier_id) KEY (risk_assessment_id, risk_classifier_id)"
            + " VALUES (910993, 910992)");
        // Customer fields come from the assessment's party, and classifiers come through the
        // assessment-classifier link row.
        tables.perform(get("/risk_assessments/910993").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("proposedRiskClassification")).value("3"))
            .andExpect(jsonPath(value("customerCustomerNumber")).value("TENT-RP1"))
            .andExpect(jsonPath(value("riskClassifiersClassifierName")).value("Tent Triggered Classifier"));
    }

    @Test
    public void flattensTheComprehensiveRecordOfACustomer() throws Exception {
        // The comprehensive record joins the customer's account and its transaction from the rows
        // seeded in setup, each as list rows under their own prefixes.
        tables.perform(get("/customers/TENT-TC1").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("customerName")).value("Tent Table Customer"))
            .andExpect(jsonPath(value("accountListAccountNumber")).value("TENT-TCA"))
            .andExpect(jsonPath(value("transactionsTransactionNumber")).value("TENT-TT1"));
    }

    @Test
    public void flattensTheTransactionsOfACustomerWithTheirCount() throws Exception {
        // count is the number of the customer's transactions: 1 for the single seeded transaction,
        // written as a string like every other value.
        tables.perform(get("/customers/TENT-TC1/transactions").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isOk())
            .andExpect(jsonPath(value("count")).value("1"))
            .andExpect(jsonPath(value("transactionsTransactionNumber")).value("TENT-TT1"));
    }
}
