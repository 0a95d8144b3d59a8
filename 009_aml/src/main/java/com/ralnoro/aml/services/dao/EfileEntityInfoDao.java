/*
 * Reads the entity records linked to an e-file through Spring JDBC and turns each row into a
 * ReportEntityInfo, parsing its UI_JSON text into a Jackson tree. getReportEntityInfo picks one of
 * two configured queries, depending on whether an entity key is given, and maps the results with
 * the inner row mapper.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.stereotype.Repository;

@Repository
public class EfileEntityInfoDao  extends BaseJDBCTemplateDAO  {

    /**
     * Built from getClass(), so a subclass logs under its own class name.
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
     * Maps each row of a returned data set to a ReportEntityInfo, parsing the UI_JSON column into a JSON tree.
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
            ObjectMapper mapper = new ObjectMapper();
            JsonNode actualObj = null;
            // If parsing throws IOException, the error is logged and the row is still returned
            // with a null uiJSON.
            try {
                actualObj = mapper.readTree(getTrimmedString("UI_JSON"));
            } catch (IOException e) {
                // The mapper is a non-static inner class, so it reaches the enclosing DAO's logger
                // through the outer instance.
                EfileEntityInfoDao.this.getLogger().error("IOException in mapRowImpl().", e);
            }

            reportEntityInfo.setUiJSON(actualObj);
            
            return reportEntityInfo;
        }
    }
    
    
    public List<ReportEntityInfo> getReportEntityInfo(Long efileKey, Long entityKey, String entityTypeName) throws ServiceException, SQLException{
        Object[] params = null;
        String sql = getSQLProperty("sasaml.efileentInfo.get.sql");
        // The parameter order must match the placeholders in the chosen SQL. With an entity key,
        // efileKey is not bound. For example, entityKey=null, efileKey=5 and type "PARTY" give
        // params [5, PARTY]. Entity key 9 with the same type gives [PARTY, 9].
        if(entityKey != null){
            sql = getSQLProperty("sasaml.efileentInfo.get.bykey.sql");
            params = new Object[] {entityTypeName, entityKey};
        } else {
            sql = getSQLProperty("sasaml.efileentInfo.get.sql");
            params = new Object[] {efileKey, entityTypeName};
        }

        // Logs the bound parameters, such as "[5, PARTY]", only when info logging is on.
        if(getLogger().isInfoEnabled()){
            getLogger().info(Arrays.toString(params));
        }
        
        return queryForList(sql, new EntityInfoRowMapper(), params);
    }

}
