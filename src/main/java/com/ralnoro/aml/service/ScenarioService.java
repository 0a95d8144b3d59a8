package com.ralnoro.aml.service;

import com.ralnoro.aml.content.ScenarioContent;
import com.ralnoro.aml.content.ScenarioParameterContent;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.services.dao.ScenarioDao;
import com.ralnoro.aml.services.domain.AlertColumn;
import com.ralnoro.aml.services.domain.Scenario;
import com.ralnoro.aml.services.domain.Segment;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Provides services for manipulating scenario and its components
 */

@Service
public class ScenarioService extends BaseService
{
  @Autowired 
  private ScenarioDao scenarioDao;
  @Autowired
  private IDService idService;
  @Autowired 
  private WorkspaceService workspaceService;
  @Autowired
  private PreferencesService preferencesService;
  @Autowired 
  private StoredProcessService storedProcessService;
  
  private String stpPath  = "/System/Applications/SAS Compliance Solutions/Compliance Solutions Svr/Application SAS Code";
  private String testSTPName = "fcf_sa_test_scenarios_sp";
  
  /**
   * Retrieves scenario definition for specified scenario.
   * 
   * @param scenarioID unique ID of the scenario to be retrieved
   * @param includeSource If true the source is included in the scenario object.
   * A null value is treated as true.
   * @param capabilities a list of capabilities that if the user has any of these the 
   * user will be authorized and if not the user will be unauthorized.  If you pass 
   * no capabilities (an empty array or a null array) then user will automatically be 
   * authorized.
   * @return scenario definition
   * @throws UnauthorizedException if the user does not have any of the given capabilities
   * @throws ServiceException if there is an underlying error
   * @throws SQLException
   */
  public  Scenario getScenario (long scenarioID, Boolean includeSource, UserCapability... capabilities) throws ServiceException, SQLException {
    // A null or empty capability list skips authorization entirely.
    if (capabilities!= null && capabilities.length !=0) {
      verifyUserIsAuthorizedHasAny(capabilities);
    }
    // A null includeSource means the source is loaded.
    if (includeSource == null) {
      includeSource=true;
    }
    
    Scenario scr= scenarioDao.getScenario(scenarioID);
    if (scr!=null) {
      scr.setParms(getScenarioParameters(scenarioID));   
      scr.setAlertColumns(getAlertColumns(scenarioID));
      // Loading source reads a file from the server, so callers can pass false to avoid that cost.
      if (scr.hasSource() && includeSource) {
        scr.setSource (getSASServerFile(workspaceService, scr.getCodeLocation()));   
      }
    }
    return scr;
  }
  /**
   * Retrieves scenario definition for specified scenario.
   * To perform this operation a user needs to have following capabilities:
   * <ul>
   * 	<li> ACCESS_SCENARIO_ADMINISTRATOR 
   * </ul> 
   * 
   * @param scenarioName name of the scenario to be retrieved
   * @param versionNumber scenario version
   * @return scenario definition
   * @throws ServiceException
   * @throws SQLException
   */
  public  Scenario getScenario (String scenarioName, int versionNumber) throws ServiceException, SQLException {
  
    // Unlike the ID lookup, this overload always requires the administrator capability and always
    // loads the source.
    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
    Scenario scr= scenarioDao.getScenario(scenarioName, versionNumber);
    if (scr!=null) {
      scr.setParms(getScenarioParameters(scr.getScenarioID()));   
      scr.setAlertColumns(getAlertColumns(scr.getScenarioID()));
      if (scr.hasSource()) {
        scr.setSource (getSASServerFile(workspaceService, scr.getCodeLocation()));   
      }
    }
    return scr;
  } 
  
  
  /** Retrieves scenario parameter definitions for the given scenario.
   * 
   * @param scenarioID unique scenario identifier
   * @return list of parameter definitions
   * @throws ServiceException
   * @throws SQLException
   */
  public List<ScenarioParameterContent> getScenarioParameters(long scenarioID) throws ServiceException, SQLException {
    return scenarioDao.getScenarioParameters(scenarioID);
  }

  /** Retrieves alert column definitions for the given scenario.
   * 
   * @param scenarioID unique scenario identifier
   * @return list of column definitions
   * @throws ServiceException
   * @throws SQLException
   */
  public List<AlertColumn> getAlertColumns(long scenarioID) throws ServiceException, SQLException {
    return scenarioDao.getAlertColumns(scenarioID);
  }
  
