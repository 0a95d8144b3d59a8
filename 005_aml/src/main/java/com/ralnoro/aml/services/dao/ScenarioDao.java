/*
 * Reads and writes scenario definitions, their alerting columns and their parameters through
 * Spring's JdbcTemplate, taking each statement's SQL text from getSQLProperty by property key.
 * Reads pass every result row to one of three inner row mappers, which copy named columns onto a
 * Scenario, AlertColumn or ScenarioParameterContent. Writes build positional argument arrays whose
 * order must match the placeholders of the configured statements, and return the affected row
 * count. Activation and deactivation work the same way: fit the statement to a list of IDs, then
 * bind end date, end user and the IDs in that order.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.ScenarioParameterContent;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.AlertColumn;
import com.ralnoro.aml.services.domain.Scenario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class ScenarioDao extends BaseJDBCTemplateDAO
{
	/**
	 * Logger named after the runtime class, handed out through the getLogger override and used by
	 * the write methods to log their arguments.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	/**
	 * Copies one scenario row onto a new Scenario by column name, reading values through the base
	 * mapper's getters rather than the rs argument. Any SQL used with this mapper must select
	 * every column read here under these exact names.
	 */
	protected class ScenarioRowMapper extends BaseRowMapper<Scenario>
	{
		@Override
		public Scenario mapRowImpl(final ResultSet rs, final int rowNum) throws SQLException
		{
			final Scenario scr = new Scenario();
			scr.setScenarioID(getLong("scenario_id"));
			scr.setHeaderID(getLong("header_id"));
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
			// The replication days count comes from scenario_duration_count, and createScenario
			// writes it back in the slot right after the default suppress duration.
			scr.setReplicationDaysCount(getInt("scenario_duration_count"));
			scr.setDefaultSuppressDurationDaysCount(getInt("dflt_suppress_duration_count"));
			scr.setRunFrequencyCode(getTrimmedString("scenario_run_frequency_code"));
			scr.setSaveTriggeringTransactionsInd(getTrimmedString("save_trig_trans_ind"));
			scr.setSkipIfNoCurrentDayTransactionsInd(getTrimmedString("skip_if_no_trans_curr_day_ind"));
			scr.setEntityLevelCode(getTrimmedString("entity_level_code"));
			scr.setPrimaryEntityNumberVariableName(getTrimmedString("primary_entity_number_var_name"));
			scr.setRunFrequencyCode(getTrimmedString("scenario_run_frequency_code"));
			scr.setAlertTypeCode(getTrimmedString("alert_type_cd"));
			scr.setAlertCategoryCode(getTrimmedString("alert_category_cd"));
			scr.setAlertSubcategoryCode(getTrimmedString("alert_subcategory_cd"));
			scr.setRoutingUserID(getTrimmedString("routing_user_long_id"));
			// The routing group ID is read as a long; createScenario and updateScenario send a
			// routing group ID of 0 to the database as NULL.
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
			scr.setHeaderName(getTrimmedString("header_name"));
			scr.setDatasetName(getTrimmedString("denorm_table_name"));
			scr.setVsdWindowName(getTrimmedString("vsd_window_name"));
			scr.setVsdDeploymentName(getTrimmedString("vsd_deployment_name"));

			return scr;
		}

	}

	/**
	 * Maps the alerting columns of a scenario.
	 */
	protected class AlertColumnRowMapper extends BaseRowMapper<AlertColumn>
	{
		/**
		 * Produces one AlertColumn per row, holding only the column name and its usage code.
		 */
		@Override
		public AlertColumn mapRowImpl(final ResultSet rs, final int rowNum) throws SQLException
		{
			final AlertColumn alertCol = new AlertColumn();
			alertCol.setColumnName(getTrimmedString("column_name"));
			alertCol.setUsageCode(getTrimmedString("column_usage_code"));
			return alertCol;
		}
	}

	/**
	 * Reads name, value, description and type, while createScenarioParameter binds them in the
	 * order name, value, type, description.
	 */
	protected class ScenarioParameterMapper extends BaseRowMapper<ScenarioParameterContent>
	{

		@Override
		public ScenarioParameterContent mapRowImpl(final ResultSet rs, final int rowNum) throws SQLException
		{
			final ScenarioParameterContent parm = new ScenarioParameterContent();
			parm.setName(getTrimmedString("parm_name"));
			parm.setValue(getTrimmedString("parm_value"));
			parm.setDescription(getTrimmedString("parm_desc"));
			parm.setType(getTrimmedString("parm_type_desc"));
			return parm;
		}
	}

	/**
	 * Alerting columns of a scenario.
	 *
	 * @param scenarioID
	 * @return
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<AlertColumn> getAlertColumns(final Long scenarioID) throws ServiceException, SQLException
	{
		// The scenario ID is the only bound argument, so the configured SQL needs exactly one
		// placeholder. The list holds one entry per row and is empty when the scenario has no
		// alerting columns.
		final Object[] args = new Object[]
		{ scenarioID };
		final String sql = getSQLProperty("sasaml.scenarios.alert.columns.sql");
		return this.jdbcTemplate.query(sql, new AlertColumnRowMapper(), args);
	}

	/**
	 * Parameters of a scenario.
	 *
	 * @param scenarioID
	 * @return
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<ScenarioParameterContent> getScenarioParameters(final Long scenarioID) throws ServiceException, SQLException
	{
		// Same single-placeholder pattern as getAlertColumns, with one ScenarioParameterContent
		// per returned row.
		final Object[] args = new Object[]
		{ scenarioID };
		final String sql = getSQLProperty("sasaml.scenarioparms.sql");
		return this.jdbcTemplate.query(sql, new ScenarioParameterMapper(), args);
	}

	/**
	 * Runs caller-supplied SQL, which must select every column ScenarioRowMapper reads. When the
	 * argument list is null, args stays null and JdbcTemplate runs the statement with no bound
	 * parameters.
	 */
	public List<Scenario> getScenarios(final String sql, final List<Object> queryArguments) throws ServiceException, SQLException
	{
		final ScenarioRowMapper scenarioMapper = new ScenarioRowMapper();

		Object[] args = null;
		if (queryArguments != null)
		{
			args = queryArguments.toArray();
		}

		return this.jdbcTemplate.query(sql, scenarioMapper, args);
	}

	/**
	 * queryForObject expects exactly one row. An unknown ID makes Spring throw
	 * EmptyResultDataAccessException and more than one match throws
	 * IncorrectResultSizeDataAccessException, so null is never returned.
	 */
	public Scenario getScenario(final long scenarioID) throws ServiceException, SQLException
	{
		final String sql = getSQLProperty("sasaml.scenario.sql");
		return (Scenario)this.jdbcTemplate.queryForObject(sql, new ScenarioRowMapper(), new Object[]
		{ scenarioID });
	}

	/**
	 * Binds the name first and the version second, and follows the same single-row rule as the ID
	 * overload.
	 */
	public Scenario getScenario(final String scenarioName, final int versionNumber) throws ServiceException, SQLException
	{
		final String sql = getSQLProperty("sasaml.scenario.version.by.name.sql");
		return (Scenario)this.jdbcTemplate.queryForObject(sql, new ScenarioRowMapper(), new Object[]
		{ scenarioName, versionNumber });
	}

	public int createScenarioAlertColumn(final Scenario scenario, final AlertColumn column)
	{
		// Binds scenario ID, column name and usage code in that order; the scenario's ID must
		// already be set, since it is the only value taken from the Scenario.
		final Object[] params = new Object[]
		{ new Long(scenario.getScenarioID()), column.getColumnName(), column.getUsageCode() };
		if (getLogger().isInfoEnabled())
			getLogger().info(Arrays.toString(params));

		return this.jdbcTemplate.update(getSQLProperty("sasaml.scenarios.create.alert.column.sql"), params);
	}

	public int createScenarioParameter(final Scenario scenario, final ScenarioParameterContent parameterContent)
	{
		final Object[] params = new Object[]
		{ new Long(scenario.getScenarioID()), parameterContent.getName(), parameterContent.getValue(), parameterContent.getType(),
				parameterContent.getDescription() };
		if (getLogger().isInfoEnabled())
			getLogger().info(Arrays.toString(params));

		return this.jdbcTemplate.update(getSQLProperty("sasaml.scenarios.create.param.sql"), params);
	}

	public int createScenario(final Scenario scenario)
	{
		// Thirty-seven positional values in the order the create statement expects, so adding or
		// moving a field here means changing the configured SQL to match. A routing group ID of 0
		// is sent as NULL, and the last two placeholders always receive empty strings.
		final Object[] params = new Object[]
		{ new Long(scenario.getScenarioID()), new Long(scenario.getHeaderID()), scenario.getName(), scenario.getShortDescription(),
				scenario.getDescription(), scenario.getCategoryCode(), scenario.getCodeLocation(), scenario.getProductTypeCode(),
				scenario.getStatus(), scenario.getCurrentInd(), scenario.getDefaultSuppressDurationDaysCount(),
				scenario.getReplicationDaysCount(), scenario.getMoneyLaunderingBayesWeight(), scenario.getTerrorFinancingBayesWeight(),
				scenario.getExecutionProbabilityRate(), scenario.getRiskFactorInd(), scenario.getCreationDate(), scenario.getCreateUserID(),
				scenario.getEndDate(), scenario.getEndUserID(), scenario.getVersionNumber(), scenario.getLogicalDeleteInd(),
				scenario.getRoutingGroupID() == 0 ? null : scenario.getRoutingGroupID(), scenario.getOrderInHeader(),
				scenario.getAlertTypeCode(), scenario.getAlertCategoryCode(), scenario.getAlertSubcategoryCode(), scenario.getRoutingUserID(),
				scenario.getLastUpdate(), scenario.getScenarioTypeCode(), scenario.getRunFrequencyCode(),
				scenario.getSaveTriggeringTransactionsInd(), scenario.getSkipIfNoCurrentDayTransactionsInd(), scenario.getEntityLevelCode(),
				scenario.getPrimaryEntityNumberVariableName(), "", "" };

		// The full argument array, including descriptions and user IDs, is logged at info level
		// before the insert runs.
		if (getLogger().isInfoEnabled())
			getLogger().info(Arrays.toString(params));
		return this.jdbcTemplate.update(getSQLProperty("sasaml.scenarios.create.sql"), params);
	}

	public int updateScenario(final Scenario scenario, final long oldScenarioId)
	{
		// Reuses the thirty-seven create values in the same order, then appends name, version,
		// name, version minus one and oldScenarioId, forty-two values in all. For version 3 the
		// two version slots get 3 and 2. The save statement's placeholders must follow this exact
		// sequence.
		final Object[] params = new Object[]
		{ new Long(scenario.getScenarioID()), new Long(scenario.getHeaderID()), scenario.getName(), scenario.getShortDescription(),
				scenario.getDescription(), scenario.getCategoryCode(), scenario.getCodeLocation(), scenario.getProductTypeCode(),
				scenario.getStatus(), scenario.getCurrentInd(), scenario.getDefaultSuppressDurationDaysCount(),
				scenario.getReplicationDaysCount(), scenario.getMoneyLaunderingBayesWeight(), scenario.getTerrorFinancingBayesWeight(),
				scenario.getExecutionProbabilityRate(), scenario.getRiskFactorInd(), scenario.getCreationDate(), scenario.getCreateUserID(),
				scenario.getEndDate(), scenario.getEndUserID(), scenario.getVersionNumber(), scenario.getLogicalDeleteInd(),
				scenario.getRoutingGroupID() == 0 ? null : scenario.getRoutingGroupID(), scenario.getOrderInHeader(),
				scenario.getAlertTypeCode(), scenario.getAlertCategoryCode(), scenario.getAlertSubcategoryCode(), scenario.getRoutingUserID(),
				scenario.getLastUpdate(), scenario.getScenarioTypeCode(), scenario.getRunFrequencyCode(),
				scenario.getSaveTriggeringTransactionsInd(), scenario.getSkipIfNoCurrentDayTransactionsInd(), scenario.getEntityLevelCode(),
				scenario.getPrimaryEntityNumberVariableName(), "", "", scenario.getName(), scenario.getVersionNumber(), scenario.getName(),
				scenario.getVersionNumber() - 1, oldScenarioId };

		if (getLogger().isInfoEnabled())
			getLogger().info(Arrays.toString(params));
		return this.jdbcTemplate.update(getSQLProperty("sasaml.scenarios.save.sql"), params);
	}

	public int updateScenarioCurrentInd(final long scenarioId, final String currentInd)
	{
		// Binds the indicator first and the ID second, then returns the number of rows changed.
		return this.jdbcTemplate.update(getSQLProperty("sasaml.scenarios.setcurrentind.sql"), new Object[]
		{ currentInd, scenarioId });
	}

	public int activateScenarios(final String endUser, final Date endDate, final List<Long> scenarioIds) throws ServiceException
	{
		final String sqlProperty = getSQLProperty("sasaml.scenarios.activate.sql");
		// scenarioIds must not be null, because its size is read first. The statement and the ID
		// count go to a base helper, and the resulting SQL must take two leading values followed
		// by one per ID.
		final String sql = addRequiredNumberOfInClauseParameters(sqlProperty, scenarioIds.size());
		// The capacity is the ID count plus the two leading values. For three IDs the bound array
		// is endDate, endUser, id1, id2, id3.
		final List<Object> params = new ArrayList<Object>(scenarioIds.size() + 2);
		params.add(endDate);
		params.add(endUser);
		params.addAll(scenarioIds);
		if (getLogger() != null && getLogger().isInfoEnabled())
			getLogger().info("Activate parameters:" + StringUtils.join(params, ","));

		// Returns the total rows updated across all listed IDs.
		final int updated = this.jdbcTemplate.update(sql, params.toArray());
		return updated;
	}

	public int deactivateScenarios(final String endUser, final Date endDate, final List<Long> scenarioIds) throws ServiceException
	{
		// Same binding pattern as activateScenarios, with only the SQL key differing: end date,
		// end user, then the IDs in list order.
		final String sqlProperty = getSQLProperty("sasaml.scenarios.deactivate.sql");
		final String sql = addRequiredNumberOfInClauseParameters(sqlProperty, scenarioIds.size());
		final List<Object> params = new ArrayList<Object>(scenarioIds.size() + 2);
		params.add(endDate);
		params.add(endUser);
		params.addAll(scenarioIds);
		if (getLogger() != null && getLogger().isInfoEnabled())
			getLogger().info("Deactivate parameters:" + StringUtils.join(params, ","));

		final int updated = this.jdbcTemplate.update(sql, params.toArray());
		return updated;
	}

}
