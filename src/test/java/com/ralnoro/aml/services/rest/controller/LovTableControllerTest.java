/*
 * Checks the list-of-values endpoints against three rows that are merged into the list "TADM LOV"
 * before each test: code B at sort position 1 and active, code A at sort position 2 and inactive,
 * and a German row for B. Each test sends a request as the same reader and asserts on the JSON
 * that MockMvc returns. The cache is cleared after the rows are written, so the answers reflect
 * them.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.cache.AppCacheManager;
import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The lists of values: one table with its rows in sort order, all tables as value-to-label maps,
 * and the English rows for a language that is not supported.
 */
public class LovTableControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    @Autowired
    private AppCacheManager appCacheManager;

    private SignedInUser reader;

    @Before
    public void insertRows() {
        reader = new SignedInUser(identity, "t-admin-lov", "TADM");
        // MERGE with KEY is an upsert on the three key columns, so running it before every test
        // rewrites the same rows instead of failing on a duplicate key.
        String merge = "MERGE INTO fsk_lov (lov_type_name, lov_type_code, lov_language_desc, lov_type_desc, lov_sort_position_number, active_flg)"
            + " KEY (lov_type_name, lov_type_code, lov_language_desc) VALUES (?, ?, ?, ?, ?, ?)";
        jdbc.update(merge, "TADM LOV", "B", "en", "Bravo", 1, "Y");
        jdbc.update(merge, "TADM LOV", "A", "en", "Alpha", 2, "N");
        jdbc.update(merge, "TADM LOV", "B", "de", "Bravo auf Deutsch", 1, "Y");
        // Clearing the caches after the writes keeps a list cached by an earlier request from
        // hiding these rows.
        appCacheManager.clearAllCaches();
    }

    @Test
    public void getsOneTableInSortOrder() throws Exception {
        mockMvc.perform(get("/lov/TADM LOV").with(reader).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.B.description").value("Bravo"))
            .andExpect(jsonPath("$.B.order").value(1))
            .andExpect(jsonPath("$.A.active").value(false));
    }

    @Test
    public void getsAllTablesAsLabels() throws Exception {
        mockMvc.perform(get("/lov/values").with(reader).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$['TADM LOV'].A").value("Alpha"));
    }

    @Test
    public void anUnsupportedLanguageIsServedTheEnglishRows() throws Exception {
        // A "de" row for B exists, yet the expected description is the English "Bravo", so a
        // German locale is not served the rows of that language.
        mockMvc.perform(get("/lov/TADM LOV").with(reader).locale(java.util.Locale.GERMAN).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.B.description").value("Bravo"));
    }
}
