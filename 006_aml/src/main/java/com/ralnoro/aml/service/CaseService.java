package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.service.util.FilterExpressionUtil;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.dao.CaseDao;
import com.ralnoro.aml.services.dao.EntityDao;
import com.ralnoro.aml.services.domain.Alert;
import com.ralnoro.aml.services.domain.Case;
import com.ralnoro.aml.services.domain.Entity;
import com.ralnoro.aml.services.domain.ImpactedEntity;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.rest.representation.CaseCreateParameters;
import com.ralnoro.aml.services.rest.representation.EntityId;
import com.ralnoro.aml.services.rest.representation.RecordId;
import com.ralnoro.aml.services.rest.representation.TriageParameters;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.antlr.ParseException;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * This service contains methods to perform CRUD actions on a case and the
 * objects associated with cases.
 * 
 */
@Service
public class CaseService extends BaseService {

	public static final String ALERT_CATEGORY_MANUAL = "MANUAL";

	public static final String ALERT_PREFIX = "ALT-";

	public static final String ALERT_PREFIX_MANUAL = "MAL-";
	
	private static final List<String> DEFAULT_CLOSED_STATUSES = Arrays.asList("C", "R");

	private final Logger _log = LogManager.getLogger(CaseService.class);

	@Autowired
	private PreferencesService preferencesService;

	@Autowired
	private AuditTrailService auditTrailService;

	@Autowired
	private IDService idService;

	@Autowired
	private CaseDao caseDao;

	@Autowired
	private CustomerService customerService;

	@Autowired
	private AccountService accountService;

	@Autowired
	private ExternalPartyService externalPartyService;

	@Autowired
	private QueueService queueService;

	private PropertiesToColumnMapping propertyToColumnMappingCases;
	private List<SortKey> defaultCaseSortBys;
	private List<SortKey> sortByKeyProperties;

	@Autowired
	private EntityDao entityDao;

	@Autowired
	private EntityService entityService;

	@Autowired
	private AlertDao alertDao;

	@Autowired
	private AlertService alertService;

	@Autowired
	private SolrSearchService solrSearchService;

	@Autowired
	private PreferencesService preferences;

	@Autowired
	private HouseholdService householdService;

	/**
	 * Creates a new case object using the parameters that were passed in
	 * 
	 * @param caseCreateParameters
	 *            object that defines the case create data
	 * @return the created Case object
	 * @throws ServiceException
	 *             exception
	 * @throws SQLException
	 *             exception
	 * @throws ParseException
	 *             exception
	 */
	@Transactional
	public Case createCase(CaseCreateParameters caseCreateParameters) throws ServiceException, SQLException,
			ParseException {
		getLogger().debug(">> CREATE case start transaction.");

		caseCreateParameters.validateInputValues();

		Date now = new Date();
		Long caseId = idService.getUniqueID();

		String currentUserId = UserUtil.getUserId();
		String invUserId = caseCreateParameters.getInvestigator();
		String queueCode = caseCreateParameters.getQueueCode();
		// An empty queue code is stored as null so the queue access check and the database see "no
		// queue" the same way.
		if (StringUtils.isEmpty(queueCode)) {
			queueCode = null;
		}
		String caseCategory = caseCreateParameters.getCategory();
		String caseSubcategory = caseCreateParameters.getSubcategory();
		String casePriorityCode = caseCreateParameters.getPriorityCode();
		String caseDescription = caseCreateParameters.getDescription();
		String employeeIndicator = caseCreateParameters.getEmployeeIndicator();

		queueService.validateUserAccessToQueue(queueCode, invUserId);

		List<ImpactedEntity> entities = caseCreateParameters.getEntities();

		// Bulk creation requires CREATE_CASE_FROM_ALERTS capability
		if (entities != null && entities.size() != 0) {
			verifyUserIsAuthorized(UserCapability.CREATE_CASE_FROM_ALERTS);
			// Verify that user has view access on all of the related entities
			verifyAuthorizationForEntities(entities);
		} else {
			verifyUserIsAuthorized(UserCapability.CREATE_CASE);
		}

		Case aCase = new Case();
		aCase.setCaseId(caseId);
		aCase.setCreateUserId(currentUserId);
		aCase.setUpdateUserId(currentUserId);
		aCase.setOwnerUserLongId(invUserId);
		aCase.setQueueCode(queueCode);
		aCase.setCreateDate(now);
		aCase.setCloseReasonCode("");
		aCase.setLastUpdateDate(now);
		aCase.setLastUpdateUser(currentUserId);
		aCase.setCaseCategoryCode(caseCategory);
		aCase.setCaseSubcategoryCode(caseSubcategory);
		aCase.setCasePriorityCode(casePriorityCode);
		aCase.setDescription(caseDescription);
		aCase.setStatusCode("O");
		aCase.setCaseType("AML");
		aCase.setCaseOpened("Y");
		aCase.setCaseModified("N");
		aCase.setLawEnforcementContacted("N");
		aCase.setEmployeeIndicator(employeeIndicator);
		aCase.setVersion(1);
		List<String> alertIds = alertService.getActiveAlertIds(caseCreateParameters.getAlertIds());
		// If any requested alert is not active, the whole creation fails instead of building a
		// case with only some of the alerts.
		if (caseCreateParameters.getAlertIds() != null && caseCreateParameters.getAlertIds().size() != alertIds.size()) {
			throw new ServiceException("Error creating case, issue with alert ID");
		}
		aCase.setAlerts(alertIds);

		if (entities != null) {
			List<Entity> createEntities = new ArrayList<Entity>();
			for (ImpactedEntity entity : entities) {
				Entity createEntity = new Entity();
				createEntity.setEntityLevelCode(entity.getEntityLevelCode());
				createEntity.setEntityName(entity.getEntityName());
				createEntity.setEntityNumber(entity.getEntityNumber());
				createEntity.setEntityKey(entity.getEntityKey());
				createEntities.add(createEntity);
			}
			aCase.setEntities(createEntities);
		}

		// The case row is written before alerts and entities are linked, because the links refer
		// to its id.
		int processed = caseDao.createCase(aCase);
		if (processed != 1) {
			throw new ServiceException("Error creating case.");
		}

		HashMap<String, String> solrFields = new HashMap<String, String>();
		solrFields.put("case_id", String.valueOf(aCase.getCaseId()));
		solrFields.put("case_sub_category_code", aCase.getCaseSubcategoryCode());
		solrFields.put("case_category_code", aCase.getCaseCategoryCode());
		solrFields.put("case_priority_code", aCase.getCasePriorityCode());
		solrFields.put("case_type_code", aCase.getCaseType());
		solrFields.put("case_status_code", aCase.getStatusCode());
		solrFields.put("case_description", aCase.getDescription());
		solrFields.put("create_date", solrSearchService.getSolrDate(aCase.getCreateDate()));
		solrFields.put("opened_ind", aCase.getCaseOpened());
		solrFields.put("version_number", aCase.getVersion().toString());
		solrFields.put("lstupdate_user_id", aCase.getLastUpdateUser());
		solrFields.put("lstupdate_date", solrSearchService.getSolrDate(aCase.getLastUpdateDate()));
		solrFields.put("employee_ind", aCase.getEmployeeIndicator());
		solrFields.put("queue_code", aCase.getQueueCode());
		solrFields.put("owner_user_long_id", aCase.getOwnerUserLongId());

		solrSearchService.updateSolrEntity("case", solrFields);

		AuditTrailContent caseEvent = new AuditTrailContent();
		caseEvent.setCaseId(String.valueOf(aCase.getCaseId()));
		caseEvent.setActivity("MAN"); // MAN - Manual case creation
		caseEvent.setAttribute(aCase.getOwnerUserLongId());
		caseEvent.setUserID(aCase.getCreateUserId());

		auditTrailService.saveCase(caseEvent);

		// Alerts and entities are linked here, after the case row exists. Either list may be null
		// or empty.
		createCaseEntities(aCase);

		getLogger().debug("** CREATE case end transaction.");
		return aCase;
	}

