/*
 * Manages investigation cases: creating them through an external case-management client or in the
 * local database, reading and locking them, listing them in pages, editing them, and moving them
 * between users and queues. Local writes follow the same sequence: check capabilities, stamp user
 * and date, call a DAO that must report the expected row count, push changed fields to the Solr
 * index, then write audit-trail events. List methods assemble SQL from named properties plus
 * filter, order, queue and employee-record clauses, then add a countdown of remaining days to each
 * case from preference settings. Column mappings and default sort keys are cached lazily in
 * instance fields shared by all callers.
 */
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
import com.ralnoro.aml.services.domain.ECMCase;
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
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CaseReference;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateRequestResultCode;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResponse;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResult;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.CreateResults;
import com.ralnoro.solutions.casemgmt.webservice.client.domain.Reference;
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
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as a Spring service bean. The synchronized(this) blocks in the check-in, check-out
 * and routing methods lock on this instance, so they serialize only callers that share this bean.
 */
@Service
public class CaseService extends BaseService {


	/**
	 * Category value that, compared without regard to case, makes getECMIncidentId use the manual
	 * prefix instead of the default one.
	 */
	public static final String ALERT_CATEGORY_MANUAL = "MANUAL";

	/**
	 * Prefix for alerts whose category is neither "MANUAL" nor "MAL". For example, alert "123"
	 * with category "SCN" becomes "ALT-123".
	 */
	public static final String ALERT_PREFIX = "ALT-";

	/**
	 * Prefix for manual alerts. For example, alert "123" with category "manual" becomes "MAL-123".
	 */
	public static final String ALERT_PREFIX_MANUAL = "MAL-";

	/**
	 * Fallback closed status codes, used only by isCaseClosed when reading the closed-status
	 * preference throws MissingPreferenceException.
	 */
	private static final List<String> DEFAULT_CLOSED_STATUSES = Arrays.asList("C", "R");

	private final Logger _log = LogManager.getLogger(CaseService.class);

	/**
	 * This field and `preferences` below are both PreferencesService. This one supplies endpoint
	 * protection, countdown maximum, suspended days, day-count method and the closed statuses for
	 * isCaseClosed. `preferences` supplies lock duration, employee-record enforcement and the
	 * closed statuses for saveCase.
	 */
	@Autowired
	private PreferencesService preferencesService;

	@Autowired
	private ECMService ecmService;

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

	/**
	 * Loaded on first use by getPropertyToColumnMappingCases and reused afterwards.
	 * getCasesQueryPropertyOverrides applies its prefix changes to a clone of this mapping rather
	 * than to the cached object.
	 */
	private PropertiesToColumnMapping propertyToColumnMappingCases;

	/**
	 * Filled lazily by getDefaultCaseSortBys with a single descending caseId key. It is rebuilt
	 * whenever it is null or empty.
	 */
	private List<SortKey> defaultCaseSortBys;

	/**
	 * Filled lazily by getSortKeyProperties with the same single descending caseId key, and
	 * likewise rebuilt when null or empty.
	 */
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

	/**
	 * Same type as preferencesService. See the note there for which settings each field is used to
	 * read.
	 */
	@Autowired
	private PreferencesService preferences;
	
	@Autowired
	private HouseholdService householdService;
	

	/**
	 * Creates a case in the external case-management system and returns a local ECMCase holding
	 * the new case's id, key, priority and description. The included alerts become prefixed
	 * incident ids, and the customer becomes a "PTY-" party id. A result code other than SUCCESS
	 * throws ServiceException. The final step marks the supplied alert ids with status "CLC"
	 * whenever that list is non-empty; this depends on the alert list alone, not on the
	 * include-alerts flag.
	 */
	public ECMCase createECMCase(CaseCreateParameters caseCreateParameters, String localeCountry, String localeLanguage) throws ServiceException, SQLException {
		String partyId = null;
		List<String> alertIds = null;
		CreateResponse createResponse = null;
		CreateResults createResults = null;
		ECMCase aCase;
		aCase = new ECMCase();
		// Validation runs before any id conversion or remote call, so invalid input fails without
		// creating anything.
		caseCreateParameters.validateInputValues();
		if (caseCreateParameters.isIncludeAlertsOnCase()) {
			// Alert ids and categories are paired by position. For example, ids ["7","8"] with
			// categories ["MANUAL"] give ["MAL-7","ALT-8"], because the second id has no category
			// and gets the default prefix.
			alertIds = getECMIncidentIds(caseCreateParameters.getAlertIds(), caseCreateParameters.getAlertCategories());
		}
		if (caseCreateParameters.isIncludePartyOnCase()) {
			partyId = getPartyIDForCustomer(caseCreateParameters.getCustomerNumber());
		}

		createResponse = ecmService.createCase(partyId, alertIds, caseCreateParameters.getDescription(),
				caseCreateParameters.getPriorityCode(), caseCreateParameters.getInvestigator(),
				caseCreateParameters.getCategory(), caseCreateParameters.getSubcategory(),
				caseCreateParameters.getCaseDetails(),localeCountry,localeLanguage);

		createResults = createResponse.getCreateResults();
		// CreateRequestResultCode.SUCCESS
		if (createResponse.getResultCode() == CreateRequestResultCode.SUCCESS) {
			List<CreateResult> resultList = createResults.getResultList();
			for (CreateResult createResult : resultList) {
				Reference reference = createResult.getReference();
				// Results may hold other reference types. Only the first CaseReference is used,
				// because the loop breaks after it. If none is found, the success path returns a
				// case without an id.
				if (!(reference instanceof CaseReference)) {
					continue;
				}
				CaseReference caseReference = (CaseReference) reference;
				aCase.setId(caseReference.getCaseId());
				Long caseKey = caseReference.getCaseKey();
				// A missing case key leaves caseRk unset, while the case id is still copied.
				if (caseKey != null) {
					aCase.setCaseRk(caseKey.toString());
				}
				aCase.setPriorityCode(caseCreateParameters.getPriorityCode());
				aCase.setDescription(caseCreateParameters.getDescription());
				break;
			}
		}
		else {
			throw new ServiceException("Error creating case via case management service");
		}
		//Add Alerts to Case
		if (caseCreateParameters.getAlertIds() != null && !caseCreateParameters.getAlertIds().isEmpty()) {
			List<Alert> alerts = new ArrayList<Alert>(caseCreateParameters.getAlertIds().size());
			for (String alertId : caseCreateParameters.getAlertIds()) {
				Alert alert = new Alert();
				alert.setAlertId(alertId);
				alert.setStatus("CLC");
				alerts.add(alert);
			}
			this.alertService.addAlertsToCase(null, alerts, false, null, (String[])(caseCreateParameters.getAlertIds().toArray(new String[0])));
		}
		return aCase;
	}

