/*
 * Tests the queue administration endpoints as a user holding ACCESS_QUEUES_ADMINISTRATOR. Before
 * each test, two queues are seeded that share access role 'TADM role': TADM-Q1, which is active,
 * and TADM-Q2, which is inactive. Requests go through MockMvc. Results are checked in the JSON
 * answer and, for writes, directly in fsk_queue, where the row flagged change_current_ind 'Y' is
 * the current version of a queue code.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.userinfo.client.LocalUserInfoService;
import com.ralnoro.svcs.userinfo.client.UserInfoServiceInterface;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The queues resource: creating, listing (all or active only), updating (a new current version)
 * and the users of a queue.
 */
public class QueueControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    @Autowired
    private UserInfoServiceInterface userInfo;

    private SignedInUser admin;

    @Before
    public void insertQueues() {
        admin = new SignedInUser(identity, "t-admin-queues", "TADM", UserCapability.ACCESS_QUEUES_ADMINISTRATOR);
        // MERGE keyed on queue_key makes the seeding repeatable before every test without
        // duplicate-key errors.
        jdbc.update("MERGE INTO fsk_queue (queue_key, queue_code, queue_description, access_role_name, active_ind)"
            + " KEY (queue_key) VALUES (930101, 'TADM-Q1', 'Admin test queue', 'TADM role', 'Y')");
        jdbc.update("MERGE INTO fsk_queue (queue_key, queue_code, queue_description, access_role_name, active_ind)"
            + " KEY (queue_key) VALUES (930102, 'TADM-Q2', 'Inactive test queue', 'TADM role', 'N')");
    }

    @Test
    public void createsAQueue() throws Exception {
        mockMvc.perform(post("/queues").with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"queueCode\":\"TADM-NEW\",\"queueDescription\":\"Created queue\",\"accessRoleName\":\"TADM role\","
                    + "\"activeInd\":\"Y\",\"logicalDeleteInd\":\"N\"}"))
            .andExpect(status().isCreated())
            .andExpect(jsonPath("$.queueCode").value("TADM-NEW"));
        // JdbcTemplate.queryForObject fails unless exactly one row matches, so this also asserts
        // that the new code has a single current version.
        assertEquals("Created queue", jdbc.queryForObject(
            "SELECT queue_description FROM fsk_queue WHERE queue_code = 'TADM-NEW' AND change_current_ind = 'Y'", String.class));
    }

    @Test
    public void listsAllOrOnlyActiveQueues() throws Exception {
        // Without getActiveOnly the inactive TADM-Q2 is still listed. The filter expression picks
        // it out by code wherever it sits in items.
        mockMvc.perform(get("/queues").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[?(@.queueCode == 'TADM-Q2')].queueDescription").value("Inactive test queue"));
        // With getActiveOnly=true the active queue is still listed, and the inactive code must be
        // gone from the list of codes.
        mockMvc.perform(get("/queues").param("getActiveOnly", "true").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[?(@.queueCode == 'TADM-Q1')].queueDescription").value("Admin test queue"))
            .andExpect(jsonPath("$.items[*].queueCode", not(hasItem("TADM-Q2"))));
    }

    @Test
    public void updatingMakesANewCurrentVersion() throws Exception {
        // Q3 is written without change_current_ind. The PUT must leave key 930103 flagged 'N',
        // while a single row with the same code and description 'After' becomes the current
        // version.
        jdbc.update("MERGE INTO fsk_queue (queue_key, queue_code, queue_description, access_role_name)"
            + " KEY (queue_key) VALUES (930103, 'TADM-Q3', 'Before', 'TADM role')");
        mockMvc.perform(put("/queues").with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"queueKey\":930103,\"queueCode\":\"TADM-Q3\",\"queueDescription\":\"After\",\"accessRoleName\":\"TADM role\","
                    + "\"activeInd\":\"Y\",\"logicalDeleteInd\":\"N\"}"))
            .andExpect(status().isCreated());
        assertEquals("N", jdbc.queryForObject("SELECT change_current_ind FROM fsk_queue WHERE queue_key = 930103", String.class));
        assertEquals("After", jdbc.queryForObject(
            "SELECT queue_description FROM fsk_queue WHERE queue_code = 'TADM-Q3' AND change_current_ind = 'Y'", String.class));
    }

    @Test
    public void listsTheUsersOfAQueuesRole() throws Exception {
        // The cast holds only when the context wires the local user-info implementation. It gives
        // the test methods to register members directly.
        LocalUserInfoService users = (LocalUserInfoService) userInfo;
        // Before the request, the member is put into the queue's access role, given the capability
        // and added to group CS-TADM. items[0] is then expected to be that member.
        users.addRoleMember("TADM role", "t-admin-queue-member");
        users.addCapableUser("FCF.SERVICES.ACCESS.ALL", "t-admin-queue-member", "Queue Member");
        identity.addGroupMember("CS-TADM", "t-admin-queue-member");
        mockMvc.perform(get("/queues/TADM-Q1/users").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[0].userId").value("t-admin-queue-member"));
    }

    @Test
    public void unknownQueueCodeIsABadRequest() throws Exception {
        // An unknown code is a 400 whose message names the code, not a 404.
        mockMvc.perform(get("/queues/TADM-NONE/users").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.message").value("Invalid queue code: TADM-NONE"));
    }

    @Test
    public void userWithoutQueueAdministrationCannotCreate() throws Exception {
        // The stranger is in the same unit as the admin but has no queue administration
        // capability. The partial body does not matter, since the request is refused with 403.
        SignedInUser stranger = new SignedInUser(identity, "t-admin-queues-stranger", "TADM");
        mockMvc.perform(post("/queues").with(stranger).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"queueCode\":\"TADM-NO\",\"accessRoleName\":\"TADM role\"}"))
            .andExpect(status().isForbidden());
    }
}
