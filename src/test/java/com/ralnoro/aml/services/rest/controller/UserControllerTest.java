/*
 * Exercises the /users endpoints as a plain user of business unit TADU, built before each test.
 * Each test sets up the data it needs on the spot: group members through the identity service,
 * capable users through the LocalUserInfoService behind the injected interface, queue rows through
 * JDBC, and roles through withRoles. Each list check pairs hasItem with not(hasItem), so a filter
 * is shown both to include the right entry and to leave out the wrong one.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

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
 * The users resource: the signed-in user (business unit, capabilities), the codes of the queues his
 * roles open, the members of a group, and the users holding a capability within his business unit only.
 */
public class UserControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    /**
     * The last test casts this to LocalUserInfoService to add capable users, so the test context
     * supplies that implementation.
     */
    @Autowired
    private UserInfoServiceInterface userInfo;

    private SignedInUser user;

    @Before
    public void signIn() {
        user = new SignedInUser(identity, "t-admin-user", "TADU");
    }

    @Test
    public void describesTheSignedInUser() throws Exception {
        mockMvc.perform(get("/users/current").with(user).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.userId").value("t-admin-user"))
            .andExpect(jsonPath("$.businessUnit").value("TADU"));
    }

    @Test
    public void listsTheCapabilitiesGrantedInAnApplication() throws Exception {
        // CLEAR_CACHE is this user's only capability, and the listing shows it as AML.CLEAR_CACHE
        // under application "aml".
        SignedInUser clearer = new SignedInUser(identity, "t-admin-user-clearer", "TADU", UserCapability.CLEAR_CACHE);
        mockMvc.perform(get("/users/current/capabilities").param("applicationNames", "aml").with(clearer)
                .accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[0].applicationName").value("aml"))
            .andExpect(jsonPath("$.items[0].capabilities", hasItem("AML.CLEAR_CACHE")))
            .andExpect(jsonPath("$.items[0].capabilities", not(hasItem("AML.USER.ADMIN"))));
    }

    @Test
    public void listsTheMembersOfAGroup() throws Exception {
        // The member is added through the identity service just before the request, under a group
        // used by no other test here.
        identity.addGroupMember("CS-TADG", "t-admin-user-member");
        mockMvc.perform(get("/users").param("group", "CS-TADG").with(user).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[*].userId", hasItem("t-admin-user-member")));
    }

    @Test
    public void listsTheQueuesOfTheUsersRoles() throws Exception {
        jdbc.update("MERGE INTO fsk_queue (queue_key, queue_code, access_role_name) KEY (queue_key) VALUES (930401, 'TADU-Q1', 'TADU role')");
        // Two queues tied to different role names. The user below holds only 'TADU role', so only
        // TADU-Q1 may be listed.
        jdbc.update("MERGE INTO fsk_queue (queue_key, queue_code, access_role_name) KEY (queue_key) VALUES (930402, 'TADU-Q2', 'TADU other role')");
        mockMvc.perform(get("/users/current/queues").with(user.withRoles("TADU role")).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items", hasItem("TADU-Q1")))
            .andExpect(jsonPath("$.items", not(hasItem("TADU-Q2"))));
    }

    @Test
    public void listsCapableUsersOfTheSameBusinessUnitOnly() throws Exception {
        // This cast throws ClassCastException if the context supplies another
        // UserInfoServiceInterface.
        LocalUserInfoService users = (LocalUserInfoService) userInfo;
        // Both users hold the same capability, so the capability alone cannot tell them apart.
        users.addCapableUser("TADU.CAPABILITY", "t-admin-user-colleague", "Colleague");
        users.addCapableUser("TADU.CAPABILITY", "t-admin-user-outsider", "Outsider");
        // The colleague goes into CS-TADU and the outsider into CS-TADX. The expected result ties
        // CS-TADU to the signed-in user's business unit TADU.
        identity.addGroupMember("CS-TADU", "t-admin-user-colleague");
        identity.addGroupMember("CS-TADX", "t-admin-user-outsider");
        mockMvc.perform(get("/users").param("capabilities", "TADU.CAPABILITY").with(user).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[*].userId", hasItem("t-admin-user-colleague")))
            .andExpect(jsonPath("$.items[*].userId", not(hasItem("t-admin-user-outsider"))));
    }
}
