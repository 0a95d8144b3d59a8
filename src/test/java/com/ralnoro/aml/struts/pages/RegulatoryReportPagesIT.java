/*
 * Runs the report screens in the servlet container through the support class's browser. Each test
 * gets or posts to a /vxi path, checks the page for expected fragments with assertPage and, where
 * it matters, reads the row back through jdbc. Every test logs on first, so all requests run in
 * that session. Report ids are not known ahead: find pulls them out of the returned HTML and feeds
 * them into the next request, so a test's steps depend on their order. createSar and update wrap
 * the general SAR's create and update forms, while status and originalOf read a report's control
 * row.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdfparser.FDFParser;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.eclipse.jetty.client.api.ContentResponse;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The regulatory report screens in the container with their pages: the SARs of an alert (list, new, display, update,
 * names, correction, delete, PDF), the older SAR screens, the Norwegian reports, the 314(a) search and the reports filed in
 * case management. Alert 990001 of test-data.sql is amluser's, with an open general SAR (990001) and an open N1 report
 * (990002); the tests that change a report make their own on it. Case 990501 is amluser's too.
 */
public class RegulatoryReportPagesIT extends WebAppTestSupport {

    /**
     * The alert every test works on; it reappears in the expected links and hidden fields.
     */
    private static final String ALERT = "990001";

    @Before
    public void logOnAsTheAlertsOwner() throws Exception {
        logOn();
    }

    @Test
    public void reportsOfTheAlertLeadToTheirScreens() throws Exception {
        // Each seeded report must lead to the screens of its own kind: the general SAR to the SAR
        // display, names, delete and PDF, and the N1 report to the Norwegian display and RTF
        // output.
        assertPage(get("/vxi/SARList?alertId=" + ALERT + "&queryType=user"), "REPORTED PARTY", "Structuring",
                "/vxi/SARDisplay?sarId=990001&alertId=" + ALERT, "/vxi/SARName?sarId=990001&alertId=" + ALERT,
                "/vxi/SARDelete?sarId=990001&alertId=" + ALERT, "/vxi/SARViewPdf?sarId=990001",
                "/vxi/NorRRDisplay?sarId=990002&alertId=" + ALERT, "/vxi/NorRTFOutput?sarId=990002&alertId=" + ALERT,
                "/vxi/SARNew?alertId=" + ALERT);
    }

    @Test
    public void newSarIsCreatedAndOpensInItsForm() throws Exception {
        // The new form must post to SARCreate, carry the alert in a hidden field and offer the
        // general type, the institution and its branch. createSar then posts exactly these
        // choices.
        assertPage(get("/vxi/SARNew?alertId=" + ALERT), "/vxi/SARCreate", "name=\"alertId\" value=\"990001\"",
                "value=\"BK:General\"", "value=\"990001\">First Example Bank", "value=\"1\">20 Market Street");
        String sarId = createSar();

        // A freshly created report shows the institution and branch chosen at creation and the
        // alert's party as its reported last name. It also offers the ADDNAMES and BATCH buttons.
        assertPage(get("/vxi/SARDisplay?sarId=" + sarId + "&alertId=" + ALERT), "general form", "/vxi/SARUpdate",
                "name=\"sarId\" value=\"" + sarId + "\"", "name=\"institutionName\" value=\"First Example Bank\"",
                "name=\"branchAddress\" value=\"20 Market Street\"", "name=\"lastName\" value=\"REPORTED PARTY\"",
                "value=\"ADDNAMES\"", "value=\"BATCH\"");
    }

