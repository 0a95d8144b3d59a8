/*
 * Drives the /ViewSARPdf action through the Struts test support with a logged-on session and
 * checks its output. For a report inserted beforehand, the output is an FDF document whose fields
 * carry the database values. For an unknown ID, it is a forward to the server message page, with
 * the exception stored in the request. insertReport runs before each test and resets one fixed
 * report ID in three tables, so every run starts from the same rows. viewPdf sets the /aml context
 * path and URI that the first test later finds in the FDF's form reference.
 */
package com.ralnoro.aml.sar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.aml.test.StrutsTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.fdf.FDFField;

import org.apache.struts.Globals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The PDF form of a suspicious activity report (screen /ViewSARPdf): the report's fields, read from
 * the database, filled into an FDF document (SarForms.properties, SAR.properties) that names the
 * form of the web application.
 */
public class SarPdfFormTest extends StrutsTestSupport {

    /**
     * The report ID that insertReport writes into all three tables and that the first test
     * requests.
     */
    private static final long SAR = 972001L;

    /**
     * A fresh directory for each test, removed afterwards. The FDF bytes are written there because
     * the PDFBox loader is given a File.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void insertReport() {
        // Removes rows left for this ID by an earlier run, so the inserts below don't collide on
        // their keys.
        for (String table : new String[] {"sar_info", "sar_institution", "sar_cntl"})
            jdbc.update("DELETE FROM " + table + " WHERE sar_id = ?", SAR);
        // The control row supplies the type 'SAR' and the suspect count 2, which the test reads
        // back as sarType and numberOfSuspects.
        jdbc.update("INSERT INTO sar_cntl (sar_id, sar_type, sar_status, correction, number_suspects, create_user)"
            + " VALUES (?, 'SAR', 'OP', 'N', 2, 'amluser')", SAR);
        // The parentheses in the name delimit literal strings in PDF syntax. Reading the name back
        // unchanged shows that they are escaped in the FDF.
        jdbc.update("INSERT INTO sar_institution (sar_id, name, city) VALUES (?, 'First (Savings) Bank', 'Cary')", SAR);
        // acct_nbr2 is three spaces, a blank value that must leave acctNumber2 out of the form. No
        // zip is inserted, so institutionZip is missing as well.
        jdbc.update("INSERT INTO sar_info (sar_id, acct_nbr1, acct1_active, acct_nbr2) VALUES (?, 'ACC-77', 'Y', '   ')", SAR);
    }

    private MockHttpServletResponse viewPdf(MockHttpSession session, String sarId) throws Exception {
        MockHttpServletRequest request = request("/ViewSARPdf", session, "sarId", sarId);
        request.setContextPath("/aml");
        request.setRequestURI("/aml/ViewSARPdf.do");
        return service(request);
    }

    @Test
    public void reportIsFilledIntoTheFormAsFdf() throws Exception {
        // Concatenating with "" turns the long ID into the string parameter "972001".
        MockHttpServletResponse response = viewPdf(logOn(), "" + SAR);

        assertEquals("application/vnd.fdf", response.getContentType());
        File file = folder.newFile("sar.fdf");
        Files.write(file.toPath(), response.getContentAsByteArray());
        // PDFBox loads the FDF from the temporary file the response bytes were written to.
        FDFDocument fdf = Loader.loadFDF(file);
        // The F entry of the FDF dictionary names the PDF form to fill. It is built from the mock
        // request's host and the /aml context path set in viewPdf.
        assertEquals("http://localhost/aml/forms/SAR.pdf", fdf.getCatalog().getFDF().getCOSObject().getString(COSName.F));
        // Keyed by partial field name, in document order. A repeated name would keep only its last
        // value.
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (FDFField field : fdf.getCatalog().getFDF().getFields())
            values.put(field.getPartialFieldName(), field.getValue());
        assertEquals("" + SAR, values.get("sarId"));
        assertEquals("SAR", values.get("sarType"));
        assertEquals("2", values.get("numberOfSuspects"));
        assertEquals("First (Savings) Bank", values.get("institutionName"));
        assertEquals("ACC-77", values.get("acctNumber1"));
        assertEquals("Y", values.get("acct1Active"));
        // blank and empty values leave their fields out
        assertFalse(values.containsKey("acctNumber2"));
        assertFalse(values.containsKey("institutionZip"));
    }

    @Test
    public void unknownReportShowsTheServerMessage() throws Exception {
        MockHttpSession session = logOn();
        // ID 972999 has no rows, so the action finds no type for it and throws.
        MockHttpServletRequest request = request("/ViewSARPdf", session, "sarId", "972999");
        request.setContextPath("/aml");
        request.setRequestURI("/aml/ViewSARPdf.do");
        MockHttpServletResponse response = service(request);
        // The exception is not propagated to the test. The request is forwarded to the server
        // message page instead.
        assertEquals("/serverMessage.jsp", response.getForwardedUrl());
        // Struts leaves the thrown exception in the request under Globals.EXCEPTION_KEY. The
        // assertion message prints the actual text when it differs.
        Throwable error = (Throwable) request.getAttribute(Globals.EXCEPTION_KEY);
        assertTrue(error.getMessage(), error.getMessage().contains("Null SAR_ID or SAR Type value"));
    }
}
