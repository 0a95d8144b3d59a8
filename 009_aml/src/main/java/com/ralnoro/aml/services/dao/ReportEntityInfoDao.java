/*
 * Loads report entity records with SQL looked up by property key. The arguments that are set
 * decide which of six statements runs. getReportEntityInfo picks a builder, and each builder pairs
 * one statement with its bind values in a Query. The rows go through EntityInfoRowMapper, which
 * copies the columns into ReportEntityInfo and parses the UI_JSON column into a Jackson tree.
 * Apart from its logger, the class keeps no state between calls.
 */
package com.ralnoro.aml.services.dao;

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
public class ReportEntityInfoDao extends BaseJDBCTemplateDAO {

    private final Logger log = LogManager.getLogger(getClass());

    @Override
    protected Logger getLogger() {
        return this.log;
    }

    /**
     * Holds one SQL statement together with its bind values, and the two must agree. The order of
     * params has to match the placeholders of the statement that the builder loaded.
     */
    private class Query {
        private String sql;
        private Object[] params;
    }

    /**
     * Reads columns by name through the base mapper's helpers rather than from rs directly. Any
     * statement used with this mapper must therefore select every column named here, UI_JSON
     * included.
     */
    public class EntityInfoRowMapper extends BaseRowMapper<ReportEntityInfo> {
        @Override
        public ReportEntityInfo mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            ReportEntityInfo reportEntityInfo = new ReportEntityInfo();
            reportEntityInfo.setEntityTypeName(this.getTrimmedString("ENTITY_TYPE_NAME"));
            reportEntityInfo.setEntityLevelCode(this.getTrimmedString("ENTITY_LEVEL_CODE"));
            reportEntityInfo.setEntityKey(this.getLong("ENTITY_KEY"));
            reportEntityInfo.setEntityNumber(this.getTrimmedString("ENTITY_NUMBER"));
            reportEntityInfo.setEntityName(this.getTrimmedString("ENTITY_NAME"));
            reportEntityInfo.setEntityDescription(this.getTrimmedString("ENTITY_DESCRIPTION"));
            reportEntityInfo.setEffectiveFromDate(this.getDate("EFFECTIVE_FROM_DATE"));
            reportEntityInfo.setEffectiveToDate(this.getDate("EFFECTIVE_TO_DATE"));
            reportEntityInfo.setDefaultInd(this.getTrimmedString("DEFAULT_IND"));
            reportEntityInfo.setParentEntityNumber(this.getTrimmedString("PARENT_ENTITY_NUMBER"));
            ObjectMapper mapper = new ObjectMapper();
            JsonNode actualObj = null;
            // UI_JSON is parsed into a tree. If Jackson reports an IOException, the raw text is
            // logged and uiJSON stays null, so one bad value blanks only that field and the rest
            // of the row is still returned.
            try{
                actualObj = mapper.readTree(this.getTrimmedString("UI_JSON"));
            }catch(IOException e){
                ReportEntityInfoDao.this.getLogger().error("Invalid Json string:" + this.getTrimmedString("UI_JSON"), e);
            }

            reportEntityInfo.setUiJSON(actualObj);
            return reportEntityInfo;
        }
    }

    /**
     * Precedence runs as follows. A positive entityKey wins outright. Otherwise a positive
     * reportKey narrows by entityNumber, then parentEntityNumber, then a "Y" default indicator,
     * and falls back to every entity of the report. With neither key set, the current entity of
     * the type is loaded. For example, entityKey 0, reportKey 5 and only entityNumber set give the
     * by-number query bound to (5, type, number).
     */
    public List<ReportEntityInfo> getReportEntityInfo(Long reportKey, Long entityKey, String entityTypeName, String entityNumber, String parentEntityNumber, String defaultInd) {

        Query query;

        if (entityKey != null && entityKey > 0) {
            query = getEntityByEntityKey(entityTypeName, entityKey);
        } else if (reportKey != null && reportKey > 0) {
            if(entityNumber != null){
                query = getEntityByNumber(reportKey, entityTypeName, entityNumber);
            }else if(parentEntityNumber != null){
                query = getEntityByParentNumber(reportKey, entityTypeName, parentEntityNumber);
            } else if("Y".equalsIgnoreCase(defaultInd)){
                query = getCurrentEntityWithDefaultInd(entityTypeName, defaultInd);
            }else{
                query = getEntitiesForReport(reportKey, entityTypeName);
            }
        } else {
            query = getCurrentEntity(entityTypeName);
        }

        // Only the bind values are logged, not the statement text.
        if (this.getLogger().isInfoEnabled()) {
            this.getLogger().info(Arrays.toString(query.params));
        }

        return queryForList(query.sql, new EntityInfoRowMapper(), query.params);
    }

    /**
     * Each builder below loads its statement by property key and binds its arguments in the order
     * shown. Changing one side without the other misaligns the placeholders.
     */
    private Query getEntityByEntityKey(String entityTypeName, Long entityKey) {
        Query query = new Query();
        query.sql = this.getSQLProperty("sasaml.reportentInfo.get.bykey.sql");
        query.params = new Object[] {
                entityTypeName, entityKey
        };
        return query;
    }

    private Query getEntityByNumber(Long reportKey, String entityTypeName, String entityNumber) {
        Query query = new Query();
        query.sql = this.getSQLProperty("sasaml.reportentInfo.getByNumber.sql");
        query.params = new Object[] {
                reportKey, entityTypeName, entityNumber
        };
        return query;
    }

    private Query getEntityByParentNumber(Long reportKey, String entityTypeName, String parentEntityNumber) {
        Query query = new Query();
        query.sql = this.getSQLProperty("sasaml.reportentInfo.getByParentNumber.sql");
        query.params = new Object[] {
                reportKey, entityTypeName, parentEntityNumber
        };
        return query;
    }

    private Query getEntitiesForReport(Long reportKey, String entityTypeName) {
        Query query = new Query();
        query.sql = this.getSQLProperty("sasaml.reportentInfo.get.sql");
        query.params = new Object[] {
                reportKey, entityTypeName
        };
        return query;
    }

    private Query getCurrentEntityWithDefaultInd(String entityTypeName, String defaultInd){
        Query query = new Query();
        query.sql = this.getSQLProperty("sasaml.reportentInfo.get.defaultInd.sql");
        query.params = new Object[] {
                entityTypeName, defaultInd
        };
        return query;
    }

    private Query getCurrentEntity(String entityTypeName) {
        Query query = new Query();
        query.sql = this.getSQLProperty("sasaml.reportentInfo.get.current.sql");
        query.params = new Object[] {
                entityTypeName
        };
        return query;
    }
}
