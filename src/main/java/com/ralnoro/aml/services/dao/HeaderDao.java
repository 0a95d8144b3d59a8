/*
 * Loads and saves header records and their dataset column definitions over Spring's JdbcTemplate,
 * turning result rows into Header and DatasetColumn objects through the two inner row mappers.
 * Most statements come from named SQL properties through getSQLProperty, while getHeaders and
 * getHeadersByIds run SQL that the caller passes in. The ID lists given to getHeadersByIds and
 * setDeleteFlag are expanded to one IN placeholder per ID. Writes bind positional arrays whose
 * order must match the configured statements, and the header writes log those values at info level
 * first.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.DatasetColumn;
import com.ralnoro.aml.services.domain.Header;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class HeaderDao extends BaseJDBCTemplateDAO {

	private final Logger _log = LogManager.getLogger(this.getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Builds a Header from one result row, reading each column by name through the base mapper's
	 * getters rather than from rs directly. Several columns feed fields of a different name:
	 * denorm_table_name becomes the dataset name, source_type_desc the type code and
	 * header_host_desc the host name.
	 */
	protected class HeaderRowMapper extends BaseRowMapper<Header> {

		@Override
		public Header mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Header hdr = new Header();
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

	/**
	 * Maps one row of a header's column definitions; element_usage_desc becomes the usage code and
	 * element_length_count is read as an int length.
	 */
	protected class DatasetColumnRowMapper extends BaseRowMapper<DatasetColumn> {

		@Override
		public DatasetColumn mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			DatasetColumn datasetColumn = new DatasetColumn();
			datasetColumn.setName(getTrimmedString("element_name"));
			datasetColumn.setUsageCode(getTrimmedString("element_usage_desc"));
			datasetColumn.setTypeCode(getTrimmedString("element_type_code"));
			datasetColumn.setLength(getInt("element_length_count"));
			datasetColumn.setLabel(getTrimmedString("element_label_desc"));
			datasetColumn.setFormat(getTrimmedString("element_format_code"));
			return datasetColumn;
		}
	}


	/**
	 * Get a list of headers. A user query will construct in advance, after the
	 * SQL is ready, it will be submit to SQL to get data.
	 *
	 * @param sql
	 * @param queryArguments
	 * @return
	 * @throws SQLException
	 */
	public List<Header> getHeaders(String sql, List<Object> queryArguments) throws SQLException {
		// A null argument list leaves args null, which JdbcTemplate treats as a statement with no
		// bind values; otherwise the list is bound in its own order.
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		List<Header> headers = jdbcTemplate.query(sql, new HeaderRowMapper(), args);
		return headers;
	}

	public List<Header> getHeadersByIds(String sql, List<Long> ids) throws SQLException, ServiceException {
		if (ids == null || ids.size() == 0) {
			// can not query a header with empty whereClause
			return (new ArrayList<Header>());
		}
		// build the where clause, WHERE x IN (?, ?, ..., ? )
		String inClauseSql = addRequiredNumberOfInClauseParameters(sql, ids.size());
		// IDs bind in list order, so ids [7, 9] fill the first and second placeholders of the
		// generated IN list.
		return jdbcTemplate.query(inClauseSql, new HeaderRowMapper(), ids.toArray());
	}

	public Header getHeader(long headerID) throws SQLException {
		String sql = getSQLProperty("sasaml.header.sql");
		// queryForObject expects exactly one row; no match or several matches raise a Spring data
		// access exception instead of returning null.
		return jdbcTemplate.queryForObject(sql, new HeaderRowMapper(), new Object[] { headerID });
	}

	public List<DatasetColumn> getDatasetColumns(Long headerID) throws SQLException {
		Object[] args = { headerID };
		String sql = getSQLProperty("sasaml.headers.dataset.columns.sql");
		return jdbcTemplate.query(sql, new DatasetColumnRowMapper(), args);
	}

	public int createDatasetColumn(Header header, DatasetColumn dsc) {
		String sql = getSQLProperty("sasaml.headers.insert.header.element.sql");

		// Bind order is header ID, name, type, length, format, label, usage, which must match the
		// insert statement's placeholders rather than the mapper's read order.
		Object[] params = { header.getHeaderID(), dsc.getName(), dsc.getTypeCode(), dsc.getLength(), dsc.getFormat(), dsc.getLabel(),
				dsc.getUsageCode() };
		return jdbcTemplate.update(sql, params);
	}
	public int deleteDatasetColumns(Header header) {
		Object[] params = { header.getHeaderID() };
		// Binds only the header ID and returns the number of rows the delete statement changed.
		int processedCnt = jdbcTemplate.update(
				getSQLProperty("sasaml.headers.delete.header.elements.sql"), params);
		return processedCnt;
	}

	public int updateHeader(Header header) {
		// The sixteen column values come first, then the header ID, and finally the version number
		// minus one. A header carrying version 5 writes 5 and passes 4 as the last argument, so
		// the statement's trailing placeholders must expect the ID and then the prior version.
		Object[] params = { header.getName(), header.getDescription(),
				header.getEntityLevelCode(), header.getDatasetName(),
				header.getAlertTableName(), header.getAutogenInd(),
				header.getSourceLocation(), header.getTypeCode(),
				header.getCreateUserID(), header.getCreateDate(),
				header.getLastUpdateUserID(), header.getLastUpdatedDate(),
				header.getHostName(), header.getLogicalDeleteInd(),
				header.getVersionNumber(), header.getHeaderID(),
				header.getVersionNumber() - 1 };

		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}

		int processedCnt = jdbcTemplate.update(
				getSQLProperty("sasaml.headers.save.sql"), params);
		return processedCnt;
	}

	public int createHeader(Header header) {
		// Same sixteen values in the same order as updateHeader, with the header ID last and no
		// prior-version argument.
		Object[] params = { header.getName(), header.getDescription(),
				header.getEntityLevelCode(), header.getDatasetName(),
				header.getAlertTableName(), header.getAutogenInd(),
				header.getSourceLocation(), header.getTypeCode(),
				header.getCreateUserID(), header.getCreateDate(),
				header.getLastUpdateUserID(), header.getLastUpdatedDate(),
				header.getHostName(), header.getLogicalDeleteInd(),
				header.getVersionNumber(), header.getHeaderID() };

		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}

		int processedCnt = jdbcTemplate.update(
				getSQLProperty("sasaml.headers.create.sql"), params);
		return processedCnt;
	}

	/**
	 * Set or reset delete flag on headers
	 *
	 * @param userId
	 * @param date
	 * @param ids
	 * @param delete
	 *            set to delete if true, else reset it.
	 * @return
	 * @throws ServiceException
	 */
	public int setDeleteFlag(String userId, Date date, List<Long> ids, boolean delete) throws ServiceException {

		// determine whether expected to set or reset the flag
		String sqlProperty = (delete) ? getSQLProperty("sasaml.headers.delete.sql") : getSQLProperty("sasaml.headers.undelete.sql");

		// build the where clause, WHERE x IN (?, ?, ..., ? )
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty, ids.size());

		// set up the parameters, 1st set is fixed number
		List<Object> params = new ArrayList<Object>(ids.size() + 2);

		// The timestamp bound here is the current time at the call, placed ahead of userId and
		// then the IDs in list order; with ids [3, 4] the bound array is {now, userId, 3, 4}.
		Date endDate = new Date();
		params.add(endDate);
		params.add(userId);
		params.addAll(ids);

		if (getLogger() != null && getLogger().isInfoEnabled()) {
			getLogger().info("Delete/Undelete headers parameters:" + StringUtils.join(params, ","));
		}

		int updated = jdbcTemplate.update(sql, params.toArray());
		return updated;
	}

}
