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
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Encapsulates the business logic for Entity operations including search entities and update entity
 *
 */
@Service
public class EntityService extends BaseService {
	private final Logger _log = Logger.getLogger(EntityService.class);
	
	@Autowired
	private EntityDao entityDao;
	
	@Autowired
	private SolrSearchService solrSearchService;
	
        @Autowired 
        private AuditTrailService auditTrailService;
        
        @Autowired 
        private PreferencesService preferencesService;
        
	private List<SortKey> defaultAlertedEntitiesSortBys;
	private List<SortKey> sortByKeyProperties;
	private PropertiesToColumnMapping propertyToColumnMappingAlertedEntities;
	

	private List<SortKey> getSortKeyProperties()
	{
		// Appended to every ordering as a final tie-breaker, so rows with equal user sort values
		// keep a stable order and paging never repeats or skips rows between pages.
		if (this.sortByKeyProperties == null || this.sortByKeyProperties.isEmpty())
		{
			// Ensure that each query has a unique ordering by including the unique column
			// for each entity type
			this.sortByKeyProperties = new ArrayList<SortKey>();
			this.sortByKeyProperties.add(new SortKey("ALERTED_ENTITY_KEY").descending());
		}
		return this.sortByKeyProperties;
	}	
	
	/**
	 * @return a List<SortKey> containing the default sorts for use in {@link #getAlertedEntities}
	 * if no sort options selected by user
	 */
	private List<SortKey> getDefaultAlertedEntitiesSortBys()
	{
		// Used only when the user picked no sort; built lazily once and then reused by every later
		// call on this service.
		if (defaultAlertedEntitiesSortBys == null || this.defaultAlertedEntitiesSortBys.isEmpty())  
		{
			this.defaultAlertedEntitiesSortBys = new ArrayList<SortKey>();
			this.defaultAlertedEntitiesSortBys.add(new SortKey("ALERTED_ENTITY_KEY").descending());
		}
		return this.defaultAlertedEntitiesSortBys;
	}
	/**
	 * @return PropertiesToColumnMapping containing the column properties which require modification from 
         * {@link #getPropertyToColumnMappingEntities} used in {@link #getAlertedEntities(AMLQueryOptions, boolean)}
	 */
	private PropertiesToColumnMapping getAlertedEntitiesQueryPropertyOverrides()
	{
	   // Works on a clone so the null-as-zero flags stay out of the cached mapping that the
	   // order-by and other queries share.
	   PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingEntities().clone();
           // With this flag set, an entity with no aggregate amount is treated as 0, so numeric
           // filters such as "> 0" do not silently drop it.
           overrideMapping.getColumnProperties("aggregateAmount").setTreatNullAsZero(true);
           overrideMapping.getColumnProperties("alertCount").setTreatNullAsZero(true);
           return overrideMapping;
	}
	
	/**
	 * @param queryOptions The AMLQueryOptions containing paging, sort options, and filters to apply to the query
	 * @param includeCountQuery whether to run the count query when the total can't be taken from the page
	 * @return ListWithTotalCount containing alertedEntities
	 */
	public ListWithTotalCount<AlertedEntity> getAlertedEntities(AMLQueryOptions queryOptions, boolean includeCountQuery) throws ServiceException, SQLException {
		// Check to see if the user is authorized to get an alerted entity before proceeding
		verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_ENTITY_MY, UserCapability.ACCESS_ENTITY_AVAILABLE, UserCapability.ACCESS_ENTITY_ALL);
				
