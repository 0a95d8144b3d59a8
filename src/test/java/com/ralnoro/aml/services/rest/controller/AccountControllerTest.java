package com.ralnoro.aml.services.rest.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The accounts resource: an account by number, its rules (read access, not found).
 */
public class AccountControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser reader;

    @Before
    public void insertAccount() {
        reader = new SignedInUser(identity, "t-ent-acct-reader", "TENT", UserCapability.READ_ENTITY);
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (910001, 'TENT-P1', 'Tent Party One')");
        jdbc.update("MERGE INTO fsc_account_dim (account_key, account_number, account_name, party_key, employee_ind) KEY (account_key)"
            + " VALUES (910001, 'TENT-A1', 'Tent Account One', 910001, 'N')");
    }

    @Test
    public void getsAnAccountByNumber() throws Exception {
        mockMvc.perform(get("/accounts/TENT-A1").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.accountNumber").value("TENT-A1"))
            .andExpect(jsonPath("$.accountName").value("Tent Account One"))
            .andExpect(jsonPath("$.primaryName").value("Tent Party One"));
    }

    @Test
    public void unknownAccountIsNotFound() throws Exception {
        mockMvc.perform(get("/accounts/TENT-NONE").accept(MediaType.APPLICATION_JSON).with(reader))
            .andExpect(status().isNotFound());
    }

    @Test
    public void userWithoutEntityAccessIsRefused() throws Exception {
        SignedInUser stranger = new SignedInUser(identity, "t-ent-acct-stranger", "TENT");
        mockMvc.perform(get("/accounts/TENT-A1").accept(MediaType.APPLICATION_JSON).with(stranger))
            .andExpect(status().isForbidden());
    }
}
