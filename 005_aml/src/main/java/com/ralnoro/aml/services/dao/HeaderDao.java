/*
 * Loads header records and their dataset column definitions through Spring JDBC, turning each
 * result row into a Header or DatasetColumn. Callers either supply their own SQL and arguments to
 * getHeaders, or use getHeader and getDatasetColumns. Those two look up fixed SQL by property key
 * and bind the header ID as the only parameter. Both row mappers are inner classes that read
 * columns by name through helpers inherited from BaseRowMapper.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.DatasetColumn;
import com.ralnoro.aml.services.domain.Header;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class HeaderDao extends BaseJDBCTemplateDAO 
{
    /**
     * Created per runtime class and handed to the base class through getLogger, so base-class
     * messages carry this DAO's logger name.
     */
    private final Logger _log = Logger.getLogger(getClass());
    @Override
    protected Logger getLogger() { return _log; }
    
    protected class HeaderRowMapper extends BaseRowMapper<Header> 
    {
        @Override
        public Header mapRowImpl(ResultSet rs, int rowNum) throws SQLException 
        {
            Header hdr = new Header();
            
            // Columns are read by name, so the SQL text behind every query using this mapper must
            // select these exact column names; several property names differ from their columns,
            // such as dataset name from denorm_table_name.
            hdr.setHeaderID(getLong("header_id"));
            hdr.setName(getTrimmedString("header_name"));
            hdr.setEntityLevelCode(getTrimmedString("entity_level_code"));
            hdr.setCreateUserID(getTrimmedString("create_user_id"));
            hdr.setLogicalDeleteInd(getTrimmedString("logical_delete_ind"));
            hdr.setDatasetName(getTrimmedString("denorm_table_name"));
            hdr.setAlertTableName(getTrimmedString("alert_table_name"));
            hdr.setCreateDate(getTimestamp("create_date"));
            hdr.setDescription(getTrimmedString("header_description"));
            hdr.setHostName(getTrimmedString("header_host_desc"));
            hdr.setSourceLocation(getTrimmedString("header_location_desc"));
            hdr.setTypeCode(getTrimmedString("source_type_desc"));
            hdr.setAutogenInd(getTrimmedString("header_autogen_ind"));
            hdr.setLastUpdatedDate(getTimestamp("lstupdate_date"));
            hdr.setLastUpdateUserID(getTrimmedString("lstupdate_user_id"));
            hdr.setVersionNumber(getInt("version_number"));
            
            return hdr;
        }
    }
    
    protected class DatasetColumnRowMapper extends BaseRowMapper<DatasetColumn> 
    {
        @Override
        public DatasetColumn mapRowImpl(ResultSet rs, int rowNum) throws SQLException 
        {
            DatasetColumn datasetColumn = new DatasetColumn();

            datasetColumn.setName(this.getTrimmedString("element_name"));
            datasetColumn.setUsageCode(this.getTrimmedString("element_usage_desc"));
            datasetColumn.setTypeCode(this.getTrimmedString("element_type_code"));
            // Length is the only numeric field here; all other values are trimmed strings.
            datasetColumn.setLength(this.getInt("element_length_count"));
            datasetColumn.setLabel(this.getTrimmedString("element_label_desc"));
            datasetColumn.setFormat(this.getTrimmedString("element_format_code"));

            return datasetColumn;
        }
    }
    
    /**
     * A method to execute a sql query which will return a list of headers.
     */
    public List<Header> getHeaders(String sql, List<Object> queryArguments)
        throws ServiceException, SQLException 
    {
        // convert the list to an object array.
        Object[] args = null;
        // A null list leaves args null, so the query runs with no bind values; otherwise the list
        // order must match the placeholder order in the SQL.
        if (queryArguments != null)
        {
            args = queryArguments.toArray();
        }
        
        List<Header> headers = this.jdbcTemplate.query(sql, new HeaderRowMapper(),args);
        return headers;
    }
    
    public Header getHeader(long headerID)
        throws ServiceException, SQLException {
        String sql = getSQLProperty("sasaml.header.sql");
        // queryForObject expects exactly one row, so a missing or duplicated header ID raises a
        // Spring exception instead of returning null.
        return this.jdbcTemplate.queryForObject(sql, new HeaderRowMapper(), new Object[]{headerID});
    }
    
    public List<DatasetColumn> getDatasetColumns(Long headerID)
            throws ServiceException, SQLException 
    {
        Object[] args = new Object[] {headerID};
        String sql = getSQLProperty("sasaml.headers.dataset.columns.sql");
        // An ID with no matching columns yields an empty list rather than an exception.
        return this.jdbcTemplate.query(sql, new DatasetColumnRowMapper(), args);
    }
}
