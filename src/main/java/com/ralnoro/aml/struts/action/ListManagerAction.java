/*
 * Runs the list manager page. An optional mode parameter chooses one edit to a category, a list or
 * list entries, made through the risk service; every request then reloads all categories, their
 * lists and each list's values into the session. Entries can first be checked as party or account
 * numbers, and values that fail are gathered into one comma-separated string shown under the
 * failure forward. The ids of the category, list or entry touched by the edit are stored in the
 * session as the page's selection.
 */
package com.ralnoro.aml.struts.action;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.content.ListItemContent;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.RiskService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.struts.form.ListManagerForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListManagerAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws ApplicationException {
		String target = null;
		ListManagerForm lmForm = (ListManagerForm) form;
		HttpSession session = request.getSession();
		// Failures from an earlier request are removed so only this request's invalid entries are
		// shown.
		session.removeAttribute("failures");
		// The session's user id is attached to added and deleted categories, lists and entries,
		// and to edited entries.
		String username = (String) session.getAttribute("sasaml.user_id");
		RiskService riskServ = ServiceLocator.getRiskService();
		ConfigurationService configService = ServiceLocator.getConfigurationService();

		// modify Entity name search input box visibility
		request.setAttribute("entityNameSearchEnabled",
				configService.getProperty("fcf.entityNameSearch").equalsIgnoreCase(
						"enable"));

		String mode = request.getParameter("mode");
		String listentryvalidation = request.getParameter("listentryvalidation");

		// An empty validation code means entries are added without party or account number checks.
		if (listentryvalidation == null) {
			listentryvalidation = "";
		}

		ClassifierCategoryContent category = null;
		String selectedCategoryId = null;
		String selectedListId = null;
		String selectedEntryId = null;

		List<String> invalidEntries = new ArrayList<String>();

		ListContent list = null;
		String[] listValues = lmForm.getListvalue();
		String[] listValueDesc = lmForm.getListvaluedesc();
		String listvalidation = lmForm.getListvalidation();
		if (listvalidation == null) {
			listvalidation = "";
		}

		boolean valid = true;
		// Without a mode nothing is changed, and the request only reloads the page data.
		if (mode != null) {
			if (mode.equalsIgnoreCase("saveCategory")
					|| mode.equalsIgnoreCase("addCategory")
					|| mode.equalsIgnoreCase("deleteCategory")) {
				// The three category modes share one object built from the form's name and
				// description; a key is set only where an existing category is targeted.
				category = new ClassifierCategoryContent();
				category.setName(lmForm.getCategoryname());
				category.setDescription(lmForm.getCategorydescription());
			} else if (mode.equalsIgnoreCase("saveList") || mode.equalsIgnoreCase("addList")
					|| mode.equalsIgnoreCase("deleteList")) {
				list = new ListContent();
				list.setName(lmForm.getListname());
				list.setDescription(lmForm.getListdescription());
				// The category key is optional for lists; when it is blank, the list's category is
				// left unset.
				if (lmForm.getCategorykey() != null
						&& !lmForm.getCategorykey().equalsIgnoreCase("")) {
					list.setCategory_key(Long.parseLong(lmForm.getCategorykey()));
				}
				list.setValidation_type_code(lmForm.getListvalidation());
				selectedCategoryId = lmForm.getCategorykey();
			} else if (mode.equalsIgnoreCase("saveListEntry")
					|| mode.equalsIgnoreCase("addListEntry")
					|| mode.equalsIgnoreCase("deleteListEntry")
					|| mode.equalsIgnoreCase("cancel")) {
				selectedCategoryId = lmForm.getCategorykey();
				selectedListId = lmForm.getListkey();
				selectedEntryId = lmForm.getListentrykey();
			}

			if (mode.equalsIgnoreCase("saveCategory")) {
				category.setKey(Long.parseLong(lmForm.getCategorykey()));
				riskServ.saveListManagerCategory(category);
				selectedCategoryId = lmForm.getCategorykey();
			} else if (mode.equalsIgnoreCase("addCategory")) {
				category.setUserId(username);
				// The add call returns the new category's id, which becomes the selected category.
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
				selectedListId = riskServ.addList(list);
			} else if (mode.equalsIgnoreCase("deleteList")) {
				list.setUserId(username);
				list.setKey(Long.parseLong(lmForm.getListkey()));
				// A list's entries are deleted before the list itself.
				riskServ.deleteEntriesForList(list);
				riskServ.deleteList(list);
			} else if (mode.equalsIgnoreCase("saveListEntry")) {
				// item carries only the old key, for deletion. newitem carries the same key plus
				// the edited value, description and list key, and is what gets added. Only the
				// first value and description in the form arrays are used.
				ListItemContent item = new ListItemContent();
				item.setUserId(username);
				item.setKey(Long.parseLong(lmForm.getListentrykey()));

				ListItemContent newitem = new ListItemContent();
				newitem.setUserId(username);
				newitem.setKey(Long.parseLong(lmForm.getListentrykey()));
				newitem.setValue(listValues[0]);
				newitem.setValuedesc(listValueDesc[0]);
				long listKey = Long.parseLong(lmForm.getListkey());
				newitem.setList_key(listKey);

				// valueMap maps each value already in the list to its entry key and is used to
				// spot duplicates.
				HashMap<String, Long> valueMap = riskServ.getListValuesMap(listKey);

				valid = true;
				// Code P checks the value as a party number and A as an account number; any other
				// code accepts it.
				if (listentryvalidation.equalsIgnoreCase("P")) {
					valid = riskServ.validatePartyNumber(newitem.getValue());
				} else if (listentryvalidation.equalsIgnoreCase("A")) {
					valid = riskServ.validateAccountNumber(newitem.getValue());
				}

				if (valid) {
					// Editing deletes the old entry and adds a new one, so the entry gets a new
					// key; with a value that another entry holds, the old entry is kept as it was.
					Long itemKey = valueMap.get(newitem.getValue());
					// Only add item if it does not yet exist or if it is the item being edited.
					long listEntryKey = Long.parseLong(lmForm.getListentrykey());
					// The Long from the map is unboxed, so keys compare as numbers. Example:
					// editing entry 7 to a value already held by entry 9 gives itemKey 9, so
					// nothing is deleted or added.
					if (itemKey == null || itemKey == listEntryKey) {
						riskServ.deleteListEntry(item);
						selectedEntryId = riskServ.addListEntry(newitem);
					}
				} else {
					// An invalid value leaves the old entry untouched and sends the request to the
					// failure forward.
					invalidEntries.add(newitem.getValue());
				}
			} else if (mode.equalsIgnoreCase("addListEntry")) {
				long listKey = Long.parseLong(lmForm.getListkey());
				HashMap<String, Long> valueMap = riskServ.getListValuesMap(listKey);
				int numentries = listValues.length;
				for (int k = 0; k <= numentries - 1; k++) {

					// Blank value boxes are skipped, and each description is taken from the same
					// index as its value.
					if (!listValues[k].equalsIgnoreCase("")) {
						valid = true;
						if (listentryvalidation.equalsIgnoreCase("P")) {
							valid = riskServ.validatePartyNumber(listValues[k]);
						} else if (listentryvalidation.equalsIgnoreCase("A")) {
							valid = riskServ.validateAccountNumber(listValues[k]);
						}
						if (valid) {
							// Only add item if it does not yet exist.
							if (valueMap.get(listValues[k]) == null) {
								ListItemContent item = new ListItemContent();
								item.setList_key(Long.parseLong(lmForm.getListkey()));
								item.setUserId(username);
								item.setValue(listValues[k]);
								item.setValuedesc(listValueDesc[k]);
								selectedEntryId = riskServ.addListEntry(item);
							}
						} else {
							// Invalid values are collected while the remaining rows are still
							// processed.
							invalidEntries.add(listValues[k]);
						}
					}
				}
			} else if (mode.equalsIgnoreCase("deleteListEntry")) {
				ListItemContent item = new ListItemContent();
				item.setUserId(username);
				item.setKey(Long.parseLong(lmForm.getListentrykey()));
				riskServ.deleteListEntry(item);
			}

		}
		ActionForward fwd = null;

		// From here every request, with or without an edit, rebuilds the session data the page
		// draws from.
		ArrayList<ClassifierCategoryContent> categories = riskServ.getListManagerCategories();
		int numcats = categories.size();
		int numlists = 0;
		for (int i = 0; i < numcats; i++) {
			ClassifierCategoryContent cat = categories.get(i);
			ArrayList<ListContent> lists = riskServ.getRiskLists(cat);
			// The first category's lists and the values of its first list (none when it has no
			// lists) are stored as the initial page selection.
			if (i == 0) {
				session.setAttribute("initiallists", lists);
				session.setAttribute("initialvalues", new ArrayList<ListItemContent>());
			}
			// Each category's lists go under lists_ plus the category key, and each list's values
			// under values_ plus the list key.
			session.setAttribute("lists_" + Long.toString(cat.getKey()), lists);
			numlists = lists.size();
			for (int j = 0; j < numlists; j++) {
				ListContent thislist = lists.get(j);
				ArrayList<ListItemContent> listvalues = riskServ.getListValues(thislist.getKey());
				if (i == 0 && j == 0) {
					// Set only for the first category's first list, matching the initial lists.
					session.setAttribute("initialvalues", listvalues);
				}
				session.setAttribute("values_" + thislist.getKey(), listvalues);
			}
		}
		session.setAttribute("categories", categories);
		ArrayList<Long> rcLists = riskServ.getRCListReferences();

		session.setAttribute("rcRefList", rcLists);
		ArrayList<Long> routeLists = riskServ.getRouteListReferences();

		session.setAttribute("routeRefList", routeLists);

		List<String> partyDimCols = riskServ.getPartyDimColumns();
		session.setAttribute("partyDimCols", partyDimCols);
		List<String> acctDimCols = riskServ.getAccountDimColumns();
		session.setAttribute("acctDimCols", acctDimCols);
		// A selection is written only when this request set one; otherwise the previous session
		// selection stays.
		if (selectedCategoryId != null) {
			session.setAttribute("selectedcatid", selectedCategoryId);
		}
		if (selectedListId != null) {
			session.setAttribute("selectedlistid", selectedListId);
		}
		if (selectedEntryId != null) {
			session.setAttribute("selectedentryid", selectedEntryId);
		}

		// Any invalid entry sends the request to failure, even when other entries in the same
		// submission were added.
		if (invalidEntries.size() > 0) {

			session.setAttribute("failures", getInvalidEntryList(invalidEntries));
			fwd = mapping.findForward("failure");
		} else {
			fwd = mapping.findForward("success");
		}
		return fwd;

	}

	/**
	 * Joins the values with a comma and a space: ["A", "B"] gives "A, B", and an empty list gives
	 * an empty string.
	 */
	private Object getInvalidEntryList(List<String> failures) {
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
