/*
 * Reads reference entity records of a given type for a report. getReportEntityInfo picks one of
 * four stored queries depending on which keys are supplied, and EntityInfoRowMapper turns each row
 * into a ReportEntityInfo, parsing its UI JSON column along the way.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.ReportEntityInfo;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ReportEntityInfoDao extends BaseJDBCTemplateDAO {
	private final Logger _log = Logger.getLogger(getClass());

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Maps one row to a ReportEntityInfo. Unparseable UI_JSON is logged with its raw text and
	 * leaves uiJSON null instead of failing the row.
	 */
	public class EntityInfoRowMapper extends BaseRowMapper<ReportEntityInfo> {

		@Override
		public ReportEntityInfo mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			ReportEntityInfo reportEntityInfo = new ReportEntityInfo();
			reportEntityInfo.setEntityTypeName(getTrimmedString("ENTITY_TYPE_NAME"));
			reportEntityInfo.setEntityLevelCode(getTrimmedString("ENTITY_LEVEL_CODE"));
			reportEntityInfo.setEntityKey(getLong("ENTITY_KEY"));
			reportEntityInfo.setEntityNumber(getTrimmedString("ENTITY_NUMBER"));
			reportEntityInfo.setEntityName(getTrimmedString("ENTITY_NAME"));
			reportEntityInfo.setEntityDescription(getTrimmedString("ENTITY_DESCRIPTION"));

			reportEntityInfo.setEffectiveFromDate(getDate("EFFECTIVE_FROM_DATE"));
			reportEntityInfo.setEffectiveToDate(getDate("EFFECTIVE_TO_DATE"));
			reportEntityInfo.setDefaultInd(getTrimmedString("DEFAULT_IND"));
			reportEntityInfo.setParentEntityNumber(getTrimmedString("PARENT_ENTITY_NUMBER"));
			
			ObjectMapper mapper = new ObjectMapper();
			JsonNode actualObj = null;
			try {
				actualObj = mapper.readTree(getTrimmedString("UI_JSON"));
			} catch (IOException e) {
				ReportEntityInfoDao.this.getLogger().error("Invalid Json string:" + getTrimmedString("UI_JSON"), e);
			}
			reportEntityInfo.setUiJSON(actualObj);
			return reportEntityInfo;
		}

	}

	/**
	 * Precedence is as follows: a positive entityKey wins; otherwise, with a positive reportKey,
	 * entityNumber comes before parentEntityNumber, and with neither the query returns all of that
	 * type for the report; with no usable key it runs the "current" query. Example: reportKey 5,
	 * entityKey 0, entityNumber null and parent "P1" give getByParentNumber with [5, type, "P1"].
	 */
	public List<ReportEntityInfo> getReportEntityInfo(Long reportKey, Long entityKey, String entityTypeName, String entityNumber, String parentEntityNumber)
			throws ServiceException, SQLException {
		Object[] params =  null;
		// Every branch below replaces this initial statement with its own.
		String sql = getSQLProperty("sasaml.reportentInfo.get.sql");
		if (entityKey != null && entityKey > 0) {
			sql = getSQLProperty("sasaml.reportentInfo.get.bykey.sql");
			params = new Object[]{entityTypeName, entityKey};
		} else if (reportKey != null && reportKey > 0) {
			if (entityNumber != null){
				sql = getSQLProperty("sasaml.reportentInfo.getByNumber.sql");
				params = new Object[]{reportKey, entityTypeName, entityNumber};
			} else if(parentEntityNumber !=null){
				sql = getSQLProperty("sasaml.reportentInfo.getByParentNumber.sql");
				params = new Object[]{reportKey, entityTypeName, parentEntityNumber};
			} else {
				sql = getSQLProperty("sasaml.reportentInfo.get.sql");
				params = new Object[]{reportKey, entityTypeName};
			}
		} else {
			sql = getSQLProperty("sasaml.reportentInfo.get.current.sql");	
			params = new Object[]{entityTypeName};
		}
		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}
		return (List<ReportEntityInfo>) queryForList(sql, new EntityInfoRowMapper(), params);
	}
}
