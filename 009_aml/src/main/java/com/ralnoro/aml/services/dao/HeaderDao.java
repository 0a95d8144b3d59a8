/*
 * Reads and writes header records and the dataset column elements attached to them through the
 * inherited jdbcTemplate. SQL text comes from getSQLProperty by key, except in getHeaders and
 * getHeadersByIds, where the caller supplies it. HeaderRowMapper and DatasetColumnRowMapper turn
 * result rows into Header and DatasetColumn objects, and every read method builds a fresh mapper
 * per call. Write methods bind positional parameters whose order must match the configured
 * statement's placeholders, and they return the affected row count from jdbcTemplate. Element rows
 * are removed per header with deleteDatasetColumns and added one at a time with
 * createDatasetColumn.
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

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class HeaderDao extends BaseJDBCTemplateDAO {

	private final Logger _log = LogManager.getLogger(getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Maps one header row by column name through the BaseRowMapper getters rather than the rs
	 * argument. Several columns map to differently named fields, e.g. denorm_table_name becomes
	 * datasetName and source_type_desc becomes typeCode.
	 */
	protected class HeaderRowMapper extends BaseRowMapper<Header> {
		@Override
		public Header mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			Header hdr = new Header();
			// Control Fields
			hdr.setHeaderID(getLong("header_id"));
			hdr.setName(getTrimmedString("header_name"));
			// required fields
			hdr.setEntityLevelCode(getTrimmedString("entity_level_code"));
			hdr.setCreateUserID(getTrimmedString("create_user_id"));
			hdr.setLogicalDeleteInd(getTrimmedString("logical_delete_ind"));
			hdr.setDatasetName(getTrimmedString("denorm_table_name"));
			hdr.setAlertTableName(getTrimmedString("alert_table_name"));
			hdr.setCreateDate(getTimestamp("create_date"));
			// optional fields
			hdr.setDescription(getTrimmedString("header_description"));
			hdr.setHostName(getTrimmedString("header_host_desc"));
			hdr.setSourceLocation(getTrimmedString("header_location_desc"));
			hdr.setTypeCode(getTrimmedString("source_type_desc"));
			hdr.setAutogenInd(getTrimmedString("header_autogen_ind"));
			hdr.setLastUpdatedDate(getTimestamp("lstupdate_date"));
			hdr.setLastUpdateUserID(getTrimmedString("lstupdate_user_id"));
			hdr.setVersionNumber(getInt("version_number"));
			return hdr;
		};

	}

	/**
	 * Maps one element row to a DatasetColumn; element_length_count is read as an int through
	 * getInt.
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
		};

	}

	/**
	 * Runs caller-built SQL. A null argument list becomes a null array, which JdbcTemplate treats
	 * as a statement with no bound parameters.
	 */
	public List<Header> getHeaders(String sql, List<Object> queryArguments) throws SQLException {
		Object[] args = null;
		if (queryArguments != null) {
			args = queryArguments.toArray();
		}
		List<Header> headers = jdbcTemplate.query(sql, new HeaderRowMapper(), args);
		return headers;
	}

	public List<Header> getHeadersByIds(String sql, List<Long> ids) throws SQLException, ServiceException {
		// A null or empty id list returns an empty list without touching the database, so the IN
		// clause is never built with zero entries.
		if (ids == null || ids.size() == 0) {
			return new ArrayList<>();
		}
		// The statement is given ids.size() so its IN list is sized to the ids bound next, one per
		// id, in list order.
		String sql1 = addRequiredNumberOfInClauseParameters(sql, ids.size());
		return jdbcTemplate.query(sql1, new HeaderRowMapper(), ids.toArray());
	}

	public Header getHeader(long headerID) throws SQLException {
		String sql = getSQLProperty("sasaml.header.sql");
		// queryForObject expects exactly one row; JdbcTemplate throws an
		// EmptyResultDataAccessException when no header has this id.
		return jdbcTemplate.queryForObject(sql, new HeaderRowMapper(), new Object[] { headerID });
	}

	public List<DatasetColumn> getDatasetColumns(Long headerID) throws SQLException {
		Object[] args = new Object[] { headerID };
		String sql = getSQLProperty("sasaml.headers.dataset.columns.sql");
		return jdbcTemplate.query(sql, new DatasetColumnRowMapper(), args);
	}

	public int createDatasetColumn(Header header, DatasetColumn dsc) {
		String sql = getSQLProperty("sasaml.headers.insert.header.element.sql");

		// Seven values in the insert statement's placeholder order. The header contributes only
		// its id, which ties the new element row to that header.
		Object params[] = new Object[] { header.getHeaderID(), dsc.getName(), dsc.getTypeCode(), dsc.getLength(),
				dsc.getFormat(), dsc.getLabel(), dsc.getUsageCode() };
		return jdbcTemplate.update(sql, params);
	}

	public int deleteDatasetColumns(Header header) {
		Object params[] = new Object[] { header.getHeaderID() };
		// Runs the element delete statement with the header id as its only value and returns the
		// affected row count, which is zero when the header had no elements.
		int processedCnt = jdbcTemplate.update(getSQLProperty("sasaml.headers.delete.header.elements.sql"), params);
		return processedCnt;
	}

	public int updateHeader(Header header) {

		// Seventeen values: the editable and audit fields, then the version number, the header id,
		// and finally the version minus one. A header at version 5 binds 5, then its id, then 4,
		// and the statement's placeholders must follow this same order.
		Object[] params = new Object[] { header.getName(), header.getDescription(), header.getEntityLevelCode(), 
				header.getDatasetName(), header.getAlertTableName(),	header.getAutogenInd(), header.getSourceLocation(),
				header.getTypeCode(), header.getCreateUserID(), header.getCreateDate(), 
				header.getLastUpdateUserID(), header.getLastUpdatedDate(), header.getHostName(),
				header.getLogicalDeleteInd(),
				header.getVersionNumber(), header.getHeaderID(), (header.getVersionNumber() - 1) };
		// The guard ensures Arrays.toString builds the full parameter text only when info logging
		// is enabled.
		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}
		int processedCnt = jdbcTemplate.update(getSQLProperty("sasaml.headers.save.sql"), params);
		return processedCnt;
	}

	public int createHeader(Header header) {
		
		// Same leading values as updateHeader, but without the trailing version-minus-one and with
		// the header id bound last.
		Object[] params = new Object[] { header.getName(), 
				header.getDescription(),
				header.getEntityLevelCode(), header.getDatasetName(), header.getAlertTableName(),
				header.getAutogenInd(),
				header.getSourceLocation(),
				header.getTypeCode(),
				header.getCreateUserID(),
				header.getCreateDate(),
				header.getLastUpdateUserID(), 
				header.getLastUpdatedDate(),
				header.getHostName(),
				header.getLogicalDeleteInd(),
				header.getVersionNumber(),
				header.getHeaderID()
	    };
		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}
		int processedCnt = jdbcTemplate.update(getSQLProperty("sasaml.headers.create.sql"), params);
		return processedCnt;
	}

	public int setDeleteFlag(String userId, Date date, List<Long> ids, boolean delete) throws ServiceException {
		// The delete flag chooses between the delete and undelete statements, and both receive the
		// same parameter layout.
		String sqlProperty = delete ? getSQLProperty("sasaml.headers.delete.sql") : getSQLProperty("sasaml.headers.undelete.sql");
		// ids must not be null, because its size is read here to size the IN list.
		String sql = addRequiredNumberOfInClauseParameters(sqlProperty,ids.size());
		List<Object> params = new ArrayList<>(ids.size() + 2);
		// Binds a timestamp taken here rather than the date argument, then the user id, then every
		// id. For example, ids [7, 9] give [now, userId, 7, 9].
		Date endDate= new Date();
		params.add(endDate);
		params.add(userId);
		params.addAll(ids);
		if(getLogger() != null && getLogger().isInfoEnabled()){
			getLogger().info("Delete/Undelete headers parameters:" +StringUtils.join(params,","));
		}
		int updated = jdbcTemplate.update(sql, params.toArray());
		return updated;
	}
}
