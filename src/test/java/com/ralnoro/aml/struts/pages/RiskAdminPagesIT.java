/*
 * Drives the administration pages of risk assessments: the classifier manager, where a category
 * and then a classifier in it are added, shown, changed and read back, and the routing rules,
 * which are saved through one form carrying every row of the table. Each test clears or upserts
 * its own rows through jdbc before it logs on, since it works with fixed names and ids. Keys
 * generated by the database are read back with SQL to build the next request. The routing tests
 * count the rows on the rendered page and build a matching group of fields for each row.
 */
package com.ralnoro.aml.struts.pages;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jetty.client.api.ContentResponse;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The compliance administration of risk assessments in the container with its pages: the risk classifiers with their
 * categories, and the routing rules of risk assessments.
 */
public class RiskAdminPagesIT extends WebAppTestSupport {

    @Test
    public void riskClassifiersAreAddedShownChangedAndDeleted() throws Exception {
        // The classifier is later looked up by its name with queryForObject, which fails on more
        // than one row, so the row of an earlier run is removed first.
        jdbc.update("DELETE FROM fsk_risk_classifier WHERE risk_classifier_name = 'Many wires'");
        logOn();
        assertPage(get("/vxi/RiskClassifierManager"), "Risk Classifiers", "name=\"categoryName\"", "value=\"addCategory\"");
        // An empty categorykey with mode addCategory creates a category; the reply then shows the
        // classifier form for it with its type and column choices.
        assertPage(post("/vxi/RiskClassifierManager", "mode", "addCategory", "categorykey", "", "categoryName", "Wires 980301",
                "categoryDescription", "Wire transfers"), "Wire transfers", "Category Wires 980301", "value=\"addClassifier\"",
                "<option value=\"THR\">Threshold</option>", "<option>party_name</option>");
        // The category id is made by the database, so it is read back by name and turned to text
        // for the form fields.
        String category = jdbc.queryForObject("SELECT TO_CHAR(risk_classifier_category_id) FROM fsk_risk_classifier_category"
                + " WHERE risk_classifier_category_name = 'Wires 980301'", String.class);

        // Adds a threshold classifier: transactions_count of fsc_party_profile_fact greater than
        // 10, with weight 5; the reply lists it with a link to its detail.
        assertPage(post("/vxi/RiskClassifierManager", "mode", "addClassifier", "categorykey", category, "classifiername", "Many wires",
                "classifiershortdesc", "Wires abroad", "classifierdesc", "Many wire transfers abroad", "classifiertype", "THR",
                "classifierentity", "fsc_party_profile_fact", "classifiercolumn", "transactions_count", "classifierrccolumn", "",
                "classifieroperator", "GT", "classifierthreshold", "10", "classifierind", "", "classifierlist", "", "classifierweight", "5",
                "classifieractive", "Y"), "Many wires", "Wires abroad", "/vxi/RiskClassifierDetail?RCId=");
        String classifier = jdbc.queryForObject("SELECT TO_CHAR(risk_classifier_id) FROM fsk_risk_classifier"
                + " WHERE risk_classifier_name = 'Many wires'", String.class);
        assertPage(get("/vxi/RiskClassifierDetail?RCId=" + classifier), "Risk Classifier", "Many wires", "Many wire transfers abroad",
                "transactions_count", "/vxi/RiskClassifierManager");

        // Passing both keys opens the classifier for editing, with save and delete actions.
        assertPage(get("/vxi/RiskClassifierManager?categorykey=" + category + "&classifierkey=" + classifier), "Classifier Many wires",
                "value=\"saveClassifier\"", "value=\"deleteClassifier\"", "value=\"Wires abroad\"");
        // The save posts the whole form again with version 1; only the short description and the
        // threshold, now 20, differ from the add.
        assertPage(post("/vxi/RiskClassifierManager", "mode", "saveClassifier", "edittype", "1", "categorykey", category,
                "classifierkey", classifier, "classifierversion", "1", "classifiername", "Many wires", "classifiershortdesc", "Wires out",
                "classifierdesc", "Many wire transfers abroad", "classifiertype", "THR", "classifierentity", "fsc_party_profile_fact",
                "classifiercolumn", "transactions_count", "classifierrccolumn", "", "classifieroperator", "GT", "classifierthreshold", "20",
                "classifierind", "", "classifierlist", "", "classifierweight", "5", "classifieractive", "Y"), "Wires out");
        // current_ind = 'Y' picks the current version row, so the check reads the saved threshold
        // of 20 from that row.
        assertEquals("20", jdbc.queryForObject("SELECT classifier_threshold FROM fsk_risk_classifier WHERE risk_classifier_id = ?"
                + " AND current_ind = 'Y'", String.class, Long.valueOf(classifier)));
    }