    @Test
    public void sarIsSavedAndFiled() throws Exception {
        String sarId = createSar();

        // SAVE stays on the form and echoes the narrative into its textarea. The query below
        // confirms that the text reached the sar_narative table as well as the page.
        assertPage(update("/vxi/SARUpdate", sarId, "SAVE", "narrative", "Deposits split over branches"),
                "The report was saved.", "Deposits split over branches</textarea>");
        assertEquals("Deposits split over branches",
                jdbc.queryForObject("SELECT narative FROM sar_narative WHERE sar_id = ?", String.class, Long.valueOf(sarId)));

        // PDF answers only with a link to the PDF viewer for this report.
        assertPage(update("/vxi/SARUpdate", sarId, "PDF"), "/vxi/SARViewPdf?sarId=" + sarId);
        // BATCH files the report and leads back to the alert's list; the status column then reads
        // BR.
        assertPage(update("/vxi/SARUpdate", sarId, "BATCH"), "Report " + sarId + " was filed in a batch.",
                "/vxi/SARList?alertId=" + ALERT);
        assertEquals("BR", status(sarId));
        // Once filed, the list offers a correction through the new-report screen, carrying the
        // filed report's id.
        assertPage(get("/vxi/SARList?alertId=" + ALERT + "&queryType=user"),
                "/vxi/SARNew?alertId=" + ALERT + "&sarId=" + sarId);
        // A filed report can no longer be opened for update: the display answers with the status
        // message instead of the form.
        assertPage(get("/vxi/SARDisplay?sarId=" + sarId), "Regulatory Report is not available for update. Status is not valid.");
    }

    @Test
    public void tooLongAccountNumberShowsItsMessageInTheForm() throws Exception {
        String sarId = createSar();

        // The value has 23 digits, one more than the 22 allowed. The save is refused with the
        // message, and the form comes back still holding the rejected value and the report id.
        assertPage(update("/vxi/SARUpdate", sarId, "SAVE", "acctNumber1", "12345678901234567890123"),
                "The account number can be at most 22 characters long.", "name=\"acctNumber1\" value=\"12345678901234567890123\"",
                "name=\"sarId\" value=\"" + sarId + "\"");
    }

    @Test
    public void namesOfTheSarAreListedAddedAndEdited() throws Exception {
        String sarId = createSar();

        // ADDNAMES leads to this report's list of names, with a link to add a new one.
        assertPage(update("/vxi/SARUpdate", sarId, "ADDNAMES", "lastName", "REPORTED PARTY"),
                "/vxi/SARName?sarId=" + sarId,
                "/vxi/SARName?sarId=" + sarId + "&todo=new");
        // The party copied at creation is the name with sequence 1, with links to edit and delete
        // it.
        assertPage(get("/vxi/SARName?sarId=" + sarId), "REPORTED PARTY", "/vxi/SARName?sarId=" + sarId + "&nameSequence=1",
                "/vxi/SARName?sarId=" + sarId + "&nameSequence=1&todo=delete");
        assertPage(get("/vxi/SARName?sarId=" + sarId + "&nameSequence=1"), "general form",
                "name=\"lastName\" value=\"REPORTED PARTY\"", "name=\"todo\" value=\"update\"");
        assertPage(get("/vxi/SARName?sarId=" + sarId + "&todo=new"), "new name", "name=\"nameSequence\" value=\"0\"");

        assertPage(post("/vxi/SARName", "todo", "update", "sarId", sarId, "nameSequence", "0", "lastName", "ACCOMPLICE",
                "firstName", "ANNA"), "REPORTED PARTY", "ACCOMPLICE", "/vxi/SARName?sarId=" + sarId + "&nameSequence=2");
    }

    @Test
    public void filedSarIsCorrectedAndDeleted() throws Exception {
        // A correction needs a filed report, so the original is filed in a batch first.
        String original = createSar();
        update("/vxi/SARUpdate", original, "BATCH");

        assertPage(get("/vxi/SARNew?alertId=" + ALERT + "&sarId=" + original), "Correct report " + original,
                "/vxi/SARCorrected", "name=\"sarId\" value=\"" + original + "\"");
        // The correction is posted with the same institution and branch. The answer is the new
        // report's form, whose id is not the original's.
        ContentResponse corrected = post("/vxi/SARCorrected", "sarId", original, "alertId", ALERT, "institutionId", "990001",
                "branchId", "1");
        assertPage(corrected, "Corrected suspicious activity report: general form", "correction of report " + original);
        // The correction's id is read from its hidden field, and its control row must point back
        // to the original through original_sar_id.
        String sarId = find(corrected, "name=\"sarId\" value=\"(\\d+)\"");
        assertEquals(Long.valueOf(original), originalOf(sarId));

        // Deleting leaves the control row in place with status DL, since the status query below
        // still finds it.
        assertPage(get("/vxi/SARDelete?sarId=" + sarId + "&alertId=" + ALERT), "Report " + sarId + " was deleted.",
                "/vxi/SARList?alertId=" + ALERT);
        assertEquals("DL", status(sarId));
    }

