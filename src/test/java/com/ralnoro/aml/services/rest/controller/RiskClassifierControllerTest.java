/*
 * Seeds one classifier category and one classifier, both with id 931501. It then reads the
 * classifier as a user holding RISK_CLASSIFIERS_MANAGE and checks the classifier's own fields and
 * its two looked-up names.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The risk classifiers resource: a classifier by id, with the names of its type and category
 * looked up from the reference rows.
 */
public class RiskClassifierControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    @Test
    public void getsAClassifierWithItsTypeAndCategoryNames() throws Exception {
        jdbc.update("MERGE INTO fsk_risk_classifier_category (risk_classifier_category_id, risk_classifier_category_name,"
            + " logical_delete_ind) KEY (risk_classifier_category_id) VALUES (931501, 'Tcas Geography', 'N')");
        // The delete before a plain INSERT lets the test run again on the same database without
        // leaving a duplicate row.
        jdbc.update("DELETE FROM fsk_risk_classifier WHERE risk_classifier_id = 931501");
        // Category id 931501 links the classifier to the category merged above, whose name the
        // response must carry.
        jdbc.update("INSERT INTO fsk_risk_classifier (risk_classifier_id, risk_classifier_name, risk_classifier_desc,"
            + " risk_classifier_type_code, weight, risk_classifier_category_id, current_ind, active_ind)"
            + " VALUES (931501, 'High risk country', 'Residence in a listed country', 'LST', 4, 931501, 'Y', 'Y')");
        SignedInUser admin = new SignedInUser(identity, "t-cases-rc", "TCAS", UserCapability.RISK_CLASSIFIERS_MANAGE);

        mockMvc.perform(get("/riskClassifiers/931501").accept(MediaType.APPLICATION_JSON).with(admin))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.classifierName").value("High risk country"))
            .andExpect(jsonPath("$.weight").value(4))
            .andExpect(jsonPath("$.type").value("List"))
            .andExpect(jsonPath("$.categoryName").value("Tcas Geography"));
    }
}