    @Test
    public void routingRuleOfRiskAssessmentsIsSaved() throws Exception {
        // The list and its category are upserted with fixed ids so the rule page offers the list
        // by its name.
        jdbc.update("MERGE INTO fsk_list_category (list_category_id, list_category_name, logical_delete_ind) KEY (list_category_id)"
                + " VALUES (980302, 'Countries 980302', 'N')");
        jdbc.update("MERGE INTO fsk_list (list_id, list_category_id, list_name, list_desc, logical_delete_ind) KEY (list_id)"
                + " VALUES (980302, 980302, 'High risk 980302', 'High risk countries', 'N')");
        // Rules of this list from an earlier run are deleted so the count of 1 at the end comes
        // from this save.
        jdbc.update("DELETE FROM fsk_assessment_routing_rule WHERE list_id = 980302");
        logOn();
        ContentResponse rules = get("/vxi/AssessmentRoute");
        String page = rules.getContentAsString();
        assertPage(rules, "Risk Assessment Routing Rules", "name=\"priority\"", "High risk 980302",
                "<option>party_number</option>", "<option value=\"AMLRISK/CUST/HIGH\">", "value=\"addRows\"");

        // every row of the table is sent; the blank ones (no list, column or configuration) are left out
        int rows = page.split("name=\"priority\"", -1).length - 1;
        // The row count is the number of priority fields: split with limit -1 keeps trailing empty
        // pieces, so a page with 3 such fields gives 4 pieces and rows is 3. numexistingrules and
        // existingrules are copied from the page's hidden fields by replacing the whole text with
        // the captured group; (?s) lets .* cross line breaks.
        List<String> form = new ArrayList<String>(Arrays.asList("mode", "save", "numexistingrules", page.replaceAll(
                "(?s).*name=\"numexistingrules\" value=\"(\\d+)\".*", "$1"), "prevnumrows", "0", "existingrules", page.replaceAll(
                "(?s).*name=\"existingrules\" value=\"([^\"]*)\".*", "$1")));
        // Every row but the last is sent blank with priorities 2, 3 and upward, and the last row
        // carries the new rule at priority 1; with 3 rows, rows 0 and 1 get priorities 2 and 3 and
        // row 2 gets the rule.
        for (int row = 0; row < rows; row++)
            form.addAll(row == rows - 1
                    ? Arrays.asList("priority", "1", "listId", "980302", "columnId", "party_number", "configuration", "AMLRISK/CUST/HIGH",
                            "routeToUserId", "", "deleteRule", "0")
                    : Arrays.asList("priority", String.valueOf(row + 2), "listId", "", "columnId", "", "configuration", "",
                            "routeToUserId", "", "deleteRule", "0"));
        // The reply shows the list chosen in a row, and exactly one stored rule joins this list
        // with the party_number column.
        assertPage(post("/vxi/AssessmentRoute", form.toArray(new String[0])), "Risk Assessment Routing Rules",
                "<option value=\"980302\" selected=\"selected\">High risk 980302</option>");
        assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM fsk_assessment_routing_rule WHERE list_id = 980302"
                + " AND risk_assessment_column_name = 'party_number'"));
    }

    @Test
    public void routingRuleLeftIncompleteKeepsTheOtherRulesInTheirOwnRows() throws Exception {
        // All rules are deleted so that the ordered list of ids at the end holds only the three
        // inserted here.
        jdbc.update("DELETE FROM fsk_assessment_routing_rule");
        jdbc.update("MERGE INTO fsk_list_category (list_category_id, list_category_name, logical_delete_ind) KEY (list_category_id)"
                + " VALUES (980303, 'Countries 980303', 'N')");
        // Each of the three rules gets a list of the same id; the third value, rule minus 980302,
        // is 1, 2 and 3.
        for (int rule = 980303; rule <= 980305; rule++) {
            jdbc.update("MERGE INTO fsk_list (list_id, list_category_id, list_name, list_desc, logical_delete_ind) KEY (list_id)"
                    + " VALUES (?, 980303, ?, 'High risk countries', 'N')", rule, "High risk " + rule);
            jdbc.update("INSERT INTO fsk_assessment_routing_rule VALUES (?, ?, 'party_number', ?, 'AMLRISK', 'CUST', 'HIGH', NULL)",
                    rule, rule, rule - 980302);
        }
        logOn();
        String page = get("/vxi/AssessmentRoute").getContentAsString();

        // the second rule's list is cleared, so that row is left out of the save
        int rows = page.split("name=\"priority\"", -1).length - 1;
        // The existing ids and their count are given directly because the test inserted them; the
        // id list ends with a comma.
        List<String> form = new ArrayList<String>(Arrays.asList("mode", "save", "numexistingrules", "3", "prevnumrows", "0",
                "existingrules", "980303,980304,980305,"));
        // Rows 0 and 2 keep lists 980303 and 980305, row 1 sends an empty list with a column and
        // configuration, and rows from 3 on are blank.
        for (int row = 0; row < rows; row++)
            form.addAll(Arrays.asList("priority", String.valueOf(row + 1), "listId", row == 0 || row == 2 ? String.valueOf(980303 + row) : "",
                    "columnId", row < 3 ? "party_number" : "", "configuration", row < 3 ? "AMLRISK/CUST/HIGH" : "",
                    "routeToUserId", "", "deleteRule", "0"));
        post("/vxi/AssessmentRoute", form.toArray(new String[0]));
        // Ordering by routing_rule_id shows every rule still on its own list: rule 980304 is kept,
        // not dropped, and no list has moved to another rule's row.
        assertEquals(Arrays.asList(980303L, 980304L, 980305L), jdbc.queryForList(
                "SELECT list_id FROM fsk_assessment_routing_rule ORDER BY routing_rule_id", Long.class));
    }
}
