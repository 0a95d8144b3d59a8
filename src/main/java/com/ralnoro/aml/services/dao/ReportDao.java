/*
 * Reads and writes report rows and form-configuration rows through Spring's JdbcTemplate, fetching
 * most SQL text by key with getSQLProperty and taking the rest from callers. ReportRowMapper and
 * ReportConfigurationMapper turn each result row into a Report or a ReportConfiguration, and
 * ReportRowMapper also parses the UI_JSON column into a JsonNode. The updates that take a list
 * first widen the statement's IN clause to the number of keys with
 * addRequiredNumberOfInClauseParameters. They then bind values in the exact order the configured
 * statement's placeholders expect. Status updates stamp the current user from UserUtil and the
 * current time.
 */
package com.ralnoro.aml.services.dao;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import com.ralnoro.aml.service.PropertiesToColumnMapping;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Report;
import com.ralnoro.aml.services.domain.ReportConfiguration;
import com.ralnoro.aml.services.rest.representation.RecordId;
import com.ralnoro.aml.util.UserUtil;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * Spring registers this class as a repository bean; the jdbcTemplate field and the getSQLProperty,
 * update, createObjectArray, queryForObject, queryForList and
 * addRequiredNumberOfInClauseParameters helpers are inherited from BaseJDBCTemplateDAO.
 */
@Repository
public class ReportDao extends BaseJDBCTemplateDAO {

