/*
 * Checks the dialogs that work on the item lists: sorting, filtering, the actions on chosen alerts
 * and the rows-per-page pages. Each test logs on first, which opens the user's alert list that the
 * dialogs act on. The filter test relies on the filter it posts being kept in the session for the
 * next display of the dialog.
 */
package com.ralnoro.aml.struts.pages;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.aml.test.WebAppTestSupport;

/**
 * The dialogs of the lists: sort, filter, the actions on chosen items and the rows per page.
 */
public class ListPagesIT extends WebAppTestSupport {

    @Before
    public void logOnToTheAlertList() throws Exception {
        logOn(); // the starting tab: the user's alert list, which the dialogs work on
    }

    @Test
    public void sortDialogSendsTheSortToTheListsNavigation() throws Exception {
        // &amp; is the escaped & inside the HTML attribute; the active alert list's sort action
        // carries queryType but no status.
        assertPage(get("/vxi/SortDialog?mode=display&queryType=user&listType=alert&itemStatus=ACT"),
                "action=\"/aml/vxi/NavigateAlerts?mode=sort&amp;queryType=user\"", "name=\"aml_ap_sortByChoiceBox\"",
                "<option value=\"0\">Alert ID</option>", "name=\"aml_ap_thenByRadioBox\"");
        // For closed cases the status goes into the sort action too, so the navigation stays on
        // that list.
        assertPage(get("/vxi/SortDialog?mode=display&queryType=group&listType=case&itemStatus=CLS"),
                "action=\"/aml/vxi/NavigateCases?mode=sort&amp;queryType=group&amp;itemStatus=CLS\"");
    }

    @Test
    public void filterDialogShowsTheListsFilterAndClearsIt() throws Exception {
        assertPage(get("/vxi/FilterDialog?mode=display&queryType=user"), "action=\"/aml/vxi/NavigateAlerts?mode=filter&queryType=user\"",
                "<option>Structuring</option>", "<option>AML</option>", "<option value=\"-1\">Owned</option>");
        // The posted filter is kept for the user's list, so the next display shows its alert ID
        // and name; mode=clear then empties both fields.
        post("/vxi/NavigateAlerts?mode=filter&queryType=user", "alertId", "960301", "name", "Lia", "availability", "");

        assertPage(get("/vxi/FilterDialog?mode=display&queryType=user"), "name=\"alertId\" value=\"960301\"",
                "name=\"name\" value=\"Lia\"");
        assertPage(get("/vxi/FilterDialog?mode=clear&clear=true&queryType=user"), "The filter is cleared",
                "name=\"alertId\" value=\"\"", "name=\"name\" value=\"\"");
    }

    @Test
    public void actionDialogOffersTheOwnersAndReasonsForTheChosenAlerts() throws Exception {
        // anotherUser is called first, and the dialog is then expected to offer that user among
        // the owners.
        anotherUser();

        // Both chosen ids are joined with a comma into one hidden field for the route action.
        assertPage(get("/vxi/ShowActions?alertIds=960201&alertIds=960202"), "Actions on alerts 960201,960202",
                "action=\"/aml/vxi/RouteAlert\"", "name=\"alertIds\" value=\"960201,960202\"", "<option value=\"Uhb840001\">Hanna Bee</option>",
                "<option value=\"False positive\">False positive</option>");
    }

    @Test
    public void rowsPerPageOfTheListsAreShown() throws Exception {
        // The user and group lists have separate rows-per-page pages, each linking back to its own
        // list.
        assertPage(get("/vxi/ChangeUserRows?rowsPerPage=7"), "Your lists show 7 rows per page.", "/vxi/AlertListUser");
        assertPage(get("/vxi/ChangeGroupRows?rowsPerPage=8"), "The group lists show 8 rows per page.", "/vxi/GroupAlertList");
    }
}
