package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AssessmentRuleContent;
import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.content.ClassifierLovContent;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.content.ListItemContent;
import com.ralnoro.aml.content.RiskContent;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service class for Risk Functionality
 */
@Service
public class RiskService extends BaseService 
{
	/**
	 * Returned through getLogger so that BaseService can log with this class's category.
	 */
	private Logger _log = Logger.getLogger( RiskService.class );

	private List<String> accountDimColumns = null;
	/**
	 * Column-name caches, each filled on the first call to its getter and kept for the life of the
	 * service instance.
	 */
	private List<String> partyDimColumns = null;
	private List<String> partyProfileFactColumns = null;
	private List<String> riskAssessmentColumns = null;
	private List<String> riskClassifierFactColumns = null;
	
	@Autowired
	private PreferencesService preferencesService;
	
	/**
	 * Get the risk assessment data for a given case/alert.
	 * 
	 * @param 		alertId		The case/alert ID
	 * @return		a newly created ArrayList of {@link RiskContent} instances.  Will
	 * 			be empty if no risk data was found.
	 * @throws ServiceException
	 * @see #getRiskContent(String, boolean)
	 */
	public ArrayList<RiskContent> getRiskContent( String alertId ) throws ServiceException
	{
		// Callers of this overload always have access validation enforced, subject to the endpoint
		// protection preference.
		return getRiskContent( alertId, true );
	}
	
