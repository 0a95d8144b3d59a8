package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The search resource passes a query on to the Solr server, which is not here: only the rights
 * checked before the query leaves are tested (searching at all, and searching cases).
 */
public class SearchSOLRControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    @Test
    public void searchNeedsTheSearchRight() throws Exception {
        SignedInUser analyst = new SignedInUser(identity, "t-cases-no-search", "TCAS", UserCapability.SEARCH_CASES);
        mockMvc.perform(get("/solr/aml/select?q=party_name:smith&wt=json").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
    }

    @Test
    public void searchingCasesNeedsTheCaseSearchRight() throws Exception {
        SignedInUser analyst = new SignedInUser(identity, "t-cases-searcher", "TCAS", UserCapability.SEARCH);
        mockMvc.perform(get("/solr/aml/select?q=doc_type:case&wt=json").accept(MediaType.APPLICATION_JSON).with(analyst))
            .andExpect(status().isForbidden());
    }
}