    @Test
    public void olderScreensCreateUpdateCorrectAndDeleteASar() throws Exception {
        // The older screens spell the parameter alertID in their query strings, while the forms
        // they serve carry alertId. This first screen posts on to CreateNext.
        assertPage(get("/vxi/NewSAR?alertID=" + ALERT), "REPORTED PARTY", "/vxi/CreateNext", "value=\"BK:General\"",
                "name=\"alertId\" value=\"990001\"");
        // CreateSAR takes the bare type code BK, where the new report form takes BK:General.
        ContentResponse created = post("/vxi/CreateSAR", "alertId", ALERT, "sarType", "BK", "institutionId", "990001",
                "branchId", "1");
        String sarId = find(created, "Report (\\d+) was created");
        assertPage(created, "/vxi/DisplaySAR?sarId=" + sarId + "&alertId=" + ALERT);
        assertPage(get("/vxi/DisplaySAR?sarId=" + sarId + "&alertId=" + ALERT), "general form", "/vxi/UpdateSAR",
                "value=\"DELETE\"");

        assertPage(update("/vxi/UpdateSAR", sarId, "PDF"), "/vxi/ViewSARPdf?sarId=" + sarId);
        // HARD files the report on paper and sets status PF.
        assertPage(update("/vxi/UpdateSAR", sarId, "HARD"), "Report " + sarId + " was filed on paper.");
        assertEquals("PF", status(sarId));

        String correct = "/vxi/CorrectedSAR?sarId=" + sarId + "&alertId=" + ALERT;
        // Once filed, the alert's SAR list offers the correction link built above.
        assertPage(get("/vxi/AlertSARs?alertID=" + ALERT), correct);
        // A plain GET on CorrectedSAR yields a new correction and opens its form; the newer
        // SARCorrected screen takes a post instead.
        ContentResponse corrected = get(correct);
        assertPage(corrected, "Corrected suspicious activity report: general form", "correction of report " + sarId,
                "/vxi/UpdateSAR");
        String correction = find(corrected, "name=\"sarId\" value=\"(\\d+)\"");
        assertEquals(Long.valueOf(sarId), originalOf(correction));
        assertPage(get("/vxi/DeleteSAR?sarId=" + correction + "&alertID=" + ALERT), "Report " + correction + " was deleted.",
                "/vxi/AlertSARs?alertID=" + ALERT);
        assertEquals("DL", status(correction));

        // The older display passes the seeded N1 report on to the Norwegian display.
        assertPage(get("/vxi/DisplaySAR?sarId=990002&alertId=" + ALERT), "N1 form", "/vxi/NorRRDisplay?sarId=990002&alertId=" + ALERT);
    }

    @Test
    public void newNorwegianReportIsOfferedWithTheAlertsTransactionsAndOpensWithoutAny() throws Exception {
        // Choosing the N1 type on CreateNext offers the value 990001:1, which the next post sends
        // back as branchSequence.
        assertPage(post("/vxi/CreateNext", "alertId", ALERT, "sarType", "N1:N1"), "/vxi/CreateSAR", "/vxi/NorRRCreate",
                "value=\"990001:1\"");
        // A report created through CreateSAR starts with no transactions, as numTransactions 0 on
        // its display shows. The save below must therefore work with zero rows.
        String sarId = find(post("/vxi/CreateSAR", "alertId", ALERT, "sarType", "N1", "institutionId", "990001",
                "branchSequence", "990001:1"), "Report (\\d+) was created");
        assertPage(get("/vxi/NorRRDisplay?sarId=" + sarId + "&alertId=" + ALERT), "N1 form", "name=\"numTransactions\" value=\"0\"");
        assertPage(post("/vxi/NorRRUpdate", "sarId", sarId, "alertId", ALERT, "nameSequence", "1", "numTransactions", "0",
                "reportReason", "Many small deposits", "_method", "SAVE"), "The report was saved.");
        assertPage(get("/vxi/NorRRDisplay?sarId=" + sarId + "&alertId=" + ALERT), "Many small deposits");
    }