	/**
	 * Add alerts and entities to the case record
	 * 
	 * @param caseCreateParameters
	 *            createParams
	 * @param caseId
	 *            id
	 * @throws ParseException
	 *             caught
	 * @throws SQLException
	 *             caught
	 * @throws ServiceException
	 *             not found
	 * @return case
	 */
	@Transactional
	public Case addCaseEntities(CaseCreateParameters caseCreateParameters, Long caseId) throws ServiceException,
			SQLException, ParseException {
		verifyUserIsAuthorizedHasAny(UserCapability.CREATE_CASE, UserCapability.CREATE_CASE_FROM_ALERTS);
		caseCreateParameters.validateInputValues();
		String currentUserId = UserUtil.getUserId();

		List<ImpactedEntity> entities = caseCreateParameters.getEntities();

		// Without ADD_TO_CASE_ALL, only the case owner may add to it.
		if (!authorizationService.userHasCapabilities(UserCapability.ADD_TO_CASE_ALL)) {
			verifyUserIsAuthorizedToAddToCase(caseId);
		}

		// The entity list is dereferenced here and in the loop below, so callers must pass a
		// non-null list.
		verifyAuthorizationForEntities(entities);

		boolean addEntity = true;
		List<Entity> updateEntities = new ArrayList<Entity>();

		Case aCase = new Case();
		aCase.setCaseId(caseId);
		aCase.setUpdateUserId(currentUserId);

		// See if any of the entities to be added are already related to the case
		for (ImpactedEntity entity : entities) {
			// An entity whose case ids already include this case is skipped, so linking twice adds
			// no duplicate row.
			addEntity = true;
			List<String> caseIds = entity.getCaseIds();
			if (caseIds != null) {
				for (String existingCaseId : caseIds) {
					if (existingCaseId.equals(caseId.toString())) {
						addEntity = false;
						break;
					}
				}
			}
			if (addEntity) {
				Entity createEntity = new Entity();
				createEntity.setEntityLevelCode(entity.getEntityLevelCode());
				createEntity.setEntityName(entity.getEntityName());
				createEntity.setEntityNumber(entity.getEntityNumber());
				createEntity.setEntityKey(entity.getEntityKey());
				updateEntities.add(createEntity);
			}
		}

		aCase.setEntities(updateEntities);
		aCase.setAlerts(caseCreateParameters.getAlertIds());

		createCaseEntities(aCase);

		return aCase;

	}

	/**
	 * Is user authorized to view all related entities?
	 * 
	 * @param entities
	 *            to check
	 * @throws ServiceException
	 *             not authorized
	 * @throws ParseException
	 *             parse exception
	 * @throws SQLException
	 *             db access exception
	 */
	public void verifyAuthorizationForEntities(List<ImpactedEntity> entities) throws ServiceException, SQLException,
			ParseException {
		// Verify that user has view access on all of the related entities
		for (ImpactedEntity entity : entities) {
			String entityLevelCode = entity.getEntityLevelCode();
			// Only verify read access for these entity types
			if (entityLevelCode.equals("PTY") || entityLevelCode.equals("ACC") || entityLevelCode.equals("EXT")
					|| entityLevelCode.equals("HHD") || entityLevelCode.equals("ASC")) {
				entityService.verifyReadAccess(entity.getEntityNumber(), entity.getEntityLevelCode(),
						UserCapability.ADD_TO_CASE, UserCapability.ADD_TO_CASE_ALL);
			}
		}
	}

	private void createCaseEntities(Case aCase) throws ServiceException, SQLException {
		List<String> alertIds = aCase.getAlerts();
		List<Entity> entities = aCase.getEntities();

		// Set the entities and alerts last update dates to the case last update date
		if (aCase.getLastUpdateDate() == null) {
			Date now = new Date();
			aCase.setLastUpdateDate(now);
		}

		if (alertIds != null && !alertIds.isEmpty()) {
			List<Alert> expandedAlerts = new ArrayList<Alert>();
			for (String alertId : alertIds) {
				Alert alert = new Alert();
				alert.setAlertId(alertId);
				alert.setCaseId(aCase.getCaseId());
				alert.setLastUpdateDate(aCase.getLastUpdateDate());
				alert.setLastUpdateId(aCase.getUpdateUserId());
				// Linked alerts are set to status "CLC" with version 1 as they join the case.
				alert.setStatus("CLC");
				alert.setVersionNumber(1);
				expandedAlerts.add(alert);
			}
			alertService.addAlertsToCase(null, expandedAlerts, true, aCase.getCaseId(),
					alertIds.toArray(new String[0]));
		}
		if (entities != null && !entities.isEmpty()) {
			List<Entity> expandedEntities = new ArrayList<Entity>();
			for (Entity entity : entities) {
				entity.setCaseId(aCase.getCaseId());
				entity.setLastUpdate(aCase.getLastUpdateDate());
				entity.setLastUpdateId(aCase.getUpdateUserId());
				entity.setLogicalDeletedInd("N");
				entity.setReportRequired("N");
				entity.setVersionNumber(1L);

				// Transaction entities get a freshly generated key, so each one gets its own row
				// even if the input repeated a key.
				if (entity.getEntityLevelCode().equals("TRN")) {
					entity.setEntityKey(String.valueOf(idService.getUniqueID()));
				}
				expandedEntities.add(entity);
			}
			entityService.addEntitiesToCase(expandedEntities);
		}
	}

	/**
	 * Removes all alert and entity transactions from a case
	 * 
	 * @param caseId
	 *            id
	 * @throws ServiceException
	 *             exception
	 */
	@Transactional
	public void removeCaseTransactions(Long caseId) throws ServiceException {
		// A null id does nothing. Alert links are removed before entity links, in the same
		// transaction.
		if (caseId != null) {
			alertDao.removeAllAlertTransactionsFromCase(caseId);
			entityDao.removeEntityTransactionsFromCase(caseId);
		}
	}

