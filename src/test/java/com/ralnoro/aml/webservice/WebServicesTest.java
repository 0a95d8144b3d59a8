/*
 * Runs SOAP requests through a MessageDispatcherServlet built once inside the Struts test context,
 * and checks the answers with XPath. The migration tests insert fsk_attachment rows with negative
 * ids, write their files into a temporary folder and call the migration operation with a batch
 * size. They then check the answer, the migrated_attachment_id written back to each row and the
 * contents now held by the attachment service. call wraps a payload in an envelope, posts it
 * through post and parses the reply. The rows are removed after each test, while the servlet stays
 * for every test of the class.
 */
package com.ralnoro.aml.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.aml.test.StrutsTestSupport;
import com.ralnoro.svcs.attachments.client.AttachmentServiceInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.ws.transport.http.MessageDispatcherServlet;
import org.w3c.dom.Document;

/**
 * The SOAP services as web.xml joins them: the MessageDispatcherServlet "ws" (WEB-INF/ws-servlet.xml
 * under the root context) takes SOAP 1.1 envelopes posted to /ws/*; the migration endpoint moves the
 * screens' documents (fsk_attachment rows and their files) into the attachment service.
 */
public class WebServicesTest extends StrutsTestSupport {

    /**
     * Namespace of the SOAP 1.1 envelope that post wraps around every payload.
     */
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String UTILITY = "http://ralnoro.com/aml/webservice/utility";
    private static final String MIGRATION = "http://ralnoro.com/aml/webservice/migration";

    /** document ids of this class: below every other, so that a batch of the migration takes them first */
    private static final long DOCUMENT = -971001L;
    private static final long MISSING_DOCUMENT = -971002L;
    private static final long CASE_DOCUMENT = -971030L;
    private static final long ASSESSMENT_DOCUMENT = -971029L;
    private static final long CUSTOMER_DOCUMENT = -971028L;

    /**
     * Static, so the servlet and its application context are built once and shared by every test
     * of the class; startWsServlet creates it only while it is still null.
     */
    private static MessageDispatcherServlet ws;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Autowired
    private ServletContext servletContext;

    @Autowired
    private AttachmentServiceInterface attachments;

    @Before
    public void startWsServlet() throws Exception {
        if (ws != null)
            return;
        MockServletConfig config = new MockServletConfig(servletContext, "ws");
        // With transformWsdlLocations, Spring WS rewrites the addresses in served WSDLs to match
        // the incoming request's location.
        config.addInitParameter("transformWsdlLocations", "true");
        MessageDispatcherServlet servlet = new MessageDispatcherServlet();
        // init must run before service, because it builds the servlet's own context under the name
        // "ws" given in the config.
        servlet.init(config);
        ws = servlet;
    }

    @After
    public void deleteDocuments() {
        // Removes only this class's rows by id, including those left by a test that failed midway;
        // the files go away with the temporary folder rule.
        jdbc.update("DELETE FROM fsk_attachment WHERE attachment_id IN (?, ?, ?, ?, ?)", DOCUMENT, MISSING_DOCUMENT,
            CASE_DOCUMENT, ASSESSMENT_DOCUMENT, CUSTOMER_DOCUMENT);
    }

    @Test
    public void echoAnswersTheMessage() throws Exception {
        Document answer = call("<u:EchoRequest xmlns:u='" + UTILITY + "'><u:message>are you there?</u:message></u:EchoRequest>");
        // local-name() matches the elements whatever prefix or namespace the answer gives them.
        assertEquals("are you there?", xpath(answer, "//*[local-name()='EchoResponse']/*[local-name()='message']"));
    }