	/**
	 * Creates a local case inside one transaction. It validates input, checks queue access, and
	 * checks capabilities: a case with entities needs CREATE_CASE_FROM_ALERTS plus read access to
	 * each entity, and one without needs CREATE_CASE. It then fills default fields, inserts the
	 * row, indexes it in Solr, audits it as "MAN", and links alerts and entities. The returned
	 * Case carries the generated id and the defaults set here, such as status "O" and version 1.
	 */
	@Transactional
	public Case createCase(CaseCreateParameters caseCreateParameters) throws ServiceException, SQLException, ParseException {
		getLogger().debug(">> CREATE case start transaction.");
		caseCreateParameters.validateInputValues();

		Date now = new Date();
		Long caseId = this.idService.getUniqueID();
		String currentUserId = UserUtil.getUserId();
		
		String invUserId = caseCreateParameters.getInvestigator();		
		String queueCode = caseCreateParameters.getQueueCode();
		
		// An empty queue code is stored as null rather than "", so the queue check, the insert and
		// the Solr field all see null.
		if (StringUtils.isEmpty(queueCode)) {
			queueCode = null;
		}
		
		String caseCategory = caseCreateParameters.getCategory();
		String caseSubcategory = caseCreateParameters.getSubcategory();
		String casePriorityCode = caseCreateParameters.getPriorityCode();
		String caseDescription = caseCreateParameters.getDescription();
		String employeeIndicator = caseCreateParameters.getEmployeeIndicator();
		//verify access to a queue necessary for creating a case
		this.queueService.validateUserAccessToQueue(queueCode, invUserId);
		
		List<ImpactedEntity> entities = caseCreateParameters.getEntities();
		// An empty entity list is handled like a null one for authorization, so only the plain
		// CREATE_CASE capability is then required.
		if ((entities != null) && (entities.size() != 0)) {
			verifyUserIsAuthorized(UserCapability.CREATE_CASE_FROM_ALERTS);
			verifyAuthorizationForEntities(entities);
		}
		else {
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

		// The requested alert ids are passed through alertService.getActiveAlertIds. When ids were
		// supplied, any difference in count between the result and the request aborts creation
		// before the insert.
		List<String> alertIds = this.alertService.getActiveAlertIds(caseCreateParameters.getAlertIds());
		if (caseCreateParameters.getAlertIds()!=null && caseCreateParameters.getAlertIds().size() != alertIds.size()) {
			throw new ServiceException("Error creating case, issue with alert ID");
		}
		aCase.setAlerts(alertIds);

		// Add Entities to Case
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

		// The DAO must report exactly one row processed. Any other count, including zero, throws
		// before Solr or the audit trail are touched.
		int processed = this.caseDao.createCase(aCase);

		if (processed != 1) {
			throw new ServiceException("Error creating case.");
		}

		//************  Update Solr Index  *******************
		HashMap<String, String> solrFields = new HashMap<String, String>();
		solrFields.put("case_id", String.valueOf(aCase.getCaseId()));
		solrFields.put("case_sub_category_code", aCase.getCaseSubcategoryCode());
		solrFields.put("case_category_code", aCase.getCaseCategoryCode());
		solrFields.put("case_priority_code", aCase.getCasePriorityCode());
		solrFields.put("case_type_code", aCase.getCaseType());
		solrFields.put("case_status_code", aCase.getStatusCode());
		solrFields.put("case_description", aCase.getDescription());
		solrFields.put("create_date", this.solrSearchService.getSolrDate(aCase.getCreateDate()));
		solrFields.put("opened_ind", aCase.getCaseOpened());
		solrFields.put("version_number", aCase.getVersion().toString());
		solrFields.put("lstupdate_user_id", aCase.getLastUpdateUser());
		solrFields.put("lstupdate_date", this.solrSearchService.getSolrDate(aCase.getLastUpdateDate()));
		solrFields.put("employee_ind", aCase.getEmployeeIndicator());
		solrFields.put("queue_code", aCase.getQueueCode());
		solrFields.put("owner_user_long_id", aCase.getOwnerUserLongId());
		this.solrSearchService.updateSolrEntity("case", solrFields);

		// The creation event records the owner id as its attribute and the creating user as its
		// user.
		AuditTrailContent caseEvent = new AuditTrailContent();
		caseEvent.setCaseId(String.valueOf(aCase.getCaseId()));
		caseEvent.setActivity("MAN");
		caseEvent.setAttribute(aCase.getOwnerUserLongId());
		caseEvent.setUserID(aCase.getCreateUserId());
		this.auditTrailService.saveCase(caseEvent);

		//************  Handle Entities  ******************
		if (entities != null) {
			createCaseEntities(aCase);
		}
		
		getLogger().debug("** CREATE case end transaction.");
		
		return aCase;
	}
	
	/**
	 * Adds entities, and any alert ids from the parameters, to an existing case. The caller needs
	 * CREATE_CASE or CREATE_CASE_FROM_ALERTS. Without ADD_TO_CASE_ALL, the caller must also be the
	 * case owner. Read access is checked for each entity. The entity list must be non-null,
	 * because the authorization loop and the copy loop both iterate it. Entities already on the
	 * case are skipped.
	 */
	@Transactional
	public Case addCaseEntities(CaseCreateParameters caseCreateParameters,Long caseId) throws ServiceException,SQLException,ParseException {
		verifyUserIsAuthorizedHasAny(UserCapability.CREATE_CASE,UserCapability.CREATE_CASE_FROM_ALERTS); 
		caseCreateParameters.validateInputValues();
		String currentUserId = UserUtil.getUserId();
		List<ImpactedEntity> entities = caseCreateParameters.getEntities();
		
		if (!this.authorizationService.userHasCapabilities(UserCapability.ADD_TO_CASE_ALL)) {
			verifyUserIsAuthorizedToAddToCase(caseId);
		}
		verifyAuthorizationForEntities(entities);
		lockGetSeqForTeradata();

		List<Entity> updateEntities = new ArrayList<Entity>();
		Case aCase = new Case();
		aCase.setCaseId(caseId);
		aCase.setUpdateUserId(currentUserId);
		// Add Entities to Case
		for (ImpactedEntity entity : entities) {
			// An entity is skipped when its caseIds already contain this case. For example, case
			// 42 and caseIds ["17","42"] match on the string "42", so the entity is not added
			// again.
			boolean addEntity = true;
			List<String> caseIds = entity.getCaseIds();
			if (caseIds!=null) {
				for (String existingCaseId : caseIds) {
					if (existingCaseId.equals(caseId.toString())) {
						addEntity=false;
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
		// Alert ids are taken as given, without the active-alert count check that createCase
		// applies.
		aCase.setAlerts(caseCreateParameters.getAlertIds());
		createCaseEntities(aCase);		
		return aCase;
	}
	
	/**
	 * Checks read access with the ADD_TO_CASE or ADD_TO_CASE_ALL capabilities, only for the level
	 * codes PTY, ACC, EXT, HHD and ASC. Any other level code, such as "TRN", passes without a
	 * check. Each entity must have a non-null level code, because equals is called on it.
	 */
	public void verifyAuthorizationForEntities(List<ImpactedEntity> entities) throws ServiceException, SQLException, ParseException {
		for (ImpactedEntity entity : entities) {
			String entityLevelCode = entity.getEntityLevelCode();
			if (entityLevelCode.equals("PTY") || entityLevelCode.equals("ACC") || entityLevelCode.equals("EXT")
					|| entityLevelCode.equals("HHD") || entityLevelCode.equals("ASC")) {
				this.entityService.verifyReadAccess(entity.getEntityNumber(), entity.getEntityLevelCode(), UserCapability.ADD_TO_CASE, UserCapability.ADD_TO_CASE_ALL);
			}
		}
	}
	
	/**
	 * Links a case's alerts and entities in storage. Each alert id becomes an Alert with the case
	 * id, the update stamps, status "CLC" and version 1. Each entity is modified in place with the
	 * case id, the update stamps, "N" flags and version 1. Alerts are processed before entities,
	 * and an empty or null list skips its step.
	 */
	private void createCaseEntities(Case aCase) throws ServiceException, SQLException {
		List<String> alertIds = aCase.getAlerts();
		List<Entity> entities = aCase.getEntities();
		
		// addCaseEntities passes a case without a last-update date, so one is set here to give
		// alerts and entities the same timestamp.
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
				alert.setStatus("CLC");
				alert.setVersionNumber(1);
				expandedAlerts.add(alert);
			}

			this.alertService.addAlertsToCase(null, expandedAlerts, true, aCase.getCaseId(), alertIds.toArray(new String[0]));
		}

		if (entities != null && !entities.isEmpty()) {
			List<Entity> expandedEntities = new ArrayList<>();	
			for (Entity entity : entities) {
				entity.setCaseId(aCase.getCaseId());
				entity.setLastUpdate(aCase.getLastUpdateDate());
				entity.setLastUpdateId(aCase.getUpdateUserId());
				entity.setLogicalDeletedInd("N");
				entity.setReportRequired("N");
				entity.setVersionNumber(1L);
				// Entities at level "TRN" get a newly generated unique key, replacing the key
				// copied from the request.
				if (entity.getEntityLevelCode().equals("TRN")) {
					entity.setEntityKey(String.valueOf(this.idService.getUniqueID()));
				}

				expandedEntities.add(entity);
			}
			
			this.entityService.addEntitiesToCase(expandedEntities);
		} 
	}
	
	/**
	 * Deletes the alert transactions and then the entity transactions linked to the case. A null
	 * case id does nothing. saveCase calls this when a case moves into a closed status.
	 */
	@Transactional
	public void removeCaseTransactions(Long caseId) throws ServiceException {
		if (caseId != null) {
			this.alertDao.removeAllAlertTransactionsFromCase(caseId);
			this.entityDao.removeEntityTransactionsFromCase(caseId);
		}
	}

	/**
	 * Requires READ_CASE_ALL or READ_CASE, then loads the case with the owner check enabled, so
	 * users without READ_CASE_ALL can read only cases they own.
	 */
	public Case getCaseWithAuthorization(long caseId, String lock) throws ServiceException {
		verifyUserIsAuthorizedHasAny(UserCapability.READ_CASE_ALL, UserCapability.READ_CASE);
		return getCase(caseId, lock, true);
	}

	/**
	 * Returns a case, optionally taking or extending an edit lock. A null lock mode means
	 * "readOnly". Any other mode updates the lock until now plus the page-edit-lock duration in
	 * seconds; for example, a duration of 300 at 10:00:00 gives 10:05:00. For "lockOnly" or
	 * "extendLock" with a successful lock, it returns only id, lock user and lock date, without
	 * reading the row or checking access. Otherwise it loads the full case, which may be null, and
	 * applies the owner, queue and employee-record checks.
	 */
	public Case getCase(long caseId, String lock, boolean checkReadAuthorization) throws ServiceException {
		verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_CASE_MY, UserCapability.ACCESS_CASE_AVAILABLE, UserCapability.ACCESS_CASE_ALL, UserCapability.READ_CASE_ALL, UserCapability.READ_CASE);

		String userId = UserUtil.getUserId();
		Date currentTimestamp = new Date();
		Calendar lockTimestamp = Calendar.getInstance();
		lockTimestamp.setTime(currentTimestamp);
		lockTimestamp.add(Calendar.SECOND, this.preferences.getPageEditLockDuration());

		int updateLockCount = 0;
		
		if (lock == null) {
			lock = "readOnly";
		}
		
		if (!lock.equals("readOnly")) {
			String lockSql = getSQLProperty("sasaml.case.update.lock");
			updateLockCount = this.caseDao.updateCaseLock(lockSql, userId, lockTimestamp.getTime(), currentTimestamp, caseId);

			// Extending a lock writes no audit event. Other lock attempts are audited as "LCK"
			// with attribute "LOCKED" when exactly one row was updated, and "FAIL" otherwise.
			if (!lock.equals("extendLock")) {
				AuditTrailContent audit = new AuditTrailContent();
				audit.setActivity("LCK");
				audit.setAttribute(updateLockCount == 1 ? "LOCKED" : "FAIL");
				audit.setCaseId(Long.toString(caseId));
				audit.setUserID(userId);
				this.auditTrailService.save(AuditTrailService.AUDIT_TYPE.CASE, audit);
			}
		}		
		
		Case aCase = null;
		// A failed "lockOnly" or "extendLock" falls through to the full read below, so the caller
		// gets the stored case and can compare its lock fields.
		if ((lock.equals("lockOnly") || lock.equals("extendLock")) && updateLockCount == 1) {
			aCase = new Case();
			aCase.setCaseId(caseId);
			aCase.setLockUserId(userId);
			aCase.setLockDate(lockTimestamp.getTime());
		} else {
			aCase = this.caseDao.getCase(caseId);
			if (aCase != null) {
				// The owner check applies only when requested by the caller and the user lacks
				// READ_CASE_ALL. A case with a null owner is then rejected.
				if (checkReadAuthorization && !this.authorizationService.userHasAnyCapabilities(UserCapability.READ_CASE_ALL)) {
					String currentUser = UserUtil.getUserId();
					if (!currentUser.equals(aCase.getOwnerUserLongId())) {
						throw new UnauthorizedException("User is not authorized to perform this action");	
					}
				}
				
				verifyUserHasQueueAccess(aCase.getQueueCode(), this.userService.getQueueCodesForCurrentUser(), true);
				verifyUserHasEmployeeRecordAccess(aCase.getEmployeeIndicator(), this.preferences.getEnforceEmployeeRecordsAccess());
			}
		} 

		return aCase;
	}


	/**
	 * Returns one page of cases plus a total count. Filter values are appended to the argument
	 * list first, then the current user's queue codes, to match the order of placeholders produced
	 * by the filter SQL and by replaceInQueueSql. Paging arguments are added to a new list, so the
	 * count query reuses the unpaged arguments.
	 */
	public ListWithTotalCount<Case> getCases(AMLQueryOptions queryOptions) throws ServiceException, SQLException {

		verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_CASE_MY, UserCapability.ACCESS_CASE_AVAILABLE, UserCapability.ACCESS_CASE_ALL, UserCapability.READ_CASE_ALL, UserCapability.READ_CASE);
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		String originalSql = getSQLProperty("sasaml.cases.list.sql");
		String orderBySQLString = this.listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMappingCases(), getDefaultCaseSortBys(), getSortKeyProperties());

		List<Object> queryArguments = new ArrayList<Object>();
		PropertiesToColumnMapping casesQueryPropertiesToColumnMapping = getPropertyToColumnMappingCases();
		String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, casesQueryPropertiesToColumnMapping);
		String sql = addWhereFilterAndOrderClause(originalSql, this.listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
		List<String> queues = this.userService.getQueueCodesForCurrentUser();
		sql = this.listQueryHelper.replaceInQueueSql(sql, queues);
		queryArguments.addAll(queues);

		sql = handleEmployeeInd(sql, this.preferences.getEnforceEmployeeRecordsAccess());

		List<Object> queryArgumentsWithPaging = this.listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		List<Case> cases = this.caseDao.getCases(sql, queryArgumentsWithPaging);
		
		addTimeRemaining(cases);
		
		Long count = 0L;

		// The count query is skipped when the first page holds all rows. For example, start 1 with
		// endIndex 25 and 7 rows returned gives a count of 7. A full page, or any later page, runs
		// the count SQL with the same filter, queue and employee rewriting.
		if ((cases != null) && (start == 1L) && (cases.size() < endIndex)) {
			count = new Long(cases.size());
		} else {
			String baseSqlCount = getSQLProperty("sasaml.cases.list.count.sql");
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, this.listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			sqlCount = this.listQueryHelper.replaceInQueueSql(sqlCount, queues);
			sqlCount = handleEmployeeInd(sqlCount, this.preferences.getEnforceEmployeeRecordsAccess());
			count = this.caseDao.getCasesTotalCount(sqlCount, queryArguments);
		}

		ListWithTotalCount<Case> caseList = new ListWithTotalCount<Case>(cases, count);


		return caseList;
	}

