/*
 * Persists and queries report records and reads form configuration rows, using the inherited
 * jdbcTemplate or the inherited update, queryForObject and queryForList helpers. SQL comes from
 * getSQLProperty keys, except where the caller passes the count, list or lock statement directly.
 * ReportRowMapper builds Report objects and parses the stored UI_JSON text into a Jackson tree,
 * and createReport and saveReport write that tree back as text. Routing, checkout and checkin each
 * have a list form, which sizes an IN clause from the record count, and a single-record form with
 * its own statement. Write methods return affected row counts.
 */
package com.ralnoro.aml.services.dao;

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
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ReportDao extends BaseJDBCTemplateDAO {

	private final Logger _log = LogManager.getLogger(getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Binds twenty-three values in the insert statement's placeholder order. getUiJSON must be
	 * non-null, because its text form is bound.
	 */
	public int createReport(Report aReport) {
		Object[] params = new Object[] {
				aReport.getReportKey(),
				aReport.getStatusCode(),
				aReport.getReportReadyCode(),
				aReport.getDescription(),
				aReport.getReportFormTypeKey(),
				aReport.getReportParentObjectName(),
				aReport.getReportParentObjectKey(),
				aReport.getReportParentCreateDate(),
				aReport.getReportCorrected(),        // correction ind
				aReport.getRootReportKey(),
				aReport.getPreviousReportKey(),
				aReport.getPriorAgencyRefId(),
				aReport.getUiJSON().toString(),
				aReport.getReportNarrative(),
				aReport.getCreateUserId(),
				aReport.getCreateDate(),    // Create Date
				aReport.getLastUpdateDate(),    // Last Update Date
				aReport.getVersion(), // VERSION_NUMBER
				aReport.getLastUpdateUser(), // lstUpdate User Id
				aReport.getReportDeleted(),
				aReport.getOwnerUserLongId(), // owner_user_long_id
				aReport.getQueueCode(), // New report routed to this queue
				aReport.getEmployeeIndicator() 
				};
		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}
		int updated = jdbcTemplate.update(getSQLProperty("sasaml.savereport.report.sql"), params);
		return updated;
	}

	/**
	 * Reads each column by name through the BaseRowMapper getters. LSTUPDATE_DATE fills both
	 * updateDate and lastUpdateDate. Parent and e-file dates use getDate, while create, update and
	 * lock times use getTimestamp.
	 */
	protected class ReportRowMapper extends BaseRowMapper<Report> {
		@Override
		public Report mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Report aReport = new Report();
			// Report data
			aReport.setReportReadyCode(getTrimmedString("REPORT_READY_CODE"));
			aReport.setStatusCode(getTrimmedString("REPORT_STATUS_CODE"));
			aReport.setDescription(getTrimmedString("REPORT_DESC"));
			aReport.setReportNarrative(getTrimmedString("NARRATIVE_LONG_DESC"));
			aReport.setOwnerUserLongId(getTrimmedString("OWNER_USER_LONG_ID"));
			// audit data
			aReport.setCreateDate(getTimestamp("CREATE_DATE"));
			aReport.setCreateUserId(getTrimmedString("CREATE_USER_ID"));
			aReport.setReportCorrected(getTrimmedString("CORRECTION_IND"));
			aReport.setReportModified(getTrimmedString("MODIFIED_IND"));
			aReport.setVersion(getInt("VERSION_NUMBER"));
			aReport.setReportDeleted(getTrimmedString("LOGICAL_DELETE_IND"));
			aReport.setUpdateUserId(getTrimmedString("LSTUPDATE_USER_ID"));
			aReport.setUpdateDate(getTimestamp("LSTUPDATE_DATE"));
			aReport.setLastUpdateDate(getTimestamp("LSTUPDATE_DATE"));
			aReport.setReportFormTypeKey(getLong("FORM_CONFIG_KEY"));
			// parent info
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
			// A null UI_JSON leaves uiJSON at whatever a new Report starts with. Text that fails
			// to parse is logged and stored as null, so the row still maps instead of failing.
			if (getTrimmedString("UI_JSON") != null) {
				ObjectMapper mapper = new ObjectMapper();
				JsonNode actualObj = null;
				try {
					actualObj = mapper.readTree(getTrimmedString("UI_JSON"));
				} catch (IOException e) {
					// ReportDao.this reaches the outer DAO's logger from inside the inner mapper
					// class.
					ReportDao.this.getLogger().error("Invalid Json string:" +  getTrimmedString("UI_JSON"),e);
				}
				aReport.setUiJSON(actualObj);
			}
			return aReport;
		};
	}

	/**
	 * Maps one form configuration row. The effective, create and update dates all come through
	 * getDate, and EFILE_MAX_REPORT_COUNT comes through getInt.
	 */
	protected class ReportConfigurationMapper extends BaseRowMapper<ReportConfiguration> {
		@Override
		public ReportConfiguration mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			ReportConfiguration reportConfiguration = new ReportConfiguration();
			// form_config fields
			reportConfiguration.setFormConfigKey(this.getLong("FORM_CONFIG_KEY"));
			reportConfiguration.setFormAgencyCode(this.getTrimmedString("FORM_AGENCY_CODE"));
			reportConfiguration.setFormTypeCode(this.getTrimmedString("FORM_TYPE_CODE"));
			reportConfiguration.setFormCountryCode(this.getTrimmedString("FORM_COUNTRY_CODE"));
			reportConfiguration.setEffectiveFromDate(this.getDate("EFFECTIVE_FROM_DATE"));
			reportConfiguration.setEffectiveToDate(this.getDate("EFFECTIVE_TO_DATE"));
			reportConfiguration.setFormDescription(this.getTrimmedString("FORM_DESC"));
			reportConfiguration.setEfilePrefix(this.getTrimmedString("EFILE_FILE_PREFIX"));
			reportConfiguration.setEfileDriverProgramName(this.getTrimmedString("EFILE_DRIVER_PGM_NAME"));
			reportConfiguration.setEfileMaxReportCount(this.getInt("EFILE_MAX_REPORT_COUNT"));
			reportConfiguration.setSensitivityIndicator(this.getTrimmedString("SENSITIVE_IND"));
			reportConfiguration.setCreateUserId(this.getTrimmedString("CREATE_USER_ID"));
			reportConfiguration.setCreateDate(this.getDate("CREATE_DATE"));
			reportConfiguration.setLastUpdateDate(this.getDate("LSTUPDATE_DATE"));
			reportConfiguration.setLastUpdateUserId(this.getTrimmedString("LSTUPDATE_USER_ID"));
			reportConfiguration.setLogicalDeletedInd(this.getTrimmedString("LOGICAL_DELETE_IND"));
			reportConfiguration.setImplementationTypeCode(this.getTrimmedString("IMPLEMENTATION_TYPE_CODE"));
			return reportConfiguration;
		};
	}

	public Long getKeyForCurrentReport(String reportNumber) throws ServiceException {
		String sqlProperty = getSQLProperty("sasaml.reportKey.current.sql"); // reportNumber
		// Binds the report number as the only parameter; queryForLong expects a single-row,
		// single-column result.
		Long key = jdbcTemplate.queryForLong(sqlProperty, new Object[] { reportNumber });
		return key;
	}

	public Long getKeyForReportByDate(String reportNumber, Date date) throws ServiceException {
		String sqlProperty = getSQLProperty("sasaml.reportKey.byDate.sql");
		// Binds the report number first and the date second.
		Long key = jdbcTemplate.queryForLong(sqlProperty, createObjectArray(reportNumber, date));
		return key;
	}

	public String getCountryCode2ForCountryCode3(String countryCode3) {
		String sqlProperty = getSQLProperty("sasaml.countryCode2.forCountryCode3");
		// Binds the three-letter code as the only value and reads the single result column as a
		// String.
		return jdbcTemplate.queryForObject(sqlProperty, String.class, new Object[] { countryCode3 });
	}

	public Report getReport(long reportKey) throws MissingPreferenceException {
		String sqlProperty = getSQLProperty("sasaml.report.sql");
		// Uses the inherited queryForObject helper with the key as its argument rather than
		// calling jdbcTemplate directly.
		return queryForObject(sqlProperty, new ReportRowMapper(), reportKey);
	}

	public Long getReportsTotalCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		// A null argument list reaches here as a null array, so the count query runs without bound
		// parameters.
		Long count = jdbcTemplate.queryForLong(sqlCountQuery, args);
		return count;
	}

	public List<Report> getReports(String reportQuerySql, List<Object> queryArguments) throws ServiceException, SQLException {
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		// Goes through the inherited queryForList helper; a null argument list arrives as a null
		// array.
		List<Report> reports = queryForList(reportQuerySql, new ReportRowMapper(), args);
		return reports;
	}

	public int routeReports(String ownerToRouteTo, String queueToRouteTo, List<RecordId> recordIds) throws ServiceException {
		String sqlProperty = getSQLProperty("sasaml.reports.routeToUser.sql");
		// The IN list is sized from recordIds. The record keys are then bound, as strings, after
		// the owner and the queue.
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty,recordIds.size());
		int updated = update(sql,createObjectArray(ownerToRouteTo,queueToRouteTo,getRecordKeys(recordIds)));
		return updated;
	}

	public int routeReport(String ownerToRouteTo, String queueToRouteTo, RecordId recordId) throws ServiceException {
		String sql = getSQLProperty("sasaml.reports.routeToUser.single.sql");
		// The single-record form binds owner, queue, then the record key itself rather than its
		// string form.
		int updated = update(sql,createObjectArray(ownerToRouteTo, queueToRouteTo,recordId.getRecordKey()));
		return updated;
	}


	public int checkReportUpdateDate(RecordId recordId, String userId, Date currentDate, Boolean ignoreUpdateDate) {
		// Six values: user, current date, record key, the record's last update date (or the
		// current date when it has none), 1 or 0 from ignoreUpdateDate, then the current date
		// again. ignoreUpdateDate is unboxed here, so a null Boolean throws NullPointerException.
		Object[] args = new Object[] { userId, currentDate,
				recordId.getRecordKey(), recordId.getLastUpdateDate() == null ? currentDate : recordId.getLastUpdateDate(),
				ignoreUpdateDate ? 1 : 0, currentDate };
		return this.update(getSQLProperty("sasaml.reports.checkReportUpdateDate.sql"), args);

	}

	public int checkoutReports(String currentUser, List<RecordId> recordIds) throws ServiceException {
		String sqlProperty = getSQLProperty("sasaml.reports.checkout.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty,recordIds.size());
		// Values are passed as user, the string keys, then the user again, in the order the
		// checkout statement's placeholders expect.
		int updated = update(sql,createObjectArray(currentUser,getRecordKeys(recordIds),currentUser));
		return updated;
	}

	public int checkoutReport(String currentUser, RecordId recordId) throws ServiceException {
		String sql = getSQLProperty("sasaml.reports.checkout.single.sql");
		// Same user, key, user order as the list form, with the key left unconverted.
		int updated = update(sql,createObjectArray(currentUser,recordId.getRecordKey(),currentUser));
		return updated;
	}

	public int checkinReports(String currentUser, List<RecordId> recordIds) throws ServiceException {
		String sqlProperty = getSQLProperty("sasaml.reports.checkin.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty,recordIds.size());
		// Checkin binds only the user, followed by the string keys.
		int updated = update(sql,createObjectArray(currentUser,getRecordKeys(recordIds)));
		return updated;
	}

	public int checkinReport(String currentUser, RecordId recordId) throws ServiceException {
		String sql = getSQLProperty("sasaml.reports.checkin.single.sql");
		int updated = update(sql,createObjectArray(currentUser,recordId.getRecordKey()));
		return updated;
	}

	public int saveReport(Report aReport) {
		// Twenty-one values ending with the report key. Unlike createReport, the last update date
		// is stamped with the current time, and the version and employee indicator are not bound.
		// getUiJSON must be non-null.
		int updated = jdbcTemplate.update(getSQLProperty("sasaml.report.savereport.sql"), new Object[] {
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
			new Date(),
			aReport.getLastUpdateUser(),
			aReport.getReportDeleted(),
			aReport.getOwnerUserLongId(),
			aReport.getQueueCode(),			
			aReport.getReportKey()
		});
		return updated;
	}
	
	public List<ReportConfiguration> getReportConfigurations(){
		String sql = getSQLProperty("sasaml.report.reportConfiguration.sql");
		// A null argument array runs the configuration query with no parameters.
		return queryForList(sql, new ReportConfigurationMapper(), null);
	}
	
	public ReportConfiguration getReportConfiguration(Long formConfigKey){
		String sql = getSQLProperty("sasaml.report.reportConfigurationDetail.sql");
		// Binds the form config key for a single-row lookup through the inherited helper.
		return queryForObject(sql, new ReportConfigurationMapper(), formConfigKey);
	}

	public int updateReportStatusByEfileKey(long efileKey, String statusCode,String readyCode) throws ServiceException, SQLException {
		String sqlProperty = getSQLProperty("sasaml.reportStatusUpdateByEfileKey.sql");
		int updated = 0;
		// The user id and timestamp are read once, so both places each is used bind the same
		// value.
		String user = UserUtil.getUserId();
		Date now = new Date();
		// Eight values: status, ready code, now, user, the e-file key twice, then user and now
		// again.
		updated = jdbcTemplate.update(sqlProperty,
				new Object[] {
						statusCode,
						readyCode,
						now,
						user,
						efileKey,
						efileKey,
						user,
						now
				});
		return updated;
	}

	public int updateReportStatusByReportKeys(long efileKey, List<Long> reportKeys, String statusCode,String readyCode) throws ServiceException, SQLException {
		String sqlProperty = getSQLProperty("sasaml.reportStatusUpdateByReportKeys.sql");
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, reportKeys.size());
		// Capacity covers the seven fixed values plus one per report key.
		List<Object> params =  new ArrayList<Object>(reportKeys.size() + 7);
		int updated = 0;
		String userId = UserUtil.getUserId();
		Date now = new Date();
		// Fixed order: status, ready code, now, user, e-file key, user, now, then each report key.
		// With keys [3, 8] the array has nine entries.
		params.add(statusCode);
		params.add(readyCode);
		params.add(now);
		params.add(userId);
		params.add(efileKey);
		params.add(userId);
		params.add(now);
		params.addAll(reportKeys);
		updated = jdbcTemplate.update(sql,params.toArray());
		return updated;
	}

	public int updateReportLock(String sql,String userId,Date lockTimestamp, Date currentTimestamp,
														  long reportKey) {
		// The caller supplies the statement. Values bind as user, lock time, report key, user
		// again, then current time.
		Object[] args = new Object[]{
				userId,
				lockTimestamp,
				reportKey,
				userId,
				currentTimestamp
		};
		int count = update(sql,args);
		return count;
	}

	/**
	 * Converts each record key to its string form. A null key throws NullPointerException, so
	 * every RecordId must carry one.
	 */
	private List<String> getRecordKeys(List<RecordId> recordIds){
		List<String> keys =  new ArrayList<String>();
		for (RecordId recordId : recordIds) {
			keys.add(recordId.getRecordKey().toString());
		}
		return keys;
	}
}
