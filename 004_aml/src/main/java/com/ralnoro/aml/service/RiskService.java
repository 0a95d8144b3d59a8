/*
 * Reads and writes the risk-management tables behind alert risk factors, risk classifiers and
 * their categories, lists with their entries and categories, and routing rules. The data methods
 * follow one of two shapes. A query method takes a connection and a prepared statement from
 * BaseService, maps each result row into a content object or a string, and returns them in a fresh
 * collection. A write method binds fields from a content object, runs one update and commits it,
 * rolling back if the commit was not reached. SQL text is looked up by key through getSQLProperty,
 * so the parameter positions here must match that external text, and each call uses and releases
 * its own connection.
 */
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes its connection, statement, SQL-text and unique-ID helpers from BaseService and holds no
 * fields of its own, so instances carry no state between calls.
 */
public class RiskService extends BaseService 
{

	public RiskService() {
		super();
	}

	/**
	 * No init properties are read; everything this service needs comes from the inherited lookups.
	 */
	@Override
	public void init(Map<String, String> initProperties) throws ServiceException {
	}

	/**
	 * Returns one RiskContent per row that the risk query yields for the alert, in row order, or
	 * an empty list when nothing matches. Columns are read by position 1 to 6, so the select order
	 * of the configured query is part of the contract.
	 */
	public ArrayList<RiskContent> getRiskContent(String alertId) throws ServiceException {
		ArrayList<RiskContent> rf = new ArrayList<RiskContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.risk.sql"));
		try{
			// alertId must be a decimal long. A null or text such as "A12" makes parseLong throw
			// NumberFormatException, which is not a SQLException and so leaves unwrapped, though
			// the finally block still releases the statement and connection.
			pStatement.setLong(1, Long.parseLong(alertId));
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				RiskContent rc = new RiskContent();
				// The stored entity level code is passed through the formatting service under the
				// "ENTITY LEVEL" kind, so callers receive the formatted value rather than the raw
				// code.
				rc.setEntityLevelCode(ServiceLocator.getApplicationFormattingService().getFormattedValue("ENTITY LEVEL", result.getString(1)));
				rc.setEntityNumber(result.getString(2));
				rc.setActualValuesText(result.getString(3));
				// Per JDBC, getLong yields 0 when the scenario id column is SQL NULL.
				rc.setScenarioID(result.getLong(4));
				rc.setScenarioName(result.getString(5));
				rc.setDescription(result.getString(6));
				rf.add(rc);
			}
			// The result set is closed only after the loop finishes normally; the statement and
			// connection are released in finally on every exit path.
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Risk Factors",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return rf;
	}
	
