package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertReminder;
import com.ralnoro.aml.util.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class AlertDao extends BaseJDBCTemplateDAO {

    private final Logger _log = Logger.getLogger(this.getClass());

    @Override
    protected Logger getLogger() {
        return _log;
    }

    /**
     * Maps one reminder row, and uses only the reminder_date, reminder_sent_ind and user_long_id
     * columns, so the query behind getAlertReminders must select at least those.
     */
    protected class AlertReminderRowMapper extends BaseRowMapper<AlertReminder> {
        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.aml.service.util.BaseRowMapper#mapRowImpl(java.sql.ResultSet,
         * int)
         */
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
     * Maps one alert row. Every column read here must be present in whatever query is passed to
     * getAlerts, or mapping fails for every row.
     */
    protected class AlertRowMapper extends BaseRowMapper<Alert> { // NOSONAR
        /*
         * (non-Javadoc)
         * @see
         * com.ralnoro.aml.service.util.BaseRowMapper#mapRowImpl(java.sql.ResultSet,
         * int)
         */
        @Override
        public Alert mapRowImpl(ResultSet rs, int rowNum) throws SQLException { // NOSONAR
            Alert alert = new Alert();

            alert.setAlertId(getString("alert_id"));
            alert.setDescription(getTrimmedString("alert_description"));

            // transaction owner
            alert.setCreateUserId(getString("create_user_id"));
            alert.setOwnerUserLongId(getString("owner_user_long_id"));

            // set the alert categories
            alert.setAlertTypeCd(getString("alert_type_cd"));
            alert.setAlertCategoryCd(getString("alert_category_cd"));
            alert.setAlertSubcategoryCd(getString("alert_subcategory_cd"));

            // set primary entity
            alert.setAlertLevel(getTrimmedString("primary_entity_level_code"));

            long entityKey = getLong("primary_entity_key");
            alert.setPrimaryEntityKey(entityKey);

            long scenarioId = getLong("scenario_id");
            alert.setScenarioId(scenarioId);

            // This column is read through getTrimmedString, so a null score is mapped without
            // failing. The terror financing score below goes through getTrimmedString as well.
            alert.setMoneyLaunderingRisk(getTrimmedString("money_laundering_risk_score"));
            alert.setTerrorFinancingRisk(getTrimmedString("terror_financing_risk_score"));

            // run_date is read twice, once as a timestamp with the time of day and once as a date.
            // Both setters depend on that column.
            alert.setAlertDateTimeAsDate(getTimestamp("run_date"));
            alert.setRunDate(getDate("run_date"));
            alert.setAlertDate(getTimestamp("create_date"));
            // The status is trimmed directly, so a null alert_status_code fails the whole row.
            alert.setStatus(getString("alert_status_code").trim());
            alert.setAlertName(getString("primary_entity_name"));

            alert.setAlertThreshold(getString("actual_values_text"));
            alert.setType(getString("lov_type_desc"));

            alert.setScenarioName(getString("scenario_name"));

            // set the event_description column to closeReason
            alert.setCloseReason(getTrimmedString("event_description"));

            return alert;
        }
    }

    /**
     * Updates alerts with a new owner given the alertIds
     *
     * @param ownerToRouteTo
     * @param alertIds
     * @return
     */
    public int routeAlerts(String ownerToRouteTo, String... alertIds) {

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
    public int checkoutAlerts(String ownerToRouteTo, String... alertIds) {

        String sqlProperty = getSQLProperty("sasaml.checkoutalert.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);

        int updated = jdbcTemplate.update(sql, createObjectArray(ownerToRouteTo, alertIds));

        return updated;
    }

    /**
     * Activates alerts given the alertIds
     *
     * @param alertIds
     * @return
     */
    public int activateAlerts(String... alertIds) {

        String sqlProperty = getSQLProperty("sasaml.activateAlert.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);

        int updated = jdbcTemplate.update(sql, alertIds);

        return updated;
    }

    /**
     * Clears ownership for alerts given alertIds
     *
     * @param alertIds
     * @return
     */
    public int checkinAlerts(String... alertIds) {

        String sqlProperty = getSQLProperty("sasaml.checkinalert.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);

        int updated = jdbcTemplate.update(sql, alertIds);

        return updated;
    }

    /**
     * Updates earliest supression date
     *
     * @param suppressionEndDate
     * @param alertIds
     * @return
     */
    public int suppressAlerts(Date suppressionEndDate, String... alertIds) { // NOSONAR

        String dateString = null;
        if (suppressionEndDate != null) {
            // convert the suppression date to an SQL date string
            java.sql.Date suppressDate = new java.sql.Date(suppressionEndDate.getTime());
            dateString = DateUtil.convertToSQLTimeStamp(suppressDate);
        }

        String sqlProperty = getSQLProperty("sasaml.suppressalert.by.date.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);
        int updated = jdbcTemplate.update(sql, createObjectArray(dateString, alertIds));

        return updated;
    }

    /**
     * Creates an Alert
     *
     * @param alert
     * @return
     */
    public int createAlert(Alert alert) {

        // Parameter order must match the savealert statement exactly. Both risk scores go through
        // getStringAsLong, so a blank score is stored as null and a non-numeric one throws
        // NumberFormatException. The alert id must parse as a long.
        int updated = jdbcTemplate.update(
                    getSQLProperty("sasaml.savealert.alert.sql"),
                    new Object[] {
                            new Long(alert.getAlertId()),
                            getStringAsLong(alert.getMoneyLaunderingRisk()),
                            getStringAsLong(alert.getTerrorFinancingRisk()),
                            alert.getAlertThreshold(),
                            alert.getAlertLevel(),
                            alert.getPrimaryEntityNumber(),
                            alert.getPrimaryEntityKey(),
                            alert.getAlertName(),
                            alert.getRunDate(),
                            alert.getAlertDate(),
                            alert.getCreateUserId(),
                            alert.getDescription(),
                            "N",
                            alert.getSegmentId(),
                            alert.getAlertCategoryCd(),
                            alert.getAlertSubcategoryCd(),
                            alert.getAlertTypeCd(),
                            alert.getOwnerUserLongId(),
                            null,});

        return updated;
    }

    /**
     * Sets reminder emails to be sent on specified alerts
     *
     * @param userIdToBeReminded
     * @param reminderDate
     * @param alertIds
     * @return
     */
    public int[] addReminder(String userIdToBeReminded, Date reminderDate, String... alertIds) {

        String dateString = null;
        if (reminderDate != null) {
            // convert the reminder date to an SQL date string
            java.sql.Date date = new java.sql.Date(reminderDate.getTime());
            dateString = DateUtil.convertToSQLTimeStamp(date);
        }

        String sqlProperty = getSQLProperty("sasaml.setEmailReminder.sql");

        // prepare parameters for batch execution
        List<Object[]> preparedStatementArgValues = new ArrayList<Object[]>(alertIds.length);
        for (String alertId : alertIds) {
            Object[] args = new Object[] {
                    alertId, userIdToBeReminded, dateString,};
            preparedStatementArgValues.add(args);
        }
        int[] updated = jdbcTemplate.batchUpdate(sqlProperty, preparedStatementArgValues);

        return updated;
    }

    /**
     * Closes alerts given alertIds
     *
     * @param alertIds
     * @return
     */
    public int closeAlerts(String... alertIds) {

        String sqlProperty = getSQLProperty("sasaml.closealert.sql");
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
    public int addAlertsToCase(String... alertIds) {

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
    public int removeAlertFromCase(String... alertIds) {

        String sqlProperty = getSQLProperty("sasaml.removealertcasestatus.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, alertIds.length);

        int updated = jdbcTemplate.update(sql, alertIds);

        return updated;
    }

    /**
     * Gives a list of reminders belonging to a alert given alertId
     *
     * @param alertId
     * @return
     */
    public List<AlertReminder> getAlertReminders(String alertId) {

        String sql = getSQLProperty("sasaml.getEmailReminders.sql");

        List<AlertReminder> reminders = jdbcTemplate.query(sql, new AlertReminderRowMapper(),
                    new Object[] {
                            alertId,});
        return reminders;
    }

    /**
     * Proxy method to get a list of alerts given a query
     *
     * @param alertsQuerySql
     * @param queryArguments
     * @return
     */
    public List<Alert> getAlerts(String alertsQuerySql, List<Object> queryArguments)
                throws ServiceException, SQLException {
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }
        List<Alert> alerts = jdbcTemplate.query(alertsQuerySql, new AlertRowMapper(), args);
        return alerts;
    }

    /**
     * Proxy method to get the alerts total count given a query
     *
     * @param sqlCountQuery
     * @param queryArguments
     * @return
     */
    public Long getAlertsTotalCount(String sqlCountQuery, List<Object> queryArguments)
                throws ServiceException, SQLException {
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }
        Long count = jdbcTemplate.queryForLong(sqlCountQuery, args);
        return count;
    }
}
