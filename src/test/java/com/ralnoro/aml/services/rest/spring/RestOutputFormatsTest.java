/*
 * Checks which body format the REST servlet writes for a given Accept header. JSON is written by
 * default and whenever a wildcard is among the accepted types, XML when only XML is accepted, CSV
 * for a collection, and the table media types in JSON and XML forms. The setup seeds one segment
 * and one routing group and builds an administrator, whose capabilities the collection requests
 * use. The about resource is read without a user in the plain format tests and with the
 * administrator in the table tests.
 */
package com.ralnoro.aml.services.rest.spring;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import com.ralnoro.aml.test.RestTestSupport;
import com.ralnoro.aml.test.SignedInUser;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * The output formats of the REST servlet: JSON when the Accept header names none or also takes
 * anything, XML when it asks for XML only, CSV rows of a collection's items, and the table form.
 */
public class RestOutputFormatsTest extends RestTestSupport {

    @Autowired
    private IdentityInformationService identity;

    /**
     * Holds both the segments and the scenario administrator capabilities. It is rebuilt before
     * each test.
     */
    private SignedInUser admin;

    @Before
    public void insertSegment() {
        admin = new SignedInUser(identity, "t-admin-formats", "TADM", UserCapability.ACCESS_SEGMENTS_ADMINISTRATOR,
            UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
        // Upsert by key, so reruns update the same row. The segment name is the text the CSV body
        // is searched for.
        jdbc.update("MERGE INTO fsk_entity_segment (entity_segment_key, entity_segment_id, segment_name, segment_description)"
            + " KEY (entity_segment_key) VALUES (930501, 930501, 'TADM csv segment', 'Written as CSV')");
        // The group name is the value the table JSON test expects among the flattened rows.
        jdbc.update("MERGE INTO fsk_routing_group (routing_group_id, routing_group_name, logical_delete_ind) KEY (routing_group_id)"
            + " VALUES (930501, 'TADM table group', 'N')");
    }

    @Test
    public void noAcceptHeaderGivesJson() throws Exception {
        // With no Accept header at all, JSON is written. The about body has applicationName at its
        // root.
        mockMvc.perform(get("/about"))
            .andExpect(status().isOk())
            .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.applicationName").value("aml"));
    }

    @Test
    public void anAcceptListTakingAnythingGivesJson() throws Exception {
        // Although XML is listed first, the wildcard in the same header is enough to get JSON.
        mockMvc.perform(get("/about").header("Accept", "application/xml, */*"))
            .andExpect(status().isOk())
            .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_JSON));
    }

    @Test
    public void askingForXmlOnlyGivesXml() throws Exception {
        // In XML the same body is wrapped in an applicationInfo element, while the JSON form has
        // no wrapper.
        mockMvc.perform(get("/about").header("Accept", "application/xml"))
            .andExpect(status().isOk())
            .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_XML))
            .andExpect(xpath("/applicationInfo/applicationName").string("aml"));
    }

    @Test
    public void csvHasAHeaderAndARowPerItem() throws Exception {
        // Checks only that the header names the segmentName column and that the seeded segment's
        // name appears in the body. Row order and any other segments are left unchecked.
        mockMvc.perform(get("/segments").with(admin).header("Accept", "text/csv"))
            .andExpect(status().isOk())
            .andExpect(content().contentTypeCompatibleWith(new MediaType("text", "csv")))
            .andExpect(content().string(containsString("segmentName")))
            .andExpect(content().string(containsString("TADM csv segment")));
    }

    @Test
    public void tableJsonFlattensTheItemsIntoRows() throws Exception {
        // The filter expression yields a list of matching values, so hasItem is used. The test
        // then passes whatever other routing groups the database holds.
        mockMvc.perform(get("/routingGroups").with(admin).header("Accept", "application/vnd.sas.aml.table+json"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.TABLE.uidata[?(@.name == 'itemsName')].value", hasItem("TADM table group")));
    }

    @Test
    public void tableXmlListsTheFieldsAsRows() throws Exception {
        // In the XML table form each field becomes a UIDATA element with NAME and VALUE
        // attributes, in upper case, unlike the lowercase uidata of the JSON form.
        mockMvc.perform(get("/about").with(admin).header("Accept", "application/vnd.sas.aml.table+xml"))
            .andExpect(status().isOk())
            .andExpect(xpath("/TABLE/UIDATA[@NAME='applicationName']/@VALUE").string("aml"));
    }

    @Test
    public void tableXmlIsWrittenForAnAcceptListWithSeveralTypes() throws Exception {
        // The table type carries the implied quality of 1, above application/xml at 0.9, so the
        // table XML writer is chosen.
        mockMvc.perform(get("/about").with(admin).header("Accept", "application/vnd.sas.aml.table+xml, application/xml;q=0.9"))
            .andExpect(status().isOk())
            .andExpect(xpath("/TABLE/UIDATA[@NAME='applicationName']/@VALUE").string("aml"));
    }
}
