package com.ralnoro.aml.services.dao;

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

/**
 * This class provides access to E-File data using the Spring JDBCTemplate.
 */
@Repository
public class EfileDao extends BaseJDBCTemplateDAO {

    
    /**
     * Each subclass instance gets a logger named for its runtime class, so subclasses log under
     * their own name rather than this DAO's.
     */
    private final Logger _log;
    {
        this._log = LogManager.getLogger(this.getClass());
    }
    
    @Override
    protected Logger getLogger(){
        return _log;
    }
 
    /**
     * Maps each row of a returned data set to an Efile domain object built from the row's values.
     */
    protected class EfileRowMapper extends BaseRowMapper<Efile> {
        @Override
        public Efile mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            Efile aEfile = new Efile();
            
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
            aEfile.setLockDate(getTimestamp("LOCK_TIMESTAMP"));
            aEfile.setLockUserId(getTrimmedString("LOCK_USERID"));

            return aEfile;
        }
    }
    
    protected class EfileReportRowMapper extends BaseRowMapper<EfileReport> {
        @Override
        public EfileReport mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            EfileReport aEfileReport = new EfileReport();
            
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
     * Returns the single E-File whose key matches efileNumber, mapped through EfileRowMapper; the
     * row lookup is delegated to queryForObject.
     */
    public Efile getEfile(long efileNumber){
        String sqlProperty = getSQLProperty("sasaml.efile.sql");

        return queryForObject(sqlProperty, new EfileRowMapper(), efileNumber);
    }

    
    /**
     * Returns a list of E-Files based off the query and arguments supplied.
     * 
     * @param efileQuerySql the sql query that will provide the basis of the retrieval.
     * @param queryArguments sql query arguments
     * @return the matching E-Files
     * @throws SQLException 
     * @throws ServiceException 
     */
    public List<Efile> getEfiles(String efileQuerySql, List<Object> queryArguments) throws ServiceException, SQLException{
        // A null argument list is passed through as null so that queries without placeholders
        // still run; any non-null list, even an empty one, becomes an array.
        Object[] args = null;
        
        if (queryArguments != null) {
            args = queryArguments.toArray();
        }

        List<Efile> efiles = queryForList(efileQuerySql, new EfileRowMapper(), args);
 
        return efiles;
    }
    
    /**
     * Returns a long containing the count of efiles returned by the supplied count query.
     * @param sqlCountQuery the sql count query that will provide the basis of the retrieval.
     * @param queryArguments sql query arguments
     * @return the total count
     * @throws SQLException 
     * @throws ServiceException 
     */
    public Long getEfilesTotalCount(String sqlCountQuery, List<Object> queryArguments) throws ServiceException, SQLException{
        Object[] args = null;
        // Held as a boxed Long because it is returned as a Long.
        Long count;

        if (queryArguments != null) {
            args = queryArguments.toArray();
        }
        
        // The count query is expected to yield a single numeric value, which queryForLong reads as
        // a long.
        count = this.jdbcTemplate.queryForLong(sqlCountQuery, args);

        return count;
    }
    
    
    /**
     * Lists the reports attached to one E-File; the efileKey is bound as the only argument, so the
     * configured query must hold exactly one placeholder.
     */
    public List<EfileReport> getEfileReports(Long efileKey) throws ServiceException, SQLException{
        Object[] vals = null;
        String sql = getSQLProperty("sasaml.efile.reports.sql");
        List<EfileReport> efileReports;
        
        vals = new Object[] {efileKey};
        
        efileReports = queryForList(sql, new EfileReportRowMapper(), vals);
        
        return efileReports;
    }
    

    /**
     * Updates an existing Efile's Status with the Status specified
     * 
     * @param efileKey
     * @param statusCode
     * @return the number of updated rows
     * @throws SQLException
     * @throws ServiceException
     */
    public int updateEfileStatus(long efileKey, String statusCode)
        throws ServiceException, SQLException {
        
        String sqlProperty = getSQLProperty("sasaml.efileStatusUpdate.sql");
        int updated = 0;

        // The same user and timestamp are bound several times, so every audit column written by
        // this one statement carries identical values.
        String user = UserUtil.getUserId();
        Date now = new Date();
        
        // Argument order must match the placeholders in the configured statement: status, date and
        // user first, then the key followed by a user/date pair, repeated twice. Reordering this
        // array silently writes values into the wrong columns.
        updated = jdbcTemplate.update(sqlProperty, new Object[] {statusCode, now, user, efileKey, user, now, efileKey, user, now});
        
        return updated;
    }

    /**
     * Updates the Efile Report Status with the Status specified
     * 
     * @param efileKey
     * @param statusCode
     * @return the number of updated rows
     * @throws SQLException
     * @throws ServiceException
     */
    public int updateEfileReportStatus(long efileKey, String statusCode)
        throws ServiceException, SQLException {
        
        String sqlProperty = getSQLProperty("sasaml.efileReportStatusUpdate.sql");
        int updated = 0;

        // Binds the status first, then the E-File key; the configured statement must take its
        // placeholders in that order.
        updated = jdbcTemplate.update(sqlProperty, new Object[] {statusCode, efileKey});
        
        return updated;
    }

    /**
     * Updates the lock of an existing efile for the passed in userId/timestamp
     * 
     * @param userId
     * @param lockTimestamp
     * @param currentTimestamp
     * @param efileKey
     * @return the number of updated rows
     */
    public int updateEfileLock(String userId, Date lockTimestamp, Date currentTimestamp, long efileKey) {
        // The caller supplies both timestamps, so this method never reads the clock itself.
        String sql = getSQLProperty("sasaml.efile.update.lock");
        // Placeholder order is userId, lockTimestamp, efileKey, then userId and currentTimestamp
        // again. It must match the configured statement exactly, because the values are bound by
        // position.
        Object[] args = {userId, lockTimestamp, efileKey, userId, currentTimestamp};
        // A count of zero means no row matched the statement's conditions and the lock was not
        // changed.
        int count = this.update(sql, args);
        
        return count;
    }
}
