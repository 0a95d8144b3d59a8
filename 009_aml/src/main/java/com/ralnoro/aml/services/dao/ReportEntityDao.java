/*
 * Stores and reads report entities, which are rows tying an entity key and level code to a report,
 * using SQL text looked up by property name, and keeps the report's Solr document and the audit
 * trail in step with writes. Rows become ReportEntity objects through ReportEntityRowMapper, which
 * also parses the stored UI_JSON into a tree. createReportEntity first looks up the row, then
 * either restores and updates it or inserts a new one. removeReportEntity and updateReportEntity
 * change one row each, then push the changed fields to Solr. Write steps that need exactly one
 * changed row throw ServiceException otherwise.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.ReportEntity;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.services.ServiceException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ReportEntityDao extends BaseJDBCTemplateDAO {
    /**
     * Returned through getLogger so the base DAO and the inner row mapper log under this class.
     */
    private final Logger logger = LogManager.getLogger(this.getClass());

    /**
     * Supplies the current user id that every write stores as the last-update user.
     */
    @Autowired
    private UserService userService;

    @Autowired
    private SolrSearchService solrSearchService;

    @Override
    protected Logger getLogger() {
        return this.logger;
    }

    /**
     * Inner, not static, so it can reach the enclosing DAO's logger when the JSON column fails to
     * parse.
     */
    public class ReportEntityRowMapper extends BaseRowMapper<ReportEntity> {
        @Override
        public ReportEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            ReportEntity reportEntity = new ReportEntity();
            reportEntity.setReportKey(this.getLong("REPORT_KEY"));
            reportEntity.setEntityKey(this.getLong("ENTITY_KEY"));
            reportEntity.setEntityNumber(this.getTrimmedString("ENTITY_NUMBER"));
            reportEntity.setEntityName(this.getTrimmedString("ENTITY_NAME"));
            reportEntity.setEntityLevelCode(this.getTrimmedString("ENTITY_LEVEL_CODE"));
            reportEntity.setLastUpdate(this.getDate("LSTUPDATE_DATE"));
            reportEntity.setLastUpdateId(this.getTrimmedString("LSTUPDATE_USER_IND"));
            reportEntity.setLogicalDeletedInd(this.getTrimmedString("LOGICAL_DELETE_IND"));
            reportEntity.setVersion(this.getInt("VERSION_NUMBER"));

            // When parsing throws IOException, the error is logged and the entity keeps a null
            // uiJSON, so callers reading mapped entities must allow for that.
            ObjectMapper mapper = new ObjectMapper();
            JsonNode actualObj = null;
            try {
                actualObj = mapper.readTree(this.getTrimmedString("UI_JSON"));
            } catch (IOException e) {
                ReportEntityDao.this.getLogger().error("Invalid Json string:" + this.getTrimmedString("UI_JSON"), e);
            }

            reportEntity.setUiJSON(actualObj);

            return reportEntity;
        }
    }

    /**
     * Acts as an upsert keyed by report key, entity key and level code, and returns the row count
     * of the final update or insert.
     */
    public int createReportEntity(ReportEntity reportEntity) throws ServiceException, RemoteException,
            com.ralnoro.aml.service.ServiceException {
        int updated = 0;
        // A non-null result means the row already exists, so it is updated in place and no new row
        // is inserted.
        ReportEntity entityExist = this.getReportEntity(reportEntity.getReportKey(), reportEntity.getEntityKey(), reportEntity.getEntityLevelCode());
        if (entityExist != null) {
            // An indicator of "Y" marks a logically deleted row; it is undeleted first, stamped
            // with the current user and time, so the update below acts on a live row again.
            if(entityExist.getLogicalDeletedInd().equals("Y")) {
                this.jdbcTemplate.update(this.getSQLProperty("sasaml.reportent.undelete.sql"),
                        this.userService.getCurrentUser(false, null).getUserId(),
                        new Date(), entityExist.getReportKey(), entityExist.getEntityKey(),
                        entityExist.getEntityLevelCode());
            }
            // Parameter order must match the update SQL: new key, number, name, time, user and
            // JSON first, then report key, level code and the stored entity key, which picks out
            // the existing row. This count is not checked, unlike the insert path.
            updated = this.jdbcTemplate.update(
                    this.getSQLProperty("sasaml.report.updateEntity.sql"),
                    reportEntity.getEntityKey(),
                    reportEntity.getEntityNumber(),
                    reportEntity.getEntityName(),
                    new Date(), this.userService.getCurrentUser(false, null).getUserId(),
                    reportEntity.getUiJSON().toString(),
                    reportEntity.getReportKey(),
                    reportEntity.getEntityLevelCode(),
                    entityExist.getEntityKey()
            );
            // Solr is refreshed here only when a deleted row was restored and exactly one row
            // changed; updating an entity that was never deleted leaves Solr alone.
            if (entityExist.getLogicalDeletedInd().equals("Y") && updated == 1) {
                HashMap<String, String> solrFields = new HashMap<>();
                solrFields.put("report_key", String.valueOf(reportEntity.getReportKey()));
                solrFields.put("report_entity_level_code", reportEntity.getEntityLevelCode());
                solrFields.put("report_entity_name", reportEntity.getEntityName());
                solrFields.put("report_entity_number", reportEntity.getEntityNumber());
                this.solrSearchService.updateSolrEntity("report", solrFields);
            }
        } else {
            // Array order must match the placeholders of the create SQL; last update, user,
            // deleted indicator and version are taken as the caller set them, not filled in here.
            Object[] params = {reportEntity.getReportKey(), reportEntity.getEntityLevelCode(),
                    reportEntity.getEntityKey(), reportEntity.getEntityNumber(),
                    reportEntity.getEntityName(), reportEntity.getUiJSON().toString(), reportEntity.getLastUpdate(),
                    reportEntity.getLastUpdateId(), reportEntity.getLogicalDeletedInd(), reportEntity.getVersion()};
            if (this.getLogger().isInfoEnabled()) {
                this.getLogger().info(Arrays.toString(params));
            }
            updated = this.jdbcTemplate.update(
                    this.getSQLProperty("sasaml.reportent.create.sql"), params);

            // Throwing before the Solr and audit steps means a failed insert is neither indexed
            // nor audited.
            if (updated != 1) {
                throw new com.ralnoro.aml.service.ServiceException("Error creating report entity.");
            }

            HashMap<String, String> solrFields = new HashMap<>();
            solrFields.put("report_key", String.valueOf(reportEntity.getReportKey()));
            solrFields.put("report_entity_level_code", reportEntity.getEntityLevelCode());
            solrFields.put("report_entity_name", reportEntity.getEntityName());
            solrFields.put("report_entity_number", reportEntity.getEntityNumber());
            // The audit is done only for new rows, not when an existing entity is updated or
            // restored; the Solr fields are also refilled when a deleted entity is restored.
            this.solrSearchService.updateSolrEntity("report", solrFields);

            // The attribute joins number and name with a dash, so number 1001 and name Main give
            // 1001-Main.
            AuditTrailContent reportEntityEvent = new AuditTrailContent();
            reportEntityEvent.setReportKey(String.valueOf(reportEntity.getReportKey()));
            reportEntityEvent.setActivity("ADD");
            reportEntityEvent.setAttribute(reportEntity.getEntityNumber()+'-'+reportEntity.getEntityName());
            reportEntityEvent.setEntityKey(Long.toString(reportEntity.getEntityKey()));
            reportEntityEvent.setEntityLevelCode(reportEntity.getEntityLevelCode());
            // The user id here comes from UserUtil, while the database columns use userService.
            reportEntityEvent.setUserID(UserUtil.getUserId());
            this.auditTrailService.saveReportEntity(reportEntityEvent);
        }
        return updated;
    }

    /**
     * Calls the delete SQL with the current user and time, so the row's update stamp shows who
     * removed it.
     */
    public int removeReportEntity(long reportKey, long entityKey, String entityType) throws RemoteException,
            ServiceException, com.ralnoro.aml.service.ServiceException {
        int updated = this.jdbcTemplate.update(this.getSQLProperty("sasaml.reportent.delete.sql"),
                this.userService.getCurrentUser(false, null).getUserId(),
                new Date(), reportKey, entityKey, entityType);

        // Zero or several matched rows both count as failure; the Solr step below then does not
        // run.
        if (updated != 1) {
            throw new com.ralnoro.aml.service.ServiceException("Remove Report Entity update fail message here");
        }

        HashMap<String, String> solrFields = new HashMap<>();
        solrFields.put("report_key", String.valueOf(reportKey));
        // The entity fields are sent as empty strings for the report, clearing the values indexed
        // for it.
        solrFields.put("report_entity_level_code", "");
        solrFields.put("report_entity_name", "");
        solrFields.put("report_entity_number", "");
        this.solrSearchService.updateSolrEntity("report", solrFields);

        return updated;
    }

    /**
     * All entities of one report, mapped row by row.
     */
    public List<ReportEntity> getReportEntities(Long reportKey) {
        String sql = this.getSQLProperty("sasaml.reportent.getall.sql");
        return this.queryForList(sql, new ReportEntityRowMapper(), reportKey);
    }

    /**
     * Same as above, narrowed to one entity level code.
     */
    public List<ReportEntity> getReportEntities(Long reportKey, String entityType) {
        String sql = this.getSQLProperty("sasaml.reportent.getAllByType.sql");
        return this.queryForList(sql, new ReportEntityRowMapper(), reportKey, entityType);
    }

    /**
     * Entities tied to the given parent key and level code within the report.
     */
    public List<ReportEntity> getRelatedReportEntities(Long reportKey, Long parentKey, String parentLevelCode) {
        String sql = this.getSQLProperty("sasaml.reportRelatedEntities.getByLevelCode.sql");
        return this.queryForList(sql, new ReportEntityRowMapper(), reportKey, parentKey, parentLevelCode);
    }

    /**
     * Parameters are logged at info level before the single-row lookup that createReportEntity
     * uses to decide between update and insert.
     */
    public ReportEntity getReportEntity(Long reportKey, Long entityKey, String entityLevelCode) {
        String sql = this.getSQLProperty("sasaml.reportent.get.sql");
        Object[] params = {reportKey, entityKey, entityLevelCode};
        if (this.getLogger().isInfoEnabled()) {
            this.getLogger().info(Arrays.toString(params));
        }
        return this.queryForObject(sql, new ReportEntityRowMapper(), params);
    }

    /**
     * Finds report entities through a case id and form key.
     */
    public List<ReportEntity> getReportEntityFromCase(Long caseId, Long formKey) {
        String sql = this.getSQLProperty("sasaml.reportent.caseentity.sql");
        Object[] params = {caseId, formKey};
        if (this.getLogger().isInfoEnabled()) {
            this.getLogger().info(Arrays.toString(params));
        }
        return this.queryForList(sql, new ReportEntityRowMapper(), params);
    }

    /**
     * Updates one entity from a JSON node; uiJSON must be a JSON object and entityLevelCode must
     * be present, since both are read without a null check.
     */
    public void updateReportEntity(Long reportKey, Long entityKey, JsonNode entity)
            throws com.ralnoro.aml.service.ServiceException {
        int updated = 0;
        try {
            ObjectNode node = (ObjectNode) entity.get("uiJSON");
            String entityLevelCode = entity.get("entityLevelCode").getTextValue();
            // Key, number and name are optional: a missing key keeps entityKey, while a missing
            // number or name is written as null.
            JsonNode key = entity.get("entityKey");
            JsonNode number = entity.get("entityNumber");
            JsonNode name = entity.get("entityName");
            // When the JSON carries an entityKey, the row is rekeyed to that number; the last
            // parameter, the path entityKey, still selects the old row.
            updated = this.jdbcTemplate.update(this.getSQLProperty("sasaml.report.updateEntity.sql"),
                    key == null ? entityKey : key.getNumberValue(),
                    number == null ? null : number.getTextValue(),
                    name == null ? null : name.getTextValue(),
                    new Date(), this.userService.getCurrentUser(false, null).getUserId(), node.toString(),
                    reportKey, entityLevelCode, entityKey
            );
            // This ServiceException is caught by the first handler below, logged and rethrown
            // unchanged.
            if (updated != 1) {
                throw new com.ralnoro.aml.service.ServiceException("Update Report Entity update fail message here");
            }

            // Solr gets the same number and name that were written, including nulls when the JSON
            // lacked them.
            HashMap<String, String> solrFields = new HashMap<>();
            solrFields.put("report_key", String.valueOf(reportKey));
            solrFields.put("report_entity_level_code", entityLevelCode);
            solrFields.put("report_entity_name", name == null ? null : name.getTextValue());
            solrFields.put("report_entity_number", number == null ? null : number.getTextValue());
            this.solrSearchService.updateSolrEntity("report", solrFields);

            AuditTrailContent reportEntityEvent = new AuditTrailContent();
            reportEntityEvent.setReportKey(String.valueOf(reportKey));
            reportEntityEvent.setActivity("UPD");
            reportEntityEvent.setEntityKey(key == null ? entityKey.toString() : key.getNumberValue().toString()); //Note: entityKey may be updated
            reportEntityEvent.setEntityNumber(number == null ? null : number.getTextValue());
            reportEntityEvent.setEntityLevelCode(entityLevelCode);
            // The current user is fetched a second time here; this call can also throw
            // RemoteException.
            reportEntityEvent.setUserID(this.userService.getCurrentUser(false, null).getUserId());
            this.auditTrailService.saveReportEntity(reportEntityEvent);
        } catch (com.ralnoro.aml.service.ServiceException e) {
            this.getLogger().error("Update report entity error:", e);
            throw e;
        } catch (RemoteException e) {
            this.getLogger().error("Update report entity error:", e);
            throw new com.ralnoro.aml.service.ServiceException("Update report entity error: " + e.getMessage());
        }
    }
}
