/*
 * Drives the scenario, header and routing-group endpoints through MockMvc, mostly as a user
 * holding ACCESS_SCENARIO_ADMINISTRATOR, and checks status codes, JSON fields and, for activation,
 * the stored status column. Before each test one routing group, one header and one scenario are
 * upserted, all with id 930301 and linked to one another. Tests that need more rows add them with
 * nearby ids such as 930302. Created scenarios and headers are read back by the id taken from the
 * 201 response body, and the last test repeats a request as a user without the capability.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import com.jayway.jsonpath.JsonPath;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Scenario administration: scenarios (by id, creating, deleting, activating, exporting), the scenario headers (with
 * their scenarios, creating one with its dataset columns), and the routing groups.
 */
public class ScenarioControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    /**
     * Rebuilt before each test; its capability is the one the refusal test leaves out, which is
     * what turns a 200 into a 403.
     */
    private SignedInUser admin;

    @Before
    public void insertScenario() {
        admin = new SignedInUser(identity, "t-admin-scenarios", "TADM", UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
        // MERGE INTO with KEY upserts on the key column, so running this before every test never
        // fails on a row left by an earlier test.
        jdbc.update("MERGE INTO fsk_routing_group (routing_group_id, routing_group_name, logical_delete_ind) KEY (routing_group_id)"
            + " VALUES (930301, 'TADM group', 'N')");
        jdbc.update("MERGE INTO fsk_scenario_header (header_id, header_name, header_description, entity_level_code, logical_delete_ind)"
            + " KEY (header_id) VALUES (930301, 'TADM header', 'Admin test header', 'PTY', 'N')");
        // The scenario points at the header and the routing group through header_id and
        // routing_group_id 930301, which lets the GET test see their names. Rewriting
        // scenario_status_code as 'INA' also puts back any status that activatesAScenario changed
        // to ACT.
        jdbc.update("MERGE INTO fsk_scenario (scenario_id, header_id, scenario_name, scenario_short_description, current_ind,"
            + " logical_delete_ind, routing_group_id, scenario_status_code) KEY (scenario_id)"
            + " VALUES (930301, 930301, 'TADM scenario', 'Admin test scenario', 'Y', 'N', 930301, 'INA')");
    }

    @Test
    public void getsAScenarioWithItsHeaderAndRoutingGroup() throws Exception {
        // Only the scenario row is looked up by id, so headerName and routingGroupName show that
        // the response joins in the other two tables.
        mockMvc.perform(get("/scenarios/930301").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.name").value("TADM scenario"))
            .andExpect(jsonPath("$.headerName").value("TADM header"))
            .andExpect(jsonPath("$.routingGroupName").value("TADM group"));
    }

    @Test
    public void createsAScenarioUnderAHeader() throws Exception {
        // headerID 930301 is the header from the setup. The new scenario's id is not known
        // beforehand and is taken from the creation response.
        String scenario = mockMvc.perform(post("/scenarios").with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"TADM created scenario\",\"categoryCode\":\"TADM\",\"headerID\":930301,\"status\":\"INA\"}"))
            .andExpect(status().isCreated())
            .andReturn().getResponse().getContentAsString();
        // JsonPath.read gives back whatever numeric type the parser chose, so the id is held as
        // Number and only concatenated into the next URL.
        Number scenarioId = JsonPath.read(scenario, "$.scenarioID");
        // Reading the scenario back shows that the name, the header link and the status were
        // stored, not only echoed in the creation response.
        mockMvc.perform(get("/scenarios/" + scenarioId).with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.name").value("TADM created scenario"))
            .andExpect(jsonPath("$.headerName").value("TADM header"))
            .andExpect(jsonPath("$.status").value("INA"));
    }

    @Test
    public void unknownScenarioIsNotFound() throws Exception {
        // No row with id 930399 is inserted by this class, so the lookup finds nothing and must
        // answer 404 rather than an empty body.
        mockMvc.perform(get("/scenarios/930399").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isNotFound());
    }

    @Test
    public void activatesAScenario() throws Exception {
        // The action's response body is not checked, so its effect is read straight from the
        // table: the setup's 'INA' must have become 'ACT'.
        mockMvc.perform(post("/scenarios/930301/actions/activate").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk());
        assertEquals("ACT", jdbc.queryForObject("SELECT scenario_status_code FROM fsk_scenario WHERE scenario_id = 930301", String.class));
    }

    @Test
    public void deletedScenariosAreListedApart() throws Exception {
        // A second scenario, 930302, is created inside the test so that deleting it leaves the
        // shared scenario 930301 for the other tests. It omits routing group and status.
        jdbc.update("MERGE INTO fsk_scenario (scenario_id, header_id, scenario_name, current_ind, logical_delete_ind) KEY (scenario_id)"
            + " VALUES (930302, 930301, 'TADM to delete', 'Y', 'N')");
        mockMvc.perform(post("/scenarios/930302/actions/delete").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk());
        // The filter picks the deleted scenario by scenarioID because the DELETED list can also
        // hold scenarios deleted elsewhere.
        mockMvc.perform(get("/scenarios").param("type", "DELETED").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[?(@.scenarioID == 930302)].name").value("TADM to delete"));
    }

    @Test
    public void exportsAScenarioWithItsHeader() throws Exception {
        // The ids travel in the request body. With one id, the response is expected to put the
        // scenario and its header each at index 0 of two separate arrays.
        mockMvc.perform(post("/scenarios/actions/export").with(admin).contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON).content("{\"ids\":[930301]}"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.scenarios[0].name").value("TADM scenario"))
            .andExpect(jsonPath("$.headers[0].name").value("TADM header"));
    }

    @Test
    public void getsAHeaderWithItsScenarios() throws Exception {
        // The header response nests its scenarios, and the first of them is expected to be the
        // setup scenario.
        mockMvc.perform(get("/headers/930301").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.name").value("TADM header"))
            .andExpect(jsonPath("$.scenarios[0].name").value("TADM scenario"));
    }

    @Test
    public void createsAHeaderWithItsDatasetColumns() throws Exception {
        // The header is created together with one nested dataset column, so one POST writes both
        // the header and its column.
        String header = mockMvc.perform(post("/headers").with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"TADM created header\",\"description\":\"Created\",\"entityLevelCode\":\"PTY\","
                    + "\"alertTableName\":\"tadm_alerts\",\"autogenInd\":\"N\",\"typeCode\":\"SAS Datastep\","
                    + "\"datasetColumns\":[{\"name\":\"party_number\",\"usageCode\":\"KEY\",\"typeCode\":\"C\",\"length\":20,"
                    + "\"label\":\"Party\"}]}"))
            .andExpect(status().isCreated())
            .andReturn().getResponse().getContentAsString();
        // The new header's id comes from the creation response, as with scenarios.
        Number headerId = JsonPath.read(header, "$.headerID");
        // Reading the header back checks that the dataset column was stored with its name and its
        // numeric length 20.
        mockMvc.perform(get("/headers/" + headerId).with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.name").value("TADM created header"))
            .andExpect(jsonPath("$.datasetColumns[0].name").value("party_number"))
            .andExpect(jsonPath("$.datasetColumns[0].length").value(20));
    }

    @Test
    public void listsTheRoutingGroups() throws Exception {
        // The list can hold other routing groups, so the expected one is picked out by
        // routingGroupID.
        mockMvc.perform(get("/routingGroups").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[?(@.routingGroupID == 930301)].name").value("TADM group"));
    }

    @Test
    public void userWhoDoesNotAdministerScenariosIsRefused() throws Exception {
        // Same business unit as the admin but no capability at all, so only the missing right can
        // explain a refusal.
        SignedInUser stranger = new SignedInUser(identity, "t-admin-scenarios-stranger", "TADM");
        // Header 930301 exists, so the 403 comes from the rights check and not from a missing row.
        mockMvc.perform(get("/headers/930301").with(stranger).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isForbidden());
    }
}
