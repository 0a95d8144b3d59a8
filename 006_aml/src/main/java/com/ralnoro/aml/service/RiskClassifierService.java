package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.content.ClassifierLovContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This service defines methods for manipulating risk classifier categories and
 * classifiers. Each classifier belongs to a category. This service
 * exposes facilities for defining categories, and adding classifiers to the
 * categories.
 */
@Service
public class RiskClassifierService extends BaseService {
	/**
	 * Logger returned through getLogger so that BaseService logs under this class's name rather
	 * than the base class.
	 */
	private final Logger _log = LogManager.getLogger(RiskClassifierService.class);
	
	/**
	 * Every create, edit, delete and lookup in this class delegates persistence to this service;
	 * no SQL is issued here.
	 */
	@Autowired
	private RiskService riskService;
	
	/**
	 * Injected by Spring so it is available to this service.
	 */
	@Autowired
	private PreferencesService preferencesService; 

	/**
	 * Creates the specified category.
	 * 
	 * @param category Category to create.
	 * 
	 * @return Resulting category, with its assigned Id.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public ClassifierCategoryContent createCategory(ClassifierCategoryContent category) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// The one-argument form always passes true; the two-argument form ignores the flag, so
		// both paths behave the same.
		return createCategory(category, true);
	}
	
	/**
	 * Creates the specified category.
	 * 
	 * @param category Category to create.
	 * @param enforceValidation Currently unused.
	 * 
	 * @return Resulting category, with its assigned Id.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public ClassifierCategoryContent createCategory(ClassifierCategoryContent category, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Determine the current user
		String currentUserId = UserUtil.getUserId();
		
		// Set the current user Id on the incoming content
		category.setUserId(currentUserId);
		
		// Persist the category
		riskService.addClassifierCategory(category);
		
		// The same instance passed in is returned, now carrying the current user Id; any Id it
		// receives comes from addClassifierCategory setting it on this object.
		return category;
	}
	
	/**
	 * Creates the specified classifier.
	 * 
	 * @param classifier Classifier to create.
	 * 
	 * @return Resulting classifier, with its assigned Id.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public ClassifierContent createClassifier(ClassifierContent classifier) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		return createClassifier(classifier, true);
	}
	
	/**
	 * Creates the specified classifier.
	 * 
	 * @param classifier Classifier to create.
	 * @param enforceValidation Currently unused.
	 * 
	 * @return Resulting classifier, with its assigned Id.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public ClassifierContent createClassifier(ClassifierContent classifier, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Persist the classifier
		riskService.addClassifier(classifier, false);
		
		// Unlike createCategory, no user Id is stamped on the classifier before it is added. The
		// second argument to addClassifier is always false from this path.
		return classifier;
	}
	
	/**
	 * Edit the specified category.
	 * 
	 * @param category Category to edit.
	 * 
	 * @return Resulting category, with its assigned Id.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public ClassifierCategoryContent editCategory(ClassifierCategoryContent category) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		return editCategory(category, true);
	}
	
	/**
	 * Edit the specified category.
	 * 
	 * @param category Category to edit.
	 * @param enforceValidation Currently unused.
	 * 
	 * @return Resulting category, with its assigned Id.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public ClassifierCategoryContent editCategory(ClassifierCategoryContent category, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Persist the category
		riskService.saveClassifierCategory(category);
		
		// No user Id is set on an edit, so whatever user Id the caller supplied on the content is
		// the one that gets persisted.
		return category;
	}
	
	/**
	 * Edits a classifier.
	 * 
	 * @param classifier Classifier to edit.
	 * 
	 * @return Resulting classifier, with its assigned Id.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public ClassifierContent editClassifier(ClassifierContent classifier) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		return editClassifier(classifier, true);
	}
	
	/**
	 * Edits a classifier.
	 * 
	 * @param classifier Classifier to edit.
	 * @param enforceValidation Currently unused.
	 * 
	 * @return Resulting classifier, with its assigned Id.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public ClassifierContent editClassifier(ClassifierContent classifier, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Persist the classifier
		riskService.saveClassifier(classifier);
		
		// The returned object is the caller's own instance, not a copy reloaded from storage.
		return classifier;
	}
	
	/**
	 * Deletes a category.
	 * 
	 * @param categoryKey Id of category to delete.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public void deleteCategory(Long categoryKey) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		deleteCategory(categoryKey, true);
	}
	
	/**
	 * Deletes a category.
	 * 
	 * @param categoryKey Id of category to delete.
	 * @param enforceValidation Currently unused.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public void deleteCategory(Long categoryKey, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {		
		// Determine the current user
		String currentUserId = UserUtil.getUserId();
		
		// Delete the specified category
		riskService.deleteClassifierCategory(categoryKey, currentUserId);
	}
	
	/**
	 * Deletes a classifier.
	 * 
	 * @param classifierKey Id of classifier to delete.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public void deleteClassifier(Long classifierKey) throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		deleteClassifier(classifierKey, true);
	}
	
	/**
	 * Deletes a classifier.
	 * 
	 * @param classifierKey Id of classifier to delete.
	 * @param enforceValidation Currently unused.
	 * 
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public void deleteClassifier(Long classifierKey, boolean enforceValidation) throws ServiceException, UnauthorizedException, SQLException, ValidationException {		
		// Determine the current user
		String currentUserId = UserUtil.getUserId();
		
		// Delete the specified classifier
		riskService.deleteClassifier(classifierKey, currentUserId);
	}
	
	/**
	 * Retrieves all risk classifier categories.
	 * 
	 * @return ArrayList of categories.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public ArrayList<ClassifierCategoryContent> getCategories() throws ServiceException, SQLException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		return getCategories(true);
	}
	
	/**
	 * Retrieves all risk classifier categories.
	 * 
	 * @param enforceValidation Currently unused.
	 * 
	 * @return ArrayList of categories.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public ArrayList<ClassifierCategoryContent> getCategories(boolean enforceValidation) throws ServiceException, SQLException {		
		// No filtering or copying is done here; the caller receives the list exactly as
		// RiskService returned it.
		ArrayList<ClassifierCategoryContent> categories = riskService.getRiskClassifierCategories();
		
		return categories;
	}
	
	/**
	 * Retrieves all risk classifiers for a given category Id.
	 * 
	 * @param categoryKey Id of the category to retrieve classifiers for.
	 * 
	 * @return ArrayList of classifiers in the specified category.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public ArrayList<ClassifierContent> getClassifiers(Long categoryKey) throws ServiceException, SQLException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		return getClassifiers(categoryKey, true);
	}
	
	/**
	 * Retrieves all risk classifiers for a given category Id.
	 * 
	 * @param categoryKey Id of the category to retrieve classifiers for.
	 * @param enforceValidation Currently unused.
	 * 
	 * @return ArrayList of classifiers in the specified category.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public ArrayList<ClassifierContent> getClassifiers(Long categoryKey, boolean enforceValidation) throws ServiceException, SQLException {		
		// The category key is passed through unchanged, including null; this method performs no
		// check on it.
		ArrayList<ClassifierContent> classifiers = riskService.getRiskClassifiers(categoryKey);
		
		return classifiers;
	}
	
	/**
	 * Retrieves the list of classifier operators, by locale.
	 * 
	 * @param request
	 * 
	 * @return Array of operators, by locale.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public ArrayList<ClassifierLovContent> getClassifierOperators(HttpServletRequest request) throws ServiceException, SQLException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		return getClassifierOperators(request, true);
	}
	
	/**
	 * Retrieves the list of classifier operators, by locale.
	 * 
	 * @param request
	 * @param enforceValidation Currently unused.
	 * 
	 * @return Array of operators, by locale.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public ArrayList<ClassifierLovContent> getClassifierOperators(HttpServletRequest request, boolean enforceValidation) throws ServiceException, SQLException {		
		// Get the supported locale from the request
		Locale supportedLocale = LocaleService.getSupportedLocale(request);
		
		// The locale's toString form, for example "en_US", is the key used for the lookup, so
		// operators are returned in that language.
		ArrayList<ClassifierLovContent> rctypes = riskService.getRCOperators(supportedLocale.toString());
		
		// The list is returned exactly as RiskService built it, with no sorting or copying here.
		return rctypes;
	}
	
	/**
	 * Retrieves all columns of the RC_FACT table for use in defining classifiers.
	 * 
	 * @return List of column names.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<String> getRCFactColumns() throws ServiceException, SQLException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		return getRCFactColumns(true);
	}
	
	/**
	 * Retrieves all columns of the RC_FACT table for use in defining classifiers.
	 * 
	 * @param enforceValidation Currently unused.
	 * 
	 * @return List of column names.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<String> getRCFactColumns(boolean enforceValidation) throws ServiceException, SQLException { 
		// The column list comes straight from RiskService; this class does not filter it.
		return riskService.getAvailableRCFactColumns();
	}

	/**
	 * Retrieves all columns of the party dimension table for use in defining
	 * classifiers.
	 * 
	 * @return List of column names.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<String> getPartyDimSourceColumns() throws ServiceException, SQLException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		return getPartyDimSourceColumns(true);
	}
	
	/**
	 * Retrieves all columns of the party dimension table for use in defining
	 * classifiers.
	 * 
	 * @param enforceValidation Currently unused.
	 * 
	 * @return List of column names.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<String> getPartyDimSourceColumns(boolean enforceValidation) throws ServiceException, SQLException { 
		return riskService.getPartyDimColumns();
	}

	/**
	 * Retrieves all columns of the ACCOUNT_DIM table for use in defining
	 * classifiers.
	 * 
	 * @return List of column names.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<String> getAccountDimSourceColumns() throws ServiceException, SQLException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		return getAccountDimSourceColumns(true);
	}
	
	/**
	 * Retrieves all columns of the ACCOUNT_DIM table for use in defining
	 * classifiers.
	 * 
	 * @param enforceValidation Currently unused.
	 * 
	 * @return List of column names.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<String> getAccountDimSourceColumns(boolean enforceValidation) throws ServiceException, SQLException { 
		return riskService.getAccountDimColumns();
	}
	
	/**
	 * Retrieves all columns of the PARTY_PROFILE_FACT table for use in defining
	 * classifiers.
	 * 
	 * @return List of column names.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<String> getPartyProfileFactSourceColumns() throws ServiceException, SQLException {
		// Delegates with the flag set to true; the behaviour is identical to calling the
		// two-argument form directly.
		return getPartyProfileFactSourceColumns(true);
	}
	
	/**
	 * Retrieves all columns of the PARTY_PROFILE_FACT table for use in defining
	 * classifiers.
	 * 
	 * @param enforceValidation Currently unused.
	 * 
	 * @return List of column names.
	 * 
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<String> getPartyProfileFactSourceColumns(boolean enforceValidation) throws ServiceException, SQLException { 
		return riskService.getPartyProfileFactColumns();
	}
	
	/**
	 * Supplies this class's logger to BaseService.
	 */
	@Override
	protected Logger getLogger()
	{
		return _log;
	}

}
