/*
 * Reads and updates efile records and the reports linked to them. Two inner row mappers turn
 * result rows into Efile and EfileReport objects. Two static methods register property-to-column
 * pairs for part of those same columns, so code that works by property name can find the column.
 * Reads use either SQL looked up by property name or a query and argument list built by the
 * caller. Updates bind positional arrays whose order must match the placeholders of each
 * property's SQL; status updates stamp the current user and time, and updateEfileLock writes the
 * lock columns that both mappers read.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.PropertiesToColumnMapping;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.Efile;
import com.ralnoro.aml.services.domain.EfileReport;
import com.ralnoro.aml.util.UserUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class EfileDao extends BaseJDBCTemplateDAO {
	
	/**
	 * Logger to be used for logging messages
	 */
	private final Logger _log = LogManager.getLogger(this.getClass());

	/**
	 * Get the logger that will be used to log messages
	 * 
	 * @return Logger
	 */
	@Override
	protected Logger getLogger() {
        return _log;
    }
	
    /**
     * Row mapper for Efile objects
     */
    protected class EfileRowMapper extends BaseRowMapper<Efile> {
        /**
         * Fills the Efile fields from one row by column name through the BaseRowMapper getters; rs
         * and rowNum are not used directly. VERSION_NUMBER is read as an int, while keys, sizes
         * and counts are read as longs.
         */
        public Efile mapRowImpl(ResultSet rs, int rowNum) throws SQLException {

        	Efile aEfile= new Efile();
        	
        	aEfile.setEfileKey(getLong("EFILE_KEY"));
        	aEfile.setEfileId(getTrimmedString("EFILE_ID"));
        	aEfile.setStatusCode(getTrimmedString("EFILE_STATUS_CODE"));
        	aEfile.setDescription(getTrimmedString("EFILE_DESC")); 
        	aEfile.setFormConfigKey(getLong("FORM_CONFIG_KEY"));
        	aEfile.setCoverageBeginDate(getDate("COVERAGE_BEGIN_DATE"));
        	aEfile.setCoverageEndDate(getDate("COVERAGE_END_DATE"));

        	aEfile.setAgencyRefId(getTrimmedString("EFILE_AGENCY_REF_ID"));
        	aEfile.setAgencyStatusCode(getTrimmedString("EFILE_AGENCY_STATUS_CODE"));

        	aEfile.setOutputCreateDate(getDate("OUTPUT_CREATE_DATE"));
        	aEfile.setOutputFileSize(getLong("OUTPUT_FILE_SIZE"));
        	aEfile.setOutputLineCount(getLong("OUTPUT_LINE_COUNT"));
        	aEfile.setOutputFileName(getTrimmedString("OUTPUT_NAME"));
        	aEfile.setOutputPathName(getTrimmedString("OUTPUT_PATH_NAME"));
        	aEfile.setOutputReportCount(getLong("OUTPUT_REPORT_COUNT"));

        	aEfile.setTransmissionDate(getDate("TRANSMISSION_DATE"));
        	aEfile.setTransmissionId(getTrimmedString("TRANSMISSION_ID"));

        	aEfile.setOutputZIPFileName(getTrimmedString("OUTPUT_ZIP_NAME"));

        	aEfile.setResponseProcessDate(getDate("RESPONSE_PROCESS_DATE"));
        	aEfile.setResponseFileName(getTrimmedString("RESPONSE_FILE_NAME"));
        	aEfile.setDirectTransferEfileName(getTrimmedString("DIRECT_TRANSFER_EFILE_NAME"));

        	aEfile.setCreateDate(getDate("CREATE_DATE"));
        	aEfile.setCreateUserId(getTrimmedString("CREATE_USER_ID"));
        	aEfile.setVersion(getInt("VERSION_NUMBER"));
        	aEfile.setLastUpdateUser(getTrimmedString("LSTUPDATE_USER_ID"));
        	aEfile.setLastUpdateDate(getDate("LSTUPDATE_DATE"));

        	aEfile.setLogicalDelete(getTrimmedString("LOGICAL_DELETE_IND"));
        	// The lock time is read with getTimestamp, unlike the other dates, and is paired with
        	// the lock user id. The EfileReport mapper reads the same two columns.
        	aEfile.setLockDate(getTimestamp("LOCK_TIMESTAMP"));
        	aEfile.setLockUserId(getTrimmedString("LOCK_USERID"));
        	

            return aEfile;
        }
    }
    

    /**
     * 
     * Commits the mapping of properties to columns to the PropertiesToColumnMapping
     * instance passed in the argument.
     * 
     * This can be used by charting and reporting framework to correctly map the the
     * table columns reciving the result of queries mapped using the queries properties
     * file.
     * 
     * @param eFileColumnMapping
     */
    public static void getEFileColumnMapping(PropertiesToColumnMapping eFileColumnMapping){
    	// Each entry pairs an Efile property name with the column EfileRowMapper reads for it, for
    	// example outputFileName with OUTPUT_NAME and version with VERSION_NUMBER. Only some of
    	// the mapper's columns are registered: the lock timestamp and lock user id have no entry,
    	// so they cannot be reached through this mapping.
    	eFileColumnMapping.mapPropertyToColumnName("efileKey","EFILE_KEY");
    	eFileColumnMapping.mapPropertyToColumnName("efileId","EFILE_ID");
    	eFileColumnMapping.mapPropertyToColumnName("statusCode","EFILE_STATUS_CODE");
    	eFileColumnMapping.mapPropertyToColumnName("description","EFILE_DESC"); 
    	eFileColumnMapping.mapPropertyToColumnName("formConfigKey","FORM_CONFIG_KEY");
    	eFileColumnMapping.mapPropertyToColumnName("coverageBeginDate","COVERAGE_BEGIN_DATE");
    	eFileColumnMapping.mapPropertyToColumnName("coverageEndDate","COVERAGE_END_DATE");

    	eFileColumnMapping.mapPropertyToColumnName("agencyRefId","EFILE_AGENCY_REF_ID");
		eFileColumnMapping.mapPropertyToColumnName("agencyStatusCode","EFILE_AGENCY_STATUS_CODE");

		eFileColumnMapping.mapPropertyToColumnName("outputCreateDate","OUTPUT_CREATE_DATE");
		eFileColumnMapping.mapPropertyToColumnName("outputFileSize","OUTPUT_FILE_SIZE");
		eFileColumnMapping.mapPropertyToColumnName("outputLineCount","OUTPUT_LINE_COUNT");
		eFileColumnMapping.mapPropertyToColumnName("outputFileName","OUTPUT_NAME");
		eFileColumnMapping.mapPropertyToColumnName("outputPathName","OUTPUT_PATH_NAME");
		eFileColumnMapping.mapPropertyToColumnName("outputReportCount","OUTPUT_REPORT_COUNT");

		eFileColumnMapping.mapPropertyToColumnName("transmissionDate","TRANSMISSION_DATE");
		eFileColumnMapping.mapPropertyToColumnName("transmissionId","TRANSMISSION_ID");

		eFileColumnMapping.mapPropertyToColumnName("outputZIPFileName","OUTPUT_ZIP_NAME");

		eFileColumnMapping.mapPropertyToColumnName("responseProcessDate","RESPONSE_PROCESS_DATE");
		eFileColumnMapping.mapPropertyToColumnName("responseFileName","RESPONSE_FILE_NAME");
		eFileColumnMapping.mapPropertyToColumnName("directTransferEfileName","DIRECT_TRANSFER_EFILE_NAME");

		eFileColumnMapping.mapPropertyToColumnName("createDate","CREATE_DATE");
		eFileColumnMapping.mapPropertyToColumnName("createUserId","CREATE_USER_ID");
		eFileColumnMapping.mapPropertyToColumnName("version","VERSION_NUMBER");
		
		eFileColumnMapping.mapPropertyToColumnName("logicalDelete","LOGICAL_DELETE_IND");

		eFileColumnMapping.mapPropertyToColumnName("lastUpdateUser","LSTUPDATE_USER_ID");
		eFileColumnMapping.mapPropertyToColumnName("lastUpdateDate","LSTUPDATE_DATE");
    }
    

    /**
     * 
     * Commits the mapping of properties to columns to the PropertiesToColumnMapping
     * instance passed in the argument.
     * 
     * This can be used by charting and reporting framework to correctly map the the
     * table columns reciving the result of queries mapped using the queries properties
     * file.
     * 
     * @param eFileReportColumnMapping
     */
    public static void getEFileReportColumnMapping(PropertiesToColumnMapping eFileReportColumnMapping){
    	// Registers five of the ten columns that EfileReportRowMapper reads. The report
    	// description, report status, ready code and lock columns get no property name here.
    	eFileReportColumnMapping.mapPropertyToColumnName("efileKey","EFILE_KEY");
    	eFileReportColumnMapping.mapPropertyToColumnName("reportKey","REPORT_KEY");
    	eFileReportColumnMapping.mapPropertyToColumnName("reportSequenceNumber","REPORT_SEQ_NUMBER");

    	eFileReportColumnMapping.mapPropertyToColumnName("fileStatusCode","FILE_STATUS_CODE");
    	eFileReportColumnMapping.mapPropertyToColumnName("reportAgencyRefId","REPORT_AGENCY_REF_ID");
	}
    

    /**
     * Row mapper for EfileReport objects
     */
    protected class EfileReportRowMapper extends BaseRowMapper<EfileReport> {
        /**
         * Builds one EfileReport per row: the keys and sequence number as longs, the status, ready
         * and reference codes as trimmed strings, and the lock columns as for an Efile.
         */
        public EfileReport mapRowImpl(ResultSet rs, int rowNum) throws SQLException {

        	EfileReport aEfileReport= new EfileReport();
        	
        	aEfileReport.setEfileKey(getLong("EFILE_KEY"));
        	aEfileReport.setReportKey(getLong("REPORT_KEY"));
        	aEfileReport.setReportSequenceNumber(getLong("REPORT_SEQ_NUMBER"));
        	aEfileReport.setFileStatusCode(getTrimmedString("FILE_STATUS_CODE"));
        	aEfileReport.setReportAgencyRefId(getTrimmedString("REPORT_AGENCY_REF_ID"));
        	aEfileReport.setReportDescription(getTrimmedString("REPORT_DESC"));
        	aEfileReport.setReportStatusCode(getTrimmedString("REPORT_STATUS_CODE"));
        	aEfileReport.setReportReadyCode(getTrimmedString("REPORT_READY_CODE"));
        	aEfileReport.setLockDate(getTimestamp("LOCK_TIMESTAMP"));
        	aEfileReport.setLockUserId(getTrimmedString("LOCK_USERID"));
        	
            return aEfileReport;
        }
    }
    
    /**
     * Retrieve a single efile
     * @param efileNumber
     * @return an EFILE instance
     */
    public Efile getEfile(long efileNumber) {
    	// The long is bound as the sole parameter of the sasaml.efile.sql statement, and the row
    	// is mapped with a new EfileRowMapper. The result on no row comes from the base
    	// queryForObject.
    	String sqlProperty = getSQLProperty("sasaml.efile.sql");
    	return queryForObject(sqlProperty, new EfileRowMapper(), efileNumber);
    }
    
    /**
     * Get the EFILES returned by the given query
     */
    public List<Efile> getEfiles(final String efileQuerySql, final List<Object> queryArguments)
			throws ServiceException,
			SQLException {

    	Object[] args = null;
        // A null list is passed on as a null array. Otherwise the list's order must match the
        // placeholders in efileQuerySql, because the values are bound by position.
        if( queryArguments != null ) {
        	args = queryArguments.toArray();
        }
    	
    	List<Efile> efiles;    	
   		efiles = this.queryForList(efileQuerySql, 
   				                   new EfileRowMapper(),
   				                   args);

        return efiles;
    }
    
    /**
     * Get the total count for a getEfiles SQL statement
     * @param sqlCountQuery
     * @param queryArguments
     * @return
     * @throws ServiceException
     * @throws SQLException
     */
    public Long getEfilesTotalCount(final String sqlCountQuery, final List<Object> queryArguments)
    		throws ServiceException, 
    		       SQLException
    {
    	Object[] args = null;
        if( queryArguments != null ) {
        	args = queryArguments.toArray();
        }

    	// JdbcTemplate.queryForObject with a required type expects exactly one row with one column
    	// and throws a DataAccessException otherwise; a null args array means no bind values. The
    	// returned Long is null if that single value is SQL NULL.
    	final Long count = jdbcTemplate.queryForObject(sqlCountQuery,
                Long.class, args);
    	
    	return count;
    }
    
    public List<EfileReport> getEfileReports(Long efileKey)
			throws ServiceException,
			SQLException {
			
    	// Binds efileKey as the only parameter and maps each row with a new EfileReportRowMapper.
    	String sql = getSQLProperty("sasaml.efile.reports.sql");
    		
		return queryForList(sql,
				            new EfileReportRowMapper(),
				            efileKey);	
	}

    /**
     * Update a efile status code
     * @param efileKey
     * @param statusCode
     * @return int.  Number of rows updated, should be 1
     * @throws SQLException
     * @throws ServiceException
     */
    public int updateEfileStatus(long efileKey, String statusCode)
			throws ServiceException,
			SQLException 
	{
    	String sqlProperty = getSQLProperty("sasaml.efileStatusUpdate.sql");

    	int updated = 0;
    	// The user id and the time are each taken once, so every position they fill gets the same
    	// value.
    	final String user=UserUtil.getUserId();
		final Date now = new Date();
		// Nine positional values in the order the status update SQL expects: status, time, user,
		// key, then user, time, key, user, time. With key 42, user u and time t, the array is
		// [status, t, u, 42, u, t, 42, u, t]. Changing the SQL property means changing this order
		// too.
		Object [] args = new Object[9];
		args[0] = statusCode;
		args[1] = now;
		args[2] = user;
		args[3] = efileKey;
		args[4] = user;
		args[5] = now;
		args[6] = efileKey;
		args[7] = user;
		args[8] = now;
		updated = jdbcTemplate.update(sqlProperty,args);

    	return updated;
    }
    
    /**
     * Update a efile report status code
     * @param efileKey
     * @param statusCode
     * @return int.  Number of rows updated.
     * @throws SQLException
     * @throws ServiceException
     */
    public int updateEfileReportStatus(long efileKey, String statusCode)
			throws ServiceException,
			SQLException 
	{
    	// Binds only the status and then the efile key, with no user or time stamped. The returned
    	// count covers every row the statement changed, which may be more than one.
    	String sqlProperty = getSQLProperty("sasaml.efileReportStatusUpdate.sql");
    	
    	int updated = 0;
		Object [] args = new Object[2];
		args[0] = statusCode;
		args[1] = efileKey;
		updated = jdbcTemplate.update(sqlProperty,args);

    	return updated;
    }

	public int updateEfileLock(String userId, final Date lockTimestamp, final Date currentTimestamp,
			long efileKey) {
        String sql=getSQLProperty("sasaml.efile.update.lock");
        // Binds [userId, lockTimestamp, efileKey, userId, currentTimestamp]. Because the user id
        // fills two positions, this order has to follow the placeholders of the
        // sasaml.efile.update.lock statement.
        Object [] args = new Object[5];
        args[0]=userId;
        args[1]=lockTimestamp;
        args[2]=efileKey;
        args[3]=userId;
        args[4]=currentTimestamp;
        // Goes through the base class update method rather than calling jdbcTemplate directly, as
        // the status updates do.
        int count=update(sql,args);
        return count;
	}
}
