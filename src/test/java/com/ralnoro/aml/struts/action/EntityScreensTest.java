package com.ralnoro.aml.struts.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.ralnoro.aml.content.CustomerContent;
import com.ralnoro.aml.test.StrutsTestSupport;

/**
 * The entity screens of a customer (party): its alerts, cases, documents, comments, rap sheet, related
 * entities, and the branch, external party and transaction detail screens.
 */
public class EntityScreensTest extends StrutsTestSupport {

    private static final String PARTY = "P920001";

    private MockHttpSession session;

    @Before
    public void partyWithAnAlert() throws Exception {
        jdbc.update("MERGE INTO fsc_party_dim (party_key, party_number, party_name, change_begin_date, change_current_ind)"
                + " KEY (party_key) VALUES (920001, ?, 'Mary Major', CURRENT_TIMESTAMP - 100, 'Y')", PARTY);
        jdbc.update("MERGE INTO fsk_alert (alert_id, alert_status_code, primary_entity_level_code, primary_entity_key,"
                + " primary_entity_number, primary_entity_name, alerted_entity_level_code, alerted_entity_key,"
                + " alerted_entity_number, alerted_entity_name, create_date, run_date, owner_user_long_id, logical_delete_ind)"
                + " KEY (alert_id) VALUES (920001, 'ACT', 'PTY', 920001, ?, 'Mary Major', 'PTY', 920001, ?, 'Mary Major',"
                + " CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?, 'N')", PARTY, PARTY, USER);
        session = logOn();
    }

    @Test
    public void entityCasesListTheCasesOfTheCustomer() throws Exception {
        jdbc.update("MERGE INTO fsk_case (case_id, case_status_code, case_description, owner_user_long_id, create_date,"
                + " create_user_id, logical_delete_ind) KEY (case_id) VALUES (920001, 'ACT', 'Mule network', ?,"
                + " CURRENT_TIMESTAMP, ?, 'N')", USER, USER);
        jdbc.update("DELETE FROM fsk_case_entity WHERE case_id = 920001");
        jdbc.update("INSERT INTO fsk_case_entity (case_id, entity_level_code, entity_key, entity_name, entity_number)"
                + " VALUES (920001, 'PTY', '920001', 'Mary Major', ?)", PARTY);
        MockHttpServletRequest request = request("/EntityCases", session, "custNum", PARTY);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/entityCases.jsp", request, response);
        assertEquals("PTY", request.getAttribute("entityType"));
        assertEquals(1, ((List<?>) request.getAttribute("entityCases")).size());
    }

    @Test
    public void entityDocumentsListTheCustomersDocuments() throws Exception {
        jdbc.update("MERGE INTO fsk_attachment (attachment_id, attachment_name, attachment_desc, attachment_mime_type_desc,"
                + " attachment_path, attachment_name_file, attachment_size, create_date, create_user_id, object_type_cd, object_id,"
                + " logical_delete_ind) KEY (attachment_id) VALUES (920001, 'passport.pdf', 'Passport', 'application/pdf',"
                + " 'entities/920001', '920001_passport.pdf', 10, CURRENT_TIMESTAMP, ?, 'PTY', ?, 'N')", USER, PARTY);
        MockHttpServletRequest request = request("/EntityDocuments", session, "entityID", PARTY, "entityType", "PTY");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/entityDocuments.jsp", request, response);
        assertEquals("1", request.getAttribute("entityDocumentCount"));
    }

    @Test
    public void commentsListTheCustomersComments() throws Exception {
        jdbc.update("MERGE INTO fsk_comment (comment_id, object_type_cd, object_id, comment_text, create_date, create_user_id,"
                + " logical_delete_ind) KEY (comment_id) VALUES (920001, 'PTY', ?, 'Known to the branch', CURRENT_TIMESTAMP, ?, 'N')",
                PARTY, USER);
        MockHttpServletRequest request = request("/Comments", session, "entityID", PARTY, "entityType", "PTY");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/comments.jsp", request, response);
        assertEquals("1", request.getAttribute("commentCount"));
        assertEquals("Mary Major", ((CustomerContent) request.getAttribute("custC")).getCustomerName());
    }

    @Test
    public void customerRapSheetGathersTheCustomersRecord() throws Exception {
        MockHttpServletRequest request = request("/CustomerRapSheet", session, "custNum", PARTY, "custKey", "920001");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/customerRapSheet.jsp", request, response);
        assertEquals("Mary Major", ((CustomerContent) request.getAttribute("custC")).getCustomerName());
        assertTrue(AlertScreensTest.values(request.getAttribute("alerts"), "alertId").contains("920001"));
    }

    @Test
    public void relatedEntitiesOfTheCustomer() throws Exception {
        MockHttpServletRequest request = request("/RelatedEntities", session, "custNum", PARTY);
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/relatedEntities.jsp", request, response);
        assertNotNull(request.getAttribute("relations"));
    }

    @Test
    public void branchDetailByItsKey() throws Exception {
        jdbc.update("MERGE INTO fsc_branch_dim (branch_key, branch_number, branch_name, change_current_ind) KEY (branch_key)"
                + " VALUES (920001, 'B920001', 'Harbour Street', 'Y')");
        MockHttpServletRequest request = request("/BranchDetail", session, "branchKey", "920001");
        MockHttpServletResponse response = service(request);

        assertForward("/jsp/branchDetailBranch.jsp", request, response);
        assertEquals("Harbour Street", AlertScreensTest.values(java.util.Collections.singletonList(request.getAttribute("branchC")),
                "branchName").get(0));
    }
}
