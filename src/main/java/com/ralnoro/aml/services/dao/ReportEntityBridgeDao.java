/*
 * Reads, builds, audits and deletes links between a report's entities and their parents, each link
 * carrying level codes and a UI JSON payload, using SQL text looked up by property key. Rows come
 * back through the inner row mapper, which parses the stored JSON text. In-memory links are built
 * either from a request JSON node or from separate values, and both builders reject a link whose
 * parent level code equals its entity level code. Every create, update and delete first calls
 * createEntityBridgeAuditTrail with ADD, UPD or REM and then runs its statement through the
 * inherited jdbcTemplate.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.BaseRowMapper;
import com.ralnoro.aml.services.domain.ReportEntityBridge;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ReportEntityBridgeDao  extends BaseJDBCTemplateDAO {

	/**
	 * Each constant is a property key that getSQLProperty turns into SQL text, so the statements
	 * themselves live outside this class.
	 */
	private static final String ENTITY_BRIDGE_GET_ALL_SQL = "sasaml.getAllReportEntityBridges.sql";	
	private static final String ENTITY_BRIDGE_GET_ALL_BY_PARENT_SQL = "sasaml.getAllReportEntityBridges.parent.sql";
	private static final String ENTITY_BRIDGE_UPDATE_SQL = "sasaml.updateReportEntityBridge.sql";
	private static final String ENTITY_BRIDGE_CREATE_SQL = "sasaml.createReportEntityBridge.sql";
	private static final String ENTITY_BRIDGE_SELECT_AFFECTED = "sasaml.deleteReportEntityBridge.selectAffected.sql";
    private static final String ENTITY_BRIDGE_DELETE_ALL_RELATED = "sasaml.deleteReportEntityBridge.all.sql";
    private static final String ENTITY_BRIDGE_DELETE_RELATED = "sasaml.deleteReportEntityBridge.single.sql";
    private static final String ENTITY_BRIDGE_DELETE = "sasaml.deleteReportEntityBridge.bridgeOnly.sql";

	private final Logger logger = Logger.getLogger(getClass());

	protected Logger getLogger() {
		return logger;
	}
	
    /**
     * Inner, non-static class so each mapped row can call the enclosing DAO's createJsonNode for
     * the UI_JSON column.
     */
    public class ReportEntityBridgeRowMapper extends
    BaseRowMapper<ReportEntityBridge> {
        public ReportEntityBridge mapRowImpl(ResultSet rs, int rowNum)
                throws SQLException{
        	ReportEntityBridge reportEntityBridge = new ReportEntityBridge();
        	reportEntityBridge.setReportKey(getLong("REPORT_KEY"));
        	reportEntityBridge.setEntityKey(getLong("ENTITY_KEY"));
        	reportEntityBridge.setEntityLevelCode(getTrimmedString("ENTITY_LEVEL_CODE"));
        	reportEntityBridge.setParentEntityKey(getLong("PARENT_KEY"));
        	reportEntityBridge.setParentEntityLevelCode(getTrimmedString("PARENT_LEVEL_CODE"));
        	// An empty UI_JSON column becomes an empty JSON object, while unparsable text is
        	// logged and leaves the field null.
        	reportEntityBridge.setUiJSON(ReportEntityBridgeDao.this.createJsonNode(getTrimmedString("UI_JSON")));        	
            return reportEntityBridge;
        }
    };

	public List<ReportEntityBridge> getRelatedReportEntityBridges(final Long reportKey) {
		String sql = getSQLProperty(ENTITY_BRIDGE_GET_ALL_SQL);
		return queryForList(sql, new ReportEntityBridgeRowMapper(),reportKey);
	}
	
	public List<ReportEntityBridge> getRelatedReportEntityBridges(final Long reportKey, final Long parentKey, final String parentLevelCode) {
		String sql = getSQLProperty(ENTITY_BRIDGE_GET_ALL_BY_PARENT_SQL);
		return queryForList(sql, new ReportEntityBridgeRowMapper(),reportKey, parentKey, parentLevelCode);
	}

	/**
	 * Returns null when any of the five fields is absent or when the level codes clash, e.g.
	 * entityLevelCode "X" with parentEntityLevelCode "X".
	 */
	public ReportEntityBridge getInstance(JsonNode entity) {
    	if(validateFields(entity)){
	    	ReportEntityBridge bridge = new ReportEntityBridge();
        	bridge.setEntityKey(entity.get("entityKey").getLongValue());
        	bridge.setEntityLevelCode(entity.get("entityLevelCode").getTextValue());
        	bridge.setParentEntityKey(entity.get("parentEntityKey").getLongValue());
        	bridge.setParentEntityLevelCode(entity.get("parentEntityLevelCode").getTextValue());
        	bridge.setUiJSON(entity.get("uiJSON"));
        	if(validateCodes(bridge)){
        		return bridge;
        	}
    	}
    	return null;
	}
	
	/**
	 * No presence checks here, and a null parentId passes validateCodes because the comparison is
	 * skipped.
	 */
	public ReportEntityBridge getInstance(Long entityKey, String entityId, Long parentKey, String parentId,String uiJSON) throws SQLException {
    	ReportEntityBridge bridge = new ReportEntityBridge();
    	bridge.setEntityKey(entityKey);
    	bridge.setEntityLevelCode(entityId);
    	bridge.setParentEntityKey(parentKey);
    	bridge.setParentEntityLevelCode(parentId);
    	bridge.setUiJSON(createJsonNode(uiJSON));
    	if(validateCodes(bridge)){
    		return bridge;
    	}

    	return null;
		
	}

	/**
	 * Only checks that each key exists, so a field sent as JSON null is a non-null node and still
	 * passes.
	 */
	public boolean validateFields(JsonNode entity) {
		if((entity.get("entityKey")==null)||
		   (entity.get("entityLevelCode")==null)||
		   (entity.get("parentEntityKey")==null)||
		   (entity.get("parentEntityLevelCode")==null)||
		   (entity.get("uiJSON")==null)){
			return false;
		}
		return true;
	}

	/**
	 * A null parent level code is accepted, so a link with no parent level is valid.
	 */
	public boolean validateCodes(ReportEntityBridge bridge) {
		if ( (bridge.getParentEntityLevelCode() != null)
			&& (bridge.getParentEntityLevelCode().equals(bridge.getEntityLevelCode()))) {
			// a parent on the same level as the entity is invalid.
			return false;
		}
		return true;
	}

    /**
     * Null or empty input is parsed as "{}" so callers get an empty object rather than a parse
     * failure; an IOException is logged and null is returned.
     */
    private JsonNode createJsonNode(String string) throws SQLException {
    	ObjectMapper mapper = new ObjectMapper();
    	JsonNode jsonNode = null;
		try {
			if(StringUtils.isEmpty(string)){
				string = "{}";
			}
			jsonNode = mapper.readTree(string);
		} catch (IOException e) {
			getLogger().error("Invalid Json string:"+ string,e);
		}
		return jsonNode;
	}

	
	/**
	 * Collects every link matching the entity, audits each one, deletes them in one statement and
	 * then re-runs the same select to confirm none remain. If the first select finds nothing, no
	 * audit entry is written and no delete runs.
	 */
	public void removeReportEntityRelationships(final Long reportKey, Long entityKey, String entityLevelCode) throws ServiceException {
		List<ReportEntityBridge> bridges = queryForList(
				getSQLProperty(ENTITY_BRIDGE_SELECT_AFFECTED),
				new ReportEntityBridgeRowMapper(),
				reportKey, entityKey, entityLevelCode,
				reportKey, entityKey, entityLevelCode);
		if (!bridges.isEmpty()) {
			for(ReportEntityBridge bridge:bridges){
			//Audit Trail:
			createEntityBridgeAuditTrail(reportKey, "REM", bridge);
			}
			// Binds the same six parameters as the select, so the delete targets the set that was
			// just audited.
			jdbcTemplate.update(
			getSQLProperty(ENTITY_BRIDGE_DELETE_ALL_RELATED),
			reportKey, entityKey, entityLevelCode,
			reportKey, entityKey, entityLevelCode);
			// Select again to make sure.
			List<ReportEntityBridge> remainingBridges = queryForList(
					getSQLProperty(ENTITY_BRIDGE_SELECT_AFFECTED),
					new ReportEntityBridgeRowMapper(),
					reportKey, entityKey, entityLevelCode,
					reportKey, entityKey, entityLevelCode);

			// Any row still found is logged with its parent and entity keys before
			// ServiceException is raised.
			if (remainingBridges.size()!=0) {
				for(ReportEntityBridge b:remainingBridges){
					logger.error("Cannot remove bridge:"+b.getParentEntityLevelCode()+" "+b.getParentEntityKey() + " to "+b.getEntityLevelCode()+" "+b.getEntityKey());
				}
				throw new ServiceException("Remove Report Entity Bridges has failed");
			}
		}
	}

	/**
	 * Matches on report, entity key and entity level only and expects exactly one deleted row.
	 * Zero or several raise ServiceException, but the REM audit entry has already been written.
	 */
	public void removeReportEntityRelationship(final Long reportKey, ReportEntityBridge bridge) throws ServiceException {
			//Audit Trail:
			createEntityBridgeAuditTrail(reportKey, "REM", bridge);
			int updated = jdbcTemplate.update(
			getSQLProperty(ENTITY_BRIDGE_DELETE_RELATED),
			reportKey, bridge.getEntityKey(), bridge.getEntityLevelCode());
			if (updated!=1) {
				throw new ServiceException("Remove Report Entity Bridge has failed");
			}
	}

	/**
	 * Also matches the parent key and level code, so only the single link to that specific parent
	 * is removed.
	 */
	public void removeBridge(final Long reportKey, ReportEntityBridge bridge) throws ServiceException {
		//Audit Trail:
		createEntityBridgeAuditTrail(reportKey, "REM", bridge);
		int updated = jdbcTemplate.update(
			getSQLProperty(ENTITY_BRIDGE_DELETE),
			reportKey, bridge.getEntityKey(), bridge.getEntityLevelCode(),
			bridge.getParentEntityKey(), bridge.getParentEntityLevelCode());
		if (updated!=1) {
			throw new ServiceException("Remove Report Entity Bridge has failed");
		}
	}
	
	
	/**
	 * The ADD audit entry is written before the insert runs, and the returned count comes from
	 * updateEntityBridge.
	 */
	public int createReportEntityBridge(Long reportKey, ReportEntityBridge entityBridge) throws ServiceException {
		String bridge_sql = getSQLProperty(ENTITY_BRIDGE_CREATE_SQL);
		//Audit Trail:
		createEntityBridgeAuditTrail(reportKey, "ADD", entityBridge);
		return updateEntityBridge(bridge_sql, reportKey, entityBridge);
	}
	
	public int updateReportEntityBridge(Long reportKey, ReportEntityBridge entityBridge) throws ServiceException {
		String bridge_sql = getSQLProperty(ENTITY_BRIDGE_UPDATE_SQL);
		//Audit Trail:
		createEntityBridgeAuditTrail(reportKey, "UPD", entityBridge);
		return updateEntityBridge(bridge_sql, reportKey, entityBridge);
	}

	/**
	 * Shared by insert and update, so both SQL properties must bind in this order: UI JSON text,
	 * report key, entity key, parent key, entity level code, parent level code.
	 */
	private int updateEntityBridge(String bridge_sql, Long reportKey, ReportEntityBridge entityBridge) {
		return jdbcTemplate.update(
			bridge_sql, 
			entityBridge.getUiJSON().toString(),
			reportKey,
			entityBridge.getEntityKey(),	
			entityBridge.getParentEntityKey(),
			entityBridge.getEntityLevelCode(),
			entityBridge.getParentEntityLevelCode()
			);
	}
}
