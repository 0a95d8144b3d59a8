/*
 * Persists the entities attached to a report using SQL text looked up by property key, and keeps
 * the report's Solr search fields and the audit trail in step with each write. All reads go
 * through ReportEntityRowMapper, which also parses the stored UI JSON column. createReportEntity
 * is the core write: it looks the row up with getReportEntity, then either revives and updates an
 * existing row or inserts a new one. addReportEntity builds a ReportEntity from request JSON and
 * hands it to createReportEntity. updateReportEntity and removeReportEntity run their statements
 * directly and then refresh the search fields.
 */
package com.ralnoro.aml.services.dao;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.AuditTrailService;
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
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ReportEntityDao extends BaseJDBCTemplateDAO {
	/**
	 * Returned from getLogger, so the base DAO's messages and this class's messages share one
	 * logger.
	 */
	private final Logger _log = Logger.getLogger(getClass());

	@Autowired
	private UserService userService;

	@Autowired
	private SolrSearchService solrSearchService;
	
	@Autowired
	private AuditTrailService auditTrailService;
	
	@Autowired
	private IDDao IDDao;

	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Maps one row to a ReportEntity using the column helpers inherited from BaseRowMapper. It is
	 * an inner, non-static class so it can log through the enclosing DAO's logger.
	 */
	public class ReportEntityRowMapper extends BaseRowMapper<ReportEntity> {

		@Override
		public ReportEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException {
			ReportEntity reportEntity = new ReportEntity();
			reportEntity.setReportKey(getLong("REPORT_KEY"));
			reportEntity.setEntityLevelCode(getTrimmedString("ENTITY_LEVEL_CODE"));
			reportEntity.setEntityKey(getLong("ENTITY_KEY"));
			reportEntity.setEntityNumber(getTrimmedString("ENTITY_NUMBER"));
			reportEntity.setEntityName(getTrimmedString("ENTITY_NAME"));
			reportEntity.setEntityLevelCode(getTrimmedString("ENTITY_LEVEL_CODE"));
			reportEntity.setLastUpdate(getDate("LSTUPDATE_DATE"));
			reportEntity.setLastUpdateId(getTrimmedString("LSTUPDATE_USER_IND"));
			reportEntity.setLogicalDeletedInd(getTrimmedString("LOGICAL_DELETE_IND"));
			reportEntity.setVersion(getInt("VERSION_NUMBER"));
			// If UI_JSON cannot be parsed, the error is logged together with the raw text and
			// uiJSON is left null, so one bad row does not fail the whole query.
			ObjectMapper mapper = new ObjectMapper();
			JsonNode actualObj = null;
			try {
				actualObj = mapper.readTree(getTrimmedString("UI_JSON"));
			} catch (IOException e) {
				ReportEntityDao.this.getLogger().error("Invalid Json string:" + getTrimmedString("UI_JSON"), e);
			}
			reportEntity.setUiJSON(actualObj);
			return reportEntity;
		}

	}

	/**
	 * Insert-or-revive for one (report key, entity key, level code) triple. Precondition:
	 * getUiJSON() must be non-null, because both write paths call toString on it. Returns the row
	 * count of the last statement run.
	 */
	public int createReportEntity(final ReportEntity reportEntity)
			throws ServiceException, RemoteException, com.ralnoro.aml.service.ServiceException, SQLException {
		int updated = 0;
		// A null result means no row exists for this triple, which sends the call to the insert
		// branch below.
		ReportEntity entityExist = getReportEntity(reportEntity.getReportKey(), reportEntity.getEntityKey(),
				reportEntity.getEntityLevelCode());
		if (entityExist != null) {
			// A row whose delete indicator is "Y" is first undeleted, stamped with the current
			// user and time, and matched by the stored row's own key values.
			if (entityExist.getLogicalDeletedInd().equals("Y")) {
				updated = jdbcTemplate.update(getSQLProperty("sasaml.reportent.undelete.sql"),
						new Object[] { (userService.getCurrentUser(false, null).getUserId()), (new Date()),
								entityExist.getReportKey(), entityExist.getEntityKey(),
								entityExist.getEntityLevelCode() });
			}
			// Runs for every existing row, whether or not it was revived. Its count replaces the
			// undelete's, so the returned value reflects only this update. The stored entity key
			// fills the last placeholder, the same slot updateReportEntity fills with the key from
			// its path.
			updated = jdbcTemplate.update(getSQLProperty("sasaml.report.updateEntity.sql"),
					new Object[] { reportEntity.getEntityKey(), reportEntity.getEntityNumber(),
							reportEntity.getEntityName(), (new Date()),
							(userService.getCurrentUser(false, null).getUserId()), reportEntity.getUiJSON().toString(),
							reportEntity.getReportKey(), reportEntity.getEntityLevelCode(), entityExist.getEntityKey() });
			// A restored entity gets back the search index fields its removal blanked.
			if (entityExist.getLogicalDeletedInd().equals("Y") && updated == 1) {
				HashMap<String, String> solrFields = new HashMap<String, String>();
				solrFields.put("report_key", String.valueOf(reportEntity.getReportKey()));
				solrFields.put("report_entity_level_code", reportEntity.getEntityLevelCode());
				solrFields.put("report_entity_name", reportEntity.getEntityName());
				solrFields.put("report_entity_number", reportEntity.getEntityNumber());
				solrSearchService.updateSolrEntity("report", solrFields);
			}
		} else {

			// Parameter order must match the create statement's placeholders. lastUpdate,
			// lastUpdateId, logicalDeletedInd and version are taken from the caller, not from the
			// clock or the current user.
			Object[] params = new Object[] { reportEntity.getReportKey(), reportEntity.getEntityLevelCode(),
					reportEntity.getEntityKey(), reportEntity.getEntityNumber(), reportEntity.getEntityName(),
					reportEntity.getUiJSON().toString(), reportEntity.getLastUpdate(), reportEntity.getLastUpdateId(),
					reportEntity.getLogicalDeletedInd(), reportEntity.getVersion() };
			if (getLogger().isInfoEnabled()) {
				getLogger().info(Arrays.toString(params));
			}
			updated = jdbcTemplate.update(getSQLProperty("sasaml.reportent.create.sql"), params);
			// Any count other than one aborts here, before the Solr and audit writes, so a failed
			// insert leaves no index or audit trace.
			if (updated != 1) {
				throw new com.ralnoro.aml.service.ServiceException("Error creating report entity.");
			}

			// Audit is written only for a new insert; the revive path refills Solr above.
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("report_key", String.valueOf(reportEntity.getReportKey()));
			solrFields.put("report_entity_level_code", reportEntity.getEntityLevelCode());
			solrFields.put("report_entity_name", reportEntity.getEntityName());
			solrFields.put("report_entity_number", reportEntity.getEntityNumber());
			solrSearchService.updateSolrEntity("report", solrFields);
			
			// Audit Trail
			AuditTrailContent reportEntityEvent = new AuditTrailContent();
			reportEntityEvent.setReportKey(String.valueOf(reportEntity.getReportKey()));
			reportEntityEvent.setActivity("ADD");
			// A char appended after a String yields a String: entity number "12" and name "Main"
			// give "12-Main", and a null number gives "null-Main".
			reportEntityEvent.setAttribute(reportEntity.getEntityNumber() +'-'+ reportEntity.getEntityName());
			reportEntityEvent.setEntityKey(Long.toString(reportEntity.getEntityKey()));
			reportEntityEvent.setEntityLevelCode(reportEntity.getEntityLevelCode());
			// The user id here comes from UserUtil, while the other writes stamp the id returned
			// by userService.
			reportEntityEvent.setUserID(UserUtil.getUserId());
			auditTrailService.saveReportEntity(reportEntityEvent);

		}
		return updated;
	}

	/**
	 * Builds a ReportEntity from request JSON and saves it through createReportEntity. The JSON
	 * must carry entityLevelCode and an object-valued uiJSON; entityKey, entityName and
	 * entityNumber are optional.
	 */
	public int addReportEntity(Long reportKey, JsonNode entity)
			throws com.ralnoro.aml.service.ServiceException, RemoteException, ServiceException, SQLException {
		int updated = 0;
		String currentUserId = null;
		ReportEntity reportEntity = new ReportEntity();
		if (entity.get("entityKey") != null)
			reportEntity.setEntityKey(entity.get("entityKey").getLongValue());
		else
			reportEntity.setEntityKey(IDDao.getUniqueID());

		String entityLevelCode = entity.get("entityLevelCode").getTextValue();
		// Every level code except "MPTY" is stored as "BRANCH"; for example, an input of "SUBJ" is
		// saved as "BRANCH".
		if (!entityLevelCode.equals("MPTY")) {
			reportEntity.setEntityLevelCode("BRANCH");
		} else {
			reportEntity.setEntityLevelCode(entityLevelCode);
		}
		if (entity.get("entityName") != null)
			reportEntity.setEntityName(entity.get("entityName").getTextValue());
		if (entity.get("entityNumber") != null)
			reportEntity.setEntityNumber(entity.get("entityNumber").getTextValue());

		reportEntity.setLastUpdate(new Date());
		// A failure to resolve the current user is logged rather than thrown, which leaves both
		// lastUpdateId and the audit user id null.
		try {
			currentUserId = userService.getCurrentUser(false, null).getUserId();
			reportEntity.setLastUpdateId(currentUserId);
		} catch (com.ralnoro.services.ServiceException e) {
			getLogger().error("Update report entity error:", e);
		} catch (RemoteException e) {
			getLogger().error("Update report entity error:", e);
		}
		reportEntity.setReportKey(reportKey);
		reportEntity.setLogicalDeletedInd("N");
		ObjectNode node = (ObjectNode) entity.get("uiJSON");
		// This test uses the raw request code, not the stored one. A code that was normalised to
		// "BRANCH" above is filtered only when the request itself said "BRANCH".
		if (entityLevelCode.equals("BRANCH")) {
			// Keeps only the seven listed branch fields. The other names are collected first and
			// removed after the loop, so the field-name iterator is never changed mid-walk.
			// Example: {"branchNumber":"7","notes":"x"} becomes {"branchNumber":"7"}.
			Iterator<String> fieldNames = node.getFieldNames();
			Set<String> fieldsToRemove = new LinkedHashSet<>();
			while (fieldNames.hasNext()) {
				String fieldName = fieldNames.next();
				if (!fieldName.equals("branchRoleCode") && !fieldName.equals("branchGamingTypeCode")
						&& !fieldName.equals("branchGamingTypeCodeOther") && !fieldName.equals("branchTypeCode")
						&& !fieldName.equals("branchTypeCodeOther") && !fieldName.equals("branchAlternateName")
						&& !fieldName.equals("branchNumber")) {
					fieldsToRemove.add(fieldName);
				}
			}
			node.remove(fieldsToRemove);
		}
		reportEntity.setUiJSON(node);

		// New entities start at version 1. Only the insert path writes this value, because the
		// create statement takes the version.
		reportEntity.setVersion(1);
		// For a new row, createReportEntity has already indexed it and recorded an ADD event, so
		// the lines below index it again and add a UPD event as well.
		updated = createReportEntity(reportEntity);
		if (updated != 1) {
			throw new com.ralnoro.aml.service.ServiceException("Update Report Entity update fail message here");
		}
		HashMap<String, String> solrFields = new HashMap<String, String>();
		solrFields.put("report_key", String.valueOf(reportKey));
		solrFields.put("report_entity_level_code", reportEntity.getEntityLevelCode());
		solrFields.put("report_entity_name", reportEntity.getEntityName());
		solrFields.put("report_entity_number", reportEntity.getEntityNumber());
		solrSearchService.updateSolrEntity("report", solrFields);
		
		// Audit Trail
		AuditTrailContent reportEntityEvent = new AuditTrailContent();
		reportEntityEvent.setReportKey(String.valueOf(reportKey));
		reportEntityEvent.setActivity("UPD");
		reportEntityEvent.setEntityKey(String.valueOf(reportEntity.getEntityKey()));
		reportEntityEvent.setEntityNumber(reportEntity.getEntityNumber());
		reportEntityEvent.setEntityLevelCode(reportEntity.getEntityLevelCode());
		reportEntityEvent.setUserID(currentUserId);
		auditTrailService.saveReportEntity(reportEntityEvent);
		
		return updated;
	}

	/**
	 * Updates one entity's row from request JSON. When entityKey is null nothing is written and 0
	 * is returned. The JSON must carry entityLevelCode and an object-valued uiJSON.
	 */
	public int updateReportEntity(Long reportKey, Long entityKey, JsonNode entity)
			throws com.ralnoro.aml.service.ServiceException, RemoteException, ServiceException, SQLException {
		int updated = 0;
		String entityLevelCode = entity.get("entityLevelCode").getTextValue();
		if (entityKey != null) {
			ObjectNode node = (ObjectNode) entity.get("uiJSON");
			// Same seven-field branch filter as in addReportEntity, again keyed on the raw request
			// code.
			if (entityLevelCode.equals("BRANCH")) {
				Iterator<String> fieldNames = node.getFieldNames();
				Set<String> fieldsToRemove = new LinkedHashSet<>();
				while (fieldNames.hasNext()) {
					String fieldName = fieldNames.next();
					if (!fieldName.equals("branchRoleCode") && !fieldName.equals("branchGamingTypeCode")
							&& !fieldName.equals("branchGamingTypeCodeOther") && !fieldName.equals("branchTypeCode")
							&& !fieldName.equals("branchTypeCodeOther") && !fieldName.equals("branchAlternateName")
							&& !fieldName.equals("branchNumber")) {
						fieldsToRemove.add(fieldName);
					}
				}
				node.remove(fieldsToRemove);
			}
			try {
				JsonNode key = entity.get("entityKey");
				JsonNode number = entity.get("entityNumber");
				JsonNode name = entity.get("entityName");
				// If the request includes an entityKey, it takes the first placeholder in place of
				// the path key; the path key still fills the last one. A missing number or name is
				// passed as null.
				updated = jdbcTemplate.update(getSQLProperty("sasaml.report.updateEntity.sql"),
						new Object[] { (key == null ? entityKey : key.getNumberValue()),
								(number == null ? null : number.getTextValue()),
								(name == null ? null : name.getTextValue()), (new Date()),
								(userService.getCurrentUser(false, null).getUserId()), (node.toString()), reportKey,
								entityLevelCode, entityKey });
				// This is the aml ServiceException, which the catches below do not match, so it
				// reaches the caller. Only the services-library ServiceException and
				// RemoteException are logged and swallowed.
				if (updated != 1) {
					throw new com.ralnoro.aml.service.ServiceException("Update Report Entity update fail message here");
				}
				HashMap<String, String> solrFields = new HashMap<String, String>();
				solrFields.put("report_key", String.valueOf(reportKey));
				solrFields.put("report_entity_level_code", entityLevelCode);
				solrFields.put("report_entity_name", (name == null ? null : name.getTextValue()));
				solrFields.put("report_entity_number", (number == null ? null : number.getTextValue()));
				solrSearchService.updateSolrEntity("report", solrFields);
				
				// Audit Trail
				AuditTrailContent reportEntityEvent = new AuditTrailContent();
				reportEntityEvent.setReportKey(String.valueOf(reportKey));
				reportEntityEvent.setActivity("UPD");
				reportEntityEvent.setEntityKey(key==null ? entityKey.toString() : key.getNumberValue().toString());
				reportEntityEvent.setEntityNumber(number==null? null : number.getTextValue());
				reportEntityEvent.setEntityLevelCode(entityLevelCode);
				reportEntityEvent.setUserID(userService.getCurrentUser(false, null).getUserId());
				auditTrailService.saveReportEntity(reportEntityEvent);
				
			} catch (com.ralnoro.services.ServiceException e) {
				getLogger().error("Update report entity error:", e);
			} catch (RemoteException e) {
				getLogger().error("Update report entity error:", e);
			}
		}
		return updated;
	}

	/**
	 * Runs the delete statement with the current user and time for one report entity, then blanks
	 * the entity fields in that report's search document. Throws unless exactly one row changes.
	 */
	public int removeReportEntity(long reportKey, long entityKey, String entityType)
			throws RemoteException, com.ralnoro.services.ServiceException, com.ralnoro.aml.service.ServiceException {
		int updated = jdbcTemplate.update(getSQLProperty("sasaml.reportent.delete.sql"),
				new Object[] { (userService.getCurrentUser(false, null).getUserId()), (new Date()), reportKey,
						entityKey, entityType });
		if (updated != 1) {
			throw new com.ralnoro.aml.service.ServiceException("Remove Report Entity update fail message here");
		}
		HashMap<String, String> solrFields = new HashMap<String, String>();
		solrFields.put("report_key", String.valueOf(reportKey));
		solrFields.put("report_entity_level_code", "");
		solrFields.put("report_entity_name", "");
		solrFields.put("report_entity_number", "");
		solrSearchService.updateSolrEntity("report", solrFields);
		return updated;
	}

	/**
	 * All entities of a report, each mapped by ReportEntityRowMapper.
	 */
	public List<ReportEntity> getReportEntities(Long reportKey)
			throws com.ralnoro.aml.service.ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.reportent.getall.sql");
		return (List<ReportEntity>) queryForList(sql, new ReportEntityRowMapper(), reportKey);
	}

	/**
	 * Entities of a report restricted to one level code.
	 */
	public List<ReportEntity> getReportEntities(Long reportKey, String entityType)
			throws com.ralnoro.aml.service.ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.reportent.getAllByType.sql");
		return (List<ReportEntity>) queryForList(sql, new ReportEntityRowMapper(), reportKey, entityType);
	}

	/**
	 * createReportEntity treats a null return as "no such row". The query parameters are logged at
	 * INFO before running.
	 */
	public ReportEntity getReportEntity(Long reportKey, Long entityKey, String entityLevelCode)
			throws com.ralnoro.aml.service.ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.reportent.get.sql");
		Object[] params = new Object[] { reportKey, entityKey, entityLevelCode };
		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}
		return (ReportEntity) queryForObject(sql, new ReportEntityRowMapper(), params);
	}

	/**
	 * Entities linked to a case, selected by case id and form key.
	 */
	public List<ReportEntity> getReportEntityFromCase(Long caseId, Long formKey)
			throws com.ralnoro.aml.service.ServiceException, SQLException {
		String sql = getSQLProperty("sasaml.reportent.caseentity.sql");
		Object[] params = new Object[] { caseId, formKey };
		if (getLogger().isInfoEnabled()) {
			getLogger().info(Arrays.toString(params));
		}
		return (List<ReportEntity>) queryForList(sql, new ReportEntityRowMapper(), params);
	}
}