	/**
	 * Get the Risk Assessment content for a given case/alert.
	 * 
	 * @param 		alertId		the case/alert ID.
	 * @param		enforceValidation	False if access validation should be skipped
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList<RiskContent> getRiskContent( String alertId, boolean enforceValidation ) throws ServiceException
	{	
		// Protect against accessing alerts the user does not have access to
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		// The alert access check runs only when the REST endpoint protection preference is on and
		// the caller has not asked to skip validation. If either is false, no access check is
		// made.
		if ( enforceEndpointProtection && enforceValidation ) {
			verifyHasAlertAccess();
		}
		
		ArrayList<RiskContent> rf = new ArrayList<RiskContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.risk.sql" ) );

		try {
			// A non-numeric alertId throws NumberFormatException, which is not converted to
			// ServiceException. The finally block still returns the statement and connection.
			pStatement.setLong( 1, Long.parseLong( alertId ) );
			ResultSet result = pStatement.executeQuery();
			while( result.next() )
			{
				RiskContent rc = new RiskContent();
				// Columns are read by position, so the select order in the "sasaml.risk.sql"
				// property must be: entity level code, entity number, actual values text, scenario
				// ID, scenario name, description.
				rc.setEntityLevelCode( result.getString( 1 ) );
				rc.setEntityNumber( result.getString( 2 ) );
				rc.setActualValuesText( result.getString( 3 ) );
				rc.setScenarioID( result.getLong( 4 ) );
				rc.setScenarioName( result.getString( 5 ) );
				rc.setDescription( result.getString( 6 ) );
				rf.add( rc );
			}
			
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Risk Factors", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return rf;
	}

	/**
	 * Get scenario description for ID.
	 *
	 * @param scenarioID The ID of the scenario to get description for
	 * @return
	 * @throws ServiceException
	 */
	@Deprecated
	public String getScenarioDescription( String scenarioID ) throws ServiceException
	{
		String scenarioDescription = null;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.get.scenario.desc.sql" ) );

		try {
			// As in getRiskContent, a non-numeric ID escapes as NumberFormatException rather than
			// ServiceException.
			pStatement.setLong( 1, Long.parseLong( scenarioID ) );
			ResultSet result = pStatement.executeQuery();
			// Only the first matching row is used. If no row matches, the method returns null.
			if( result.next() )
			{
				scenarioDescription = result.getString( 1 );
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Scenario Description", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}

		return scenarioDescription;
	}

	/**
	 * Get all of the configuration categories for the Risk Configuration page.
	 *
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList<ClassifierCategoryContent> getRiskClassifierCategories() throws ServiceException
	{
		ArrayList<ClassifierCategoryContent> catlist = new ArrayList<ClassifierCategoryContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.rccategories.sql" ) );
		
		try {
			ResultSet result = pStatement.executeQuery();
			while( result.next() )
			{
				ClassifierCategoryContent cat = new ClassifierCategoryContent();
				// Column labels must match the names in the "sasaml.rccategories.sql" property.
				cat.setKey( result.getLong( "risk_classifier_category_id" ) );
				cat.setName( result.getString( "risk_classifier_category_name" ) );
				cat.setDescription( result.getString( "risk_classifier_category_desc" ) );
				catlist.add( cat );
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Risk Classifier Categories", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return catlist;
	}

	/**
	 * Get all of the configuration categories for the Alert Routing Configuration page.
	 *
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList<ClassifierCategoryContent> getListManagerCategories() throws ServiceException
	{
		ArrayList<ClassifierCategoryContent> catlist = new ArrayList<ClassifierCategoryContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.lmcategories.sql" ) );
		
		try {
			ResultSet result = pStatement.executeQuery();
			while( result.next() )
			{
				ClassifierCategoryContent cat = new ClassifierCategoryContent();
				// Column labels must match the names in the "sasaml.lmcategories.sql" property.
				cat.setKey( result.getLong( "list_category_id" ) );
				cat.setName( result.getString( "list_category_name" ) );
				cat.setDescription( result.getString( "list_category_desc" ) );
				catlist.add( cat );
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting List Manager Categories", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return catlist;
	}
	
	/**
	 * Get all of the configured classifiers for a given category.
	 *
	 * @param categoryKey The category ID to get the configured classifiers for.
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList<ClassifierContent> getRiskClassifiers(Long categoryKey) throws ServiceException
	{
		ArrayList<ClassifierContent> cllist = new ArrayList<ClassifierContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.riskclassifiers.sql" ) );
		
		try {
			pStatement.setLong( 1, categoryKey );
			ResultSet result = pStatement.executeQuery();
		
			while( result.next() )
			{
				ClassifierContent rc = new ClassifierContent();
				rc.setKey( result.getLong( "risk_classifier_id" ) );
				rc.setClassifierName( result.getString( "risk_classifier_name" ) );
				rc.setClassifierShortDesc( result.getString( "risk_classifier_short_desc" ) );
				rc.setClassifierDesc( result.getString( "risk_classifier_desc" ) );
				rc.setType( result.getString( "risk_classifier_type_code" ) );
				rc.setActive( result.getString( "active_ind" ) );
				// getLong returns 0 for a NULL weight, and getLong on list_id likewise yields 0
				// for NULL. That matches the 0 means "no list" convention used when saving.
				rc.setWeight( result.getLong( "weight" ) );
				rc.setSource_table( result.getString( "source_table" ) );
				rc.setSource_column( result.getString( "source_column" ) );
				rc.setIndicator_value( result.getString( "source_value" ) );
				rc.setRc_fact_column( result.getString( "classifier_fact_column" ) );
				rc.setOperator( result.getString( "operator_desc" ) );
				rc.setLocked( result.getString( "locked_ind" ) );
				rc.setThreshold( result.getString( "classifier_threshold" ) );
				rc.setList_key( result.getLong( "list_id" ) );
				// The category key is taken from the argument, not read from the result row.
				rc.setCategory_key( categoryKey );
				rc.setVersion_number( result.getLong( "version_number" ) );
				
				cllist.add( rc );
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Risk Classifiers", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return cllist;
	}
	
	/**
	 * Get the operators for the classifier configuration.
	 *
	 * @param locale The current user locale to pass to the drop down creation
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList<ClassifierLovContent> getRCOperators(String locale) throws ServiceException
	{
		ArrayList<ClassifierLovContent> oplist = new ArrayList<ClassifierLovContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.getrcoperators.sql" ) );
		
		try {
			// The locale string is passed straight to the query to select the operator
			// descriptions for that language.
			pStatement.setString(1, locale);
			ResultSet result = pStatement.executeQuery();
		
			while( result.next() )
			{
				ClassifierLovContent rctype = new ClassifierLovContent();
				// The code is trimmed, presumably to drop padding from a fixed-width column. The
				// lov_type_code column must not be null here.
				rctype.setCode(result.getString("lov_type_code").trim());
				rctype.setDesc(result.getString("lov_type_desc"));
				oplist.add(rctype);
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Risk Classifier Types", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return oplist;
	}
	
	/**
	 * Returns a list of column names available from the account dimension
	 * table.
	 * 
	 * @return		a List of Strings containing the column names. The name returned
	 * 			will be the column expression text value
	 * @throws ServiceException
	 */
	public List<String> getAccountDimColumns() throws ServiceException
	{		
		List<String> accountDimColumns = null;
		
		TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();
		List<Map<String,Object>> tableColumns = tableMetadataService.getColumnsList(
				"accountDim", true, null );
		// The list is built from columnExpressionText values and then sorted. It is not cached and
		// not de-duplicated.
		List<String> columnList = new ArrayList<String>( tableColumns.size() );
		for ( Map<String,Object> column: tableColumns ){
			columnList.add( (String)column.get( "columnExpressionText" ) );
		}
		Collections.sort(columnList);
		accountDimColumns = columnList;
		
		return accountDimColumns;
	}

	/**
	 * Returns the column names available to the party dimension returned by
	 * the metadata service.  The call uses the table metadata service and
	 * sorts the columns using the column expression text values of the
	 * columns.  The name returned in the list is the column expression text
	 * value.  Duplicates are not placed in the returned list.
	 * <p>
	 * Once the list of values is retrieved from the metadata service, it is
	 * cached for future use.
	 * 
	 * @return		a List of Strings containing the column names.
	 * 
	 * @throws ServiceException	when there is an error finding the columns from
	 * 			the table metadata service.
	 */
	public List<String> getPartyDimColumns() throws ServiceException
	{
		// The list is built on the first call and then kept for the life of this service instance.
		// Metadata changes made after that call are not seen by later callers.
		if ( partyDimColumns == null ) {
			TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();
			List<Map<String,Object>> tableColumns = tableMetadataService.getColumnsList(
					"partyDim", true, null );
			// Sorts the metadata maps by columnExpressionText so that equal expressions sit next
			// to each other for the duplicate filter below. Every column map must carry a non-null
			// columnExpressionText, or compareTo fails.
			Collections.sort(tableColumns, new Comparator<Map<String,Object>>() {
				@Override
				public int compare(Map<String,Object> col1, Map<String,Object> col2) {
					String s1 = (String)col1.get( "columnExpressionText" );
					String s2 = (String)col2.get( "columnExpressionText" );
					return s1.compareTo( s2 );
				};
			});

			// There can be duplicates in the columnExpressionText returned so
			// we filter duplicates from the sorted list
			List<String> columnList = new ArrayList<String>();
			for ( Map<String,Object> column: tableColumns ) {
				String columnExpression = (String)column.get( "columnExpressionText" );
				// Only adjacent duplicates are dropped, so this relies on the sort above having
				// already grouped equal expressions. For example, sorted expressions [a, b, b, c]
				// become [a, b, c]. Without the sort, a repeat separated by another value would
				// stay in the list.
				if ( columnList.isEmpty() || !columnList.get( columnList.size() - 1 ).equals( columnExpression ) ) {
					columnList.add( (String)column.get( "columnExpressionText" ) );
				}
			}
			partyDimColumns = columnList;
		}
		
		return partyDimColumns;
	}
	
	/**
	 * Get the risk classifier fact table column names that are available.
	 *
	 * @return
	 * @throws ServiceException
	 */
	public List<String> getAvailableRCFactColumns() throws ServiceException
	{
		// Built once and cached in the field, like the other lazily filled column lists.
		if ( riskClassifierFactColumns == null ) {
			TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();
			List<Map<String,Object>> tableColumns = tableMetadataService.getColumnsList(
					"classifierFact", true, null );
			List<String> columnList = new ArrayList<String>( tableColumns.size() );
			for ( Map<String,Object> column: tableColumns ) {
				
				// Skip the party number and month key columns
				String columnName = (String)column.get( "columnUiName" );
				// The exclusion test uses columnUiName, case-insensitively, but the value added to
				// the list is columnExpressionText. A column is therefore skipped by its UI name,
				// not by its expression. Every column map must have a non-null columnUiName.
				if ( columnName.equalsIgnoreCase("party_number") ||
						columnName.equalsIgnoreCase("month_key") ) {
					continue;
				}
				columnList.add( (String)column.get( "columnExpressionText" ) );
			}
			Collections.sort(columnList);
			riskClassifierFactColumns = columnList;
		}
		
		return riskClassifierFactColumns;
	}
	
	/**
	 * Get the party profile fact table column names
	 *
	 * @return
	 * @throws ServiceException
	 */
	public List<String> getPartyProfileFactColumns() throws ServiceException
	{
		if ( partyProfileFactColumns == null ) {
			TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();
			List<Map<String,Object>> tableColumns = tableMetadataService.getColumnsList(
					"partyProfileFact", true, null );
			List<String> columnList = new ArrayList<String>( tableColumns.size() );
			// Every column's expression text is included, with no exclusions. The list is cached
			// after the first call.
			for ( Map<String,Object> column: tableColumns ) {
				columnList.add( (String)column.get( "columnExpressionText" ) );
			}
			Collections.sort(columnList);
			partyProfileFactColumns = columnList;
		}
		
		return partyProfileFactColumns;
	}
	
	/**
	 * Retrieve the risk assessment columns, excluding the assessment ID, create
	 * user ID, version number and logical delete indicator columns.
	 *
	 * @return
	 * @throws ServiceException
	 */
	public List<String> getRiskAssessmentColumns() throws ServiceException
	{
		if ( riskAssessmentColumns == null ) {
			TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();
			List<Map<String,Object>> tableColumns = tableMetadataService.getColumnsList(
					"assessment", true, null );
			List<String> columnList = new ArrayList<String>( tableColumns.size() );
			for ( Map<String,Object> column: tableColumns ) {
				String columnName = (String)column.get( "columnUiName" );
				// These four UI names are left out of the assessment column choices. As above,
				// matching is on columnUiName, case-insensitively, while the stored name is the
				// expression text.
				if ( columnName.equalsIgnoreCase("risk_assessment_id") ||
						columnName.equalsIgnoreCase("create_user_id") ||
						columnName.equalsIgnoreCase("version_number") ||
						columnName.equalsIgnoreCase("logical_delete_ind") ) {
					continue;
				}
					
				columnList.add( (String)column.get( "columnExpressionText" ) );
			}
			Collections.sort(columnList);
			riskAssessmentColumns = columnList;
		}
		
		return riskAssessmentColumns;
	}
	
	/**
	 * Get all of the Lists to use to configure risk rules, across all categories.
	 *
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList<ListContent> getRiskLists() throws ServiceException
	{
		ArrayList<ListContent> rlist = new ArrayList<ListContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.getRiskLists.sql" ) );
		
		try {
			ResultSet result = pStatement.executeQuery();
			
			while( result.next() )
			{
				ListContent list = new ListContent();
				// Both list queries must expose the same column labels, since the mapping below is
				// duplicated in getRiskLists(Long).
				list.setKey( result.getLong( "list_id" ) );
				list.setCategory_key( result.getLong( "list_category_id" ) );
				list.setName(result.getString( "list_name" ) );
				list.setDescription( result.getString( "list_desc" ) );
				list.setValidation_type_code(result.getString("validation_type_code"));
				
				rlist.add( list);

			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting lists", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return rlist;
	}
	
	/**
	 * Get all of the Lists configured for a given category.
	 * 
	 * @param categoryId		The category ID for which to fetch all associated Lists
	 * @return
	 */
	public ArrayList<ListContent> getRiskLists(Long categoryId) throws ServiceException
	{
		ArrayList<ListContent> rlist = new ArrayList<ListContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.risklistsforcat.sql" ) );
		
		try {
			// Restricts the lists to one category. The row mapping is the same as in the
			// unfiltered overload.
			pStatement.setLong( 1, categoryId );
			ResultSet result = pStatement.executeQuery();
			
			while( result.next() )
			{
				ListContent list = new ListContent();
				list.setKey( result.getLong( "list_id" ) );
				list.setCategory_key( result.getLong( "list_category_id" ) );
				list.setName(result.getString( "list_name" ) );
				list.setDescription( result.getString( "list_desc" ) );
				list.setValidation_type_code(result.getString("validation_type_code"));
				
				rlist.add( list);

			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting Risk Classifiers", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return rlist;
	}
	
	/**
	 * Get the list information for a given list ID.  Will not retrieve the individual
	 * items for that list.
	 *
	 * @param listid The list ID for which to get details
	 * @return
	 * @see #getListValues(long)
	 */
	public ListContent getList(int listid) throws ServiceException
	{
		Connection connection = getConnection();
		ListContent list = new ListContent();
		// The key is set from the argument up front, so an ID with no matching row still returns
		// an object carrying that key, with the other fields unset.
		list.setKey( listid );
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.getlist.sql" ) );
		
		try {
			pStatement.setLong( 1, listid );
			ResultSet result = pStatement.executeQuery();
		
			// If several rows came back, the last row's values would overwrite the earlier ones.
			// If none come back, only the key is set.
			while( result.next() )
			{				
				list.setCategory_key(result.getLong( "list_category_id" ) );
				list.setName(result.getString( "list_name" ) );
				list.setDescription( result.getString( "list_desc" ) );
				list.setValidation_type_code(result.getString("validation_type_code"));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting list information", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return list;		
	}
	
	/**
	 * Saves the name and description of a Risk Classifier Category to the
	 * underlying database.  This is an update operation for the entity and so
	 * it must exist already for this to successfully complete.
	 * 
	 * @param category
	 * @throws ServiceException	when there is an underlying database error when
	 *			saving the name and description to the database
	 */
	public void saveClassifierCategory( ClassifierCategoryContent category ) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean autoCommit = true;
		// errorFlag only becomes false after commit returns. Any exception thrown before then,
		// whether SQL or runtime, leaves it true, and the finally block rolls back.
		boolean errorFlag = true;
		
		try {
			connection = getConnection();
			// Remembers the connection's previous auto-commit setting so that
			// returnConnectionResetAutoCommit can restore it before the connection is handed back.
			autoCommit = disableAutoCommit( connection );
			
			// Prepare the update statement and then apply the name and
			// description on the object to the saved values
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.saverccategory.sql" ) );
			sqlStatement.setString( 1, category.getName() );
			sqlStatement.setString( 2, category.getDescription() );
			// The category key is the last parameter and identifies the row. The update only
			// changes name and description.
			sqlStatement.setLong( 3, category.getKey() );
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
		} catch ( SQLException se ) {
			throw new ServiceException( "Error saving classifier category", se );
		} finally {
			if ( errorFlag ) {
				// A failure during rollback is swallowed so that the ServiceException being thrown
				// is not replaced by the rollback error.
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			// Restores the saved auto-commit mode as the connection is returned. This must run
			// after the rollback, which needs auto-commit off.
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}
	
	/**
	 * Saves the name and description of an Alert Routing Category to the
	 * underlying database.  This is an update operation for the entity and so
	 * it must exist already for this to successfully complete.
	 * 
	 * @param category
	 * @throws ServiceException	when there is an underlying database error when
	 *			saving the name and description to the database
	 */
	public void saveListManagerCategory( ClassifierCategoryContent category ) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			
			// Prepare the update statement and then apply the name and
			// description on the object to the saved values
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.savelmcategory.sql" ) );
			sqlStatement.setString( 1, category.getName() );
			sqlStatement.setString( 2, category.getDescription() );
			// The key selects the row, and only name and description are changed.
			sqlStatement.setLong( 3, category.getKey() );
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
		} catch ( SQLException se ) {
			throw new ServiceException( "Error saving classifier category", se );
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}
	
	/**
	 * Saves the name and description of a Risk Classifier Category to the
	 * underlying database.  This is an insert operation.
	 * 
	 * @param category
	 * @throws ServiceException	when there is an underlying database error when
	 *			saving the name and description to the database
	 */
	public String addClassifierCategory( ClassifierCategoryContent category ) throws ServiceException
	{
		// The new key is written onto the category object before the insert, so the caller sees it
		// whether or not the commit succeeds.
		long id = getUniqueID();
		category.setKey( id );
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );

			// Prepare the insert statement and then apply the key, name and
			// description on the object to the saved values
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.createrccategory.sql" ) );
			// The key bound here is the freshly generated ID set just above.
			sqlStatement.setLong( 1, category.getKey() );
			sqlStatement.setString( 2, category.getName() );
			sqlStatement.setString( 3, category.getDescription() );
			// The creating user comes from the category object.
			sqlStatement.setString( 4, category.getUserId() );
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
			
		
		} catch (SQLException se) {
			throw new ServiceException("Error saving classifier category", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
		
		return Long.toString(id);
	}

	/**
	 * Saves the name and description of an Alert Routing Category to the
	 * underlying database.  This is an insert operation.
	 * 
	 * @param category
	 * @throws ServiceException	when there is an underlying database error when
	 *			saving the name and description to the database
	 */
	public String addListManagerCategory( ClassifierCategoryContent category ) throws ServiceException
	{
		long id = getUniqueID();
		category.setKey( id );
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );

			// Prepare the insert statement and then apply the key, name and
			// description on the object to the saved values
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.createlmcategory.sql" ) );
			// The generated key is bound first, followed by name, description and creating user.
			sqlStatement.setLong( 1, category.getKey() );
			sqlStatement.setString( 2, category.getName() );
			sqlStatement.setString( 3, category.getDescription() );
			sqlStatement.setString( 4, category.getUserId() );
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
			
		
		} catch (SQLException se) {
			throw new ServiceException("Error saving classifier category", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
		
		return Long.toString(id);
	}
	
	/**
	 * Deletes the Risk Classifier Category from the database.
	 * 
	 * @param 		categoryKey	the ID of the category to delete
	 * @param		userId		the User ID deleting the record
	 * @throws ServiceException	when there is an error deleting the category from the database
	 */
	public void deleteClassifierCategory( Long categoryKey, String userId ) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.deleterccategory.sql" ) );
			// The user ID is bound first and the key second. The delete SQL takes the acting user
			// along with the category key.
			sqlStatement.setString( 1, userId );
			sqlStatement.setLong( 2, categoryKey );
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
		} catch ( SQLException se ) {
			throw new ServiceException( "Error deleting classifier category", se );
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}
	
	/**
	 * Deletes the Alert Routing Category from the database.
	 * 
	 * @param 		categoryKey		the ID of the category to delete
	 * @param		userId			the User ID deleting the record
	 * @throws ServiceException		when there is an error deleting the category from the database
	 */
	public void deleteListManagerCategory( Long categoryKey, String userId ) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.deletelmcategory.sql" ) );
			// Same parameter order as the classifier category delete: user ID first, then the
			// category key.
			sqlStatement.setString( 1, userId );
			sqlStatement.setLong( 2, categoryKey );
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
		} catch ( SQLException se ) {
			throw new ServiceException( "Error deleting classifier category", se );
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}
		
	/**
	 * Updates the fields stored in the {@link ClassifierContent} instance with
	 * the underlying database.  A list key of 0 is saved as null.
	 * 
	 * @param classifier
	 * @throws ServiceException
	 */
	public void saveClassifier( ClassifierContent classifier ) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.saveClassifier.sql" ) );
			// Parameter positions 1 to 15 must line up with the placeholders in the saveClassifier
			// SQL property. The row key comes last, so it serves as the WHERE condition.
			sqlStatement.setLong( 1, classifier.getCategory_key() );
			sqlStatement.setString( 2, classifier.getClassifierName() );
			sqlStatement.setString( 3, classifier.getClassifierShortDesc() );
			sqlStatement.setString( 4, classifier.getClassifierDesc() );
			sqlStatement.setString( 5, classifier.getType() );
			sqlStatement.setString( 6, classifier.getActive() );
			sqlStatement.setLong( 7, classifier.getWeight() );
			sqlStatement.setString( 8, classifier.getSource_table() );
			sqlStatement.setString( 9, classifier.getSource_column() );
			sqlStatement.setString( 10, classifier.getIndicator_value() );
			sqlStatement.setString( 11, classifier.getRc_fact_column() );
			sqlStatement.setString( 12, classifier.getOperator() );
			sqlStatement.setString( 13, classifier.getThreshold() );
			// A list key of 0 means the classifier has no list and is stored as NULL. Any other
			// value is bound as the list ID.
			if( classifier.getList_key() == 0) {
				sqlStatement.setString( 14, null);
			} else {
				sqlStatement.setLong( 14, classifier.getList_key() );
			}
			sqlStatement.setLong( 15, classifier.getKey() );
			
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
		} catch ( SQLException se ) {
			throw new ServiceException( "Error saving risk classifier", se );
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}
	
	/**
	 * Saves the stored classifier as not current, recording the user making
	 * the change.
	 * 
	 * @param classifier
	 * @throws ServiceException
	 */
	public void saveClassifierNotCurrent( ClassifierContent classifier ) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.saveClassifierNotCurrent.sql" ) );
			// Only the user ID and key are bound. The other fields on the classifier object are
			// not written by this update.
			sqlStatement.setString( 1, classifier.getUserId() );
			sqlStatement.setLong( 2, classifier.getKey() );
			
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
		} catch ( SQLException se ) {
			throw new ServiceException( "Error saving risk classifier not current values", se );
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}
	
	/**
	 * Creates a new classifier record in the database with the information in
	 * the object instance passed in.
	 * 
	 * @param 	classifier	the classifier values to insert
	 * @param 	incVersion	True if version should be incremented (ie, new version)
	 * 					False if should be version 1.
	 * @return		this is the newly created row ID.
	 * @throws ServiceException	when there is an issue with the underlying database
	 */
	public String addClassifier(ClassifierContent classifier, boolean incVersion) throws ServiceException
	{
		// The ID is generated and stored on the caller's object before the insert runs. If the
		// insert fails, the object still carries the new key even though no row exists.
		long id = getUniqueID();
		classifier.setKey( id );
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.createClassifier.sql" ) );
			sqlStatement.setLong( 1, classifier.getKey() );
			sqlStatement.setString( 2, classifier.getClassifierName() );
			sqlStatement.setString( 3, classifier.getClassifierShortDesc() );
			sqlStatement.setString( 4, classifier.getClassifierDesc() );
			sqlStatement.setString( 5, classifier.getType() );
			sqlStatement.setString( 6, classifier.getActive() );
			sqlStatement.setLong( 7, classifier.getWeight() );
			sqlStatement.setString( 8, classifier.getSource_table() );
			sqlStatement.setString( 9, classifier.getSource_column() );
			// The fact column and the indicator value are bound at 10 and 11 here, the reverse of
			// their order in saveClassifier. Each order must match the parameter order of its own
			// SQL property.
			sqlStatement.setString( 10, classifier.getRc_fact_column() );
			sqlStatement.setString( 11, classifier.getIndicator_value() );
			sqlStatement.setString( 12, classifier.getOperator() );
			sqlStatement.setString( 13, classifier.getUserId() );
			// A null or empty threshold is written as SQL NULL; anything else must parse as a
			// long. A non-numeric threshold such as "1.5" raises NumberFormatException, which is
			// not caught by the SQLException handler. It still reaches the finally block, so the
			// rollback runs.
			if ( classifier.getThreshold() != null && !classifier.getThreshold().equalsIgnoreCase("") ) {
				sqlStatement.setLong( 14, Long.parseLong(classifier.getThreshold()) );
			} else {
				sqlStatement.setString( 14, null );
			}
			sqlStatement.setLong( 15, classifier.getCategory_key() );
			// Same convention as saveClassifier: list key 0 is stored as NULL.
			if( classifier.getList_key() == 0 ) {
				sqlStatement.setString( 16, null );
			} else {
				sqlStatement.setLong( 16, classifier.getList_key() );
			}
			// A new version takes the caller's current version plus one, so a classifier at
			// version 3 is stored as version 4. When not incrementing, the row always starts at
			// version 1.
			if ( incVersion ) {
				sqlStatement.setLong( 17, classifier.getVersion_number() + 1 );
			} else {
				sqlStatement.setLong( 17, 1 );
			}
			// Every newly created classifier row gets the same fixed end date, taken from
			// ApplicationConstants, rather than a computed one.
			Date endDate = ApplicationConstants.SUPPRESS_INDEFINITELY_DATE;
			sqlStatement.setString( 18, DateUtil.convertToSQLTimeStamp( endDate ) );
			
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
		} catch ( SQLException se ) {
			throw new ServiceException( "Error creating risk classifier", se );
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
		return Long.toString(id);
	}

	/**
	 * Mark the risk classifier as deleted.
	 * 
	 * @param 		classifierKey		the ID of the record to delete
	 * @param		userId				the User ID deleting the record
	 * @throws ServiceException
	 */
	public void deleteClassifier( Long classifierKey, String userId ) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.deleteClassifier.sql" ) );
			sqlStatement.setString( 1, userId );
			// The user ID is recorded with the deletion, and the classifier key selects the row.
			sqlStatement.setLong( 2, classifierKey );
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
		} catch ( SQLException se ) {
			throw new ServiceException( "Error deleting risk classifier", se );
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}

	/**
	 * Adds a new List Manager list
	 * 
	 * @param list			New List values
	 * @return				The system assigned ID for the list
	 */
	public String addList(ListContent list) throws ServiceException
	{
		long id = getUniqueID();
		list.setKey(id);
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean autoCommit = true;
		boolean errorFlag = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.createlist.sql" ) );
			// The generated ID is both stored on the list object and bound as the first insert
			// parameter.
			sqlStatement.setLong( 1, list.getKey() );
			sqlStatement.setLong( 2, list.getCategory_key() );
			sqlStatement.setString( 3, list.getName() );
			sqlStatement.setString( 4, list.getDescription() );
			sqlStatement.setString( 5, list.getValidation_type_code() );
			// The creating user ID comes from the list object.
			sqlStatement.setString( 6, list.getUserId() );
			sqlStatement.executeUpdate();
			
			connection.commit();
			errorFlag = false;
		} catch (SQLException se) {
			throw new ServiceException("Error saving list", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
		
		return Long.toString(id);
	}

	/**
	 * Updates the list metadata information but does not alter the individual
	 * values for the list.
	 * 
	 * @param list
	 * @throws ServiceException
	 */
	public void saveList(ListContent list) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.savelist.sql" ) );
			sqlStatement.setString( 1, list.getName() );
			sqlStatement.setString( 2, list.getDescription() );
			sqlStatement.setString( 3, list.getValidation_type_code() );
			// The list key is the last parameter and selects the row. Entries of the list are not
			// touched by this statement.
			sqlStatement.setLong( 4, list.getKey());
			sqlStatement.executeUpdate();
			
			connection.commit();
			errorFlag = false;
		} catch (SQLException se) {
			throw new ServiceException("Error saving list", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}

	/**
	 * Delete the list based on the list ID passed in.
	 * 
	 * @param 		listKey		list ID to delete
	 * @param		userId		User ID deleting the record
	 * @throws ServiceException
	 */
	public void deleteList(Long listKey, String userId) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.deletelist.sql" ) );
			sqlStatement.setString( 1, userId );
			// Removes the list row itself. Its entries are handled separately by
			// deleteEntriesForList.
			sqlStatement.setLong( 2, listKey );
			sqlStatement.executeUpdate();
			
			connection.commit();
			errorFlag = false;
		} catch (SQLException se) {
			throw new ServiceException("Error deleting list", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}	
	
	/**
	 * Adds a new List Entry for the list
	 *
	 * @param listitem
	 * @return
	 * @throws ServiceException
	 */
	public String addListEntry(ListItemContent listitem) throws ServiceException
	{
		long id = getUniqueID();
		listitem.setKey(id);
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean autoCommit = true;
		boolean errorFlag = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.createlistentry.sql" ) );
			sqlStatement.setLong( 1, listitem.getKey());
			// The entry is tied to its parent list by list key. The new ID is set on the item
			// before the insert.
			sqlStatement.setLong( 2, listitem.getList_key() );
			sqlStatement.setString( 3, listitem.getValue() );
			sqlStatement.setString( 4, listitem.getValuedesc() );
			sqlStatement.setString( 5, listitem.getUserId() );
			sqlStatement.executeUpdate();
			connection.commit();
			errorFlag = false;
		} catch (SQLException se) {
			throw new ServiceException("Error saving list entry", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
		
		return Long.toString(id);
	}

	/**
	 * Updates the information for the list entry.
	 * 
	 * @param item
	 * @deprecated
	 * @throws ServiceException
	 */
	@Deprecated
	public void saveListEntry(ListItemContent item) throws ServiceException
	{	
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.savelistentry.sql" ) );
			sqlStatement.setString( 1, item.getValue() );
			sqlStatement.setString( 2, item.getValuedesc() );
			// The entry key is the last parameter and selects the row to update.
			sqlStatement.setLong( 3, item.getKey());
			sqlStatement.executeUpdate();
			
			connection.commit();
			errorFlag = false;
		} catch (SQLException se) {
			throw new ServiceException("Error saving list entry", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}
	
	/**
	 * Deletes the list entry passed in.
	 * 
	 * @param 		entryKey	identifies the list entry to delete
	 * @param 		userId 		The User ID deleting the record
	 * @throws ServiceException
	 */
	public void deleteListEntry(Long entryKey, String userId) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.deletelistentry.sql" ) );
			sqlStatement.setString( 1, userId );
			// The acting user is bound first and the entry key second.
			sqlStatement.setLong( 2, entryKey );
			sqlStatement.executeUpdate();
			
			connection.commit();
			errorFlag = false;
		} catch (SQLException se) {
			throw new ServiceException("Error deleting list entry", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
	}
	
	/**
	 * Deletes all of the list values for the list in question.
	 * 
	 * @param		listKey			list ID whose values to remove
	 * @param		userID			User ID deleting the record
	 * @throws ServiceException
	 */
	public void deleteEntriesForList(Long listKey, String userID) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.deleteentriesforlist.sql" ) );
			sqlStatement.setString( 1, userID );
			// Acts on every entry belonging to the list key in one statement, within a single
			// transaction.
			sqlStatement.setLong( 2, listKey );
			sqlStatement.executeUpdate();

			
			connection.commit();
			errorFlag = false;
		} catch (SQLException se) {
			throw new ServiceException("Error deleting entries for list", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			sqlStatement = null;
			returnConnectionResetAutoCommit( connection, autoCommit );
			connection = null;
		}
		
	}
	
	/**
	 * Returns all of the items contained in  Risk Configuration list.  
	 *
	 * @param listKey list ID for which to get list values
	 * @return
	 * @throws ServiceException
	 * @see RiskService#getList(int)
	 */
	public ArrayList<ListItemContent> getListValues(long listKey) throws ServiceException
	{
		ArrayList<ListItemContent> itemlist = new ArrayList<ListItemContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.getlistvalues.sql" ) );
		
		try {
			pStatement.setLong( 1, listKey );
			ResultSet result = pStatement.executeQuery();
	        
			while( result.next() )
			{
				ListItemContent lic = new ListItemContent();
				// Each element's ID, value and description are read by column name, so the select
				// aliases must match these names.
				lic.setKey( result.getLong( "list_element_id" ) );
				lic.setValue( result.getString( "list_element_value" ) );
				lic.setValuedesc( result.getString( "list_element_desc" ) );
				itemlist.add( lic );
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting list values", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return itemlist;
	}
	
	/**
	 * This method is for getting a map of list element IDs
	 * keyed by the value column.
	 * 
	 * @param		listKey		Value to pass to a WHERE clause for list ID
	 * @return
	 */
	public HashMap<String, Long> getListValuesMap(long listKey) throws ServiceException
	{
		HashMap<String, Long> itemmap = new HashMap<String, Long>();
		Connection connection = getConnection();
		// Uses the same SQL property as getListValues, so the map and the list always reflect the
		// same rows.
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.getlistvalues.sql" ) );
		
		try {
			pStatement.setLong( 1, listKey );
			ResultSet result = pStatement.executeQuery();
		
			while( result.next() )
			{
				// When two elements share the same value, the later row's ID replaces the earlier
				// one, so the map can hold fewer entries than the list has elements.
				itemmap.put(result.getString( "list_element_value" ), result.getLong("list_element_id"));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting list values", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return itemmap;
	}

	/**
	 * Get a list of the all the lists being used by risk classifiers.
	 *
	 * @return List of Long values from the query
	 * @throws ServiceException
	 */
	public ArrayList<Long> getRCListReferences() throws ServiceException
	{
		ArrayList<Long> list = new ArrayList<Long>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.getrclistvalues.sql" ) );
		
		try {
			ResultSet result = pStatement.executeQuery();
			
			while( result.next() )
			{
				// getLong gives 0 for a NULL list_id, so NULL references appear in the result as
				// 0.
				list.add(new Long(result.getLong("list_id")));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting risk classifier list values", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return list;
	}
	
	/**
	 * Get a list of the all the lists being used by routing rules.
	 *
	 * @return
	 * @throws ServiceException
	 */
	public ArrayList<Long> getRouteListReferences() throws ServiceException
	{
		ArrayList<Long> list = new ArrayList<Long>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.getroutelistvalues.sql" ) );
		
		try {
			ResultSet result = pStatement.executeQuery();
		
			while( result.next() )
			{
				// As above, a NULL list_id appears as 0.
				list.add(new Long(result.getLong("list_id")));
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting routing list values", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return list;
	}

	/**
	 * Determines if the given party number is valid or not.
	 *
	 * @param partynum The Party Number to validate.
	 * @return True if the party number is valid and false otherwise
	 * @throws ServiceException
	 */
	public boolean validatePartyNumber(String partynum) throws ServiceException
	{
		boolean isValid = false;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.validateparty.sql" ) );
		
		try {
			pStatement.setString( 1, partynum );
			ResultSet result = pStatement.executeQuery();
		
			// Any returned row counts as valid. The number of matches and their content are not
			// examined.
			if( result.next() )
			{
				isValid = true;
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error validating party number", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return isValid;
	}

	/**
	 * Determines if the given account number is valid or not.
	 *
	 * @param acctnum
	 * @return True if the account number is valid and false otherwise
	 * @throws ServiceException
	 */
	public boolean validateAccountNumber(String acctnum) throws ServiceException
	{
		boolean isValid = false;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.validateaccount.sql" ) );
		
		try {
			pStatement.setString( 1, acctnum );
			ResultSet result = pStatement.executeQuery();	
			// Validity means the query returned at least one row.
			if( result.next() )
			{
				isValid = true;
			}	
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error validating account number", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return isValid;
	}

	/**
	 * Retrieves the list of alert routing rules.
	 *
	 * @return
	 * @throws ServiceException
	 */
	public List<AssessmentRuleContent> getRouteRules() throws ServiceException
	{
		List<AssessmentRuleContent> rulelist = new ArrayList<AssessmentRuleContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement( connection, getSQLProperty( "sasaml.getRouteRules.sql" ) );
		
		try {
			ResultSet result = pStatement.executeQuery();
	    
			while( result.next() )
			{
				AssessmentRuleContent rule = new AssessmentRuleContent();
				rule.setRuleId( result.getLong( "routing_rule_id" ) );
				rule.setListId( result.getLong( "list_id" ) );
				// Columns are read by name, so the routing SQL must expose these exact column
				// labels.
				rule.setColumnName( result.getString( "risk_assessment_column_name" ) );
				// The priority is read as stored. Any ordering of the rules comes from the SQL
				// property, not from this method.
				rule.setPriority( result.getLong( "route_priority_number" ) );
				rule.setTypeCode( result.getString( "assessment_type_cd" ) );
				rule.setCategoryCode( result.getString( "assessment_category_cd" ) );
				rule.setSubcategoryCode(result.getString("assessment_subcategory_cd") );
				rule.setRouteToUserId(result.getString("routing_user_long_id"));
				
				rulelist.add( rule );
			}
			result.close();
		} catch (SQLException se) {
			throw new ServiceException("Error getting list values", se);
		} finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		
		return rulelist;
	}
	
	/**
	 * Adds a new alert routing rule to the system
	 * 
	 * @param rule		Values to insert for the new rule
	 * @return
	 * @throws ServiceException
	 */
	public String addRouteRule(AssessmentRuleContent rule) throws ServiceException
	{
		// The rule's ID is assigned before the insert. It is returned as a string after a
		// successful commit.
		long id = getUniqueID();
		rule.setRuleId(id);
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.createRouteRule.sql" ) );
			sqlStatement.setLong( 1, rule.getRuleId() );
			// Unlike the classifier insert, a list ID of 0 is bound as the number 0 here, not as
			// NULL.
			sqlStatement.setLong( 2, rule.getListId() );
			sqlStatement.setString( 3, rule.getColumnName() );
			sqlStatement.setLong( 4, rule.getPriority() );
			sqlStatement.setString( 5, rule.getTypeCode() );
			sqlStatement.setString( 6, rule.getCategoryCode() );
			sqlStatement.setString( 7, rule.getSubcategoryCode() );
			sqlStatement.setString( 8, rule.getRouteToUserId() );
			sqlStatement.executeUpdate();
			
			connection.commit();
			errorFlag = false;
		} catch (SQLException se) {
			throw new ServiceException("Error adding assessment routing rule",	se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			// The auto-commit mode is restored when the connection is returned, the same as in the
			// other write methods.
			returnConnectionResetAutoCommit( connection, autoCommit );
		}
		
		return Long.toString(id);
	}

	/**
	 * Updates the values from the rule passed in and saves those values
	 * to the database.
	 * 
	 * @param rule			data values to save to the rule
	 * @throws ServiceException
	 */
	public void saveRouteRule(AssessmentRuleContent rule) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.saveRouteRule.sql" ) );
			sqlStatement.setLong( 1, rule.getListId() );
			sqlStatement.setString( 2, rule.getColumnName() );
			sqlStatement.setLong( 3, rule.getPriority() );
			sqlStatement.setString( 4, rule.getTypeCode() );
			sqlStatement.setString( 5, rule.getCategoryCode() );
			sqlStatement.setString( 6, rule.getSubcategoryCode() );
			sqlStatement.setString( 7, rule.getRouteToUserId() );
			// The rule ID is the last parameter and identifies the row that is updated.
			sqlStatement.setLong( 8, rule.getRuleId() );
			sqlStatement.executeUpdate();
			
			connection.commit();
			errorFlag = false;
		} catch (SQLException se) {
			throw new ServiceException("Error saving assessment routing rule", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			returnConnectionResetAutoCommit( connection, autoCommit );
		}
	}
	
	/**
	 * Deletes the rule matching the system assigned ID passed in.
	 * 
	 * @param ruleId
	 * @throws ServiceException
	 */
	public void deleteRouteRule(long ruleId) throws ServiceException
	{
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		boolean autoCommit = true;
		
		try {
			connection = getConnection();
			autoCommit = disableAutoCommit( connection );
			sqlStatement = prepareStatement( connection, getSQLProperty( "sasaml.deleteRouteRule.sql" ) );
			// Only the rule ID is bound, so no user ID is recorded for this delete, unlike the
			// other delete methods.
			sqlStatement.setLong( 1, ruleId );
			sqlStatement.executeUpdate();
			
			connection.commit();
			errorFlag = false;
		} catch (SQLException se) {
			throw new ServiceException("Error deleting assessment routing rule", se);
		} finally {
			if ( errorFlag ) {
				try { connection.rollback(); } catch (SQLException e) {}
			}
			returnStatement( sqlStatement );
			returnConnectionResetAutoCommit( connection, autoCommit );
		}
	}
	
	/**
	 * Returns the logger for this service.
	 */
	@Override
	protected Logger getLogger() {
		// Supplies this service's logger to BaseService.
		return _log;
	}
	
}
