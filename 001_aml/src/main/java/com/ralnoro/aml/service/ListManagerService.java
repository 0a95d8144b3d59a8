package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.content.ListItemContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * List Manager Service.
 */
@Service
public class ListManagerService extends BaseService {

	private final Logger _log = Logger.getLogger(ListManagerService.class);
	
	@Autowired
	private RiskService riskService;

	protected Logger getLogger() {
		return _log;
	}

	/**
	 * This method adds the risk classifier category.
	 * 
	 * 
	 * Params: category - ClassifierCategoryContent
	 * 
	 * @return the category
	 * 
	 */
	public ClassifierCategoryContent createCategory(ClassifierCategoryContent category) throws ServiceException,UnauthorizedException, SQLException, ValidationException  {
		String currentUserId = UserUtil.getUserId();

		// The category is stamped with the current user before it is stored, and the same object
		// is returned to the caller.
		category.setUserId(currentUserId);
		
		riskService.addListManagerCategory(category);
		
		return category;		
	}

	/**
	 * 
	 * Add list to an existing classifier category, unless a list with the same name already exists
	 * 
	 * @return the list
	 * 
	 */

	public ListContent createList(Long categoryKey, ListContent list)  throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		String currentUserId = UserUtil.getUserId();
		List<ListContent> existingLists = getLists(categoryKey);
		Boolean listExists = false;
		
		list.setUserId(currentUserId);
		list.setCategory_key(categoryKey);

		// Names are compared case-insensitively, so "Watch" and "watch" count as duplicates; a
		// list whose name is null throws here.
		for (ListContent l: existingLists) {
			if (l.getName().equalsIgnoreCase(list.getName())) {
				listExists = true;
				break;
			}
		}
		
		// When a duplicate exists nothing is stored, yet the list is still returned as if created,
		// so callers cannot tell the two cases apart.
		if (!listExists) {
			riskService.addList(list);
		}
		
