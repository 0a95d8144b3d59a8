/*
 * Exercises the Solr search passthrough at /solr/aml/select with users holding different
 * capabilities. Only the first test starts the Solr server and loads data: it upserts one party
 * row, runs a full CUSTOMER import as a SOLR_ADMIN_ACCESS user, and then searches as a SEARCH
 * user. The two refusal tests start no server and expect 403 from the rights check alone.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.test.TestSolr;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The search resource passes a query on to the Solr server (the one that the test starts): a customer
 * found by name after its import, and the rights checked before the query leaves (searching at all,
 * and searching cases).
 */
public class SearchSOLRControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    @Test
    public void findsAnImportedCustomerByName() throws Exception {
        // The server is started with the test's JdbcTemplate and application context, before the
        // import that has to reach it.
        TestSolr.start(jdbc, context);
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key)"
            + " VALUES (810011, 'T810011', 'Tsolr Findable Customer')");
        SignedInUser admin = new SignedInUser(identity, "t-solr-admin", "TSLR", UserCapability.SOLR_ADMIN_ACCESS);
        // The import has to answer 200 before the search, since the party row is only searchable
        // once it has been imported into Solr.
        mockMvc.perform(post("/import/importEntities").contentType(MediaType.APPLICATION_JSON)
            .content("{\"entities\":[\"CUSTOMER\"],\"importType\":\"full\"}").with(admin))
            .andExpect(status().isOk());

        SignedInUser searcher = new SignedInUser(identity, "t-solr-searcher", "TSLR", UserCapability.SEARCH);
        // The query term matches a word of the party name. numFound 1 means no other indexed
        // document matched, and the returned document carries the party number and name from the
        // inserted row.
        mockMvc.perform(get("/solr/aml/select?q=party_name:findable&wt=json").accept(MediaType.APPLICATION_JSON).with(searcher))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.response.numFound").value(1))
            .andExpect(jsonPath("$.response.docs[0].party_number").value("T810011"))
            .andExpect(jsonPath("$.response.docs[0].party_name").value("Tsolr Findable Customer"));
    }

    @Test
    public void searchNeedsTheSearchRight() throws Exception {
        // This user holds SEARCH_CASES but not SEARCH, so even a plain party query is refused.
        SignedInUser analyst = new SignedInUser(identity, "t-cases-no-search", "TCAS", UserCapability.SEARCH_CASES);
        mockMvc.perform(get("/solr/aml/select?q=party_name:smith&wt=json").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
    }

    @Test
    public void searchingCasesNeedsTheCaseSearchRight() throws Exception {
        // The reverse case: SEARCH without SEARCH_CASES. The doc_type:case query is what makes
        // this a case search.
        SignedInUser analyst = new SignedInUser(identity, "t-cases-searcher", "TCAS", UserCapability.SEARCH);
        mockMvc.perform(get("/solr/aml/select?q=doc_type:case&wt=json").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
    }
}
