package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Report;
import com.ralnoro.aml.services.domain.ReportConfiguration;
import com.ralnoro.aml.util.UserUtil;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.stereotype.Repository;

/**
 * ReportDao.java
 * 
 * Specific to the {@link Report} object, this Dao implements database calls, using a {@link BaseJDBCTemplateDAO} and
 * the spring JdbcTemplate.
 * 
 */
@Repository
public class ReportDao extends BaseJDBCTemplateDAO {

	// Initialize _log with the current class name
	private final Logger _log = Logger.getLogger(getClass());


    @Override
	protected Logger getLogger() {
		return _log;
	}

    /**
     * Insert a report prepared statement method
     *
     *
     * @param aReport Report
     *
     * @return updates int
     */
    public int createReport(final Report aReport) {

        // The array order must match the placeholders of the configured insert statement one for
        // one; getUiJSON() is dereferenced here, so a report with no UI JSON fails with a
        // NullPointerException before any SQL runs.
        Object[] params =
          new Object[] { aReport.getReportKey(), aReport.getStatusCode(), aReport.getReportReadyCode(),
                         aReport.getDescription(), aReport.getReportFormTypeKey(), aReport.getReportParentObjectName(),
                         aReport.getReportParentObjectKey(), aReport.getReportParentCreateDate(),
                         aReport.getReportCorrected(), aReport.getRootReportKey(), aReport.getPreviousReportKey(),
                         aReport.getPriorAgencyRefId(), aReport.getUiJSON().toString(), aReport.getReportNarrative(),
                         aReport.getCreateUserId(), aReport.getCreateDate(), aReport.getLastUpdateDate(),
                         aReport.getVersion(), aReport.getLastUpdateUser(), aReport.getReportDeleted(),
                         aReport.getOwnerUserLongId()  };

        // The guard keeps Arrays.toString from building the full parameter dump, narrative and
        // JSON included, when info logging is off.
        if (getLogger().isInfoEnabled()) {

            final StringBuilder sb = new StringBuilder();

            sb.append(Arrays.toString(params));
            getLogger().info(sb.toString());
        }

        // Returns the row count reported by the driver, normally 1 for a single insert.
        int updated =
          jdbcTemplate.update(getSQLProperty("sasaml.savereport.report.sql"), params);

        return updated;
    }


    /**
     * Report RowMapper implementation used to populate the {@link Report}. Additional code is added here to set JSON
     * data
     *
     */
    protected class ReportRowMapper extends BaseRowMapper<Report> {

        /**
         * Columns are read by name, so the select statement behind a mapper may return them in any
         * order, but each named column must be present.
         */
        @Override
		public Report mapRowImpl(final ResultSet rs, final int rowNum) throws SQLException {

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
            aReport.setUpdateDate(getTimestamp("LSTUPDATE_DATE"));

            // Key columns come through getLong, so a missing key depends on how BaseRowMapper
            // treats SQL null.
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
            
            

            // Parsing runs only for a non-null column; otherwise uiJSON keeps whatever a new
            // Report holds.
            if (getTrimmedString("UI_JSON") != null) {

                ObjectMapper mapper = new ObjectMapper();
                JsonNode actualObj = null;
                // Malformed JSON is logged and swallowed, so the report still loads with a null
                // uiJSON rather than failing the whole query.
                try {
                    actualObj = mapper.readTree(getTrimmedString("UI_JSON"));

                } catch (IOException e) {
                    ReportDao.this.getLogger().error("Invalid Json string:"+getTrimmedString("UI_JSON") , e);

                }
                // Callers that later save this report call toString() on uiJSON, so a row whose
                // JSON failed to parse cannot be saved back unchanged.
                aReport.setUiJSON(actualObj);
            }

            return aReport;
        }
    }

    /**
     * ReportConfiguration RowMapper implementation used to populate the {@link ReportConfiguration}.
     * 
     */
    protected class ReportConfigurationMapper extends BaseRowMapper<ReportConfiguration> {