		return list;
	}

	/**
	 * 
	 * Add list member to existing classifier category list
	 * 
	 * @return the list entry
	 * 
	 */

	public ListItemContent createListEntry(Long listKey, ListItemContent listEntry)  throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		boolean valid = true;
		
		// Only codes "P" and "A" trigger a party or account number check; any other code accepts
		// the value as is, and a null code throws.
		String listValidation = riskService.getList(listKey.intValue()).getValidation_type_code();
		
		// check if validation needed
		if (listValidation.equalsIgnoreCase("P")) {
			valid = riskService.validatePartyNumber(listEntry.getValue());
		} else if (listValidation.equalsIgnoreCase("A")) {
			valid = riskService.validateAccountNumber(listEntry.getValue());
		}
		
		if (valid) {
			listEntry.setList_key(listKey);
			String currentUserId = UserUtil.getUserId();
			
			listEntry.setUserId(currentUserId);
			riskService.addListEntry(listEntry);
		} else {
			throw new ValidationException("Value is invalid.", null);
		}
		
		return listEntry;
	}

	/**
	 * 
	 * Update the risk classifier category.
	 * 
	 * Params: category - ClassifierCategoryContent
	 * 
	 * @return the category
	 * 
	 */
	public ClassifierCategoryContent editCategory(ClassifierCategoryContent category) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		riskService.saveListManagerCategory(category);
		return category;
	}

	/**
	 * 
	 * Update list in existing classifier category.
	 * 
	 * Params: list - ListContent, categoryKey - key of the category
	 * 
	 * @return the list
	 * 
	 */
	public ListContent editList(ListContent list, Long categoryKey)  throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		List<ListContent> existingLists = getLists(categoryKey);
		Boolean listExists = false;
		Long listKey = list.getKey();
		ListContent oldList = riskService.getList(listKey.intValue());
		
		for (ListContent l: existingLists) {
			if (l.getName().equalsIgnoreCase(list.getName())) {
				listExists = true;
				break;
			}
		}
		
		// The save is skipped only when another list already uses the new name.
		if (!listExists || list.getName().equalsIgnoreCase(oldList.getName())) {
			riskService.saveList(list);
		}

		return list;
	}

	/**
	 * 
	 * Update list entry in existing classifier category list
	 * 
	 * Params: listKey - key of the list, listEntry - ListItemContent
	 * 
	 * @return the new entry; a value that already exists under another key is refused with a
	 * ValidationException and the old entry is kept
	 * 
	 */

	public ListItemContent editListEntry(Long listKey, ListItemContent listEntry)  throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		boolean valid = true;
		
		String listValidation = riskService.getList(listKey.intValue()).getValidation_type_code();
		
		// check if validation needed
		if (listValidation.equalsIgnoreCase("P")) {
			valid = riskService.validatePartyNumber(listEntry.getValue());
		} else if (listValidation.equalsIgnoreCase("A")) {
			valid = riskService.validateAccountNumber(listEntry.getValue());
		}
		
		if (valid) {
			ListItemContent newItem = new ListItemContent();
			String currentUserId = UserUtil.getUserId();
			newItem.setUserId(currentUserId);
			newItem.setKey(listEntry.getKey());
			newItem.setValue(listEntry.getValue());
			newItem.setValuedesc(listEntry.getValuedesc());
			newItem.setList_key(listKey);
			// The old entry is deleted only after the duplicate check, so if the new value already
			// exists under another key, the old row is kept and the edit is refused.
			HashMap<String,Long> valueMap = riskService.getListValuesMap(listKey);
			Long check = valueMap.get(newItem.getValue()); 
			// A value that maps to the entry's own key does not count as a clash.
			if ( check != null && check.longValue() != listEntry.getKey()) {
					throw new ValidationException("Value already exists.", null);
				}
			
			riskService.deleteListEntry(listEntry.getKey(), currentUserId);
			String entryKey = riskService.addListEntry(newItem);
			// The new row gets a key from addListEntry, so the returned item's key differs from
			// the one passed in.
			newItem.setKey(Long.valueOf(entryKey));
			return newItem;
		} else {
			throw new ValidationException("Value is invalid.", null);
		}
	}

	/**
	 * Delete category from risk tables
	 * 
	 */
	public void deleteCategory(Long categoryKey) throws ServiceException, UnauthorizedException, SQLException, ValidationException  {
		String currentUserId = UserUtil.getUserId();

		riskService.deleteListManagerCategory(categoryKey, currentUserId);
	}

	/**
	 * delete list and its entries from risk tables
	 * 
	 */
	public void deleteList(Long listKey) throws ServiceException, UnauthorizedException, SQLException, ValidationException  {
		String currentUserId = UserUtil.getUserId();
		
		// Entries are deleted before the list itself, so no entries are left pointing at a list
		// that no longer exists.
		riskService.deleteEntriesForList(listKey, currentUserId);
		riskService.deleteList(listKey, currentUserId);
	}

	/**
	 * delete list entry from risk tables
	 * 
	 */
	public void deleteListEntry(Long valueKey) throws ServiceException, UnauthorizedException, SQLException, ValidationException  {
		String currentUserId = UserUtil.getUserId();

		riskService.deleteListEntry(valueKey, currentUserId);
	}
	
	public ArrayList<ClassifierCategoryContent> getCategories() throws ServiceException, SQLException {
		ArrayList<ClassifierCategoryContent> categories = riskService.getListManagerCategories();
		int numCats = categories.size();
		
		// This loads every list and every list value for each category, one query per list, so the
		// cost grows with the total number of lists.
		for (int i = 0; i < numCats; i++) {
			ArrayList<ListContent> catLists = riskService.getRiskLists(Long.valueOf(categories.get(i).getKey()));
			categories.get(i).setCategoryLists(catLists);
			for (ListContent list: catLists) {
				list.setListItems(riskService.getListValues(list.getKey()));
			}
		}	
		return categories;
	}
	
	public ArrayList<ListContent> getLists(Long categoryId) throws ServiceException, SQLException {
		ArrayList<ListContent> lists = riskService.getRiskLists(categoryId);
		return lists;
	}

}