	/**
	 * Reads only the first column of the first row, returning null when the scenario has no row;
	 * any further rows are ignored.
	 */
	public String getScenarioDescription(String scenarioID) throws ServiceException {
		String scenarioDescription = null;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.get.scenario.desc.sql"));
		try{
			// As in getRiskContent, a non-numeric or null scenarioID throws NumberFormatException
			// before the query runs.
			pStatement.setLong(1, Long.parseLong(scenarioID));
			ResultSet result = pStatement.executeQuery();
			if(result.next()) {
				scenarioDescription = result.getString(1);
			}			
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Scenario Description",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return scenarioDescription;
	}

	// Manage Risk Classifiers Section
	public ArrayList<ClassifierCategoryContent> getRiskClassifierCategories() throws ServiceException {
		// Lists every classifier category the query returns. Columns are read by name rather than
		// position, so the query may reorder its select list as long as the column names stay.
		ArrayList<ClassifierCategoryContent> catlist = new ArrayList<ClassifierCategoryContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.rccategories.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				ClassifierCategoryContent cat = new ClassifierCategoryContent();
				cat.setKey(result.getLong("risk_classifier_category_id"));
				cat.setName(result.getString("risk_classifier_category_name"));
				cat.setDescription(result.getString("risk_classifier_category_desc"));
				
				catlist.add(cat);
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Risk Classifier Categories",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return catlist;
	}

	/**
	 * Loads the classifiers of one category, whose key is the only bind parameter. NULL numeric
	 * columns such as list_id or weight come back as 0 through getLong, and that 0 list key is
	 * what saveClassifier and addClassifier later write back as SQL NULL.
	 */
	public ArrayList<ClassifierContent> getRiskClassifiers(ClassifierCategoryContent cat) throws ServiceException {
		ArrayList<ClassifierContent> cllist = new ArrayList<ClassifierContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.riskclassifiers.sql"));
		try{
			pStatement.setLong(1, cat.getKey());
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				ClassifierContent rc = new ClassifierContent();
				rc.setKey(result.getLong("risk_classifier_id"));
				rc.setClassifierName(result.getString("risk_classifier_name"));
				rc.setClassifierShortDesc(result.getString("risk_classifier_short_desc"));
				rc.setClassifierDesc(result.getString("risk_classifier_desc"));
				rc.setType(result.getString("risk_classifier_type_code"));
				rc.setActive(result.getString("active_ind"));
				rc.setWeight(result.getLong("weight"));
				rc.setSource_table(result.getString("source_table"));
				rc.setSource_column(result.getString("source_column"));
				rc.setIndicator_value(result.getString("source_value"));
				rc.setRc_fact_column(result.getString("classifier_fact_column"));
				rc.setOperator(result.getString("operator_desc"));
				rc.setLocked(result.getString("locked_ind"));
				rc.setThreshold(result.getString("classifier_threshold"));
				rc.setList_key(result.getLong("list_id"));
				// The category key comes from the argument rather than from the row, so every
				// returned classifier points at the requested category.
				rc.setCategory_key(cat.getKey());
				// This stored version is what addClassifier adds one to when called with
				// incVersion set, so the objects returned here carry the base for the next
				// version.
				rc.setVersion_number(result.getLong("version_number"));

				cllist.add(rc);
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Risk Classifiers",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return cllist;
	}

	/**
	 * Returns the classifier type codes with their descriptions as code/description pairs, in
	 * query order.
	 */
	public ArrayList<ClassifierLovContent> getRCTypes() throws ServiceException {
		ArrayList<ClassifierLovContent> typelist = new ArrayList<ClassifierLovContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.getrctypes.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				ClassifierLovContent rctype = new ClassifierLovContent();
				rctype.setCode(result.getString("lov_type_code"));
				rctype.setDesc(result.getString("lov_type_desc"));

				typelist.add(rctype);
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Risk Classifier Types",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return typelist;
	}
	
	public ArrayList<ClassifierLovContent> getRCOperators() throws ServiceException {
		ArrayList<ClassifierLovContent> oplist = new ArrayList<ClassifierLovContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.getrcoperators.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				ClassifierLovContent rctype = new ClassifierLovContent();
				// Trimming removes padding around each stored code, so for example " X " arrives
				// as "X". A NULL code would make trim throw NullPointerException, which the
				// SQLException handler does not catch.
				rctype.setCode(result.getString("lov_type_code").trim());	// Operator codes are trimmed
				rctype.setDesc(result.getString("lov_type_desc"));

				oplist.add(rctype);
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Risk Classifier Types",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return oplist;
	}

	/**
	 * Returns the column_name values of the account dimension query in the order the query yields
	 * them; an empty list means the query returned no rows.
	 */
	public ArrayList<String> getAccountDimColumns() throws ServiceException {
		ArrayList<String> collist = new ArrayList<String>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.get_accountdim_cols.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				collist.add(result.getString("column_name"));
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Account Dim column names",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return collist;
	}

	/**
	 * Same pattern as getAccountDimColumns, for the party dimension query.
	 */
	public ArrayList<String> getPartyDimColumns() throws ServiceException {
		ArrayList<String> collist = new ArrayList<String>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.get_partydim_cols.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				collist.add(result.getString("column_name"));
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Party Dim column names",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return collist;
	}
	
	/**
	 * Same pattern as getAccountDimColumns, for the classifier fact columns the configured query
	 * reports.
	 */
	public ArrayList<String> getAvailableRCFactColumns() throws ServiceException {
		ArrayList<String> collist = new ArrayList<String>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.get_avail_rc_fact_cols.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				collist.add(result.getString("column_name"));
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting available classifier fact columns",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return collist;
	}
	
	/**
	 * Same pattern as getAccountDimColumns, for the party profile fact query.
	 */
	public ArrayList<String> getPartyProfileFactColumns() throws ServiceException {
		ArrayList<String> collist = new ArrayList<String>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.get_partyprofilefact_cols.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				collist.add(result.getString("column_name"));
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Party Profile Fact columns",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return collist;
	}

	/**
	 * Same pattern as getAccountDimColumns, for the risk assessment columns; getRouteRules later
	 * reads one of these names per rule as risk_assessment_column_name.
	 */
	public ArrayList<String> getRiskAssessmentColumns() throws ServiceException {
		ArrayList<String> collist = new ArrayList<String>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.get_riskassessment_cols.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				collist.add(result.getString("column_name"));
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Risk Assessment columns",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return collist;
	}
	
	// Manage Lists Subsection
	public ArrayList<ListContent> getRiskLists() throws ServiceException {
		// Returns all lists the query yields, each carrying key, category key, name, description
		// and validation type code.
		ArrayList<ListContent> rlist = new ArrayList<ListContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.getRiskLists.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				ListContent list = new ListContent();
				list.setKey(result.getLong("list_id"));
				list.setCategory_key(result.getLong("list_category_id"));
				list.setName(result.getString("list_name"));
				list.setDescription(result.getString("list_desc"));
				list.setValidation_type_code(result.getString("validation_type_code"));
				
				rlist.add(list);
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting lists",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return rlist;
	}

	/**
	 * Same mapping as the no-argument getRiskLists, with the category key bound as the only
	 * parameter to restrict the rows.
	 */
	public ArrayList<ListContent> getRiskLists(ClassifierCategoryContent cat) throws ServiceException {
		ArrayList<ListContent> rlist = new ArrayList<ListContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.risklistsforcat.sql"));
		try{
			pStatement.setLong(1, cat.getKey());
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				ListContent list = new ListContent();
				list.setKey(result.getLong("list_id"));
				list.setCategory_key(result.getLong("list_category_id"));
				list.setName(result.getString("list_name"));
				list.setDescription(result.getString("list_desc"));
				list.setValidation_type_code(result.getString("validation_type_code"));

				rlist.add(list);
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting Risk Classifiers",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return rlist;
	}

	/**
	 * The ListContent is given the requested key before the query runs. An unknown id therefore
	 * still returns an object carrying that key, with the other fields left at whatever
	 * ListContent starts with. The loop copies every row, so if the query returned several rows
	 * the last one would win.
	 */
	public ListContent getList(int listid) throws ServiceException {
		Connection connection = getConnection();
		ListContent list = new ListContent();
		list.setKey(listid);
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.getlist.sql"));
		try{
			pStatement.setLong(1, listid);
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				list.setCategory_key(result.getLong("list_category_id"));
				list.setName(result.getString("list_name"));
				list.setDescription(result.getString("list_desc"));
				list.setValidation_type_code(result.getString("validation_type_code"));
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting list information",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return list;
	}

	/**
	 * Updates a classifier category's name and description, matching it by the key bound last.
	 * errorFlag starts true and is cleared only after the commit, so any exception thrown once the
	 * connection is held leads to a rollback in the finally block.
	 */
	public void saveClassifierCategory(ClassifierCategoryContent cat) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.saverccategory.sql"));
			sqlStatement.setString(1,cat.getName());
			sqlStatement.setString(2,cat.getDescription());
			sqlStatement.setLong(3,cat.getKey());
			// The row count from executeUpdate is not checked, so a key that matches nothing still
			// commits and returns normally.
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			// Cleared only after commit returns, so a failing commit also takes the rollback path.
			errorFlag = false;
		}
		catch(SQLException se) {
			// The finally block runs after this throw, so the rollback and the release happen
			// before the ServiceException reaches the caller.
			throw new ServiceException("Error saving classifier category",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Same update as saveClassifierCategory but through the list manager category SQL. Both bind
	 * name, description and key in that order, so both SQL texts must expect that order.
	 */
	public void saveListManagerCategory(ClassifierCategoryContent cat) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.savelmcategory.sql"));
			sqlStatement.setString(1,cat.getName());
			sqlStatement.setString(2,cat.getDescription());
			sqlStatement.setLong(3,cat.getKey());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error saving classifier category",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}
	
	/**
	 * Draws a new key from getUniqueID and writes it onto cat before inserting. The caller's
	 * object therefore holds the new key even if the insert fails and is rolled back. The key is
	 * returned as a decimal string, so 1042 becomes "1042".
	 */
	public String addClassifierCategory(ClassifierCategoryContent cat) throws ServiceException {
		long id = getUniqueID();
		cat.setKey(id);
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.createrccategory.sql"));
			sqlStatement.setLong(1,cat.getKey());
			sqlStatement.setString(2,cat.getName());
			sqlStatement.setString(3,cat.getDescription());
			// The user id recorded with the new row is taken from cat as given.
			sqlStatement.setString(4,cat.getUserId());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error saving classifier category",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
		return Long.toString(id);
	}

	/**
	 * Mirror of addClassifierCategory for list manager categories, with the same key handling and
	 * the same bind order of key, name, description and user id.
	 */
	public String addListManagerCategory(ClassifierCategoryContent cat) throws ServiceException {
		long id = getUniqueID();
		cat.setKey(id);
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.createlmcategory.sql"));
			sqlStatement.setLong(1,cat.getKey());
			sqlStatement.setString(2,cat.getName());
			sqlStatement.setString(3,cat.getDescription());
			sqlStatement.setString(4,cat.getUserId());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error saving classifier category",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
		return Long.toString(id);
	}

	/**
	 * Binds the user id first and the category key second. What the delete does with the user id
	 * is decided by the SQL text behind the property key.
	 */
	public void deleteClassifierCategory(ClassifierCategoryContent cat) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.deleterccategory.sql"));
			sqlStatement.setString(1,cat.getUserId());
			sqlStatement.setLong(2,cat.getKey());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error deleting classifier category",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Mirror of deleteClassifierCategory for list manager categories, with the same bind order.
	 */
	public void deleteListManagerCategory(ClassifierCategoryContent cat) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.deletelmcategory.sql"));
			sqlStatement.setString(1,cat.getUserId());
			sqlStatement.setLong(2,cat.getKey());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error deleting classifier category",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Updates every editable classifier field, matching on the classifier key at position 15. Its
	 * order differs from addClassifier: here 10 is the indicator value and 11 the fact column, the
	 * reverse of the insert. The threshold is also bound as a string here rather than a parsed
	 * number, so each SQL text must be kept in step with its own method.
	 */
	public void saveClassifier(ClassifierContent rc) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.saveClassifier.sql"));
			sqlStatement.setLong(1, rc.getCategory_key());
			sqlStatement.setString(2, rc.getClassifierName());
			sqlStatement.setString(3, rc.getClassifierShortDesc());
			sqlStatement.setString(4, rc.getClassifierDesc());
			sqlStatement.setString(5, rc.getType());
			sqlStatement.setString(6, rc.getActive());
			sqlStatement.setLong(7, rc.getWeight());
			sqlStatement.setString(8, rc.getSource_table());
			sqlStatement.setString(9, rc.getSource_column());
			sqlStatement.setString(10, rc.getIndicator_value());
			sqlStatement.setString(11, rc.getRc_fact_column());
			sqlStatement.setString(12, rc.getOperator());
			sqlStatement.setString(13, rc.getThreshold());
			// A list key of 0, which getRiskClassifiers produces from a NULL list_id, is written
			// back as SQL NULL; any other value is bound as the number.
			if(rc.getList_key()==0)
				sqlStatement.setString(14, null);
			else
				sqlStatement.setLong(14, rc.getList_key());
			sqlStatement.setLong(15, rc.getKey());
			sqlStatement.executeUpdate();
			
			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error saving risk classifier",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Changes only the row that rc's current key identifies, recording rc's user id. addClassifier
	 * overwrites rc's key with a fresh id, so if both are applied to the same object this must run
	 * first, while rc still holds the old key.
	 */
	public void saveClassifierNotCurrent(ClassifierContent rc) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.saveClassifierNotCurrent.sql"));
			sqlStatement.setString(1, rc.getUserId());
			sqlStatement.setLong(2, rc.getKey());
			sqlStatement.executeUpdate();
			
			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error saving risk classifier not current values",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Inserts a classifier under a fresh key from getUniqueID, which is stored on rc and returned
	 * as a string. With incVersion the new row takes the version after rc's current one; without
	 * it, version 1. Every row inserted here gets the same far end date.
	 */
	public String addClassifier(ClassifierContent rc, boolean incVersion) throws ServiceException {
		long id = getUniqueID();
		rc.setKey(id);
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.createClassifier.sql"));
			sqlStatement.setLong(1,rc.getKey());
			sqlStatement.setString(2,rc.getClassifierName());
			sqlStatement.setString(3,rc.getClassifierShortDesc());
			sqlStatement.setString(4,rc.getClassifierDesc());
			sqlStatement.setString(5,rc.getType());
			sqlStatement.setString(6,rc.getActive());
			sqlStatement.setLong(7,rc.getWeight());
			sqlStatement.setString(8,rc.getSource_table());
			sqlStatement.setString(9,rc.getSource_column());
			sqlStatement.setString(10,rc.getRc_fact_column());
			sqlStatement.setString(11,rc.getIndicator_value());
			sqlStatement.setString(12,rc.getOperator());
			// After the user id, the threshold at position 14 must parse as a long. "25" is bound
			// as 25, while null or "" becomes SQL NULL. Text such as "2.5" throws
			// NumberFormatException, which skips the SQLException handler but still triggers the
			// rollback because errorFlag is still set.
			sqlStatement.setString(13,rc.getUserId());
			// If a threshold is set, save it
			if(rc.getThreshold()!=null && !rc.getThreshold().equalsIgnoreCase(""))
				sqlStatement.setLong(14,Long.parseLong(rc.getThreshold()));
			else
				sqlStatement.setString(14,null);
			// A list key of 0 at position 16 is stored as SQL NULL, matching the 0 that
			// getRiskClassifiers reads back for a missing list.
			sqlStatement.setLong(15,rc.getCategory_key());
			// If a list is assigned, save the list key
			if(rc.getList_key()==0)
				sqlStatement.setString(16,null);
			else
				sqlStatement.setLong(16,rc.getList_key());
			// Next version number when incrementing, otherwise start at 1
			if(incVersion){
				// For example, a classifier loaded at version 3 is inserted as version 4. The base
				// comes from rc rather than from the table, so rc must carry the version read by
				// getRiskClassifiers.
				sqlStatement.setLong(17, rc.getVersion_number() + 1);
			} else {
				// Without incVersion the row gets version 1 whatever rc's version number is.
				sqlStatement.setLong(17, 1);
			}
			// Always save end date for new classifier version
			Date endDate = ApplicationConstants.SUPPRESS_INDEFINITELY_DATE;
			// The end date is bound as the text DateUtil produces rather than as a Timestamp
			// object, so the SQL must accept that string form at position 18.
			sqlStatement.setString(18, DateUtil.convertToSQLTimeStamp(endDate));

			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error creating risk classifier",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
		return Long.toString(id);
	}

	/**
	 * Binds the user id then the key, like the category deletes, and addresses only the row with
	 * rc's current key.
	 */
	public void deleteClassifier(ClassifierContent rc) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.deleteClassifier.sql"));
			sqlStatement.setString(1,rc.getUserId());
			sqlStatement.setLong(2,rc.getKey());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error deleting risk classifier",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Same shape as getRiskClassifierCategories but reads the list category columns. It returns
	 * ClassifierCategoryContent, so both kinds of category share one content type and the same
	 * save, add and delete signatures.
	 */
	public ArrayList<ClassifierCategoryContent> getListManagerCategories() throws ServiceException {
		ArrayList<ClassifierCategoryContent> catlist = new ArrayList<ClassifierCategoryContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.lmcategories.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				ClassifierCategoryContent cat = new ClassifierCategoryContent();
				cat.setKey(result.getLong("list_category_id"));
				cat.setName(result.getString("list_category_name"));
				cat.setDescription(result.getString("list_category_desc"));
				
				catlist.add(cat);
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting List Manager Categories",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return catlist;
	}

	/**
	 * Inserts a list under a fresh key, which is written onto list and returned as a string. The
	 * category key, validation type code and user id are taken from list as given.
	 */
	public String addList(ListContent list) throws ServiceException {
		long id = getUniqueID();
		list.setKey(id);
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.createlist.sql"));
			sqlStatement.setLong(1,list.getKey());
			sqlStatement.setLong(2,list.getCategory_key());
			sqlStatement.setString(3,list.getName());
			sqlStatement.setString(4,list.getDescription());
			sqlStatement.setString(5,list.getValidation_type_code());
			sqlStatement.setString(6,list.getUserId());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error saving list",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
		return Long.toString(id);
	}

	/**
	 * Updates name, description and validation type by key. The category key is not bound, so this
	 * cannot move a list to another category.
	 */
	public void saveList(ListContent list) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.savelist.sql"));
			sqlStatement.setString(1,list.getName());
			sqlStatement.setString(2,list.getDescription());
			sqlStatement.setString(3,list.getValidation_type_code());
			sqlStatement.setLong(4,list.getKey());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error saving list",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Deletes by list key with the user id bound first. Entries are handled by
	 * deleteEntriesForList, which commits in its own transaction, so removing a list and its
	 * entries through these two calls is not atomic: a failure in the second leaves the first
	 * committed.
	 */
	public void deleteList(ListContent list) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.deletelist.sql"));
			sqlStatement.setString(1,list.getUserId());
			sqlStatement.setLong(2,list.getKey());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error deleting list",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Inserts an entry under a fresh key, tied to listitem's list key. The value and its
	 * description are stored as given and the new key is returned as a string.
	 */
	public String addListEntry(ListItemContent listitem) throws ServiceException {
		long id = getUniqueID();
		listitem.setKey(id);
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.createlistentry.sql"));
			sqlStatement.setLong(1,listitem.getKey());
			sqlStatement.setLong(2,listitem.getList_key());
			sqlStatement.setString(3,listitem.getValue());
			sqlStatement.setString(4,listitem.getValuedesc());
			sqlStatement.setString(5,listitem.getUserId());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error saving list entry",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
		return Long.toString(id);
	}

	/**
	 * Updates the value and description of one entry, matched by the entry's own key; the owning
	 * list is not rebound.
	 */
	public void saveListEntry(ListItemContent item) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.savelistentry.sql"));
			sqlStatement.setString(1,item.getValue());
			sqlStatement.setString(2,item.getValuedesc());
			sqlStatement.setLong(3,item.getKey());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error saving list entry",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Deletes one entry by its key, with the user id bound first as in the other deletes.
	 */
	public void deleteListEntry(ListItemContent item) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.deletelistentry.sql"));
			sqlStatement.setString(1,item.getUserId());
			sqlStatement.setLong(2,item.getKey());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error deleting list entry",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Binds the user id and the list's key, so the statement addresses entries by their owning
	 * list rather than by entry key, in one update committed on its own.
	 */
	public void deleteEntriesForList(ListContent list) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.deleteentriesforlist.sql"));
			sqlStatement.setString(1,list.getUserId());
			sqlStatement.setLong(2,list.getKey());
			sqlStatement.executeUpdate();

			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error deleting entries for list",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Returns the entries of one list with key, value and description, the list key being the only
	 * parameter.
	 */
	public ArrayList<ListItemContent> getListValues(long listKey) throws ServiceException {
		ArrayList<ListItemContent> itemlist = new ArrayList<ListItemContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.getlistvalues.sql"));
		try{
			pStatement.setLong(1, listKey);
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				ListItemContent lic = new ListItemContent();
				lic.setKey(result.getLong("list_element_id"));
				lic.setValue(result.getString("list_element_value"));
				lic.setValuedesc(result.getString("list_element_desc"));
				itemlist.add(lic);
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting list values",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return itemlist;
	}

	/**
	 * Runs the same SQL as getListValues but maps each value to its entry id. If two entries share
	 * a value, the later row replaces the earlier one, so the map can be smaller than the list:
	 * rows ("X",5) then ("X",9) leave X mapped to 9.
	 */
	public HashMap<String, Long> getListValuesMap(long listKey) throws ServiceException {
		HashMap<String, Long> itemmap = new HashMap<String, Long>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.getlistvalues.sql"));
		try{
			pStatement.setLong(1, listKey);
			ResultSet result = pStatement.executeQuery();
			while(result.next())
				itemmap.put(result.getString("list_element_value"), result.getLong("list_element_id"));
			
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting list values",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return itemmap;
	}

	/**
	 * Collects one list id per row of the classifier reference query, so the same id can appear
	 * more than once and a NULL list_id appears as 0.
	 */
	public ArrayList<Long> getRCListReferences() throws ServiceException {
		ArrayList<Long> list = new ArrayList<Long>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.getrclistvalues.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next())
				list.add(new Long(result.getLong("list_id")));

			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting risk classifier list values",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return list;
	}

	/**
	 * Same as getRCListReferences, but for the routing reference query.
	 */
	public ArrayList<Long> getRouteListReferences() throws ServiceException {
		ArrayList<Long> list = new ArrayList<Long>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.getroutelistvalues.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next())
				list.add(new Long(result.getLong("list_id")));


			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting routing list values",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return list;
	}

	/**
	 * A party number counts as valid when the query yields at least one row; the row contents are
	 * never read.
	 */
	public boolean validatePartyNumber(String partynum) throws ServiceException {
		boolean isValid = false;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.validateparty.sql"));
		try{
			pStatement.setString(1, partynum);
			ResultSet result = pStatement.executeQuery();
			if(result.next())
				isValid = true;

			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error validating party number",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return isValid;
	}

	/**
	 * Same rule as validatePartyNumber: any returned row makes the account number valid.
	 */
	public boolean validateAccountNumber(String acctnum) throws ServiceException {
		boolean isValid = false;
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.validateaccount.sql"));
		try{
			pStatement.setString(1, acctnum);
			ResultSet result = pStatement.executeQuery();
			if(result.next())
				isValid = true;

			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error validating account number",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return isValid;
	}

	// Manage Routing Rules Subsection
	public ArrayList<AssessmentRuleContent> getRouteRules() throws ServiceException {
		// Maps each routing rule row to an AssessmentRuleContent carrying rule id, list id,
		// assessment column name, priority and initial route id.
		ArrayList<AssessmentRuleContent> rulelist = new ArrayList<AssessmentRuleContent>();
		Connection connection = getConnection();
		PreparedStatement pStatement = prepareStatement(connection, this.getSQLProperty("sasaml.getRouteRules.sql"));
		try{
			ResultSet result = pStatement.executeQuery();
			while(result.next()) {
				AssessmentRuleContent rule = new AssessmentRuleContent();
				rule.setRule_id(result.getLong("routing_rule_id"));
				rule.setList_id(result.getLong("list_id"));
				rule.setColumn_name(result.getString("risk_assessment_column_name"));
				rule.setPriority(result.getLong("route_priority_number"));
				rule.setRoute_id(result.getLong("initial_route_id"));
				
				rulelist.add(rule);
			}
			result.close();
		}
		catch(SQLException se) {
			throw new ServiceException("Error getting list values",se);
		}
		finally {
			returnStatement(pStatement);
			returnConnection(connection);
		}
		return rulelist;
	}

	/**
	 * Inserts a routing rule under a fresh id from getUniqueID, which is stored on rule and
	 * returned as a string. The route type code is bound at position 5, between the priority and
	 * the route id.
	 */
	public String addRouteRule(AssessmentRuleContent rule) throws ServiceException {
		long id = getUniqueID();
		rule.setRule_id(id);
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.createRouteRule.sql"));
			sqlStatement.setLong(1,rule.getRule_id());
			sqlStatement.setLong(2,rule.getList_id());
			sqlStatement.setString(3,rule.getColumn_name());
			sqlStatement.setLong(4,rule.getPriority());
			sqlStatement.setLong(5,rule.getRoute_type_code());
			sqlStatement.setLong(6,rule.getRoute_id());

			sqlStatement.executeUpdate();
			
			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error adding assessment routing rule",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
		return Long.toString(id);
	}

	/**
	 * Updates the bound rule fields, matching on the rule id at position 6. The other five fields
	 * keep the order of addRouteRule's positions 2 to 6.
	 */
	public void saveRouteRule(AssessmentRuleContent rule) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.saveRouteRule.sql"));
			sqlStatement.setLong(1,rule.getList_id());
			sqlStatement.setString(2,rule.getColumn_name());
			sqlStatement.setLong(3,rule.getPriority());
			sqlStatement.setLong(4,rule.getRoute_type_code());
			sqlStatement.setLong(5,rule.getRoute_id());
			sqlStatement.setLong(6,rule.getRule_id());
			sqlStatement.executeUpdate();
			
			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error saving assessment routing rule",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}

	/**
	 * Deletes by rule id alone; unlike the other deletes, no user id is bound.
	 */
	public void deleteRouteRule(AssessmentRuleContent rule) throws ServiceException {
		Connection connection = null;
		PreparedStatement sqlStatement = null;
		boolean errorFlag = true;
		try{
			connection = getConnection();
			sqlStatement = prepareStatement(connection,this.getSQLProperty("sasaml.deleteRouteRule.sql"));
			sqlStatement.setLong(1,rule.getRule_id());
			sqlStatement.executeUpdate();
			
			// Commit this transaction.
			connection.commit();
			errorFlag = false;
		}
		catch(SQLException se) {
			throw new ServiceException("Error deleting assessment routing rule",se);
		}
		finally {
			// Handle error.
			if(errorFlag) {
				try{
					connection.rollback();
				}
				catch(SQLException e) {
					// This is a best-effort. Ignore the exception.
				}
			}
			// Release sql statement back to statement manager.
			returnStatement(sqlStatement);
			sqlStatement = null;
			// Release connection to pool
			returnConnection(connection);
			connection = null;
		}
	}
}