  /** Retrieves segments.
   * 
   * @param type type of segments to retrieve.  Can be DELETED or NONDELETED.  A null or empty
   * string means to get all segments regardless of deletion status
   * @return list of segment definitions
   * @throws ServiceException
   * @throws SQLException
   */
  public List<Segment> getSegments(String type) throws ServiceException, SQLException {
    // The loaded SQL carries a format placeholder for the deletion filter. An unrecognized type
    // leaves the filter empty, which is the same as null and returns all segments.
    String sql = getSQLPropertyReplaceVariables("sasaml.segments.list.sql");
    String typeSql = "";
    if (StringUtils.isEmpty(type)) {
      typeSql="";  
    } else if (type.equalsIgnoreCase("DELETED")) {
      typeSql  = getSQLProperty("sasaml.segments.list.deleted.sql");
    } else if (type.equalsIgnoreCase("NONDELETED")) {
      typeSql  = getSQLProperty("sasaml.segments.list.nondeleted.sql");
    }
    return scenarioDao.getSegments(String.format(sql, typeSql), null);
  }
  
  /** Retrieves scenarios.
   * 
   * @param type type of scenarios to retrieve.  Can be DELETED or NONDELETED.  A null or empty
   * string means to get all scenarios regardless of deletion status
   * @return list of scenario definitions
   * @throws ServiceException
   * @throws SQLException
   * @throws UnauthorizedException if the user does not have <b>ACCESS_SCENARIO_ADMINISTRATOR</b> capability
   */
  public List<Scenario> getScenarios(String type) throws ServiceException, SQLException {
    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
    // This uses the same placeholder scheme as getSegments. A type other than DELETED or
    // NONDELETED returns every scenario.
    String sql = getSQLPropertyReplaceVariables("sasaml.scenarios.list.sql");
    String typeSql = "";
    if (StringUtils.isEmpty(type)) {
      typeSql="";  
    } else if (type.equalsIgnoreCase("DELETED")) {
      typeSql  = getSQLProperty("sasaml.scenarios.list.deleted.sql");
    } else if (type.equalsIgnoreCase("NONDELETED")) {
      typeSql  = getSQLProperty("sasaml.scenarios.list.nondeleted.sql");
    }
    return scenarioDao.getScenarios(String.format(sql, typeSql), null);
  }

  /** Retrieves scenarios with the given IDs.
   * 
   * @return list of scenario definitions
   * @throws ServiceException
   * @throws SQLException
   * @throws UnauthorizedException if the user does not have <b>ACCESS_SCENARIO_ADMINISTRATOR</b> capability
   */
  public List<Scenario> getScenarios(List<Long> ids) throws ServiceException, SQLException {

    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
    List<Scenario> scenariosList=  scenarioDao.getScenariosByIds(ids);
    // Each scenario costs two extra queries, plus a file read when it has source.
    for (Scenario scenario : scenariosList) {
      scenario.setParms(getScenarioParameters(scenario.getScenarioID()));   
      scenario.setAlertColumns(getAlertColumns(scenario.getScenarioID()));
      if (scenario.hasSource()) {
        scenario.setSource (getSASServerFile(workspaceService, scenario.getCodeLocation()));   
      }
    }
    return scenariosList;
  }
  
  /** Retrieves all scenarios of given header Id
   * 
   * @return list of scenario definitions
   * @throws ServiceException
   * @throws SQLException
   * @throws UnauthorizedException if the user does not have <b>ACCESS_SCENARIO_ADMINISTRATOR</b> capability
   */
  public List<Scenario> getScenarios(Long headerID) throws ServiceException, SQLException {

    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
    String sql = getSQLPropertyReplaceVariables("sasaml.scenarios.list.by.header.sql");
    // headerID is bound as the only query parameter.
    return scenarioDao.getScenarios(sql, Collections.singletonList(headerID));
   }
  
