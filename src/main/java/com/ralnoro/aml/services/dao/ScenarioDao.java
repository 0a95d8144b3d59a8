/*
 * Reads and writes scenario rows, along with their alert columns, parameters and segments, through
 * the inherited jdbcTemplate. Each SQL statement is looked up by a property key through
 * getSQLProperty. Each read builds a fresh inner row mapper whose helpers turn columns into
 * Scenario, AlertColumn, ScenarioParameterContent or Segment beans. Each write flattens a bean
 * into a positional Object array whose order has to match the placeholders of the configured
 * statement, logs that array at info level and returns the row count from jdbcTemplate.update.
 * Versions are handled by callers through getMaxVersion, updateScenario with its previous version,
 * and the current-indicator, activate, deactivate and delete updates.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.ScenarioParameterContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.AlertColumn;
import com.ralnoro.aml.services.domain.Scenario;
import com.ralnoro.aml.services.domain.Segment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class ScenarioDao extends BaseJDBCTemplateDAO
{
    /**
     * Returned by getLogger, so the inherited base code and the info logging below share one
     * logger named after the runtime class.
     */
    private final Logger _log = LogManager.getLogger(this.getClass());
    @Override
	protected Logger getLogger() { return _log; }
    
    /**
     * Maps query result set row to Scenario object.
     */
	protected class ScenarioRowMapper extends BaseRowMapper<Scenario>
	{
        /**
         * Reads every value by column label through the BaseRowMapper helpers rather than from rs
         * directly. The same mapper serves getScenarios, getScenariosByIds and both getScenario
         * overloads, so those statements share this column naming.
         */
        @Override
		public Scenario mapRowImpl(ResultSet rs, int rowNum) throws SQLException
        {
			Scenario scr = new Scenario();
			scr.setScenarioID(getLong("scenario_id"));
			scr.setHeaderID(getLong("header_id"));
			scr.setRootKey(getLong("root_key"));
			scr.setOrderInHeader(getInt("order_in_header"));
			scr.setDescription(getTrimmedString("scenario_description"));
			scr.setShortDescription(getTrimmedString("scenario_short_description"));
			scr.setName(getTrimmedString("scenario_name"));
			scr.setProductTypeCode(getTrimmedString("product_type_code"));
			scr.setScenarioTypeCode(getTrimmedString("scenario_type_code"));
			scr.setCategoryCode(getTrimmedString("scenario_category_code"));
			scr.setStatus(getTrimmedString("scenario_status_code"));

			scr.setRiskFactorInd(getTrimmedString("risk_factor_ind"));
			scr.setCodeLocation(getTrimmedString("scenario_code_location_desc"));
			scr.setTerrorFinancingBayesWeight(getDouble("terror_financing_bayes_weight"));
			scr.setMoneyLaunderingBayesWeight(getDouble("money_laundering_bayes_weight"));
			scr.setExecutionProbabilityRate(getDouble("execution_probability_rate"));
			scr.setReplicationDaysCount(getInt("scenario_duration_count"));
			scr.setDefaultSuppressDurationDaysCount(getInt("dflt_suppress_duration_count"));
			scr.setRunFrequencyCode(getTrimmedString("scenario_run_frequency_code"));
			scr.setSaveTriggeringTransactionsInd(getTrimmedString("save_trig_trans_ind"));
			scr.setSkipIfNoCurrentDayTransactionsInd(getTrimmedString("skip_if_no_trans_curr_day_ind"));
			scr.setEntityLevelCode(getTrimmedString("entity_level_code"));
			scr.setPrimaryEntityNumberVariableName(getTrimmedString("primary_entity_number_var_name"));
			scr.setRunFrequencyCode(getTrimmedString("scenario_run_frequency_code"));
			scr.setSegmentsEnabledInd(getTrimmedString("segments_enabled_ind"));
			scr.setBtlEnabledInd(getTrimmedString("btl_enabled_ind"));

			// routing_group_id is read as a long; createScenario and updateScenario write it back
			// as null when it is 0.
			scr.setAlertTypeCode(getTrimmedString("alert_type_cd"));
			scr.setAlertCategoryCode(getTrimmedString("alert_category_cd"));
			scr.setAlertSubcategoryCode(getTrimmedString("alert_subcategory_cd"));
			scr.setRoutingUserID(getTrimmedString("routing_user_long_id"));
			scr.setRoutingGroupID(getLong("routing_group_id"));
			scr.setRoutingGroupName(getTrimmedString("routing_group_name"));

			scr.setCurrentInd(getTrimmedString("current_ind"));
			scr.setCreateUserID(getTrimmedString("create_user_id"));
			scr.setEndUserID(getTrimmedString("end_user_id"));
			scr.setLogicalDeleteInd(getTrimmedString("logical_delete_ind"));
			scr.setVersionNumber(getLong("version_number"));
			scr.setCreationDate(getTimestamp("create_date"));
			scr.setEndDate(getTimestamp("end_date"));
			scr.setLastUpdate(getTimestamp("lstupdate_date"));
			scr.setLastUpdateUserID(getTrimmedString("lstupdate_user_id"));
			
			// Header, dataset, VSD window and deployment names are only read here; createScenario
			// and updateScenario do not bind them.
			scr.setHeaderName(getTrimmedString("header_name"));
			scr.setDatasetName(getTrimmedString("denorm_table_name"));
			scr.setVsdWindowName(getTrimmedString("vsd_window_name"));			
			scr.setVsdDeploymentName(getTrimmedString("vsd_deployment_name"));			
			
            return scr;
        }
	}

	
	/**
	 * Transforms query result set row into AlertColumn instance.
	 */
	protected class AlertColumnRowMapper extends BaseRowMapper<AlertColumn>
	{
	    /**
	     * Used by getAlertColumns and maps only the name and usage code, the two values
	     * createScenarioAlertColumn writes besides the scenario ID.
	     */
	    @Override
	    public AlertColumn mapRowImpl(ResultSet rs, int rowNum) throws SQLException
	    {
	        AlertColumn alertCol = new AlertColumn();
	        alertCol.setColumnName(getTrimmedString("column_name"));
	        alertCol.setUsageCode(getTrimmedString("column_usage_code"));
	        return alertCol;
	    }
	}
	
	/**
	 * Transforms query result set row into ScenarioParameterContent instance.
	 */
	protected class ScenarioParameterMapper extends BaseRowMapper<ScenarioParameterContent>
	{
        /**
         * Besides the parameter's own columns, it reads segment columns under uppercase labels.
         * Each parameter therefore carries the name, description, active flag and delete flag of
         * the segment given by entity_segment_id.
         */
        @Override
        public ScenarioParameterContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException
        {
            ScenarioParameterContent parm = new ScenarioParameterContent();
			parm.setName(getTrimmedString("parm_name"));
			parm.setValue(getTrimmedString("parm_value"));
			parm.setDescription(getTrimmedString("parm_desc"));
			parm.setType(getTrimmedString("parm_type_desc"));
			parm.setBtlValue(getTrimmedString("btl_parm_value"));
            parm.setEntitySegmentId(getLong("entity_segment_id"));
            parm.setActiveSegmentInd(getTrimmedString("ACTIVE_IND"));
            parm.setSegmentDescription(getTrimmedString("SEGMENT_DESCRIPTION"));
            parm.setSegmentName(getTrimmedString("SEGMENT_NAME"));
            parm.setSegmentLogicalDeleteInd(getTrimmedString("LOGICAL_DELETE_IND"));
            
            
            
            return parm;
        }
	}	
	
	/**
	 * Transforms query result set row into Segment instance.
	 */
	protected class SegmentRowMapper extends BaseRowMapper<Segment> {
		/**
		 * Unlike SegmentDao.SegmentRowMapper, this one reads ENTITY_SEGMENT_ID without
		 * ENTITY_SEGMENT_KEY, and it takes CREATE_DATE and LSTUPDATE_DATE rather than the
		 * change-period columns.
		 */
		@Override
		public Segment mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Segment segment = new Segment();
			segment.setActiveInd(getTrimmedString("ACTIVE_IND"));
			segment.setCreateDate(getDate("CREATE_DATE"));
			segment.setEntitySegmentId(getLong("ENTITY_SEGMENT_ID"));
			segment.setLogicalDeleteInd(getTrimmedString("LOGICAL_DELETE_IND"));
			segment.setLstUpdateDate(getDate("LSTUPDATE_DATE"));
			segment.setLstUpdateUser(getTrimmedString("LSTUPDATE_USER"));
			segment.setSegmentDescription(getTrimmedString("SEGMENT_DESCRIPTION"));
			segment.setSegmentName(getTrimmedString("SEGMENT_NAME"));
			return segment;
		}
	}	
	
    /**
     * Fetch columns list for the specified scenario.
     */
	public List<AlertColumn> getAlertColumns(Long scenarioID) throws SQLException
	{
        // The scenario ID is the single positional argument of the configured statement;
        // getScenarioParameters does the same with its own statement.
        Object[] args = { scenarioID };
        String sql = getSQLProperty("sasaml.scenarios.alert.columns.sql");
        return jdbcTemplate.query(sql, new AlertColumnRowMapper(), args);
	}
	
    /**
     * Fetch parameters for the specified scenario.
     */
	public List<ScenarioParameterContent> getScenarioParameters(Long scenarioID)
		throws SQLException
	{
        Object[] args = { scenarioID };
        String sql = getSQLProperty("sasaml.scenarioparms.sql");
        return jdbcTemplate.query(sql, new ScenarioParameterMapper(), args );
	}

    /**
     * Builds scenarios by provided SQL statement and query arguments.
     * @param sql SQL statement string
     * @param queryArguments value confirmed with question mark symbols in the statement.
     */
    public List<Scenario> getScenarios(String sql, List<Object> queryArguments)
            throws SQLException
    {
        // A null list leaves args null, so the statement runs with no bound values. Otherwise the
        // list order is the placeholder order.
        Object[] args = null;
        if (queryArguments != null)
            args = queryArguments.toArray();
        return jdbcTemplate.query(sql, new ScenarioRowMapper(), args);
    }
	
    /**
     * Fetches list of segments by provided SQL statement and query arguments.
     */
	public List<Segment> getSegments(String sql, List<Object> queryArguments)
			throws SQLException {
		// Same null handling as getScenarios: no list means no bound values.
		Object[] args = null;
		if (queryArguments != null)
			args = queryArguments.toArray();
		return jdbcTemplate.query(sql, new SegmentRowMapper(), args);
	}
    /**
     * Fetches scenarios by scenario IDs.
     */
	public List<Scenario> getScenariosByIds(List<Long> ids)
		throws SQLException, ServiceException
	{
		// A null or empty ID list returns a new empty list without touching the database, so no
		// statement is built for zero IDs.
		if (ids == null || ids.size() == 0)
			return new ArrayList<Scenario>();
		String sql = getSQLProperty("sasaml.scenarios.by.id.list.sql");		
		// The statement goes through addRequiredNumberOfInClauseParameters with the ID count, and
		// the IDs are then bound in list order. For example, IDs [12, 15, 20] give a count of 3
		// and three bound values.
		return jdbcTemplate.query(
				addRequiredNumberOfInClauseParameters(sql, ids.size()),
				new ScenarioRowMapper(), ids.toArray());
	}

	/**
     * Fetches scenario by scenario ID.
     */
    public Scenario getScenario(long scenarioID) throws SQLException
    {
		String sql = getSQLProperty("sasaml.scenario.sql");
		// Uses the inherited queryForObject helper with the ID as its only argument.
		return queryForObject(sql, new ScenarioRowMapper(), scenarioID);
    }
    
	/**
     * Fetches scenario by scenario name and version number.
     */
    public Scenario getScenario(String scenarioName, int versionNumber) 
    		throws SQLException
    {
		String sql = getSQLProperty("sasaml.scenario.version.by.name.sql");
		// The name binds first and the version second, matching the placeholder order of the
		// configured statement.
		return queryForObject(sql, new ScenarioRowMapper(), scenarioName, versionNumber);
    }

    /**
     * Binds the scenario ID, column name and usage code in that order and returns the count from
     * jdbcTemplate.update.
     */
    public int createScenarioAlertColumn(Scenario scenario, AlertColumn column)
    {
		Object[] params = new Object[]
	    {
			new Long(scenario.getScenarioID()),
			column.getColumnName(),
			column.getUsageCode()
	    };
        // The whole bound array is logged at info level before the write, as in the other insert
        // and update methods here.
        if (getLogger().isInfoEnabled()) getLogger().info(Arrays.toString(params));
        return jdbcTemplate.update(
        	getSQLProperty("sasaml.scenarios.create.alert.column.sql"),
    		params
        );
    }
    
	/**
	 * Inserts into database single scenario parameter with scenario reference.
	 * Parameters which are inserted into database along with SQL query are
	 * taken from passed parameterContent instance.
	 */
	public int createScenarioParameter(Scenario scenario,
			ScenarioParameterContent parameterContent)
    {
		// Binding order is scenario ID, entity segment ID, name, value, BTL value, type,
		// description. The segment columns read by ScenarioParameterMapper are not written here.
		Object[] params = new Object[]
        {
			new Long(scenario.getScenarioID()),
			parameterContent.getEntitySegmentId(),
			parameterContent.getName(),
			parameterContent.getValue(),
			parameterContent.getBtlValue(),
			parameterContent.getType(),
			parameterContent.getDescription()
		};
        
        if (getLogger().isInfoEnabled()) getLogger().info(Arrays.toString(params));
        
        return jdbcTemplate.update(
        	getSQLProperty("sasaml.scenarios.create.param.sql"),
    		params
        );
    }
	
    /**
     * Inserts scenario instance into database.
     */
    public int createScenario(Scenario scenario)
    {
		// The 41 values follow the placeholder order of the create statement. A routing group ID
		// of 0 is bound as null rather than 0, and two fixed empty strings fill positions 38 and
		// 39.
		Object[] params = new Object[]
		{
			new Long(scenario.getScenarioID()),
			new Long(scenario.getHeaderID()),
			new Long(scenario.getRootKey()),
			scenario.getName(),
			scenario.getShortDescription(),
			scenario.getDescription(),
			scenario.getCategoryCode(),
			scenario.getCodeLocation(),
			scenario.getProductTypeCode(),
			scenario.getStatus(),
			scenario.getCurrentInd(),
			scenario.getDefaultSuppressDurationDaysCount(),
			scenario.getReplicationDaysCount(),
			scenario.getMoneyLaunderingBayesWeight(),
			scenario.getTerrorFinancingBayesWeight(),
			scenario.getExecutionProbabilityRate(),
			scenario.getRiskFactorInd(),
			scenario.getCreationDate(),
			scenario.getCreateUserID(),
			scenario.getEndDate(),
			scenario.getEndUserID(),
			scenario.getVersionNumber(),
			scenario.getLogicalDeleteInd(),
			(scenario.getRoutingGroupID() != 0) ? scenario.getRoutingGroupID() : null,
			scenario.getOrderInHeader(),
			scenario.getAlertTypeCode(),
			scenario.getAlertCategoryCode(),
			scenario.getAlertSubcategoryCode(),
			scenario.getRoutingUserID(),
			scenario.getLastUpdate(),
			scenario.getLastUpdateUserID(),
			scenario.getScenarioTypeCode(),
			scenario.getRunFrequencyCode(),
			scenario.getSaveTriggeringTransactionsInd(),
			scenario.getSkipIfNoCurrentDayTransactionsInd(),
			scenario.getEntityLevelCode(),
			scenario.getPrimaryEntityNumberVariableName(),
			"",
			"",
			scenario.getSegmentsEnabledInd(),
			scenario.getBtlEnabledInd()
		};

        if (getLogger().isInfoEnabled()) getLogger().info(Arrays.toString(params));
        
        return jdbcTemplate.update(
           	getSQLProperty("sasaml.scenarios.create.sql"),
        		params
        );
    }
    
    /**
     * Updates scenario in database by new object values.
     */
    public int updateScenario(Scenario scenario, long oldScenarioId)
    {
		// Binds the same 41 values in the same order as createScenario, then two trailing values:
		// the previous version number and oldScenarioId. For example, a scenario at version 5
		// binds 4 as the previous version.
		Object[] params = new Object[]
		{
			new Long(scenario.getScenarioID()),
			new Long(scenario.getHeaderID()),
			new Long(scenario.getRootKey()),
			scenario.getName(),
			scenario.getShortDescription(),
			scenario.getDescription(),
			scenario.getCategoryCode(),
			scenario.getCodeLocation(),
			scenario.getProductTypeCode(),
			scenario.getStatus(),
			scenario.getCurrentInd(),
			scenario.getDefaultSuppressDurationDaysCount(),
			scenario.getReplicationDaysCount(),
			scenario.getMoneyLaunderingBayesWeight(),
			scenario.getTerrorFinancingBayesWeight(),
			scenario.getExecutionProbabilityRate(),
			scenario.getRiskFactorInd(),
			scenario.getCreationDate(),
			scenario.getCreateUserID(),
			scenario.getEndDate(),
			scenario.getEndUserID(),
			scenario.getVersionNumber(),
			scenario.getLogicalDeleteInd(),
			(scenario.getRoutingGroupID() != 0) ? scenario.getRoutingGroupID() : null,
			scenario.getOrderInHeader(),
			scenario.getAlertTypeCode(),
			scenario.getAlertCategoryCode(),
			scenario.getAlertSubcategoryCode(),
			scenario.getRoutingUserID(),
			scenario.getLastUpdate(),
			scenario.getLastUpdateUserID(),
			scenario.getScenarioTypeCode(),
			scenario.getRunFrequencyCode(),
			scenario.getSaveTriggeringTransactionsInd(),
			scenario.getSkipIfNoCurrentDayTransactionsInd(),
			scenario.getEntityLevelCode(),
			scenario.getPrimaryEntityNumberVariableName(),
			"",
			"",
			scenario.getSegmentsEnabledInd(),
			scenario.getBtlEnabledInd(),
			scenario.getVersionNumber() - 1L,
			oldScenarioId			
		};
				
        if (getLogger().isInfoEnabled()) getLogger().info(Arrays.toString(params));
        
        return jdbcTemplate.update(
       		getSQLProperty("sasaml.scenarios.save.sql"),
       		params
        );
    }
    
    /**
     * Changes scenario current indicator by scenario identifier.
     */
    public int updateScenarioCurrentInd(long scenarioId, String currentInd)
    {
    	// Binds currentInd first and scenarioId second, the order the configured statement's
    	// placeholders take.
    	return jdbcTemplate.update(
    		getSQLProperty("sasaml.scenarios.setcurrentind.sql"),
    		new Object[]
    		{
    			currentInd,
    			scenarioId
    		}
    	);
    }

	/**
     * Activates the listed scenarios, recording end and update dates and users.
     */
    public int activateScenarios(String updateUser, Date updateDate, String endUser, Date endDate, List<Long> scenarioIds)
    	throws ServiceException
    {
    	String sqlProperty = getSQLProperty("sasaml.scenarios.activate.sql");
    	// The statement goes through addRequiredNumberOfInClauseParameters with the ID count, so
    	// it matches the IDs appended after the fixed values.
    	String sql = addRequiredNumberOfInClauseParameters(sqlProperty, scenarioIds.size());		
		// Bound order is end date, end user, update date, update user, then the IDs. For example,
		// IDs [3, 8] produce six values.
		List<Object> params = new ArrayList<>(scenarioIds.size() + 2);
		params.add(endDate);
		params.add(endUser);
		
		params.add(updateDate);
		params.add(updateUser);

		params.addAll(scenarioIds);
		// Joins the values with commas for the log line; the null check on getLogger guards only
		// the logging.
		if (getLogger() != null && getLogger().isInfoEnabled())
			getLogger().info("Activate parameters:" + StringUtils.join(params, ","));
    		
		int updated = jdbcTemplate.update(sql, params.toArray());
    	return updated;
    }
    
	/**
     * Deactivates the listed scenarios; the end user is also recorded as the update user.
     */
    public int deactivateScenarios(Date updateDate, String endUser, Date endDate, List<Long> scenarioIds)
    	throws ServiceException
    {
    	String sqlProperty = getSQLProperty("sasaml.scenarios.deactivate.sql");
    	String sql = addRequiredNumberOfInClauseParameters(sqlProperty, scenarioIds.size());		
		// The end user fills both the end-user and update-user positions. The fixed values are end
		// date, end user, update date and end user again, followed by the IDs.
		List<Object> params = new ArrayList<>(scenarioIds.size() + 2);
		params.add(endDate);
		params.add(endUser);
		
		params.add(updateDate);
		params.add(endUser);

		params.addAll(scenarioIds);
		if (getLogger() != null && getLogger().isInfoEnabled())
			getLogger().info("Deactivate parameters:" + StringUtils.join(params, ","));
		int updated = jdbcTemplate.update(sql, params.toArray());
    	return updated;
    }
    
    /**
     * Sets delete flag to scenarios.
     */
    public int setDeleteFlag(String userId, Date date, List<Long> ids, boolean delete)
    	throws ServiceException
    {
    	// A delete value of true selects the delete statement and false the undelete one; both are
    	// bound the same way.
    	String sqlProperty = delete ? 
    			getSQLProperty("sasaml.scenarios.delete.sql") :
    			getSQLProperty("sasaml.scenarios.undelete.sql");
    	String sql = addRequiredNumberOfInClauseParameters(sqlProperty, ids.size());
		
		List<Object> params = new ArrayList<>(ids.size() + 2);
		// The recorded date is the current time taken here. It is followed by userId and then the
		// IDs, so the array is two values longer than ids.
		Date endDate = new Date();
		params.add(endDate);
		params.add(userId);
		params.addAll(ids);
		
		if (getLogger() != null && getLogger().isInfoEnabled())
			getLogger().info("Delete/Undelete scenarios parameters:" + StringUtils.join(params, ","));
    		
		int updated = jdbcTemplate.update(sql, params.toArray());
    	return updated;  
    }
    
	/**
     * Gets the max version by scenario name.
     */
	public Long getMaxVersion(String scenarioName) 
        throws ServiceException
    {
		String sql = getSQLProperty("sasaml.scenario.max.ver.sql");
		Long nextVer = queryForLong(sql, scenarioName);
		// Both a null result and 0 return 0 after an info message that the scenario was not found;
		// any other value is returned unchanged.
		if (nextVer == null || nextVer == 0) {
		    if (getLogger() != null && getLogger().isInfoEnabled())
		        getLogger().info("Scenario " + scenarioName + " not found");
		    return 0L;
		}
		return nextVer;
    }

}
