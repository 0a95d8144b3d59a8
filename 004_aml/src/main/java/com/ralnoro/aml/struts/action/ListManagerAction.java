/*
 * Handles each edit on the list manager page, then rebuilds the whole page state. The mode request
 * parameter picks one create, update or delete of a category, list or list entry. That object is
 * built from the ListManagerForm fields and sent to RiskService, with the session user on most
 * adds and deletes. On every request all categories, their lists and each list's values are then
 * reloaded into session attributes the page reads. Entry values that fail party or account number
 * validation are gathered and, when any exist, sent to the failure forward as one comma-separated
 * string instead of success.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.content.ListItemContent;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.struts.form.ListManagerForm;
import com.ralnoro.aml.workflow.service.UsersGroupsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListManagerAction extends Action {
    public ListManagerAction() {
    }

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws ApplicationException {
        String target = null;
        ListManagerForm lmForm = (ListManagerForm) form;

        HttpSession session = request.getSession();

        getResources(request);

        // The logged-in name from the session is set as the user id on each category, list and
        // entry this request adds or deletes, and on edited list entries, but not on saved
        // categories or lists.
        String username = (String) session.getAttribute("sasamlUser");

        HashMap services = (HashMap) super.getServlet().getServletContext().
                getAttribute("sasaml.properties");

        RiskService riskServ = (RiskService) services.get("RiskService");

        UsersGroupsService ugs = (UsersGroupsService) services.get(
                "UsersGroupsService");

        Properties configProperties = (Properties) super.getServlet().
                                      getServletContext().getAttribute("sasaml.config");

        // Passed unchanged to the session as raactive at the end, for the page to read.
        String raactive = configProperties.getProperty(
                "sasaml.riskassessments");

        // Flag whether the entity name search is enabled in the configuration properties.
        request.setAttribute("entityNameSearchEnabled",
                Boolean.valueOf(configProperties.getProperty(
                        "sasaml.entityNameSearch").equalsIgnoreCase("enable")));

        // A missing mode becomes empty, so none of the equalsIgnoreCase checks below match and the
        // request only reloads the page data.
        String mode = request.getParameter("mode");

        if (mode == null) {
            mode = "";
        }
        
        // listentryvalidation selects the check run on entry values: P runs validatePartyNumber, A
        // runs validateAccountNumber, and any other value, including a missing one, accepts every
        // value.
        String listentryvalidation = request.getParameter("listentryvalidation");

        if (listentryvalidation == null) {
            listentryvalidation = "";
        }

        ClassifierCategoryContent category = null;

        String selectedCategoryId = null;
        String selectedListId = null;
        String selectedEntryId = null;
        // Collects values that failed validation; a single entry here sends the request to the
        // failure forward.
        List invalidEntries = new ArrayList();

        ListContent list = null;

        // listvalue and listvaluedesc are parallel arrays from the form, read at the same index
        // for each entry, so the description array must be at least as long as the value array.
        String[] listValues = lmForm.getListvalue();
        String[] listValueDesc = lmForm.getListvaluedesc();
        
        String listvalidation = lmForm.getListvalidation();

        if (listvalidation == null) {
            listvalidation = "";
        }

        boolean valid = true;

        if (mode != null) {
            // This first chain only builds the object a mode needs from the form and records which
            // selections to highlight; the second chain below performs the service call for the
            // mode.
            if (mode.equalsIgnoreCase("saveCategory") ||
                mode.equalsIgnoreCase("addCategory") ||
                mode.equalsIgnoreCase("deleteCategory")) {
                category = new ClassifierCategoryContent();
                category.setName(lmForm.getCategoryname());
                category.setDescription(lmForm.getCategorydescription());

            } else if (mode.equalsIgnoreCase("saveList") ||
                       mode.equalsIgnoreCase("addList") ||
                       mode.equalsIgnoreCase("deleteList")) {
                list = new ListContent();
                list.setName(lmForm.getListname());
                list.setDescription(lmForm.getListdescription());

                // An empty or missing category key leaves the list's category unset rather than
                // reaching Long.parseLong.
                if (lmForm.getCategorykey() != null && !lmForm.getCategorykey().equalsIgnoreCase("")) {
                    list.setCategory_key(Long.parseLong(lmForm.getCategorykey()));
                }

                list.setValidation_type_code(lmForm.getListvalidation());
                selectedCategoryId = lmForm.getCategorykey();

            } else if (mode.equalsIgnoreCase("saveListEntry") ||
                       mode.equalsIgnoreCase("addListEntry") ||
                       mode.equalsIgnoreCase("deleteListEntry") ||
                       mode.equalsIgnoreCase("cancel")) {
                // Save off the selected category_id, list_id, and list_entry_id
                // so we can re-set them on the session below.  This will cause the page to
                // re-display with the same selections highlighted after submission
                selectedCategoryId = lmForm.getCategorykey();
                selectedListId = lmForm.getListkey();
                selectedEntryId = lmForm.getListentrykey();
            }

            if (mode.equalsIgnoreCase("saveCategory")) {
                // Edits and deletes need an existing key in the form; a missing or non-numeric key
                // makes Long.parseLong throw before any service call.
                category.setKey(Long.parseLong(lmForm.getCategorykey()));
                riskServ.saveListManagerCategory(category);
                selectedCategoryId = lmForm.getCategorykey();
            } else if (mode.equalsIgnoreCase("addCategory")) {
                category.setUserId(username);
                // The add call returns the new category's id, which becomes the selection so the
                // page highlights the created category.
                selectedCategoryId = riskServ.addListManagerCategory(category);
            } else if (mode.equalsIgnoreCase("deleteCategory")) {
                category.setUserId(username);
                category.setKey(Long.parseLong(lmForm.getCategorykey()));
                riskServ.deleteListManagerCategory(category);

            } else if (mode.equalsIgnoreCase("saveList")) {
                list.setKey(Long.parseLong(lmForm.getListkey()));
                riskServ.saveList(list);
                selectedListId = lmForm.getListkey();
            } else if (mode.equalsIgnoreCase("addList")) {
                list.setUserId(username);
                // As with categories, the id returned for the new list becomes the selected list.
                selectedListId = riskServ.addList(list);
            } else if (mode.equalsIgnoreCase("deleteList")) {
                list.setUserId(username);
                list.setKey(Long.parseLong(lmForm.getListkey()));

                // Delete all the list entries first and then delete the list itself
                riskServ.deleteEntriesForList(list);

                riskServ.deleteList(list);
            } else if (mode.equalsIgnoreCase("saveListEntry")) {

                // Two items share the entry key: item only identifies the entry to delete, while
                // newitem carries the edited value, description and list key for the re-add, whose
                // returned id becomes the selected entry.
                ListItemContent item = new ListItemContent();
                item.setUserId(username);
                item.setKey(Long.parseLong(lmForm.getListentrykey()));

                ListItemContent newitem = new ListItemContent();
                newitem.setUserId(username);
                newitem.setKey(Long.parseLong(lmForm.getListentrykey()));
                // Only the first row of the form arrays is used when editing a single entry.
                newitem.setValue(listValues[0]);
                newitem.setValuedesc(listValueDesc[0]);
                long listKey = Long.parseLong(lmForm.getListkey());
                newitem.setList_key(listKey);

                // Check for duplicate values based on list_key
                HashMap valueMap = riskServ.getListValuesMap(listKey);

                // Before we can add the new list entry, the old entry must be removed.
                valid = true;

                // A value rejected by the configured check skips both the delete and the re-add,
                // so the stored entry stays as it was, and the value is reported through the
                // failures attribute.
                if (listentryvalidation.equalsIgnoreCase("P")) {
                    valid = riskServ.validatePartyNumber(newitem.getValue());

                } else if (listentryvalidation.equalsIgnoreCase("A")) {
                    valid = riskServ.validateAccountNumber(newitem.getValue());
                }

                if (valid) {
                    // The old entry is removed only after the duplicate check, so if the new value
                    // already exists under a different key the entry is kept as it was.
                    Long itemKey = (Long) valueMap.get(newitem.getValue());
                    // valueMap maps each value already in the list to the key of the entry holding
                    // it. Example: editing entry 7 to value X goes ahead when X is absent or held
                    // by entry 7 itself, but when entry 9 holds X nothing is deleted or added and
                    // nothing is added to the failures.
                    long listEntryKey = Long.parseLong(lmForm.getListentrykey());

                    // Add the new list entry (this is an edit operation)
                    if (itemKey == null || itemKey.longValue() == listEntryKey) {
                        riskServ.deleteListEntry(item);
                        selectedEntryId = riskServ.addListEntry(newitem);
                    }
                } else {
                    invalidEntries.add(newitem.getValue());
                }


            } else if (mode.equalsIgnoreCase("addListEntry")) {

                // Check for duplicate values based on list_key
                long listKey = Long.parseLong(lmForm.getListkey());
                // valueMap is loaded once before the loop, so it holds only values stored before
                // this request.
                HashMap valueMap = riskServ.getListValuesMap(listKey);

                int numentries = listValues.length;

                // Each submitted row is handled on its own: blank values are skipped, invalid ones
                // are collected for the failure message, values already in the list are skipped
                // without notice, and the rest are added; selectedEntryId ends as the id of the
                // last entry added.
                for (int k = 0; k <= numentries - 1; k++) {
                    if (listValues[k].equalsIgnoreCase("")) {
                        continue;
                    }
                    
                    valid = true;
                    
                    if (listentryvalidation.equalsIgnoreCase("P")) {
                        valid = riskServ.validatePartyNumber(listValues[k]);

                    } else if (listentryvalidation.equalsIgnoreCase("A")) {
                        valid = riskServ.validateAccountNumber(listValues[k]);
                    }

                    if (valid) {
                        if (valueMap.get(listValues[k]) == null) {
                            ListItemContent item = new ListItemContent();
                            item.setList_key(Long.parseLong(lmForm.getListkey()));
                            item.setUserId(username);
                            item.setValue(listValues[k]);
                            item.setValuedesc(listValueDesc[k]);
                            selectedEntryId = riskServ.addListEntry(item);
                        }
                    } else {
                        invalidEntries.add(listValues[k]);
                    }
                }


            } else if (mode.equalsIgnoreCase("deleteListEntry")) {
                // Deleting needs only the entry key and the user id.
                ListItemContent item = new ListItemContent();
                item.setUserId(username);
                item.setKey(Long.parseLong(lmForm.getListentrykey()));

                riskServ.deleteListEntry(item);
            }
        }

        ActionForward fwd = null;

        // get the lists and values for all the categories.  Start with the first.
        ArrayList categories = riskServ.getListManagerCategories();

        // The category tree is reloaded on every request, including when no mode was given, so the
        // page shows the stored data after any edit.
        int numcats = categories.size();

        int numlists = 0;

        // For each category the session gets lists_ plus the category key, and for each of its
        // lists values_ plus the list key; e.g. category 3 with lists 10 and 11 yields lists_3,
        // values_10 and values_11.
        for (int i = 0; i < numcats; i++) {
            ClassifierCategoryContent cat = (ClassifierCategoryContent) categories.
                                            get(i);

            ArrayList lists = riskServ.getRiskLists(cat);

            if (i == 0) {
                // The first category's lists and the values of its first list (none when it has no
                // lists) seed the initial display.
                session.setAttribute("initiallists", lists);
                // Reset to empty first so a first category with no lists does not keep an earlier
                // request's values; the inner loop replaces it when that category has a list.
                session.setAttribute("initialvalues", new ArrayList());
            }

            session.setAttribute("lists_" + Long.toString(cat.getKey()), lists);

            numlists = lists.size();

            for (int j = 0; j < numlists; j++) {
                ListContent thislist = (ListContent) lists.get(j);
                ArrayList listvalues = riskServ.getListValues(thislist.getKey());

                if (i == 0 && j == 0) {
                    session.setAttribute("initialvalues", listvalues);
                }

                session.setAttribute("values_" + thislist.getKey(), listvalues);

            }
        }

        session.setAttribute("categories", categories);

        // Reference lists and dimension column lists used by the page are refreshed on each
        // request too.
        ArrayList rcLists = riskServ.getRCListReferences();
        session.setAttribute("rcRefList", rcLists);

        ArrayList routeLists = riskServ.getRouteListReferences();
        session.setAttribute("routeRefList", routeLists);

        ArrayList partyDimCols = riskServ.getPartyDimColumns();
        session.setAttribute("partyDimCols", partyDimCols);
        
        ArrayList acctDimCols = riskServ.getAccountDimColumns();
        session.setAttribute("acctDimCols", acctDimCols);

        // Selections are written only when this request set them; otherwise the previously
        // highlighted ids stay in the session.
        if (selectedCategoryId != null) {
            session.setAttribute("selectedcatid", selectedCategoryId);
        }

        if (selectedListId != null) {
            session.setAttribute("selectedlistid", selectedListId);
        }

        if (selectedEntryId != null) {
            session.setAttribute("selectedentryid", selectedEntryId);
        }

        session.setAttribute("raactive", raactive);

        // Any rejected value sends the user to the failure forward with the rejected values joined
        // for display; valid entries from the same submission have already been saved.
        if (invalidEntries.size() > 0) {
            session.setAttribute("failures", getInvalidEntryList(invalidEntries));

            fwd = mapping.findForward("failure");
        } else {
            fwd = mapping.findForward("success");
        }
        
        return fwd;
    }

    /**
     * Joins the values with a comma and a space, putting the separator before every item but the
     * first, e.g. ["123", "A9"] gives "123, A9"; an empty list gives an empty string.
     */
    private Object getInvalidEntryList(List failures) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < failures.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(failures.get(i));
        }

        return sb.toString();
    }
}
