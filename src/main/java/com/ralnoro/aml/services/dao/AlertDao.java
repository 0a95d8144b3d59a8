package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.aml.util.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * Custom DAO specific to certain Alert SQL statements.
 * 
 */
@Repository
public class AlertDao extends BaseJDBCTemplateDAO {

	private final Logger _log = Logger.getLogger(getClass());

	/* (non-Javadoc)
	 * @see com.ralnoro.aml.services.dao.BaseJDBCTemplateDAO#getLogger()
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	/**
	 * Dedicated RowMapper class used for mapping SQL query result to Alert
	 * Reminder object.
	 */
	protected class AlertReminderRowMapper extends BaseRowMapper<AlertReminder>
	{
		@Override
		public AlertReminder mapRowImpl(ResultSet rs, int rowNum) throws SQLException
		{
			AlertReminder reminder = new AlertReminder();
			reminder.setReminderDate(getDate("reminder_date"));
			reminder.setSentIndicator(getTrimmedString("reminder_sent_ind"));
			reminder.setUserId(getTrimmedString("user_long_id"));
			return reminder;
		}
	}

	/**
	 * Dedicated RowMapper class used for mapping SQL query result to Alert
	 * object.
	 */
	protected class AlertRowMapper extends BaseRowMapper<Alert>
	{
		@Override
		public Alert mapRowImpl(ResultSet rs, int rowNum) throws SQLException
		{
			Alert alert = new Alert();

			alert.setAlertId(getString("alert_id"));
			alert.setDescription(getTrimmedString("alert_description"));
			alert.setCreateUserId(getString("create_user_id"));
			alert.setAlertTypeCd(getString("alert_type_cd"));
			alert.setAlertCategoryCd(getString("alert_category_cd"));
			alert.setAlertSubcategoryCd(getString("alert_subcategory_cd"));
			alert.setAlertLevel(getTrimmedString("primary_entity_level_code"));
			long entityKey = getLong("primary_entity_key");
			alert.setPrimaryEntityKey(entityKey);
			alert.setPrimaryEntityNumber(getTrimmedString("primary_entity_number"));
			long scenarioId = getLong("scenario_id");
			alert.setScenarioId(scenarioId);
			alert.setMoneyLaunderingRisk(getInt("money_laundering_risk_score"));
			alert.setTerrorFinancingRisk(getInt("terror_financing_risk_score"));
			alert.setAlertDateTimeAsDate(getTimestamp("run_date"));
			alert.setRunDate(getDate("run_date"));
			alert.setAlertDate(getTimestamp("create_date"));
			// Unlike the neighbouring getTrimmedString calls, getString(...).trim() requires
			// alert_status_code to be non-null; a null status makes this row fail.
			alert.setStatus(getString("alert_status_code").trim());
			alert.setAlertName(getString("primary_entity_name"));
			alert.setAlertThreshold(getString("actual_values_text"));
			alert.setScenarioName(getString("scenario_name"));
			alert.setScenarioCategory(getString("scenario_category_code"));
			alert.setCloseReason(getTrimmedString("event_description"));
			
			alert.setProductType(getTrimmedString("product_type"));
			alert.setAlertedEntityLevelCode(getTrimmedString("alerted_entity_level_code"));
			alert.setAlertedEntityKey(getLong("alerted_entity_key"));
			alert.setAlertedEntityNumber(getString("alerted_entity_number"));
			alert.setAlertedEntityName(getTrimmedString("alerted_entity_name"));
			
			alert.setCaseId(getLong("case_id"));
			alert.setCaseStatus(getTrimmedString("case_status_code"));
			alert.setQueueCode(getTrimmedString("QUEUE_CODE"));
			
			alert.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));
		
			alert.setEntitySegmentId(getLong("entity_segment_id"));
			alert.setSegmentName(getTrimmedString("segment_name"));

