/*
 * Reads ReportEntityInfo rows for reports and entity types through the nested row mapper.
 * getReportEntityInfo decides from which arguments are set which of six private builders to call.
 * Each builder pairs a configured statement with its positional parameters in a Query. The chosen
 * pair's parameters are logged at info level, and the statement is run as a list query.
 */
package com.ralnoro.aml.services.dao;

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
public class ReportEntityInfoDao extends BaseJDBCTemplateDAO
{
    private final Logger	log	= Logger.getLogger(getClass());

	@Override
	protected Logger getLogger()
	{
		return log;
	}
	
	/**
	 * Holds one statement and the parameter array bound to it in order; it is built and consumed
	 * within a single getReportEntityInfo call.
	 */
	private class Query
	{   
	    private String sql;
	    private Object[] params; 
	}
	
    /**
     * Copies the columns, including PARENT_ENTITY_NUMBER, into a new ReportEntityInfo and parses
     * UI_JSON into a tree. On an IOException the raw text is logged and the row is returned with a
     * null uiJSON.
     */
    public class EntityInfoRowMapper extends BaseRowMapper<ReportEntityInfo>
    {
        @Override
        public ReportEntityInfo mapRowImpl(ResultSet rs, int rowNum) throws SQLException
        {
            ReportEntityInfo reportEntityInfo = new ReportEntityInfo();
            
            // 1 - Entity Type Name
            reportEntityInfo.setEntityTypeName(getTrimmedString("ENTITY_TYPE_NAME"));
            // 2 - Entity Level Code
            reportEntityInfo.setEntityLevelCode(getTrimmedString("ENTITY_LEVEL_CODE"));
            // 3 - Key
            reportEntityInfo.setEntityKey(getLong("ENTITY_KEY"));
            // 4 - Number
            reportEntityInfo.setEntityNumber(getTrimmedString("ENTITY_NUMBER"));
            reportEntityInfo.setEntityName(getTrimmedString("ENTITY_NAME"));
            reportEntityInfo.setEntityDescription(getTrimmedString("ENTITY_DESCRIPTION"));
            reportEntityInfo.setEffectiveFromDate(getDate("EFFECTIVE_FROM_DATE"));
            reportEntityInfo.setEffectiveToDate(getDate("EFFECTIVE_TO_DATE"));
            reportEntityInfo.setDefaultInd(getTrimmedString("DEFAULT_IND"));
            reportEntityInfo.setParentEntityNumber(getTrimmedString("PARENT_ENTITY_NUMBER"));
            
            ObjectMapper mapper = new ObjectMapper();
            JsonNode actualObj = null;
            try
            {
                 actualObj = mapper.readTree(getTrimmedString("UI_JSON"));
            }
            catch (IOException e)
            {
                ReportEntityInfoDao.this.getLogger().error(
                        "Invalid Json string:" + getTrimmedString("UI_JSON"),e);
            }
            reportEntityInfo.setUiJSON(actualObj);
            return reportEntityInfo;
        }
        
    }

    /**
     * Passes a null defaultInd, so calls through this overload never reach the default-indicator
     * query.
     */
    public List<ReportEntityInfo> getReportEntityInfo(Long reportKey, Long entityKey, String entityTypeName, String entityNumber,
            String parentEntityNumber)
    {
        return getReportEntityInfo(reportKey, entityKey, entityTypeName, entityNumber, parentEntityNumber, null);
    }

    /**
     * Checks run in order, and a positive entityKey wins over everything. Otherwise a positive
     * reportKey leads to entityNumber, then parentEntityNumber, then defaultInd "Y" in any case,
     * then all entities of the report. A null or zero key counts as absent, so entityKey 0,
     * reportKey 5 and parent number "P1" select the parent-number query.
     */
    public List<ReportEntityInfo> getReportEntityInfo(Long reportKey, Long entityKey, String entityTypeName, String entityNumber, 
            String parentEntityNumber, String defaultInd)
    {
        Query query;
        
        if (entityKey != null && entityKey > 0L) // has a key, get exact match
            query = getEntityByEntityKey(entityTypeName, entityKey);
        else if (reportKey != null && reportKey > 0L) {
            if (entityNumber != null)
                query = getEntityByNumber(reportKey, entityTypeName, entityNumber);
            else if (parentEntityNumber != null)
                query = getEntityByParentNumber(reportKey, entityTypeName, parentEntityNumber);
            else if ("Y".equalsIgnoreCase(defaultInd))
                query = getCurrentEntityWithDefaultInd(entityTypeName, defaultInd);
            else
                query = getEntitiesForReport(reportKey, entityTypeName);
        }
        else {
            // Neither key is positive, so only the type name is bound.
            query = getCurrentEntity(entityTypeName);
        }

        if (getLogger().isInfoEnabled())
        {
            getLogger().info(Arrays.toString(query.params));
        }

        return queryForList(query.sql, new EntityInfoRowMapper(), query.params);
    }
    
    /**
     * Binds type name before key; each builder's array must follow the placeholder order of its
     * statement.
     */
    private Query getEntityByEntityKey(String entityTypeName, Long entityKey)
    {
        Query query = new Query();
        query.sql = getSQLProperty("sasaml.reportentInfo.get.bykey.sql");
        query.params = new Object[]{entityTypeName, entityKey};      

        return query;
    }
    
    private Query getEntityByNumber(Long reportKey, String entityTypeName, String entityNumber)
    {
        Query query = new Query();
        query.sql = getSQLProperty("sasaml.reportentInfo.getByNumber.sql");
        query.params = new Object[]{reportKey, entityTypeName, entityNumber};      

        return query;
    }
    
    private Query getEntityByParentNumber(Long reportKey, String entityTypeName, String parentEntityNumber)
    {
        Query query = new Query();
        query.sql = getSQLProperty("sasaml.reportentInfo.getByParentNumber.sql");
        query.params = new Object[]{reportKey, entityTypeName, parentEntityNumber};      

        return query;
    }

    private Query getEntitiesForReport(Long reportKey, String entityTypeName)
    {
        Query query = new Query();
        query.sql = getSQLProperty("sasaml.reportentInfo.get.sql");
        query.params = new Object[]{reportKey, entityTypeName};      

        return query;
    }
    
    /**
     * The defaultInd is bound as received, so "y", which passes the case-insensitive check, is
     * bound as "y". The report key is not passed to this statement.
     */
    private Query getCurrentEntityWithDefaultInd(String entityTypeName, String defaultInd)
    {
        Query query = new Query();
        query.sql = getSQLProperty("sasaml.reportentInfo.get.defaultInd.sql");
        query.params = new Object[]{entityTypeName, defaultInd};
        
        return query;
    }
    
    private Query getCurrentEntity(String entityTypeName)
    {
        Query query = new Query();
        query.sql = getSQLProperty("sasaml.reportentInfo.get.current.sql");
        query.params = new Object[]{entityTypeName};
        
        return query;
    }
}
