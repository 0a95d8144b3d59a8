package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.content.ClassifierLovContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Thin service layer over RiskService; each method delegates and adds only the current user id or
 * the request locale where needed.
 */
@Service
public class RiskClassifierService extends BaseService {

	private final Logger _log = Logger.getLogger(RiskClassifierService.class);
    
	@Autowired
	private RiskService riskService;
	
	/**
	 * Creates ClassifierCategory content.
	 * 
	 * @param category ClassifierCategoryContent Model
	 * @return ClassifierCategoryContent
	 */
	public ClassifierCategoryContent createCategory(ClassifierCategoryContent category) 
	   throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// The creating user is stamped onto the category before it is passed on, so any user id
		// already set by the caller is overwritten.
		String currentUserId = UserUtil.getUserId();
		category.setUserId(currentUserId);
		riskService.addClassifierCategory(category);
		return category;
	}
	
	/**
	 * Creates ClassifierContent content.
	 * 
	 * @param classifier ClassifierContent model
	 * @return ClassifierContent
	 */
	public ClassifierContent createClassifier(ClassifierContent classifier)
	   throws ServiceException, UnauthorizedException, SQLException, ValidationException {
		// The false flag is passed unchanged to RiskService.addClassifier; this method never
		// passes true.
		riskService.addClassifier(classifier, false);
		return classifier;
	}
	
	/**
	 * Modifies the ClassifierCategoryContent.
	 * 
	 * @param category ClassifierCategoryContent Model to be edited
	 * @return ClassifierCategoryContent
	 */
	public ClassifierCategoryContent editCategory(ClassifierCategoryContent category) throws ServiceException,
			UnauthorizedException, SQLException, ValidationException {
		// No user id is set here, unlike createCategory, so the category is saved with whatever
		// user id it already carries.
		riskService.saveClassifierCategory(category);
		return category;
	}
	
	/**
	 * Saves ClassifierContent.
	 * 
	 * @param classifier
	 * @return ClassifierContent
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 * @throws SQLException
	 * @throws ValidationException
	 */
	public ClassifierContent editClassifier(ClassifierContent classifier) throws ServiceException,
	       UnauthorizedException, SQLException, ValidationException {
		riskService.saveClassifier(classifier);
		return classifier;
	}
	
	/**
	 * Deletes the given ClassifierCategory.
	 * @param categoryKey Key of category to delete
	 * @throws ServiceException
	 * @throws ValidationException
	 */
	public void deleteCategory(Long categoryKey) throws ServiceException, UnauthorizedException,
	       SQLException, ValidationException {
		String currentUserId = UserUtil.getUserId();
		// The current user id is passed with the key so the delete is recorded against the caller.
		riskService.deleteClassifierCategory(categoryKey, currentUserId);
	}
	
	/**
	 * Deletes the given ClassifierContent.
	 * 
	 * @param classifierKey Identifier of ClassifierContent to delete
	 * @throws ServiceException
	 * @throws ValidationException
	 */
	public void deleteClassifier(Long classifierKey) throws ServiceException, UnauthorizedException,
	       SQLException, ValidationException {
		String currentUserId = UserUtil.getUserId();
		// The current user id travels with the key, as in deleteCategory.
		riskService.deleteClassifier(classifierKey, currentUserId);
	}
	
	/**
	 * Returns the ClassifierCategory defined. 
	 * 
	 * @return ArrayList of ClassifierCategoryContent
	 * @throws ServiceException
	 */
	public ArrayList<ClassifierCategoryContent> getCategories() throws ServiceException, SQLException {
		ArrayList<ClassifierCategoryContent> categories = null;
		// The list is returned as RiskService gives it, with no copy or null check here.
		categories = riskService.getRiskClassifierCategories();
		return categories;
	}
	
	/**
	 * Retrieves the ClassifierContent for the given category key.
	 * 
	 * @param categoryKey - Filter by category key
	 * @return ArrayList of ClassifierContent
	 * @throws ServiceException
	 */
	public ArrayList<ClassifierContent> getClassifiers(Long categoryKey) 
	   throws ServiceException, SQLException {
		ArrayList<ClassifierContent> classifiers = null;
		// A null categoryKey is handed straight to RiskService; this method does not check it.
		classifiers = riskService.getRiskClassifiers(categoryKey);
		return classifiers;
	}
	
	/**
	 * Retrieves the list of classifier operators.
	 * 
	 * @return ArrayList of ClassifierLovContent
	 * @throws ServiceException
	 */
	public ArrayList<ClassifierLovContent> getClassifierOperators(HttpServletRequest request) throws ServiceException, SQLException {
		// Operator labels are looked up by the string form of the supported locale resolved from
		// the request, such as "en_US", rather than the raw request locale.
		Locale supportedLocale = LocaleService.getSupportedLocale(request);
		ArrayList<ClassifierLovContent> rctypes = null;
		rctypes = riskService.getRCOperators(supportedLocale.toString());
		return rctypes;
	}
	
	/**
	 * Gets the list of RC Fact columns.
	 * 
	 * @return List of String
	 * @throws SQLException 
	 * @throws ServiceException 
	 */
	public List<String> getRCFactColumns() throws ServiceException, SQLException {
		// Returns the RiskService list directly; callers share whatever list it returns.
		return riskService.getAvailableRCFactColumns();
	}
	
	/**
	 * Gets the list of columns for the source for Party Dimension.
	 * 
	 * @return List of String
	 * @throws SQLException 
	 * @throws ServiceException 
	 */
	public List<String> getPartyDimSourceColumns() throws ServiceException, SQLException {
		return riskService.getPartyDimColumns();
	}
	
	/**
	 * Gets the list of columns for the source for Account Dimension.
	 * 
	 * @return List of String
	 * @throws SQLException 
	 * @throws ServiceException 
	 */
	public List<String> getAccountDimSourceColumns() throws ServiceException, SQLException {
		return riskService.getAccountDimColumns();
	}
	
	/**
	 * Gets the list of columns for the source for Party Profile Fact.
	 * 
	 * @return List of String
	 * @throws SQLException 
	 * @throws ServiceException 
	 */
	public List<String> getPartyProfileFactSourceColumns() throws ServiceException, SQLException {
		return riskService.getPartyProfileFactColumns();
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}

}