        /**
         * Dates here use getDate, unlike ReportRowMapper, which reads CREATE_DATE and
         * LSTUPDATE_DATE with getTimestamp.
         */
        @Override
		public ReportConfiguration mapRowImpl(final ResultSet rs, final int rowNum) throws SQLException {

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
	 *
	 * Returns a Long for the current report key (ie, returns key for latest version of the report)
	 *
	 * @param reportNumber
	 *            String
	 *
	 *
	 * @return Column value for key into report key table
	 * @throws ServiceException
	 */
	public Long getKeyForCurrentReport(String reportNumber) throws ServiceException {

		String sqlProperty = getSQLProperty("sasaml.reportKey.current.sql");

		// queryForLong expects exactly one row; zero or several rows raise a Spring data access
		// exception instead of returning null.
		Long key = jdbcTemplate.queryForLong(sqlProperty, new Object[] { reportNumber });

		return key;
	}

	/**
	 *
	 * Returns a Long for the report key of the given report number and date
	 *
	 * @param reportNumber
	 *            String
	 * @param date
	 *            Date
	 *
	 * @return Column value for key into report key table
	 * @throws ServiceException
	 */
	public Long getKeyForReportByDate(String reportNumber, Date date) throws ServiceException {

		String sqlProperty = getSQLProperty("sasaml.reportKey.byDate.sql");

		// Parameter order is report number then date, matching the placeholders in the configured
		// statement.
		Long key = jdbcTemplate.queryForLong(sqlProperty, createObjectArray(reportNumber, date));

		return key;
	}
	
    /**
     * Get the accompanying countryCode2 for the provided countryCode3
     * 
     * @param countryCode3
     * @return
     */
    public String getCountryCode2ForCountryCode3(String countryCode3) {
        
        String sqlProperty = getSQLProperty("sasaml.countryCode2.forCountryCode3");
        
        // Exactly one matching row is expected; no match raises an exception rather than returning
        // null.
        return jdbcTemplate.queryForObject(sqlProperty, String.class, new Object[] {countryCode3});
    }

    /**
     * Retrieve a single report from the database by the given reportKey.
     * 
     * @param reportKey
     * @return Report
     * @throws MissingPreferenceException 
     */
    public Report getReport(long reportKey) throws MissingPreferenceException {
        String sqlProperty = getSQLProperty("sasaml.report.sql");

        // The single-row helper from the base class is used, so its handling of zero or several
        // rows applies here.
        return queryForObject(sqlProperty, new ReportRowMapper(),reportKey);

    }



    /**
     * Get the total number of reports for the "getReports" operation base on the query arguments.
     * @param sqlCountQuery 
     * @param queryArguments 
     * 
     * @return Long the maximum # of reports for this query.
     * @throws SQLException 
     * @throws ServiceException 
     */
    public Long getReportsTotalCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException {

        // A null argument list is passed through as null args, meaning the count SQL must contain
        // no placeholders.
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }
        // The count query comes from the caller, so it must stay consistent with the filter used
        // in getReports.
        Long count = jdbcTemplate.queryForLong(sqlCountQuery, args);

        return count;
    }

    /**
     * Retrieve the list of reports based upon the given query and its arguments.
     * 
     * @param reportQuerySql
     * @param queryArguments
     * @return List
     * @throws SQLException
     * @throws ServiceException
     */
    public List<Report> getReports(String reportQuerySql, List<Object> queryArguments) throws ServiceException,
            SQLException {

        // Same null handling as the count query, so both run with identical arguments.
        Object[] args = null;
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }
        List<Report> reports = queryForList(reportQuerySql, new ReportRowMapper(),args);

        return reports;
    }