	/**
	 * Delegates with validation enabled, so the object-type check runs whenever endpoint
	 * protection is switched on.
	 */
	public ListWithTotalCount<Case> getCasesForEntity(EntityId entityId, AMLQueryOptions queryOptions) throws ServiceException,SQLException {
		return getCasesForEntity(entityId, queryOptions,true);
	}
	/**
	 * Lists cases linked to one entity. The entity id needs a level code plus a key or a number,
	 * otherwise the method throws. The object-type check runs only when both the
	 * endpoint-protection preference and enforceValidation are true. Entity id arguments come
	 * first, then filter values, then queue codes. The SQL and count use the override mapping with
	 * column prefix "A".
	 */
	public ListWithTotalCount<Case> getCasesForEntity(EntityId entityId, AMLQueryOptions queryOptions, boolean enforceValidation) throws ServiceException,SQLException {
		if ((entityId == null) || ((entityId.getEntityKey() == null) && (entityId.getEntityNumber() == null)) || (entityId.getEntityLevelCode() == null)) {
			throw new ServiceException("Error getting cases for entity.  Entity Id provided is null");
		}
		boolean enforceEndpointProtection = this.preferencesService.getEnforceRESTEndpointProtection() ;
		if (enforceEndpointProtection && enforceValidation) {
			verifyAuthorizationForObjectTypeCode(entityId.getEntityLevelCode());
		}
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		
		String source = null;
		String originalSql = getSQLProperty("sasaml.casesForEntity.list.sql");
		originalSql = this.listQueryHelper.replaceEntityIdOrKeyColumn(entityId, originalSql, null);

		String orderBySQLString = this.listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getCasesQueryPropertyOverrides(), getDefaultCaseSortBys(), getSortKeyProperties(), true);
		List<Object> queryArguments = new ArrayList<Object>();
		addEntityIdArguments(entityId, queryArguments);
		PropertiesToColumnMapping casesQueryPropertiesToColumnMapping = getCasesQueryPropertyOverrides();
		String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, casesQueryPropertiesToColumnMapping);
		String sql = addWhereFilterAndOrderClause(originalSql, this.listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
		List<String> queues = this.userService.getQueueCodesForCurrentUser();
		sql = this.listQueryHelper.replaceInQueueSql(sql, queues);
		queryArguments.addAll(queues);
		
		sql = handleEmployeeInd(sql, this.preferences.getEnforceEmployeeRecordsAccess());

		List<Object> queryArgumentsWithPaging = this.listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);
		List<Case> cases = this.caseDao.getCases(sql, queryArgumentsWithPaging);
		addTimeRemaining(cases);
		Long count = 0L;
		// When the first-page shortcut does not apply and the options exclude the count query, the
		// count stays 0.
		if ((cases != null) && (start == 1L) && (cases.size() < endIndex)) {
			count = new Long(cases.size());
		} else if (queryOptions.isIncludeCountQuery()) {
			
			String baseSqlCount = getSQLProperty("sasaml.casesForEntity.list.count.sql");

			String sqlCount = this.listQueryHelper.replaceEntityIdOrKeyColumn(entityId, baseSqlCount, null);
			sqlCount = addWhereFilterAndOrderClause(sqlCount, this.listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			sqlCount = this.listQueryHelper.replaceInQueueSql(sqlCount, queues);
			sqlCount = handleEmployeeInd(sqlCount, this.preferences.getEnforceEmployeeRecordsAccess());
			count = this.caseDao.getCasesTotalCount(sqlCount, queryArguments);		
		}
		ListWithTotalCount<Case> caseList = new ListWithTotalCount<Case>(cases, count);
		return caseList;
	} 
	/**
	 * Delegates with validation enabled.
	 */
	public ListWithTotalCount<Case> getCaseRelatedCases(Long case_id, AMLQueryOptions queryOptions) throws ServiceException,SQLException {
		return getCaseRelatedCases(case_id,queryOptions,true);
	}
	/**
	 * Lists cases related to the given case, which must be non-null and non-zero. The case id is
	 * the first query argument, followed by filter values. This SQL gets no queue or
	 * employee-indicator rewriting. Counting follows the same rules as getCasesForEntity: a
	 * first-page shortcut, then a count query only if the options request it.
	 */
	public ListWithTotalCount<Case> getCaseRelatedCases(Long case_id, AMLQueryOptions queryOptions, boolean enforceValidation) throws ServiceException,SQLException {
		if ((case_id == null) || (case_id == 0)) {
			throw new ServiceException("Error getting related cases for case, case id provided is null or zero");
		}

		boolean enforceEndpointProtection =  this.preferencesService.getEnforceRESTEndpointProtection() ;
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCaseAccess();
		}
		
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		String source = null;
		String originalSql = getSQLProperty("sasaml.caseRelatedCases.list.sql");

		String orderBySQLString = this.listQueryHelper
				.getOrderBySQLString(queryOptions.getSortKeys(), getCasesQueryPropertyOverrides(),
						getDefaultCaseSortBys(), getSortKeyProperties(), true);
		List<Object> queryArguments = new ArrayList<Object>();
    	queryArguments.add(case_id);
		PropertiesToColumnMapping casesQueryPropertiesToColumnMapping = getCasesQueryPropertyOverrides();
		String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
				casesQueryPropertiesToColumnMapping);
		String sql = addWhereFilterAndOrderClause(originalSql, this.listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

		List<Object> queryArgumentsWithPaging = this.listQueryHelper.createNewArgumentsWithPaging(start, endIndex,
				queryArguments);
		List<Case> cases = this.caseDao.getCases(sql, queryArgumentsWithPaging);
		addTimeRemaining(cases);
		Long count = 0L;
		if ((cases != null) && (start == 1L) && (cases.size() < endIndex)) {
			count = new Long(cases.size());
		} else if (queryOptions.isIncludeCountQuery()) {

			String baseSqlCount = getSQLProperty("sasaml.caseRelatedCases.list.count.sql");
			String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, this.listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

			count = this.caseDao.getCasesTotalCount(sqlCount, queryArguments);
		}
		
		ListWithTotalCount<Case> caseList = new ListWithTotalCount<Case>(cases, count);
		return caseList;
	}


	/**
	 * Builds the party id passed to the case-management client. For example, customer "981" gives
	 * "PTY-981". A null customer number gives null, so no party is sent.
	 */
	private String getPartyIDForCustomer(String customerNumber) {

		if (customerNumber != null) {
			return "PTY-" + customerNumber;
		} else {
			return null;
		}
	}


	/**
	 * Delegates with validation enabled.
	 */
	public List<Entity> getCaseEntities(String caseId) throws ServiceException, SQLException {
		return getCaseEntities(caseId,true);
	}

	/**
	 * Returns the entities stored for a case. The case-access check, when enabled, runs before the
	 * id check, so an unauthorized caller is rejected even when the id is missing. A null or empty
	 * id throws.
	 */
	public List<Entity> getCaseEntities(String caseId, boolean enforceValidation) throws ServiceException, SQLException {
		boolean enforceEndpointProtection = this.preferencesService.getEnforceRESTEndpointProtection() ;
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCaseAccess();
		}
		
		if ((caseId == null) || (caseId.length() == 0)) {
			throw new ServiceException("Error getting associated Entities for case. Case ID provided is null");
		}

		List<Entity> returnList = this.entityDao.getEntities(caseId);
		return returnList;

	}
	
	/**
	 * Delegates with validation enabled.
	 */
	public List<AlertListContent> getCaseAlerts(String caseId, AMLQueryOptions queryOptions) throws ServiceException, SQLException {
		return getCaseAlerts(caseId,queryOptions,true);
	}
	/**
	 * Returns the alerts on a case, filtered with the alert service's column mapping. No order
	 * clause is added; null is passed in its place.
	 */
	public List<AlertListContent> getCaseAlerts(String caseId, AMLQueryOptions queryOptions, boolean enforceValidation) throws ServiceException, SQLException {
		boolean enforceEndpointProtection = this.preferencesService.getEnforceRESTEndpointProtection() ;
		if (enforceEndpointProtection && enforceValidation) {
			verifyHasCaseAccess();
		}
		
		if ((caseId == null) || (caseId.length() == 0)) {
			throw new ServiceException("Error getting associated Entities for case. Case ID provided is null");
		}
		String originalSql = getSQLProperty("sasaml.casealt.get.sql");
		List<Object> queryArguments = new ArrayList<Object>();
		String queryFiltersSql = this.listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
				this.alertService.getAlertQueryPropertyOverrides());
		String sql = addWhereFilterAndOrderClause(originalSql, this.listQueryHelper.addWhereAndSeparator(queryFiltersSql), null, true);
		List<AlertListContent> returnList = this.alertDao.getCaseAlerts(caseId, sql, queryArguments);
		return returnList;

	}

	/**
	 * Delegates with validation enabled.
	 */
	@Transactional
	public Entity updateCaseEntity(Entity entity) throws ServiceException, UnauthorizedException, ValidationException {
		return updateCaseEntity(entity,true);
	}

	/**
	 * Updates one case entity and audits the change. The version number is raised by one, for
	 * example from 3 to 4, so it must be non-null on input. The DAO must update exactly one row,
	 * otherwise the error is logged and thrown. The audit attribute is "version-reportRequired",
	 * with "-relationDescription" added when a relation description is present, for example "4-N".
	 * The same entity object is returned, carrying the changed stamps.
	 */
	@Transactional
	public Entity updateCaseEntity(Entity entity, boolean enforceValidation) throws ServiceException, UnauthorizedException, ValidationException {
		boolean enforceEndpointProtection = this.preferencesService.getEnforceRESTEndpointProtection() ;
		if(enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(UserCapability.EDIT_CASE, UserCapability.EDIT_CASE_ALL);
		}

		lockGetSeqForTeradata();

		String currentUserId = UserUtil.getUserId();
		Date now = new Date();
		entity.setLogicalDeletedInd("N");
		entity.setLastUpdate(now);
		entity.setLastUpdateId(currentUserId);
		entity.setVersionNumber(entity.getVersionNumber() + 1L);

		int processedCnt = this.entityDao.updateCaseEntity(entity);
		
		if (processedCnt != 1) {
			getLogger().error("Error updating Entity " + entity.getEntityLevelCode() + "-" + entity.getEntityNumber() + " on Case " + entity.getCaseId());
			throw new ServiceException("Error updating Entity " + entity.getEntityLevelCode() + "-" + entity.getEntityNumber() + " on Case " + entity.getCaseId());
		}

		
		AuditTrailContent caseEntityEvent = new AuditTrailContent();
		caseEntityEvent.setCaseId(String.valueOf(entity.getCaseId()));
		caseEntityEvent.setActivity("UPD");
		if (entity.getRelationDescription() == null) {
			caseEntityEvent.setAttribute(entity.getVersionNumber() + "-" + entity.getReportRequired());
		} else {
			caseEntityEvent.setAttribute(entity.getVersionNumber() + "-" + entity.getReportRequired() + "-" + entity.getRelationDescription());
		}
		caseEntityEvent.setEntityKey(entity.getEntityKey());
		caseEntityEvent.setEntityLevelCode(entity.getEntityLevelCode());
		caseEntityEvent.setUserID(currentUserId);
		this.auditTrailService.saveCaseEntity(caseEntityEvent);
		
		return entity;
	}


	@Override
	protected Logger getLogger() {
		return this._log;
	}

	/**
	 * Builds a new clone of the cached case mapping on each call, with column prefix "A" on caseId
	 * and lastUpdateDate. getCasesForEntity and getCaseRelatedCases use it.
	 */
	private PropertiesToColumnMapping getCasesQueryPropertyOverrides() {
		PropertiesToColumnMapping overrideMapping = getPropertyToColumnMappingCases().clone();
		overrideMapping.getColumnProperties("caseId").setColumnPrefix("A");
		overrideMapping.getColumnProperties("lastUpdateDate").setColumnPrefix("A");
		return overrideMapping;
	}

	/**
	 * Loads the "Case.CaseResult" mapping on first use. The check and the assignment are not
	 * synchronized.
	 */
	private PropertiesToColumnMapping getPropertyToColumnMappingCases() {

		if (this.propertyToColumnMappingCases == null) {
			this.propertyToColumnMappingCases = this.listQueryHelper.getPropertyToColumnMapping("Case.CaseResult");
		}
		return this.propertyToColumnMappingCases;
	}

	private List<SortKey> getDefaultCaseSortBys() {
		if ((this.defaultCaseSortBys == null) || this.defaultCaseSortBys.isEmpty()) {
			this.defaultCaseSortBys = new ArrayList<SortKey>();
			this.defaultCaseSortBys.add(new SortKey("caseId").descending());
		}
		return this.defaultCaseSortBys;
	}

	private List<SortKey> getSortKeyProperties() {
		if ((this.sortByKeyProperties == null) || this.sortByKeyProperties.isEmpty()) {
			this.sortByKeyProperties = new ArrayList<SortKey>();
			this.sortByKeyProperties.add(new SortKey("caseId").descending());
		}
		return this.sortByKeyProperties;
	}

	/**
	 * Converts alert ids to incident ids, taking categories from the same positions. Missing or
	 * extra categories are ignored, so an id without a category gets the default prefix. A null id
	 * list gives an empty list.
	 */
	public static List<String> getECMIncidentIds(List<String> alertIds, List<String> alertCategories) {

		List<String> incidentIds = new ArrayList<String>();
		if (alertIds != null) {

			for (int i = 0; i < alertIds.size(); i++) {
				String category = null;
				if ((alertCategories != null) && (i < alertCategories.size())) {
					category = alertCategories.get(i);
				}

				String incidentId = getECMIncidentId(alertIds.get(i), category);
				incidentIds.add(incidentId);
			}
		}

		return incidentIds;
	}

	/**
	 * Picks the manual prefix when the category equals "MANUAL" or "MAL", ignoring case. For
	 * example, ("55","mal") gives "MAL-55", and ("55", null) gives "ALT-55".
	 */
	public static String getECMIncidentId(String alertId, String alertCategory) {
		String prefix = ALERT_PREFIX;
		if (ALERT_CATEGORY_MANUAL.equalsIgnoreCase(alertCategory) || "MAL".equalsIgnoreCase(alertCategory)) {
			prefix = ALERT_PREFIX_MANUAL;
		}
		return prefix + alertId;
	}

	/**
	 * Checks in each requested case whose update-date check succeeds. A record is a success when
	 * checkCaseUpdateDate returns non-zero, and a failure otherwise. Successes are audited as
	 * "CIN" and have their Solr owner cleared; failures are audited as "CIF". The returned
	 * parameters hold only the failed records and the timestamp used for the checks.
	 */
	@Transactional
	public TriageParameters checkinCases(TriageParameters triageParameters, boolean ignoreUpdateDate) throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorized(UserCapability.CHECKIN_CASE);
		lockGetSeqForTeradata();

		List<RecordId> recordIds = triageParameters.getRecordIds();
		if ((recordIds == null) || (recordIds.size() == 0)) {
			throw new ServiceException("Error checking in cases. No case key specified");
		}
		String currentUserId =  UserUtil.getUserId();
		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();
		Date currentDate = new Date();
		int processed = 0; 
		// The check and the check-in for each record run inside one lock on this bean, so two
		// callers sharing it cannot interleave on the same record.
		synchronized(this) {
			for (RecordId recordId : recordIds) {
				if (this.caseDao.checkCaseUpdateDate(recordId, currentUserId, currentDate, ignoreUpdateDate) != 0) {
					successfulRecords.add(recordId);
					processed+=this.caseDao.checkinCase(currentUserId, recordId);
				}
				else {
					failedRecords.add(recordId);
				}
			}	
		}

		saveCheckInOutAuditEvents("CIN","",successfulRecords);
		saveCheckInOutAuditEvents("CIF","",failedRecords);
		
		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);
		return triageParameters;
	}

	/**
	 * Checks out requested cases to the current user, following the same per-record pattern as
	 * checkinCases. Successes are audited as "OUT", and Solr records the current user as owner;
	 * failures are audited as "COF". The returned parameters hold the failed records and the
	 * timestamp used for the checks.
	 */
	@Transactional
	public TriageParameters checkoutCases(TriageParameters triageParameters, boolean ignoreUpdateDate) throws ServiceException, UnauthorizedException {		
		verifyUserIsAuthorized(UserCapability.CHECKOUT_CASE);
		lockGetSeqForTeradata();

		List<RecordId> recordIds = triageParameters.getRecordIds();
		if ((recordIds == null) || (recordIds.size() == 0)) {
			throw new ServiceException("Error checking out case. No case number specified");
		}

		String currentUserId =  UserUtil.getUserId();
		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();
		Date currentDate = new Date();
		int processed = 0; 
		synchronized(this) {
			for (RecordId recordId : recordIds) {
				if (this.caseDao.checkCaseUpdateDate(recordId, currentUserId, currentDate, ignoreUpdateDate) != 0) {
					successfulRecords.add(recordId);
				    processed+=this.caseDao.checkoutCase(currentUserId, recordId);
				}
				else {
					failedRecords.add(recordId);
				}
			}
		}

		saveCheckInOutAuditEvents("OUT",currentUserId,successfulRecords);
		saveCheckInOutAuditEvents("COF",currentUserId,failedRecords);
		
		// When update dates were ignored and fewer rows were checked out than requested, the
		// requested cases that already have an owner are queried through getCases. Any exception
		// from that query is only logged.
		if (processed !=recordIds.size() && ignoreUpdateDate) {
			ListWithTotalCount<Case> cases = null;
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
				String caseOwnerName = null;
				long caseId = 0;
				for (Case aCase : cases.getResultList()) {
					if (!org.springframework.util.StringUtils.isEmpty(aCase.getOwnerUserLongId())) {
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
	
	
	/**
	 * Writes one audit event per record, with the owner as its attribute. For activities other
	 * than "CIF" and "COF", it also updates the Solr owner field, where an empty owner becomes
	 * null. Check-in passes "", which clears the owner in the index.
	 */
	private void saveCheckInOutAuditEvents(String activity,String owner, List<RecordId> recordIds) throws ServiceException {
		
		String userId = UserUtil.getUserId();
		for (RecordId recordId : recordIds) {
			//************************  Update Solr Index  *******************
			if (!"CIF".equals(activity) && !"COF".equals(activity)) {
				HashMap<String,String> solrFields = new HashMap<String,String>();
				solrFields.put("case_id", recordId.getRecordKey().toString());
				solrFields.put("owner_user_long_id", StringUtils.isEmpty(owner) ? null : owner);
				this.solrSearchService.updateSolrEntity("case", solrFields);
			}
			AuditTrailContent caseEvent = new AuditTrailContent();
			caseEvent.setCaseId(recordId.getRecordKey().toString());
			caseEvent.setActivity(activity);
			caseEvent.setAttribute(owner);
			caseEvent.setUserID(userId);
			this.auditTrailService.saveCase(caseEvent);
			
		}		
	}


	/**
	 * Routes cases to an owner and/or queue. Routing authorization runs before the null check on
	 * the record list. Queue access is validated with the values as given, before blank values
	 * become null, and a null owner or queue is written as a cleared value. If update dates were
	 * ignored and the routed count differs from the requested count, it throws with both numbers.
	 * Otherwise the failed records are returned, for example one of three when one date check
	 * fails.
	 */
	@Transactional
	public TriageParameters routeCases(TriageParameters triageParameters, boolean ignoreUpdateDate) throws ServiceException, UnauthorizedException {
		verifyUserIsAuthorizedForRouting(triageParameters.getRecordIds());
		lockGetSeqForTeradata();

		List<RecordId> recordIds = triageParameters.getRecordIds();
		if ((recordIds == null) || (recordIds.size() == 0)) {
			throw new ServiceException("Error routing case. No case number specified");
		}
		
		String currentUserId =  UserUtil.getUserId();
		String ownerToRouteTo = triageParameters.getOwnerUserId();
		String queueToRouteTo = triageParameters.getQueueCode();
		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();
		Date currentDate = new Date();

		this.queueService.validateUserAccessToQueue(queueToRouteTo, ownerToRouteTo);
		
		if (!org.springframework.util.StringUtils.hasText(ownerToRouteTo)) {
			ownerToRouteTo = null;
		}
		if (!org.springframework.util.StringUtils.hasText(queueToRouteTo)) {
			queueToRouteTo  = null;
		}

		int routed = 0; 
		synchronized(this) {
			for (RecordId recordId : recordIds) {
				if (this.caseDao.checkCaseUpdateDate(recordId, currentUserId, currentDate, ignoreUpdateDate) != 0) {					
					successfulRecords.add(recordId);
					routed+=this.caseDao.routeCase(ownerToRouteTo, queueToRouteTo, recordId);
				}
				else {
					failedRecords.add(recordId);
				}
			}
		}

		if ( routed !=recordIds.size() && ignoreUpdateDate) {			
			throw new ServiceException(getMessage("cases.triage.route.errorMsg.fmt", routed, recordIds.size()));
		}
		
		saveRouteAuditEvents("RTQ","RTE",queueToRouteTo,ownerToRouteTo,successfulRecords);
		saveRouteAuditEvents("RQF","RTF",queueToRouteTo,ownerToRouteTo,failedRecords);		
		
		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);
		return triageParameters;
	}
		
	
	/**
	 * Writes two audit events per record: one with the owner activity and target owner, and one
	 * with the queue activity and target queue. The Solr owner and queue are updated only when the
	 * owner activity is not "RTF", which leaves failed records unchanged in the index.
	 */
	private void saveRouteAuditEvents(String queueActivity, String ownerActivity, String queueToRouteTo,
			String ownerToRouteTo, List<RecordId> recordIds) throws ServiceException {
		
		String userId = UserUtil.getUserId();
		for (RecordId recordId : recordIds) {
			//************************  Update Solr Index  *******************
			if (!"RTF".equals(ownerActivity)) {
				HashMap<String,String> solrFields = new HashMap<String,String>();
				solrFields.put("case_id", recordId.getRecordKey().toString());
				solrFields.put("owner_user_long_id", ownerToRouteTo);
				solrFields.put("queue_code", queueToRouteTo);
				this.solrSearchService.updateSolrEntity("case", solrFields);
			}

			AuditTrailContent ownerCaseEvent = new AuditTrailContent();
			ownerCaseEvent.setCaseId(recordId.getRecordKey().toString());
			ownerCaseEvent.setActivity(ownerActivity);
			ownerCaseEvent.setAttribute(ownerToRouteTo);
			ownerCaseEvent.setUserID(userId);
			this.auditTrailService.saveCase(ownerCaseEvent);
			
			AuditTrailContent queueCaseEvent = new AuditTrailContent();
			queueCaseEvent.setCaseId(recordId.getRecordKey().toString());
			queueCaseEvent.setActivity(queueActivity);
			queueCaseEvent.setAttribute(queueToRouteTo);
			queueCaseEvent.setUserID(userId);
			this.auditTrailService.saveCase(queueCaseEvent);
		}
	}
	
	
	/**
	 * Saves an edited case. It loads the stored case without the owner check but with queue and
	 * employee checks, requires EDIT_CASE_ALL or EDIT_CASE as owner, and rejects edits to a case
	 * whose stored status is closed. Moving into a closed status needs CLOSE_CASE, fills a missing
	 * close date, removes case transactions, audits "CLS" and updates the alert index. Other saves
	 * audit "UPD" with the new status. The DAO must report one row, and the full Solr document is
	 * rewritten afterwards.
	 */
	@Transactional
	public void saveCase(Case aCase) throws ServiceException, SQLException {
	    Case dbCase=getCase(aCase.getCaseId(), null, false);			    
		verifyUserIsAuthorizedForAllOrMy(UserCapability.EDIT_CASE_ALL, UserCapability.EDIT_CASE, dbCase.getOwnerUserLongId());
	
		String[] closedStatuses = this.preferences.getClosedCaseStatuses();
		if (Arrays.asList(closedStatuses).contains(dbCase.getStatusCode()) ) {
			throw new UnauthorizedException("User is not authorized to perform this action");			
		}

		lockGetSeqForTeradata();
		Date now = new Date();
		String currentUserId =  UserUtil.getUserId();
		aCase.setLastUpdateDate(now);			     
		aCase.setLastUpdateUser(currentUserId);
    
		// This comparison is case-sensitive and needs non-null category and status codes, unlike
		// isSAR90, which ignores case.
		if ((aCase.getCaseCategoryCode().equals("SAR90")) && (!aCase.getStatusCode().equals("S")) && (aCase.getActivateDate() == null)) {
			//special case in which a SAR90 case is changing status and doesn't yet have an activation date. we need to set the activation date.
			aCase.setActivateDate(now);			     
		}
    
		if (Arrays.asList(closedStatuses).contains(aCase.getStatusCode())) {
			verifyUserIsAuthorizedHasAny(UserCapability.CLOSE_CASE);
			if (aCase.getCloseDate() == null) {
				aCase.setCloseDate(new Date());			     
			}
		}
		
		int result = this.caseDao.saveCase(aCase);

		if (result == 1) {
			if (Arrays.asList(closedStatuses).contains(aCase.getStatusCode())) {
				//need to delete all transaction records for the case since this case was closed.
				removeCaseTransactions(aCase.getCaseId());
				AuditTrailContent caseEvent = new AuditTrailContent();
				caseEvent.setCaseId(String.valueOf(aCase.getCaseId()));
				caseEvent.setActivity("CLS");
				caseEvent.setUserID(currentUserId);
				this.auditTrailService.saveCase(caseEvent);
		
				//Notify Solr to update indexed documents for any alerts on this case
				this.alertService.closeByCaseForSolr(aCase.getCaseId());
			}
			else {
				AuditTrailContent caseEvent = new AuditTrailContent();
				caseEvent.setCaseId(String.valueOf(aCase.getCaseId()));
				caseEvent.setActivity("UPD");
				caseEvent.setUserID(currentUserId);
				caseEvent.setAttribute(getMessage("case.update.audit.event.fmt.txt",aCase.getStatusCode()));
				this.auditTrailService.saveCase(caseEvent);
			}
		
			HashMap<String,String> solrFields = new HashMap<String,String>();
			solrFields.put("case_id", String.valueOf(aCase.getCaseId()));
			solrFields.put("case_sub_category_code", aCase.getCaseSubcategoryCode());
			solrFields.put("case_category_code", aCase.getCaseCategoryCode());
			solrFields.put("case_priority_code", aCase.getCasePriorityCode());
			solrFields.put("case_type_code", aCase.getCaseType());			
			solrFields.put("case_status_code", aCase.getStatusCode());
			solrFields.put("case_description", aCase.getDescription());
		
			solrFields.put("create_date", this.solrSearchService.getSolrDate(aCase.getCreateDate()));
			solrFields.put("opened_ind", aCase.getCaseOpened());			
			solrFields.put("version_number", aCase.getVersion().toString());
			solrFields.put("lstupdate_user_id", aCase.getLastUpdateUser());
			
			solrFields.put("lstupdate_date", this.solrSearchService.getSolrDate(aCase.getLastUpdateDate()));
			solrFields.put("case_close_reason_code", aCase.getCloseReasonCode());			
			solrFields.put("case_summary", aCase.getCaseSummary());
			Double amount = aCase.getAggregatedTransactionsAmount();
			// A null aggregated amount is indexed as "0".
			solrFields.put("aggregate_amt", amount != null? Double.toString(amount) : "0");
			solrFields.put("le_contacted_ind", aCase.getLawEnforcementContacted());	
			solrFields.put("le_contact_agency", aCase.getLawEnforcementContactAgency());	
			solrFields.put("le_contact_name", aCase.getLawEnforcementContactName());	
			solrFields.put("le_contact_phone", aCase.getLawEnforcementContactPhone());	
			solrFields.put("le_contact_phone_ext", aCase.getLawEnforcementContactPhoneExt());	
			solrFields.put("le_contact_date", this.solrSearchService.getSolrDate(aCase.getLawEnforcementContactDate()));
			solrFields.put("modified_ind", aCase.getCaseModified());
			solrFields.put("employee_ind", aCase.getEmployeeIndicator());
			solrFields.put("case_close_date", this.solrSearchService.getSolrDate(aCase.getCloseDate()));
			solrFields.put("queue_code", aCase.getQueueCode());
			solrFields.put("owner_user_long_id", aCase.getOwnerUserLongId());			
			this.solrSearchService.updateSolrEntity("case", solrFields);		    	
		} else {
			throw new ServiceException("Insert Case update fail message here");
		}
	
	}
	
	/**
	 * Loads the case read-only, without the read-owner check, and allows the add only when the
	 * current user is its owner. A case with no owner is rejected.
	 */
	private void verifyUserIsAuthorizedToAddToCase(Long caseId)  throws ServiceException{		
		Case aCase = getCase(caseId, "readOnly", false);
		
		if (aCase.getOwnerUserLongId() == null || !UserUtil.getUserId().equals(aCase.getOwnerUserLongId())) {
			throw new UnauthorizedException("Current user is not authorized to change owner of these cases.");
		}		
	}	
	
	/**
	 * Users with ROUTE_CASE_ALL pass without checks. Others need ROUTE_CASE and must own every
	 * listed case.
	 */
	private void verifyUserIsAuthorizedForRouting(List<RecordId> recordIds) throws ServiceException {
		boolean hasAllCapability = this.authorizationService.userHasAnyCapabilities(UserCapability.ROUTE_CASE_ALL);
		if (!hasAllCapability) {
			verifyUserIsAuthorized(UserCapability.ROUTE_CASE);
			verifyUserOwnsAll(recordIds);
		}
	}
	
	/**
	 * Stops at the first case that has no owner or an owner other than the current user. Each case
	 * is loaded individually through getCase.
	 */
	private void verifyUserOwnsAll(List<RecordId> recordIds)  throws ServiceException{
		
		for (RecordId recordId : recordIds) {
			Case aCase = getCase(recordId.getRecordKey(), "readOnly", false);
			if (aCase.getOwnerUserLongId() == null || !UserUtil.getUserId().equals(aCase.getOwnerUserLongId())) {
				throw new UnauthorizedException("Current user is not authorized to change owner of these cases.");
			}
		}
		
	}	
	
	/**
	 * Sets timeRemaining on every case in the list, in place.
	 */
	private void addTimeRemaining(List<Case> cases) {
		for (Case aCase: cases) {
			long timeRemaining = calculateRemainingTime(aCase);
			aCase.setTimeRemaining(timeRemaining);
		}
	}
	
	/**
	 * Counts whole calendar days from the start date to the end date, with time of day dropped,
	 * optionally removes weekends, and subtracts the result from the countdown maximum. For
	 * example, with a maximum of 30, a case created on a Monday and still open on the Wednesday of
	 * the next week counts 9 days, or 7 business days, leaving 23. An overdue case gives a
	 * negative value.
	 */
	private long calculateRemainingTime(Case aCase) {
		LocalDate startDate = LocalDate.fromDateFields(getStartDate(aCase));
		LocalDate endDate = LocalDate.fromDateFields(getEndDate(aCase));		
		long differenceInDays = Days.daysBetween(startDate, endDate).getDays();
		differenceInDays = shouldRemoveWeekends() ? removeWeekends(differenceInDays, startDate, endDate) : differenceInDays;
		long countDownMaximum = getCountDownMaximum(aCase);
		return countDownMaximum - differenceInDays;
	}	
	
	/**
	 * Removes two days for each full week, then adjusts the remainder using day-of-week numbers,
	 * where Monday is 1 and Sunday is 7. For example, Friday (5) to the next Tuesday (2) is 4
	 * days. There are no full weeks, neither day is Sunday, and 2 is less than 5, so two days are
	 * removed, giving 2.
	 */
	private long removeWeekends(long days, LocalDate startDate, LocalDate endDate) {
		int startDayOfWeek = startDate.getDayOfWeek();
		int endDayOfWeek = endDate.getDayOfWeek();
		long daysWithoutWeekends = days - 2 * (days / 7);
		if (days % 7 != 0) {
			if (startDayOfWeek == DateTimeConstants.SUNDAY) {
				daysWithoutWeekends-=1;
			}
			else if (endDayOfWeek == DateTimeConstants.SUNDAY) {
				daysWithoutWeekends-=1;
			}
			else if (endDayOfWeek < startDayOfWeek) {
				daysWithoutWeekends-=2;
			}			
		}
		return daysWithoutWeekends;
	}	
	
	/**
	 * SAR90 cases without an activation date get the suspended days added. For example, a maximum
	 * of 30 and 60 suspended days gives 90.
	 */
	private long getCountDownMaximum(Case aCase) {
		long countDownMaximum  = this.preferencesService.getCaseCountDownMaximum();
		if (isSAR90(aCase) && aCase.getActivateDate() == null) {
			countDownMaximum += this.preferencesService.getCaseSuspendedDays();
		}
		return countDownMaximum;
	}	
	
	/**
	 * A SAR90 case not in status "S" counts from its activation date when one is set. All other
	 * cases count from their creation date.
	 */
	private Date getStartDate(Case aCase) {
		Date startDate = aCase.getCreateDate();
		if (isActivatedSAR90(aCase)) {
			Date activateDate = aCase.getActivateDate();
			startDate = activateDate != null ? activateDate : aCase.getCreateDate();
		}
		return startDate;
	}
	
	/**
	 * Closed cases count up to their close date. Open cases count up to the current moment.
	 */
	private Date getEndDate(Case aCase) {
		return isCaseClosed(aCase) ? aCase.getCloseDate() : new Date();
	}
	
	/**
	 * Matches the SAR90 category ignoring case, and treats any status other than "S" as activated.
	 */
	private boolean isActivatedSAR90(Case aCase) {
		return isSAR90(aCase) && !isCaseSuspended(aCase);
	}
	
	private boolean isSAR90(Case aCase) {
		return "SAR90".equalsIgnoreCase(aCase.getCaseCategoryCode());
	}
	
	private boolean isCaseSuspended(Case aCase) {
		return "S".equalsIgnoreCase(aCase.getStatusCode());
	}
	
	/**
	 * Reads closed statuses from preferencesService, using "C" and "R" when that preference is
	 * missing. saveCase reads the same setting from the other preferences field and has no such
	 * fallback.
	 */
	private boolean isCaseClosed(Case aCase) {
		List<String> closedStatuses;
		try {
			closedStatuses = Arrays.asList(this.preferencesService.getClosedCaseStatuses());
		}
		catch(MissingPreferenceException ex) {
			closedStatuses = DEFAULT_CLOSED_STATUSES;
		}
		return closedStatuses.contains(aCase.getStatusCode());
	}
	
	/**
	 * Weekends are removed only when the day-count method preference equals "Business", ignoring
	 * case.
	 */
	private boolean shouldRemoveWeekends() {
		return "Business".equalsIgnoreCase(this.preferencesService.getCaseCalculateDaysMethod());
	}
}
