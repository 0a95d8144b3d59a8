/*
 * Loads entity information for an efile and turns each result row into a ReportEntityInfo.
 * getReportEntityInfo picks one of two SQL statements from the SQL properties, depending on
 * whether an entity key is given. It binds two values in the order that statement expects, logs
 * them when info logging is on, and runs the query with a new EntityInfoRowMapper. The mapper
 * copies the entity columns and parses the UI_JSON column into a Jackson JsonNode, so callers get
 * the UI definition as a tree rather than as text.
 */
package com.ralnoro.aml.services.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import org.springframework.stereotype.Repository;

/**
 * This class queries the database and returns ReportEntityInfo
 * object instances.
 * 
 */

@Repository
public class EfileEntityInfoDao extends BaseJDBCTemplateDAO {

    /**
     * Logger to be used for logging messages
     */
    private final Logger _log = LogManager.getLogger(this.getClass());

    /**
     * Get the logger that will be used to log messages
     * @return Logger
     */
    @Override
    protected Logger getLogger() {
        return _log;
    }
    
    /**
     * Values are read by column name through the BaseRowMapper getters rather than from rs
     * directly. Being an inner class, the mapper reaches the enclosing DAO's logger through
     * EfileEntityInfoDao.this.
     */
    public class EntityInfoRowMapper extends BaseRowMapper<ReportEntityInfo> {
    	
    	@Override
		public ReportEntityInfo mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
    		
            final ReportEntityInfo reportEntityInfo= new ReportEntityInfo();
            reportEntityInfo.setEntityTypeName(getTrimmedString("ENTITY_TYPE_NAME"));
            reportEntityInfo.setEntityLevelCode(getTrimmedString("ENTITY_LEVEL_CODE"));
            reportEntityInfo.setEntityKey(getLong("ENTITY_KEY"));
            reportEntityInfo.setEntityNumber(getTrimmedString("ENTITY_NUMBER"));
            reportEntityInfo.setEntityName(getTrimmedString("ENTITY_NAME"));
            reportEntityInfo.setEntityDescription(getTrimmedString("ENTITY_DESCRIPTION"));

            reportEntityInfo.setEffectiveFromDate(getDate("EFFECTIVE_FROM_DATE"));
            reportEntityInfo.setEffectiveToDate(getDate("EFFECTIVE_TO_DATE"));
            reportEntityInfo.setDefaultInd(getTrimmedString("DEFAULT_IND"));
            
    		// If the UI_JSON text cannot be parsed, the IOException is logged and actualObj keeps
    		// its null, so the row is still returned with a null uiJSON instead of failing the
    		// whole query.
    		ObjectMapper mapper=new ObjectMapper();
    		JsonNode actualObj=null;
			try {
				actualObj = mapper.readTree(getTrimmedString("UI_JSON"));
			} catch (IOException e) {
				EfileEntityInfoDao.this.getLogger().error("IOException in mapRowImpl().", e);
			}
            reportEntityInfo.setUiJSON(actualObj);
            

            return reportEntityInfo;
        }
    }
    
    /**
     * 
     * Given a combination of entity code and entity key, or the entity code only,
     * returns the entity information for the entity.
     * 
     * @param efileKey
     * @param entityKey
     * @param entityTypeName
     * @return A  List<ReportEntityInfo> entity information
     * @throws ServiceException
     * @throws SQLException
     */
    public List<ReportEntityInfo> getReportEntityInfo(Long efileKey, Long entityKey,String entityTypeName ) throws ServiceException, SQLException {
        Object [] params=null;
        String sql=getSQLProperty("sasaml.efileentInfo.get.sql");
    	
        // With an entity key, the bykey statement gets the type name first and then the key, and
        // efileKey is not bound at all; otherwise the efile key comes first and then the type
        // name. For example, entityKey 7 with type X gives [X, 7], while a null entityKey with
        // efileKey 3 gives [3, X].
        if(entityKey != null){
            sql=getSQLProperty("sasaml.efileentInfo.get.bykey.sql");
        	params = new Object[2];
        	params[0] = entityTypeName;
        	params[1] = entityKey;
        }
        else {
            sql=getSQLProperty("sasaml.efileentInfo.get.sql");
        	params = new Object[2];
        	params[0] = efileKey;
        	params[1] = entityTypeName;
        	
        }
    	
        // The guard skips building the Arrays.toString text when info logging is off.
        if (getLogger().isInfoEnabled()) {
            getLogger().info(Arrays.toString(params));
        }
        
		return queryForList(sql,
				            new EntityInfoRowMapper(),params );	
    }


}
