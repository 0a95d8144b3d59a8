/*
 * Reads alerted entities and their related records through EntityDao, using SQL text looked up by
 * property key; it also takes and extends edit locks, moves entities between queues and owners,
 * attaches entities to cases and pushes the resulting queue, owner and case values into Solr
 * documents. Each list and detail query is built the same way: priority-range arguments first, a
 * filter fragment and sort order from the list-query helper, the current user's queue codes
 * substituted in and appended, then the employee-record access setting applied. Check-in,
 * check-out and routing share routeEntityToQueue inside a block synchronized on this service and
 * then record audit events. Recording an audit event also refreshes the Solr documents of the
 * entity and its alerts. verifyReadAccess and verifyUserOwnsAll call getAlertedEntity in read-only
 * mode to learn an entity's owner and alert count.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.content.CustomerListContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.service.util.FilterExpressionUtil;
import com.ralnoro.aml.services.dao.EntityDao;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.AlertedEntity;
import com.ralnoro.aml.services.domain.Entity;
import com.ralnoro.aml.services.domain.ImpactedEntity;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.representation.RecordId;
import com.ralnoro.aml.services.rest.representation.TriageParameters;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EntityService extends BaseService {

	/**
	 * Handed to the base class through getLogger, so inherited helpers log under this class.
	 */
	private final Logger _log = LogManager.getLogger(EntityService.class);

	@Autowired
	private EntityDao entityDao;

	@Autowired
	private SolrSearchService solrSearchService;

	@Autowired
	private AuditTrailService auditTrailService;

	@Autowired
	private PreferencesService preferencesService;

	/**
	 * Second reference of the same preferences type; in this class it is read only for the
	 * employee-record access setting passed to handleEmployeeInd.
	 */
	@Autowired
	private PreferencesService preferences;

	@Autowired
	private HouseholdService householdService;

	@Autowired
	private AccountService accountservice;

	@Autowired
	private QueueService queueService;

	@Autowired
	private AlertService alertService;

	/**
	 * Built lazily by getDefaultAlertedEntitiesSortBys.
	 */
	private List<SortKey> defaultAlertedEntitiesSortBys;

	/**
	 * Built lazily by getSortKeyProperties.
	 */
	private List<SortKey> sortByKeyProperties;

	/**
	 * Maps an entity level code to the Solr field that holds that document's ID; only PTY, ASC,
	 * BNK and EXT have entries, the same four codes the Solr update methods accept.
	 */
	private final HashMap<String, String> solrPrimaryKeys = new HashMap<String, String>(4);

	{
		// Filled by the instance initializer when the service object is constructed, before any
		// method can read it.
		solrPrimaryKeys.put("PTY", "party_number");
		solrPrimaryKeys.put("ASC", "associate_number");
		solrPrimaryKeys.put("BNK", "bank_number");
		solrPrimaryKeys.put("EXT", "ext_party_number");
	}

	/**
	 * Lazily creates a one-element list sorting by ALERTED_ENTITY_NUMBER descending and rebuilds
	 * it if it is null or was emptied; getAlertedEntities passes it as the last argument of the
	 * order-by helper.
	 */
	private List<SortKey> getSortKeyProperties() {
		if (sortByKeyProperties == null || sortByKeyProperties.isEmpty()) {
			sortByKeyProperties = new ArrayList<SortKey>();
			sortByKeyProperties.add(new SortKey("ALERTED_ENTITY_NUMBER").descending()); // Extra
																																									// sorting
																																									// key
																																									// to
																																									// all
																																									// entity
																																									// level
																																									// code
		}
		return sortByKeyProperties;
	}

	/**
	 * Same lazy pattern as getSortKeyProperties and holds the same single descending
	 * ALERTED_ENTITY_NUMBER key; handed to the order-by helper together with the caller's sort
	 * keys.
	 */
	private List<SortKey> getDefaultAlertedEntitiesSortBys() {
		if (defaultAlertedEntitiesSortBys == null || defaultAlertedEntitiesSortBys.isEmpty()) {
			defaultAlertedEntitiesSortBys = new ArrayList<SortKey>();
			defaultAlertedEntitiesSortBys.add(new SortKey("ALERTED_ENTITY_NUMBER").descending()); // Extra
																																														// sorting
																																														// key
																																														// to
																																														// all
																																														// entity
																																														// level
																																														// code
		}
		return defaultAlertedEntitiesSortBys;
	}

	/**
	 * Starts from a clone of the cached entity mapping, flags aggregateAmount and alertCount to be
	 * treated as zero when null, and returns it; getAlertedEntity then sets column prefixes on the
	 * returned object, not on the cached one.
	 */
	private PropertiesToColumnMapping getAlertedEntitiesQueryPropertyOverrides() {
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingEntities().clone();
		overrideMapping.getColumnProperties("aggregateAmount").setTreatNullAsZero(true);
		overrideMapping.getColumnProperties("alertCount").setTreatNullAsZero(true);
		return overrideMapping;
	}
	
	/**
	 * The lock argument selects the mode: readOnly only reads; lockOnly and extendLock take or
	 * refresh the edit lock and skip the read when that succeeds; any other value locks and then
	 * reads. The returned entity can describe a different record than requested, because ACC and
	 * HHD requests are resolved to a PTY customer before locking.
	 */
	public AlertedEntity getAlertedEntity(String entityLevelCode, String entityNumber, String lock) throws ServiceException, ParseException, SQLException {
		verifyUserIsAuthorizedHasAny(
				UserCapability.ACCESS_ENTITY_MY, 
				UserCapability.ACCESS_ENTITY_AVAILABLE,
				UserCapability.ACCESS_ENTITY_ALL,
				UserCapability.READ_ENTITY_ALL,
				UserCapability.READ_ENTITY);
		
		// The lock expiry is now plus the page edit lock duration in seconds; with a duration of
		// 300 a lock taken at 10:00:00 expires at 10:05:00.
		String userId = UserUtil.getUserId();
		Date currentTimestamp = new Date();
		Calendar lockTimestamp = Calendar.getInstance();
		lockTimestamp.setTime(currentTimestamp);
		lockTimestamp.add(Calendar.SECOND, preferencesService.getPageEditLockDuration());
		int updateLockCount = 0;

		// Every mode except readOnly writes a lock row, so updateLockCount stays 0 for read-only
		// calls.
		if (!lock.equals("readOnly")) {
			// Check for primary customer record level code
			if ("ACC".equals(entityLevelCode) || "HHD".equals(entityLevelCode)) {
				// For ACC and HHD the lock, the audit event and the query all move to the first
				// customer whose role is HEAD OF HOUSEHOLD or PRIMARY OWNER; that customer's
				// number replaces entityNumber and the level code becomes PTY.
				ArrayList<CustomerListContent> customers = null;
				
				// HHD looks up household members; every other code reaching here (ACC) looks up
				// account customers.
				if(entityLevelCode.equals("HHD")){
					customers = householdService.getHouseholdCustomers(entityNumber);
				}else {
					customers = accountservice.getAccountCustomers(entityNumber);
				}
				
				if (customers != null) {
					for (CustomerListContent customer : customers) {
						if ("HEAD OF HOUSEHOLD".equals(customer.getCustomerRole()) || "PRIMARY OWNER".equals(customer.getCustomerRole())) {
							entityNumber = customer.getCustomerNumber();
							entityLevelCode = "PTY";
							break;
						}
					}
				}
				// No qualifying customer is only logged; processing continues with the original
				// ACC or HHD code and number.
				if (!entityLevelCode.equals("PTY")) {
					_log.error("Customer not found for entity " + entityLevelCode + " " + entityNumber);
				}
			}

			// An existing lock row is updated first; only when no row changed is a new lock row
			// inserted, so a count of 1 from either call means the current user holds the lock.
			String lockSql = getSQLProperty("sasaml.alert.update.lock");
			updateLockCount = entityDao.updateAlertedEntityLock(lockSql, userId, lockTimestamp.getTime(), currentTimestamp, entityNumber, entityLevelCode);
			if (updateLockCount == 0) {
				String insertSql = getSQLProperty("sasaml.alerted.cond.insert");
				updateLockCount = entityDao.insertLockAlertedEntity(insertSql, userId, lockTimestamp.getTime(), currentTimestamp, entityNumber, entityLevelCode);
			}

			// Extending a lock writes no audit event; the first lock attempt is audited with
			// LOCKED when exactly one row was written and FAIL otherwise.
			if (!lock.equals("extendLock")) {
				AuditTrailContent audit = new AuditTrailContent();
				audit.setActivity("LCK");
				audit.setAttribute(updateLockCount == 1 ? "LOCKED" : "FAIL");
				audit.setEntityNumber(entityNumber);
				audit.setEntityLevelCode(entityLevelCode);
				audit.setUserID(userId);
				auditTrailService.save(AuditTrailService.AUDIT_TYPE.ENTITY, audit);
			}
		}

		// A successful lockOnly or extendLock returns a skeleton holding only number, level code,
		// lock user and lock expiry, without querying; readOnly, other modes and failed locks fall
		// through to the full query.
		AlertedEntity alertedEntity = null;
		if ((lock.equals("lockOnly") || lock.equals("extendLock")) 
				&& updateLockCount == 1) {
			alertedEntity = new AlertedEntity();
			alertedEntity.setEntityNumber(entityNumber);
			alertedEntity.setEntityLevelCode(entityLevelCode);
			alertedEntity.setLockUserId(userId);
			alertedEntity.setLockDate(lockTimestamp.getTime());
		} else {
			// Filters on the resolved number and level code; the builder's ignore-null variant
			// skips any field whose value is null.
			Expression expression = FilterExpressionUtil.buildExpressionForFieldsIgnoreNull(new String[] { "entityNumber", "entityLevelCode" }, new Object[] { entityNumber, entityLevelCode });

			AMLQueryOptions queryOptions = new AMLQueryOptions();
			queryOptions.setFilter(expression);

			// Arguments are positional: priority ranges go in first, the filter helper then
			// receives the list, and the queue codes are appended last, matching the order their
			// placeholders appear in the statement.
			List<Object> queryArguments = new ArrayList<Object>();
			queryArguments.addAll(preferencesService.getEntityPriorityRanges()); // Added
																																						// for
																																						// replacing
																																						// the
																																						// priority
																																						// range
																																						// variables
																																						// in
																																						// the
																																						// stmt
			PropertiesToColumnMapping entitiesQueryPropertiesToColumnMapping = getAlertedEntitiesQueryPropertyOverrides();
			// The prefix a is applied to these two columns of the cloned mapping only, so the
			// shared cached mapping used by getAlertedEntities does not get it through this call.
			entitiesQueryPropertiesToColumnMapping.getColumnProperties("entityNumber").setColumnPrefix("a");
			entitiesQueryPropertiesToColumnMapping.getColumnProperties("entityLevelCode").setColumnPrefix("a");
			String getSql = getSQLProperty("sasaml.alert.get");
			String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, entitiesQueryPropertiesToColumnMapping);
			// Null is passed for the order clause because a single entity is being read.
			String sql = addWhereFilterAndOrderClause(getSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), null, true);
			// The queue placeholder in the SQL is expanded for the current user's queue codes and
			// the codes themselves are bound after the filter values, which limits the result to
			// entities in the user's queues.
			List<String> queues = userService.getQueueCodesForCurrentUser();
			sql = listQueryHelper.replaceInQueueSql(sql, queues);
			queryArguments.addAll(queues);
			// Applies the employee-record access preference to the statement through the inherited
			// helper.
			sql = handleEmployeeInd(sql, preferences.getEnforceEmployeeRecordsAccess());
			alertedEntity = entityDao.getAlertedEntity(sql, queryArguments);
		}
		return alertedEntity;
	}

	/**
	 * Returns one page of alerted entities plus a total count; the count is computed from the page
	 * itself when the first page is not full, from a count query when includeCountQuery is set,
	 * and is 0 otherwise.
	 */
	public ListWithTotalCount<AlertedEntity> getAlertedEntities(AMLQueryOptions queryOptions, boolean includeCountQuery) throws ServiceException, SQLException {
		verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_ENTITY_MY, UserCapability.ACCESS_ENTITY_AVAILABLE, UserCapability.ACCESS_ENTITY_ALL);
		
		// The start and end row numbers come from the inherited paging helpers and are later bound
		// as the last two arguments by createNewArgumentsWithPaging.
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		String originalSql = getSQLProperty("sasaml.ce.all.entities.sql");

		// Combines the caller's sort keys with the default and extra ALERTED_ENTITY_NUMBER keys,
		// mapped to columns through the cached entity mapping.
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMappingEntities(), getDefaultAlertedEntitiesSortBys(),
				getSortKeyProperties());

		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.addAll(preferencesService.getEntityPriorityRanges()); // Added
																																					// for
																																					// replacing
																																					// the
																																					// priority
																																					// range
																																					// variables
																																					// in
																																					// the
																																					// stmt
		PropertiesToColumnMapping entitiesQueryPropertiesToColumnMapping = getAlertedEntitiesQueryPropertyOverrides();

		// Hack the expression to remove entity records with 0 alerts.
		queryOptions.addToFilter(FilterExpressionUtil.gt("alertCount", 0));

		// By this point the caller's own queryOptions object carries the extra alertCount
		// greater-than-zero term, and its filter is turned into SQL with the null-as-zero
		// overrides.
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, entitiesQueryPropertiesToColumnMapping);

		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
		List<String> queues = userService.getQueueCodesForCurrentUser();
		sql = listQueryHelper.replaceInQueueSql(sql, queues);
		queryArguments.addAll(queues);
		sql = handleEmployeeInd(sql, preferences.getEnforceEmployeeRecordsAccess());

		// Paging values are added to a new argument list so queryArguments stays unpaged for the
		// count query below.
		List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		List<AlertedEntity> alertedEntities = entityDao.getAlertedEntities(sql, queryArgumentsWithPaging);

		// Example: start 1 and end 25 with 10 rows fetched gives a count of 10 with no second
		// query; 25 rows fetched is not below 25, so the count query runs when requested and the
		// count stays 0 when it is not.
		Long count = 0L;
		// If this is the first and only page of results count them
		if (alertedEntities != null && (start.longValue() == 1 && alertedEntities.size() < endIndex)) {
			count = new Long(alertedEntities.size());
		}
		// Otherwise run the count query if needed
		else if (includeCountQuery) {
			// The count statement gets the same filter, order, queue and employee handling as the
			// page statement and binds the unpaged arguments, so both statements must use their
			// placeholders in the same order.
			String baseSqlCount = getSQLProperty("sasaml.ce.all.entities.count.sql");
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			sqlCount = listQueryHelper.replaceInQueueSql(sqlCount, queues);
			sqlCount = handleEmployeeInd(sqlCount, preferences.getEnforceEmployeeRecordsAccess());
			count = entityDao.getAlertedEntitiesTotalCount(sqlCount, queryArguments);
		}

		return new ListWithTotalCount<AlertedEntity>(alertedEntities, count);
	}

	/**
	 * Reads the alert count from the data mart with no capability check; a null result is returned
	 * as 0, so callers can compare it without a null test.
	 */
	public Long getEntityAlertCount(String entityLevelCode, String entityNumber) throws SQLException, ServiceException {
		String sqlProperty = getSQLProperty("sasaml.ce.get.entity.alert.cnt.sql");
		Long count = entityDao.getEntityAlertCountInDataMart(sqlProperty, entityLevelCode, entityNumber);
		if (count == null) {
			count = 0l;
		}
		return (count);
	}

	/**
	 * Delegates with security validation enabled.
	 */
	public List<ImpactedEntity> getImpactedEntities(String entityNumber, String entityLevelCode, String entityKey) throws ServiceException, SQLException {
		return getImpactedEntities(entityNumber, entityLevelCode, entityKey, true);
	}
	
	/**
	 * Retrieves the impacted entities for a target entity.  The target entity might not be routable, so
	 * security checks can be optionally disabled (enforceValidation = false).
	 * 
	 * @param entityNumber
	 * @param entityLevelCode
	 * @param entityKey
	 * @param enforceValidation - set to true for security validation of the entity caller, false to skip security validation on target entity.
	 * @return the impacted entities with their alerts and case ids
	 * @throws ServiceException if the entity number or level code is missing
	 * @throws SQLException
	 */
	public List<ImpactedEntity> getImpactedEntities(String entityNumber, String entityLevelCode, String entityKey, boolean enforceValidation) throws ServiceException, SQLException {
		// The capability check runs only when the REST endpoint protection preference is on and
		// the caller asked for validation; either being false skips it.
		boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(
					UserCapability.ACCESS_ENTITY_MY, 
					UserCapability.ACCESS_ENTITY_AVAILABLE,
					UserCapability.ACCESS_ENTITY_ALL);			
		}
		
		// Number and level code must both be non-empty; entityKey may be null and is only used for
		// EXT targets and the alert and case lookups.
		if (entityNumber == null || entityNumber.length() == 0 || entityLevelCode == null || entityLevelCode.length() == 0) {
			throw new ServiceException("Error getting impacted Entities. Provided entity information is null");
		}
		List<ImpactedEntity> returnList = new ArrayList<ImpactedEntity>();
		List<ImpactedEntity> entityList = new ArrayList<ImpactedEntity>();

		// EXT targets skip the related-entity lookup, so for them entityList stays empty and the
		// single-entity branch runs.
		if (!entityLevelCode.equals("EXT")) {
			entityList = entityDao.getImpactedEntities(entityLevelCode, entityNumber);
		}
		
		// With no related entities the target itself becomes the only result: its info row is
		// fetched, EXT keeps the supplied key while other codes keep the supplied number, and its
		// alerts and case ids are loaded by level code, number and key.
		if (entityList.isEmpty()) {
			ImpactedEntity singleEntity = null;
			singleEntity = (ImpactedEntity) entityDao.getInfoForImpactedEntity(entityLevelCode, entityNumber);

				if (entityLevelCode.equals("EXT")) {
					singleEntity.setEntityKey(entityKey);
					} else {
						singleEntity.setEntityNumber(entityNumber);
					}
					singleEntity.setEntityLevelCode(entityLevelCode);
					entityList.add(singleEntity);

					// case and alerts
					List<Alert> alertList = entityDao.getAlertsForImpactedEntities(singleEntity.getEntityLevelCode(),
							singleEntity.getEntityNumber(), singleEntity.getEntityKey());
					List<String> caseList = entityDao.getCasesForImpactedEntities(singleEntity.getEntityLevelCode(), singleEntity.getEntityNumber(),
							singleEntity.getEntityKey());
					singleEntity.setAlerts(alertList);
					singleEntity.setCaseIds(caseList);
					returnList.add(singleEntity);
		} else {
			// Each related entity is completed from its own info row (key or number, employee
			// indicator, name) and then gets its alerts and case ids, so each list element costs
			// three further DAO calls.
			for (ImpactedEntity impactedEntity : entityList) {
				
				ImpactedEntity entityInfo = (ImpactedEntity) entityDao.getInfoForImpactedEntity(impactedEntity.getEntityLevelCode(), impactedEntity.getEntityNumber());
				if (!entityLevelCode.equals("EXT")) {
					impactedEntity.setEntityKey(entityInfo.getEntityKey());
				} else {
					impactedEntity.setEntityNumber(entityInfo.getEntityNumber());
				}
				impactedEntity.setEmployeeIndicator(entityInfo.getEmployeeIndicator());
				impactedEntity.setEntityName(entityInfo.getEntityName());

				// case and alerts
				List<Alert> alertList = entityDao.getAlertsForImpactedEntities(impactedEntity.getEntityLevelCode(), impactedEntity.getEntityNumber(), impactedEntity.getEntityKey());
				List<String> caseList = entityDao.getCasesForImpactedEntities(impactedEntity.getEntityLevelCode(), impactedEntity.getEntityNumber(), impactedEntity.getEntityKey());
				impactedEntity.setAlerts(alertList);
				impactedEntity.setCaseIds(caseList);
				returnList.add(impactedEntity);
			}

		}
		return returnList;
}

	/**
	 * Cached after the first load; shared by the list query, the order-by helper and the clones
	 * made for overrides.
	 */
	private PropertiesToColumnMapping propertyToColumnMappingAlertedEntities;

	/**
	 * Loads the Entity.AlertedEntityResult mapping from the list-query helper on first use and
	 * returns the same object afterwards.
	 */
	private PropertiesToColumnMapping getPropertyToColumnMappingEntities() {
		if (propertyToColumnMappingAlertedEntities == null) {
			propertyToColumnMappingAlertedEntities = listQueryHelper.getPropertyToColumnMapping("Entity.AlertedEntityResult");
		}
		return propertyToColumnMappingAlertedEntities;
	}

	/**
	 * Supplies this class's logger to the base class.
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Checking in means routing each record back to the queue it names with no owner; records
	 * whose optimistic update-date check fails are returned, the rest are considered done.
	 */
	@Transactional
	public TriageParameters checkinEntities(TriageParameters triageParameters, boolean ignoreUpdateDate) throws SQLException, ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.CHECKIN_ENTITY);
		// Called with includeUnassigned false, so every record must already be owned by the
		// current user; an unowned record fails the whole request.
		verifyUserOwnsAll(triageParameters, false); // Throws unauthorized
																								// ex if user doesnt own
																								// all the records to be
																								// checked in
		List<RecordId> recordIds = triageParameters.getRecordIds();
		// Only a null list is rejected here; an empty list passes and produces no audit events.
		if (recordIds == null) {
			throw new ServiceException("Error checking in alert. No entity id specified");
		}

		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();
		String currentUserId = UserUtil.getUserId();
		Date currentDate = new Date(); 

		// Serializes the routing loops of check-in, check-out and routing on this service
		// instance, so two requests cannot interleave their delete-then-add changes to queue
		// associations.
		synchronized (this) {
			// Passing true for replaceCurrentQueue removes the record's current queue association
			// before the same queue is re-added with a null owner.
			for (RecordId recordId : recordIds) {
				// Route the entity to the queue that its currently assigned to with no owner. Essentially, check it in.
				if (routeEntityToQueue(null, currentUserId, recordId.getQueueCode(), recordId, true, currentDate, ignoreUpdateDate)) {
					successfulRecords.add(recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}

		// Audit events are written after the synchronized block, one code for successes and
		// another for failures; each written record also gets its Solr documents refreshed.
		saveAuditEvents("CIN", null, successfulRecords); // Save successful
																											// entity transactions
		saveAuditEvents("CIF", null, failedRecords); // Save failed entity
																									// transactions

		triageParameters.setRecordIds(failedRecords); // Return the set of
																									// records that failed
																									// the update
		triageParameters.setUpdateDate(currentDate);
		// The caller gets back only the failed records plus the timestamp that was used for the
		// optimistic update-date check.
		return triageParameters;
	}

	/**
	 * Checking out routes each record back to the queue it names with the current user as owner.
	 */
	@Transactional
	public TriageParameters checkoutEntities(TriageParameters triageParameters, boolean ignoreUpdateDate) 
			throws ServiceException, UnauthorizedException, ParseException, SQLException {
		// Holders of CHECKOUT_ENTITY skip ownership checks; others need CHECKOUT_UNASSIGNED_ENTITY
		// and every record must be unowned or already owned by the current user.
		verifyUserIsAuthorizedForRouting(UserCapability.CHECKOUT_ENTITY, UserCapability.CHECKOUT_UNASSIGNED_ENTITY, triageParameters, true);
		List<RecordId> recordIds = triageParameters.getRecordIds();
		if (recordIds == null) {
			throw new ServiceException("Error checking out entity. No entity id specified");
		}

		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();
		String currentUserId = UserUtil.getUserId();
		Date currentDate = new Date(); 
		
		synchronized (this) {
			// The owner is the current user and the queue is the record's own queue code, with the
			// current association replaced.
			for (RecordId recordId : recordIds) {
				// An empty queue code will cause the entity to remain in its current
				// location, net effect is this 'checks out' the entity to the current
				// user
				if (routeEntityToQueue(currentUserId, currentUserId, recordId.getQueueCode(), recordId, true, currentDate, ignoreUpdateDate)) {
					successfulRecords.add(recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}
		
		saveAuditEvents("OUT", null, successfulRecords); // Save successful
																											// entity transactions
		saveAuditEvents("COF", null, failedRecords); // Save failed entity
																									// transactions

		triageParameters.setRecordIds(failedRecords); // Return the set of
																									// records that failed
																									// the update
		triageParameters.setUpdateDate(currentDate);
		return triageParameters;
	}

	/**
	 * Routes every record to the queue and owner named in the parameters, with the same optimistic
	 * check and audit handling as check-in and check-out.
	 */
	@Transactional
	public TriageParameters routeEntities(TriageParameters triageParameters, boolean ignoreUpdateDate) throws Exception {
		// ROUTE_ENTITY_ALL permits any record; otherwise ROUTE_ENTITY_MY is required and every
		// record must be owned by the current user.
		verifyUserIsAuthorizedForRouting(UserCapability.ROUTE_ENTITY_ALL, UserCapability.ROUTE_ENTITY_MY, triageParameters, false);

		List<RecordId> recordIds = triageParameters.getRecordIds();
		// Unlike check-in and check-out, an empty list is rejected as well as a null one.
		if (recordIds == null || recordIds.isEmpty()) {
			throw new ServiceException("Error routing entity. No entity id specified");
		}

		String ownerToRouteTo = triageParameters.getOwnerUserId();
		String queueToRouteTo = triageParameters.getQueueCode();
		Boolean replaceCurrentQueue = triageParameters.getReplaceCurrentQueue();

		// The target owner's access to the target queue is validated only when both are given;
		// routing to a queue alone or to an owner alone skips it.
		if (StringUtils.isNotEmpty(queueToRouteTo) && StringUtils.isNotEmpty(ownerToRouteTo)) {
			queueService.validateUserAccessToQueue(queueToRouteTo, ownerToRouteTo);
		}

		// Blank values become null so that an empty string is never stored as an owner or queue;
		// with both null, routing only removes associations.
		if (StringUtils.isBlank(ownerToRouteTo)) {
			ownerToRouteTo = null;
		}
		if (StringUtils.isBlank(queueToRouteTo)) {
			queueToRouteTo = null;
		}

		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();
		String currentUserId = UserUtil.getUserId();
		Date currentDate = new Date(); 
		
		synchronized (this) {
			for (RecordId recordId : recordIds) {
				// replaceCurrentQueue comes from the request and may be null, which
				// routeEntityToQueue treats as false, keeping the record's existing queue
				// association.
				if (routeEntityToQueue(ownerToRouteTo, currentUserId, queueToRouteTo, recordId, replaceCurrentQueue, currentDate,ignoreUpdateDate)) {
					successfulRecords.add(recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}
		// The attribute joins the target queue and owner, so a null appears as text: routing to
		// queue Q1 with no owner records Q1--null.
		saveAuditEvents("RTQ", queueToRouteTo + "--" + ownerToRouteTo, successfulRecords); // Save
																																												// successful
																																												// entity
																																												// transactions
		saveAuditEvents("RQF", queueToRouteTo + "--" + ownerToRouteTo, failedRecords); // Save
																																										// failed
																																										// entity
																																										// transactions
		triageParameters.setRecordIds(failedRecords); // Return the set of records
																									// that failed the update
		triageParameters.setUpdateDate(currentDate);
		return triageParameters;
	}

	// Utility method that path the routing information and a single entity and
	// executes the appropriate routing operations.
	// Consolidates the routing/checkout/checkin logic.
	private boolean routeEntityToQueue(String ownerUserid, String userId, String queueCode, 
																		RecordId recordId, Boolean replaceCurrentQueue, Date currentDate, boolean ignoreUpdateDate) {
		// Optimistic lock entity. If update count is 0 assume the record has been
		// updated by another thread and do not
		// proceed with routing
		if (entityDao.checkEntityUpdateDate(recordId, userId, currentDate, ignoreUpdateDate) == 0)
			return false;

		// Delete the current queue code association
		if (replaceCurrentQueue != null && replaceCurrentQueue)
			entityDao.deleteEntityQueue(recordId, recordId.getQueueCode());

		// Delete (if present) the association with the 'new' queue we are about
		// to route/check out/check in too.
		entityDao.deleteEntityQueue(recordId, queueCode);

		// Associate the new queue/user with the entity.
		if (ownerUserid != null || queueCode != null) {
			// Adds one association that may carry a queue with no owner (check-in), an owner with
			// the record's queue (check-out) or any pair from routing; when both are null nothing
			// is added.
			entityDao.addEntityQueue(recordId, queueCode, ownerUserid);
		}
		// True means only that the update-date check changed a row; it does not say whether a new
		// association was added.
		return true;
	}

	/**
	 * Rewrites the queue and owner fields of one entity's Solr document from the database rows;
	 * level codes outside PTY, EXT, BNK and ASC are ignored.
	 */
	private void updateSolrEntity(String entityLevelCode, String entityNumber) throws SQLException, ServiceException {
		if (entityLevelCode.equals("PTY") || entityLevelCode.equals("EXT") || entityLevelCode.equals("BNK") || entityLevelCode.equals("ASC")) {
			// Update corresponding Solr records (customer/external/bank/associate)
			List<AlertedEntity> queuesAndOwners = entityDao.getAlertedEntityQueuesAndOwners(entityLevelCode, entityNumber);
			// Queue codes are collected from every row without a duplicate check, while owners are
			// added only once each; empty values are skipped for both.
			ArrayList<String> queues = new ArrayList<String>();
			ArrayList<String> owners = new ArrayList<String>();
			for (AlertedEntity ent : queuesAndOwners) {
				if (StringUtils.isNotEmpty(ent.getQueueCode()))
					queues.add(ent.getQueueCode());
				String entityOwner = ent.getOwnerUserId();
				if (StringUtils.isNotEmpty(entityOwner) && !owners.contains(entityOwner)) {
					owners.add(entityOwner);
				}
			}

			// The ID goes in the single-valued map and the multi-valued fields in the collection
			// map handed to the search service.
			HashMap<String, String> solrFields = new HashMap<String, String>();
			HashMap<String, Object> solrCollectionFields = new HashMap<String, Object>();

			// Set the ID field
			solrFields.put(solrPrimaryKeys.get(entityLevelCode), entityNumber);

			// Set the collection fields
			if (queues.isEmpty()) {
				// An entity with no queues or owners sends null for that field instead of an empty
				// list.
				solrCollectionFields.put("queue_code", null);
			} else {
				solrCollectionFields.put("queue_code", queues);
			}

			if (owners.isEmpty()) {
				solrCollectionFields.put("owner_user_long_id", null);
			} else {
				solrCollectionFields.put("owner_user_long_id", owners);
			}

			// The Solr document type is the lower-cased level code except where renamed, so EXT
			// becomes ext and PTY becomes customer.
			String doc_type = entityLevelCode.toLowerCase();
			// reconcile solr doc type with entity level code differences
			if (entityLevelCode.equals("PTY"))
				doc_type = "customer";
			else if (entityLevelCode.equals("BNK"))
				doc_type = "bank";
			else if (entityLevelCode.equals("ASC"))
				doc_type = "associate";

			solrSearchService.updateSolrEntity(doc_type, solrFields, solrCollectionFields);
		}
	}
	
	/**
	 * Refreshes only the entity document of the alert's entity; the alert documents themselves are
	 * not touched here.
	 */
	public void updateSolrEntityForAlert(String alertId) throws SQLException, ServiceException {
		Alert alert = alertService.getAlertData(alertId);
		String entityLevelCode = alert.getAlertedEntityLevelCode();
		String entityNumber = alert.getAlertedEntityNumber();

		updateSolrEntity(entityLevelCode, entityNumber);
	}

	/**
	 * Performs the same entity-document refresh as updateSolrEntity, then copies the same queue
	 * and owner values onto the Solr document of each of the entity's alerts.
	 */
	public void updateSolrEntityAndAlerts(String entityLevelCode, String entityNumber) throws SQLException, ServiceException {

		if (entityLevelCode.equals("PTY") || entityLevelCode.equals("EXT") || entityLevelCode.equals("BNK") || entityLevelCode.equals("ASC")) {
			// Update corresponding Solr records (customer/external/bank/associate)
			List<AlertedEntity> queuesAndOwners = entityDao.getAlertedEntityQueuesAndOwners(entityLevelCode, entityNumber);
			ArrayList<String> queues = new ArrayList<String>();
			ArrayList<String> owners = new ArrayList<String>();
			for (AlertedEntity ent : queuesAndOwners) {
				if (StringUtils.isNotEmpty(ent.getQueueCode()))
					queues.add(ent.getQueueCode());
				String entityOwner = ent.getOwnerUserId();
				if (StringUtils.isNotEmpty(entityOwner) && !owners.contains(entityOwner)) {
					owners.add(entityOwner);
				}
			}

			HashMap<String, String> solrFields = new HashMap<String, String>();
			HashMap<String, Object> solrCollectionFields = new HashMap<String, Object>();

			// Set the ID field
			solrFields.put(solrPrimaryKeys.get(entityLevelCode), entityNumber);

			// Set the collection fields
			if (queues.isEmpty()) {
				solrCollectionFields.put("queue_code", null);
			} else {
				solrCollectionFields.put("queue_code", queues);
			}

			if (owners.isEmpty()) {
				solrCollectionFields.put("owner_user_long_id", null);
			} else {
				solrCollectionFields.put("owner_user_long_id", owners);
			}

			String doc_type = entityLevelCode.toLowerCase();
			// reconcile solr doc type with entity level code differences
			if (entityLevelCode.equals("PTY"))
				doc_type = "customer";
			else if (entityLevelCode.equals("BNK"))
				doc_type = "bank";
			else if (entityLevelCode.equals("ASC"))
				doc_type = "associate";

			solrSearchService.updateSolrEntity(doc_type, solrFields, solrCollectionFields);

			// Update corresponding Solr records (alerts)
			List<AlertListContent> entityAlerts = alertService.getAlertedEntityAlerts(entityLevelCode, entityNumber);
			// Each alert document is keyed by its alert id and receives fresh maps holding the
			// entity's queues and owners.
			for (AlertListContent alert : entityAlerts) {
				solrFields = new HashMap<String, String>();
				solrFields.put("alertid", alert.getAlertId());

				solrCollectionFields = new HashMap<String, Object>();
				if (queues.isEmpty()) {
					solrCollectionFields.put("queue_code", null);
				} else {
					solrCollectionFields.put("queue_code", queues);
				}

				if (owners.isEmpty()) {
					solrCollectionFields.put("owner_user_long_id", null);
				} else {
					solrCollectionFields.put("owner_user_long_id", owners);
				}

				solrSearchService.updateSolrEntity("alert", solrFields, solrCollectionFields);
			}

		}
	}

	/**
	 * Builds one audit event per record and saves them in one batch; a null or empty list does
	 * nothing.
	 */
	protected void saveAuditEvents(String auditEventCode, String routingInfo, List<RecordId> recordIds) throws SQLException, ServiceException {
		if (recordIds == null || recordIds.isEmpty()) {
			// This is not an error condition, just no records to save. Ignore and
			// return.
			return;
		}

		String currentUserId = UserUtil.getUserId();
		List<AuditTrailContent> entityEvents = new ArrayList<AuditTrailContent>();
		for (RecordId recordId : recordIds) {
			AuditTrailContent alertEvent = new AuditTrailContent();
			alertEvent.setEntityLevelCode(recordId.getRecordLevelCode());

			String entityLevelCode = recordId.getRecordLevelCode();
			// A record without a number is identified by its key instead, and that value is used
			// both in the audit event and for the Solr refresh.
			String entityNumber = recordId.getRecordNumber();

			if (StringUtils.isEmpty(entityNumber) && recordId.getRecordKey() != null) {
				entityNumber = String.valueOf(recordId.getRecordKey());
			}

			alertEvent.setEntityNumber(entityNumber);
			alertEvent.setActivity(auditEventCode);
			// With no routing info the attribute is the record's queue code and the current user
			// joined by two dashes, such as Q1--user1.
			alertEvent.setAttribute(routingInfo == null ? (recordId.getQueueCode() + "--" + currentUserId) : routingInfo);
			alertEvent.setUserID(currentUserId);
			entityEvents.add(alertEvent);
			// The Solr documents are refreshed record by record before the batch is saved, so a
			// failure here leaves no audit events saved for the list.
			updateSolrEntityAndAlerts(entityLevelCode, entityNumber);
		}
		// Only reached when every record's Solr refresh completed.
		auditTrailService.saveEntityEvents(entityEvents);
	}

	/**
	 * No capability check is made here; the entity-to-case rows are inserted first as a batch,
	 * then per entity its transactions, case document, entity documents and audit event follow.
	 */
	@Transactional
	public void addEntitiesToCase(List<Entity> entities) throws ServiceException, SQLException {
		String currentUserId = UserUtil.getUserId();

		// A -1 anywhere in the returned counts stops processing before any transactions, Solr
		// updates or audits happen, and the message lists all the entities.
		int[] processedCounts = entityDao.addEntityToCase(entities);
		for (int index = 0; index < processedCounts.length; index++) {
			int processedCount = processedCounts[index];
			if (processedCount == -1) {
				getLogger().error("Error adding Entities to Case: " + entities);
				throw new ServiceException("Error adding Entities to Case: " + entities);
			}
		}

		// Add entity transactions records for the new case entity association
		for (Entity entity : entities) {
			// -1 from the transaction insert stops at that entity; entities handled earlier in the
			// loop already have Solr updates and audit events.
			int processed = entityDao.addEntityTransactionsToCase(entity);
			if (processed == -1) {
				getLogger().error("Error adding Entity Transactions to Case: " + entity.getCaseId());
				throw new ServiceException("Error adding Entity Transactions to Case: " + entity.getCaseId());
			}
			// The case document is updated with the case id and this entity's level code, name and
			// number.
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("case_id", String.valueOf(entity.getCaseId()));
			solrFields.put("case_entity_level_code", entity.getEntityLevelCode());
			solrFields.put("case_entity_name", entity.getEntityName());
			solrFields.put("case_entity_number", entity.getEntityNumber());

			solrSearchService.updateSolrEntity("case", solrFields);

			// Add entity to Solr
			updateSolrEntityAndAlerts(entity.getEntityLevelCode(), entity.getEntityNumber());

			// The audit attribute joins number and name with a dash character, so number 1001 and
			// name X give 1001-X.
			AuditTrailContent caseEntityEvent = new AuditTrailContent();
			caseEntityEvent.setCaseId(String.valueOf(entity.getCaseId()));
			caseEntityEvent.setActivity("ADD");
			caseEntityEvent.setAttribute((entity.getEntityNumber() + '-' + entity.getEntityName()));
			caseEntityEvent.setEntityKey(entity.getEntityKey());
			caseEntityEvent.setEntityLevelCode(entity.getEntityLevelCode());
			caseEntityEvent.setUserID(currentUserId);
			auditTrailService.saveCaseEntity(caseEntityEvent);
		}
	}

	/*
	 * Verifies if the user is authorized either with ALL or MY capabilties If no
	 * all Capability then verifies with MY capability and if the user owns all
	 * the selected entities for routing. User with all capability can route any
	 * entity to any user. User with MY capability can route only entities
	 * assigned to him to any user.
	 * 
	 * @param allCapability - User with this capability can route any entity to
	 * any user
	 * 
	 * @param myCapability - User with this capability can route only entities
	 * assigned to him/her
	 * 
	 * @param triageParameters - Routing details
	 */
	private void verifyUserIsAuthorizedForRouting(UserCapability allCapability, UserCapability myCapability, TriageParameters triageParameters, boolean includeUnassigned)
			throws ServiceException, ParseException, SQLException {

		// Holding the all capability skips both the my capability check and the ownership check.
		boolean hasAllCapability = authorizationService.userHasAnyCapabilities(allCapability);
		if (!hasAllCapability) {
			verifyUserIsAuthorized(myCapability);
			verifyUserOwnsAll(triageParameters, includeUnassigned);
		}
	}

	/**
	 * Loads each record in read-only mode and throws UnauthorizedException, which is unchecked,
	 * unless ownership fits: with includeUnassigned, unowned or owned by the current user; without
	 * it, owned by the current user.
	 */
	private void verifyUserOwnsAll(TriageParameters triageParameters, boolean includeUnassigned) {
		for (RecordId recordId : triageParameters.getRecordIds()) {
			try {
				// The read-only load checks read capabilities itself, so a user lacking them also
				// fails here.
				AlertedEntity alertedEntity = getAlertedEntity(recordId.getRecordLevelCode(), recordId.getRecordNumber(), "readOnly");
				if (alertedEntity == null)
					throw new UnauthorizedException("Current user is not authorized to change owner of invalid entity:" + recordId.getRecordLevelCode() + " "
							+ recordId.getRecordNumber());

				// Checkout accepts unowned records; routing and check-in require the current user
				// to be the owner.
				if (includeUnassigned) {
					if (alertedEntity.getOwnerUserId() != null && !alertedEntity.getOwnerUserId().equals(UserUtil.getUserId())) {
						throw new UnauthorizedException("Current user is not authorized to checkout these entities.");
					}
				} else {
					if (alertedEntity.getOwnerUserId() == null || !alertedEntity.getOwnerUserId().equals(UserUtil.getUserId())) {
						throw new UnauthorizedException("Current user is not authorized to change owner of these entities.");
					}
				}
			} catch (Exception ex) {
				// Every exception, including the specific UnauthorizedException messages thrown
				// above and any SQL failure, is logged and replaced by the same generic message.
				getLogger().error(ex);
				throw new UnauthorizedException("Current user is not authorized to change owner of these entities.");
			}
		}
	}

	/*
	 * Verifies if the user either has my capability or all capability. The
	 * not-null check is to determine it is a alerted entity or a regular entity
	 * and authorize accordingly.
	 * 
	 * @param objectId The entity number which is being checked for authorization
	 * 
	 * @param objectType The entity level code of the checked entity
	 * 
	 * @param myCapability a UserCapability enum value the current user should
	 * have to read the entities he/she owns.
	 * 
	 * @param allCapability A second UserCapability enum value the current user
	 * should have to read all alerted entities.
	 */
	public void verifyReadAccess(String objectId, String objectType, UserCapability myCapability) throws ServiceException {
		// Without an all capability, reading an alerted entity is allowed only to its owner
		// holding the my capability.
		verifyReadAccess(objectId, objectType, myCapability, null);
	}

	/**
	 * Passes silently or throws through throwUnauthorizedException; an entity with alerts needs
	 * the all capability or ownership plus the my capability, and an entity without alerts needs
	 * only the my capability, unless the data mart still reports alerts for an entity that could
	 * not be loaded.
	 */
	public void verifyReadAccess(String objectId, String objectType, UserCapability myCapability, UserCapability allCapability) throws ServiceException {

		// A failed load is only logged and handled as if the entity did not exist.
		AlertedEntity alertedEntity = null;
		try {
			alertedEntity = getAlertedEntity(objectType, objectId, "readOnly");
		} catch (Exception e) {
			getLogger().warn("getAlertedEntity failed for " + objectType + " id=" + objectId, e);
		}

		// Checked once and reused by every branch below.
		boolean hasMyCapability = authorizationService.userHasAnyCapabilities(myCapability);
		String currentUserId = UserUtil.getUserId();
		// An alert count above zero marks an alerted entity; a loaded entity with zero alerts
		// takes the non-alerted branch.
		if (alertedEntity != null && alertedEntity.getAlertCount() > 0) {
			// Alerted Entity
			if (
				// verify user is authorized to read all alerted entities
					!(allCapability != null && authorizationService.userHasAnyCapabilities(allCapability))
							&&
							// verify user is authorized to read their alerted entities and owns the
							// alerted entity
							!(hasMyCapability && hasMyCapability && currentUserId.equals(alertedEntity.getOwnerUserId()))) {
				// Reached only when the user neither holds the all capability nor both holds the
				// my capability and owns the entity.
				throwUnauthorizedException(currentUserId, objectId, objectType);
			}

		} else {
			// Non-Alerted Entity
			if (alertedEntity == null) {
				// A failed count lookup leaves the count at 0, which leads to the my capability
				// check instead of a refusal.
				Long numberOfAlerts = 0L;
				try {
					numberOfAlerts = getEntityAlertCount(objectType, objectId);
				} catch (Exception e) {
					getLogger().warn("getAlertedEntityCount failed for " + objectType + " id=" + objectId, e);
				}

				// The data mart still reports alerts for an entity the alerted-entity query did
				// not return, so access is refused.
				if (numberOfAlerts > 0) {
					// Exists in solr, but no longer an alerted entity
					throwUnauthorizedException(currentUserId, objectId, objectType);
				}

				// No alerts & no record in alerted entity table
				// Verify user has MY capability
				if (!hasMyCapability) {
					// Neither alerts nor a record exist, so the my capability alone decides.
					throwUnauthorizedException(currentUserId, objectId, objectType);
				}
			}
			// Indicates an error or may have other capabilities, e.g.
			// case viewer
			else if (!hasMyCapability) {
				// verify user is authorized to read their alerted entities and owns the
				// alerted entity
				throwUnauthorizedException(currentUserId, objectId, objectType);
			}

		}
	}

	/**
	 * Logs the user, type and id, then always throws; UnauthorizedException is unchecked, which is
	 * why callers need no throws clause for it.
	 */
	private void throwUnauthorizedException(String userId, String objectId, String objectType) {
		// The detail goes only to the log; the thrown message is the same for every refusal.
		getLogger().error("User:" + userId + " not authorized to access " + objectType + " id =" + objectId);
		throw new UnauthorizedException("Current user is not authorized to perform this action.");
	}
}