    @Test
    public void norwegianReportIsCreatedSavedFiledAndCorrected() throws Exception {
        // The seeded N1 report shows its transaction row as indexed fields such as amt(0), and
        // offers FILE.
        assertPage(get("/vxi/NorRRDisplay?sarId=990002&alertId=" + ALERT), "N1 form", "Cash deposit", "name=\"amt(0)\" value=\"9500\"",
                "/vxi/NorRRUpdate", "value=\"FILE\"", "Structuring: cash deposits just under the reporting limit");

        // A report created through NorRRCreate instead starts with one transaction row, as
        // numTransactions 1 below shows.
        ContentResponse created = post("/vxi/NorRRCreate", "alertId", ALERT, "sarType", "N1", "institutionId", "990001",
                "branchId", "1");
        String sarId = find(created, "Report (\\d+) was created");
        assertPage(created, "/vxi/NorRRDisplay?sarId=" + sarId + "&alertId=" + ALERT);
        ContentResponse form = get("/vxi/NorRRDisplay?sarId=" + sarId + "&alertId=" + ALERT);
        assertPage(form, "name=\"institutionName\" value=\"First Example Bank\"", "name=\"numTransactions\" value=\"1\"");
        // The row's seq(0) is read from the form and posted back with every update, to name the
        // row being changed. The parentheses are escaped in the regex.
        String seq = find(form, "name=\"seq\\(0\\)\" value=\"(\\d+)\"");

        assertPage(post("/vxi/NorRRUpdate", "sarId", sarId, "alertId", ALERT, "nameSequence", "1", "numTransactions", "1",
                "seq(0)", seq, "type(0)", "Wire out", "amt(0)", "12000", "ccode(0)", "NOK", "_method", "SAVE"),
                "The report was saved.", "name=\"type(0)\" value=\"Wire out\"");
        // The new type must reach sar_transactions, not only the page.
        assertEquals("Wire out", jdbc.queryForObject("SELECT transaction_type_desc FROM sar_transactions WHERE sar_id = ?",
                String.class, Long.valueOf(sarId)));

        // An overlong account number refuses the save, but the form keeps the transaction row's
        // values.
        assertPage(post("/vxi/NorRRUpdate", "sarId", sarId, "alertId", ALERT, "nameSequence", "1", "numTransactions", "1",
                "seq(0)", seq, "type(0)", "Wire out", "acctNumber1", "12345678901234567890123", "_method", "SAVE"),
                "The account number can be at most 22 characters long.", "name=\"type(0)\" value=\"Wire out\"");

        // FILE files the report, sets status PF and links to its RTF output.
        assertPage(post("/vxi/NorRRUpdate", "sarId", sarId, "alertId", ALERT, "nameSequence", "1", "numTransactions", "1",
                "seq(0)", seq, "type(0)", "Wire out", "_method", "FILE"), "Report " + sarId + " was filed.",
                "/vxi/NorRTFOutput?sarId=" + sarId);
        assertEquals("PF", status(sarId));

        // A GET on NorRRCorrected opens the correction's N1 form, which again posts to
        // NorRRUpdate.
        ContentResponse corrected = get("/vxi/NorRRCorrected?sarId=" + sarId + "&alertId=" + ALERT);
        assertPage(corrected, "Corrected suspicious transaction report: N1 form", "correction of report " + sarId,
                "/vxi/NorRRUpdate");
    }