	/**
	 * Get the case with the specified case id
	 * 
	 * @param caseKey
	 *            the primary key of the case to retrieve
	 * @param lock
	 *            lock type
	 * @return Case object that matches the input case ID
	 * @throws ServiceException
	 *             exception
	 */
	public Case getCaseWithAuthorization(long caseKey, String lock) throws ServiceException {
		verifyUserIsAuthorizedHasAny(UserCapability.READ_CASE_ALL, UserCapability.READ_CASE);
		return getCase(caseKey, lock, true);
	}
	
	public Case getCase(long caseKey, String lock, boolean checkReadAuthorization) throws ServiceException {
		verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_CASE_MY, UserCapability.ACCESS_CASE_AVAILABLE,
				UserCapability.ACCESS_CASE_ALL, UserCapability.READ_CASE_ALL, UserCapability.READ_CASE);

		String userId = UserUtil.getUserId();
		Date currentTimestamp = new Date();

		Calendar lockTimestamp = Calendar.getInstance();
		lockTimestamp.setTime(currentTimestamp);
		// The lock expiry is now plus the configured number of seconds, so a 300-second setting
		// locks until five minutes from now.
		lockTimestamp.add(Calendar.SECOND, preferences.getPageEditLockDuration());

		int updateLockCount = 0;

		// if the lock parameter is null we will treat it as readOnly
		if (lock == null) {
			lock = "readOnly";
		}

		if (!lock.equals("readOnly")) {
			// we should lock or extend the existing lock

			String lockSql = getSQLProperty("sasaml.case.update.lock");
			updateLockCount = caseDao.updateCaseLock(lockSql, userId, lockTimestamp.getTime(), currentTimestamp,
					caseKey);

			// Only a fresh lock attempt is audited. Extending a lock writes no audit row, so
			// periodic renewals do not fill the trail.
			if (!lock.equals("extendLock")) {
				AuditTrailContent audit = new AuditTrailContent();
				audit.setActivity("LCK");
				// Exactly one updated row means the lock was granted. Any other count is recorded
				// as a failed lock.
				audit.setAttribute(updateLockCount == 1 ? "LOCKED" : "FAIL");
				audit.setCaseId(Long.toString(caseKey));
				audit.setUserID(userId);
				auditTrailService.save(AuditTrailService.AUDIT_TYPE.CASE, audit);
			}
		}

		Case aCase = null;