    /**
     * Do a bulk routing of a List of Reports.
     * 
     * @param ownerToRouteTo
     * @param reportNumbers 
     * @return int
     */
    public int routeReports(String ownerToRouteTo, String... reportNumbers) {
        String sqlProperty = getSQLProperty("sasaml.reports.routeToUser.sql");
        // The IN clause is expanded to one placeholder per report number; an empty array yields an
        // IN list with no entries.
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty,reportNumbers.length);
        // The owner binds first, then each report number, in the order of the expanded statement.
        int updated = update(sql, createObjectArray(ownerToRouteTo, (Object[])reportNumbers));
        return updated;
    }

    /**
     * Do a bulk checkout of a List of Reports.
     * 
     * @param currentUser
     * @param reportNumbers 
     * @return int
     */
    public int checkoutReports(String currentUser, String... reportNumbers) {
        String sqlProperty = getSQLProperty("sasaml.reports.checkout.sql");
        // Placeholders are expanded to match the number of reports before binding.
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty,reportNumbers.length);
        // currentUser is bound both before and after the report numbers, so the statement needs a
        // user placeholder on each side of the IN list.
        int updated = update(sql, createObjectArray(currentUser, (Object[])reportNumbers,currentUser));
        return updated;
    }

    /**
     *
     * Check-in a List of Reports.
     *
     * @param currentUser
     * @param reportNumbers
     * @return int
     */
    public int checkinReports(String currentUser, String... reportNumbers) {
        String sqlProperty = getSQLProperty("sasaml.reports.checkin.sql");
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty,reportNumbers.length);
        // Binding order is the user followed by the report numbers.
        int updated = update(sql, createObjectArray(currentUser, (Object[])reportNumbers));
        return updated;
    }

    /**
     * Save the given report information.
     * 
     * @param aReport
     * @return
     */
    public int saveReport(final Report aReport) {

    	// The last update date is always set to the current time, ignoring the report's stored
    	// value; the report key binds last as the row selector.
    	int updated = jdbcTemplate.update(getSQLProperty("sasaml.report.savereport.sql"),
    			new Object[] { aReport.getStatusCode(),
    			aReport.getReportReadyCode(),
    			aReport.getDescription(),
                         aReport.getReportFormTypeKey(), aReport.getReportParentObjectName(),
                         aReport.getReportParentObjectKey(), aReport.getReportParentCreateDate(),
                         aReport.getReportCorrected(), aReport.getRootReportKey(), aReport.getPreviousReportKey(),
                         aReport.getPriorAgencyRefId(), aReport.getUiJSON().toString(), aReport.getReportNarrative(),
                         aReport.getCreateUserId(), aReport.getCreateDate(), new Date(), aReport.getLastUpdateUser(),
                         aReport.getReportDeleted(), aReport.getOwnerUserLongId(),
                         aReport.getReportKey()  });

        return updated;
    }


    /**
     * Return list of existing report configurations.
     *
     * @return
     */
    public List<ReportConfiguration> getReportConfigurations() {

    	String sql = getSQLProperty("sasaml.report.reportConfiguration.sql");

        // Null arguments mean the configuration query takes no parameters.
        return queryForList(sql,new ReportConfigurationMapper(),null);

    }
    
	/**
     * Update report, report ready and report status codes by report EFILE key.
     *  
	 * @param efileKey
	 * @param statusCode
	 * @param readyCode
	 * @return
	 * @throws ServiceException 
	 * @throws SQLException 
	 */
    public int updateReportStatusByEfileKey(long efileKey, String statusCode, String readyCode) throws ServiceException,
            SQLException {
        String sqlProperty = getSQLProperty("sasaml.reportStatusUpdateByEfileKey.sql");
        int updated = 0;

        // A single timestamp is taken, so every row touched by this update shares one update time.
        Date now = new Date();
        
        //statusCode, readyCode, now, userId, efileKey
        updated = jdbcTemplate.update(sqlProperty, new Object[] {statusCode, readyCode, now, UserUtil.getUserId(), efileKey});
        return updated;
	}
    
    /**
     * Update status and report status code for reports of the given report key list.
     * 
     * @param reportKeys
     * @param statusCode
     * @param readyCode
     * @return
     * @throws ServiceException
     * @throws SQLException
     */
    public int updateReportStatusByReportKeys(List<Long> reportKeys, String statusCode, String readyCode) throws ServiceException,
            SQLException {
        String sqlProperty = getSQLProperty("sasaml.reportStatusUpdateByReportKeys.sql");
        // One IN placeholder per key; an empty list gives an IN clause with no entries.
        String sql = addRequiredNumberOfInClauseParameters(sqlProperty, reportKeys.size());
        
        // Sized for the keys plus the four leading fixed parameters.
        List<Object> params = new ArrayList<>(reportKeys.size() + 4);
        int updated = 0;

        Date now = new Date();
        String userId = UserUtil.getUserId();

        // Add parameters
        params.add(statusCode);
        params.add(readyCode);
        params.add(now);
        params.add(userId);
        // Keys are appended after the four fixed values, so the four set-clause placeholders must
        // come before the IN list.
        params.addAll(reportKeys);
        
        updated = jdbcTemplate.update(sql, params.toArray());
        return updated;
	}
 
}
