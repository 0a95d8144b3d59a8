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
	 * Maps a row to an alert reminder.
	 */
	protected class AlertReminderRowMapper extends BaseRowMapper<AlertReminder> {
		@Override
		public AlertReminder mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {

			AlertReminder reminder = new AlertReminder();

			reminder.setReminderDate(this.getDate("reminder_date"));
			reminder.setSentIndicator(this.getTrimmedString("reminder_sent_ind"));
			reminder.setUserId(this.getTrimmedString("user_long_id"));

			return reminder;
		}
	}

	/**
	 * Maps a row to a full alert. The query must return every column read below.
	 */
	protected class AlertRowMapper extends BaseRowMapper<Alert> {
		@Override
		public Alert mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			final Alert alert = new Alert();

			alert.setAlertId(this.getString("alert_id"));
			alert.setDescription(this.getTrimmedString("alert_description"));
			alert.setCreateUserId(this.getString("create_user_id"));
			alert.setAlertTypeCd(this.getString("alert_type_cd"));
			alert.setAlertCategoryCd(this.getString("alert_category_cd"));
			alert.setAlertSubcategoryCd(this.getString("alert_subcategory_cd"));
			alert.setAlertLevel(this.getTrimmedString("primary_entity_level_code"));
			long entityKey = this.getLong("primary_entity_key");
			alert.setPrimaryEntityKey(entityKey);
			alert.setPrimaryEntityNumber(this
					.getTrimmedString("primary_entity_number"));
			long scenarioId = this.getLong("scenario_id");
			alert.setScenarioId(scenarioId);
			alert.setMoneyLaunderingRisk(this.getInt("money_laundering_risk_score"));
			alert.setTerrorFinancingRisk(this.getInt("terror_financing_risk_score"));
			alert.setAlertDateTimeAsDate(this.getTimestamp("run_date"));
			alert.setRunDate(this.getDate("run_date"));
			alert.setAlertDate(this.getTimestamp("create_date"));
			// The status is trimmed with a plain call, so a null alert_status_code throws here
			// instead of mapping to null as the getTrimmedString fields do.
			alert.setStatus(this.getString("alert_status_code").trim());

			alert.setAlertName(this.getString("primary_entity_name"));
			alert.setAlertThreshold(this.getString("actual_values_text"));
			alert.setScenarioName(this.getString("scenario_name"));
			alert.setScenarioCategory(this.getString("scenario_category_code"));
			alert.setCloseReason(this.getTrimmedString("event_description"));
			alert.setProductType(this.getTrimmedString("product_type"));
			alert.setAlertedEntityLevelCode(this.getTrimmedString("alerted_entity_level_code"));
			alert.setAlertedEntityKey(this.getLong("alerted_entity_key"));
			alert.setAlertedEntityNumber(this.getString("alerted_entity_number"));
			alert.setAlertedEntityName(this.getTrimmedString("alerted_entity_name"));
			alert.setCaseId(this.getLong("case_id"));
			alert.setCaseStatus(this.getTrimmedString("case_status_code"));
			alert.setQueueCode(this.getTrimmedString("queue_code"));
			alert.setEmployeeIndicator(this.getTrimmedString("employee_ind"));
			alert.setEntitySegmentId(this.getLong("entity_segment_id"));
			alert.setSegmentName(this.getTrimmedString("segment_name"));
			alert.setSuppressionEndDate(this.getTimestamp("suppression_end_date"));

			return alert;
		}
	}

	/**
	 * Maps a row to the list view of an alert. Risk scores and the scenario id are read as strings
	 * here, while AlertRowMapper reads them as numbers.
	 */
	private class AlertListContentRowMapper extends BaseRowMapper<AlertListContent> {
		@Override
		public AlertListContent mapRowImpl(ResultSet rs, int rowNum)
				throws SQLException {
			AlertListContent alc = new AlertListContent();

			alc.setAlertId(this.getString("alert_id"));
			alc.setAlertName(this.getTrimmedString("primary_entity_name"));
			alc.setAlertLevel(this.getString("primary_entity_level_code"));
			alc.setDescription(this.getTrimmedString("alert_description"));

			// run_date is read twice, once as a date and once as a time, because the display
			// string needs both parts. A null run_date would make the format call fail.
			final java.sql.Date run_date = this.getDate("run_date");
			final Time run_dateTime = this.getTime("run_date");

			alc.setAlertRunDate(run_date);
			// The alert date-time string joins the date and time parts of run_date, e.g.
			// "2023-04-05 14:30:00". SimpleDateFormat is not thread-safe, so a new instance is
			// created per row rather than shared across threads.
			alc.setAlertDateTime(new SimpleDateFormat("yyyy-MM-dd").format(
					run_date) + " "
					+ new SimpleDateFormat("HH:mm:ss").format(run_dateTime));
			alc.setAlertDate(this.getDate("create_date"));
			alc.setMoneyLaunderingRisk(BaseService.trim(this.getString("money_laundering_risk_score")));
			alc.setTerrorFinancingRisk(this.getTrimmedString("terror_financing_risk_score"));
			alc.setScenarioName(this.getTrimmedString("scenario_name"));
			alc.setScenarioCategory(this.getTrimmedString("scenario_category_code"));
			// The status is trimmed with a plain call, so a null alert_status_code throws here
			// instead of mapping to null.
			alc.setStatus(this.getString("alert_status_code").trim());
			alc.setAlertThreshold(this.getTrimmedString("actual_values_text"));
			alc.setAlertEntity(this.getTrimmedString("primary_entity_number"));
			alc.setScenarioID(this.getTrimmedString("scenario_id"));
			alc.setEntityKey(this.getLong("primary_entity_key"));
			alc.setCloseReason(this.getString("event_description"));
			alc.setOpenedIndicator(this.getString("opened_ind"));
			alc.setAlertCategory(this.getString("alert_category_cd"));
			alc.setAlertSubcategory(this.getString("alert_subcategory_cd"));
			alc.setVersionNumber(this.getInt("version_number"));
			alc.setAlertedEntityLevelCode(this.getTrimmedString("alerted_entity_level_code"));
			alc.setAlertedEntityKey(this.getLong("alerted_entity_key"));
			alc.setAlertedEntityNumber(this.getString("alerted_entity_number"));
			alc.setQueueCode(this.getTrimmedString("queue_code"));
			alc.setEntitySegmentId(this.getLong("entity_segment_id"));
			alc.setEmployeeIndicator(this.getTrimmedString("employee_ind"));

			return alc;
		}
	}

	/**
	 * Activate alerts.
	 *
	 * @param alertIds
	 *            the alert ids
	 * @return the int
	 * @throws ServiceException
	 *             the service exception
	 */
	public int activateAlerts(String... alertIds) throws ServiceException {

		String sqlProperty = this.getSQLProperty("sasaml.activateAlert.sql");

		// The placeholder count must equal the number of ids, because each id binds to one
		// placeholder in the IN list.
		String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.length);
		int updated = jdbcTemplate.update(sql, alertIds);

		return updated;
	}

	/**
	 * Updates the customer alert count in the data mart.
	 *
	 * @param sql
	 *            the sql statement to execute
	 * @param alertIds
	 *            the alert ids
	 * @return the int
	 * @throws ServiceException
	 *             the service exception
	 */
	public int updateCustomerAlertCountInDataMart(String sql,
			String... alertIds) throws ServiceException {

		// The last argument 2 means the statement holds two IN lists of the same length. That is
		// why the ids are passed twice, e.g. 3 ids give 6 bound values.
		String updatedSql = addRequiredNumberOfInClauseParameters(sql,
				alertIds.length, 2);
		// The arguments are bound in order, all ids for the first list and then all ids again for
		// the second.
		int updated = jdbcTemplate.update(updatedSql,
				this.createObjectArray(alertIds, alertIds));

		return updated;
	}

	/**
	 * Creates the alerted entity in the data mart.
	 *
	 * @param alert
	 *            the alert
	 * @return the int
	 */
	public int createCustomerInDataMart(Alert alert) {

		// Arguments bind by position, so this order must match the placeholders of the configured
		// statement. The fixed numbers and the null are stored as given for every new entity.
		int updated = this.update(this.getSQLProperty("sasaml.addAlertedEntity.sql"),
				alert.getAlertedEntityLevelCode(),
				alert.getAlertedEntityNumber(),
				alert.getAlertedEntityName(),
				1,
				0,
				0,
				1,
				1,
				alert.getMoneyLaunderingRisk(),
				alert.getEmployeeIndicator(),
				null,
				alert.getAlertDate());

		return updated;
	}

	/**
	 * Suppresses the alerts until the given date.
	 *
	 * @param suppressionEndDate
	 *            the suppression end date
	 * @param alertIds
	 *            the alert ids
	 * @return the int
	 * @throws ServiceException
	 *             the service exception
	 */
	public int suppressAlerts(Date suppressionEndDate, String... alertIds)
			throws ServiceException {

		String sqlProperty = this
				.getSQLProperty("sasaml.suppressalert.by.date.sql");
		String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.length);

		// The end date is bound first, ahead of the ids, so the statement's date placeholder must
		// come before its IN list.
		int updated = jdbcTemplate.update(sql,
				this.createObjectArray(suppressionEndDate, alertIds));

		return updated;
	}

	/**
	 * Creates the alert.
	 *
	 * @param alert
	 *            the alert
	 * @return the int
	 */
	public int createAlert(Alert alert) {

		// Arguments bind by position, so this order must match the configured insert statement.
		// The alert id must be numeric, or the Long conversion throws NumberFormatException.
		int updated = this
				.update(this.getSQLProperty("sasaml.savealert.alert.sql"),
						new Long(alert.getAlertId()),							// alert_id
						alert.getMoneyLaunderingRisk(),
						alert.getTerrorFinancingRisk(),
						alert.getAlertThreshold(),
						alert.getAlertLevel(),									// primary entity level code
						alert.getPrimaryEntityNumber(),							// primary_entity number
						alert.getPrimaryEntityKey(),							// primary entity key
						alert.getAlertedEntityKey(),							// alerted_entity_key
						alert.getAlertedEntityLevelCode(),						// alerted_entity_level_code
						alert.getAlertedEntityNumber(),							// alerted entity number
						alert.getAlertedEntityName(),							// alerted entity name
						alert.getAlertName(),									// primary_entity_name
						alert.getRunDate(),										// run_date
						alert.getAlertDate(),									// created by date
						alert.getCreateUserId(),								// create user id
						alert.getDescription(),									// alert description
						alert.getScenarioName(),								// scenario name
						alert.getEmployeeIndicator(),							// employee_ind
						alert.getAlertCategoryCd(),								// alert_category_cd
						alert.getAlertSubcategoryCd(),							// alert_subcategory_cd
						alert.getAlertTypeCd(),									// alert_type_cd
						null,
						alert.getQueueCode(),									// queue code
						alert.getEntitySegmentId());							// entity segment id

		return updated;
	}

	/**
	 * Adds the reminder.
	 *
	 * @param userIdToBeReminded
	 *            the user id to be reminded
	 * @param reminderDate
	 *            the reminder date
	 * @param alertIds
	 *            the alert ids
	 * @return the int
	 */
	public int[] addReminder(String userIdToBeReminded, Date reminderDate,
			String... alertIds) {

		// A null reminder date stays null and is bound as a null parameter. Otherwise the date is
		// passed as a formatted timestamp string rather than a date object.
		String dateString = null;
		if (reminderDate != null) {
			// Converting to java.sql.Date before formatting keeps only what that type exposes of
			// the reminder date.
			final java.sql.Date date = new java.sql.Date(reminderDate.getTime());
			dateString = DateUtil.convertToSQLTimeStamp(date);
		}

		final String sqlProperty = this.getSQLProperty("sasaml.setEmailReminder.sql");

		// Each alert gets one batch entry with the same user and date. The result holds one update
		// count per alert, in input order.
		final List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(
				alertIds.length);
		for (final String alertId : alertIds) {
			final Object[] args = { alertId, userIdToBeReminded, dateString };
			preparedStatementArgValues.add(args);
		}

		final int[] updated = jdbcTemplate.batchUpdate(sqlProperty,
				preparedStatementArgValues);

		return updated;

	}

	/**
	 * Close alerts.
	 *
	 * @param alertIds
	 *            the alert ids
	 * @return the int
	 * @throws ServiceException
	 *             the service exception
	 */
	public int closeAlerts(String... alertIds) throws ServiceException {

		String sqlProperty = this.getSQLProperty("sasaml.closealert.sql");
		String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.length);

		int updated = jdbcTemplate.update(sql, alertIds);
		return updated;
	}

	/**
	 * Sets the alerts status to 'Closed By Case'
	 *
	 * @param alertIds
	 *            the alert ids
	 * @return the int
	 * @throws ServiceException
	 *             the service exception
	 */
	public int setAlertsClosedByCase(String... alertIds) throws ServiceException {
		String sqlProperty = getSQLProperty("sasaml.setalertcasestatus.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.length);

		int updated = jdbcTemplate.update(sql, alertIds);
		return updated;
	}

	/**
	 * Links each alert to its case in a single batch. Each alert's case id must already be set.
	 */
	public int[] addAlertsToCase(List<Alert> alerts) {
		String sql = this.getSQLProperty("sasaml.alert.addtocase.sql");

		final List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(
				alerts.size());

		for (final Alert alert : alerts) {
			// Each alert's version number is bound with its update, so the configured statement
			// can check it against the stored version.
			final Object[] args = { alert.getCaseId(), alert.getAlertId(),
					alert.getLastUpdateId(), alert.getLastUpdateDate(),
					alert.getVersionNumber() };
			preparedStatementArgValues.add(args);
		}

		// The returned counts follow the order of the alerts list.
		final int[] returnCodeList = batchUpdate(sql,
				preparedStatementArgValues);

		return returnCodeList;
	}

	/**
	 * Links the transactions of each alert to the alert's case, with one batch entry per alert.
	 */
	public int[] addAlertTransactionsToCase(final List<Alert> alerts) {
		final String sql = this
				.getSQLProperty("sasaml.alert.addtxntocase.sql");

		final List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(
				alerts.size());

		for (final Alert alert : alerts) {
			final Object[] args = { alert.getCaseId(), alert.getAlertId() };

			preparedStatementArgValues.add(args);
		}

		final int[] returnCodeList = batchUpdate(sql,
				preparedStatementArgValues);

		return returnCodeList;
	}

	/**
	 * Delete all transactions from a case.
	 *
	 * @param caseId
	 *            the case id
	 * @return the int
	 */
	public int removeAllAlertTransactionsFromCase(final Long caseId) {

		final String sql = this.getSQLProperty("sasaml.alert.remtxnfromcase.sql");
		// A null case id leaves the single slot null, so a null is bound rather than the argument
		// being dropped.
		final Object[] args = new Object[1];

		if (caseId != null) {
			args[0] = caseId;
		}
		final int returnCode = this.update(sql, args);
		return returnCode;
	}

	/**
	 * Delete the transactions of an alert from its case.
	 *
	 * @param alertId
	 *            the alert id
	 * @return the int
	 */
	public int removeAlertTransactionsFromCase(final Long alertId) {

		final String sql = this.getSQLProperty("sasaml.alert.remove.txn.case.sql");

		final Object[] args = new Object[1];
		args[0] = alertId;

		final int returnCode = this.update(sql, args);
		return returnCode;
	}

	/**
	 * Remove an alert from its case.
	 *
	 * @param alertId
	 *            the alert id
	 * @return the int
	 */
	public int removeAlertFromCase(final Long alertId) {
		final String sql = this
				.getSQLProperty("sasaml.alert.remove.from.case.sql");
		final Object[] args = new Object[1];
		args[0] = alertId;

		final int returnCode = this.update(sql, args);
		return returnCode;
	}

	/**
	 * Sets the case status of the given alerts using the configured statement. The statement holds
	 * one placeholder per id.
	 */
	public int activateAlertFromCase(String... alertIds) throws ServiceException {

		String sqlProperty = this.getSQLProperty("sasaml.removealertcasestatus.sql");
		String sql = this.addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.length);
		int updated = jdbcTemplate.update(sql, alertIds);

		return updated;

	}

	/**
	 * Gets the email reminders.
	 *
	 * @param alertId
	 *            the alert id
	 * @return the email reminders
	 */
	public List<AlertReminder> getAlertReminders(String alertId) {
		String sql = this.getSQLProperty("sasaml.getEmailReminders.sql");
		final List<AlertReminder> reminders = this.jdbcTemplate.query(sql,
				new AlertReminderRowMapper(), alertId);
		return reminders;

	}

	/**
	 * Returns a single Alert based on the specified query.
	 *
	 * @param alertQuerySql
	 *            the alert query
	 * @param queryArguments
	 *            the query arguments
	 * @return the alert
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public Alert getAlert(String alertQuerySql, List<Object> queryArguments)
			throws ServiceException, SQLException {
		// A null argument list is passed on as null, which means the query runs with no bound
		// parameters.
		Object args[] = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}

		// queryForObject expects a single row, so the query must select one alert.
		Alert alert = this.queryForObject(alertQuerySql, new AlertRowMapper(),
				args);
		return alert;
	}

	/**
	 * Returns a list of filtered alerts based on the specified query.
	 *
	 * @param alertsQuerySql
	 *            the alerts query
	 * @param queryArguments
	 *            the query arguments
	 * @return the alerts
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public List<Alert> getAlerts(String alertsQuerySql, List<Object> queryArguments)
			throws ServiceException, SQLException {
		Object args[] = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}

		List<Alert> alerts = this.queryForList(alertsQuerySql, new AlertRowMapper(),
				args);
		return alerts;
	}

	/**
	 * Returns total count for Alerts queries.
	 *
	 * @param sqlCountQuery
	 *            the count query
	 * @param queryArguments
	 *            the query arguments
	 * @return the total count
	 * @throws ServiceException
	 * @throws SQLException
	 */
	public Long getAlertsTotalCount(String sqlCountQuery,
			List<Object> queryArguments) throws ServiceException, SQLException {
		Object args[] = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}

		Long count = this.queryForLong(sqlCountQuery, args);
		return count;
	}

	/**
	 * Returns a list of AlertListContent entity instances of Alerts for an
	 * entity.
	 * 
	 * @param sql
	 *            the query
	 * @param queryArguments
	 *            the query arguments
	 * @return the entity alerts
	 * @throws ServiceException
	 */
	public List<AlertListContent> getAllEntityAlerts(String sql,
			List<Object> queryArguments) throws ServiceException {

		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}

		List<AlertListContent> customerAlerts = this.queryForList(sql,
				new AlertListContentRowMapper(), args);
		return customerAlerts;
	}

	public List<AlertListContent> getCaseAlerts(String caseId, String sql,
			List<Object> queryArguments) throws ServiceException {

		// The case id is inserted at the front of the caller's list, so the query's first
		// placeholder must be the case id. The caller's list is changed by this call and must be
		// modifiable. A null list throws here.
		queryArguments.add(0, caseId);
		List<AlertListContent> caseAlerts = this.queryForList(sql,
				new AlertListContentRowMapper(), queryArguments.toArray());

		return caseAlerts;
	}

	/**
	 * Get active alerts.
	 * 
	 * @param alertIds
	 *            the alert ids
	 * @return the active alerts
	 * @throws ServiceException
	 */
	public List<Alert> getActiveAlerts(List<String> alertIds)
			throws ServiceException {
		String sqlProperty = this.getSQLProperty("sasaml.alertsActiveFromList.sql");
		// alertIds.size() is called before the null check below, so a null list throws here, and
		// that check never takes effect.
		String alertsQuerySql = addRequiredNumberOfInClauseParameters(sqlProperty,
				alertIds.size());

		Object args[] = null;
		if (alertIds != null) {
			args = alertIds.toArray();
		}

		List<Alert> alerts = this.queryForList(alertsQuerySql, new AlertRowMapper(),
				args);
		return alerts;
	}
}