    /**
     * The logger is created per instance from the runtime class and handed to the base class
     * through getLogger, so inherited logging appears under this DAO's name.
     */
    private final Logger _log = LogManager.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return this._log;
    }

    /**
     * Inserts a new report row and returns the row count that JdbcTemplate.update reports. The 23
     * values are positional, so their order must match the placeholders of
     * sasaml.savereport.report.sql exactly; moving one line here without changing the SQL writes
     * values into the wrong columns. getUiJSON must be non-null, since toString is called on it to
     * store the JSON text.
     */
    public int createReport(final Report aReport) {

        Object[] params = { aReport.getReportKey(),
                aReport.getStatusCode(),
                aReport.getReportReadyCode(),
                aReport.getDescription(),

                aReport.getReportFormTypeKey(),
                aReport.getReportParentObjectName(),

                aReport.getReportParentObjectKey(),
                aReport.getReportParentCreateDate(),

                aReport.getReportCorrected(),
                aReport.getRootReportKey(),

                aReport.getPreviousReportKey(),
                aReport.getPriorAgencyRefId(),

                aReport.getUiJSON().toString(),
                aReport.getReportNarrative(),

                aReport.getCreateUserId(),
                aReport.getCreateDate(),

                aReport.getLastUpdateDate(),
                aReport.getVersion(),
                aReport.getLastUpdateUser(),

                aReport.getReportDeleted(),
                aReport.getOwnerUserLongId(),

                aReport.getQueueCode(),
                aReport.getEmployeeIndicator() };

        // The guard skips building the Arrays.toString text when info logging is off; when it is
        // on, every bound value goes to the log, the narrative and JSON text included.
        if (getLogger().isInfoEnabled())
            getLogger().info(Arrays.toString(params));

        int updated = this.jdbcTemplate.update(getSQLProperty("sasaml.savereport.report.sql"), params);

        return updated;
    }

    /**
     * This is a non-static inner class so that its catch block can reach the enclosing DAO's
     * logger through ReportDao.this. The getTrimmedString, getTimestamp, getDate, getLong and
     * getInt helpers inherited from BaseRowMapper read the named column of the row being mapped.
     */
    protected class ReportRowMapper extends BaseRowMapper<Report> {

        @Override
        public Report mapRowImpl(final ResultSet rs, int rowNum) throws SQLException {
            Report aReport = new Report();
            aReport.setReportReadyCode(getTrimmedString("REPORT_READY_CODE"));
            aReport.setStatusCode(getTrimmedString("REPORT_STATUS_CODE"));
            aReport.setDescription(getTrimmedString("REPORT_DESC"));
            aReport.setReportNarrative(getTrimmedString("NARRATIVE_LONG_DESC"));
            aReport.setOwnerUserLongId(getTrimmedString("OWNER_USER_LONG_ID"));
            aReport.setCreateDate(getTimestamp("CREATE_DATE"));
            aReport.setCreateUserId(getTrimmedString("CREATE_USER_ID"));
            aReport.setReportCorrected(getTrimmedString("CORRECTION_IND"));
            aReport.setReportModified(getTrimmedString("MODIFIED_IND"));
            aReport.setVersion(getInt("VERSION_NUMBER"));
            aReport.setReportDeleted(getTrimmedString("LOGICAL_DELETE_IND"));
            aReport.setUpdateUserId(getTrimmedString("LSTUPDATE_USER_ID"));
            // LSTUPDATE_DATE fills both updateDate and lastUpdateDate, and createReport binds
            // lastUpdateDate, so a report read here and inserted again carries the timestamp it
            // was read with.
            aReport.setUpdateDate(getTimestamp("LSTUPDATE_DATE"));
            aReport.setLastUpdateDate(getTimestamp("LSTUPDATE_DATE"));
            aReport.setReportFormTypeKey(getLong("FORM_CONFIG_KEY"));
            aReport.setReportParentCreateDate(getDate("PARENT_CREATE_DATE"));
            aReport.setReportParentObjectKey(getLong("PARENT_OBJECT_KEY"));
            aReport.setReportParentObjectName(getTrimmedString("PARENT_OBJECT_NAME"));
            aReport.setPreviousReportKey(getLong("PREV_REPORT_KEY"));
            aReport.setPriorAgencyRefId(getTrimmedString("PRIOR_AGENCY_REF_ID"));
            aReport.setReportKey(getLong("REPORT_KEY"));
            aReport.setRootReportKey(getLong("ROOT_REPORT_KEY"));
            aReport.setEfileKey(getLong("EFILE_KEY"));
            aReport.setEfileDate(getDate("EFILE_DATE"));
            aReport.setReportAgencyRefId(getTrimmedString("REPORT_AGENCY_REF_ID"));
            aReport.setImplementationTypeCode(getTrimmedString("IMPLEMENTATION_TYPE_CODE"));
            aReport.setQueueCode(getTrimmedString("QUEUE_CODE"));
            aReport.setEmployeeIndicator(getTrimmedString("EMPLOYEE_IND"));
            aReport.setLockDate(getTimestamp("LOCK_TIMESTAMP"));
            aReport.setLockUserId(getTrimmedString("LOCK_USERID"));
            // UI_JSON is parsed only when the column is non-null; otherwise the Report keeps its
            // own default. Malformed JSON is logged with the raw text and uiJSON is set to null,
            // so one bad row does not fail the whole query. Any later getUiJSON().toString(), as
            // in createReport and saveReport, then needs a value set first.
            if (getTrimmedString("UI_JSON") != null) {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode actualObj = null;
                try {
                    actualObj = mapper.readTree(getTrimmedString("UI_JSON"));
                } catch (IOException e) {
                    ReportDao.this.getLogger().error("Invalid Json string:" + getTrimmedString("UI_JSON"), e);
                }
                aReport.setUiJSON(actualObj);
            }
            return aReport;
        }
    }

    /**
     * Registers, on the given mapping object, the column behind each of 23 Report property names,
     * so that a property name can be turned into its column. The list is narrower than what
     * ReportRowMapper reads: MODIFIED_IND, REPORT_AGENCY_REF_ID, IMPLEMENTATION_TYPE_CODE and the
     * EFILE and lock columns have no entry. LSTUPDATE_DATE is registered under updateDate only.
     */
    public static void getReportColumnMapping(final PropertiesToColumnMapping reportColumnMapping) {

        reportColumnMapping.mapPropertyToColumnName("reportReadyCode", "REPORT_READY_CODE");
        reportColumnMapping.mapPropertyToColumnName("statusCode", "REPORT_STATUS_CODE");
        reportColumnMapping.mapPropertyToColumnName("description", "REPORT_DESC");
        reportColumnMapping.mapPropertyToColumnName("reportNarrative", "NARRATIVE_LONG_DESC");
        reportColumnMapping.mapPropertyToColumnName("ownerUserLongId", "OWNER_USER_LONG_ID");
        reportColumnMapping.mapPropertyToColumnName("createDate", "CREATE_DATE");
        reportColumnMapping.mapPropertyToColumnName("createUserId", "CREATE_USER_ID");
        reportColumnMapping.mapPropertyToColumnName("reportCorrected", "CORRECTION_IND");
        reportColumnMapping.mapPropertyToColumnName("version", "VERSION_NUMBER");
        reportColumnMapping.mapPropertyToColumnName("reportDeleted", "LOGICAL_DELETE_IND");
        reportColumnMapping.mapPropertyToColumnName("updateUserId", "LSTUPDATE_USER_ID");
        reportColumnMapping.mapPropertyToColumnName("updateDate", "LSTUPDATE_DATE");
        reportColumnMapping.mapPropertyToColumnName("reportFormTypeKey", "FORM_CONFIG_KEY");
        reportColumnMapping.mapPropertyToColumnName("reportParentCreateDate", "PARENT_CREATE_DATE");
        reportColumnMapping.mapPropertyToColumnName("reportParentObjectKey", "PARENT_OBJECT_KEY");
        reportColumnMapping.mapPropertyToColumnName("reportParentObjectName", "PARENT_OBJECT_NAME");
        reportColumnMapping.mapPropertyToColumnName("previousReportKey", "PREV_REPORT_KEY");
        reportColumnMapping.mapPropertyToColumnName("priorAgencyRefId", "PRIOR_AGENCY_REF_ID");
        reportColumnMapping.mapPropertyToColumnName("reportKey", "REPORT_KEY");
        reportColumnMapping.mapPropertyToColumnName("rootReportKey", "ROOT_REPORT_KEY");
        reportColumnMapping.mapPropertyToColumnName("uiJSON", "UI_JSON");
        reportColumnMapping.mapPropertyToColumnName("queueCode", "QUEUE_CODE");
        reportColumnMapping.mapPropertyToColumnName("employeeIndicator", "EMPLOYEE_IND");

    }

    /**
     * Maps one form-configuration row; its create and update dates are read with getDate, whereas
     * ReportRowMapper reads the report's create and update columns with getTimestamp.
     */
    protected class ReportConfigurationMapper extends BaseRowMapper<ReportConfiguration> {

        @Override
        public ReportConfiguration mapRowImpl(final ResultSet rs, int rowNum) throws SQLException {
            ReportConfiguration reportConfiguration = new ReportConfiguration();
            reportConfiguration.setFormConfigKey(getLong("FORM_CONFIG_KEY"));
            reportConfiguration.setFormAgencyCode(getTrimmedString("FORM_AGENCY_CODE"));
            reportConfiguration.setFormTypeCode(getTrimmedString("FORM_TYPE_CODE"));
            reportConfiguration.setFormCountryCode(getTrimmedString("FORM_COUNTRY_CODE"));
            reportConfiguration.setEffectiveFromDate(getDate("EFFECTIVE_FROM_DATE"));
            reportConfiguration.setEffectiveToDate(getDate("EFFECTIVE_TO_DATE"));
            reportConfiguration.setFormDescription(getTrimmedString("FORM_DESC"));
            reportConfiguration.setEfilePrefix(getTrimmedString("EFILE_FILE_PREFIX"));
            reportConfiguration.setEfileDriverProgramName(getTrimmedString("EFILE_DRIVER_PGM_NAME"));
            reportConfiguration.setEfileMaxReportCount(getInt("EFILE_MAX_REPORT_COUNT"));
            reportConfiguration.setSensitivityIndicator(getTrimmedString("SENSITIVE_IND"));

            reportConfiguration.setCreateUserId(getTrimmedString("CREATE_USER_ID"));
            reportConfiguration.setCreateDate(getDate("CREATE_DATE"));
            reportConfiguration.setLastUpdateDate(getDate("LSTUPDATE_DATE"));
            reportConfiguration.setLastUpdateUserId(getTrimmedString("LSTUPDATE_USER_ID"));
            reportConfiguration.setLogicalDeletedInd(getTrimmedString("LOGICAL_DELETE_IND"));
            reportConfiguration.setImplementationTypeCode(getTrimmedString("IMPLEMENTATION_TYPE_CODE"));
            return reportConfiguration;
        }

    }

    /**
     * Returns the single key that the configured statement yields for the report number;
     * JdbcTemplate.queryForObject throws when the query returns no row or more than one, rather
     * than returning null.
     */
    public Long getKeyForCurrentReport(final String reportNumber) throws ServiceException {

        String sqlProperty = getSQLProperty("sasaml.reportKey.current.sql");

        Long key = jdbcTemplate.queryForObject(sqlProperty, Long.class, reportNumber);

        return key;
    }

    /**
     * Follows the same single-row rule as getKeyForCurrentReport, binding the report number and
     * then the date.
     */
    public Long getKeyForReportByDate(final String reportNumber, final Date date) throws ServiceException {

        String sqlProperty = getSQLProperty("sasaml.reportKey.byDate.sql");

        Long key = jdbcTemplate.queryForObject(sqlProperty, Long.class, createObjectArray(reportNumber, date));

        return key;
    }

    /**
     * Looks up the countryCode2 value for a countryCode3 value; a code with no matching row makes
     * queryForObject throw instead of returning null.
     */
    public String getCountryCode2ForCountryCode3(final String countryCode3) {
        String sqlProperty = getSQLProperty("sasaml.countryCode2.forCountryCode3");
        return jdbcTemplate.queryForObject(sqlProperty, String.class, countryCode3);
    }

    /**
     * Reads one report by its key, mapping it with ReportRowMapper through the inherited
     * queryForObject helper.
     */
    public Report getReport(final long reportKey) throws MissingPreferenceException {
        final String sqlProperty = getSQLProperty("sasaml.report.sql");
        return queryForObject(sqlProperty, new ReportRowMapper(), reportKey);
    }

    /**
     * Runs a count statement built by the caller; a null argument list binds no values, so the
     * statement must then contain no placeholders.
     */
    public Long getReportsTotalCount(final String sqlCountQuery, final List<Object> queryArguments) throws ServiceException, SQLException {
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }
        Long count = jdbcTemplate.queryForObject(sqlCountQuery, Long.class, args);
        return count;
    }

    /**
     * Handles arguments the same way as getReportsTotalCount, mapping each returned row with
     * ReportRowMapper.
     */
    public List<Report> getReports(final String reportQuerySql, final List<Object> queryArguments) throws ServiceException, SQLException {
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }
        List<Report> reports = queryForList(reportQuerySql, new ReportRowMapper(), args);

        return reports;
    }

    /**
     * Routes several reports in one statement. The IN clause is widened to one placeholder per
     * record, so three records give three placeholders, and the owner and queue are passed ahead
     * of the key list. Keys are bound as strings from getRecordKeys, whereas routeReport binds the
     * key object itself.
     */
    public int routeReports(final String ownerToRouteTo, final String queueToRouteTo, final List<RecordId> recordIds) throws ServiceException {

        String sqlProperty = getSQLProperty("sasaml.reports.routeToUser.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, recordIds.size());

        int updated = update(sql, createObjectArray(ownerToRouteTo, queueToRouteTo, getRecordKeys(recordIds)));

        return updated;
    }

    public int routeReport(final String ownerToRouteTo, final String queueToRouteTo, final RecordId recordId) throws ServiceException {

        final String sql = getSQLProperty("sasaml.reports.routeToUser.single.sql");
        int updated = update(sql, createObjectArray(ownerToRouteTo, queueToRouteTo, recordId.getRecordKey()));
        return updated;
    }

    /**
     * Binds six values in this order: the user, the current date, the record key, the record's
     * last update date (or the current date when the record carries none), 1 or 0 from
     * ignoreUpdateDate, and the current date again. ignoreUpdateDate is unboxed, so it must not be
     * null. The returned count is 0 when no row met the statement's conditions.
     */
    public int checkReportUpdateDate(final RecordId recordId, final String userId, final Date currentDate, final Boolean ignoreUpdateDate) {

        Object[] args = new Object[] { userId,
                currentDate,
                recordId.getRecordKey(),
                recordId.getLastUpdateDate() == null ? currentDate : recordId.getLastUpdateDate(),
                ignoreUpdateDate ? 1 : 0,
                currentDate };

        int updated = update(getSQLProperty("sasaml.reports.checkReportUpdateDate.sql"), args);

        return updated;
    }

    /**
     * The current user is passed both before and after the key list, so the statement needs one
     * user placeholder before its IN clause and one after it.
     */
    public int checkoutReports(final String currentUser, final List<RecordId> recordIds) throws ServiceException {

        String sqlProperty = getSQLProperty("sasaml.reports.checkout.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, recordIds.size());

        int updated = update(sql, createObjectArray(currentUser, getRecordKeys(recordIds), currentUser));

        return updated;
    }

    /**
     * This is the single-record form of checkoutReports, binding the user, the key and then the
     * user again.
     */
    public int checkoutReport(final String currentUser, final RecordId recordId) throws ServiceException {
        final String sql = getSQLProperty("sasaml.reports.checkout.single.sql");
        int updated = update(sql, createObjectArray(currentUser, recordId.getRecordKey(), currentUser));
        return updated;
    }

    /**
     * Check-in binds only the user ahead of the keys, so its statement has a single placeholder
     * before the IN clause.
     */
    public int checkinReports(final String currentUser, final List<RecordId> recordIds) throws ServiceException {

        String sqlProperty = getSQLProperty("sasaml.reports.checkin.sql");
        final String sql = addRequiredNumberOfInClauseParameters(sqlProperty, recordIds.size());

        int updated = update(sql, createObjectArray(currentUser, getRecordKeys(recordIds)));

        return updated;
    }

    public int checkinReport(final String currentUser, final RecordId recordId) throws ServiceException {

        final String sql = getSQLProperty("sasaml.reports.checkin.single.sql");
        int updated = update(sql, createObjectArray(currentUser, recordId.getRecordKey()));
        return updated;
    }

    /**
     * Updates an existing report, selected by its key, which is the last of the 21 values. The
     * last update time is a new Date taken here, not the report's own lastUpdateDate. Unlike
     * createReport, this statement binds neither the version nor the employee indicator. getUiJSON
     * must be non-null.
     */
    public int saveReport(final Report aReport) {

        int updated = this.jdbcTemplate.update(getSQLProperty("sasaml.report.savereport.sql"),
                new Object[] { aReport.getStatusCode(),
                        aReport.getReportReadyCode(),
                        aReport.getDescription(),

                        aReport.getReportFormTypeKey(),
                        aReport.getReportParentObjectName(),

                        aReport.getReportParentObjectKey(),
                        aReport.getReportParentCreateDate(),

                        aReport.getReportCorrected(),
                        aReport.getRootReportKey(),

                        aReport.getPreviousReportKey(),
                        aReport.getPriorAgencyRefId(),

                        aReport.getUiJSON().toString(),
                        aReport.getReportNarrative(),

                        aReport.getCreateUserId(),
                        aReport.getCreateDate(),

                        new Date(),
                        aReport.getLastUpdateUser(),

                        aReport.getReportDeleted(),
                        aReport.getOwnerUserLongId(),

                        aReport.getQueueCode(),

                        aReport.getReportKey() });

        return updated;
    }

    public List<ReportConfiguration> getReportConfigurations() {
        final String sql = getSQLProperty("sasaml.report.reportConfiguration.sql");
        // The null argument array runs the configuration query with no bound values.
        return queryForList(sql, new ReportConfigurationMapper(), null);
    }

    public ReportConfiguration getReportConfiguration(Long formConfigKey) {
        final String sql = getSQLProperty("sasaml.report.reportConfigurationDetail.sql");
        return queryForObject(sql, new ReportConfigurationMapper(), formConfigKey);
    }

    /**
     * Binds eight positional values: the status, the ready code, now, the user from UserUtil, the
     * e-file key twice, then the user and now again. The statement must consume them in that
     * order.
     */
    public int updateReportStatusByEfileKey(long efileKey, final String statusCode, final String readyCode) throws ServiceException, SQLException {

        String sqlProperty = getSQLProperty("sasaml.reportStatusUpdateByEfileKey.sql");

        int updated = 0;

        String user = UserUtil.getUserId();
        Date now = new Date();

        updated = jdbcTemplate.update(sqlProperty, new Object[] { statusCode, readyCode, now, user, efileKey, efileKey, user, now });

        return updated;
    }

    /**
     * Seven fixed values come before the report keys, which is why the list is sized
     * reportKeys.size() + 7. With three keys the array holds ten values and the IN clause has
     * three placeholders. Unlike updateReportStatusByEfileKey, this binds the e-file key only
     * once.
     */
    public int updateReportStatusByReportKeys(long efileKey, final List<Long> reportKeys, final String statusCode, final String readyCode)
            throws ServiceException, SQLException {

        String sqlProperty = getSQLProperty("sasaml.reportStatusUpdateByReportKeys.sql");

        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, reportKeys.size());

        List<Object> params = new ArrayList<Object>(reportKeys.size() + 7);

        int updated = 0;

        String userId = UserUtil.getUserId();
        Date now = new Date();

        params.add(statusCode);
        params.add(readyCode);
        params.add(now);
        params.add(userId);
        params.add(efileKey);
        params.add(userId);
        params.add(now);
        params.addAll(reportKeys);

        updated = jdbcTemplate.update(sql, params.toArray());

        return updated;
    }

    /**
     * Runs caller-supplied lock SQL with the user, the lock time, the report key, the user again
     * and the current time, so the statement's placeholders must follow that order.
     */
    public int updateReportLock(final String sql, final String userId, final Date lockTimestamp, final Date currentTimestamp, final long reportKey) {

        Object[] args = { userId, lockTimestamp, reportKey, userId, currentTimestamp };

        int count = update(sql, args);

        return count;
    }

    /**
     * Converts each record key to its String form for IN-clause binding; a record with a null key
     * makes toString throw.
     */
    private List<String> getRecordKeys(final List<RecordId> recordIds) {
        List<String> keys = new ArrayList<String>();

        for (RecordId recordId : recordIds) {
            keys.add(recordId.getRecordKey().toString());
        }

        return keys;
    }

}