			return alert;
		}
	}

	/**
	 * Dedicated RowMapper class used for mapping SQL query result to
	 * AlertListContent object.
	 */
	private class AlertListContentRowMapper extends BaseRowMapper<AlertListContent>
	{
		@Override
		public AlertListContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException
		{
			AlertListContent alc = new AlertListContent();
			alc.setAlertId(getString("alert_id"));
			alc.setAlertName(getTrimmedString("primary_entity_name"));
			alc.setAlertLevel(getString("primary_entity_level_code"));
			alc.setDescription(getTrimmedString("alert_description"));
			
			//Converting Date and Time to respective columns
			java.sql.Date run_date = getDate("run_date");
			Time run_dateTime = getTime("run_date");
			alc.setAlertRunDate(run_date);
			// The run date column is read twice, once as a date and once as a time, and the two
			// are joined into one "yyyy-MM-dd HH:mm:ss" string; for a run at 14:05:09 on a given
			// day this yields e.g. "2015-03-02 14:05:09". A null run_date is not guarded here and
			// would fail in the formatter.
			alc.setAlertDateTime(new SimpleDateFormat("yyyy-MM-dd").format(run_date) + " " + new SimpleDateFormat("HH:mm:ss").format(run_dateTime));
			alc.setAlertDate(getDate("create_date"));
			alc.setMoneyLaunderingRisk(BaseService.trim(getString("money_laundering_risk_score")));
			alc.setTerrorFinancingRisk(getTrimmedString("terror_financing_risk_score"));
			alc.setScenarioName(getTrimmedString("scenario_name"));
			alc.setScenarioCategory(getTrimmedString("scenario_category_code"));
			// As in the Alert mapper, alert_status_code must be non-null because trim() is called
			// directly on the value.
			alc.setStatus(getString("alert_status_code").trim());
			alc.setAlertThreshold(getTrimmedString("actual_values_text"));
			alc.setAlertEntity(getTrimmedString("primary_entity_number"));
			alc.setScenarioID(getTrimmedString("scenario_id"));
			alc.setEntityKey(getLong("primary_entity_key"));
			alc.setCloseReason(getString("event_description"));
			alc.setOpenedIndicator(getString("opened_ind"));
			alc.setAlertCategory(getString("alert_category_cd"));
			alc.setAlertSubcategory(getString("alert_subcategory_cd"));
			alc.setVersionNumber(getInt("version_number"));
			
			alc.setAlertedEntityLevelCode(getTrimmedString("alerted_entity_level_code"));
			alc.setAlertedEntityKey(getLong("alerted_entity_key"));
			alc.setAlertedEntityNumber(getString("alerted_entity_number"));
			
			alc.setQueueCode(getTrimmedString("QUEUE_CODE"));
			
			alc.setEntitySegmentId(getLong("entity_segment_id"));
			
			alc.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));
			
			return alc;
		}
	}

	/**
	 * Activates a set of alerts (Closed to Opened) and sets their Alert
	 * Statues to Active.
	 * 
	 * @param alertIds
	 *            List of Alert Ids
	 * @return Number of rows affected.
	 * @throws ServiceException
	 */
	public int activateAlerts(String... alertIds) throws ServiceException
	{
		String sqlProperty = getSQLProperty("sasaml.activateAlert.sql");
		// The SQL from the property file is expanded to hold one placeholder per alert id, so an
		// array of three ids yields three markers in the IN clause; the ids are then bound in the
		// same order.
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);
		// The cast passes the ids as the varargs array of bind values instead of as a single array
		// argument.
		int updated = jdbcTemplate.update(sql, (Object[]) alertIds);
		return updated;
	}

	/**
	 * Updates entity alert count for specified entity and alert source in ERM data mart.
	 * 
	 * @param sql query
	 * @param alertIds alerts
	 * @return number of rows updated
	 * @throws ServiceException service exception
	 */
	public int updateCustomerAlertCountInDataMart(String sql, String... alertIds) throws ServiceException {
		// Required number of in clause parameters must be 2 : example :
		// sasaml.updateERMDataMart.sql
		String updatedSql = addRequiredNumberOfInClauseParameters(sql, alertIds.length, 2);
		int updated = jdbcTemplate.update(updatedSql, createObjectArray(alertIds, alertIds));
		return updated;
	}

	/**
	 * Create a customer in ERM data mart
	 * 
	 * @param alert alert holding the alerted entity data
	 * @return number of rows updated
	 */
	public int createCustomerInDataMart(Alert alert) {
		// The literal values 1, 0, 0, 1, 1 and the null are bound positionally in the order the
		// statement expects; reordering or adding columns in the SQL requires changing this
		// argument list to match.
		int updated = update(getSQLProperty("sasaml.addAlertedEntity.sql"), alert.getAlertedEntityLevelCode(),
				alert.getAlertedEntityNumber(), alert.getAlertedEntityName(), 1, 0, 0, 1, 1, alert
						.getMoneyLaunderingRisk(), alert.getEmployeeIndicator(), null, alert.getAlertDate());
		return updated;
	}

	/**
	 * Suppresses a set of alerts until a certain future date and mark them as
	 * Suppressed (they will be in "Closed" state during that time).
	 * 
	 * @param suppressionEndDate
	 *            Date after which alert suppression needs to end.
	 * @param alertIds
	 *            List of Alert Ids
	 * @return Number of rows affected.
	 * @throws ServiceException
	 */
	public int suppressAlerts(Date suppressionEndDate, String... alertIds) throws ServiceException
	{
		String sqlProperty = getSQLProperty("sasaml.suppressalert.by.date.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);
		// The suppression end date is bound first, ahead of the ids, so the statement must place
		// its date marker before the IN clause.
		int updated = jdbcTemplate.update(sql, createObjectArray(suppressionEndDate, alertIds));
		return updated;
	}

	/**
	 * Creates a alert in the details table.
	 * 
	 * @param alert
	 *            Alert
	 * @return Number of rows affected.
	 */
	public int createAlert(Alert alert)
	{
		int updated = update(getSQLProperty("sasaml.savealert.alert.sql"),
				/*
				 * alert_id
				 */
				new Long(alert.getAlertId()),
				/*
				 * money_laundering_score
				 */
				alert.getMoneyLaunderingRisk(),
				/*
				 * terror_financing_score
				 */
				alert.getTerrorFinancingRisk(),
				/*
				 * alert_threshold
				 */
				alert.getAlertThreshold(),
				/*
				 * primary_entity_level_code
				 */
				alert.getAlertLevel(),
				/*
				 * primary_entity_number
				 */
				alert.getPrimaryEntityNumber(),
				/*
				 * primary_entity_key
				 */
				alert.getPrimaryEntityKey(),
				/*
				 * alerted_entity_key
				 */alert.getAlertedEntityKey(),
				/*
				 * alerted_entity_level_code
				 */alert.getAlertedEntityLevelCode(),
				/*
				 * alerted_entity_number
				 */alert.getAlertedEntityNumber(),
				/*
				 * alerted_entity_name
				 */alert.getAlertedEntityName(),
				/*
				 * primary_entity_name
				 */
				alert.getAlertName(),
				/*
				 * run_date
				 */
				alert.getRunDate(),
				/*
				 * create_date
				 */
				alert.getAlertDate(),
				/*
				 * create_user_id
				 */
				alert.getCreateUserId(),
				/*
				 * alert_description
				 */
				alert.getDescription(),
				/*
				 * scenario_name
				 */
				alert.getScenarioName(),
				alert.getEmployeeIndicator(),
				alert.getAlertCategoryCd(),
				alert.getAlertSubcategoryCd(),
				alert.getAlertTypeCd(),
				null
				/*
				 * queue code
				 */
				,alert.getQueueCode(),
				/*
				 * entity_segment_id
				 */
				alert.getEntitySegmentId());
		return updated;
	}

	/**
	 * Adds a reminder for a set of alerts to a user on a certain date.
	 * 
	 * @param userIdToBeReminded
	 * @param reminderDate
	 * @param alertIds
	 *            List of Alert Ids
	 * @return List of number of rows affected for each SQL generated.
	 */
	public int[] addReminder(String userIdToBeReminded, Date reminderDate, String... alertIds)
	{
		String dateString = null;

		// A null reminder date leaves the bound value null rather than failing; otherwise the date
		// is converted to the text form DateUtil produces.
		if (reminderDate != null)
		{
			java.sql.Date date = new java.sql.Date(reminderDate.getTime());
			dateString = DateUtil.convertToSQLTimeStamp(date);
		}

		String sqlProperty = getSQLProperty("sasaml.setEmailReminder.sql");
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(alertIds.length);

		// One argument row per alert id makes the batch return one update count per id, in the
		// same order as the ids.
		for (String alertId : alertIds)
		{
			Object[] args = { alertId, userIdToBeReminded, dateString };
			preparedStatementArgValues.add(args);
		}

		int[] updated = jdbcTemplate.batchUpdate(sqlProperty, preparedStatementArgValues);
		return updated;
	}

	/**
	 * Close a set of alerts (Opened to Closed) and set their Alert Status to
	 * Closed.
	 * 
	 * @param alertIds
	 *            List of Alert Ids
	 * @return Number of rows affected.
	 * @throws ServiceException
	 */
	public int closeAlerts(String... alertIds) throws ServiceException
	{
		String sqlProperty = getSQLProperty("sasaml.closealert.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);
		int updated = jdbcTemplate.update(sql, (Object[]) alertIds);
		return updated;
	}
	
	/**
	 * Sets alerts as closed for a case
	 * @param alertIds
	 * @return Number of rows affected.
	 */
	public int setAlertsClosedByCase(String... alertIds)throws ServiceException{
		String sqlProperty = getSQLProperty("sasaml.setalertcasestatus.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);
		int updated = jdbcTemplate.update(sql, (Object[]) alertIds);
		return updated;
	}
	
	/**
	 * adds all alerts to specific case
	 * 
	 * @param alerts alerts carrying the case id
	 * 
	 * @return Number of rows affected.
	 */
	public int[] addAlertsToCase(List<Alert> alerts)
	{
		String sql = getSQLProperty("sasaml.alert.addtocase.sql");
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(alerts.size());
		for (Alert alert : alerts)
		{
			Object[] args = { alert.getCaseId(), alert.getAlertId(), alert.getLastUpdateId(),
					alert.getLastUpdateDate(), alert.getVersionNumber() };
			preparedStatementArgValues.add(args);
		}
		int[] returnCode = batchUpdate(sql, preparedStatementArgValues);
		return returnCode;
	}
	
	/**
	 * adds all alert transactions to specific case
	 * 
	 * @param alerts alerts carrying the case id
	 * 
	 * @return Number of rows affected.
	 */
	public int[] addAlertTransactionsToCase(List<Alert> alerts)
	{
		String sql = getSQLProperty("sasaml.alert.addtxntocase.sql");
		List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(alerts.size());
		for (Alert alert : alerts)
		{
			Object[] args = { alert.getCaseId(), alert.getAlertId() };
			preparedStatementArgValues.add(args);
		}
		int[] returnCode = batchUpdate(sql, preparedStatementArgValues);
		return returnCode;
	}
	
	
	/**
	 * Removes all alert transactions from a case
	 * @param caseId
	 * @return Number of rows affected.
	 */
	public int removeAllAlertTransactionsFromCase(Long caseId) 
	{
		String sql = getSQLProperty("sasaml.alert.remtxnfromcase.sql");
		Object[] args = new Object[1];
		// With a null case id the single bind value stays null, so the statement still receives
		// exactly one argument.
		if(caseId != null)
			args[0] = caseId;
		int returnCode = update(sql, args);
		return returnCode;
	}
	
	/**
	 * removes a alert transactions for a case
	 * @param alertId
	 * @return Number of rows affected.
	 */
	public int removeAlertTransactionsFromCase(Long alertId)
	{
		String sql = getSQLProperty("sasaml.alert.remove.txn.case.sql");
		Object[] args = new Object[1];
		args[0] = alertId;
		int returnCode = update(sql, args);
		return returnCode;
	}
	
	/**
	 * removes an alert from its case
	 * @param alertId
	 * @return Number of rows affected.
	 */
	public int removeAlertFromCase(Long alertId){
		String sql = getSQLProperty("sasaml.alert.remove.from.case.sql");
		Object[] args = new Object[1];
		args[0] = alertId;
		int returnCode = update(sql, args);
		return returnCode;
	}
	
	/**
	 * Removes specific alerts from case
	 * @param alertIds
	 * @return Number of rows affected.
	 * @throws ServiceException
	 */
	public int activateAlertFromCase(String... alertIds) throws ServiceException
	{
		String sqlProperty = getSQLProperty("sasaml.removealertcasestatus.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);
		int updated = jdbcTemplate.update(sql, (Object[]) alertIds);
		return updated;
	}
	
	/**
	 * Gets reminders set for an alert.
	 * 
	 * @param alertId
	 * @return List of AlertReminder
	 */
	public List<AlertReminder> getAlertReminders(String alertId)
	{
		String sql = getSQLProperty("sasaml.getEmailReminders.sql");
		List<AlertReminder> reminders = jdbcTemplate.query(sql, new AlertReminderRowMapper(),
				new Object[] { alertId });
		return reminders;
	}

	/**
	 * Get generic alert based on passed in SQL query and set of queryArguments.
	 * 
	 * @param alertQuerySql
	 * @param queryArguments
	 * @return Alert
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public Alert getAlert(String alertQuerySql, List<Object> queryArguments) throws ServiceException,
			SQLException
	{
		Object[] args = null;
		// A null argument list is passed on as null, for queries without placeholders.
		if (queryArguments != null)
		{
			args = queryArguments.toArray();
		}

		Alert alert = queryForObject(alertQuerySql, new AlertRowMapper(), args);
		return alert;
	}

	/**
	 * Get generic alerts based on passed in SQL query and set of queryArguments.
	 * 
	 * @param alertsQuerySql
	 * @param queryArguments
	 * @return List of Alerts
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<Alert> getAlerts(String alertsQuerySql, List<Object> queryArguments)
			throws ServiceException, SQLException
	{
		Object[] args = null;
		if (queryArguments != null)
		{
			args = queryArguments.toArray();
		}

		List<Alert> alerts = queryForList(alertsQuerySql, new AlertRowMapper(), args);
		return alerts;
	}
	
	/**
	 *  Get generic alert count based on passed in SQL query and set of queryArguments.
	 * 
	 * @param sqlCountQuery the sql query
	 * @param queryArguments query arguments
	 *          
	 * @throws ServiceException service exception
	 * @throws SQLException sql exception
	 * 
	 * @return count against query
	 */
	public Long getAlertsTotalCount(final String sqlCountQuery, final List<Object> queryArguments)
			throws ServiceException, SQLException
	{
		Object[] args = null;
		if (queryArguments != null)
			args = queryArguments.toArray();			
		
		final Long count = queryForLong(sqlCountQuery, args);
		
		return count;
	}

	/**
	 * Get all alerts based on passed in SQL query and set of queryArguments for
	 * a customer.
	 * 
	 * @param sql
	 * @param queryArguments
	 * @return List of AlertListContent
	 * @throws ServiceException
	 */
	public List<AlertListContent> getAllEntityAlerts(String sql, List<Object> queryArguments)
			throws ServiceException
	{
		Object[] args = null;
		if (queryArguments != null)
			args = queryArguments.toArray();
		
		List<AlertListContent> customerAlerts = queryForList(sql, new AlertListContentRowMapper(), args); 
	
		return customerAlerts;
	}

	/**
	 * Gets the alerts of a case; the case id is used as the first query argument.
	 * 
	 * @param caseId
	 * @param sql
	 * @param queryArguments
	 * @return List of AlertListContent
	 * @throws ServiceException
	 */
	public List<AlertListContent> getCaseAlerts(String caseId, String sql,
			List<Object> queryArguments) throws ServiceException
	{

		// The case id is inserted at the front of the caller's list, so that list is changed for
		// the caller and its SQL must have the case id as its first placeholder; a null list
		// throws here.
		queryArguments.add(0, caseId);
		
		List<AlertListContent> caseAlerts = queryForList(sql,
				new AlertListContentRowMapper(), queryArguments.toArray());
		
		return caseAlerts;
	}

	/**
	 * Gets the active alerts among the given alert ids.
	 * 
	 * @param alertIds
	 * @return List of Alerts
	 * @throws ServiceException
	 */
	public List<Alert> getActiveAlerts(List<String> alertIds) throws ServiceException
	{
		String sqlProperty = getSQLProperty("sasaml.alertsActiveFromList.sql");
		// alertIds.size() is called before the null check below, so a null list fails here and the
		// check never applies.
		String alertsQuerySql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.size());
		Object[] args = null;

		// Placeholder count and bind values both come from the same list, so the IN clause and
		// arguments stay in step.
		if (alertIds != null)
		{
			args = alertIds.toArray();
		}

		List<Alert> alerts = this.queryForList(alertsQuerySql,
				new AlertRowMapper(), args);
		
		return alerts;
	}

	/* Members used by the REST API (the services that Spring creates). */


    /**
     * Updates alerts with a new owner given the alertIds
     *
     * @param ownerToRouteTo
     * @param alertIds
     * @return
     */
    public int routeAlerts(String ownerToRouteTo, String... alertIds) throws ServiceException {

        String sqlProperty = getSQLProperty("sasaml.routealerttouser.sql");
        // With no alert ids the IN list is empty, which most databases reject as a syntax error.
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);

        int updated = jdbcTemplate.update(sql, createObjectArray(ownerToRouteTo, alertIds));

        return updated;
    }

    /**
     * Checks-out alerts for given owner given the alertIds
     *
     * @param ownerToRouteTo
     * @param alertIds
     * @return
     */
    public int checkoutAlerts(String ownerToRouteTo, String... alertIds) throws ServiceException {

        String sqlProperty = getSQLProperty("sasaml.checkoutalert.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);

        int updated = jdbcTemplate.update(sql, createObjectArray(ownerToRouteTo, alertIds));

        return updated;
    }

    /**
     * Clears ownership for alerts given alertIds
     *
     * @param alertIds
     * @return
     */
    public int checkinAlerts(String... alertIds) throws ServiceException {

        String sqlProperty = getSQLProperty("sasaml.checkinalert.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);

        int updated = jdbcTemplate.update(sql, alertIds);

        return updated;
    }

    /**
     * Adds given alerts to case
     *
     * @param alertIds
     * @return
     */
    public int addAlertsToCase(String... alertIds) throws ServiceException {

        String sqlProperty = getSQLProperty("sasaml.setalertcasestatus.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);

        int updated = jdbcTemplate.update(sql, alertIds);

        return updated;
    }

    /**
     * Removes given alerts from case
     *
     * @param alertIds
     * @return
     */
    public int removeAlertFromCase(String... alertIds) throws ServiceException {

        String sqlProperty = getSQLProperty("sasaml.removealertcasestatus.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);

        int updated = jdbcTemplate.update(sql, alertIds);

        return updated;
    }
}