		// After a successful lock-only or extend-lock, only a stub case holding the lock fields is
		// returned, and no access checks run. A failed lock falls through and loads the full case.
		if ((lock.equals("lockOnly") || lock.equals("extendLock")) && updateLockCount == 1) {
			// don't retrieve the case when using the lockOnly or extendLock if the lock is updated

			aCase = new Case();
			aCase.setCaseId(caseKey);
			aCase.setLockUserId(userId);
			aCase.setLockDate(lockTimestamp.getTime());
		} else {
			// we either tried to retrieve the case without locking it(lock=readOnly) or tried unsuccessfully to update the lock
			aCase = caseDao.getCase(caseKey);

			// A missing case comes back as null without queue or employee checks, so callers must
			// handle null.
			if (aCase != null) {
				// Without READ_CASE_ALL, only the case owner may read it when
				// checkReadAuthorization is set. Internal callers pass false and skip this check.
				if (checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_CASE_ALL)) {
					String currentUser = UserUtil.getUserId();
					if (!currentUser.equals(aCase.getOwnerUserLongId())) {
						throw new UnauthorizedException("User is not authorized to perform this action");
					}
				}

				verifyUserHasQueueAccess(aCase.getQueueCode(), userService.getQueueCodesForCurrentUser(), true);
				verifyUserHasEmployeeRecordAccess(aCase.getEmployeeIndicator(), preferences.getEnforceEmployeeRecordsAccess());
			}
		}

		return aCase;
	}

	/**
	 * Get case records using a QueryOptions object
	 * 
	 * @param queryOptions
	 *            case attributes that are used to filter results
	 * @throws ServiceException
	 *             exception
	 * @throws SQLException
	 *             exception
	 * @return List of Case records that met the search criteria
	 */
	public ListWithTotalCount<Case> getCases(AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_CASE_MY, UserCapability.ACCESS_CASE_AVAILABLE,
				UserCapability.ACCESS_CASE_ALL, UserCapability.READ_CASE_ALL, UserCapability.READ_CASE);

		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		String originalSql = getSQLProperty("sasaml.cases.list.sql");
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(),
				getPropertyToColumnMappingCases(), getDefaultCaseSortBys(), getSortKeyProperties());
		List<Object> queryArguments = new ArrayList<Object>();

		PropertiesToColumnMapping casesQueryPropertiesToColumnMapping = getPropertyToColumnMappingCases();

		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
				casesQueryPropertiesToColumnMapping);

		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
				orderBySQLString, true);

		// The queue codes are appended after the filter arguments. Their placeholders are expanded
		// after the filter SQL, so the argument order must stay filter values first, then queues.
		List<String> queues = userService.getQueueCodesForCurrentUser();
		sql = listQueryHelper.replaceInQueueSql(sql, queues);
		queryArguments.addAll(queues);
		
		// Employee-record filtering is applied to the SQL text, so it adds no bound arguments and
		// the argument list stays in step.
		sql = handleEmployeeInd(sql, preferences.getEnforceEmployeeRecordsAccess());

		List<Object> queryArgumentsWithPaging;
		queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		
		List<Case> cases = caseDao.getCases(sql, queryArgumentsWithPaging);
		addTimeRemaining(cases);

		Long count = 0L;

		// If page one comes back short of endIndex, the page size is already the full total, so
		// the count query is skipped.
		if (cases != null && start == 1 && cases.size() < endIndex) {
			count = new Long(cases.size());
		} else {
			String baseSqlCount = getSQLProperty("sasaml.cases.list.count.sql");
			// The count query must get the same filter, queue and employee rewriting as the list
			// query, or the total will not match the pages.
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(
					queryFiltersSql), orderBySQLString, true);
			
			sqlCount = listQueryHelper.replaceInQueueSql(sqlCount, queues);
			sqlCount = handleEmployeeInd(sqlCount, preferences.getEnforceEmployeeRecordsAccess());
			
			// The count query receives the arguments without the paging values, which were only
			// added to the copy used for the list query.
			count = caseDao.getCasesTotalCount(sqlCount, queryArguments);
		}
		ListWithTotalCount<Case> caseList = new ListWithTotalCount<Case>(cases, count);

		return caseList;

	}
	
	public ListWithTotalCount<Case> getCasesForEntity(EntityId entityId, AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getCasesForEntity(entityId, queryOptions, true);
	}

	/**
	 * Get all cases associated to a given entity
	 * 
	 * @param entityId
	 *            EntityID object
	 * @param queryOptions
	 *            AMLQueryObject object
	 * @param enforceValidation
	 *            whether to validate access when endpoint protection is enabled
	 * 
	 * @throws ServiceException
	 *             thrown if entityId object is not populated
	 * @throws SQLException
	 *             exception
	 * @return list of cases associated to a given entity
	 */
	public ListWithTotalCount<Case> getCasesForEntity(EntityId entityId, AMLQueryOptions queryOptions,
													  boolean enforceValidation) throws ServiceException, SQLException {

		// The entity level code is required, plus either the entity key or the entity number.
		if (entityId == null || (entityId.getEntityKey() == null && entityId.getEntityNumber() == null) || entityId.getEntityLevelCode() == null) {
			throw new ServiceException("Error getting cases for entity.  Entity Id provided is null");
		}

		final boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();

		if (enforceEndpointProtection && enforceValidation) {
			verifyAuthorizationForObjectTypeCode(entityId.getEntityLevelCode());
		}

		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);
		String source = null;
		String originalSql = getSQLProperty("sasaml.casesForEntity.list.sql");
		// The entity key or number column is swapped into the SQL before the filters are added.
		// addEntityIdArguments supplies the matching first arguments.
		originalSql = listQueryHelper.replaceEntityIdOrKeyColumn(entityId, originalSql, source);
		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(),
				getCasesQueryPropertyOverrides(), getDefaultCaseSortBys(), getSortKeyProperties(), true);
		List<Object> queryArguments = new ArrayList<Object>();
		addEntityIdArguments(entityId, queryArguments);

		PropertiesToColumnMapping casesQueryPropertiesToColumnMapping = getCasesQueryPropertyOverrides();

		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
				casesQueryPropertiesToColumnMapping);

		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
				orderBySQLString, true);
		
		List<String> queues = userService.getQueueCodesForCurrentUser();
		sql = listQueryHelper.replaceInQueueSql(sql, queues);
		queryArguments.addAll(queues);
		
		sql = handleEmployeeInd(sql, preferences.getEnforceEmployeeRecordsAccess());

		List<Object> queryArgumentsWithPaging;

		queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		List<Case> cases = caseDao.getCases(sql, queryArgumentsWithPaging);
		addTimeRemaining(cases);

		Long count = 0L;
		// A count of zero is returned when the page is not short and the caller did not ask for
		// the count query.
		if (cases != null && start == 1 && cases.size() < endIndex) {
			count = new Long(cases.size());
		} else if (queryOptions.isIncludeCountQuery()) {
			String baseSqlCount = getSQLProperty("sasaml.casesForEntity.list.count.sql");

			String sqlCount = listQueryHelper.replaceEntityIdOrKeyColumn(entityId, baseSqlCount, source);

			sqlCount = addWhereFilterAndOrderClause(sqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
					orderBySQLString, true);
			
			sqlCount = listQueryHelper.replaceInQueueSql(sqlCount, queues);
			sqlCount = handleEmployeeInd(sqlCount, preferences.getEnforceEmployeeRecordsAccess());

			count = caseDao.getCasesTotalCount(sqlCount, queryArguments);
		}
		ListWithTotalCount<Case> caseList = new ListWithTotalCount<Case>(cases, count);

		return caseList;

	}
	
	public ListWithTotalCount<Case> getCaseRelatedCases(Long case_id, AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getCaseRelatedCases(case_id, queryOptions, true);
	}

	/**
	 * Get all cases associated to a given case
	 * 
	 * @param case_id
	 *            id of the case
	 * @throws ServiceException
	 *             thrown if case_id is null or zero
	 * @throws SQLException
	 *             exception
	 * @return list of cases associated to a given case
	 */
	public ListWithTotalCount<Case> getCaseRelatedCases(Long case_id, AMLQueryOptions queryOptions,
														final boolean enforceValidation) throws ServiceException, SQLException {

		if (case_id == null || case_id == 0) {
			throw new ServiceException("Error getting related cases for case, case id provided is null or zero");
		}

		final boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();

		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCaseAccess();
		}

		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);
		String source = null;
		String originalSql = getSQLProperty("sasaml.caseRelatedCases.list.sql");

		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(),
				getCasesQueryPropertyOverrides(), getDefaultCaseSortBys(), getSortKeyProperties(), true);
		List<Object> queryArguments = new ArrayList<Object>();
		// The case id must be the first bound argument, ahead of any filter values, to match the
		// placeholder order in the related-cases SQL.
		queryArguments.add(case_id);

		PropertiesToColumnMapping casesQueryPropertiesToColumnMapping = getCasesQueryPropertyOverrides();

		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
				casesQueryPropertiesToColumnMapping);

		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
				orderBySQLString, true);

		List<Object> queryArgumentsWithPaging;

		queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		List<Case> cases = caseDao.getCases(sql, queryArgumentsWithPaging);

		addTimeRemaining(cases);

		Long count = 0L;
		if (cases != null && start == 1 && cases.size() < endIndex) {
			count = new Long(cases.size());
		} else if (queryOptions.isIncludeCountQuery()) {
			String baseSqlCount = getSQLProperty("sasaml.caseRelatedCases.list.count.sql");

			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount,
					listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

			// This count query gets no queue or employee rewriting, unlike the other list counts.
			count = caseDao.getCasesTotalCount(sqlCount, queryArguments);
		}
		ListWithTotalCount<Case> caseList = new ListWithTotalCount<Case>(cases, count);

		return caseList;

	}

	private String getPartyIDForCustomer(String customerNumber) {
		if (customerNumber != null) {
			StringBuilder allPartyId = new StringBuilder();
			allPartyId.append("PTY-").append(customerNumber);
			return allPartyId.toString();
		}
		return null;
	}
	
	public List<Entity> getCaseEntities(String caseId) throws ServiceException, SQLException {
		return getCaseEntities(caseId, true);
	}


	/**
	 * Queries SAFE for all entities related to a case
	 * 
	 * @param caseId
	 *            to search with
	 * @throws ServiceException
	 *             thrown if caseId is null
	 * @throws SQLException
	 *             exception
	 * @return List of Entities objects
	 */
	public List<Entity> getCaseEntities(String caseId, boolean enforceValidation) throws ServiceException, SQLException {
		final boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCaseAccess();
		}

		if (caseId == null || caseId.length() == 0) {
			throw new ServiceException("Error getting associated Entities for case. Case ID provided is null");
		}

		List<Entity> returnList = entityDao.getEntities(caseId);

		return returnList;
	}
	
	public List<AlertListContent> getCaseAlerts(String caseId, AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getCaseAlerts(caseId, queryOptions, true);
	}

	public List<AlertListContent> getCaseAlerts(String caseId, AMLQueryOptions queryOptions, boolean enforceValidation) throws ServiceException, SQLException {
		final boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCaseAccess();
		}
		
		if (caseId == null || caseId.length() == 0) {
			throw new ServiceException("Error getting associated Entities for case. Case ID provided is null");
		}
		
		String originalSql = getSQLProperty("sasaml.casealt.get.sql");
		List<Object> queryArguments = new ArrayList<Object>();
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, alertService.getAlertQueryPropertyOverrides());
		
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), null, true);
		
		List<AlertListContent> returnList = alertDao.getCaseAlerts(caseId, sql, queryArguments);
		
		return returnList;
		
	}

	/**
	 * Updates an entity related to a case and records an audit event
	 * 
	 * @param entity
	 *            the case entity to update
	 * @throws ServiceException
	 *             thrown if the entity could not be updated
	 * @return the updated entity
	 */
	@Transactional
	public Entity updateCaseEntity(Entity entity) throws ServiceException, UnauthorizedException, ValidationException {
		return updateCaseEntity(entity, true);
	}

	@Transactional
	public Entity updateCaseEntity(Entity entity, boolean enforceValidation) throws ServiceException, UnauthorizedException, ValidationException {
		final boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(UserCapability.EDIT_CASE, UserCapability.EDIT_CASE_ALL);
		}

		String currentUserId = UserUtil.getUserId();
		Date now = new Date();

		// The version is raised by one before the update. The audit attribute records the new
		// version, for example 3 becomes "4-N".
		entity.setLogicalDeletedInd("N");
		entity.setLastUpdate(now);
		entity.setLastUpdateId(currentUserId);
		entity.setVersionNumber(entity.getVersionNumber() + 1L);

		int processedCnt = entityDao.updateCaseEntity(entity);

		// Any count other than one row, including zero when the row is missing, fails the call and
		// rolls the transaction back.
		if (processedCnt != 1) {
			getLogger().error(
					"Error updating Entity " + entity.getEntityLevelCode() + "-" + entity.getEntityNumber()
							+ " on Case " + entity.getCaseId());
			throw new ServiceException("Error updating Entity " + entity.getEntityLevelCode() + "-"
					+ entity.getEntityNumber() + " on Case " + entity.getCaseId());
		}

		AuditTrailContent caseEntityEvent = new AuditTrailContent();
		caseEntityEvent.setCaseId(String.valueOf(entity.getCaseId()));
		caseEntityEvent.setActivity("UPD");

		if (entity.getRelationDescription() == null) {
			caseEntityEvent.setAttribute(entity.getVersionNumber() + "-" + entity.getReportRequired());
		} else {
			caseEntityEvent.setAttribute(entity.getVersionNumber() + "-" + entity.getReportRequired() + "-"
					+ entity.getRelationDescription());
		}
		caseEntityEvent.setEntityKey(entity.getEntityKey());
		caseEntityEvent.setEntityLevelCode(entity.getEntityLevelCode());
		caseEntityEvent.setUserID(currentUserId);
		auditTrailService.saveCaseEntity(caseEntityEvent);

		return entity;
	}

	@Override
	protected Logger getLogger() {
		return _log;
	}

	// PRIVATE METHODS
	private PropertiesToColumnMapping getCasesQueryPropertyOverrides() {

		// The mapping is cloned so the "A" prefixes used by the entity and related-case queries
		// never leak into the shared mapping used by getCases.
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingCases().clone();

		overrideMapping.getColumnProperties("caseId").setColumnPrefix("A");
		overrideMapping.getColumnProperties("lastUpdateDate").setColumnPrefix("A");

		return overrideMapping;
	}

	/**
	 * Get class properties to database column mapping object for Cases. This
	 * method should never return null.
	 * 
	 * @return patternCaseMapping
	 */
	private PropertiesToColumnMapping getPropertyToColumnMappingCases() {
		// The mapping is built lazily and then cached on this singleton service, so every later
		// call sees the same instance.
		if (propertyToColumnMappingCases == null) {
			propertyToColumnMappingCases = new PropertiesToColumnMapping();
			CaseDao.getCaseColumnMapping(propertyToColumnMappingCases);
		}
		return propertyToColumnMappingCases;
	}

	private List<SortKey> getDefaultCaseSortBys() {
		// An empty list is rebuilt as well as a null one. The default order is always caseId
		// descending.
		if (defaultCaseSortBys == null || defaultCaseSortBys.isEmpty()) {
			defaultCaseSortBys = new ArrayList<SortKey>();
			defaultCaseSortBys.add(new SortKey("caseId").descending());
		}
		return defaultCaseSortBys;
	}

	/**
	 * Returns the key sort properties used to make the case ordering unique
	 * 
	 * @return sort keys
	 */
	private List<SortKey> getSortKeyProperties() {
		// These key sorts are appended so paging is stable when the requested sort keys have ties.
		if (sortByKeyProperties == null || sortByKeyProperties.isEmpty()) {
			sortByKeyProperties = new ArrayList<SortKey>();
			sortByKeyProperties.add(new SortKey("caseId").descending());
		}
		return sortByKeyProperties;
	}

	/**
	 * To create case ECM incident Id values.
	 * 
	 * @param alertIds
	 * @param alertCategories
	 * @return An ECM friendly alphanumeric incident Id
	 */
	public static List<String> getECMIncidentIds(List<String> alertIds, List<String> alertCategories) {
		List<String> incidentIds = new ArrayList<String>();

		if (alertIds != null) {
			for (int i = 0; i < alertIds.size(); i++) {
				String category = null;
				// A categories list shorter than the ids leaves the extra ids with a null
				// category, so they get the "ALT-" prefix.
				if (alertCategories != null && i < alertCategories.size()) {
					category = alertCategories.get(i);
				}
				String incidentId = getECMIncidentId(alertIds.get(i), category);
				incidentIds.add(incidentId);
			}
		}
		return incidentIds;
	}

	/**
	 * To create case ECM incident Id values.
	 * 
	 * @param alertId
	 * @param alertCategory
	 * @return An ECM friendly alphanumeric incident Id
	 */
	public static String getECMIncidentId(String alertId, String alertCategory) {
		StringBuilder prefix = new StringBuilder(ALERT_PREFIX);
		// Both "MANUAL" and "MAL" in any letter case get the "MAL-" prefix. For example, id 42
		// becomes "MAL-42", and any other or null category gives "ALT-42".
		if (ALERT_CATEGORY_MANUAL.equalsIgnoreCase(alertCategory) || "MAL".equalsIgnoreCase(alertCategory)) {
			prefix = new StringBuilder(ALERT_PREFIX_MANUAL);
		}
		return prefix.append(alertId).toString();
	}

	/**
	 * Checks in the cases that were passed in if their update date check
	 * succeeds
	 * 
	 * @param triageParameters
	 * @param ignoreUpdateDate
	 *            whether or not we should ignore the value for the update date
	 * @return TriageParameters with the caseNumbers that failed (if any) and
	 *         date back to client
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public TriageParameters checkinCases(TriageParameters triageParameters, boolean ignoreUpdateDate)
			throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.CHECKIN_CASE);

		List<RecordId> recordIds = triageParameters.getRecordIds();

		if (recordIds == null || recordIds.size() == 0) {
			throw new ServiceException("Error checking in cases. No case key specified");
		}

		String currentUserId = UserUtil.getUserId();

		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();

		Date currentDate = new Date();

		int rowCount = 0;
		int processed = 0;

		// We use synchronize here to ensure that the case records are not being
		// updated twice by the same user
		synchronized (this) {
			for (RecordId recordId : recordIds) {

				// A zero row count means the update-date check failed. The record is reported back
				// as failed, not raised as an error.
				rowCount = caseDao.checkCaseUpdateDate(recordId, currentUserId, currentDate, ignoreUpdateDate);

				if (rowCount != 0) {
					successfulRecords.add(recordId);
					processed += caseDao.checkinCase(currentUserId, recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}

		// Check-in clears the owner, so an empty owner is written to both the search index and the
		// audit trail.
		saveCheckInOutAuditEvents("CIN", "", successfulRecords);
		saveCheckInOutAuditEvents("CIF", "", failedRecords);

		// Only the failed records are returned, so the client can retry just those.
		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);

		return triageParameters;
	}

	/**
	 * Checks out the cases that were passed in if their update date check
	 * succeeds
	 * 
	 * @param TriageParameters
	 * @param ignoreUpdateDate
	 *            whether or not we should ignore the value for the update date
	 * @return TriageParameters with the caseNumbers that failed (if any) and
	 *         date back to client
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public TriageParameters checkoutCases(TriageParameters triageParameters, boolean ignoreUpdateDate)
			throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.CHECKOUT_CASE);
		List<RecordId> recordIds = triageParameters.getRecordIds();

		if (recordIds == null || recordIds.size() == 0) {
			throw new ServiceException("Error checking out case. No case number specified");
		}

		String currentUserId = UserUtil.getUserId();

		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();

		Date currentDate = new Date();

		int rowCount = 0;
		int processed = 0;

		// We use synchronize here to ensure that the case records are not being
		// updated twice by the same user
		synchronized (this) {
			for (RecordId recordId : recordIds) {

				rowCount = caseDao.checkCaseUpdateDate(recordId, currentUserId, currentDate, ignoreUpdateDate);

				if (rowCount != 0) {
					successfulRecords.add(recordId);
					processed += caseDao.checkoutCase(currentUserId, recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}

		saveCheckInOutAuditEvents("OUT", currentUserId, successfulRecords);
		saveCheckInOutAuditEvents("COF", currentUserId, failedRecords);

		// This block only builds a message and discards it, so it changes neither the result nor
		// the failed list.
		if (processed != recordIds.size() && ignoreUpdateDate) {
			ListWithTotalCount<Case> cases = null;
			String caseOwnerName = null;
			long caseId = 0;

			try {
				Expression ownerUserLongIdExp = FilterExpressionUtil.notNull("ownerUserLongId");

				List<String> caseIdsAsStrings = new ArrayList<String>();
				for (RecordId recordId : recordIds) {
					caseIdsAsStrings.add(String.valueOf(recordId.getRecordKey()));
				}
				Expression caseNumberExp = FilterExpressionUtil.in("caseId", caseIdsAsStrings);

				AMLQueryOptions queryOptions = FilterExpressionUtil.newQueryOptions(ownerUserLongIdExp, caseNumberExp);

				cases = getCases(queryOptions);
			} catch (Exception e) {
				getLogger().error("Error getting checkOut case logging", e);
			}

			if (cases != null && CollectionUtils.isNotEmpty(cases.getResultList())) {
				for (Case aCase : cases.getResultList()) {
					if (!StringUtils.isEmpty(aCase.getOwnerUserLongId())) {
						caseId = aCase.getCaseId();
					}
				}
				MessageFormat.format("{0} is assigned to user \"{1}\"", caseId, caseOwnerName);
			}

		}

		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);

		return triageParameters;
	}

	private void saveCheckInOutAuditEvents(String activity, String owner, List<RecordId> recordIds)
			throws ServiceException {
		String userId = UserUtil.getUserId();

		for (RecordId recordId : recordIds) {
			if ("CIN".equals(activity) || "OUT".equals(activity)) {
				HashMap<String, String> solrFields = new HashMap<String, String>();
				solrFields.put("case_id", recordId.getRecordKey().toString());
				solrFields.put("owner_user_long_id", owner);
				solrSearchService.updateSolrEntity("case", solrFields);
			}

			AuditTrailContent caseEvent = new AuditTrailContent();
			caseEvent.setCaseId(recordId.getRecordKey().toString());
			caseEvent.setActivity(activity); // CIN/OUT - check-in/out, CIF/COF - check-in/out failure
			caseEvent.setAttribute(owner);
			caseEvent.setUserID(userId);
			auditTrailService.saveCase(caseEvent);
		}
	}

	/**
	 * Routes cases using the parameters passed in. One or both of these
	 * parameters must be specified.
	 * 
	 * @param TriageParameters
	 * @param ignoreUpdateDate
	 *            whether or not we should ignore the value for the update date
	 * @return TriageParameters with the caseNumbers that failed (if any) and
	 *         date back to client
	 * @throws ServiceException
	 * @throws UnauthorizedException
	 */
	@Transactional
	public TriageParameters routeCases(TriageParameters triageParameters, boolean ignoreUpdateDate)
			throws ServiceException, UnauthorizedException {
		// Routing rights are checked before the null check below, so an empty record list reaches
		// the authorization code first.
		verifyUserIsAuthorizedForRouting(triageParameters.getRecordIds());

		List<RecordId> recordIds = triageParameters.getRecordIds();

		if (recordIds == null || recordIds.size() == 0) {
			throw new ServiceException("Error routing case. No case number specified");
		}

		String currentUserId = UserUtil.getUserId();
		String ownerToRouteTo = triageParameters.getOwnerUserId();
		String queueToRouteTo = triageParameters.getQueueCode();

		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();

		Date currentDate = new Date();
		int rowCount = 0;
		int routed = 0;

		// Queue access is validated with the raw values, before blank strings are turned into
		// null.
		queueService.validateUserAccessToQueue(queueToRouteTo, ownerToRouteTo);

		if (!org.springframework.util.StringUtils.hasText(ownerToRouteTo)) {
			ownerToRouteTo = null;
		}
		if (!org.springframework.util.StringUtils.hasText(queueToRouteTo)) {
			queueToRouteTo = null;
		}

		// We use synchronize here to ensure that the case records are not being
		// updated twice by the same user
		synchronized (this) {
			for (RecordId recordId : recordIds) {

				rowCount = caseDao.checkCaseUpdateDate(recordId, currentUserId, currentDate, ignoreUpdateDate);

				if (rowCount != 0) {
					successfulRecords.add(recordId);
					routed += caseDao.routeCase(ownerToRouteTo, queueToRouteTo, recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}

		// When the update-date check is ignored, every record must route. Any shortfall throws and
		// rolls the whole batch back.
		if (routed != recordIds.size() && ignoreUpdateDate) {
			throw new ServiceException(getMessage("cases.triage.route.errorMsg.fmt", routed, recordIds.size()));
		}

		// Each routed case gets one owner event and one queue event. Failed records get the
		// matching failure codes.
		saveRouteAuditEvents("RTQ", "RTE", queueToRouteTo, ownerToRouteTo, successfulRecords);
		saveRouteAuditEvents("RQF", "RTF", queueToRouteTo, ownerToRouteTo, failedRecords);

		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);

		return triageParameters;
	}

	private void saveRouteAuditEvents(String queueActivity, String ownerActivity, String queueToRouteTo,
			String ownerToRouteTo, List<RecordId> recordIds) throws ServiceException {
		String userId = UserUtil.getUserId();
		for (RecordId recordId : recordIds) {
			if ("RTQ".equals(queueActivity)) {
				HashMap<String, String> solrFields = new HashMap<String, String>();
				solrFields.put("case_id", recordId.getRecordKey().toString());
				solrFields.put("owner_user_long_id", ownerToRouteTo);
				solrFields.put("queue_code", queueToRouteTo);
				solrSearchService.updateSolrEntity("case", solrFields);
			}

			AuditTrailContent ownerCaseEvent = new AuditTrailContent();
			ownerCaseEvent.setCaseId(recordId.getRecordKey().toString());
			ownerCaseEvent.setActivity(ownerActivity); // RTE - Route to user
														// event, RTF - Route to user failure
			ownerCaseEvent.setAttribute(ownerToRouteTo);
			ownerCaseEvent.setUserID(userId);
			auditTrailService.saveCase(ownerCaseEvent);

			AuditTrailContent queueCaseEvent = new AuditTrailContent();
			queueCaseEvent.setCaseId(recordId.getRecordKey().toString());
			queueCaseEvent.setActivity(queueActivity); // RTQ - Route to queue event, RQF - Route to queue failure event
			queueCaseEvent.setAttribute(queueToRouteTo);
			queueCaseEvent.setUserID(userId);
			auditTrailService.saveCase(queueCaseEvent);
		}
	}

	/**
	 * Saves a case record to SAFE.
	 * 
	 * @param aCase
	 *            object
	 * @throws ServiceException
	 *             SQL Error
	 * @throws SQLException
	 *             exception
	 */
	@Transactional
	public void saveCase(Case aCase) throws ServiceException, SQLException {
		// The stored case, not the incoming one, decides ownership and whether the case is already
		// closed. A case that is already closed cannot be edited.
		Case dbCase = getCase(aCase.getCaseId(), null, false);
		verifyUserIsAuthorizedForAllOrMy(UserCapability.EDIT_CASE_ALL, UserCapability.EDIT_CASE, dbCase.getOwnerUserLongId());
		
		String[] closedStatuses = preferences.getClosedCaseStatuses();
		if (Arrays.asList(closedStatuses).contains(dbCase.getStatusCode())) {
			throw new UnauthorizedException("User is not authorized to perform this action");
		}

		Date now = new Date();
		String currentUserId = UserUtil.getUserId();

		aCase.setLastUpdateDate(now);
		aCase.setLastUpdateUser(currentUserId);
		
		// Set the activate date for SAR90 cases when the status changes to anything
		// but suspended
		if(aCase.getCaseCategoryCode().equals("SAR90") && 
				!aCase.getStatusCode().equals("S") && 
				aCase.getActivateDate() == null) {
			aCase.setActivateDate(now);
		}
		
		// Moving into a closed status needs CLOSE_CASE as well, and stamps a close date if none is
		// set.
		if (Arrays.asList(closedStatuses).contains(aCase.getStatusCode())) {
			verifyUserIsAuthorizedHasAny(UserCapability.CLOSE_CASE);
			if (aCase.getCloseDate() == null) {
				aCase.setCloseDate(new Date());
			}
		}

		int result = caseDao.saveCase(aCase);
		if (result != 1) {
			throw new ServiceException("Insert Case update fail message here");
		}

		// Save the audit record dependent on the workflow state. If the case is not in
		// a closed state save an update event.
		if (Arrays.asList(closedStatuses).contains(aCase.getStatusCode())) {
			// Delete the case entities and alerts once the case is closed
			this.removeCaseTransactions(aCase.getCaseId());
			AuditTrailContent caseEvent = new AuditTrailContent();
			caseEvent.setCaseId(String.valueOf(aCase.getCaseId()));
			caseEvent.setActivity("CLS"); // CLS - Case closed
			caseEvent.setUserID(currentUserId);

			auditTrailService.saveCase(caseEvent);
			
			alertService.closeByCaseForSolr(aCase.getCaseId());
		} else {
			AuditTrailContent caseEvent = new AuditTrailContent();
			caseEvent.setCaseId(String.valueOf(aCase.getCaseId()));
			caseEvent.setActivity("UPD"); // UPD Case other update
			caseEvent.setUserID(currentUserId);
			caseEvent.setAttribute(getMessage("case.update.audit.event.fmt.txt", aCase.getStatusCode()));

			auditTrailService.saveCase(caseEvent);
		}

		HashMap<String, String> solrFields = new HashMap<String, String>();
		solrFields.put("case_id", String.valueOf(aCase.getCaseId()));
		solrFields.put("case_sub_category_code", aCase.getCaseSubcategoryCode());
		solrFields.put("case_category_code", aCase.getCaseCategoryCode());
		solrFields.put("case_priority_code", aCase.getCasePriorityCode());
		solrFields.put("case_type_code", aCase.getCaseType());
		solrFields.put("case_status_code", aCase.getStatusCode());
		solrFields.put("case_description", aCase.getDescription());
		solrFields.put("create_date", solrSearchService.getSolrDate(aCase.getCreateDate()));
		solrFields.put("opened_ind", aCase.getCaseOpened());
		solrFields.put("version_number", aCase.getVersion().toString());
		solrFields.put("lstupdate_user_id", aCase.getLastUpdateUser());
		solrFields.put("lstupdate_date", solrSearchService.getSolrDate(aCase.getLastUpdateDate()));
		solrFields.put("owner_user_long_id", aCase.getOwnerUserLongId());

		solrFields.put("case_close_reason_code", aCase.getCloseReasonCode());
		solrFields.put("case_summary", aCase.getCaseSummary());

		Double aggrTranAmt = aCase.getAggregatedTransactionsAmount();
		// A missing aggregate amount is indexed as "0", not as an absent field.
		solrFields.put("aggregate_amt", (aggrTranAmt != null) ? Double.toString(aggrTranAmt) : "0");

		solrFields.put("le_contacted_ind", aCase.getLawEnforcementContacted());
		solrFields.put("le_contact_agency", aCase.getLawEnforcementContactAgency());
		solrFields.put("le_contact_name", aCase.getLawEnforcementContactName());
		solrFields.put("le_contact_phone", aCase.getLawEnforcementContactPhone());
		solrFields.put("le_contact_phone_ext", aCase.getLawEnforcementContactPhoneExt());
		solrFields.put("le_contact_date", solrSearchService.getSolrDate(aCase.getLawEnforcementContactDate()) );
		solrFields.put("modified_ind", aCase.getCaseModified());

		solrFields.put("employee_ind", aCase.getEmployeeIndicator());
		solrFields.put("case_close_date", solrSearchService.getSolrDate(aCase.getCloseDate()));

		solrFields.put("queue_code", aCase.getQueueCode());
		solrFields.put("owner_user_long_id", aCase.getOwnerUserLongId());

		solrSearchService.updateSolrEntity("case", solrFields);
	}

	private void verifyUserIsAuthorizedToAddToCase(Long caseId) throws ServiceException {
		Case aCase = getCase(caseId, "readOnly", false);
		// A case with no owner is refused too.
		if (aCase.getOwnerUserLongId() != null && UserUtil.getUserId().equals(aCase.getOwnerUserLongId())) {
			return;
		} else {
			throw new UnauthorizedException("Current user is not authorized to change owner of these cases.");
		}
	}

	/**
	 * Verifies user is authorized to route cases. Users without the
	 * ROUTE_CASE_ALL capability need ROUTE_CASE and must own all of the cases
	 * that they are attempting to route.
	 */
	private void verifyUserIsAuthorizedForRouting(List<RecordId> recordIds) throws ServiceException {
		boolean hasAllCapability = authorizationService.userHasAnyCapabilities(UserCapability.ROUTE_CASE_ALL);

		if (!hasAllCapability) {
			verifyUserIsAuthorized(UserCapability.ROUTE_CASE);

			// Verified that the user owns all of the cases
			verifyUserOwnsAll(recordIds);
		}
	}

	private void verifyUserOwnsAll(List<RecordId> recordIds) throws ServiceException {
		for (RecordId recordId : recordIds) {
			// The lookup runs once per record and stops at the first case the user does not own,
			// so none of the batch is routed.
			Case aCase = getCase(recordId.getRecordKey(), "readOnly", false);
			if (aCase.getOwnerUserLongId() != null && UserUtil.getUserId().equals(aCase.getOwnerUserLongId())) {
				continue;
			} else {
				throw new UnauthorizedException("Current user is not authorized to change owner of these cases.");
			}
		}
	}

	private void addTimeRemaining(final List<Case> cases) {
		// The list is walked without a null check, so every caller must pass a non-null list from
		// the DAO.
		for (Case aCase : cases) {
			long timeRemaining = calculateRemainingTime(aCase);
			aCase.setTimeRemaining(timeRemaining);
		}
	}

	private long calculateRemainingTime(final Case aCase) {
		LocalDate startDate = LocalDate.fromDateFields(getStartDate(aCase));
		LocalDate endDate = LocalDate.fromDateFields(getEndDate(aCase));

		// Dates are reduced to LocalDate first, so the time of day never changes the count. A case
		// created and read on the same day counts zero elapsed days.
		long differenceInDays = Days.daysBetween(startDate, endDate).getDays();
		differenceInDays = shouldRemoveWeekends() ? removeWeekends(differenceInDays, startDate, endDate)
				: differenceInDays;

		long countDownMaximum = getCountDownMaximum(aCase);
		// The result can be negative once the elapsed days pass the maximum. For example, a
		// maximum of 30 with 35 elapsed days gives -5.
		return countDownMaximum - differenceInDays;
	}

	/**
	 * We use this calculation so we don't have to iterate through all of the
	 * days
	 */
	private long removeWeekends(final long days, final LocalDate startDate, final LocalDate endDate) {
		// Monday = 1, Sunday = 7
		int startDayOfWeek = startDate.getDayOfWeek();
		int endDayOfWeek = endDate.getDayOfWeek();

		// If there are 7 days there should only be 5
		long daysWithoutWeekends = days - 2 * (days / 7);

		// Edge case. Check if dates don't fall exactly on weekends.
		if (days % 7 != 0) {
			if (startDayOfWeek == 7) {
				daysWithoutWeekends -= 1;
			} else if (endDayOfWeek == 7) {
				daysWithoutWeekends -= 1;
			} else if (endDayOfWeek < startDayOfWeek) {
				daysWithoutWeekends -= 2;
			}
		}

		return daysWithoutWeekends;
	}

	private long getCountDownMaximum(final Case aCase) {
		long countDownMaximum = preferencesService.getCaseCountDownMaximum();

		// add the suspended days if this is a SAR90 that hasn't been activated yet
		if (isSAR90(aCase) && aCase.getActivateDate() == null) {
			// An unactivated SAR90 case still counts from its create date, so its budget is
			// widened by the suspended-day allowance. For example, 30 plus 90 suspended days gives
			// 120.
			countDownMaximum += preferencesService.getCaseSuspendedDays();
		}

		return countDownMaximum;
	}

	private Date getStartDate(final Case aCase) {
		Date startDate = aCase.getCreateDate();
		// Only an active SAR90 case restarts its clock at the activate date. A suspended SAR90
		// case, and every other category, counts from creation.
		if (isActivatedSAR90(aCase)) {
			Date activateDate = aCase.getActivateDate();
			startDate = (activateDate != null) ? activateDate : aCase.getCreateDate();
		}

		return startDate;
	}

	private Date getEndDate(final Case aCase) {
		// Open cases count up to now, so their remaining time shrinks on every read. Closed cases
		// are frozen at the close date.
		return isCaseClosed(aCase) ? aCase.getCloseDate() : new Date();
	}

	private boolean isActivatedSAR90(final Case aCase) {
		return isSAR90(aCase) && !isCaseSuspended(aCase);
	}

	private boolean isSAR90(final Case aCase) {
		return "SAR90".equalsIgnoreCase(aCase.getCaseCategoryCode());
	}

	private boolean isCaseSuspended(final Case aCase) {
		return "S".equalsIgnoreCase(aCase.getStatusCode());
	}

	private boolean isCaseClosed(final Case aCase) {
		List<String> closedStatuses;
		try {
			closedStatuses = Arrays.asList(preferencesService.getClosedCaseStatuses());
		} catch (MissingPreferenceException ex) {
			// If the preference is missing, "C" and "R" are treated as closed, so list reads still
			// work. saveCase reads the preference directly and has no such fallback.
			closedStatuses = DEFAULT_CLOSED_STATUSES;
		}

		return closedStatuses.contains(aCase.getStatusCode());
	}

	private boolean shouldRemoveWeekends() {
		// Any value other than "Business", in any letter case, counts calendar days including
		// weekends.
		return "Business".equalsIgnoreCase(preferencesService.getCaseCalculateDaysMethod());
	}
}