  /**
   * Validates scenario definition prior to save.  Caller should be in overall transaction.
   * 
   * @param scenario scenario definition to validate.  Some attributes may be modified to conform to DB
   * constraints.
   * 
   * @param currentUserId current user ID
   *
   * @throws ServiceException if unexpected error occurred.
   * @throws ValidationException if validation failed
   */
  public void validateScenario(Scenario scenario, String currentUserId) throws ServiceException, ValidationException {
    // A header ID of 0 is rewritten to -1 rather than rejected.
    if (scenario.getHeaderID() == 0) {
      getLogger().warn("Scenario ID:" + scenario.getScenarioID()+ " header ID is 0 use -1.");
      scenario.setHeaderID(-1);
    }
    // A version of 0 is defaulted to 1 before the negative check, so only values below zero are
    // rejected here.
    if (scenario.getVersionNumber() == 0) {
      getLogger().warn("Scenario ID:" + scenario.getScenarioID()+ " versionNumber is 0 use 1.");

      scenario.setVersionNumber(1);
    }
    if (scenario.getVersionNumber() < 0) {
      throw new ValidationException("Scenario version number must be positive integer value:" + scenario.getVersionNumber() , Long.toString(scenario.getScenarioID()));
    }
    if (StringUtils.isEmpty(scenario.getName())) {
      getLogger().error("Scenario ID:" + scenario.getScenarioID()+ " scenarioName is null or empty.");
      throw new ValidationException ("Scenario name cannot be empty.", Long.toString(scenario.getScenarioID())); 
    }
    if (StringUtils.isEmpty(scenario.getShortDescription())) {
      getLogger().warn("Scenario ID:" + scenario.getScenarioID()+ " short description is null or empty.");
      // Empty descriptions are replaced with a single blank rather than left empty.
      scenario.setShortDescription(" ");
    }
    if (StringUtils.isEmpty(scenario.getDescription())) {
      getLogger().warn("Scenario ID:" + scenario.getScenarioID()+ " description is null or empty.");
      scenario.setDescription(" ");
    }
    if (StringUtils.isEmpty(scenario.getCategoryCode())) {
      getLogger().error("Scenario ID:" + scenario.getScenarioID()+ " category code is null or empty.");
      throw new ValidationException ("Scenario category code cannot be empty.", Long.toString(scenario.getScenarioID())); 
    }
    if (scenario.hasSource()) {
      if (StringUtils.containsAny(scenario.getName(), "/\\")) {
        getLogger().error("Scenario ID:" + scenario.getScenarioID()+ " scenarioName contains a path separator.");
        throw new ValidationException ("Scenario name cannot contain path separators.", Long.toString(scenario.getScenarioID()));
      }
      
      // The file name is built from the name and the final version number, so this must run after
      // the version defaults above. For example, name "LargeCash" at version 3 under "/aml/scr/"
      // gives "/aml/scr/LargeCash_v_3.sas". The path-separator check above keeps the name from
      // escaping the scenario directory.
      scenario.setCodeLocation(getScenarioPath() + scenario.getName() + "_v_"  + scenario.getVersionNumber()  + ".sas");     
    } else {
      // Without source the code location is a single blank rather than empty, in line with the
      // other blank defaults in this method.
      scenario.setCodeLocation(" ");
    }
    
    if (StringUtils.isEmpty(scenario.getProductTypeCode())) {
      getLogger().warn("Scenario ID:" + scenario.getScenarioID()+ " product type code is null or empty.");
      scenario.setProductTypeCode("AML");
    }
    if (StringUtils.isEmpty(scenario.getStatus())) {
      getLogger().warn("Scenario ID:" + scenario.getScenarioID()+ " status is null or empty, using ACT.");
      scenario.setStatus("ACT");
    }
 
     // populate scenario end date and end user
    if (scenario.getStatus().equals("ACT")) {
      scenario.setEndUserID("");
      try {
        // Active scenarios get an open-ended end date far in the future. activateScenarios writes
        // the same date through DateUtil, so both literals must stay equal.
        scenario.setEndDate(new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH).parse("5999-01-01"));
      } catch (Exception e) {
        throw new ServiceException("Error parsing date literal 5999-01-01 for scenario" + scenario.getScenarioID(),e);
      }
    } else if (scenario.getStatus().equals("INA")) {
      scenario.setEndUserID(currentUserId) ;
      // The end date of an inactive scenario is its last update time. Callers set lastUpdate
      // before validating, otherwise this copies whatever the object already held.
      scenario.setEndDate(scenario.getLastUpdate());
    }
   } 
  /** Creates scenario column definitions for the given scenario and column
   * definitions. 
   * 
   * @param scenario scenario for which columns are created
   * @param column column definition to create
   * @throws ServiceException
   * @throws UnauthorizedException
   * @throws ValidationException if validation failed
   */
  private void createScenarioAlertColumn(Scenario scenario, AlertColumn column) throws ServiceException, UnauthorizedException, ValidationException {
    if (StringUtils.isEmpty(column.getColumnName())) {
      getLogger().error("Scenario ID:" + scenario.getScenarioID()+ " - alert column Name is null or empty.");
      throw new ValidationException("Scenario alert column name cannot be empty.", Long.toString(scenario.getScenarioID()));
    }
    if (StringUtils.isEmpty(column.getUsageCode())) {
      getLogger().error("Scenario ID:" + scenario.getScenarioID() + " alert column: " + column.getColumnName() + " - alert column Usage Code is null or empty.");
      throw new ValidationException("Scenario alert column Usage Code cannot be empty.", Long.toString(scenario.getScenarioID()));            
    }
    // Exactly one row must be inserted per column; any other count aborts the save.
    int processedCnt = scenarioDao.createScenarioAlertColumn(scenario, column);
    if (processedCnt !=1) {
      getLogger().error("Number of inserted column records must be 1, instead it is: " + processedCnt + " column: " + column.getColumnName() + " for scenario ID: " + scenario.getScenarioID());
      throw new ServiceException("Number of inserted column records must be 1, instead it is: " + processedCnt + " column: " + column.getColumnName() + " for scenario ID: " + scenario.getScenarioID());
    }
  }

  /** Creates scenario parameter definitions for the given scenario and parameter
   * definitions. 
   * 
   * @param scenario scenario for which parameters are created
   * @param scenarioParameterContent parameter definition to create
   * @throws ServiceException
   * @throws UnauthorizedException
   * @throws ValidationException if validation failed
   */
  private void createScenarioParameter(Scenario scenario, ScenarioParameterContent scenarioParameterContent) throws ServiceException, UnauthorizedException, ValidationException {
    // Required fields throw, while optional ones are defaulted below before the insert.
    if (StringUtils.isEmpty(scenarioParameterContent.getName())) {
      getLogger().error("Scenario ID:" + scenario.getScenarioID()+ " parameter: " + scenarioParameterContent.getName() + " - Name is null or empty.");
      throw new ValidationException("Scenario parameter name cannot be empty.", Long.toString(scenario.getScenarioID()));
    }
    if (StringUtils.isEmpty(scenarioParameterContent.getType())) {
      getLogger().error("Scenario ID:" + scenario.getScenarioID()+ " parameter: " + scenarioParameterContent.getName() + " - Type is null or empty.");
      throw new ValidationException("Scenario parameter type cannot be empty.", Long.toString(scenario.getScenarioID()));   
    }
    if (StringUtils.isEmpty(scenarioParameterContent.getValue())) {
      getLogger().error("Scenario ID:" + scenario.getScenarioID()+ " parameter: " + scenarioParameterContent.getName() + " - Value is null or empty.");
      throw new ValidationException("Scenario parameter value cannot be empty.", Long.toString(scenario.getScenarioID()));           
    }
    if (StringUtils.isEmpty(scenarioParameterContent.getDescription())) {
      getLogger().warn("Scenario ID:" + scenario.getScenarioID()+ " parameter: " + scenarioParameterContent.getName() + " - Description is is null or empty.");
      scenarioParameterContent.setDescription(" ");    
    }
    // A missing segment ID becomes -1. The logged value is always null here.
    if (scenarioParameterContent.getEntitySegmentId() == null) {
      getLogger().warn("Scenario ID:" + scenario.getScenarioID()+ " parameter: " + scenarioParameterContent.getName() + " - Segment ID is invalid (using -1): " + scenarioParameterContent.getEntitySegmentId());
      scenarioParameterContent.setEntitySegmentId(-1L);
    } 
    if (StringUtils.isEmpty(scenarioParameterContent.getActiveSegmentInd())) {
      getLogger().warn("Scenario ID:" + scenario.getScenarioID()+ " parameter: " + scenarioParameterContent.getName() + " - Active Segment Ind is null or empty (using 'Y').");
      scenarioParameterContent.setActiveSegmentInd("Y");    
    }
    // Any count other than 1 fails, which rolls back the enclosing create or update.
    int processedCnt = scenarioDao.createScenarioParameter(scenario, scenarioParameterContent);
    if (processedCnt !=1) {
      getLogger().error("Number of inserted parameter records must be 1, instead it is: " + processedCnt + " parameter: " + scenarioParameterContent.getName() + " for scenario ID: " + scenario.getScenarioID());
      throw new ServiceException("Number of inserted parameter records must be 1, instead it is: " + processedCnt + " parameter: " + scenarioParameterContent.getName() + " for scenario ID: " + scenario.getScenarioID());
    }
  }

  /** Creates scenario definition.
   * To perform this operation a user needs to have following capabilities:
   * <ul>
   * 	<li> ACCESS_SCENARIO_ADMINISTRATOR 
   * </ul> 
   * Scenario ID is provided by scenario object (if newIdFlag is false) or
   * it is generated if newIdFlag is true.
   * Scenario ID is also the scenario's root key.
   * 
   * @param scenario scenario definition to create
   * @param newIdFlag flag indicates whether to generate a new scenario ID.
   * @return created scenario
   * @throws ServiceException
   * @throws UnauthorizedException
   * @throws ValidationException if validation failed
   * @throws ConflictException if the number of inserted scenario records is not 1
   */  
  @Transactional (rollbackFor = {Exception.class, RuntimeException.class})
  public Scenario createScenario(Scenario scenario, boolean newIdFlag) throws  ServiceException, UnauthorizedException, ValidationException, ConflictException {
    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
    String currentUserId = UserUtil.getUserId();
    
    Date now = new Date();

 
    if (newIdFlag) {
      scenario.setScenarioID(idService.getUniqueID());
    } 
    // The root key is the scenario's own ID, so it must be set after any new ID is assigned.
    scenario.setRootKey(scenario.getScenarioID());
    scenario.setCurrentInd("Y");
    scenario.setLogicalDeleteInd("N");

    scenario.setCreationDate(now);
    scenario.setLastUpdate(now);
    scenario.setLastUpdateUserID(currentUserId) ;

    // Any version number on the incoming object is overwritten. For example, if the highest stored
    // version for this name is 2, the new scenario becomes version 3. This must run before
    // validateScenario, because the code location embeds the version.
    scenario.setCreateUserID(currentUserId); ;
    // version number is one more than the highest existing version for this name
    scenario.setVersionNumber(scenarioDao.getMaxVersion(scenario.getName())+1);
    validateScenario(scenario,currentUserId);

    // Children and the source file are written only after the scenario row succeeds. A failure in
    // any later step rolls back the whole transaction, but a file already written to the server is
    // not undone.
    int processedCnt = scenarioDao.createScenario (scenario);
    // exactly one scenario record must have been inserted
    if (processedCnt !=1 ) {
      getLogger().error("Number of inserted scenario records must be 1, instead it is " + processedCnt + " for scenario ID " + scenario.getScenarioID() + " name:" + scenario.getName());
      throw new ConflictException("Number of inserted scenario records must be 1, instead it is " + processedCnt + " for scenario ID " + scenario.getScenarioID() + " name:" + scenario.getName());
    }
 
    List<ScenarioParameterContent> params = scenario.getParms();
    if (params!=null) {
      for (ScenarioParameterContent scrParam : params) {
        createScenarioParameter(scenario, scrParam);
      }
    }
    
    List<AlertColumn> columns = scenario.getAlertColumns();
    if (columns!=null) {
      for (AlertColumn column : columns) {
        createScenarioAlertColumn(scenario, column);
      }
    }
    
   if (scenario.hasSource())  {
      createSASServerFile(workspaceService, scenario.getCodeLocation(), scenario.getSource());
    }
 
    return scenario;
  }
  
 

  /**
   * Updates scenario, creating a new version/scenario content for the existing scenario.
   * To perform this operation a user needs to have following capabilities:
   * <ul>
   * 	<li> ACCESS_SCENARIO_ADMINISTRATOR 
   * </ul> 
   * @param scenario scenario definition to update.  New version number is a
   * current version (from scenario object) incremented by 1.  Scenario ID in scenario object is
   * the parent ID, new scenario ID is generated internally.
   *  
   * @param useOriginalCreateDate use creation date from the original version
   * @return updated scenario with new scenario ID.
   * @throws ServiceException
   * @throws UnauthorizedException
   * @throws ValidationException if validation failed
   * @throws ConflictException if the number of updated rows is not 1
   */
  
  @Transactional (rollbackFor = {Exception.class, RuntimeException.class})
  public Scenario updateScenario(Scenario scenario, boolean useOriginalCreateDate) throws  ServiceException, UnauthorizedException, ValidationException, ConflictException, SQLException {
    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
    long oldScenarioId = scenario.getScenarioID();

    String currentUserId = UserUtil.getUserId();
    Date now = new Date();
 
    // The new version gets a fresh ID while the old ID is kept for the DAO call and for clearing
    // the old current flag.
    scenario.setScenarioID(idService.getUniqueID());
    scenario.setCurrentInd("Y");

    scenario.setLastUpdate(now);
    scenario.setLastUpdateUserID(currentUserId) ;
    if (useOriginalCreateDate) {
      // This fetches the old row only to copy creation data. If that row is absent the call fails
      // on null.
      Scenario oldScenario = scenarioDao.getScenario(oldScenarioId);
      scenario.setCreationDate(oldScenario.getCreationDate());
      scenario.setCreateUserID(oldScenario.getCreateUserID());
    }
    // Unlike validateScenario, 0 is rejected here, because the incoming number is the current
    // version. That number is then incremented, so version 2 becomes 3.
    if (scenario.getVersionNumber() <=0) {
      getLogger().error("Scenario version number must be positive integer value:" +  scenario.getVersionNumber());
      throw new ValidationException("Scenario version number must be positive integer value:" +  scenario.getVersionNumber(), Long.toString(oldScenarioId));
    }
    scenario.setVersionNumber(scenario.getVersionNumber()+1);
    validateScenario(scenario, currentUserId);
    int processedCnt = scenarioDao.updateScenario(scenario, oldScenarioId);

    // exactly one scenario row must have been written
    if (processedCnt !=1) {
      getLogger().error("Number of updated scenario rows is not 1: " + processedCnt + " for scenario ID " + oldScenarioId + " name:" + scenario.getName());
      throw new ConflictException("Number of updated scenario rows is not 1: " + processedCnt + " for scenario ID " + oldScenarioId + " name:" + scenario.getName());
    }
    
    // The old version loses its current flag only after the new row is written. The two steps
    // together keep exactly one current row inside the transaction.
    processedCnt = scenarioDao.updateScenarioCurrentInd(oldScenarioId, "N");
    if (processedCnt !=1) {
      getLogger().error("When updating CURRENT_IND number of updated rows is not 1: " + processedCnt + " for scenario ID " + oldScenarioId + " name:" + scenario.getName());
      throw new ConflictException("When updating CURRENT_IND number of updated rows is not 1: " + processedCnt + " for scenario ID:" + oldScenarioId + " name:" + scenario.getName());
    }
    // Parameters and columns are inserted against the new scenario ID, so each new version carries
    // its own full copy.
    List<ScenarioParameterContent> params = scenario.getParms();
    if (params!=null) {
      for (ScenarioParameterContent scrParam : params) {
        createScenarioParameter(scenario, scrParam);
      }
    }
    List<AlertColumn> columns = scenario.getAlertColumns();
    if (columns!=null) {
      for (AlertColumn column : columns) {
        createScenarioAlertColumn(scenario, column);
      }
    }
    if (scenario.hasSource())  {
      createSASServerFile(workspaceService, scenario.getCodeLocation(), scenario.getSource());
    }
    return scenario;
  }

  /** Activates  scenarios with the given IDs.
   * 
   * @param scenarioIds
   * @throws ServiceException
   * @throws UnauthorizedException
   */
  public void activateScenarios(List<Long> scenarioIds)  throws  ServiceException, UnauthorizedException {
    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);

    String currentUserId = UserUtil.getUserId();
    Date now = new Date();
    // A null list is an error, but an empty list reaches the DAO, and a count of 0 then passes the
    // size check.
    if (scenarioIds== null) {
      getLogger().error("Cannot activate scenarios, there are no scenario IDs specified.");
      throw new ServiceException("Cannot activate scenarios, there are no scenario IDs specified.");
    }
    Date endDate;
    try{
      endDate = DateUtil.parseYearMonthDay("59990101");
    } catch (Exception e){
      throw new ServiceException("Error parsing date literal 59990101.",e);
    }
    int processed = scenarioDao.activateScenarios(currentUserId, now, null, endDate, scenarioIds);
    // Every listed ID must be updated. A missing or duplicated ID makes the counts differ and
    // raises an error.
    if (processed != scenarioIds.size())  {
      getLogger().error("Error activating scenarios. Updated "  + processed + " records; expected: " + scenarioIds.size() + ". Ids=" + StringUtils.join(scenarioIds, ","));
      throw new ServiceException("Error activating scenarios. Updated "  + processed + " records; expected: " + scenarioIds.size() + ". Ids=" + StringUtils.join(scenarioIds, ","));            
    }
  }  
  
  /** Deactivates  scenarios with the given IDs.
   * 
   * @param scenarioIds
   * @throws ServiceException
   * @throws UnauthorizedException
   */
  public void deactivateScenarios(List<Long> scenarioIds)  throws  ServiceException, UnauthorizedException {
    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
    String currentUserId = UserUtil.getUserId();
    Date now = new Date();
    if (scenarioIds== null) {
      throw new ServiceException("Cannot deactivate scenarios, there are no scenario IDs specified.");
    }
    // The same current time is passed for two of the date arguments.
    int processed = scenarioDao.deactivateScenarios(now, UserUtil.getUserId(), now, scenarioIds);
    if (processed != scenarioIds.size())  {
      getLogger().error("Error deactivating scenarios. Updated "  + processed + " records; expected: " + scenarioIds.size() + ". Ids=" + StringUtils.join(scenarioIds, ","));
      throw new ServiceException("Error deactivating scenarios. Updated "  + processed + " records; expected: " + scenarioIds.size() + ". Ids=" + StringUtils.join(scenarioIds, ","));            
    }
  }

  /** Deletes  scenarios with the given IDs.
   *
   * @param ids
   * @throws ServiceException
   * @throws ValidationException if validation failed
   */
  public void deleteScenarios(List<Long> ids)   throws  ServiceException, ValidationException, SQLException {
    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);

    if (ids== null) {
      throw new ServiceException("Cannot delete scenarios, there are no scenario IDs specified.");
    }

    // Deletion sets a flag rather than removing rows; undeleteScenarios passes false to the same
    // call.
    int processed = scenarioDao.setDeleteFlag(UserUtil.getUserId(), new Date(), ids, true);
    if (processed != ids.size())  {
      getLogger().error("Error deleting scenarios. Updated "  + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));
      throw new ServiceException("Error deleting scenarios. Updated "  + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));            
    }
  }

  /** Undeletes  scenarios with the given IDs.
   * 
   * @param ids
   * @throws ServiceException
   * @throws ValidationException if validation failed
   */
  public void undeleteScenarios(List<Long> ids)   throws  ServiceException, ValidationException, SQLException {
    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);

    if (ids== null) {
      throw new ServiceException("Cannot undelete scenarios, there are no scenario IDs specified.");
    }
    int processed = scenarioDao.setDeleteFlag(UserUtil.getUserId(), new Date(), ids, false);
    if (processed != ids.size())  {
      getLogger().error("Error undeleting scenarios. Updated "  + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));
      throw new ServiceException("Error undeleting scenarios. Updated "  + processed + " records; expected: " + ids.size() + ". Ids=" + StringUtils.join(ids, ","));            
    }
  }
  
  /** Runs specified scenarios. 
   * 
   * @param parms a map of parameters passed to the STP
   * @param locale locale specification.  For example 'en-US'
   * @return messages output from running of scenarios
   * 
   */
  
  public InputStream testScenarios(Map<String,String> parms, String locale)  throws  ServiceException, UnauthorizedException {
    verifyUserIsAuthorized(UserCapability.ACCESS_SCENARIO_ADMINISTRATOR);
    return storedProcessService.executeStreamingStoredProcessWebApp(getSTPPath(), getTestSTPName(), parms, locale);
  }
  
  
  private String expandAMLRoot (String value) throws MissingPreferenceException{
    // Only a value that begins with the literal "!AMLROOT" is expanded; the marker is eight
    // characters long, so substring(8) keeps everything after it. For example,
    // "!AMLROOT/scenarios" becomes the configured AML root followed by "/scenarios". A marker
    // anywhere else in the string is left untouched, and null passes through unchanged.
    if ((value!=null) &&(value.indexOf("!AMLROOT",0) == 0)){
      // The root value is prepended as is, so any separator must come from the stored value.
      return preferencesService.getAMLRoot() + value.substring(8);  
    }
   return value;
  }
  
  private String getScenarioPath() throws MissingPreferenceException {
    String scenarioPath = expandAMLRoot (preferencesService.getAMLScenarioPath());
    // A missing scenario path falls back to the root "/", and a trailing slash is always ensured
    // so the file name appends cleanly.
    if (scenarioPath == null) {
      scenarioPath = "/";  
    } else if (!scenarioPath.endsWith("/")) {
      scenarioPath = scenarioPath + "/";  
    }
    return scenarioPath ;
  }

  /**
   * Both a missing preference and a null value fall back to the built-in path.
   */
  private String getSTPPath() {
    String path;
    try{
      path  = preferencesService.getStoredProcessPath();
      } catch (MissingPreferenceException ex){
        path = this.stpPath;
        getLogger().warn("Using default STP path:" + path);
      }
    if (path== null) {
      path = this.stpPath;
      getLogger().warn("Using default STP path:" + path);
    }
    return path;
  }  
  
  /**
   * The STP name uses the same fallback scheme as the path.
   */
  private String getTestSTPName() {
    String name;
    try{
      name = preferencesService.getScenarioTestStoredProcessName();
    } catch (MissingPreferenceException ex){
        name = this.testSTPName;
        getLogger().warn("Using default STP name:" + name);
    }
    if (name==null) {
      name = this.testSTPName;
      getLogger().warn("Using default STP name:" + name);
    } 
    return name;
  } 
  public WorkspaceService getWorkspaceService() {
    return workspaceService;
  }

  private Logger _log =  LogManager.getLogger(ScenarioService.class);

  @Override
  protected  Logger getLogger() {
    return _log;
  }

  /*
   * Scenario details and parameters as read by the Struts screens (scenario content by id,
   * and the count of scenarios whose initial route is a given queue or user).
   */
  public ScenarioContent getScenarioContent(String scenarioID)
    throws ServiceException{

    ScenarioContent sc = new ScenarioContent();
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.scenario.sql"));

    try {
      pStatement.setLong(1, Long.parseLong(scenarioID));
      ResultSet result = pStatement.executeQuery();

      if (result.next()) {
        sc.setScenarioID(result.getLong(1));
        sc.setName(result.getString(2));
        sc.setDescription(result.getString(3));
        sc.setProductTypeCode(result.getString(4));
        sc.setStatus(result.getString(5));
        sc.setCreationDate(result.getDate(6));
        sc.setEndDate(result.getDate(7));
      }

      result.close();
    } catch(SQLException se) {
      throw new ServiceException("Error getting Scenario Details", se);
    }finally {
      returnStatement(pStatement);
      returnConnection(connection);
    }

    sc.setParms(getScenarioParameters(scenarioID));
    return sc;
  }

  public ArrayList getScenarioParameters(String scenarioID) throws ServiceException
  {
    ArrayList al = new ArrayList();
    Connection connection = getConnection();
    PreparedStatement pStatement = prepareStatement(connection, getSQLProperty("sasaml.scenarioparms.sql"));

    try {
      pStatement.setInt(1, Integer.parseInt(scenarioID));
      ResultSet result = pStatement.executeQuery();

      while (result.next()) {
        ScenarioParameterContent pc = new ScenarioParameterContent();
        pc.setName(result.getString(1));
        pc.setDescription(result.getString(2));
        pc.setType(result.getString(3));
        pc.setValue(result.getString(4));
        al.add(pc);
      }

      result.close();
    } catch(SQLException se) {
      throw new ServiceException("Error getting Scenario Parameters", se);
    }finally {
      returnStatement(pStatement);
      returnConnection(connection);
    }
    return al;
  }

  public int countInitialRouteID(int aRouteType, long aRouteID)
    throws ServiceException
  {
    Connection connection = null;
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      int count = 0;

      connection = getConnection();
      pStmt = prepareStatement(connection, getSQLProperty("sasaml.scenario.initialRouteID.count.sql"));

      pStmt.setInt(1, aRouteType);
      pStmt.setLong(2, aRouteID);
      rs = pStmt.executeQuery();
      if (rs.next())
      {
        count = rs.getInt(1);
      }

      return count;
    }
    catch (SQLException se)
    {
      throw new ServiceException("Error getting initial route id data for scenario.", se);
    }
    finally
    {
      returnResultSet(rs);
      rs = null;
      returnStatement(pStmt);
      pStmt = null;
      returnConnection(connection);
      connection = null;
    }
  }
}
