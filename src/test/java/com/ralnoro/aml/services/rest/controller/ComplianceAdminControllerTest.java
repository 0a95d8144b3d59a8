/*
 * Drives the compliance administration REST endpoints through MockMvc as a user holding the list
 * and risk classifier capabilities, and checks the answers in the JSON bodies or, where the rule
 * shows only in storage, with direct SQL counts through the inherited jdbc template. Each test
 * creates its own categories, lists and entries under names starting with TADM in some letter
 * case, reading the generated keys back from the create responses with JsonPath so that later
 * requests can address them. The helpers createCategory and createList wrap the two creation calls
 * that several tests share and assert the 201 status on the way. One test skips HTTP and calls
 * ListManagerService directly after signing in a user that has no capabilities.
 */
package com.ralnoro.aml.services.rest.controller;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralnoro.aml.cache.AppCacheManager;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.service.ListManagerService;
import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import com.jayway.jsonpath.JsonPath;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Compliance administration: the list manager (categories of lists) and the risk classifier
 * categories, their operators and the source columns offered for classifiers.
 */
public class ComplianceAdminControllerTest extends RestTestSupport {

    /**
     * Passed to every SignedInUser built here: the administrator in signIn and the user without
     * capabilities in the internal-caller test.
     */
    @Autowired
    private IdentityInformationService identity;

    /**
     * Its caches are cleared after the UI metadata tables change, so that the source column
     * endpoint answers from the merged rows.
     */
    @Autowired
    private AppCacheManager appCacheManager;

    /**
     * Called directly, without MockMvc, by internalCallerAddsAndRenamesAListWithoutTheCapability.
     */
    @Autowired
    private ListManagerService listManagerService;

    /**
     * Built anew before each test and attached to each request through with(...), since
     * SignedInUser also serves as a request post-processor.
     */
    private SignedInUser admin;

    @Before
    public void signIn() {
        // Holds both capabilities the administration tests use, one for lists and one for risk
        // classifiers; no other capability is given.
        admin = new SignedInUser(identity, "t-admin-compliance", "TADM", UserCapability.LISTS_MANAGE,
            UserCapability.RISK_CLASSIFIERS_MANAGE);
    }

    @Test
    public void createsAClassifierCategoryAndListsIt() throws Exception {
        // The create answers 201 and echoes the stored name. The listing is filtered by name
        // because classifier categories created by other tests share the same store.
        mockMvc.perform(post("/complianceAdmin/classifierCategories").with(admin).contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"TADM classifiers\",\"description\":\"Admin test classifiers\"}"))
            .andExpect(status().isCreated())
            .andExpect(jsonPath("$.name").value("TADM classifiers"));
        mockMvc.perform(get("/complianceAdmin/classifierCategories").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[?(@.name == 'TADM classifiers')].description").value("Admin test classifiers"));
    }