    @Test
    public void migrationMovesAnAlertDocumentIntoTheAttachmentService() throws Exception {
        File file = folder.newFile("statement.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("bank statement".getBytes("UTF-8"));
        out.close();
        // The row stores the folder and the file name separately.
        insertAlertDocument(DOCUMENT, folder.getRoot().getPath(), "statement.txt");

        // A batch of size 1 moves just this one document.
        Document answer = call("<m:MigrationRequest xmlns:m='" + MIGRATION + "'><m:size>1</m:size></m:MigrationRequest>");

        assertEquals("" + DOCUMENT, xpath(answer, "//*[local-name()='attachment']/*[local-name()='documentID']"));
        assertEquals("ALERT", xpath(answer, "//*[local-name()='attachment']/*[local-name()='objectType']"));
        // An empty errorMessage means success. XPath also yields "" when the element is absent, so
        // this check passes in that case too.
        assertEquals("", xpath(answer, "//*[local-name()='attachment']/*[local-name()='errorMessage']"));
        long attachmentId = Long.parseLong(xpath(answer, "//*[local-name()='attachment']/*[local-name()='attachmentID']"));
        // The service writes the new attachment id back into the source row.
        assertEquals(Long.valueOf(attachmentId), jdbc.queryForObject(
            "SELECT migrated_attachment_id FROM fsk_attachment WHERE attachment_id = ?", Long.class, DOCUMENT));
        // The delimiter \A matches only at the start of the input, so a single next() returns the
        // whole stream.
        assertEquals("bank statement", new Scanner(attachments.getById(attachmentId).getContents(), "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void caseAssessmentAndCustomerDocumentsAreMovedToo() throws Exception {
        String folderPath = folder.getRoot().getPath();
        // Each entry holds an id, the object type code stored in the row and the object type the
        // answer must report for it.
        Object[][] documents = {{CASE_DOCUMENT, "CAS", "CASE"}, {ASSESSMENT_DOCUMENT, "RAS", "RISK"},
            {CUSTOMER_DOCUMENT, "PTY", "ENTITY"}};
        for (Object[] d : documents) {
            // stored as the screens store them: the file named by the document id, the name as the user gave it
            String fileName = -(Long) d[0] + ".sasaml";
            FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), fileName));
            out.write(("content of " + d[2]).getBytes("UTF-8"));
            out.close();
            jdbc.update("INSERT INTO fsk_attachment (attachment_id, attachment_name, attachment_desc, attachment_path,"
                + " attachment_mime_type_desc, create_date, create_user_id, object_type_cd, object_id, attachment_name_file,"
                + " logical_delete_ind) VALUES (?, 'Scan.pdf', 'a scan', ?, 'application/pdf', CURRENT_TIMESTAMP, 'amluser', ?,"
                + " '971002', ?, 'N')", d[0], folderPath, d[1], fileName);
        }

        // The loop below expects the attachments in array order, which is ascending id order:
        // -971030, -971029, -971028.
        Document answer = call("<m:MigrationRequest xmlns:m='" + MIGRATION + "'><m:size>3</m:size></m:MigrationRequest>");

        for (int i = 0; i < documents.length; i++) {
            String item = "//*[local-name()='attachment'][" + (i + 1) + "]/*[local-name()='";
            assertEquals("" + documents[i][0], xpath(answer, item + "documentID']"));
            assertEquals(documents[i][2], xpath(answer, item + "objectType']"));
            // The error text itself is used as the failure message, so a failed move shows why it
            // failed.
            assertEquals(xpath(answer, item + "errorMessage']"), "", xpath(answer, item + "errorMessage']"));
            long attachmentId = Long.parseLong(xpath(answer, item + "attachmentID']"));
            assertEquals(Long.valueOf(attachmentId), jdbc.queryForObject(
                "SELECT migrated_attachment_id FROM fsk_attachment WHERE attachment_id = ?", Long.class, documents[i][0]));
            assertEquals("content of " + documents[i][2],
                new Scanner(attachments.getById(attachmentId).getContents(), "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void documentWhoseFileIsGoneComesBackWithTheErrorAndStaysUnmoved() throws Exception {
        // -971002 sorts before -971001, so the document with the missing file is met first and
        // must not stop the second one.
        insertAlertDocument(MISSING_DOCUMENT, folder.getRoot().getPath(), "gone.txt");
        // An empty file is enough for the second document to move.
        folder.newFile("statement.txt");
        insertAlertDocument(DOCUMENT, folder.getRoot().getPath(), "statement.txt"); // after the missing one

        Document answer = call("<m:MigrationRequest xmlns:m='" + MIGRATION + "'><m:size>2</m:size></m:MigrationRequest>");

        assertEquals("" + MISSING_DOCUMENT, xpath(answer, "//*[local-name()='attachment'][1]/*[local-name()='documentID']"));
        assertTrue(xpath(answer, "//*[local-name()='attachment'][1]/*[local-name()='errorMessage']").length() > 0);
        // The failed item carries no attachment id, and its row keeps a null
        // migrated_attachment_id.
        assertEquals("", xpath(answer, "//*[local-name()='attachment'][1]/*[local-name()='attachmentID']"));
        assertNull(jdbc.queryForObject("SELECT migrated_attachment_id FROM fsk_attachment WHERE attachment_id = ?",
            Long.class, MISSING_DOCUMENT));
        assertEquals("" + DOCUMENT, xpath(answer, "//*[local-name()='attachment'][2]/*[local-name()='documentID']"));
        assertTrue(xpath(answer, "//*[local-name()='attachment'][2]/*[local-name()='attachmentID']").length() > 0);
    }

    @Test
    public void unknownOperationIsAnsweredWithoutAnEndpoint() throws Exception {
        // A payload that no endpoint maps to gets HTTP 404 rather than a SOAP fault.
        MockHttpServletResponse response = post("<x:Unknown xmlns:x='urn:unknown'/>");
        assertEquals(404, response.getStatus());
    }

    /**
     * Object type ALT is the code that the migration answer reports as ALERT.
     */
    private void insertAlertDocument(long id, String path, String fileName) {
        jdbc.update("INSERT INTO fsk_attachment (attachment_id, attachment_name, attachment_desc, attachment_path,"
            + " attachment_mime_type_desc, create_date, create_user_id, object_type_cd, object_id, attachment_name_file,"
            + " logical_delete_ind) VALUES (?, 'Statement', 'statement of the account', ?, 'text/plain', CURRENT_TIMESTAMP,"
            + " 'amluser', 'ALT', '971001', ?, 'N')", id, path, fileName);
    }

    /** Posts the payload in a SOAP 1.1 envelope to /ws/ and returns the answer's envelope. */
    private Document call(String payload) throws Exception {
        MockHttpServletResponse response = post(payload);
        // The response body is the failure message, so a fault shows its text.
        assertEquals(response.getContentAsString(), 200, response.getStatus());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness keeps the envelope's namespaces in the parsed document.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.getContentAsByteArray()));
    }

    private MockHttpServletResponse post(String payload) throws Exception {
        // The request URI is split into context path /aml and servlet path /ws, as a container
        // would set them for the ws mapping.
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/aml/ws/services");
        request.setContextPath("/aml");
        request.setServletPath("/ws");
        request.setContentType("text/xml; charset=UTF-8");
        // SOAP 1.1 requests carry a SOAPAction header; the empty quoted value leaves the payload
        // to pick the endpoint.
        request.addHeader("SOAPAction", "\"\"");
        request.setContent(("<s:Envelope xmlns:s='" + SOAP + "'><s:Body>" + payload + "</s:Body></s:Envelope>").getBytes("UTF-8"));
        MockHttpServletResponse response = new MockHttpServletResponse();
        ws.service(request, response);
        return response;
    }

    private static String xpath(Document document, String expression) throws Exception {
        // Returns the string value of the first matching node, or an empty string when nothing
        // matches.
        return XPathFactory.newInstance().newXPath().evaluate(expression, document);
    }
}
