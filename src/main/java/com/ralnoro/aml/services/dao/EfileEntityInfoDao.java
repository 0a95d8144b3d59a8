/*
 * Reads entity information rows for an efile and turns each into a ReportEntityInfo through the
 * nested row mapper. getReportEntityInfo picks one of two configured statements depending on
 * whether an entity key is given and binds the matching positional parameters. It logs them at
 * info level and hands the statement and a fresh mapper to the inherited list query.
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
public class EfileEntityInfoDao extends BaseJDBCTemplateDAO
{
    private final Logger _log = Logger.getLogger(getClass());
    
    @Override
    protected Logger getLogger()
    {
        return _log;
    }
    
    /**
     * Copies the named columns into a new ReportEntityInfo and parses the UI_JSON text into a tree
     * with a new ObjectMapper for each row. If parsing throws an IOException, it is logged through
     * the outer DAO's logger and the row is still returned with a null uiJSON.
     */
    public class EntityInfoRowMapper extends BaseRowMapper<ReportEntityInfo>
    {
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
            
            ObjectMapper mapper = new ObjectMapper();
            JsonNode actualObj = null;
            try
            {
                 actualObj = mapper.readTree(getTrimmedString("UI_JSON"));
            }
            catch (IOException e)
            {
                EfileEntityInfoDao.this.getLogger().error("IOException in mapRowImpl().",e);
            }
            reportEntityInfo.setUiJSON(actualObj);
            return reportEntityInfo;
        }
        
    }

    public List<ReportEntityInfo> getReportEntityInfo(Long efileKey, Long entityKey, String entityTypeName) throws ServiceException, SQLException
    {
        Object[] params = null;
        String sql = getSQLProperty("sasaml.efileentInfo.get.sql");
        
        // With a key, the by-key statement is bound to type name then key, and efileKey is not
        // used. Without one, efileKey then type name are bound. The two arrays list their values
        // in different orders, so key 12 and type "X" give [X, 12].
        if (entityKey != null) // has a key, get exact match
        {
            sql = getSQLProperty("sasaml.efileentInfo.get.bykey.sql");
            params = new Object[]{entityTypeName, entityKey};
        }
        else
        {
            sql = getSQLProperty("sasaml.efileentInfo.get.sql");
            
            params = new Object[] { efileKey, entityTypeName };
        }

        if (getLogger().isInfoEnabled())
        {
            getLogger().info(Arrays.toString(params));
        }

        return queryForList(sql, new EntityInfoRowMapper(), params);
    }
}
