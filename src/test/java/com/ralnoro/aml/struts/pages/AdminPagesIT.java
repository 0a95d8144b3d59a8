/*
 * Exercises the administration screens of the running web application with GET and POST requests,
 * checks fragments of the returned pages, then reads the database or the report files to confirm
 * what was stored. Each test runs after the log-on in the setup. Tests that rewrite the definition
 * or link files under WEB-INF/reports read the shipped bytes first and write them back in a
 * finally block. The stored-process test points the URL generator at a stub server and clears it
 * afterwards. Database rows are upserted with MERGE on fixed keys, so reruns overwrite them rather
 * than add more.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.stubservers.StoredProcessServer;
import com.ralnoro.aml.test.WebAppTestSupport;
import com.ralnoro.svcs.config.client.UrlGenerator;

/**
 * The administration tabs: users, groups, reports, the users' reports, the cache, and the lists of the compliance
 * administration; and the reports tab.
 */
public class AdminPagesIT extends WebAppTestSupport {

    @Before
    public void logOnAsAdministrator() throws Exception {
        logOn();
    }

    @Test
    public void userIsShownAndSavedThroughTheAdministrationTab() throws Exception {
        // Seeds a non-administrator user with manager 1, a group, and the membership linking them,
        // so that the Show step can preselect the group and the Save step can send it back as
        // groupSelections.
        jdbc.update("MERGE INTO fsk_user (user_id, user_long_id, display_name, email_address, administrator_ind,"
                + " user_privileges_code, manager_id) KEY (user_id) VALUES (960501, 'analyst960501', 'Ann Analyst',"
                + " 'ann@localhost', 'N', 2, 1)");
        jdbc.update("MERGE INTO fsk_group (group_id, group_name, group_desc) KEY (group_id) VALUES (960501, 'analysts960501', 'Analysts')");
        jdbc.update("MERGE INTO fsk_group_user (group_id, user_id) KEY (group_id, user_id) VALUES (960501, 960501)");

        // The GET with sel=modifyUser must list the seeded user as an option and carry the menu
        // selection as a form field, which the following posts repeat in userMenuSelection.
        assertPage(get("/vxi/UserAdmin?sel=modifyUser"), "<option value=\"960501\">Ann Analyst (analyst960501)</option>",
                "name=\"userMenuSelection\" value=\"modifyUser\"");
        assertPage(post("/vxi/UserAdmin", "userMenuSelection", "modifyUser", "userId", "960501", "submitType", "Show"),
                "name=\"displayName\" value=\"Ann Analyst\"", "<option value=\"960501\" selected>analysts960501 (Analysts)</option>");
        // Save resends every field of the form with only the display name changed, and the check
        // after it reads the column itself, so a page message alone would not pass.
        assertPage(post("/vxi/UserAdmin", "userMenuSelection", "modifyUser", "userId", "960501", "submitType", "Save",
                "userLongId", "analyst960501", "displayName", "Ann Analyst-Smith", "emailAddress", "ann@localhost", "managerId", "1",
                "groupSelections", "960501"), "The user was saved.");
        assertEquals("Ann Analyst-Smith", jdbc.queryForObject("SELECT display_name FROM fsk_user WHERE user_id = 960501", String.class));
    }

    @Test
    public void userRemovedSinceThePageLoadedIsNotShownAsAnother() throws Exception {
        jdbc.update("MERGE INTO fsk_user (user_id, user_long_id, display_name, email_address, administrator_ind,"
                + " user_privileges_code, manager_id) KEY (user_id) VALUES (960504, 'gone960504', 'Gone User',"
                + " 'gone@localhost', 'N', 2, 1)");
        assertPage(get("/vxi/UserAdmin?sel=modifyUser"), "<option value=\"960504\">Gone User (gone960504)</option>");
        // The row is deleted after the page listed it, so the Show post refers to a user that no
        // longer exists and must get the stale-data message instead of some other user's data.
        jdbc.update("DELETE FROM fsk_user WHERE user_id = 960504");

        assertPage(post("/vxi/UserAdmin", "userMenuSelection", "modifyUser", "userId", "960504", "submitType", "Show"),
                "The data was changed by someone else.");
    }