    @Test
    public void addsAClassifierToAClassifierCategory() throws Exception {
        String category = mockMvc.perform(post("/complianceAdmin/classifierCategories").with(admin).contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON).content("{\"name\":\"TADM category with classifier\"}"))
            .andExpect(status().isCreated())
            .andReturn().getResponse().getContentAsString();
        // JsonPath returns the JSON number as a Number; its text form is spliced into the path and
        // into the category_key field below.
        Number categoryKey = JsonPath.read(category, "$.key");
        // The body uses camelCase for the name and description fields and snake_case for
        // source_table, source_column and category_key; weight is a JSON number while threshold is
        // sent as a string.
        mockMvc.perform(post("/complianceAdmin/classifierCategories/" + categoryKey + "/classifiers").with(admin)
                .contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"classifierName\":\"TADM classifier\",\"classifierShortDesc\":\"High cash\",\"type\":\"S\","
                    + "\"active\":\"Y\",\"weight\":5,\"source_table\":\"PARTY\",\"source_column\":\"party_name\",\"operator\":\"EQ\","
                    + "\"threshold\":\"1\",\"category_key\":" + categoryKey + "}"))
            .andExpect(status().isCreated());
        // The category was just created, so the single classifier added to it is expected at
        // items[0].
        mockMvc.perform(get("/complianceAdmin/classifierCategories/" + categoryKey + "/classifiers").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[0].classifierName").value("TADM classifier"))
            .andExpect(jsonPath("$.items[0].weight").value(5));
    }

    @Test
    public void listsTheClassifierOperators() throws Exception {
        // Only the operator with code IN is checked, for the description 'in list'; the rest of
        // the operator set is left unchecked.
        mockMvc.perform(get("/complianceAdmin/classifierOperators").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[?(@.code == 'IN')].desc").value("in list"));
    }

    @Test
    public void offersTheColumnsOfThePartyDimensionMetadata() throws Exception {
        // MERGE ... KEY updates an existing row instead of failing, so the test can run again
        // against the same database. The table entry partyDim points at fsc_party_dim.
        jdbc.update("MERGE INTO fsk_ui_table (table_ui_name, table_label_desc, table_expression_text, table_search_level_code)"
            + " KEY (table_ui_name) VALUES ('partyDim', 'Party', 'fsc_party_dim', 'GRF')");
        // The column's expression text party_name is what the endpoint must offer, not the UI name
        // CUSTOMER_NAME or the label Name.
        jdbc.update("MERGE INTO fsk_ui_column (table_ui_name, column_ui_name, column_expression_text, column_label_desc, group_ui_name)"
            + " KEY (table_ui_name, column_ui_name) VALUES ('partyDim', 'CUSTOMER_NAME', 'party_name', 'Name', 'CUSTOMER')");
        appCacheManager.clearAllCaches();
        // items is a list of plain strings, so hasItem matches the expression text directly.
        mockMvc.perform(get("/complianceAdmin/partyDimSourceColumns").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items", hasItem("party_name")));
    }

    @Test
    public void createsRenamesAndDeletesACategory() throws Exception {
        Number categoryKey = createCategory("TADM category to rename");
        // The key is sent both in the path and in the body.
        mockMvc.perform(put("/complianceAdmin/categories/" + categoryKey).with(admin).contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON).content("{\"key\":" + categoryKey + ",\"name\":\"TADM renamed category\"}"))
            .andExpect(status().isOk());
        // The listing must show the new name and no longer the old one, so a rename that left the
        // old row in place would fail here.
        mockMvc.perform(get("/complianceAdmin/categories").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.items[*].name", hasItem("TADM renamed category")))
            .andExpect(jsonPath("$.items[*].name", not(hasItem("TADM category to rename"))));
        // Delete is expected to answer 200, after which the renamed category is gone from the
        // listing.
        mockMvc.perform(delete("/complianceAdmin/categories/" + categoryKey).with(admin))
            .andExpect(status().isOk());
        mockMvc.perform(get("/complianceAdmin/categories").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.items[*].name", not(hasItem("TADM renamed category"))));
    }

    @Test
    public void addsAListToACategoryOnceByName() throws Exception {
        Number categoryKey = createCategory("TADM category with list");
        createList(categoryKey, "TADM list", "N");
        // Differs from the first list only in letter case. createList still asserts 201, so the
        // duplicate is not refused with an error, but the listing must show the first spelling and
        // not this one.
        createList(categoryKey, "tadm LIST", "N");
        mockMvc.perform(get("/complianceAdmin/categories/" + categoryKey + "/lists").with(admin).accept(MediaType.APPLICATION_JSON))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.items[*].name", hasItem("TADM list")))
            .andExpect(jsonPath("$.items[*].name", not(hasItem("tadm LIST"))));
    }

    @Test
    public void aPartyListTakesOnlyKnownPartyNumbers() throws Exception {
        // Party number TADM-P1 must exist in fsc_party_dim for a list of validation type P to
        // accept it as a value.
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name) KEY (party_key) VALUES (930601, 'TADM-P1', 'Listed Party')");
        Number categoryKey = createCategory("TADM party lists");
        Number listKey = createList(categoryKey, "TADM parties", "P");
        String values = "/complianceAdmin/categories/" + categoryKey + "/lists/" + listKey + "/values";
        mockMvc.perform(post(values).with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"value\":\"TADM-P1\",\"valuedesc\":\"Known party\"}"))
            .andExpect(status().isCreated());
        // TADM-NOPARTY has no row in the party dimension, so this value is refused with 400.
        mockMvc.perform(post(values).with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"value\":\"TADM-NOPARTY\",\"valuedesc\":\"Unknown party\"}"))
            .andExpect(status().isBadRequest());
        // Exactly one element, the known party, may be stored, so the refused value left no row
        // behind. The JSON key is a Number and is turned into a long for the bind parameter.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
            "SELECT COUNT(*) FROM fsk_list_element WHERE list_id = ?", Integer.class, listKey.longValue()));
    }

    @Test
    public void editingAnEntryToAnotherEntrysValueKeepsItAndIsRefused() throws Exception {
        Number categoryKey = createCategory("TADM category with values");
        Number listKey = createList(categoryKey, "TADM values", "N");
        String values = "/complianceAdmin/categories/" + categoryKey + "/lists/" + listKey + "/values";
        // The first entry's key is kept from this response for the PUT below.
        String first = mockMvc.perform(post(values).with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"value\":\"TADM-V1\"}"))
            .andExpect(status().isCreated())
            .andReturn().getResponse().getContentAsString();
        mockMvc.perform(post(values).with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"value\":\"TADM-V2\"}"))
            .andExpect(status().isCreated());
        // The PUT goes to the values collection with the entry's key in the body and tries to give
        // entry TADM-V1 the value TADM-V2, which the second entry already has.
        mockMvc.perform(put(values).with(admin).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"key\":" + JsonPath.read(first, "$.key") + ",\"value\":\"TADM-V2\"}"))
            .andExpect(status().isBadRequest());
        // Only rows that are not logically deleted are counted, so the first entry must remain
        // live with its original value after the refusal.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM fsk_list_element WHERE list_id = ?"
            + " AND list_element_value = 'TADM-V1' AND logical_delete_ind = 'N'", Integer.class, listKey.longValue()));
    }

    @Test
    public void internalCallerAddsAndRenamesAListWithoutTheCapability() throws Exception {
        Number categoryKey = createCategory("TADM category of an internal caller");
        // The request is made and then dropped, so only what postProcessRequest sets up outside
        // the request can matter for the service calls that follow. This user is given no
        // capabilities.
        new SignedInUser(identity, "t-clerk-compliance", "TADM").postProcessRequest(new MockHttpServletRequest());
        ListContent list = new ListContent();
        list.setName("TADM internal list");
        list.setValidation_type_code("N");
        // The test sets no key on the ListContent. The same object goes on to editList with only
        // its name changed.
        listManagerService.createList(categoryKey.longValue(), list, false);
        list.setName("TADM internal list renamed");
        listManagerService.editList(list, categoryKey.longValue(), false);
        // The category is new and holds only this list, so get(0) is it.
        assertEquals("TADM internal list renamed", listManagerService.getLists(categoryKey.longValue(), false).get(0).getName());
    }

    /**
     * Posts to the list manager categories, not the classifier categories, asserts 201 and returns
     * the generated key. The name goes into the JSON unescaped, so it must not contain quotes or
     * backslashes.
     */
    private Number createCategory(String name) throws Exception {
        String category = mockMvc.perform(post("/complianceAdmin/categories").with(admin).contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON).content("{\"name\":\"" + name + "\"}"))
            .andExpect(status().isCreated())
            .andReturn().getResponse().getContentAsString();
        return JsonPath.read(category, "$.key");
    }

    /**
     * validation becomes validation_type_code; the tests pass N for plain lists and P for the
     * party list. The same unescaped splicing of the name applies as in createCategory.
     */
    private Number createList(Number categoryKey, String name, String validation) throws Exception {
        String list = mockMvc.perform(post("/complianceAdmin/categories/" + categoryKey + "/lists").with(admin)
                .contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + name + "\",\"validation_type_code\":\"" + validation + "\"}"))
            .andExpect(status().isCreated())
            .andReturn().getResponse().getContentAsString();
        // Returns whatever number type JsonPath reads, which is why callers use longValue() when
        // binding SQL parameters.
        return JsonPath.read(list, "$.key");
    }
}
