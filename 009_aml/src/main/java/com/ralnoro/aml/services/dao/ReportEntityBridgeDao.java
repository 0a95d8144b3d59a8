package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.ReportEntityBridge;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ReportEntityBridgeDao extends BaseJDBCTemplateDAO {

    /**
     * Query keys are property names; the SQL text is looked up through getSQLProperty on each
     * call.
     */
    private static final String ENTITY_BRIDGE_GET_ALL_SQL = "sasaml.getAllReportEntityBridges.sql";
    private static final String ENTITY_BRIDGE_GET_ALL_BY_PARENT_SQL = "sasaml.getAllReportEntityBridges.parent.sql";
    private static final String ENTITY_BRIDGE_UPDATE_SQL = "sasaml.updateReportEntityBridge.sql";
    private static final String ENTITY_BRIDGE_CREATE_SQL = "sasaml.createReportEntityBridge.sql";
    // ReturnBridges
    private static final String ENTITY_BRIDGE_SELECT_AFFECTED = "sasaml.deleteReportEntityBridge.selectAffected.sql";
    // DeleteAll
    private static final String ENTITY_BRIDGE_DELETE_ALL_RELATED = "sasaml.deleteReportEntityBridge.all.sql";
    // Delete Single
    private static final String ENTITY_BRIDGE_DELETE_RELATED = "sasaml.deleteReportEntityBridge.single.sql";
    // Delete bridge only
    private static final String ENTITY_BRIDGE_DELETE = "sasaml.deleteReportEntityBridge.bridgeOnly.sql";

    private final Logger logger = LogManager.getLogger(this.getClass());

    @Override
    protected Logger getLogger() {
        return this.logger;
    }

    /**
     * Inner (non-static) class so that mapRowImpl can reach the outer createJsonNode through
     * ReportEntityBridgeDao.this.
     */
    public class ReportEntityBridgeRowMapper extends BaseRowMapper<ReportEntityBridge> {

        @Override
        public ReportEntityBridge mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
            ReportEntityBridge reportEntityBridge = new ReportEntityBridge();
            reportEntityBridge.setReportKey(this.getLong("REPORT_KEY"));
            reportEntityBridge.setEntityKey(this.getLong("ENTITY_KEY"));
            reportEntityBridge.setEntityLevelCode(this.getTrimmedString("ENTITY_LEVEL_CODE"));
            reportEntityBridge.setParentEntityKey(this.getLong("PARENT_KEY"));
            reportEntityBridge.setParentEntityLevelCode(this.getTrimmedString("PARENT_LEVEL_CODE"));
            // An empty UI_JSON column maps to an empty object node; unparsable text maps to null
            // after being logged.
            reportEntityBridge.setUiJSON(ReportEntityBridgeDao.this.createJsonNode(this.getTrimmedString("UI_JSON")));

            return reportEntityBridge;
        }
    }

    /**
     * Gets all entity bridges of a report
     * @param reportKey report key
     * @return list of entity bridges
     */
    public List<ReportEntityBridge> getRelatedReportEntityBridges(Long reportKey) {
        String sql = this.getSQLProperty(ReportEntityBridgeDao.ENTITY_BRIDGE_GET_ALL_SQL);
        return this.queryForList(sql, new ReportEntityBridgeRowMapper(), reportKey);
    }

    /**
     * Get related entity bridges
     * @param reportKey report key
     * @param entityKey entity key
     * @param entityLevelCode entity level code
     * @return list of bridges
     */
    public List<ReportEntityBridge> getRelatedReportEntityBridges(Long reportKey, Long entityKey, String entityLevelCode) {
        String sql = this.getSQLProperty(ReportEntityBridgeDao.ENTITY_BRIDGE_GET_ALL_BY_PARENT_SQL);
        return this.queryForList(sql, new ReportEntityBridgeRowMapper(), reportKey, entityKey, entityLevelCode);
    }

    /**
     * Gets ReportEntityBridge instance
     * @param entity from which to create instance
     * @return instance or null if invalid
     */
    public ReportEntityBridge getInstance(JsonNode entity) {
        // All five fields must be present; a missing field returns null rather than throwing.
        if (this.validateFields(entity)) {
            ReportEntityBridge bridge = new ReportEntityBridge();
            // getLongValue reads a non-numeric node as 0 rather than failing.
            bridge.setEntityKey(entity.get("entityKey").getLongValue());
            bridge.setEntityLevelCode(entity.get("entityLevelCode").getTextValue());
            bridge.setParentEntityKey(entity.get("parentEntityKey").getLongValue());
            bridge.setParentEntityLevelCode(entity.get("parentEntityLevelCode").getTextValue());
            bridge.setUiJSON(entity.get("uiJSON"));

            // Validate entity level codes
            if (this.validateCodes(bridge)) {
                return bridge;
            }
        }

        return null;
    }

    /**
     * Gets a ReportEntityBridge instance
     * @param entityKey entity key
     * @param entityLevelCode entity level code
     * @param parentEntityKey parent entity key
     * @param parentEntityLevelCode parent entity level code
     * @param uiJSON entity json
     * @return instance of ReportEntityBridge or null if invalid
     * @throws SQLException declared by JSON creation
     */
    public ReportEntityBridge getInstance(Long entityKey, String entityLevelCode, Long parentEntityKey, String parentEntityLevelCode, String uiJSON) throws SQLException {
        ReportEntityBridge bridge = new ReportEntityBridge();
        bridge.setEntityKey(entityKey);
        bridge.setEntityLevelCode(entityLevelCode);
        bridge.setParentEntityKey(parentEntityKey);
        bridge.setParentEntityLevelCode(parentEntityLevelCode);
        // A null or empty uiJSON string becomes an empty object node here, not null.
        bridge.setUiJSON(this.createJsonNode(uiJSON));

        // Validate entity level codes
        if (this.validateCodes(bridge)) {
            return bridge;
        }

        return null;
    }

    /**
     * Validates required fields
     * @param entity json entity
     * @return true if has required fields
     */
    public boolean validateFields(JsonNode entity) {
        // Checks presence only; a field given as JSON null is still a non-null node and passes.
        if (entity.get("entityKey") != null && entity.get("entityLevelCode") != null &&
                entity.get("parentEntityKey") != null && entity.get("parentEntityLevelCode") != null &&
                entity.get("uiJSON") != null) {
            return true;
        }

        return false;
    }

    /**
     * Validates entity and parent levels are not the same
     * @param bridge bridge
     * @return true if non-circular levels
     */
    public boolean validateCodes(ReportEntityBridge bridge) {
        // A null parent level code always passes; only an equal, non-null pair fails.
        if (bridge.getParentEntityLevelCode() != null && bridge.getParentEntityLevelCode().equals(bridge.getEntityLevelCode())) {
            return false;
        }

        return true;
    }

    /**
     * Creates JSON entity from DB; an empty string yields an empty object
     * @param json json of entity
     * @return entity, or null if the json is invalid
     * @throws SQLException declared for row mapping
     */
    private JsonNode createJsonNode(String json) throws SQLException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode jsonNode = null;
        try {
            // Empty or null input is replaced with "{}", so only malformed text yields a null
            // node.
            if (StringUtils.isEmpty(json)) {
                json = "{}";
            }
            jsonNode = mapper.readTree(json);
        } catch (IOException e) {
            this.getLogger().error("Invalid Json string:" + json, e);
        }
        return jsonNode;
    }

    /**
     * Removes all relationships of the entity
     * @param reportKey report key
     * @param entityKey entity key
     * @param entityType entity level code
     * @throws ServiceException on failure to remove bridge entities
     */
    public void removeReportEntityRelationships(Long reportKey, Long entityKey, String entityType) throws ServiceException {
        // The six parameters pass the same key triple twice, so the query can match the entity on
        // either side of a bridge, as child or as parent.
        List<ReportEntityBridge> bridges = this.queryForList(this.getSQLProperty(ReportEntityBridgeDao.ENTITY_BRIDGE_SELECT_AFFECTED),
                new ReportEntityBridgeRowMapper(), reportKey, entityKey, entityType, reportKey, entityKey, entityType);

        if (!bridges.isEmpty()) {

            // Audit rows are written before the delete while the bridge data can still be read; if
            // the delete later fails, these REM entries already exist.
            for (ReportEntityBridge bridge : bridges) {
                this.createEntityBridgeAuditTrail(reportKey, "REM", bridge);
            }

            // The delete uses the same doubled parameter order as the select, so both statements
            // cover the same set of bridges.
            this.jdbcTemplate.update(this.getSQLProperty(ReportEntityBridgeDao.ENTITY_BRIDGE_DELETE_ALL_RELATED),
                    reportKey, entityKey, entityType, reportKey, entityKey, entityType);

            // Check removed.
            List<ReportEntityBridge> remainingBridges = this.queryForList(this.getSQLProperty(ReportEntityBridgeDao.ENTITY_BRIDGE_SELECT_AFFECTED),
                    new ReportEntityBridgeRowMapper(), reportKey, entityKey, entityType, reportKey, entityKey, entityType);

            if (remainingBridges.size() != 0) {
                for (ReportEntityBridge b : remainingBridges) {
                    this.logger.error("Cannot remove bridge:" + b.getParentEntityLevelCode() + " " + b.getParentEntityKey() + " to " + b.getEntityLevelCode() + " " + b.getEntityKey());
                }
                throw new ServiceException("Remove Report Entity Bridges has failed");
            }
        }
    }

    /**
     * Removes all relationships with this bridge
     * @param reportKey report key
     * @param bridge bridge to remove
     * @throws ServiceException on failure to remove single bridge instance
     */
    public void removeReportEntityRelationship(Long reportKey, ReportEntityBridge bridge) throws ServiceException {
        // The audit entry is written before the delete, so it is recorded even when the delete
        // affects no rows.
        this.createEntityBridgeAuditTrail(reportKey, "REM", bridge);

        // Matches on entity key and level only, not on the parent, and requires exactly one
        // affected row; zero or several rows raise ServiceException.
        int updated = this.jdbcTemplate.update(this.getSQLProperty(ReportEntityBridgeDao.ENTITY_BRIDGE_DELETE_RELATED),
                reportKey, bridge.getEntityKey(), bridge.getEntityLevelCode());

        if (updated != 1) {
            throw new ServiceException("Remove Report Entity Bridge has failed");
        }
    }

    /**
     * Removes single bridge
     * @param reportKey report key
     * @param bridge bridge
     * @throws ServiceException on failure to remove single bridge
     */
    public void removeBridge(Long reportKey, ReportEntityBridge bridge) throws ServiceException {
        this.createEntityBridgeAuditTrail(reportKey, "REM", bridge);

        // Matches the full child and parent key pair, so only this single bridge row is targeted;
        // any count other than 1 fails.
        int updated = this.jdbcTemplate.update(this.getSQLProperty(ReportEntityBridgeDao.ENTITY_BRIDGE_DELETE),
                reportKey, bridge.getEntityKey(), bridge.getEntityLevelCode(),
                bridge.getParentEntityKey(), bridge.getParentEntityLevelCode());

        if (updated != 1) {
            throw new ServiceException("Remove Report Entity Bridge has failed");
        }
    }

    /**
     * Creates new entity bridge
     * @param reportKey report key
     * @param entityBridge bridge
     * @return number of rows affected
     * @throws ServiceException -- on failure to create entity bridge
     */
    public int createReportEntityBridge(Long reportKey, ReportEntityBridge entityBridge) throws ServiceException {
        String sqlProperty = this.getSQLProperty(ReportEntityBridgeDao.ENTITY_BRIDGE_CREATE_SQL);
        // Audit is written before the insert and its row count is returned without being checked,
        // so callers must test it themselves.
        this.createEntityBridgeAuditTrail(reportKey, "ADD", entityBridge);

        return this.updateEntityBridge(sqlProperty, reportKey, entityBridge);
    }

    /**
     * Updates bridge
     * @param reportKey report key
     * @param entityBridge bridge
     * @return number of rows affected
     * @throws ServiceException -- on failure to update bridge
     */
    public int updateReportEntityBridge(Long reportKey, ReportEntityBridge entityBridge) throws ServiceException {
        String sqlProperty = this.getSQLProperty(ReportEntityBridgeDao.ENTITY_BRIDGE_UPDATE_SQL);
        // As with create, the UPD audit is written first and the row count is passed back
        // unchecked.
        this.createEntityBridgeAuditTrail(reportKey, "UPD", entityBridge);

        return this.updateEntityBridge(sqlProperty, reportKey, entityBridge);
    }

    /**
     * Updates bridge in DB
     * @param sqlProperty query to execute
     * @param reportKey report key
     * @param entityBridge bridge
     * @return number of rows affected
     */
    private int updateEntityBridge(String sqlProperty, Long reportKey, ReportEntityBridge entityBridge) {
        // The order of parameters must match the placeholders in both the create and the update
        // SQL. A null uiJSON throws a NullPointerException here.
        return this.jdbcTemplate.update(
                sqlProperty,
                entityBridge.getUiJSON().toString(),
                reportKey,
                entityBridge.getEntityKey(),
                entityBridge.getParentEntityKey(),
                entityBridge.getEntityLevelCode(),
                entityBridge.getParentEntityLevelCode()
        );
    }
}