    @Test
    public void viewPdfNamesTheApplicationsFormThatItsValuesFill() throws Exception {
        // Report 990901 is set up by the test itself. Its institution rows are deleted first and
        // its control row is merged on sar_id, so a second run on the same database meets no
        // duplicate keys.
        jdbc.update("DELETE FROM sar_institution WHERE sar_id = 990901");
        jdbc.update("MERGE INTO sar_cntl (sar_id, sar_type, sar_status, correction, number_suspects, create_user) KEY (sar_id)"
                + " VALUES (990901, 'SAR', 'OP', 'N', 2, 'amluser')");
        jdbc.update("INSERT INTO sar_institution (sar_id, name, city) VALUES (990901, 'First Example Bank', 'Cary')");

        ContentResponse answer = get("/vxi/ViewSARPdf?sarId=990901");
        // ViewSARPdf answers with FDF field values rather than a PDF, and the FDF's F entry names
        // the form they fill.
        assertEquals("application/vnd.fdf", answer.getMediaType());
        FDFDocument fdf = new FDFParser(new RandomAccessReadBuffer(answer.getContent())).parse();
        String form = fdf.getCatalog().getFDF().getCOSObject().getString(COSName.F);
        // The form must be served by the application itself, under /forms/SAR.pdf.
        assertEquals(baseUrl + "/forms/SAR.pdf", form);
        ContentResponse pdf = browser.newRequest(form).send();
        assertEquals(200, pdf.getStatus());
        assertEquals("application/pdf", pdf.getMediaType());
        // Importing the FDF into the fetched form's AcroForm checks that the FDF's field names
        // exist in the real PDF. It also checks that the values come from sar_cntl and
        // sar_institution, for example 2 from number_suspects.
        PDAcroForm fields = Loader.loadPDF(pdf.getContent()).getDocumentCatalog().getAcroForm();
        fields.importFDF(fdf);
        assertEquals("990901", fields.getField("sarId").getValueAsString());
        assertEquals("2", fields.getField("numberOfSuspects").getValueAsString());
        assertEquals("First Example Bank", fields.getField("institutionName").getValueAsString());
    }

    @Test
    public void report314aFindsTheAccountsOfTheNamedParties() throws Exception {
        assertPage(get("/vxi/Reports"), "/vxi/Report314A");
        // The form starts with an empty name list and contains=false.
        assertPage(get("/vxi/Report314A"), "name=\"custList\"", "name=\"contains\" value=\"false\"");

        // The name is sent in single quotes. One account, A990001, is found, with the party shown
        // as its owner.
        assertPage(post("/vxi/Report314A", "custList", "'REPORTED PARTY'", "contains", "false"), "1 account(s)",
                "/vxi/EntityDetail?acctNum=A990001", "Owner");
    }

    @Test
    public void report314aReadsANameListWithSpacesAfterTheCommas() throws Exception {
        // The first name matches nobody. The space after the comma must not break the parsing of
        // the second name, so one account is still found.
        assertPage(post("/vxi/Report314A", "custList", "'NOBODY, AT ALL', 'REPORTED PARTY'", "contains", "false"),
                "1 account(s)", "/vxi/EntityDetail?acctNum=A990001");
    }

    @Test
    public void newRegulatoryReportOffersTheFormsOfCaseManagement() throws Exception {
        // Each form of case management is offered as a numbered hidden field, formId_1, formId_2,
        // which the create post sends back.
        assertPage(get("/vxi/RegulatoryReportNew?alertId=" + ALERT), "REPORTED PARTY", "Report type", "AML regulatory report",
                "Suspicious activity report", "/vxi/RegulatoryReportCreate", "name=\"alertId\" value=\"990001\"",
                "name=\"formId_1\" value=\"AML\"", "name=\"formId_2\" value=\"SAR\"");
    }

