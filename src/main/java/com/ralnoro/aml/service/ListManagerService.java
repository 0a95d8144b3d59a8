/*
 * Keeps categories, the lists inside them and the entries inside each list, and stores and reads
 * all of them through RiskService. Each operation has a short form that passes enforceValidation
 * as true. It also has a flagged form that checks the LISTS_MANAGE capability only when both the
 * REST endpoint protection preference and that flag are true. Creating a list or editing one
 * compares its name, ignoring case, with the lists already in its category. Creating or editing an
 * entry first checks its value against the list's validation type code. getCategories builds the
 * full tree of categories, lists and entries.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.content.ListItemContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

// Note: in @Service annotation, add parameter for bean name if there are more
// than one ListManagerService. Otherwise, Spring will use a default generated bean name.
@Service
public class ListManagerService extends BaseService {

    /**
     * Handed to BaseService through the getLogger override, so messages are logged under this
     * class.
     */
    private final Logger _log = Logger.getLogger(ListManagerService.class);
    
    @Autowired
    private RiskService riskService;
    
    @Autowired
    private PreferencesService preferencesService;

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.aml.service.BaseService#getLogger()
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Create new category in List Manager.
     *
     * @param  category  ClassifierCategoryContent object.
     * @return  ClassifierCategoryContent  populated with new classifier category info.
     * @throws ServiceException
     * @throws UnauthorizedException
     * @throws SQLException
     * @throws ValidationException
     */
    public ClassifierCategoryContent createCategory(ClassifierCategoryContent category) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
        // Passing false to the two-argument form skips the capability check even when endpoint
        // protection is on.
        return createCategory(category, true);
    }
    
    public ClassifierCategoryContent createCategory(ClassifierCategoryContent category, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        // With either the preference or the flag false, no capability check runs and the call goes
        // straight on.
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }
        
        String currentUserId = UserUtil.getUserId();
        // The caller's object is changed in place and the same reference is returned after
        // addListManagerCategory has had it.
        category.setUserId(currentUserId);
        riskService.addListManagerCategory(category);
        
        return category;
    }
    
    public ListContent createList(Long categoryKey, ListContent list) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
    	return createList(categoryKey, list, true);
    }
    
    public ListContent createList(Long categoryKey, ListContent list, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }
        
        String currentUserId = UserUtil.getUserId();
        // Passes the same flag on, so when checks are enforced the capability check runs a second
        // time inside getLists.
        List<ListContent> existingLists = getLists(categoryKey, enforceValidation);
        Boolean listExists = false;
        list.setUserId(currentUserId);
        list.setCategory_key(categoryKey);
        // Example: if the category holds "Watch" and the new list is named "watch", listExists
        // becomes true and addList is skipped. The list is still returned, with its user and
        // category set, and no exception is thrown.
        for (ListContent l : existingLists) {
        	if (l.getName().equalsIgnoreCase(list.getName()))
        	{
        		listExists = true;
        		break;
        	}
        }
        if(!listExists)
        {
        	// Runs only when no existing name in the category matched.
        	riskService.addList(list);
        }
        
        return list;
    }
    
    public ListItemContent createListEntry(Long listKey, ListItemContent listEntry) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
    	return createListEntry(listKey, listEntry, true);
    }
    
    public ListItemContent createListEntry(Long listKey, ListItemContent listEntry, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }
    	
        boolean valid = true;
    	// The list key is narrowed to int for the lookup, and the list must have a validation type
    	// code for equalsIgnoreCase to be called on it.
    	String listValidation = riskService.getList(listKey.intValue()).getValidation_type_code();
    	
    	// "P" sends the value to party-number validation and "A" to account-number validation,
    	// both ignoring case. Any other code leaves valid true, so the value is stored without a
    	// check.
    	if(listValidation.equalsIgnoreCase("P"))
    	{
    		valid = riskService.validatePartyNumber(listEntry.getValue());
    	}
    	else if(listValidation.equalsIgnoreCase("A"))
    	{
    		valid = riskService.validateAccountNumber(listEntry.getValue());
    	}
    	
    	if(valid)
    	{
	        // The list key comes from the parameter and overrides any key already set on
	        // listEntry.
	        listEntry.setList_key(listKey);
	        
	        String currentUserId = UserUtil.getUserId();
	        listEntry.setUserId(currentUserId);
	        
	        riskService.addListEntry(listEntry);
    	}
    	else
    	{
    		// Nothing is written when validation fails.
    		throw new ValidationException("Value is invalid.", null);
    	}
        
        return listEntry;
    }
    
    public ClassifierCategoryContent editCategory(ClassifierCategoryContent category) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
    	return editCategory(category, true);
    }
    
    public ClassifierCategoryContent editCategory(ClassifierCategoryContent category, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }

        // Saves the object as given, and unlike create it sets no user id.
        riskService.saveListManagerCategory(category);
        
    	return category;
    }
    
    public ListContent editList(ListContent list, Long categoryKey) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
    	return editList(list, categoryKey, true);
    }
    
    public ListContent editList(ListContent list, Long categoryKey, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }
        
        // Loads the category's current lists before the save, so the list being edited is among
        // them under its stored name.
        List<ListContent> existingLists = getLists(categoryKey, enforceValidation);
        Boolean listExists = false;
        // The list must carry its key, because the stored row is looked up by it to get the old
        // name.
        Long listKey = list.getKey();
        ListContent	oldList = riskService.getList(listKey.intValue());
    	// Example: renaming "Watch" to "watch" matches its own row, but it equals the old name
    	// ignoring case, so it is saved. Renaming it to "Other" when another list has that name
    	// leaves listExists true and the name differs from the old one, so nothing is saved and
    	// the list is returned without an error.
    	for (ListContent l : existingLists) {
        	if (l.getName().equalsIgnoreCase(list.getName()))
        	{
        		listExists = true;
        		break;
        	}
        }
    	// Save only if the name is unused in the category or unchanged.
    	if(!listExists || list.getName().equalsIgnoreCase(oldList.getName()))
    	{
    		riskService.saveList(list);
    	}
        
    	return list;
    }
    
    public ListItemContent editListEntry(Long listKey, ListItemContent listEntry) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
	    return editListEntry(listKey, listEntry, true);
	}
    
    public ListItemContent editListEntry(Long listKey, ListItemContent listEntry, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }
        
        boolean valid = true;
    	// Uses the same validation type routing as createListEntry.
    	String listValidation = riskService.getList(listKey.intValue()).getValidation_type_code();
    	
    	if(listValidation.equalsIgnoreCase("P"))
    	{
    		valid = riskService.validatePartyNumber(listEntry.getValue());
    	}
    	else if(listValidation.equalsIgnoreCase("A"))
    	{
    		valid = riskService.validateAccountNumber(listEntry.getValue());
    	}
    	
    	if(valid)
    	{
	        // Builds a fresh item from the caller's key, value, description and the list key with
	        // the current user. The caller's object is left as it was, and the returned item is
	        // this new one.
	        ListItemContent newItem = new ListItemContent();
	        String currentUserId = UserUtil.getUserId();
	        newItem.setUserId(currentUserId);
	        newItem.setKey(listEntry.getKey());
	        newItem.setValue(listEntry.getValue());
	        newItem.setValuedesc(listEntry.getValuedesc());
	        newItem.setList_key(listKey);
	    	// Check if list already contains value.
	    	
	    	HashMap<String, Long> valueMap = riskService.getListValuesMap(listKey);
	    	// The map is keyed by entry value and gives the key of the entry holding it. The
	    	// lookup is case-sensitive, unlike the name checks on lists.
	    	Long check = valueMap.get(newItem.getValue());
	    	// The entry's own old row is still in the map, so an unchanged value does not count as
	    	// a duplicate of itself. If the value belongs to another entry, the old row is kept
	    	// and the edit is refused.
	    	if(check == null || check == listEntry.getKey())
	    	{
	    		// The old row is deleted and a new one added, so the edited entry gets a new key.
	    		// The key passed in no longer identifies it after the call.
	    		riskService.deleteListEntry(listEntry.getKey(), currentUserId);
	    		String entryKey = riskService.addListEntry(newItem);
	    		// addListEntry returns the key as a String, and it is parsed to Long here.
	    		newItem.setKey(Long.valueOf(entryKey));
	    	}
	    	else {
	    		// The stored entry is left as it was when this is thrown.
	    		throw new ValidationException("Value already exists.", null);
	    	}

	    	// The returned item carries the new key, not the one the caller sent.
	    	return newItem;
	    	
    	}
    	else
    	{
    		throw new ValidationException("Value is invalid.", null);
    	}
    }
    
    public void deleteCategory(Long categoryKey) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
    	deleteCategory(categoryKey, true);
    }
    
    public void deleteCategory(Long categoryKey, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException{
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }
        
    	String currentUserId = UserUtil.getUserId();
        
        // Unlike deleteList, no lists or entries are removed here first, so whatever goes with the
        // category is left to deleteListManagerCategory.
        riskService.deleteListManagerCategory(categoryKey, currentUserId);
    }
    
    public void deleteList(Long listKey) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
    	deleteList(listKey, true);
    }
    
    public void deleteList(Long listKey, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }
        
        String currentUserId = UserUtil.getUserId();
        
        // The list's entries are removed before the list itself, and both calls carry the current
        // user id.
        riskService.deleteEntriesForList(listKey, currentUserId);
        riskService.deleteList(listKey, currentUserId);
    }
    
    public void deleteListEntry(Long valueKey) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
    	deleteListEntry(valueKey, true);
    }
    
    public void deleteListEntry(Long valueKey, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }
        
        String currentUserId = UserUtil.getUserId();
        
        // valueKey is the key of the entry itself, not of its list.
        riskService.deleteListEntry(valueKey, currentUserId);
    }
    
    /**
     * Return all classifier categories and populate their class
     * attributes lists and list items
     *
     * @return ArrayList of ClassifierCategoryContent objects.
     * @throws ServiceException
     * @throws SQLException
     */
    public ArrayList<ClassifierCategoryContent> getCategories() throws ServiceException, SQLException {
        return getCategories(true);
    }
    
    public ArrayList<ClassifierCategoryContent> getCategories(boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }
        
        // Makes one call for the categories, one per category for its lists, and one per list for
        // its entries. Example: 3 categories with 2 lists each take 1 + 3 + 6 = 10 calls.
        ArrayList<ClassifierCategoryContent> categories = riskService.getListManagerCategories();
        int numCats = categories.size();
        for(int i = 0; i < numCats; i++)
        {
        	// Calls riskService directly instead of getLists, so the capability check is not
        	// repeated for each category.
        	ArrayList<ListContent> catLists = riskService.getRiskLists(categories.get(i).getKey());
        	categories.get(i).setCategoryLists(catLists);
        	for(ListContent list: catLists)
        	{
        		list.setListItems(riskService.getListValues(list.getKey()));
        	}
        }

        return categories;
    }
    
    /**
     * Return all lists from the given Category.
     *
     * @param categoryId A Long which is the Category ID.
     * @return ArrayList of ListContent objects.
     * @throws ServiceException
     * @throws SQLException
     */
    public ArrayList<ListContent> getLists(Long categoryId) throws ServiceException, SQLException {
    	return getLists(categoryId, true);
    }
    
    public ArrayList<ListContent> getLists(Long categoryId, boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            verifyUserIsAuthorizedHasAny(UserCapability.LISTS_MANAGE);
        }

        // The flag affects only the check above, and the list comes back from RiskService
        // unfiltered.
        return riskService.getRiskLists(categoryId);
    }
}
