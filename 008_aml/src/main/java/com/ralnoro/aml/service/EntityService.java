/*
 * Spring service for entities: it lists alerted entities page by page, finds impacted entities
 * with their alerts and case ids, moves entities between queues and owners, and adds entities to
 * cases. The alerted-entity list is built from a configured SQL text, then filter, sort, queue and
 * employee-access clauses are added, with one argument list whose order must match the
 * placeholders. Queue moves go through routeEntityToQueue and are then recorded by
 * saveAuditEvents. Sort-key lists and the property-to-column mapping are built on first use and
 * cached in fields shared by all calls on this singleton.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.service.util.FilterExpressionUtil;
import com.ralnoro.aml.services.dao.EntityDao;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertedEntity;
import com.ralnoro.aml.services.domain.Entity;
import com.ralnoro.aml.services.domain.ImpactedEntity;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.expr.SortKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class EntityService extends BaseService
{
	/**
	 * Returned by getLogger so that messages from the base class are logged under this class.
	 */
	private final Logger _log = Logger.getLogger(EntityService.class);

	@Autowired
	private EntityDao entityDao;

	@Autowired
	private SolrSearchService solrSearchService;

	@Autowired
	private AuditTrailService auditTrailService;

	@Autowired
	private PreferencesService preferencesService;
	
	@Autowired
	private UserService userService;
	
	/**
	 * Used only for the employee-records access flag, while preferencesService supplies the entity
	 * priority ranges.
	 */
	@Autowired
	private PreferencesService preferences;

	/**
	 * Built on first use by getDefaultAlertedEntitiesSortBys, and rebuilt if it is null or empty.
	 */
	private List<SortKey> defaultAlertedEntitiesSortBys;

	private List<SortKey> sortByKeyProperties;

	/**
	 * Both cached sort lists hold the same single key, alerted entity number descending, and both
	 * are passed to getOrderBySQLString together with the caller's sort keys.
	 */
	private List<SortKey> getSortKeyProperties()
	{
		if (null == sortByKeyProperties || sortByKeyProperties.isEmpty())
		{
			sortByKeyProperties = new ArrayList<SortKey>();
			sortByKeyProperties.add(new SortKey("ALERTED_ENTITY_NUMBER").descending());
		}
		return sortByKeyProperties;
	}

	private List<SortKey> getDefaultAlertedEntitiesSortBys()
	{
		if (null == defaultAlertedEntitiesSortBys || defaultAlertedEntitiesSortBys.isEmpty())
		{
			defaultAlertedEntitiesSortBys = new ArrayList<SortKey>();
			defaultAlertedEntitiesSortBys.add(new SortKey("ALERTED_ENTITY_NUMBER").descending());
		}
		return defaultAlertedEntitiesSortBys;
	}
	
	/**
	 * The overridden copy is used only to turn filters into SQL; ORDER BY is still built from the
	 * shared base mapping.
	 */
	private PropertiesToColumnMapping getAlertedEntitiesQueryPropertyOverrides()
	{
		//First clone so we don't mess up the base mapping when adding overrides
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingEntities().clone();
		
		//Aggregated properties are returned as nulls if no matching records are found,
		//so ask for zero instead of null for these columns.
		overrideMapping.getColumnProperties("aggregateAmount").setTreatNullAsZero(true);
		overrideMapping.getColumnProperties("alertCount").setTreatNullAsZero(true);
		
		return overrideMapping;
	}

	/**
	 * When the first page comes back short, its size is the total count; otherwise the count query
	 * runs only if includeCountQuery is set, and the count stays 0 if it is not.
	 */
	public ListWithTotalCount<AlertedEntity> getAlertedEntities(AMLQueryOptions queryOptions, boolean includeCountQuery)
	throws ServiceException, SQLException
	{
		//Don't allow access if they don't have any level of entity access
		this.verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_ENTITY_MY, UserCapability.ACCESS_ENTITY_AVAILABLE, UserCapability.ACCESS_ENTITY_ALL);

		// The start and end bounds come from queryOptions and feed both the paging arguments and
		// the short-first-page test below.
		final Long start = getStart(queryOptions);
		final long endIndex = getEnd(queryOptions, start);

		String originalSql = getSQLProperty("sasaml.ce.all.entities.sql");

		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMappingEntities(), getDefaultAlertedEntitiesSortBys(), getSortKeyProperties());

		List<Object> queryArguments = new ArrayList<Object>();
		// Arguments are appended in this order: priority ranges, then any values getSQLFromFilters
		// adds to the same list, then queue codes. The placeholders in the resulting SQL must
		// follow that order.
		queryArguments.addAll(preferencesService.getEntityPriorityRanges());

		//Override some of the mappings
		PropertiesToColumnMapping entitiesQueryPropertiesToColumnMapping = getAlertedEntitiesQueryPropertyOverrides();

		//When we query for Alerted Entities, we only want alerted entities
		queryOptions.addToFilter(FilterExpressionUtil.gt("alertCount", 0));
		// The alertCount condition added above stays in the caller's queryOptions after this call,
		// because the filter is changed in place.
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, entitiesQueryPropertiesToColumnMapping);

		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
		
		List<String> queues = userService.getQueueCodesForCurrentUser();
		// The queue codes are substituted into the SQL here and appended to the arguments right
		// after, so the queue placeholders come after the filter values.
		sql = listQueryHelper.replaceInQueueSql(sql, queues);
		queryArguments.addAll(queues);

		sql = handleEmployeeInd(sql, preferences.getEnforceEmployeeRecordsAccess());

		// The paging bounds are combined with the other arguments only for the row query; the
		// count query below uses the arguments without paging.
		List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		List<AlertedEntity> alertedEntities = entityDao.getAlertedEntities(sql, queryArgumentsWithPaging);

		Long count = 0L;
		// Example: start 1 and endIndex 25 with 10 rows returned gives a count of 10, so no count
		// query is run.
		if(alertedEntities != null && start == 1L && alertedEntities.size() < endIndex) {
			count = new Long(alertedEntities.size());
		} else if(includeCountQuery)
		{

			String baseSqlCount = getSQLProperty("sasaml.ce.all.entities.count.sql");
			// Uses the same filter SQL and queue/employee handling as the row query so the total
			// matches the filtered list.
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			
			sqlCount = listQueryHelper.replaceInQueueSql(sqlCount, queues);

			sqlCount = handleEmployeeInd(sqlCount, preferences.getEnforceEmployeeRecordsAccess());
			
			count = entityDao.getAlertedEntitiesTotalCount(sqlCount, queryArguments);
		}
		
		//Construct the return list
		ListWithTotalCount<AlertedEntity> custList = new ListWithTotalCount<>(alertedEntities, count);

		return custList;
	}

	public Long getEntityAlertCount(String entityLevelCode, String entityNumber) throws SQLException, ServiceException
	{
		// A null result from the DAO is reported as 0 alerts.
		String sqlProperty = getSQLProperty("sasaml.ce.get.entity.alert.cnt.sql");
		Long count = entityDao.getEntityAlertCountInDataMart(sqlProperty, entityLevelCode, entityNumber);
		if (count == null)
		{
			count = 0L;
		}
		return count;
	}

	// Entities are identified by entity level code and entity number; external entities ("EXT") use the entity key.
	public List<ImpactedEntity> getImpactedEntities(String entityNumber, String entityLevelCode, String entityKey) throws ServiceException, SQLException
	{
		// An empty string is rejected the same way as null, for both number and level code.
		if(entityNumber == null || entityNumber.length() == 0 || entityLevelCode == null || entityLevelCode.length() == 0)
		{
			throw new ServiceException("Error getting impacted Entities. Provided entity information is null");
		}
		List<ImpactedEntity> returnList = new ArrayList<ImpactedEntity>();

		List<ImpactedEntity> entityList = new ArrayList<ImpactedEntity>();
		
		// "EXT" entities skip the association lookup, so for them the list stays empty and the
		// single-entity branch below always runs.
		if(!entityLevelCode.equals("EXT")){
			entityList = entityDao.getImpactedEntities(entityLevelCode, entityNumber);
		}

		// indicates there are no associations with the selected entity
		if(entityList.isEmpty())
		{
			// For "EXT" the caller's entityKey is set on the result, while the entity number is
			// whatever the info lookup returned; for other levels the caller's number is set.
			ImpactedEntity singleEntity = (ImpactedEntity) entityDao.getInfoForImpactedEntity(entityLevelCode, entityNumber);
			
			if(entityLevelCode.equals("EXT")){
				singleEntity.setEntityKey(entityKey);
			}else{
				singleEntity.setEntityNumber(entityNumber);
			}
			
			singleEntity.setEntityLevelCode(entityLevelCode);
			
			entityList.add(singleEntity);
			
			// The alert and case lookups use the key, number and level code just set, so the
			// setters above must run first.
			List<Alert> alertList = entityDao.getAlertsForImpactedEntities(singleEntity.getEntityLevelCode(), singleEntity.getEntityNumber(), singleEntity.getEntityKey());
			List<String> caseList = entityDao.getCasesForImpactedEntities(singleEntity.getEntityLevelCode(), singleEntity.getEntityNumber(), singleEntity.getEntityKey());

			singleEntity.setAlerts(alertList);
			singleEntity.setCaseIds(caseList);
			returnList.add(singleEntity);
		}
		else
		{
			for(ImpactedEntity impactedEntity : entityList)
			{
				// The info lookup supplies the key and name missing from the association rows
				// before alerts and cases are fetched.
				ImpactedEntity entityInfo = (ImpactedEntity) entityDao.getInfoForImpactedEntity(impactedEntity.getEntityLevelCode(), impactedEntity.getEntityNumber());
				
				if(!entityLevelCode.equals("EXT")){
					impactedEntity.setEntityKey(entityInfo.getEntityKey());
				}else{
					impactedEntity.setEntityNumber(entityInfo.getEntityNumber());
				}
				
				impactedEntity.setEntityName(entityInfo.getEntityName());
				
				List<Alert> alertList = entityDao.getAlertsForImpactedEntities(impactedEntity.getEntityLevelCode(), impactedEntity.getEntityNumber(), impactedEntity.getEntityKey());
				List<String> caseList = entityDao.getCasesForImpactedEntities(impactedEntity.getEntityLevelCode(), impactedEntity.getEntityNumber(), impactedEntity.getEntityKey());

				impactedEntity.setAlerts(alertList);
				impactedEntity.setCaseIds(caseList);	
				returnList.add(impactedEntity);
			}
		}
		
		return returnList;
	}

	
	private PropertiesToColumnMapping propertyToColumnMappingAlertedEntities;

	/**
	 * Loaded once from the "Entity.AlertedEntityResult" mapping and shared;
	 * getAlertedEntitiesQueryPropertyOverrides clones it so that overrides never change this copy.
	 */
	private PropertiesToColumnMapping getPropertyToColumnMappingEntities()
	{
		if (null == propertyToColumnMappingAlertedEntities)
		{
			propertyToColumnMappingAlertedEntities = listQueryHelper.getPropertyToColumnMapping("Entity.AlertedEntityResult");
		}

		return propertyToColumnMappingAlertedEntities;
	}

	@Override
	protected Logger getLogger()
	{
		return _log;
	}

	/**
	 * Check-in keeps each entity in its own queue but with no owner: the current queue row is
	 * replaced by a row with a null owner. One "CIN" audit event is written per entity, with
	 * "queue--user" as its attribute.
	 */
	@Transactional
	public void checkinEntities(EntityId... entityIds) throws ServiceException, UnauthorizedException
	{
		verifyUserIsAuthorized(UserCapability.CHECKIN_ENTITY);

		// Only a null array is rejected; an empty array passes and does nothing.
		if(entityIds == null)
			throw new ServiceException("Error checking in alert. No entity id specified");
		
		String currentUserId = UserUtil.getUserId();

		for (EntityId entityId : entityIds)
		{
			routeEntityToQueue(null, entityId.getQueueCode(), entityId, true);
			
			saveAuditEvents("CIN", entityId.getQueueCode()+"--" +currentUserId, new EntityId[]{ entityId });
		}
	}
	
	/**
	 * Same as check-in, but the new queue row is owned by the current user, and "OUT" is audited.
	 */
	@Transactional
	public void checkoutEntities(EntityId... entityIds) throws ServiceException, UnauthorizedException
	{
		verifyUserIsAuthorized(UserCapability.CHECKOUT_ENTITY);

		if(entityIds == null)
			throw new ServiceException("Error checking out entity. No entity id specified");
		
		String currentUserId = UserUtil.getUserId();

		for (EntityId entityId : entityIds)
		{
			routeEntityToQueue(currentUserId, entityId.getQueueCode(), entityId, true);
			
			saveAuditEvents("OUT", entityId.getQueueCode()+"--" +currentUserId, new EntityId[]{ entityId });
		}
	
	}
	
	@Transactional
	public void routeEntities(String ownerToRouteTo, String queueToRouteTo, Boolean replaceCurrentQueue, EntityId... entityIds) throws Exception
	{
		verifyUserIsAuthorized(UserCapability.ROUTE_ENTITY);
	
		// Unlike check-in and check-out, an empty array is also rejected here.
		if(entityIds == null || entityIds.length == 0)
			throw new ServiceException("Error routing entity. No entity id specified");
	
		// Blank values become null so that routeEntityToQueue can tell "no target". If both are
		// blank, entities are only removed from queues.
		if (!StringUtils.hasText(ownerToRouteTo))
			ownerToRouteTo = null;
	
		if (!StringUtils.hasText(queueToRouteTo))
			queueToRouteTo = null;
		
		for (EntityId entityId : entityIds)
		{
			routeEntityToQueue(ownerToRouteTo, queueToRouteTo, entityId, replaceCurrentQueue);
		}
		
		// A single audit call covers all entities, and a null part shows as text. Example: queue
		// "Q1" with a blank owner gives the attribute "Q1--null".
		saveAuditEvents("RTQ", queueToRouteTo + "--" + ownerToRouteTo, entityIds);
	}

	/**
	 * Finds the number of unique entities
	 */
	private int numberOfUniqueEntities(EntityId... entityIds)
	{
		// Each id is rebuilt from only its key, number and level code before it is added, so the
		// result depends on how EntityId equality treats those three values.
		HashSet<EntityId> hashSet = new HashSet<EntityId>();
		
		for (EntityId entityId : entityIds)
		{
			hashSet.add(new EntityId(entityId.getEntityKey(), entityId.getEntityNumber(), entityId.getEntityLevelCode()));
		}
		
		return hashSet.size();
	}

	/**
	 * Steps run in order: the entity's current queue row is dropped if replacing, any existing row
	 * for the target queue is cleared, and a new row is added only when an owner or a queue is
	 * given.
	 */
	private void routeEntityToQueue(String ownerUserid, String queueCode, EntityId entityId, Boolean replaceCurrentQueue)
	{
		if (replaceCurrentQueue != null && replaceCurrentQueue)
		{
			entityDao.deleteEntityQueue(entityId, entityId.getQueueCode());
		}

		entityDao.deleteEntityQueue(entityId, queueCode);

		if (ownerUserid != null || queueCode != null)
		{
			entityDao.addEntityQueue(entityId, queueCode, ownerUserid);
		}
	}
	
	/**
	 * Builds one audit record per entity and saves them all in one call. The attribute carries the
	 * queue/owner text given by the caller.
	 */
	protected void saveAuditEvents(String auditEvent, String ownerToRouteTo, EntityId[] entityIds) throws ServiceException
	{
		String currentUserId = UserUtil.getUserId();

		List<AuditTrailContent> entityEvents = new ArrayList<AuditTrailContent>();
		for (EntityId entityId : entityIds)
		{
			AuditTrailContent alertEvent = new AuditTrailContent();
			alertEvent.setEntityLevelCode(entityId.getEntityLevelCode());
			String entityNumber = entityId.getEntityNumber();
			// Falls back to the entity key when the number is empty, so key-only entities still
			// get an identifier in the audit trail.
			if (org.apache.commons.lang.StringUtils.isEmpty(entityNumber) && entityId.getEntityKey() != null)
				entityNumber = String.valueOf(entityId.getEntityKey());
			alertEvent.setEntityNumber(entityNumber);
			alertEvent.setActivity(auditEvent);
			alertEvent.setAttribute(ownerToRouteTo);
			alertEvent.setUserID(currentUserId);

			entityEvents.add(alertEvent);
		}

		auditTrailService.saveEntityEvents(entityEvents);

	}

	@Transactional
	public void addEntitiesToCase(List<Entity> entities) throws ServiceException {
		String currentUserId = UserUtil.getUserId();
		// A batch result of -1 for any entity aborts the whole call with a ServiceException before
		// any transactions, search index updates or audits happen.
		int[] processedCounts = entityDao.addEntityToCase(entities);
		for (int i = 0; i < processedCounts.length; i++) {
			int processedCount = processedCounts[i];
			if (processedCount == -1) {
				getLogger().error("Error adding Entities to Case: " + entities.toString());
				throw new ServiceException("Error adding Entities to Case: " + entities.toString());
			}
		}
		// For each entity, its transactions are added to the case, then the "case" search document
		// is updated, then an "ADD" case audit is saved. A -1 transaction result stops the loop at
		// that entity.
		for (Entity entity : entities) {
			int processed = entityDao.addEntityTransactionsToCase(entity);
			if (processed == -1) {
				getLogger().error("Error adding Entity Transactions to Case: " + entity.getCaseId());
				throw new ServiceException("Error adding Entity Transactions to Case: " + entity.getCaseId());
			}
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("case_id", String.valueOf(entity.getCaseId()));
			solrFields.put("case_entity_level_code", entity.getEntityLevelCode());
			solrFields.put("case_entity_name", entity.getEntityName());
			solrFields.put("case_entity_number", entity.getEntityNumber());
			solrSearchService.updateSolrEntity("case", solrFields);
			AuditTrailContent caseEntityEvent = new AuditTrailContent();
			caseEntityEvent.setCaseId(String.valueOf(entity.getCaseId()));
			caseEntityEvent.setActivity("ADD");
			// Joins number and name with a hyphen, e.g. "123-Name".
			caseEntityEvent.setAttribute((entity.getEntityNumber()) + '-' + entity.getEntityName());
			caseEntityEvent.setEntityKey(entity.getEntityKey());
			caseEntityEvent.setEntityLevelCode(entity.getEntityLevelCode());
			caseEntityEvent.setUserID(currentUserId);
			auditTrailService.saveCaseEntity(caseEntityEvent);
		}
	}
}