    @Test
    public void regulatoryReportIsCreatedInCaseManagementAndListedWithTheAlert() throws Exception {
        String list = "/vxi/RegulatoryReportList?alertId=" + ALERT + "&queryType=user";
        assertPage(get(list), "REPORTED PARTY", "/vxi/RegulatoryReportNew?alertId=" + ALERT);
        ContentResponse created = post("/vxi/RegulatoryReportCreate", "alertId", ALERT, "formId_1", "AML", "formId_2", "SAR");
        // The new report's key is read from its edit link; the page writes its ampersands as
        // &amp;.
        String key = find(created, "objectType=RegulatoryReport&amp;key=(\\d+)&amp;readOnly=false");
        assertPage(created, list);

        // In the list, the same key links to a read-only view, next to both form names and the
        // creating user.
        assertPage(get(list), "key=" + key + "&amp;readOnly=true\">" + key + "</a>", "AML regulatory report",
                "Suspicious activity report", "<td>amluser</td>");
        // with neither an alert nor a case nothing is created
        assertPage(post("/vxi/RegulatoryReportCreate", "formId_1", "AML"), "<h1>Message</h1>");
    }

    @Test
    public void regulatoryReportOfACaseIsFiledUnderTheCase() throws Exception {
        String list = "/vxi/RegulatoryReportList?caseId=990501&queryType=user";
        // The case starts with no reports, so after one creation the count must read exactly 1.
        assertPage(get(list), "0 report(s)", "/vxi/RegulatoryReportNew?caseId=990501");
        assertPage(get("/vxi/RegulatoryReportNew?caseId=990501"), "REPORTED PARTY", "name=\"caseId\" value=\"990501\"");
        // A case's report gets a key just as an alert's report does, and the case's list then
        // shows it.
        String key = find(post("/vxi/RegulatoryReportCreate", "caseId", "990501", "formId_1", "AML", "formId_2", "SAR"),
                "key=(\\d+)&amp;readOnly=false");

        assertPage(get(list), "1 report(s)", "key=" + key + "&amp;readOnly=true");
    }

    /** A general SAR of the alert, made through the new report form, as its ID. */
    private String createSar() throws Exception {
        // Sends the choices the new form offered (type BK:General, institution 990001, branch 1)
        // plus an activity code. The answer announces the report and must link to its display
        // before the id is returned.
        ContentResponse created = post("/vxi/SARCreate", "alertId", ALERT, "sarType", "BK:General", "institutionId", "990001",
                "branchId", "1", "activityCode", "STR");
        String sarId = find(created, "Report (\\d+) was created");
        assertPage(created, "/vxi/SARDisplay?sarId=" + sarId + "&alertId=" + ALERT);
        return sarId;
    }

    /** Posts the form of the general SAR SAR_ID to ACTION with the button METHOD and the given field values. */
    private ContentResponse update(String action, String sarId, String method, String... fields) throws Exception {
        // Fixed fields come first, with type BK, name sequence 1, the alert and the button in
        // _method. The caller's fields are appended after them as further name, value pairs, in
        // the same layout.
        String[] form = { "sarId", sarId, "sarType", "BK", "nameSequence", "1", "alertId", ALERT, "_method", method };
        String[] all = new String[form.length + fields.length];
        System.arraycopy(form, 0, all, 0, form.length);
        System.arraycopy(fields, 0, all, form.length, fields.length);
        return post(action, all);
    }

    private String status(String sarId) {
        // Reads the status code from the report's control row; Spring's queryForObject fails
        // unless exactly one row matches.
        return jdbc.queryForObject("SELECT sar_status FROM sar_cntl WHERE sar_id = ?", String.class, Long.valueOf(sarId));
    }

    private Long originalOf(String sarId) {
        // Long rather than long, so that a NULL original_sar_id comes back as null instead of
        // failing the unboxing.
        return jdbc.queryForObject("SELECT original_sar_id FROM sar_cntl WHERE sar_id = ?", Long.class, Long.valueOf(sarId));
    }

    private static String find(ContentResponse page, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(page.getContentAsString());
        // When the pattern is absent, the failure message carries the whole page, so the test
        // shows what came back. Otherwise the first capture group of the first match is returned.
        assertTrue(regex + " in:\n" + page.getContentAsString(), matcher.find());
        return matcher.group(1);
    }
}