    @Test
    public void userWithoutANameIsNotSavedAndShowsTheMessage() throws Exception {
        get("/vxi/UserAdmin?sel=createUser");

        // userId -1 together with createUser asks for a new user, and the blank displayName is the
        // one missing required field; the count afterwards confirms that nothing was inserted
        // under the long id.
        assertPage(post("/vxi/UserAdmin", "userMenuSelection", "createUser", "userId", "-1", "submitType", "Save",
                "userLongId", "nameless960502", "displayName", "", "emailAddress", "n@localhost", "managerId", "-1"),
                "Please fill in the fields marked with *.");
        assertEquals(0, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_user WHERE user_long_id = 'nameless960502'"));
    }

    @Test
    public void groupIsCreatedWithItsMembers() throws Exception {
        // The create form must offer user 1 as a member option, and its value 1 is what
        // userSelections sends in the Save post.
        assertPage(get("/vxi/Group?sel=createGroup"), "name=\"groupMenuSelection\" value=\"createGroup\"",
                "<option value=\"1\">AML User (amluser)</option>");

        assertPage(post("/vxi/Group", "groupMenuSelection", "createGroup", "groupId", "-1", "submitType", "Save",
                "groupName", "reviewers960503", "groupDesc", "Reviewers", "userSelections", "1"), "The group was added.");
        // The join proves that both the group row and its membership row for user 1 were written.
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_group g JOIN fsk_group_user gu ON gu.group_id = g.group_id"
                + " WHERE g.group_name = 'reviewers960503' AND gu.user_id = 1"));
        assertPage(get("/vxi/Group?sel=modifyGroup"), ">reviewers960503 (Reviewers)</option>");
    }

    @Test
    public void shippedReportsAreListedInTheReportsTabAndOneRunsThroughTheStoredProcessServer() throws Exception {
        // The stub is built with port 0 and its actual port is read back, so the application's
        // internal base URL points at it for this test only.
        StoredProcessServer storedProcesses = new StoredProcessServer(0);
        bean(UrlGenerator.class).setInternalBaseUrl("http://localhost:" + storedProcesses.getPort());
        try {
            assertPage(get("/vxi/Reports"), "<a href=\"/aml/rest/storedProcess?stpName=alert_aging\">Alert aging</a>",
                    "<a href=\"/aml/vxi/UsersCapabilitiesReport\">", "<a href=\"/aml/vxi/UsersPrivilegesReport\">");
            // Fetching the link shown in the tab goes through the application to the stub, and the
            // body must contain the stored process name and a segment_id=AML line.
            assertPage(get("/rest/storedProcess?stpName=alert_aging"), "/alert_aging\n",
                    "\nsegment_id=AML\n");
        } finally {
            // The generator is a bean of the running application that later tests share, so its
            // base URL is cleared before the stub stops.
            bean(UrlGenerator.class).setInternalBaseUrl("");
            storedProcesses.stop();
        }
    }

    @Test
    public void reportDefinitionIsSavedByItsAdministrationAndLinksAreShownInTheReportsTab() throws Exception {
        File dir = new File("src/main/webapp/WEB-INF/reports");
        File definitions = new File(dir, "reportDefinitions.xml");
        File links = new File(dir, "reportLinks.xml");
        // The test rewrites files in the source tree that the application reads, so the shipped
        // definitions are kept as bytes and written back in the finally block.
        byte[] shipped = FileUtils.readFileToByteArray(definitions);
        // Writes a links file with one link in the regulatory section; the Reports tab must render
        // its pre-text, anchor and post-text joined as one fragment, with /aml prefixed to the
        // URL.
        FileUtils.writeStringToFile(links, "<reportLinks><sections><regulatory><link>"
                + "<preurl>See </preurl><urltext>FinCEN</urltext><url>/reports/fincen.html</url><posturl>.</posturl>"
                + "</link></regulatory></sections></reportLinks>", "UTF-8");
        try {
            assertPage(get("/vxi/Reports"), "See <a href=\"/aml/reports/fincen.html\">FinCEN</a>.");
            assertPage(get("/vxi/ReportAdmin?sel=modifyReport"), "<option value=\"alertAging\">Alert aging</option>");
            assertPage(post("/vxi/ReportAdmin", "reportMenuSelection", "modifyReport", "reportSelection", "alertAging",
                    "submitType", "Show"), "name=\"outputURL\" size=\"60\" value=\"/rest/storedProcess?stpName=alert_aging\"");
            // The Save post sends every field the modify form has, blank where unused, and the
            // check after it reads the definitions file for the new description.
            assertPage(post("/vxi/ReportAdmin", "reportMenuSelection", "modifyReport", "reportSelection", "alertAging",
                    "submitType", "Save", "name", "alertAging", "linkText", "Alert aging", "description", "Active alerts by their age",
                    "activeYN", "Y", "newWindowYN", "N", "owner", "", "outputURL", "/rest/storedProcess?stpName=alert_aging",
                    "helpURL", "", "treeNode", "1", "parentTreeNode", "-1", "input", "", "outputDirectory", "", "outputBody", "",
                    "outputDevice", "", "sascodelocation", "", "newParm", "", "newLabel", ""), "The report was saved.");
            assertTrue(FileUtils.readFileToString(definitions, "UTF-8").contains("<description>Active alerts by their age</description>"));
        } finally {
            FileUtils.writeByteArrayToFile(definitions, shipped);
            links.delete();
        }
    }

    @Test
    public void reportWithMoreParametersThanTheFormsSlotsKeepsTheirValuesWhenSaved() throws Exception {
        File definitions = new File("src/main/webapp/WEB-INF/reports/reportDefinitions.xml");
        byte[] shipped = FileUtils.readFileToByteArray(definitions);
        // Builds 17 parameter pairs, each a value tag and a label tag. For i = 3 the strings are
        // <p3>v3</p3> and <_p3>Label 3</_p3>, giving 34 strings in all.
        List<String> parms = new ArrayList<String>();
        for (int i = 0; i < 17; i++)
            parms.addAll(Arrays.asList("<p" + i + ">v" + i + "</p" + i + ">", "<_p" + i + ">Label " + i + "</_p" + i + ">"));
        // Appends the extra report by replacing the closing root tag of the shipped file with the
        // new reportdef followed by that tag, so the shipped reports stay in place.
        FileUtils.writeStringToFile(definitions, new String(shipped, "UTF-8").replace("</reportDefinitions>", "<reportdef>"
                + "<name>manyParms</name><linkText>Many parameters</linkText><activeYN>Y</activeYN><parentTreeNode>0</parentTreeNode>"
                + "<treeNode>9</treeNode>" + StringUtils.join(parms, "") + "</reportdef></reportDefinitions>"), "UTF-8");
        try {
            get("/vxi/ReportAdmin?sel=modifyReport");
            String page = post("/vxi/ReportAdmin", "reportMenuSelection", "modifyReport", "reportSelection", "manyParms",
                    "submitType", "Show").getContentAsString();
            // saved as shown: the page's parameter fields go back unchanged
            List<String> form = new ArrayList<String>(Arrays.asList("reportMenuSelection", "modifyReport", "reportSelection",
                    "manyParms", "submitType", "Save", "name", "manyParms", "linkText", "Many parameters", "activeYN", "Y",
                    "treeNode", "9", "parentTreeNode", "-1", "newParm", "", "newLabel", ""));
            // Copies back each ncp field of the Show page by its name and value; for example, a
            // match on name="ncp0" value="x" adds ncp0 and x to the form. The Save therefore
            // carries exactly the parameter fields the page offered.
            Matcher field = Pattern.compile("name=\"(ncp\\d+)\" value=\"([^\"]*)\"").matcher(page);
            while (field.find())
                form.addAll(Arrays.asList(field.group(1), field.group(2)));
            assertPage(post("/vxi/ReportAdmin", form.toArray(new String[0])), "The report was saved.");
            String saved = FileUtils.readFileToString(definitions, "UTF-8");
            // Each of the 34 original tags must survive the save, including any parameter the page
            // did not offer as a field.
            for (String parm : parms)
                assertTrue(parm, saved.contains(parm));
        } finally {
            FileUtils.writeByteArrayToFile(definitions, shipped);
        }
    }

    @Test
    public void firstReportIsAddedThroughTheNewReportEntryOfDuplicate() throws Exception {
        File definitions = new File("src/main/webapp/WEB-INF/reports/reportDefinitions.xml");
        byte[] shipped = FileUtils.readFileToByteArray(definitions);
        // An empty root leaves no report to copy, so the duplicate menu must still offer the
        // new-report entry, and saving through that entry must add the first report.
        FileUtils.writeStringToFile(definitions, "<reportDefinitions></reportDefinitions>", "UTF-8");
        try {
            assertPage(get("/vxi/ReportAdmin?sel=duplicateReport"), "<option value=\"-----New Report-----\">");
            post("/vxi/ReportAdmin", "reportMenuSelection", "duplicateReport", "reportSelection", "-----New Report-----",
                    "submitType", "Show");
            assertPage(post("/vxi/ReportAdmin", "reportMenuSelection", "duplicateReport", "reportSelection", "-----New Report-----",
                    "submitType", "Save", "name", "firstReport", "linkText", "First report", "activeYN", "Y", "treeNode", "1",
                    "parentTreeNode", "-1", "newParm", "", "newLabel", ""), "The report was added.");
            assertTrue(FileUtils.readFileToString(definitions, "UTF-8").contains("<name>firstReport</name>"));
        } finally {
            FileUtils.writeByteArrayToFile(definitions, shipped);
        }
    }

    @Test
    public void usersReportsShowEachUsersPrivilegesAndCapabilities() throws Exception {
        // Each report must show a column heading, a row for the application's seeded user, and a
        // link to its export.
        assertPage(get("/vxi/UsersPrivilegesReport"), "<th>Administer users</th>", "<tr><th>AML User</th>",
                "/vxi/UsersPrivilegesReportExport");
        assertPage(get("/vxi/UsersCapabilitiesReport"), "<th>Access the logs</th>", "<tr><th>amluser</th>",
                "/vxi/UsersCapabilitiesReportExport");
    }

    @Test
    public void cacheIsRefreshed() throws Exception {
        assertPage(get("/vxi/UpdateCache"), "The application's caches are refreshed.", "/vxi/UserAdmin?sel=modifyUser");
    }

    @Test
    public void listsKeepTheirCategoriesAndEntriesAndRefuseEntriesThatAreNoParty() throws Exception {
        party(960505, "Lou Listed");
        assertPage(post("/vxi/ListManager", "mode", "addCategory", "categoryname", "Watch960505", "categorydescription", "Watched"),
                "<h2>Watch960505</h2>", "/vxi/RiskClassifierManager\">Risk classifiers", "/vxi/AssessmentRoute\">");
        // MAX picks a single id when reruns have left several categories with this name.
        long category = jdbc.queryForLong("SELECT MAX(list_category_id) FROM fsk_list_category WHERE list_category_name = 'Watch960505'");
        // Validation code P makes the list hold party numbers, as the page text checked here
        // shows.
        assertPage(post("/vxi/ListManager", "mode", "addList", "categorykey", String.valueOf(category), "listname", "Parties960505",
                "listdescription", "Watched parties", "listvalidation", "P"), ">Parties960505</a>", "party numbers");
        long list = jdbc.queryForLong("SELECT MAX(list_id) FROM fsk_list WHERE list_name = 'Parties960505'");

        assertPage(get("/vxi/ListDetail?listid=" + list), "List Parties960505", "name=\"listentryvalidation\" value=\"P\"");
        // One post adds two entries by repeating listvalue and listvaluedesc. Only X960505 must be
        // reported as not done, and the detail page afterwards must show P960505 stored.
        assertPage(post("/vxi/ListManager", "mode", "addListEntry", "categorykey", String.valueOf(category), "listkey",
                String.valueOf(list), "listentryvalidation", "P", "listvalue", "P960505", "listvaluedesc", "Lou",
                "listvalue", "X960505", "listvaluedesc", "Nobody"), "Not done for: X960505");
        assertPage(get("/vxi/ListDetail?listid=" + list), "value=\"P960505\"");
    }
}