                // get option start, end
		Long start = getStart(queryOptions);
		// The page end index is computed from start, so both are needed before the paging
		// arguments are built.
		long endIndex = getEnd(queryOptions, start);
		String originalSql = getSQLProperty("sasaml.ce.all.entities.sql");
		// User sort keys come first; the default keys apply only when none are given, and the
		// unique key sorts last.
		String orderBySQLString = this.listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMappingEntities(), getDefaultAlertedEntitiesSortBys(), getSortKeyProperties());
		
		// Order matters: the priority-range arguments go in first because their placeholders come
		// before the filter placeholders in the base SQL.
		List<Object> queryArguments = new ArrayList<Object>();	
		
		// adds the risk filter
		queryArguments.addAll(this.preferencesService.getEntityPriorityRanges());
		
		PropertiesToColumnMapping entitiesQueryPropertiesToColumnMapping = 
		    getAlertedEntitiesQueryPropertyOverrides();
		
                // add filter to get only entity with alert count 
                queryOptions.addToFilter(FilterExpressionUtil.gt("alertCount", 0));
		// Binding values for the filters are appended to queryArguments as the SQL fragment is
		// built, so the list and the "?" order stay in step.
		String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, entitiesQueryPropertiesToColumnMapping);
		String sql = addWhereFilterAndOrderClause(originalSql, 
			this.listQueryHelper.addWhereAndSeparator(queryFiltersSql), 				
			orderBySQLString, true);
		// add arguments for pagination 
		List<Object> updatedQueryArguments = this.listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
			
		// The paging arguments come from a new list, so queryArguments stays free of paging values
		// and can be reused for the count query.
		List<AlertedEntity> alertedEntities = this.entityDao.getAlertedEntities(sql, updatedQueryArguments);
		Long count = 0L;
		// On the first page with fewer results than the page end, the result size is the total count
		if (alertedEntities != null && start == 1 && (alertedEntities.size() < endIndex)) {
			count = new Long(alertedEntities.size());
		} else {
			// When the count query is skipped and the page is not a short first page, the total
			// stays 0.
			if (includeCountQuery) {
				String baseSqlCount = getSQLProperty("sasaml.ce.all.entities.count.sql");
				// The same filter SQL and arguments as the page query are reused, so the count
				// matches the filtered set.
				String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
				count = this.entityDao.getAlertedEntitiesTotalCount(sqlCount, queryArguments);			
			}
		}
				
		ListWithTotalCount<AlertedEntity> custList = new ListWithTotalCount<AlertedEntity>(alertedEntities, count);
		
		return custList;
		
	}

	/**
	 * @param entityNumber the entity number
	 * @param entityLevelCode the entity level code
	 * @param entityKey the entity key
	 * @return entities
	 */
	public List<ImpactedEntity> getImpactedEntities( String entityNumber, String entityLevelCode, String entityKey) throws ServiceException, SQLException {
		 // An empty entityKey is accepted; only the number and level code must be present.
		 if(entityNumber == null || entityNumber.length() == 0 || entityLevelCode == null || entityLevelCode.length() == 0) {
			 throw new ServiceException("Error getting impacted Entities. Provided entity information is null");
		 }
		 
		 List<ImpactedEntity> returnList = new ArrayList<ImpactedEntity>();
		 List<ImpactedEntity> entityList = new ArrayList<ImpactedEntity>();
		 
		 // For "EXT" entities no related-entity lookup runs, so the single-entity branch below
		 // always handles them.
		 if(!entityLevelCode.equals("EXT")) {
			 entityList = this.entityDao.getImpactedEntities(entityLevelCode, entityNumber); 
		 }
		 
		 //if we cant find any other transacted entities, just get the information for the current entity.
		 if(entityList.isEmpty()) {
			 // The fallback record is keyed by whichever identifier the level code uses: key for
			 // "EXT", number otherwise.
			 ImpactedEntity singleEntity = (ImpactedEntity) this.entityDao.getInfoForImpactedEntity(entityLevelCode, entityNumber, entityKey);
			 if(entityLevelCode.equals("EXT")) {
				 singleEntity.setEntityKey(entityKey);
			 }
			 else {
				 singleEntity.setEntityNumber(entityNumber);
			 }
			 singleEntity.setEntityLevelCode(entityLevelCode);
			 entityList.add(singleEntity);
			 
			 List<Alert> alertList = this.entityDao.getAlertsForImpactedEntities(singleEntity.getEntityLevelCode(), singleEntity.getEntityNumber(), singleEntity.getEntityKey() );
			 List<String> caseList = this.entityDao.getCasesForImpactedEntities(singleEntity.getEntityLevelCode(), singleEntity.getEntityNumber(), singleEntity.getEntityKey());
			 singleEntity.setAlerts(alertList);
			 singleEntity.setCaseIds(caseList);
			 
			 returnList.add(singleEntity);
		 }
		 
		 else {
		   for( ImpactedEntity impactedEntity : entityList) {
			 ImpactedEntity entityInfo = (ImpactedEntity) this.entityDao.getInfoForImpactedEntity(impactedEntity.getEntityLevelCode(), impactedEntity.getEntityNumber(), impactedEntity.getEntityKey());
			 
			 // Fills in whichever identifier the related-entity row lacks, taken from the
			 // looked-up entity info.
			 if(!entityLevelCode.equals("EXT")) {
				 impactedEntity.setEntityKey(entityInfo.getEntityKey());
			 }
			 else {
				 impactedEntity.setEntityNumber(entityInfo.getEntityNumber());
			 }
			 impactedEntity.setEntityName(entityInfo.getEntityName());
			 List<Alert> alertList = this.entityDao.getAlertsForImpactedEntities(impactedEntity.getEntityLevelCode(), impactedEntity.getEntityNumber(), impactedEntity.getEntityKey() );
			 List<String> caseList = this.entityDao.getCasesForImpactedEntities(impactedEntity.getEntityLevelCode(), impactedEntity.getEntityNumber(), impactedEntity.getEntityKey());
			 impactedEntity.setAlerts(alertList);
			 impactedEntity.setCaseIds(caseList);
			 returnList.add(impactedEntity);
		   } 
		 }
		 
		return returnList;
	}

	
	
	private PropertiesToColumnMapping getPropertyToColumnMappingEntities() {
		if (this.propertyToColumnMappingAlertedEntities == null) {
		     this.propertyToColumnMappingAlertedEntities = listQueryHelper.getPropertyToColumnMapping(
				"Entity.AlertedEntityResult");
		}
		return this.propertyToColumnMappingAlertedEntities;
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
	/**
	 * Marks the entity as "in triage". Logs the event into the audit trail
	 * @param entityIds The entity ids for the entities to be checked in
	 * @throws ServiceException
	 */
	@Transactional
	public void checkinEntities(EntityId... entityIds) throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.CHECKIN_ENTITY);
		
		if (entityIds == null) {
			throw new ServiceException("Error checking in alert. No entity id specified");
		}
		
		String sqlProperty = getSQLProperty("sasaml.entities.routeEntitiesToUser.sql");
		// Props file will have placeholder parameters that need to be replaced with entityNumbers or entityKeys
		sqlProperty = this.listQueryHelper.replaceEntityIdOrKeyColumns(entityIds, sqlProperty);

		
		// All ids go into one statement; the update count must equal the number of ids or the
		// whole check-in fails.
		int processed = this.entityDao.checkinEntities(sqlProperty, entityIds);
		
		// The exception rolls back the @Transactional update, so a partial check-in is never kept
		// and no audit event is written.
		if (processed != entityIds.length) {
			getLogger().warn("Error checking in entities. Updated " + processed + " records; expected: " + entityIds.length);
			throw new ServiceException(getMessage("entities.triage.checkin.errorMsg.fmt", processed, entityIds.length));
		}
		
		String userId = UserUtil.getUserId();
				
		saveAuditEvents("CIN", userId, entityIds);
	}
	
	
	/**
	 * Marks the entity as "assigned to the logged user". Logs the event into the audit trail
	 * @param entityIds The entity ids for the entities to be checked out
	 * @throws ServiceException
	 */
	@Transactional
	public void checkoutEntities(EntityId... entityIds) throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.CHECKOUT_ENTITY);
		
		if (entityIds == null) {
			throw new ServiceException("Error checking out entity. No entity id specified");
		}
		String currentUserId = UserUtil.getUserId();
		
		String sqlProperty = getSQLProperty("sasaml.entities.routeEntitiesToUser.sql");	
		// Props file will have placeholder parameters that need to be replaced with entityNumbers or entityKeys
		sqlProperty = this.listQueryHelper.replaceEntityIdOrKeyColumns(entityIds, sqlProperty);
		
		int processed = this.entityDao.checkoutEntities(sqlProperty, currentUserId, entityIds);
		
		// A short count usually means some entities already have an owner; the lookup below tries
		// to name that owner in the error.
		if (processed != entityIds.length) {
                        ListWithTotalCount<AlertedEntity> alertedEntities = null;
                        try {
                            Expression ownerUserLongIdExp = FilterExpressionUtil.notNull("ownerUserLongId");
                            List<Expression> entityList = new ArrayList<Expression>(entityIds.length);
                            for (EntityId entityId: entityIds) {
                                if (entityId.getEntityKey() != null) {
                                    Expression entityExpression = FilterExpressionUtil.combine(FilterExpressionUtil.eq("entityKey", entityId.getEntityKey()), 
                                        FilterExpressionUtil.eq("entityLevelCode", entityId.getEntityLevelCode()));
                                    entityList.add(entityExpression);
                                }
                                else {
                                    Expression entityExpression = FilterExpressionUtil.combine(FilterExpressionUtil.eq("entityNumber", entityId.getEntityNumber()), 
                                        FilterExpressionUtil.eq("entityLevelCode", entityId.getEntityLevelCode()));
                                    entityList.add(entityExpression);
                                }
                            }
                            // A null first argument combines only the per-entity expressions; each
                            // one pairs its identifier with its level code.
                            Expression entityListAnded = FilterExpressionUtil.combine(null, entityList);
                            AMLQueryOptions queryOptions = FilterExpressionUtil.newQueryOptions(ownerUserLongIdExp, entityListAnded);
                            // Passing false skips the count query, since only the rows are used
                            // here.
                            alertedEntities = getAlertedEntities(queryOptions, false);
                        } catch (Exception e) {
                            getLogger().error("Error getting checkOut entity logging", e);
                        }
			if (alertedEntities != null && CollectionUtils.isNotEmpty(alertedEntities.getResultList())) {

				String entityOwnerName = null;
				String entityNumber = null;
				String entityName = null;
				// When several entities are owned, the message names only the last owned one in
				// the list.
				for (AlertedEntity alertedEntity : alertedEntities.getResultList()) {
					if (!StringUtils.isEmpty(alertedEntity.getOwnerUserId())) {
						entityOwnerName = alertedEntity.getOwnerUserId();
						entityName = alertedEntity.getEntityName();
                                                entityNumber = alertedEntity.getEntityNumber();
					}
				}
                            String msg = MessageFormat.format("{0} ({1}) is assigned to user \"{2}\"", entityName, entityNumber, entityOwnerName);
                            // This throw also rolls back the partial checkout.
                            throw new ServiceException(getMessage("entities.triage.checkout.errorMsg.fmt", processed, entityIds.length) + " -- " + msg);
                        }
            		getLogger().warn("Error checking out entities. Updated " + processed + " records; expected: " + entityIds.length);   
			throw new ServiceException(getMessage("entities.triage.checkout.errorMsg.fmt", processed, entityIds.length));
		}
		
		
		String userId = UserUtil.getUserId();
		
		saveAuditEvents("OUT", userId, entityIds);
	}


	/**
	 * Marks the entity as "assigned to the routed user". Logs the event into the audit trail
	 * @param ownerToRouteTo the user id to route the entities to
	 * @param entityIds The entity ids for the entities to be routed
	 * @throws ServiceException
	 */
	@Transactional
	public void routeEntities(String ownerToRouteTo, EntityId... entityIds) throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.ROUTE_ENTITY);

		if (entityIds == null || entityIds.length == 0) {
			throw new ServiceException("Error routing entity. No entity id specified");
		}
				
		// A blank or whitespace-only target is turned into null, so the route clears the owner
		// instead of storing blank text.
		if (!org.springframework.util.StringUtils.hasText(ownerToRouteTo)) {
		    ownerToRouteTo = null;
		}
		
		String sqlProperty = getSQLProperty("sasaml.entities.routeEntitiesToUser.sql");
		
		// Props file will have placeholder parameters that need to be replaced with entityNumbers or entityKeys
		sqlProperty = this.listQueryHelper.replaceEntityIdOrKeyColumns(entityIds, sqlProperty);
		
		int routed = this.entityDao.routeEntities(sqlProperty, ownerToRouteTo, entityIds);
		
		// Unlike check-in and checkout, an empty id array is rejected up front, so a zero count
		// never passes as a match.
		if (routed != entityIds.length) {
			throw new ServiceException(getMessage("entities.triage.route.errorMsg.fmt", routed, entityIds.length));
		}
		
		saveAuditEvents("RTE", ownerToRouteTo, entityIds);
	}	

	/**
	 * Writes one audit row per entity; "attribute" holds the target owner, while userID is always
	 * the user making the request.
	 */
	protected void saveAuditEvents(String auditEvent, String ownerToRouteTo, EntityId[] entityIds) 
		throws ServiceException 
	{
		String currentUserId = UserUtil.getUserId();
		
		List<AuditTrailContent> entityEvents = new ArrayList<AuditTrailContent>();
		for (EntityId entityId : entityIds) {
			AuditTrailContent alertEvent = new AuditTrailContent();
			alertEvent.setEntityLevelCode(entityId.getEntityLevelCode());
			String entityNumber = entityId.getEntityNumber();
			// Key-based entities have no number, so the key is stored as text in the entity number
			// field.
			if (StringUtils.isEmpty(entityNumber) && entityId.getEntityKey() != null) {
				entityNumber = String.valueOf(entityId.getEntityKey());
			}
			alertEvent.setEntityNumber(entityNumber);
			alertEvent.setActivity(auditEvent);
			alertEvent.setAttribute(ownerToRouteTo);
			alertEvent.setUserID(currentUserId);
			entityEvents.add(alertEvent);
		}
		
		this.auditTrailService.saveEntityEvents(entityEvents);
	}
	
	/**
	 * Adds the entities and their transactions to their cases, updates the search index
	 * and logs each addition into the case audit trail
	 * @param entities the entities to add
	 * @throws ServiceException
	 */
	@Transactional
	public void addEntitiesToCase(List<Entity> entities) throws ServiceException
	{
		String currentUserId = UserUtil.getUserId();
		
		// Entity-to-case rows are written as a batch; any slot equal to -1 fails the transaction
		// before transactions are copied.
		int[] processedCounts = this.entityDao.addEntityToCase(entities);
		for (int i = 0; i < processedCounts.length; i++) {
			int processedCount = processedCounts[i];
			if (processedCount == -1) {
				getLogger().error("Error adding Entities to Case: " + entities.toString());
				throw new ServiceException("Error adding Entities to Case: " + entities.toString());
			}
		}
		
		for(Entity entity : entities){
			int processed = this.entityDao.addEntityTransactionsToCase(entity);
			if (processed == -1) {
				getLogger().error("Error adding Entity Transactions to Case: " + entity.getCaseId());
				throw new ServiceException("Error adding Entity Transactions to Case: " + entity.getCaseId());
			}
			HashMap<String, String> solrFields = new HashMap<String, String>();
			// Each entity is indexed under "case" right after its transactions are added; this
			// runs outside the database transaction, so a later rollback leaves the index already
			// updated.
			solrFields.put("case_id", String.valueOf(entity.getCaseId()));
			solrFields.put("case_entity_level_code", entity.getEntityLevelCode());
			solrFields.put("case_entity_name", entity.getEntityName());
			solrFields.put("case_entity_number", entity.getEntityNumber());
			this.solrSearchService.updateSolrEntity("case", solrFields);
			
			
			// save a case audit event
			//format of save for attribute is 
			// entityNumber-entityName
			AuditTrailContent caseEntityEvent = new AuditTrailContent();
			caseEntityEvent.setCaseId(String.valueOf(entity.getCaseId()));
			caseEntityEvent.setActivity("ADD");	
			// The char '-' joins as text, since the left side is already a String, giving for
			// example "123-Name".
			caseEntityEvent.setAttribute(entity.getEntityNumber()+'-'+ entity.getEntityName());
			caseEntityEvent.setEntityKey(entity.getEntityKey());
			caseEntityEvent.setEntityLevelCode(entity.getEntityLevelCode());
			caseEntityEvent.setUserID(currentUserId);
			this.auditTrailService.saveCaseEntity(caseEntityEvent);
			
		}
	}
	
	
}
