package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.service.BaseService;
import com.ralnoro.aml.service.PropertiesToColumnMapping;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class AlertDao extends BaseJDBCTemplateDAO {
	private final Logger _log = LogManager.getLogger(this.getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Maps one reminder row, keeping only the date, the sent flag and the user.
	 */
	protected class AlertReminderRowMapper extends BaseRowMapper<AlertReminder> {
		@Override
		public AlertReminder mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			AlertReminder reminder = new AlertReminder();
			reminder.setReminderDate(getDate("reminder_date"));
			reminder.setSentIndicator(getTrimmedString("reminder_sent_ind"));
			reminder.setUserId(getTrimmedString("user_long_id"));
			return reminder;
		}
	}

	/**
	 * Maps a full alert row, so the query must return every column read here.
	 */
	protected class AlertRowMapper extends BaseRowMapper<Alert> {
		@Override
		public Alert mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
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
			// The same run_date column feeds two fields: the full timestamp here and the date part
			// on the next line.
			alert.setAlertDateTimeAsDate(getTimestamp("run_date"));
			alert.setRunDate(getDate("run_date"));
			alert.setAlertDate(getTimestamp("create_date"));
			// Throws a NullPointerException when alert_status_code is null, since the string is
			// trimmed without a null check.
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
			alert.setQueueCode(getTrimmedString("queue_code"));
			alert.setEmployeeIndicator(getTrimmedString("employee_ind"));
			alert.setEntitySegmentId(getLong("entity_segment_id"));
			alert.setSegmentName(getTrimmedString("segment_name"));
			alert.setSuppressionEndDate(getTimestamp("suppression_end_date"));
			return alert;
		}
	}

	/**
	 * Registers alert property names against their columns. All are lowercase except queue code,
	 * which is given in upper case.
	 */
	public static void getAlertColumnMapping(PropertiesToColumnMapping alertColumnMapping) {
		alertColumnMapping.mapPropertyToColumnName("alertId", "alert_id");
		alertColumnMapping.mapPropertyToColumnName("description", "alert_description");
		alertColumnMapping.mapPropertyToColumnName("alertLevel", "primary_entity_level_code");
		alertColumnMapping.mapPropertyToColumnName("primaryEntityKey", "primary_entity_key");
		alertColumnMapping.mapPropertyToColumnName("scenarioId", "scenario_id");

		alertColumnMapping.mapPropertyToColumnName("moneyLaunderingRisk", "money_laundering_risk_score");
		alertColumnMapping.mapPropertyToColumnName("terrorFinancingRisk", "terror_financing_risk_score");
		alertColumnMapping.mapPropertyToColumnName("alertDateTime", "run_date");
		alertColumnMapping.mapPropertyToColumnName("alertDate", "create_date");
		alertColumnMapping.mapPropertyToColumnName("status", "alert_status_code");
		alertColumnMapping.mapPropertyToColumnName("alertName", "primary_entity_name");
		alertColumnMapping.mapPropertyToColumnName("alertThreshold", "actual_values_text");

		alertColumnMapping.mapPropertyToColumnName("type", "lov_type_desc");
		alertColumnMapping.mapPropertyToColumnName("primaryEntityNumber", "primary_entity_number");
		alertColumnMapping.mapPropertyToColumnName("scenarioName", "scenario_name");
		alertColumnMapping.mapPropertyToColumnName("scenarioCategory", "scenario_category_code");
		alertColumnMapping.mapPropertyToColumnName("closeReason", "event_description");

		alertColumnMapping.mapPropertyToColumnName("createUserId", "create_user_id");
		alertColumnMapping.mapPropertyToColumnName("alertTypeCd", "alert_type_cd");
		alertColumnMapping.mapPropertyToColumnName("alertCategoryCd", "alert_category_cd");
		alertColumnMapping.mapPropertyToColumnName("alertSubcategoryCd", "alert_subcategory_cd");

		alertColumnMapping.mapPropertyToColumnName("alertedEntityLevelCode", "alerted_entity_level_code");
		alertColumnMapping.mapPropertyToColumnName("alertedEntityKey", "alerted_entity_key");
		alertColumnMapping.mapPropertyToColumnName("alertedEntityNumber", "alerted_entity_number");
		alertColumnMapping.mapPropertyToColumnName("queueCode", "QUEUE_CODE");
	}

	public static void getAlertTransactionColumnMapping(
			PropertiesToColumnMapping alertTransactionColumnMapping) {
		alertTransactionColumnMapping.mapPropertyToColumnName("accountKey", "account_key");
		alertTransactionColumnMapping.mapPropertyToColumnName("accountNumber",
				"account_number");
		alertTransactionColumnMapping.mapPropertyToColumnName("branchKey", "branch_key");
		alertTransactionColumnMapping.mapPropertyToColumnName("credit", "credit");
		alertTransactionColumnMapping.mapPropertyToColumnName("date", "date_key");
		alertTransactionColumnMapping.mapPropertyToColumnName("debit", "debit");
		alertTransactionColumnMapping.mapPropertyToColumnName("taKey", "transaction_key");
		alertTransactionColumnMapping.mapPropertyToColumnName("taRefNumber",
				"transaction_reference_number");
		alertTransactionColumnMapping.mapPropertyToColumnName("triggerInd", "trigger_ind");
		alertTransactionColumnMapping.mapPropertyToColumnName("type", "tran_type");
		alertTransactionColumnMapping.mapPropertyToColumnName("typeKey", "transaction_type_key");
	}

	/**
	 * Lighter mapping used for alert lists. It reads opened_ind and version_number, which
	 * AlertRowMapper does not.
	 */
	private class AlertListContentRowMapper extends BaseRowMapper<AlertListContent> {
		@Override
		public AlertListContent mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			AlertListContent alc = new AlertListContent();
			alc.setAlertId(getString("alert_id"));
			alc.setAlertName(getTrimmedString("primary_entity_name"));
			alc.setAlertLevel(getString("primary_entity_level_code"));
			alc.setDescription(getTrimmedString("alert_description"));
			java.sql.Date run_date = getDate("run_date");
			Time run_dateTime = getTime("run_date");
			alc.setAlertRunDate(run_date);
			// Builds "yyyy-MM-dd HH:mm:ss" from the separate date and time parts of run_date, e.g.
			// "2020-03-04 13:05:09". A null run_date throws here, because format() does not accept
			// null.
			alc.setAlertDateTime(new SimpleDateFormat("yyyy-MM-dd").format(run_date) + " "
					+ new SimpleDateFormat("HH:mm:ss").format(run_dateTime));
			alc.setAlertDate(getDate("create_date"));
			alc.setMoneyLaunderingRisk(BaseService.trim(getString("money_laundering_risk_score")));
			alc.setTerrorFinancingRisk(getTrimmedString("terror_financing_risk_score"));
			alc.setScenarioName(getTrimmedString("scenario_name"));
			alc.setScenarioCategory(getTrimmedString("scenario_category_code"));
			// A null alert_status_code throws a NullPointerException here, since it is trimmed
			// without a null check.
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
			alc.setQueueCode(getTrimmedString("queue_code"));
			alc.setEntitySegmentId(getLong("entity_segment_id"));
			alc.setEmployeeIndicator(getTrimmedString("employee_ind"));
			return alc;
		}
	}

	/**
	 * Method for activating one or more alerts.
	 *
	 * @param alertIds
	 *            - array of one or more alert ids.
	 * @return - number of rows updated.
	 * @throws ServiceException
	 */
	public int activateAlerts(String... alertIds) throws ServiceException {
		// Expands the IN clause to one placeholder per id before binding the ids. An empty id
		// array gives an IN clause with nothing in it.
		String sqlProperty = getSQLProperty("sasaml.activateAlert.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.length);
		int updated = jdbcTemplate.update(sql, (Object[]) alertIds);
		return updated;
	}

    public int updateCustomerAlertCountInDataMart(String sql, String... alertIds)
            throws ServiceException {
        // The last argument asks for two groups of IN-clause placeholders, and the same ids are
        // bound twice to fill them. For example, 3 ids bind 6 values: a, b, c, a, b, c.
        String updatedSql = addRequiredNumberOfInClauseParameters(sql,
                alertIds.length, 2);
        // The argument order must match the placeholder order of the caller's SQL: first id list,
        // then second id list.
        int updated = jdbcTemplate.update(updatedSql, createObjectArray(alertIds, alertIds));
        return updated;
    }

	/**
	 * Creates a new customer row in the datamart.
	 * @param alert - the alert that has the alerted entity information
	 * @return - number of rows updated
	 */
	public int createCustomerInDataMart(Alert alert) {
        // The positional arguments must stay in the order of the columns in
        // sasaml.addAlertedEntity.sql. The literal 1s and 0s are the starting counters and flags
        // for a newly added customer.
        int updated = update(
                             getSQLProperty("sasaml.addAlertedEntity.sql"),
                             alert.getAlertedEntityLevelCode(),
                             alert.getAlertedEntityNumber(),
                             alert.getAlertedEntityName(),
        		             1, //e_aml_new_customer_ind - true
        		             0, //open_alert_high_risk_customer_count
        		             0, //closed_alert_high_risk_count
        		             1, //alert_count
                             1, //active_alert_in_last_6mo_ind
                             alert.getMoneyLaunderingRisk(),
                             alert.getEmployeeIndicator(),
                             null, //segment_name
                             alert.getAlertDate()
                             );
        return updated;
	}

	/**
	 * Suppresses one or more alerts.
	 *
	 * @param suppressionEndDate
	 *            - date to end alert suppression for selected alerts.
	 * @param alertIds
	 *            - alert ids to suppress.
	 * @return - number of alerts suppressed.
	 * @throws ServiceException
	 */
	public int suppressAlerts(Date suppressionEndDate, String... alertIds)
			throws ServiceException {
		String sqlProperty = getSQLProperty("sasaml.suppressalert.by.date.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.length);
		// The suppression end date binds first, then one value for each alert id, so the SQL must
		// put its date placeholder before the IN list.
		int updated = jdbcTemplate.update(sql, createObjectArray(suppressionEndDate, (Object[]) alertIds));
		return updated;
	}

	/**
	 * Creates an alert from the given alert object.
	 * @param alert
	 * @return number of rows updated
	 */
	public int createAlert(Alert alert) {
        // The arguments bind by position to sasaml.savealert.alert.sql, so their order must not
        // change. new Long(...) throws NumberFormatException when the alert id is null or not
        // numeric.
        int updated = update(
                             getSQLProperty("sasaml.savealert.alert.sql"),
                             new Long(alert.getAlertId()), //alert_id
                             alert.getMoneyLaunderingRisk(), //money_laundering_risk_score
                             alert.getTerrorFinancingRisk(), //terror_financing_risk_score
                             alert.getAlertThreshold(),//actual_threshold_value
                             alert.getAlertLevel(),//primary_entity_level_code
                             alert.getPrimaryEntityNumber(),//primary_entity_number
                             alert.getPrimaryEntityKey(),//primary_entity_key
                             alert.getAlertedEntityKey(),//alerted_entity_key
                             alert.getAlertedEntityLevelCode(),//alerted_entity_level_code
                             alert.getAlertedEntityNumber(),//alerted_entity_number
                             alert.getAlertedEntityName(),//alerted_entity_name
                             alert.getAlertName(), //primary_entity_name
                             alert.getRunDate(), //run_date
                             alert.getAlertDate(), //create_date
                             alert.getCreateUserId(),
                             alert.getDescription(),
                             alert.getScenarioName(),//scenario_name
                             alert.getEmployeeIndicator(),//employee_ind
                             alert.getAlertCategoryCd(),
                             alert.getAlertSubcategoryCd(),
                             alert.getAlertTypeCd(),
                             null,
                             alert.getQueueCode(),//"QUEUE"
                             alert.getEntitySegmentId()
                             );
        return updated;
	}

	/**
	 * Add a reminder to remind the given user about the alerts.
	 * @param userIdToBeReminded
	 * @param reminderDate
	 * @param alertIds
	 * @return update counts of the batch
	 */
	public int[] addReminder(String userIdToBeReminded, java.util.Date reminderDate, String... alertIds) {
		// With no reminder date, null is bound for every row in the batch.
		String dateString=null;
		if (reminderDate!=null) {
			java.sql.Date date = new java.sql.Date(reminderDate.getTime());
			dateString = DateUtil.convertToSQLTimeStamp(date);
		}
		String sqlProperty = getSQLProperty("sasaml.setEmailReminder.sql");

		//batchUpdate
		List<Object[]> preparedStatementArgValues=new ArrayList<Object[]>(alertIds.length);
		for (String alertId: alertIds) {
			// The reminder date is passed as an SQL timestamp string.
			Object[] args = {
				      alertId, //"ALERT_ID"
				      userIdToBeReminded, //"USER_LONG_ID",
				      dateString //"REMINDER_DATE TIMESTAMP",
			};
			preparedStatementArgValues.add(args);
		}

		// Returns one update count per alert id, in the same order as alertIds.
		int[] updated = jdbcTemplate.batchUpdate(sqlProperty, preparedStatementArgValues);
		return updated;
	}

	/**
	 * Method for closing alert(s).
	 *
	 * @param alertIds
	 *            - array of one or more alert ids.
	 * @return - number of rows updated.
	 * @throws ServiceException
	 */
	public int closeAlerts(String... alertIds)
			throws ServiceException {
		// Same pattern as activateAlerts: one IN placeholder for each alert id.
		String sqlProperty = getSQLProperty("sasaml.closealert.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.length);
		int updated = jdbcTemplate.update(sql, (Object[]) alertIds);
		return updated;
	}

	/**
	 * Method for setting alert case status to CLOSED for one or more alerts.
	 *
	 * @param alertIds
	 *            - array of one or more alert ids.
	 * @return - number of rows updated.
	 * @throws ServiceException
	 */
	public int setAlertsClosedByCase(String... alertIds) throws ServiceException {
		// Same pattern as activateAlerts: one IN placeholder for each alert id.
		String sqlProperty = getSQLProperty("sasaml.setalertcasestatus.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.length);
		int updated = jdbcTemplate.update(sql, (Object[]) alertIds);
		return updated;
	}

	/**
	 * Method for adding alerts to a case.
	 *
	 * @param alerts
	 *            - alerts that are associated to a case.
	 */
	public int[] addAlertsToCase(List<Alert> alerts) {
		String sql = getSQLProperty("sasaml.alert.addtocase.sql");

		//batchUpdate
		List<Object[]> preparedStatementArgValues=new ArrayList<Object[]>(alerts.size());
		// Each array's order (case, alert, last update id, last update date, version) must match
		// the placeholders in sasaml.alert.addtocase.sql.
		for (Alert alert: alerts) {
			Object[] args = {
				      alert.getCaseId(), //"CASE_ID"
				      alert.getAlertId(), //"ALERT_ID",
				      alert.getLastUpdateId(),//"last_update_id",
				      alert.getLastUpdateDate(),//"last_update_date",
				      alert.getVersionNumber(),//"version_number"
			};
			preparedStatementArgValues.add(args);
		}

		int[] returnCodeList=batchUpdate(sql, preparedStatementArgValues);
		return returnCodeList;
	}
	
	/**
	 * Links the transactions of each alert to that alert's case, with one batch entry per alert,
	 * bound as case id then alert id.
	 */
	public int[] addAlertTransactionsToCase(List<Alert> alerts) {
		String sql = getSQLProperty("sasaml.alert.addtxntocase.sql");

		//batchUpdate
		List<Object[]> preparedStatementArgValues=new ArrayList<Object[]>(alerts.size());
		for (Alert alert: alerts) {
			Object[] args = {
				      alert.getCaseId(), //"CASE_ID"
				      alert.getAlertId(),
		    };
			preparedStatementArgValues.add(args);
		}

		int[] returnCodeList=batchUpdate(sql, preparedStatementArgValues);
		return returnCodeList;
	}

	/**
	 * Removes the transactions of every alert on the given case. The single argument is the case
	 * id.
	 */
	public int removeAllAlertTransactionsFromCase(Long caseId) {
		String sql = getSQLProperty("sasaml.alert.remtxnfromcase.sql");
		Object[] args = {caseId};
		int returnCode = update(sql, args);
		return returnCode;
	}

	/**
	 * The single argument is an alert id, so only that alert's transactions are removed from its
	 * case.
	 */
	public int removeAlertTransactionsFromCase(Long alertId) {
		String sql = getSQLProperty("sasaml.alert.remove.txn.case.sql");
		Object[] args = {alertId};
		int returnCode = update(sql, args);
		return returnCode;
	}

	public int removeAlertFromCase(Long alertId) {
		String sql = getSQLProperty("sasaml.alert.remove.from.case.sql");
		Object[] args = {alertId};
		int returnCode = update(sql, args);
		return returnCode;
	}
	
	/**
	 * Method for removing the case status of one or more alerts.
	 *
	 * @param alertIds
	 *            - array of one or more alert ids.
	 * @return - number of rows updated.
	 * @throws ServiceException
	 */
	public int activateAlertFromCase(String... alertIds) throws ServiceException {
		// Same pattern as activateAlerts: one IN placeholder for each alert id.
		String sqlProperty = getSQLProperty("sasaml.removealertcasestatus.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.length);
		int updated = jdbcTemplate.update(sql, (Object[]) alertIds);
		return updated;
	}

	/**
	 * Get a list of email reminders associated with a given alert
	 * @param alertId
	 * @return list of reminders
	 */
	public List<AlertReminder> getAlertReminders(String alertId) {
		String sql=getSQLProperty("sasaml.getEmailReminders.sql");
		List<AlertReminder> reminders = jdbcTemplate.query(sql, new AlertReminderRowMapper(), alertId);
		return reminders;
	}
	
	/**
	 * Retrieve a single alert using the provided query.
	 *
	 * @param alertQuerySql
	 *            - the query string for retrieving an alert.
	 * @param queryArguments
	 *            - list of arguments (i.e., q marks) for a prepared statement.
	 * @return - the alert object.
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public Alert getAlert(String alertQuerySql, List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args=null;
		// A null argument list is passed on as null, for queries that have no placeholders.
		if (queryArguments!=null) args=queryArguments.toArray();

		// The result depends on what queryForObject in the base DAO does when there are zero or
		// several rows.
		Alert alert = queryForObject(alertQuerySql, new AlertRowMapper(), args);
		return alert;
	}

	/**
	 * Retrieve list of alerts using the provided query.
	 *
	 * @param alertsQuerySql
	 *            - the query string for retrieving alerts.
	 * @param queryArguments
	 *            - list of arguments (i.e., q marks) for a prepared statement.
	 * @return - list of alerts
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<Alert> getAlerts(String alertsQuerySql, List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args=null;
		if (queryArguments!=null) args=queryArguments.toArray();
		List<Alert> alerts = queryForList(alertsQuerySql, new AlertRowMapper(), args);
		return alerts;
	}

	/**
	 * Returns number of alerts in underlying data 'view'
	 *
	 * @param sqlCountQuery - SQL query used to retrieve count.
	 * @param queryArguments - SQL query arguments.
	 * @return Total count of query.
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public Long getAlertsTotalCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args=null;
		if (queryArguments!=null) args=queryArguments.toArray();
		Long count = queryForLong(sqlCountQuery, args);
		return count;
	}

	/**
	 * Get a list of alerts for an entity using the given query.
	 *
	 * @param sql
	 *            - the query string.
	 * @param queryArguments
	 *            - query arguments
	 * @return list of alerts
	 */
	public List<AlertListContent> getAllEntityAlerts(String sql, List<Object> queryArguments) throws ServiceException {
		Object[] args=null;
		if (queryArguments!=null) args=queryArguments.toArray();
		List<AlertListContent> customerAlerts = queryForList(sql, new AlertListContentRowMapper(), args);
		return customerAlerts;
	}

	/**
	 * Get a list of alerts contained on a case. The case id is put first in the query arguments.
	 *
	 * @param caseId
	 *            - the case id
	 * @param sql
	 *            - the query string.
	 * @param queryArguments
	 *            - query arguments
	 * @return list of alerts
	 */
	public List<AlertListContent> getCaseAlerts(String caseId, String sql, List<Object> queryArguments) throws ServiceException {
		// Changes the caller's list by inserting the case id at the front, so the case placeholder
		// must come first in the SQL. The list must be non-null and modifiable.
		queryArguments.add(0, caseId);
		List<AlertListContent> caseAlerts = queryForList(sql, new AlertListContentRowMapper(), queryArguments.toArray());
		return caseAlerts;
	}
	

	/**
	 * Get a list of the active alerts among the specified alert ids.
	 *
	 * @param alertIds
	 *            - alert ids
	 * @return list of active alerts
	 */
	public List<Alert> getActiveAlerts(List<String> alertIds) throws ServiceException {
		String sqlProperty=getSQLProperty("sasaml.alertsActiveFromList.sql");
        // alertIds.size() runs before the null check below, so a null list throws here and the
        // check never matters.
        String alertsQuerySql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.size());
        Object[] args=null;
        if (alertIds!=null) args=alertIds.toArray();
        List<Alert> alerts = queryForList(alertsQuerySql, new AlertRowMapper(), args);
		return alerts;
	}

}
