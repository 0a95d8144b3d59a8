/*
 * Reads and writes the rows that tie entities to a report, and keeps the report's search index
 * entry and audit trail in step with those writes. Reads go through the nested row mapper, which
 * also parses each row's UI_JSON text into a tree. createReportEntity looks the entity up with
 * getReportEntity and then either updates the found row or inserts a new one; before that update
 * it runs the undelete statement when the row is flagged "Y". removeReportEntity blanks the entity
 * fields that a later restore puts back. The insert path, removeReportEntity and
 * updateReportEntity accept exactly one changed row and throw otherwise.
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
import java.util.Map;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ReportEntityDao extends BaseJDBCTemplateDAO
{
	private final Logger	logger	= Logger.getLogger(getClass());

	@Override
	protected Logger getLogger()
	{
		return logger;
	}

	/**
	 * Supplies the user id stamped on the undelete, update and removal statements and on the
	 * update audit record.
	 */
	@Autowired
	private UserService	userService;

	@Autowired
	private SolrSearchService	solrSearchService;

	/**
	 * Copies the row's columns into a new ReportEntity, with LSTUPDATE_USER_IND filling
	 * lastUpdateId. If parsing UI_JSON throws an IOException, the raw text is logged and the
	 * entity is still returned with a null uiJSON.
	 */
	public class ReportEntityRowMapper extends BaseRowMapper<ReportEntity>
	{
		@Override
		public ReportEntity mapRowImpl(ResultSet rs, int rowNum) throws SQLException
		{
			ReportEntity reportEntity = new ReportEntity();

			reportEntity.setReportKey(getLong("REPORT_KEY"));
			reportEntity.setEntityKey(getLong("ENTITY_KEY"));
			reportEntity.setEntityNumber(getTrimmedString("ENTITY_NUMBER"));
			reportEntity.setEntityName(getTrimmedString("ENTITY_NAME"));
			reportEntity.setEntityLevelCode(getTrimmedString("ENTITY_LEVEL_CODE"));
			reportEntity.setLastUpdate(getDate("LSTUPDATE_DATE"));
			reportEntity.setLastUpdateId(getTrimmedString("LSTUPDATE_USER_IND"));
			reportEntity.setLogicalDeletedInd(getTrimmedString("LOGICAL_DELETE_IND"));
			reportEntity.setVersion(getInt("VERSION_NUMBER"));

			ObjectMapper mapper = new ObjectMapper();
			JsonNode actualObj = null;
			try
			{
				actualObj = mapper.readTree(getTrimmedString("UI_JSON"));
			} catch (IOException e)
			{
				ReportEntityDao.this.getLogger().error("Invalid Json string:" + getTrimmedString("UI_JSON"), e);
			}
			reportEntity.setUiJSON(actualObj);

			return reportEntity;
		}
	}

	/**
	 * Two different ServiceException types can escape: the imported one and the aml one thrown
	 * here. The returned count comes from whichever of the update or insert statements ran, and
	 * the update branch returns it unchecked.
	 */
	public int createReportEntity(ReportEntity reportEntity) throws ServiceException, RemoteException, com.ralnoro.aml.service.ServiceException
	{
		int updated = 0;
		Object[] params;
		// The lookup by report key, entity key and level code decides the branch. When it returns
		// an entity, the found row is updated and no insert is tried, so a repeat call with the
		// same keys takes the update branch.
		ReportEntity entityExist = getReportEntity(reportEntity.getReportKey(), reportEntity.getEntityKey(), reportEntity.getEntityLevelCode());
		if (entityExist != null)
		{
			if (entityExist.getLogicalDeletedInd().equals("Y"))
			{
				// Bound to the current user, the current time and the found row's keys. It runs
				// before the field update below, which matches on the same report key, level code
				// and found entity key.
				jdbcTemplate.update(getSQLProperty("sasaml.reportent.undelete.sql"), new Object[] {
				        userService.getCurrentUser(false, null).getUserId(), new Date(), entityExist.getReportKey(),
				        entityExist.getEntityKey(), entityExist.getEntityLevelCode() });
			}
			// Only the insert path records the audit trail, and the search index is written here only
			// for a restored entity. uiJSON must not be null on either path.
			updated = jdbcTemplate.update(getSQLProperty("sasaml.report.updateEntity.sql"), new Object[] { reportEntity.getEntityKey(),
			        reportEntity.getEntityNumber(), reportEntity.getEntityName(), new Date(),
			        userService.getCurrentUser(false, null).getUserId(), reportEntity.getUiJSON().toString(), reportEntity.getReportKey(),
			        reportEntity.getEntityLevelCode(), entityExist.getEntityKey() });
			// A restored entity gets back the search index fields its removal blanked.
			if (entityExist.getLogicalDeletedInd().equals("Y") && updated == 1)
			{
				HashMap<String, String> solrFields = new HashMap<String, String>();
				solrFields.put("report_key", String.valueOf(reportEntity.getReportKey()));
				solrFields.put("report_entity_level_code", reportEntity.getEntityLevelCode());
				solrFields.put("report_entity_name", reportEntity.getEntityName());
				solrFields.put("report_entity_number", reportEntity.getEntityNumber());
				solrSearchService.updateSolrEntity("report", solrFields);
			}
		} else
		{
			// Bound in the create statement's order: report key, level code, entity key, number,
			// name, serialized uiJSON, last update date and user, delete flag and version. All of
			// them come from the caller's object rather than being stamped here.
			params = new Object[] { reportEntity.getReportKey(), reportEntity.getEntityLevelCode(), reportEntity.getEntityKey(),
			        reportEntity.getEntityNumber(), reportEntity.getEntityName(), reportEntity.getUiJSON().toString(),
			        reportEntity.getLastUpdate(), reportEntity.getLastUpdateId(), reportEntity.getLogicalDeletedInd(),
			        reportEntity.getVersion() };

			if (getLogger().isInfoEnabled())
			{
				getLogger().info(Arrays.toString(params));
			}

			updated = jdbcTemplate.update(getSQLProperty("sasaml.reportent.create.sql"), params);
			// The search index is written before the audit record is saved, so a failure while
			// saving leaves the index already changed. Any count other than one skips both and
			// throws.
			if (updated == 1)
			{
				HashMap<String, String> solrFields = new HashMap<String, String>();
				solrFields.put("report_key", String.valueOf(reportEntity.getReportKey()));
				solrFields.put("report_entity_level_code", reportEntity.getEntityLevelCode());
				solrFields.put("report_entity_name", reportEntity.getEntityName());
				solrFields.put("report_entity_number", reportEntity.getEntityNumber());
				solrSearchService.updateSolrEntity("report", solrFields);
				AuditTrailContent reportEntityEvent = new AuditTrailContent();
				reportEntityEvent.setReportKey(String.valueOf(reportEntity.getReportKey()));
				reportEntityEvent.setActivity("ADD");
				// Joins number and name with a hyphen, so number "1001" and name "Main" give
				// "1001-Main".
				reportEntityEvent.setAttribute(reportEntity.getEntityNumber() + '-' + reportEntity.getEntityName());
				reportEntityEvent.setEntityKey(Long.toString(reportEntity.getEntityKey()));
				reportEntityEvent.setEntityLevelCode(reportEntity.getEntityLevelCode());
				reportEntityEvent.setUserID(UserUtil.getUserId());
				auditTrailService.saveReportEntity(reportEntityEvent);
			} else
			{
				throw new com.ralnoro.aml.service.ServiceException("Error creating report entity.");
			}
		}
		return updated;
	}

	/**
	 * Binds the current user and time, then report key, entity key and entityType, which sits
	 * where other statements bind the level code. A count other than one throws before the search
	 * index is touched.
	 */
	public int removeReportEntity(long reportKey, long entityKey, String entityType) throws RemoteException, ServiceException,
	        com.ralnoro.aml.service.ServiceException
	{
		int updated = jdbcTemplate.update(getSQLProperty("sasaml.reportent.delete.sql"), new Object[] { userService.getCurrentUser(false, null).getUserId(), new Date(),
		        reportKey, entityKey, entityType });

		if (updated == 1)
		{

			// The report's search entry keeps report_key while its three entity fields become
			// empty strings.
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("report_key", String.valueOf(reportKey));
			solrFields.put("report_entity_level_code", "");
			solrFields.put("report_entity_name", "");
			solrFields.put("report_entity_number", "");
			solrSearchService.updateSolrEntity("report", solrFields);
		} else
		{
			throw new com.ralnoro.aml.service.ServiceException("Remove Report Entity update fail message here");
		}
		return updated;
	}

	public List<ReportEntity> getReportEntities(Long reportKey)
	{
		String sql = getSQLProperty("sasaml.reportent.getall.sql");
		return queryForList(sql, new ReportEntityRowMapper(), reportKey);
	}

	public List<ReportEntity> getReportEntities(Long reportKey, String entityType)
	{
		String sql = getSQLProperty("sasaml.reportent.getAllByType.sql");
		return queryForList(sql, new ReportEntityRowMapper(), reportKey, entityType);
	}

	public List<ReportEntity> getRelatedReportEntities(Long reportKey, Long parentKey, String parentLevelCode)
	{
		String sql = getSQLProperty("sasaml.reportRelatedEntities.getByLevelCode.sql");
		return queryForList(sql, new ReportEntityRowMapper(), reportKey, parentKey, parentLevelCode);
	}

	/**
	 * createReportEntity uses this result to choose between updating and inserting. The three keys
	 * are logged at info level first.
	 */
	public ReportEntity getReportEntity(Long reportKey, Long entityKey, String entityLevelCode)
	{
		String sql = getSQLProperty("sasaml.reportent.get.sql");

		Object[] params = new Object[] { reportKey, entityKey, entityLevelCode };

		if (getLogger().isInfoEnabled())
		{
			getLogger().info(Arrays.toString(params));
		}
		return queryForObject(sql, new ReportEntityRowMapper(), params);
	}

	public List<ReportEntity> getReportEntityFromCase(Long caseId, Long formKey)
	{
		String sql = getSQLProperty("sasaml.reportent.caseentity.sql");

		Object[] params = new Object[] { caseId, formKey };

		if (getLogger().isInfoEnabled())
		{
			getLogger().info(Arrays.toString(params));
		}

		return queryForList(sql, new ReportEntityRowMapper(), params);
	}

	/**
	 * Applies a client JSON entity to the row matched by reportKey, entityLevelCode and the given
	 * entityKey. uiJSON must be a JSON object and entityLevelCode must be present. A missing
	 * entityKey keeps the given key, and a missing number or name is written as null. So entityKey
	 * 7 with {"entityKey":42,"entityLevelCode":"BR","uiJSON":{}} moves the row matched on key 7 to
	 * key 42 and clears its number and name.
	 */
	public void updateReportEntity(Long reportKey, Long entityKey, JsonNode entity) throws com.ralnoro.aml.service.ServiceException
	{
		int updated = 0;
		try
		{
			ObjectNode node = ((ObjectNode) entity.get("uiJSON"));
			String entityLevelCode = entity.get("entityLevelCode").getTextValue();
			JsonNode key = entity.get("entityKey");
			JsonNode number = entity.get("entityNumber");
			JsonNode name = entity.get("entityName");
			updated = jdbcTemplate.update(getSQLProperty("sasaml.report.updateEntity.sql"), new Object[] { key == null ? entityKey : key.getNumberValue(),
			        number == null ? null : number.getTextValue(), name == null ? null : name.getTextValue(), new Date(),
			        userService.getCurrentUser(false, null).getUserId(), node.toString(), reportKey, entityLevelCode, entityKey });
			if (updated == 1)
			{
				HashMap<String, String> solrFields = new HashMap<String, String>();
				solrFields.put("report_key", String.valueOf(reportKey));
				solrFields.put("report_entity_level_code", entityLevelCode);
				solrFields.put("report_entity_name", name == null ? null : name.getTextValue());
				solrFields.put("report_entity_number", number == null ? null : number.getTextValue());
				solrSearchService.updateSolrEntity("report", solrFields);
				AuditTrailContent reportEntityEvent = new AuditTrailContent();
				reportEntityEvent.setReportKey(String.valueOf(reportKey));
				reportEntityEvent.setActivity("UPD");
				// The audit record names the new key when one was supplied, otherwise the key
				// passed in.
				reportEntityEvent.setEntityKey(key == null ? entityKey.toString() : key.getNumberValue().toString());
				reportEntityEvent.setEntityNumber(number == null ? null : number.getTextValue());
				reportEntityEvent.setEntityLevelCode(entityLevelCode);
				reportEntityEvent.setUserID(userService.getCurrentUser(false, null).getUserId());
				auditTrailService.saveReportEntity(reportEntityEvent);
			} else
			{
				throw new com.ralnoro.aml.service.ServiceException("Update Report Entity update fail message here");
			}
		} catch (com.ralnoro.aml.service.ServiceException e)
		{
			// Includes the exception thrown above for a count other than one; it is logged and
			// rethrown unchanged.
			getLogger().error("Update report entity error:", e);
			throw e;
		} catch (RemoteException e)
		{
			// A RemoteException from inside the try block is logged and rewrapped with its
			// message.
			getLogger().error("Update report entity error:", e);
			throw new com.ralnoro.aml.service.ServiceException("Update report entity error: " + e.getMessage());
		}
	}
}
