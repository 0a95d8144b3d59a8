/*
 * Provides the data access behind risk classifiers, list manager lists and their entries,
 * classifier and list manager categories, assessment routing rules, alert risk factors and AML
 * risk case configurations. Each query method takes a connection and a prepared statement from the
 * base service, with the SQL text looked up by property key. It binds parameters, maps result rows
 * into content objects, and hands the statement and connection back in a finally block. Each write
 * method turns auto-commit off, runs one update and commits, rolls back in finally when the commit
 * was not reached, and restores the connection's earlier auto-commit setting. Insert methods draw
 * a new key from getUniqueID, store it on the passed object and return it as a string, while table
 * column lists are read once from the table metadata service and kept in fields.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.content.AssessmentRuleContent;
import com.ralnoro.aml.content.ClassifierCategoryContent;
import com.ralnoro.aml.content.ClassifierContent;
import com.ralnoro.aml.content.ClassifierLovContent;
import com.ralnoro.aml.content.ECMEntityConfiguration;
import com.ralnoro.aml.content.ListContent;
import com.ralnoro.aml.content.ListItemContent;
import com.ralnoro.aml.content.RiskContent;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.ConfigurationDefinition;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.GroupName;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.SubcategoryLabel;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.TypeLabel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RiskService extends BaseService
{

  /**
   * Logger handed to the base service through getLogger at the end of the class; no method in this
   * class writes to it directly.
   */
  private Logger _log = Logger.getLogger(RiskService.class);
  
  /**
   * Lazily filled column caches, one per table alias. Each stays null until its getter first runs,
   * then holds the sorted list for the life of this service instance. Nothing in this class clears
   * them, so metadata changes after the first call are not picked up.
   */
  private List<String> accountDimColumns = null;
  private List<String> partyDimColumns = null;
  private List<String> partyProfileFactColumns = null;
  private List<String> riskAssessmentColumns = null;
  private List<String> riskClassifierFactColumns = null;

  /**
   * Used only by getRiskContent, to format the entity level code of each risk row.
   */
  @Autowired
  private ApplicationFormattingService applicationFormattingService;

  /**
   * Required by the base service; this service reads no init properties, so the body is empty and
   * the caches above start out null.
   */
  @Override
  public void init(Map<String, String> initProperties) throws ServiceException
  {

  }
  
  /**
   * Returns a list of risk elements for the specified alert
   * 
   * @param alertId
   * @return ArrayList<RiskContent>
   * @throws ServiceException
   */
  public ArrayList<RiskContent> getRiskContent(String alertId) throws ServiceException
  {
    ArrayList<RiskContent> rf = new ArrayList<RiskContent>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.risk.sql"));
    
    try
    {
      // alertId must be a decimal integer string. For "12345" the statement binds 12345, while a
      // value such as "A12" makes Long.parseLong throw NumberFormatException before the query
      // runs, and the SQLException handler below does not catch it.
      pStatement.setLong(1, Long.parseLong(alertId));
      
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        RiskContent rc = new RiskContent();
        // Columns are read by position, so the select in the sasaml.risk.sql property must return
        // entity level, entity number, actual values text, scenario ID, scenario name and
        // description in that order. Only the entity level is passed through the formatting
        // service under the "ENTITY LEVEL" key; the other values are copied as returned.
        rc.setEntityLevelCode(applicationFormattingService.getFormattedValue("ENTITY LEVEL", result.getString(1)));
        rc.setEntityNumber(result.getString(2));
        rc.setActualValuesText(result.getString(3));
        // A NULL scenario ID reads as 0, because ResultSet.getLong returns 0 for SQL NULL.
        rc.setScenarioID(result.getLong(4));
        rc.setScenarioName(result.getString(5));
        rc.setDescription(result.getString(6));
        rf.add(rc);
      }

      result.close();
    }
    catch (SQLException se)
    {
      // SQL failures are wrapped in ServiceException with the driver's exception as the cause; the
      // finally block still returns the statement and the connection.
      throw new ServiceException("Error getting Risk Factors", se);
    }
    finally
    {
      // Runs on success and on failure, giving back the statement before the connection it was
      // prepared on.
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    // An alert with no risk rows yields an empty list, never null.
    return rf;

  }
  
  /**
   * Returns the description of the specified scenario ID
   * 
   * @param scenarioID
   * @return
   * @throws ServiceException
   */
  @Deprecated
  public String getScenarioDescription(String scenarioID) throws ServiceException
  {
    String scenarioDescription = null;
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.get.scenario.desc.sql"));
    
    try
    {
      // Same parsing rule as getRiskContent: a non-numeric scenario ID throws
      // NumberFormatException before any query runs.
      pStatement.setLong(1, Long.parseLong(scenarioID));
      
      ResultSet result = pStatement.executeQuery();
      
      // Only the first row is read. When no row matches, the method returns null rather than
      // throwing, so callers must check for null.
      if (result.next())
      {
        scenarioDescription = result.getString(1);
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting Scenario Description", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return scenarioDescription;

  }

  /**
   * Returns a list of all of the Risk Classifier Categories
   * 
   * @return ArrayList<ClassifierCategoryContent>
   * @throws ServiceException
   */
  public ArrayList<ClassifierCategoryContent> getRiskClassifierCategories() throws ServiceException
  {
    ArrayList<ClassifierCategoryContent> catlist = new ArrayList<ClassifierCategoryContent>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.rccategories.sql"));
    
    try
    {
      // The category query takes no parameters. Rows are mapped by column label, so the select
      // must use exactly these labels or getLong and getString throw SQLException.
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        ClassifierCategoryContent cat = new ClassifierCategoryContent();
        cat.setKey(result.getLong("risk_classifier_category_id"));
        cat.setName(result.getString("risk_classifier_category_name"));
        cat.setDescription(result.getString("risk_classifier_category_desc"));
        catlist.add(cat);
      }

      // The result set is closed only on the success path; the statement and connection are
      // returned in finally either way.
      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting Risk Classifier Categories", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return catlist;
    
  }
  
  /**
   * Returns the risk classifiers of the category with the given key.
   */
  public ArrayList<ClassifierContent> getRiskClassifiers(Long categoryKey) throws ServiceException
  {
    // Wraps the key in a bare category object so that the shared query method can read it. Only
    // the key is filled, and every classifier returned gets this key as its category key.
    ClassifierCategoryContent cat = new ClassifierCategoryContent();
    cat.setKey(categoryKey);
    return getRiskClassifiers(cat);
  }

  /**
   * Returns the Risk Classifier operators; the locale is not used by the operators query.
   */
  public ArrayList<ClassifierLovContent> getRCOperators(String locale) throws ServiceException
  {
    return getRCOperators();
  }

  /**
   * Deletes the risk classifier category with the given key, recorded against the given user.
   */
  public void deleteClassifierCategory(Long categoryKey, String userId) throws ServiceException
  {
    // Only the key and the user ID are filled, since the delete statement binds nothing else: the
    // user ID first, the key second.
    ClassifierCategoryContent category = new ClassifierCategoryContent();
    category.setKey(categoryKey);
    category.setUserId(userId);
    deleteClassifierCategory(category);
  }

  /**
   * Deletes the risk classifier with the given key, recorded against the given user.
   */
  public void deleteClassifier(Long classifierKey, String userId) throws ServiceException
  {
    ClassifierContent classifier = new ClassifierContent();
    classifier.setKey(classifierKey);
    classifier.setUserId(userId);
    deleteClassifier(classifier);
  }

  /**
   * Returns the lists of the list manager category with the given key.
   */
  public ArrayList<ListContent> getRiskLists(Long categoryKey) throws ServiceException
  {
    // Same wrapping as getRiskClassifiers(Long): only the key is set, and it is the single
    // parameter of the per-category list query.
    ClassifierCategoryContent cat = new ClassifierCategoryContent();
    cat.setKey(categoryKey);
    return getRiskLists(cat);
  }

  /**
   * Deletes the list manager category with the given key, recorded against the given user.
   */
  public void deleteListManagerCategory(Long categoryKey, String userId) throws ServiceException
  {
    // Builds the same two-field category object as deleteClassifierCategory(Long, String), but
    // deletes through the list manager category statement.
    ClassifierCategoryContent category = new ClassifierCategoryContent();
    category.setKey(categoryKey);
    category.setUserId(userId);
    deleteListManagerCategory(category);
  }

  /**
   * Deletes the list with the given key, recorded against the given user.
   */
  public void deleteList(Long listKey, String userId) throws ServiceException
  {
    // Only key and user ID are read by deleteList(ListContent), so the list's name, category and
    // validation type can stay unset.
    ListContent list = new ListContent();
    list.setKey(listKey);
    list.setUserId(userId);
    deleteList(list);
  }

  /**
   * Deletes all entries of the list with the given key, recorded against the given user.
   */
  public void deleteEntriesForList(Long listKey, String userId) throws ServiceException
  {
    // The list key here selects the list whose entries are removed; the list row itself is left
    // alone by this call.
    ListContent list = new ListContent();
    list.setKey(listKey);
    list.setUserId(userId);
    deleteEntriesForList(list);
  }

  /**
   * Deletes the list entry with the given key, recorded against the given user.
   */
  public void deleteListEntry(Long entryKey, String userId) throws ServiceException
  {
    // The key is the entry's own ID, not the ID of the list that holds it.
    ListItemContent item = new ListItemContent();
    item.setKey(entryKey);
    item.setUserId(userId);
    deleteListEntry(item);
  }

  /**
   * Returns a list of all of the Risk Classifiers for the specified Category
   * 
   * @param cat
   * @return
   * @throws ServiceException
   */
  public ArrayList<ClassifierContent> getRiskClassifiers(ClassifierCategoryContent cat) throws ServiceException
  {
    ArrayList<ClassifierContent> cllist = new ArrayList<ClassifierContent>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.riskclassifiers.sql"));
    
    try
    {
      // The category key is bound as a long. It is not read back from the result set; the loop
      // below copies it from the argument onto each classifier.
      pStatement.setLong(1, cat.getKey());
      
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        ClassifierContent rc = new ClassifierContent();
        // Column labels must match the select in sasaml.riskclassifiers.sql. Type, active flag,
        // locked flag and threshold come back as strings, and weight, list ID and version as longs
        // with SQL NULL read as 0. A classifier without a list therefore gets list key 0, the same
        // value saveClassifier and addClassifier turn back into NULL.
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
        // The operator is read from operator_desc, the description column. saveClassifier and
        // addClassifier write back whatever string this field holds.
        rc.setOperator(result.getString("operator_desc"));
        rc.setLocked(result.getString("locked_ind"));
        rc.setThreshold(result.getString("classifier_threshold"));
        rc.setList_key(result.getLong("list_id"));
        rc.setCategory_key(cat.getKey());
        // The version read here is what addClassifier increments when it is called with incVersion
        // true.
        rc.setVersion_number(result.getLong("version_number"));
        cllist.add(rc);
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting Risk Classifiers", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return cllist;
    
  }

  /**
   * Returns a list of all of the Risk Classifier Types and their descriptions
   * 
   * @return ArrayList<ClassifierLovContent>
   * @throws ServiceException
   */
  public ArrayList<ClassifierLovContent> getRCTypes() throws ServiceException
  {
    ArrayList<ClassifierLovContent> typelist = new ArrayList<ClassifierLovContent>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.getrctypes.sql"));
    
    try
    {
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        ClassifierLovContent rctype = new ClassifierLovContent();
        // Type codes are kept exactly as returned; unlike the operator codes in getRCOperators,
        // they are not trimmed.
        rctype.setCode(result.getString("lov_type_code"));
        rctype.setDesc(result.getString("lov_type_desc"));
        typelist.add(rctype);
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting Risk Classifier Types", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return typelist;
    
  }
  
  /**
   * Returns a list of all of the Risk Classifier operators and their descriptions
   * 
   * @return ArrayList<ClassifierLovContent>
   * @throws ServiceException
   */
  public ArrayList<ClassifierLovContent> getRCOperators() throws ServiceException
  {
    ArrayList<ClassifierLovContent> oplist = new ArrayList<ClassifierLovContent>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.getrcoperators.sql"));
    
    try
    {
      ResultSet result = pStatement.executeQuery();
      
      // Operators and types are both read from the lov_type_code and lov_type_desc columns; only
      // the SQL property differs between the two methods.
      while (result.next())
      {
        ClassifierLovContent rctype = new ClassifierLovContent();
        // Operator codes are stored with surrounding spaces removed
        rctype.setCode(result.getString("lov_type_code").trim());
        rctype.setDesc(result.getString("lov_type_desc"));
        oplist.add(rctype);
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting Risk Classifier Types", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return oplist;
    
  }

  /**
   * Returns a list of all of the columns from the Account Dimension Table
   * 
   * @return List<String>
   * @throws ServiceException
   */
  public List<String> getAccountDimColumns() throws ServiceException
  {
    // The first call builds the list and stores it. Later calls return the same List instance, so
    // a caller that modifies the returned list changes what every later caller sees.
    if (accountDimColumns == null)
    {    
      // The metadata service is fetched through ServiceLocator each time the cache is filled. Each
      // column comes back as a map, and only its columnExpressionText value is kept.
      TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();
          List<Map<String, Object>> tableColumns = tableMetadataService.getColumnsList("accountDim", true, null);
          List<String> columnList = new ArrayList<String>(tableColumns.size());
          
          for (Map<String, Object> column : tableColumns)
          {
              // The cast assumes columnExpressionText holds a String; any other type throws
              // ClassCastException and leaves the cache unfilled.
              columnList.add((String)column.get("columnExpressionText"));
          }

          // Natural String order is case-sensitive. For ["b", "a", "B"] the result is ["B", "a",
          // "b"], because uppercase letters sort before lowercase ones.
          Collections.sort(columnList);
          
          // The field is assigned only after the list is complete, so a failure above leaves the
          // cache null and the next call tries again.
          accountDimColumns =  columnList;
    }
    
    return accountDimColumns;
    
  }
  
  /**
   * Returns a list of all of the columns from the Party Dimension Table
   * 
   * @return List<String>
   * @throws ServiceException
   */
  public List<String> getPartyDimColumns() throws ServiceException
  {
    // Same lazy fill and sort as getAccountDimColumns, for the "partyDim" alias, with no columns
    // filtered out.
    if (partyDimColumns == null)
    {    
      TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();
          List<Map<String, Object>> tableColumns = tableMetadataService.getColumnsList("partyDim", true, null);
          List<String> columnList = new ArrayList<String>(tableColumns.size());
          
          for (Map<String, Object> column : tableColumns)
          {
              columnList.add((String)column.get("columnExpressionText"));
          }
          
          Collections.sort(columnList);
          
          partyDimColumns =  columnList;
    }
    
    return partyDimColumns;
    
  }
  
  /**
   * Returns a list of available columns from the Risk Classifier Fact table for use in Classifiers
   * 
   * @return List<String>
   * @throws ServiceException
   */
  public List<String> getAvailableRCFactColumns() throws ServiceException
  {
    // Lazy fill for the "classifierFact" alias. Unlike the dimension getters, columns are screened
    // by their UI name before their expression text is kept.
    if (riskClassifierFactColumns == null)
    {    
      TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();
          List<Map<String, Object>> tableColumns = tableMetadataService.getColumnsList("classifierFact", true, null);
          List<String> columnList = new ArrayList<String>(tableColumns.size());
          
          for (Map<String, Object> column : tableColumns)
          {
            String columnName = (String)column.get("columnUiName");
            
            // The test uses columnUiName, but the value added is columnExpressionText. Matching
            // ignores case and needs the whole name, so "PARTY_NUMBER", "Month_Key" and
            // "segment_id" are dropped while "party_number_2" is kept. A column map without a UI
            // name throws NullPointerException here.
            if (!columnName.equalsIgnoreCase("party_number") &&
                !columnName.equalsIgnoreCase("month_key") &&
                !columnName.equalsIgnoreCase("segment_id"))
            {
              columnList.add((String)column.get("columnExpressionText"));
            }
          }

          Collections.sort(columnList);
          
          riskClassifierFactColumns =  columnList;
    }
    
    return riskClassifierFactColumns;
    
  }
  
  /**
   * Returns a list of all of the columns from the Party Profile Fact Table
   * 
   * @return List<String>
   * @throws ServiceException
   */
  public List<String> getPartyProfileFactColumns() throws ServiceException
  {
    // Same lazy fill and sort as getAccountDimColumns, for the "partyProfileFact" alias, keeping
    // every column.
    if (partyProfileFactColumns == null)
    {    
      TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();
          List<Map<String, Object>> tableColumns = tableMetadataService.getColumnsList("partyProfileFact", true, null);
          List<String> columnList = new ArrayList<String>(tableColumns.size());
          
          for (Map<String, Object> column : tableColumns)
          {
              columnList.add((String)column.get("columnExpressionText"));
          }
          
          Collections.sort(columnList);
          
          partyProfileFactColumns =  columnList;
    }
    
    return partyProfileFactColumns;
    
  }
  
  /**
   * Returns a list of valid columns from the Risk Assessment table
   * 
   * @return List<String>
   * @throws ServiceException
   */
  public List<String> getRiskAssessmentColumns() throws ServiceException
  {
    // Lazy fill for the "assessment" alias, with five UI names screened out before sorting.
    if (riskAssessmentColumns == null)
    {    
      TableMetadataService tableMetadataService = ServiceLocator.getTableMetadataService();
          List<Map<String, Object>> tableColumns = tableMetadataService.getColumnsList("assessment", true, null);
          List<String> columnList = new ArrayList<String>(tableColumns.size());
          
          for (Map<String, Object> column : tableColumns)
          {
            String columnName = (String)column.get("columnUiName");
            
            // The five names are compared ignoring case: a column whose UI name is
            // "VERSION_NUMBER" is skipped, and every other column's expression text is kept.
            if (!columnName.equalsIgnoreCase("risk_assessment_id") &&
                !columnName.equalsIgnoreCase("create_user_id") &&
                !columnName.equalsIgnoreCase("version_number") &&
                !columnName.equalsIgnoreCase("logical_delete_ind") &&
                !columnName.equalsIgnoreCase("segment_id"))
            {
              columnList.add((String)column.get("columnExpressionText"));
            }
          }

          Collections.sort(columnList);
          
          riskAssessmentColumns =  columnList;
    }
    
    return riskAssessmentColumns;
    
  }
  
  /**
   * Gets a list of all the risk classifier lists 
   * 
   * @return
   * @throws ServiceException
   */
  public ArrayList<ListContent> getRiskLists() throws ServiceException
  {
    ArrayList<ListContent> rlist = new ArrayList<ListContent>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.getRiskLists.sql"));
    
    try
    {
      
      // No parameters are bound, so every list row returned by sasaml.getRiskLists.sql comes back,
      // whatever its category.
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        ListContent list = new ListContent();
        list.setKey(result.getLong("list_id"));
        // A NULL list_category_id reads as 0.
        list.setCategory_key(result.getLong("list_category_id"));
        list.setName(result.getString("list_name"));
        list.setDescription(result.getString("list_desc"));
        list.setValidation_type_code(result.getString("validation_type_code"));
        rlist.add(list);
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting lists", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return rlist;
    
  }
  
  /**
   * Gets a list of all the risk classifer lists for the specified category 
   * 
   * @param cat
   * @return
   * @throws ServiceException
   */
  public ArrayList<ListContent> getRiskLists(ClassifierCategoryContent cat) throws ServiceException
  {
    ArrayList<ListContent> rlist = new ArrayList<ListContent>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.risklistsforcat.sql"));
    
    try
    {
      // Same row mapping as the unfiltered getRiskLists, but the category key is bound as the
      // single parameter.
      pStatement.setLong(1, cat.getKey());
      
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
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
    catch (SQLException se)
    {
      throw new ServiceException("Error getting Risk Classifiers", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return rlist;
    
  }
  
  /**
   * Gets the contents of the specified list ID 
   * 
   * @param listid
   * @return
   * @throws ServiceException
   */
  public ListContent getList(int listid) throws ServiceException
  {
    Connection connection = getConnection();
    // The key is set from the argument before the query runs, so the returned object always
    // carries the requested ID. When no row matches, its other fields stay at their defaults and
    // no exception is raised.
    ListContent list = new ListContent();
    list.setKey(listid);
    
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.getlist.sql"));
    
    try
    {
      // The int ID widens to long for binding.
      pStatement.setLong(1, listid);
      
      ResultSet result = pStatement.executeQuery();
      
      // A while loop rather than an if: when the query returns several rows, each one overwrites
      // the previous values and the last row's values are kept.
      while (result.next())
      {
        list.setCategory_key(result.getLong("list_category_id"));
        list.setName(result.getString("list_name"));
        list.setDescription(result.getString("list_desc"));
        list.setValidation_type_code(result.getString("validation_type_code"));
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting list information", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return list;
    
  }
  
  /**
   * Saves changes to the risk classifier category
   * 
   * @param category
   * @throws ServiceException
   */
  public void saveClassifierCategory(ClassifierCategoryContent category) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean autoCommit = true;
    // Starts true and is cleared only after commit returns, so any exception thrown before or
    // during the commit, checked or not, leads to the rollback in finally.
    boolean errorFlag = true;
    
    try
    {
      
      connection = getConnection();
      // The previous auto-commit setting is kept here and handed to
      // returnConnectionResetAutoCommit in finally, so the connection goes back with the setting
      // it came with. If this call is never reached, the value stays true.
      autoCommit = disableAutoCommit(connection);     
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.saverccategory.sql"));
      
      // Parameter order is name, description, then the key that picks the row to update; the key
      // must already be set on the category.
      sqlStatement.setString(1, category.getName());
      sqlStatement.setString(2, category.getDescription());
      sqlStatement.setLong(3, category.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving classifier category", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          // A rollback failure is swallowed, so the exception that caused the rollback is the one
          // that reaches the caller.
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);
      sqlStatement = null;
      
      // Called on failure as well as on success, after the statement has been returned.
      returnConnectionResetAutoCommit(connection, autoCommit);     
      connection = null;
    }
    
  }
  
  /**
   * Saves changes to the list manager category
   * 
   * @param category
   * @throws ServiceException
   */
  public void saveListManagerCategory(ClassifierCategoryContent category) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);     
      // Same transaction pattern as saveClassifierCategory, using the list manager category
      // update, with parameters bound in the same name, description and key order.
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.savelmcategory.sql"));
      
      sqlStatement.setString(1, category.getName());
      sqlStatement.setString(2, category.getDescription());
      sqlStatement.setLong(3, category.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving classifier category", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);     
      connection = null;
    }
    
  }
  
  /**
   * Adds a new risk classifier category
   * 
   * @param category
   * @throws ServiceException
   */
  public String addClassifierCategory(ClassifierCategoryContent category) throws ServiceException
  {
    
    // get a new primary key
    long id = getUniqueID();
    // The new key is written into the caller's object before the insert, so it stays set even if
    // the insert fails and is rolled back.
    category.setKey(id);
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);     
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.createrccategory.sql"));
      
      // The key is bound first here, while the update binds it last; the user ID is bound fourth.
      sqlStatement.setLong(1, category.getKey());
      sqlStatement.setString(2, category.getName());
      sqlStatement.setString(3, category.getDescription());
      sqlStatement.setString(4, category.getUserId());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving classifier category", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);      
      connection = null;
    }
    
    // The key is returned as a decimal string, so 1042 becomes "1042".
    return Long.toString(id);
    
  }
  
  /**
   * Adds a new list manager category
   * 
   * @param category
   * @throws ServiceException
   */
  public String addListManagerCategory(ClassifierCategoryContent category) throws ServiceException
  {
    
    // get a new primary key
    long id = getUniqueID();
    // Same key handling as addClassifierCategory: the argument receives the new key before the
    // list manager category insert runs.
    category.setKey(id);
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);     
      // Bound in the same key, name, description, user order as the classifier category insert,
      // but through the list manager statement.
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.createlmcategory.sql"));
      
      sqlStatement.setLong(1, category.getKey());
      sqlStatement.setString(2, category.getName());
      sqlStatement.setString(3, category.getDescription());
      sqlStatement.setString(4, category.getUserId());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving classifier category", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);      
      connection = null;
    }
    
    return Long.toString(id);
    
  }
  
  /**
   * Deletes the specified risk classifier category
   * 
   * @param category
   * @throws ServiceException
   */
  public void deleteClassifierCategory(ClassifierCategoryContent category) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);   
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.deleterccategory.sql"));
      
      // The user ID is bound first and the key second, so callers must set both; the key-and-user
      // overload above fills exactly these two fields.
      sqlStatement.setString(1, category.getUserId());
      sqlStatement.setLong(2, category.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error deleting classifier category", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);   
      connection = null;
    }
    
  }
  
  /**
   * Deletes the specified list manager category
   * 
   * @param category
   * @throws ServiceException
   */
  public void deleteListManagerCategory(ClassifierCategoryContent category) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);   
      // Same binding order as deleteClassifierCategory, against the list manager category
      // statement.
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.deletelmcategory.sql"));
      
      sqlStatement.setString(1, category.getUserId());
      sqlStatement.setLong(2, category.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error deleting classifier category", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      returnConnectionResetAutoCommit(connection, autoCommit);   
      connection = null;
    }
    
  }  
  
  /**
   * Updates the risk classifer definition for the specified classifier
   * 
   * @param classifier
   * @throws ServiceException
   */
  public void saveClassifier(ClassifierContent classifier) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.saveClassifier.sql"));
      
      // Update the record in the DB with current values
      sqlStatement.setLong(1, classifier.getCategory_key());
      // Positions 2 to 13 follow the update statement's column order: indicator value at 10, fact
      // column at 11, operator at 12 and the threshold at 13, bound as a string.
      sqlStatement.setString(2, classifier.getClassifierName());
      sqlStatement.setString(3, classifier.getClassifierShortDesc());
      sqlStatement.setString(4, classifier.getClassifierDesc());
      sqlStatement.setString(5, classifier.getType());
      sqlStatement.setString(6, classifier.getActive());
      sqlStatement.setLong(7, classifier.getWeight());
      sqlStatement.setString(8, classifier.getSource_table());
      sqlStatement.setString(9, classifier.getSource_column());
      sqlStatement.setString(10, classifier.getIndicator_value());
      sqlStatement.setString(11, classifier.getRc_fact_column());
      sqlStatement.setString(12, classifier.getOperator());
      sqlStatement.setString(13, classifier.getThreshold());
      
      // Check the list key value and set it to null if no list is set
      if (classifier.getList_key() == 0)
      {
        // setString with null binds SQL NULL. A list key of 0, which is also what
        // getRiskClassifiers reads back for a NULL list_id, is therefore stored as no list rather
        // than as list 0.
        sqlStatement.setString(14, null);
      }
      else
      {
        sqlStatement.setLong(14, classifier.getList_key());
      }
       
      // The classifier key at the last position picks the row; this update binds no user ID.
      sqlStatement.setLong(15, classifier.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving risk classifier", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e){}
      }
      returnStatement(sqlStatement);
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);
      connection = null;
    }
    
  }
  
  /**
   * Updates the non-current records of the specified classifier
   * 
   * @param classifier
   * @throws ServiceException
   */
  public void saveClassifierNotCurrent(ClassifierContent classifier) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.saveClassifierNotCurrent.sql"));
      
      // Only the user ID and the classifier key are bound; every other field of the argument is
      // ignored.
      sqlStatement.setString(1, classifier.getUserId());
      sqlStatement.setLong(2, classifier.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      // Cleared after commit returns; if commit itself throws, the flag stays true and the
      // rollback below runs.
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving risk classifier not current values", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e){}
      }
      returnStatement(sqlStatement);
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);
      connection = null;
    }
    
  }
  
  /**
   * Adds a new risk classifer definition
   * 
   * @param classifier
   * @throws ServiceException
   */
  public String addClassifier(ClassifierContent classifier, boolean incVersion) throws ServiceException
  {
    
    // get a new primary key
    long id = getUniqueID();
    // The fresh key replaces any key the classifier held, so calling this for an edited classifier
    // inserts a new row under the new key rather than updating the old one.
    classifier.setKey(id);
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.createClassifier.sql"));

      // Create the record in the DB with current values
      sqlStatement.setLong(1, classifier.getKey());
      sqlStatement.setString(2, classifier.getClassifierName());
      sqlStatement.setString(3, classifier.getClassifierShortDesc());
      sqlStatement.setString(4, classifier.getClassifierDesc());
      sqlStatement.setString(5, classifier.getType());
      sqlStatement.setString(6, classifier.getActive());
      sqlStatement.setLong(7, classifier.getWeight());
      sqlStatement.setString(8, classifier.getSource_table());
      sqlStatement.setString(9, classifier.getSource_column());
      // Insert order differs from saveClassifier: here the fact column is position 10 and the
      // indicator value 11, matching the insert statement's placeholders. The user ID is bound at
      // 13, which the update never binds.
      sqlStatement.setString(10, classifier.getRc_fact_column());
      sqlStatement.setString(11, classifier.getIndicator_value());
      sqlStatement.setString(12, classifier.getOperator());
      sqlStatement.setString(13, classifier.getUserId());
      
      // This value is stored without precision
      if ((classifier.getThreshold() != null) &&
          !(classifier.getThreshold().equalsIgnoreCase("")))
      {
        // A threshold of "500" binds as 500, and null or "" binds SQL NULL. A string such as "2.5"
        // or "1,000" makes Long.parseLong throw NumberFormatException, which is not wrapped in
        // ServiceException, though the finally block still rolls back.
        sqlStatement.setLong(14, Long.parseLong(classifier.getThreshold()));
      }
      else
      {
        sqlStatement.setString(14,null);
      }
      
      //Check the list key and set to null if no list present
      sqlStatement.setLong(15, classifier.getCategory_key());
      if (classifier.getList_key() == 0)
      {
        // As in saveClassifier, a list key of 0 becomes SQL NULL, here at position 16.
        sqlStatement.setString(16, null);
      }
      else
      {
        sqlStatement.setLong(16, classifier.getList_key());
      }
      
      //Increment the version number if requested
      if (incVersion)
      {
        // With incVersion true, a classifier read at version 3 is inserted at version 4. With
        // false, the new row starts at version 1 whatever version the object carried.
        sqlStatement.setLong(17, classifier.getVersion_number()+1);
      }
      else
      {
        sqlStatement.setLong(17, 1);
      }

      // set the effective to date to be far into the future
      Date endDate = ApplicationConstants.SUPPRESS_INDEFINITELY_DATE;
      // DateUtil converts the far-future date into a SQL timestamp string, and it is bound with
      // setString, so the statement receives text rather than a java.sql.Timestamp.
      sqlStatement.setString(18, DateUtil.convertToSQLTimeStamp(endDate));

      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    
    catch (SQLException se)
    {
      throw new ServiceException("Error creating risk classifier", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e){}
      }
      returnStatement(sqlStatement);
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);
      connection = null;
    }
    
    // The classifier argument also holds this key after the call.
    return Long.toString(id);
    
  }
  
  /**
   * Deletes the specified risk classifier
   * 
   * @param classifier
   * @throws ServiceException
   */
  public void deleteClassifier(ClassifierContent classifier) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);   
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.deleteClassifier.sql"));
      
      // The user ID is bound first and the classifier key second, the same order as the category
      // deletes.
      sqlStatement.setString(1, classifier.getUserId());
      sqlStatement.setLong(2, classifier.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error deleting risk classifier", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);   
      connection = null;
    }
    
  }
  
  /**
   * Returns a list of all of the List Manager Categories
   * 
   * @return ArrayList<ClassifierCategoryContent>
   * @throws ServiceException
   */
  public ArrayList<ClassifierCategoryContent> getListManagerCategories() throws ServiceException
  {
    ArrayList<ClassifierCategoryContent> catlist = new ArrayList<ClassifierCategoryContent>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.lmcategories.sql"));
    
    try
    {
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        ClassifierCategoryContent cat = new ClassifierCategoryContent();
        // List manager categories reuse ClassifierCategoryContent, filled from the list_category
        // columns, so both kinds of category travel in the same type.
        cat.setKey(result.getLong("list_category_id"));
        cat.setName(result.getString("list_category_name"));
        cat.setDescription(result.getString("list_category_desc"));
        catlist.add(cat);
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting List Manager Categories", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return catlist;
    
  }
  
  /**
   * Adds a new list manager list
   * 
   * @param list
   * @throws ServiceException
   */
  public String addList(ListContent list) throws ServiceException
  {
    
    // get a new primary key
    long id = getUniqueID();
    // As in the other add methods, the argument receives the new key before the insert.
    list.setKey(id);
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);     
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.createlist.sql"));
      
      sqlStatement.setLong(1, list.getKey());
      // The category key is bound with setLong, so the new list always gets a numeric category
      // key, never NULL.
      sqlStatement.setLong(2, list.getCategory_key());
      sqlStatement.setString(3, list.getName());
      sqlStatement.setString(4, list.getDescription());
      sqlStatement.setString(5, list.getValidation_type_code());
      sqlStatement.setString(6, list.getUserId());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving list", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);      
      connection = null;
    }
    
    return Long.toString(id);
    
  }
  
  /**
   * Saves changes to the list manager list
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
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);     
      // The category is not changed by this update; only name, description and validation type are
      // written, and the key at position 4 picks the row.
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.savelist.sql"));
      
      sqlStatement.setString(1, list.getName());
      sqlStatement.setString(2, list.getDescription());
      sqlStatement.setString(3, list.getValidation_type_code());
      sqlStatement.setLong(4, list.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving list", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);      
      connection = null;
    }
    
  }
  
  /**
   * Deletes the specified list manager list
   * 
   * @param list
   * @throws ServiceException
   */
  public void deleteList(ListContent list) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);   
      // Removes the list row only. Its entries are handled by deleteEntriesForList, a separate
      // call with its own transaction, so the two do not commit together.
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.deletelist.sql"));
      
      sqlStatement.setString(1, list.getUserId());
      sqlStatement.setLong(2, list.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error deleting list", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);   
      connection = null;
    }
    
  }
  
  /**
   * Adds a new list manager list entry
   * 
   * @param listitem
   * @throws ServiceException
   */
  public String addListEntry(ListItemContent listitem) throws ServiceException
  {
    
    // get a new primary key
    long id = getUniqueID();
    listitem.setKey(id);
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);     
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.createlistentry.sql"));
      
      sqlStatement.setLong(1, listitem.getKey());
      // The entry is tied to its list by the list key at position 2, followed by the value, its
      // description and the user ID.
      sqlStatement.setLong(2, listitem.getList_key());
      sqlStatement.setString(3, listitem.getValue());
      sqlStatement.setString(4, listitem.getValuedesc());
      sqlStatement.setString(5, listitem.getUserId());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving list entry", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);      
      connection = null;
    }
    
    return Long.toString(id);
    
  }
  
  /**
   * Saves changes to the list manager list entry
   * 
   * @param item
   * @throws ServiceException
   */
  @Deprecated
  public void saveListEntry(ListItemContent item) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);     
      // Updates value and description, with the entry key at position 3 picking the row; the list
      // the entry belongs to is not changed.
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.savelistentry.sql"));
      
      sqlStatement.setString(1, item.getValue());
      sqlStatement.setString(2, item.getValuedesc());
      sqlStatement.setLong(3, item.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving list entry", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);      
      connection = null;
    }
    
  }
  
  
  /**
   * Deletes the specified list manager list entry
   * 
   * @param item
   * @throws ServiceException
   */
  public void deleteListEntry(ListItemContent item) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);   
      // The user ID is bound first and the entry key second, as in the other deletes.
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.deletelistentry.sql"));
      
      sqlStatement.setString(1, item.getUserId());
      sqlStatement.setLong(2, item.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error deleting list entry", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);   
      connection = null;
    }
    
  }
  
  
  /**
   * Deletes all entries of the specified list manager list
   * 
   * @param list
   * @throws ServiceException
   */
  public void deleteEntriesForList(ListContent list) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);   
      // Binds the list key rather than an entry key, so the statement acts on the list's entries
      // as a whole in a single commit.
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.deleteentriesforlist.sql"));
      
      sqlStatement.setString(1, list.getUserId());
      sqlStatement.setLong(2, list.getKey());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error deleting entries for list", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      sqlStatement = null;
      
      returnConnectionResetAutoCommit(connection, autoCommit);   
      connection = null;
    }
    
  }

  /**
   * Returns a list of all of the values for the specified list
   * 
   * @param listKey
   * @return
   * @throws ServiceException
   */
  public ArrayList<ListItemContent> getListValues(long listKey) throws ServiceException
  {
    ArrayList<ListItemContent> itemlist = new ArrayList<ListItemContent>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.getlistvalues.sql"));
    
    try
    {
      // Rows keep the order the query returns; no sorting is done here.
      pStatement.setLong(1, listKey);
      
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        ListItemContent lic = new ListItemContent();
        lic.setKey(result.getLong("list_element_id"));
        lic.setValue(result.getString("list_element_value"));
        lic.setValuedesc(result.getString("list_element_desc"));
        itemlist.add(lic);
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting list values", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return itemlist;
    
  }
  
  /**
   * Returns a map of the values of the specified list to their element IDs
   * 
   * @param listKey
   * @return
   * @throws ServiceException
   */
  public HashMap<String,Long> getListValuesMap(long listKey) throws ServiceException
  {
    HashMap<String,Long> itemmap = new HashMap<String,Long>();
    
    Connection connection = getConnection();
    // Runs the same SQL property as getListValues, but keeps only value and ID from each row.
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.getlistvalues.sql"));
    
    try
    {
      pStatement.setLong(1, listKey);
      
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        // Keys are the element values. When two elements share a value, the later row's ID
        // replaces the earlier one, so the map can hold fewer entries than getListValues returns
        // for the same list. A NULL value becomes a null map key, which HashMap allows.
        itemmap.put(result.getString("list_element_value"),result.getLong("list_element_id"));
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting list values", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return itemmap;
    
  }
  
  /**
   * Returns a list with the distinct unique list reference values for Risk Classifiers
   * 
   * @return
   * @throws ServiceException
   */
  public ArrayList<Long> getRCListReferences() throws ServiceException
  {
    ArrayList<Long> list = new ArrayList<Long>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.getrclistvalues.sql"));
    
    try
    {
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        
        // Each list_id is boxed as it is read. Duplicates are removed only if the query removes
        // them, and a NULL list_id would appear as 0.
        list.add(new Long(result.getLong("list_id")));
        
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting risk classifier list values", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return list;
    
  }
  
  /**
   * Returns a list with the distinct unique list reference values for Routing Rules
   * 
   * @return
   * @throws ServiceException
   */
  public ArrayList<Long> getRouteListReferences() throws ServiceException
  {
    ArrayList<Long> list = new ArrayList<Long>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.getroutelistvalues.sql"));
    
    try
    {
      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        
        // Same mapping as getRCListReferences, run against the routing rule list query.
        list.add(new Long(result.getLong("list_id")));
        
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting routing list values", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return list;
    
  }
  
  /**
   * Validates a party number value
   * 
   * @param partynum
   * @return
   * @throws ServiceException
   */
  public boolean validatePartyNumber(String partynum) throws ServiceException
  {
    
    boolean isValid = false;
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.validateparty.sql"));
    
    try
    {
      // Bound as a string, so leading zeros are kept: "007" and "7" are different values to the
      // query.
      pStatement.setString(1, partynum);
      
      ResultSet result = pStatement.executeQuery();
      
      // If any records returned the number is okay
      if (result.next())
      {
        // Any returned row makes the number valid; the row's content is never read.
        isValid = true;
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error validating party number", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return isValid;
    
  }
  
  /**
   * Validate an account number
   * 
   * @param acctnum
   * @return
   * @throws ServiceException
   */
  public boolean validateAccountNumber(String acctnum) throws ServiceException
  {
    
    boolean isValid = false;
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.validateaccount.sql"));
    
    try
    {
      // Same existence check as validatePartyNumber, using the account query and a string binding.
      pStatement.setString(1, acctnum);
      
      ResultSet result = pStatement.executeQuery();
      
      // If any records returned the number is okay
      if (result.next())
      {
        isValid = true;
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error validating account number", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return isValid;
    
  }
  
  /**
   * Returns a list of rules for assessment routing
   * 
   * @return
   * @throws ServiceException
   */
  public List<AssessmentRuleContent> getRouteRules() throws ServiceException
  {
    List<AssessmentRuleContent> rulelist = new ArrayList<AssessmentRuleContent>();
    
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, 
        getSQLProperty("sasaml.getRouteRules.sql"));
    
    try
    {

      ResultSet result = pStatement.executeQuery();
      
      while (result.next())
      {
        
        AssessmentRuleContent rule = new AssessmentRuleContent();
        
        // Column labels must match sasaml.getRouteRules.sql, and the rule ID, list ID and priority
        // read as 0 when NULL.
        rule.setRuleId(result.getLong("routing_rule_id"));
        rule.setListId(result.getLong("list_id"));
        rule.setColumnName(result.getString("risk_assessment_column_name"));
        rule.setPriority(result.getLong("route_priority_number"));
        rule.setTypeCode(result.getString("assessment_type_cd"));
        rule.setCategoryCode(result.getString("assessment_category_cd"));
        rule.setSubcategoryCode(result.getString("assessment_subcategory_cd"));
        rule.setRouteToUserId(result.getString("routing_user_long_id"));
        
        rulelist.add(rule);
        
      }

      result.close();
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting list values", se);
    }
    finally
    {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    
    return rulelist;
    
  }
  
  /**
   * Adds a new routing rule
   * 
   * @param rule
   * @return
   * @throws ServiceException
   */
  public String addRouteRule(AssessmentRuleContent rule) throws ServiceException
  {
    
    // get a new primary key
    long id = getUniqueID();
    // The new rule ID is stored on the argument before the insert.
    rule.setRuleId(id);
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);     
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.createRouteRule.sql"));
      
      // The insert binds the rule ID first; saveRouteRule binds the same fields with the rule ID
      // last, where it picks the row.
      sqlStatement.setLong(1, rule.getRuleId());
      sqlStatement.setLong(2, rule.getListId());
      sqlStatement.setString(3, rule.getColumnName());
      sqlStatement.setLong(4, rule.getPriority());
      sqlStatement.setString(5, rule.getTypeCode());
      sqlStatement.setString(6, rule.getCategoryCode());
      sqlStatement.setString(7, rule.getSubcategoryCode());
      sqlStatement.setString(8, rule.getRouteToUserId());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error adding assessment routing rule", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e) {}
      }
      returnStatement(sqlStatement);      
      // The statement goes back before the connection, and the connection's earlier auto-commit
      // setting is restored.
      returnConnectionResetAutoCommit(connection, autoCommit);      
      
    }
    
    return Long.toString(id);
    
  }
  
  /**
   * Updates a routing rule
   * 
   * @param rule
   * @throws ServiceException
   */
  public void saveRouteRule(AssessmentRuleContent rule) throws ServiceException
  {
    
    Connection connection = null;
    PreparedStatement sqlStatement = null;
    boolean errorFlag = true;
    boolean autoCommit = true;
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.saveRouteRule.sql"));

      sqlStatement.setLong(1, rule.getListId());
      sqlStatement.setString(2, rule.getColumnName());
      sqlStatement.setLong(3, rule.getPriority());
      sqlStatement.setString(4, rule.getTypeCode());
      sqlStatement.setString(5, rule.getCategoryCode());
      sqlStatement.setString(6, rule.getSubcategoryCode());
      sqlStatement.setString(7, rule.getRouteToUserId());
      // The rule ID at position 8 picks the row. Every other column is overwritten with the
      // argument's values, so fields left unset are written as they stand.
      sqlStatement.setLong(8, rule.getRuleId());
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error saving assessment routing rule", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e){}
      }
      returnStatement(sqlStatement);
      returnConnectionResetAutoCommit(connection, autoCommit);
      
    }
    
  }

  /**
   * Deletes a routing rule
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
    
    try
    {
      
      connection = getConnection();
      autoCommit = disableAutoCommit(connection);
      sqlStatement = prepareStatement(connection, getSQLProperty("sasaml.deleteRouteRule.sql"));
      
      // Only the rule ID is bound; unlike the other deletes, no user ID is passed to the
      // statement.
      sqlStatement.setLong(1, ruleId);
      
      sqlStatement.executeUpdate();
      
      connection.commit();
      errorFlag = false;
      
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error deleting assessment routing rule", se);
    }
    finally
    {
      if (errorFlag)
      {
        try
        {
          connection.rollback();
        }
        catch (SQLException e){}
      }
      returnStatement(sqlStatement);
      returnConnectionResetAutoCommit(connection, autoCommit);
      
    }
    
  }
  
  /**
   * Returns a list of the the AML Risk User Defined Risk Case Configurations
   * 
   * @param servletRequest
   * @return
   * @throws ServiceException
   */
  public List<ECMEntityConfiguration> getAssessmentConfigurations(HttpServletRequest servletRequest) throws ServiceException
  {
    // Incident configurations come from the ECM service for the current request, and the request
    // is passed through unchanged.
    List<ConfigurationDefinition>rangeIncidentConfigurations = ServiceLocator.getECMService().getIncidentConfigurations(servletRequest);
    List<ECMEntityConfiguration> rangeList = new ArrayList<ECMEntityConfiguration>();

    for (ConfigurationDefinition rangeConfiguration : rangeIncidentConfigurations)
    {
      // Only configurations whose type code is exactly "AMLRISK" are kept; the comparison is
      // case-sensitive.
      if (rangeConfiguration.getType().getCode().equals("AMLRISK"))
      {
       
        TypeLabel type = rangeConfiguration.getType();
        CategoryLabel category = rangeConfiguration.getCategory();
        SubcategoryLabel subcategory = rangeConfiguration.getSubcategory();

        ECMEntityConfiguration tcs = new ECMEntityConfiguration();

        // Each code and description is copied only when its label object exists, so a
        // configuration without a subcategory gets a null subcategory code and description.
        tcs.setTypeCode((type != null) ? type.getCode() : null);
        tcs.setCategoryCode((category != null) ? category.getCode() : null);
        tcs.setSubcategoryCode((subcategory != null) ? subcategory.getCode() : null);

        tcs.setTypeDescription((type != null) ? type.getValue() : null);
        tcs.setCategoryDescription((category != null) ? category.getValue() : null);
        tcs.setSubcategoryDescription((subcategory != null) ? subcategory.getValue() : null);

        // Get the users of the routable groups
        if (rangeConfiguration.getGroupList() != null)
        {

          // The configuration's group names go to the ECM service in one call, which returns the
          // routable users.
          List<GroupName> configurationGroups = rangeConfiguration.getGroupList().getGroups();
          tcs.setRoutableUsers(ServiceLocator.getECMService().getECMUsersForGroups(configurationGroups));
        }
        else
        {
          // Configurations without groups carry an empty list rather than null.
          // Collections.EMPTY_LIST is a shared immutable raw list, so adding to it throws
          // UnsupportedOperationException.
          tcs.setRoutableUsers(Collections.EMPTY_LIST);
        }
        
        rangeList.add(tcs);
        
      }
    }
    
    // Empty when no configuration has the AMLRISK type code.
    return rangeList;
    
  }
  
  /**
   * Supplies this class's logger to the base service.
   */
  @Override
  protected Logger getLogger()
  {
    return _log;
  }

}
