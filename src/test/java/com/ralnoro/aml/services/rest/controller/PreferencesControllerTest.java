/*
 * Drives the preferences endpoints through MockMvc against one preference, tadm.rows, which is
 * reset before each test to value 25 with default 10. Some tests then read fsk_preference directly
 * to see what a write left behind. The dotted stored name is what the JSON tree splits into
 * $.tadm.rows. The nested request body {"tadm":{"rows":50}} is what maps back onto that flat name.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.cache.AppCacheManager;
import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The preferences resource: the preferences as a JSON tree (dotted names nest), updating them and
 * resetting them to their defaults.
 */
public class PreferencesControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    @Autowired
    private AppCacheManager appCacheManager;

    private SignedInUser admin;

    @Before
    public void insertPreferences() {
        admin = new SignedInUser(identity, "t-admin-prefs", "TADM", UserCapability.UPDATE_PREFERENCES);
        // The MERGE rewrites the value to 25 before every test, so the update and reset tests each
        // start from the same row whatever order they run in.
        jdbc.update("MERGE INTO fsk_preference (pref_name, pref_value, pref_type, pref_value_default) KEY (pref_name)"
            + " VALUES ('tadm.rows', '25', 'integer', '10')");
        appCacheManager.clearAllCaches();
    }

    @Test
    public void getsThePreferencesAsATree() throws Exception {
        mockMvc.perform(get("/preferences").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.tadm.rows").value(25));
    }

    @Test
    public void updatesAPreference() throws Exception {
        mockMvc.perform(put("/preferences").with(admin).contentType(MediaType.APPLICATION_JSON)
                .content("{\"tadm\":{\"rows\":50}}"))
            .andExpect(status().isOk());
        assertEquals("50", jdbc.queryForObject("SELECT pref_value FROM fsk_preference WHERE pref_name = 'tadm.rows'", String.class));
    }

    @Test
    public void resetsThePreferencesToTheirDefaults() throws Exception {
        // The body is an empty JSON object. Success here is 201 Created rather than 200, and
        // afterwards the stored value equals the default column, 10.
        mockMvc.perform(post("/preferences/defaults").with(admin).contentType(MediaType.APPLICATION_JSON).content("{}"))
            .andExpect(status().isCreated());
        assertEquals("10", jdbc.queryForObject("SELECT pref_value FROM fsk_preference WHERE pref_name = 'tadm.rows'", String.class));
    }

    @Test
    public void userWithoutThePreferencesCapabilityCannotUpdate() throws Exception {
        // The stranger is built like the admin, in the same unit, but without UPDATE_PREFERENCES,
        // so the expected 403 comes from lacking that capability.
        SignedInUser stranger = new SignedInUser(identity, "t-admin-prefs-stranger", "TADM");
        mockMvc.perform(put("/preferences").with(stranger).contentType(MediaType.APPLICATION_JSON)
                .content("{\"tadm\":{\"rows\":75}}"))
            .andExpect(status().isForbidden());
    }
}
