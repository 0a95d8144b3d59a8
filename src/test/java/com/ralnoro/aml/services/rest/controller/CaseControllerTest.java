/*
 * Creates a case from an alert through the cases endpoint and checks the outcome in two places:
 * the alert table and the case management service. An active alert owned by the investigator is
 * upserted first. The internal base URL is set for the request when none is configured. The POST
 * response supplies the case id, the case key and a display link. The alert must end with status
 * CLC, and a case management lookup of the id must list the alert and the party as related
 * entities.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.ralnoro.aml.service.ECMService;
import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.LookupResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.RelatedEntity;
import com.ralnoro.svcs.config.client.UrlGenerator;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;

/** The case resource: a case created in case management from an alert. */
public class CaseControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    @Autowired
    private ECMService ecmService;

    @Autowired
    private UrlGenerator urlGenerator;

    @Test
    public void caseCreatedFromAnAlertIsKeptInCaseManagementAndClosesTheAlert() throws Exception {
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, alerted_entity_level_code, alerted_entity_key,"
            + " alerted_entity_number, alerted_entity_name, primary_entity_level_code, primary_entity_name, create_date,"
            + " run_date, owner_user_long_id, logical_delete_ind, version_number) KEY (alert_id) VALUES (820001, 'ACT', 'PTY',"
            + " 820001, 'P820001', 'Case Party', 'PTY', 'Case Party', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 't-cases-investigator',"
            + " 'N', 1)");
        // Signed in with no capabilities. The alert's owner_user_long_id is this same user.
        SignedInUser investigator = new SignedInUser(identity, "t-cases-investigator", "TCAS");
        // the servers' own address, as the start gives it (aml.url.internal): the case links to its display there
        boolean relative = urlGenerator.generateInternalUrl(null, null, null).equals("/");
        // When generateInternalUrl yields just "/", no base URL is configured, so one is set for
        // the request. The finally block resets it to empty even if the request or its
        // expectations fail, which returns the shared bean to that state for other tests.
        if (relative)
            urlGenerator.setInternalBaseUrl("http://localhost:8180");
        String answer;
        try {
            // The body links the alert id to the alerted party's customer number. The raw response
            // is kept so the id, the key and the display link can be read from it.
            answer = mockMvc.perform(post("/cases").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"alertIds\":[\"820001\"],\"customerNumber\":\"P820001\",\"description\":\"Cash structuring\","
                    + "\"priorityCode\":\"HIGH\"}").with(investigator))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.description").value("Cash structuring"))
                .andReturn().getResponse().getContentAsString();
        } finally {
            if (relative)
                urlGenerator.setInternalBaseUrl("");
        }
        String caseId = JsonPath.read(answer, "$.id");
        // The response must contain the display link built from the case key. On failure, the
        // whole response is the assertion message.
        assertTrue(answer, answer.contains("/Case.do?key=" + JsonPath.read(answer, "$.caseRk")));
        // Status CLC shows that creating the case closed the alert.
        assertEquals("CLC", jdbc.queryForObject("SELECT alert_status_code FROM fsk_alert WHERE alert_id = 820001", String.class));

        // The case management lookup takes a servlet request, so one is built carrying the
        // investigator's sign-in.
        MockHttpServletRequest request = investigator.postProcessRequest(new MockHttpServletRequest());
        LookupResult found = ecmService.lookupCase(request, caseId, true);
        assertEquals(LookupResultCode.FOUND, found.getResultCode());
        List<String> related = new ArrayList<String>();
        // Each entity is joined as type and id so the check reads directly. For example, the alert
        // appears as INCIDENT ALT-820001 and the customer as PARTY PTY-P820001.
        for (RelatedEntity entity : found.getRelatedEntities().getEntityList()) {
            related.add(entity.getEntityType() + " " + entity.getId());
        }
        assertTrue(related.toString(), related.contains("INCIDENT ALT-820001") && related.contains("PARTY PTY-P820001"));
    }
}
