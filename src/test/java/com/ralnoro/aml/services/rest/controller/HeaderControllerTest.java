/*
 * Exercises the dataset endpoints by pointing two preferences at a temporary prep folder and
 * autoexec file, then reading the list of data sets and the columns of one. The setup saves the
 * current preference values, writes the new ones and clears the preferences cache so that the
 * service reads them. The teardown writes the saved values back and clears the cache again, so
 * later tests see the original paths.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The data sets of the prep library (the workspace server's data and language services): the list of
 * the library's data sets, and the columns of one, as the library's folder (preference
 * fcf.svr.aml.preplib.path) and the autoexec (fcf.svr.aml.autoexec.filename) give them.
 */
public class HeaderControllerTest extends RestTestSupport {

    /**
     * The two preference names, indexed in step with the values array in the setup and with the
     * saved array.
     */
    private static final String[] PREFERENCES = { "fcf.svr.aml.preplib.path", "fcf.svr.aml.autoexec.filename" };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Autowired
    private IdentityInformationService identity;

    @Autowired
    private PreferencesService preferences;

    private SignedInUser admin;

    /**
     * One saved value per preference, filled in the setup and written back after each test.
     */
    private String[] saved = new String[PREFERENCES.length];

    @Before
    public void prepLibrary() throws Exception {
        admin = new SignedInUser(identity, "t-wks-scenarios", "TWKS", UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
        File prep = folder.newFolder("prep");
        // Each CSV file is one data set. TXN_PREP's ACCOUNT_NUMBER values are 7 and 8 characters
        // long, and the column test expects length 8, matching the longer one; AMOUNT holds 100
        // and 2.5, so it is numeric, type N.
        FileUtils.writeStringToFile(new File(prep, "TXN_PREP.csv"), "ACCOUNT_NUMBER,AMOUNT\nA810001,100\nA8100022,2.5\n", "UTF-8");
        FileUtils.writeStringToFile(new File(prep, "PARTY_PREP.csv"), "PARTY_NUMBER\nP810001\n", "UTF-8");
        File autoexec = folder.newFile("autoexec.sas");
        // The autoexec assigns the prep folder to the libref mst_prep and sets fcf_prep_libname to
        // it, so the autoexec and the folder preference name the same place.
        FileUtils.writeStringToFile(autoexec, "libname mst_prep '" + prep.getPath() + "';\n%let fcf_prep_libname=mst_prep;\n", "UTF-8");
        String[] values = { prep.getPath(), autoexec.getPath() };
        for (int i = 0; i < PREFERENCES.length; i++) {
            // queryForObject requires exactly one row, so each preference must already exist in
            // fsk_preference. Its old value is saved before being overwritten.
            saved[i] = jdbc.queryForObject("SELECT pref_value FROM fsk_preference WHERE pref_name = ?", String.class, PREFERENCES[i]);
            jdbc.update("UPDATE fsk_preference SET pref_value = ? WHERE pref_name = ?", values[i], PREFERENCES[i]);
        }
        preferences.clearCache();
    }

    @After
    public void restorePreferences() {
        for (int i = 0; i < PREFERENCES.length; i++)
            jdbc.update("UPDATE fsk_preference SET pref_value = ? WHERE pref_name = ?", saved[i], PREFERENCES[i]);
        preferences.clearCache();
    }

    @Test
    public void listsTheDataSetsOfThePrepLibrary() throws Exception {
        // The names come back upper case and sorted, PARTY_PREP before TXN_PREP.
        mockMvc.perform(get("/datasets").accept(MediaType.APPLICATION_JSON).with(admin))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.count").value(2))
            .andExpect(jsonPath("$.items[0].name").value("PARTY_PREP"))
            .andExpect(jsonPath("$.items[1].name").value("TXN_PREP"));
    }

    @Test
    public void givesTheColumnsOfADataSet() throws Exception {
        // The request uses the lower-case name txn_prep, and the response echoes the name as
        // requested.
        mockMvc.perform(get("/datasets/txn_prep").accept(MediaType.APPLICATION_JSON).with(admin))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.name").value("txn_prep"))
            .andExpect(jsonPath("$.datasetColumns[0].name").value("ACCOUNT_NUMBER"))
            .andExpect(jsonPath("$.datasetColumns[0].typeCode").value("C"))
            .andExpect(jsonPath("$.datasetColumns[0].length").value(8))
            .andExpect(jsonPath("$.datasetColumns[1].name").value("AMOUNT"))
            .andExpect(jsonPath("$.datasetColumns[1].typeCode").value("N"));
    }
}
