/*
 * Tests the rule and rule group endpoints as a user holding ACCESS_RULE_ADMINISTRATOR. Before each
 * test, group TADM-RG1 and its inactive rule TADM-R1 are merged back, both at version 1 and
 * current. Requests go through MockMvc. Writes are checked in fsk_cdd_rule_group and fsk_cdd_rule,
 * where current_ind 'Y' marks the current version of an id.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The rules and rule groups resources: a rule with its group, a group with its rules, creating a
 * group and its next version, activating,
 * deleting, exporting and importing rules, and the refusal of a user who does not administer rules.
 */
public class RuleControllerTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    private SignedInUser admin;

    @Before
    public void insertRules() {
        admin = new SignedInUser(identity, "t-admin-rules", "TADM", UserCapability.ACCESS_RULE_ADMINISTRATOR);
        // Rows are keyed on id plus version. The MERGE resets version 1 each time, so activation
        // and other changes start from status INA.
        jdbc.update("MERGE INTO fsk_cdd_rule_group (cdd_rule_group_id, version_no, current_ind, cdd_rule_group_name, logical_delete_ind)"
            + " KEY (cdd_rule_group_id, version_no) VALUES ('TADM-RG1', 1, 'Y', 'TADM rule group', 'N')");
        jdbc.update("MERGE INTO fsk_cdd_rule (cdd_rule_id, version_no, current_ind, cdd_rule_name, cdd_rule_group_id,"
            + " cdd_rule_status_code, logical_delete_ind) KEY (cdd_rule_id, version_no)"
            + " VALUES ('TADM-R1', 1, 'Y', 'TADM rule', 'TADM-RG1', 'INA', 'N')");
        // the folders of the rule sources under the application root (preference fcf.svr.AMLROOT), as an installation has them
        String root = jdbc.queryForObject("SELECT pref_value FROM fsk_preference WHERE pref_name = 'fcf.svr.AMLROOT'", String.class);
        // mkdirs does nothing when the folders already exist, so it can run before every test.
        new File(root, "custom/source/rules").mkdirs();
        new File(root, "custom/source/rulegroups").mkdirs();
    }

    @Test
    public void getsARuleWithItsGroup() throws Exception {
        // The response combines the rule's name with the name of the group whose id the rule
        // refers to.
        mockMvc.perform(get("/rules/TADM-R1").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.ruleName").value("TADM rule"))
            .andExpect(jsonPath("$.ruleGroupName").value("TADM rule group"));
    }

    @Test
    public void getsARuleGroupWithItsRules() throws Exception {
        mockMvc.perform(get("/ruleGroups/TADM-RG1").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.ruleGroupName").value("TADM rule group"))
            .andExpect(jsonPath("$.rules[0].ruleId").value("TADM-R1"));
    }

    @Test
    public void createsARuleGroupAndItsNextVersion() throws Exception {
        // One template serves both calls; only the name and the version sent differ.
        String group = "{\"ruleGroupId\":\"TADM-RG2\",\"ruleGroupName\":\"%s\",\"ruleGroupFileName\":\"tadm_rg2.sas\","
            + "\"ruleGroupType\":\"SCORE\",\"version\":%d}";
        mockMvc.perform(post("/ruleGroups").with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content(String.format(group, "First name", 0)))
            .andExpect(status().isCreated());
        // The update sends version 1, the version the create produced. Afterwards the group reads
        // back as version 2 with the new name, and version 1 is no longer current.
        mockMvc.perform(put("/ruleGroups").with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content(String.format(group, "Second name", 1)))
            .andExpect(status().isCreated());
        mockMvc.perform(get("/ruleGroups/TADM-RG2").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.ruleGroupName").value("Second name"))
            .andExpect(jsonPath("$.version").value(2));
        assertEquals("N", jdbc.queryForObject(
            "SELECT current_ind FROM fsk_cdd_rule_group WHERE cdd_rule_group_id = 'TADM-RG2' AND version_no = 1", String.class));
    }

    @Test
    public void activatesARule() throws Exception {
        // Activation moves the current row from 'INA', set in insertRules, to 'ACT'.
        mockMvc.perform(post("/rules/TADM-R1/actions/activate").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk());
        assertEquals("ACT", jdbc.queryForObject(
            "SELECT cdd_rule_status_code FROM fsk_cdd_rule WHERE cdd_rule_id = 'TADM-R1' AND current_ind = 'Y'", String.class));
    }

    @Test
    public void deletedRulesAreListedApart() throws Exception {
        // R2 is a separate rule, so deleting it leaves R1 untouched for the other tests.
        jdbc.update("MERGE INTO fsk_cdd_rule (cdd_rule_id, version_no, current_ind, cdd_rule_name, cdd_rule_group_id, logical_delete_ind)"
            + " KEY (cdd_rule_id, version_no) VALUES ('TADM-R2', 1, 'Y', 'TADM rule to delete', 'TADM-RG1', 'N')");
        mockMvc.perform(post("/rules/TADM-R2/actions/delete").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk());
        mockMvc.perform(get("/rules").param("type", "DELETED").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[?(@.ruleId == 'TADM-R2')].ruleName").value("TADM rule to delete"));
    }

    @Test
    public void exportsARuleWithItsGroup() throws Exception {
        // Exporting one rule id returns that rule and also the group it belongs to.
        mockMvc.perform(post("/rules/actions/export").with(admin).contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON).content("{\"ids\":[\"TADM-R1\"]}"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.rules[0].ruleId").value("TADM-R1"))
            .andExpect(jsonPath("$.ruleGroups[0].ruleGroupId").value("TADM-RG1"));
    }

    @Test
    public void importsRulesAndTheirGroups() throws Exception {
        // The import payload carries a group and a rule that refers to it by id. Both end up as
        // current rows, with the rule pointing at the imported group.
        mockMvc.perform(post("/rules/actions/import").with(admin).contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON)
                .content("{\"ruleGroups\":[{\"ruleGroupId\":\"TADM-IMPG\",\"ruleGroupName\":\"Imported group\","
                    + "\"ruleGroupFileName\":\"tadm_impg.sas\",\"ruleGroupType\":\"SCORE\"}],"
                    + "\"rules\":[{\"ruleId\":\"TADM-IMP1\",\"ruleName\":\"Imported rule\",\"ruleTypeCode\":\"SCORE\","
                    + "\"ruleGroupId\":\"TADM-IMPG\"}]}"))
            .andExpect(status().isOk());
        assertEquals("Imported group", jdbc.queryForObject(
            "SELECT cdd_rule_group_name FROM fsk_cdd_rule_group WHERE cdd_rule_group_id = 'TADM-IMPG' AND current_ind = 'Y'", String.class));
        assertEquals("TADM-IMPG", jdbc.queryForObject(
            "SELECT cdd_rule_group_id FROM fsk_cdd_rule WHERE cdd_rule_id = 'TADM-IMP1' AND current_ind = 'Y'", String.class));
    }

    @Test
    public void aRuleIdWithAPathSeparatorIsRefused() throws Exception {
        // A rule id containing '../' is refused with 400, and the count below shows that no row
        // was written for it.
        mockMvc.perform(post("/rules").with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"ruleId\":\"../TADM\",\"ruleName\":\"Escaping rule\",\"ruleTypeCode\":\"SCORE\",\"ruleGroupId\":\"TADM-RG1\"}"))
            .andExpect(status().isBadRequest());
        // queryForObject with Integer.class yields an Integer, hence the comparison with
        // Integer.valueOf(0).
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM fsk_cdd_rule WHERE cdd_rule_id = '../TADM'", Integer.class));
    }

    @Test
    public void userWhoDoesNotAdministerRulesIsRefused() throws Exception {
        // Even reading a rule needs the administrator capability, so the stranger's GET is a 403.
        SignedInUser stranger = new SignedInUser(identity, "t-admin-rules-stranger", "TADM");
        mockMvc.perform(get("/rules/TADM-R1").with(stranger).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isForbidden());
    }
}
