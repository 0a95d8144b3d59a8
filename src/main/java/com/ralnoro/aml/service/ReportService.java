package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.service.util.FilterExpressionUtil;
import com.ralnoro.aml.service.util.ReportUtil;
import com.ralnoro.aml.services.dao.ReportDao;
import com.ralnoro.aml.services.dao.ReportEntityBridgeDao;
import com.ralnoro.aml.services.dao.ReportEntityDao;
import com.ralnoro.aml.services.dao.ReportEntityInfoDao;
import com.ralnoro.aml.services.domain.Attachment;
import com.ralnoro.aml.services.domain.Case;
import com.ralnoro.aml.services.domain.Customer;
import com.ralnoro.aml.services.domain.EfileCollection;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.services.domain.FormEntity;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.Report;
import com.ralnoro.aml.services.domain.ReportCollection;
import com.ralnoro.aml.services.domain.ReportConfiguration;
import com.ralnoro.aml.services.domain.ReportEntity;
import com.ralnoro.aml.services.domain.ReportEntityBridge;
import com.ralnoro.aml.services.domain.ReportEntityInfo;
import com.ralnoro.aml.services.domain.ReportNode;
import com.ralnoro.aml.services.rest.ConflictException;
import com.ralnoro.aml.services.rest.representation.RecordId;
import com.ralnoro.aml.services.rest.representation.TriageParameters;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.JsonUtil;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.expr.Expression;
import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.svcs.content.framework.client.ValidationException;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Provides access to create, lock, and retrieve Reports as well as Report Entities and Bridges to other data.
 */
@Service
public class ReportService extends BaseService {
	private static final String PARENT_CASE = "CASE";
	private static final Logger LOGGER = Logger.getLogger(ReportService.class);
	private static final String NOT_FOUND = " not found.";

	private Map<String, LinkedHashMap<String, String>> formCodeFormats = null;

	@Autowired
	private AuditTrailService auditTrailService;

	@Autowired
	private IDService idService;

	@Autowired
	private CaseService caseService;

	@Autowired
	private CustomerService customerService;

	@Autowired
	private ReportDao reportDao;

	@Autowired
	private FormService formService;

	@Autowired
	private StoredProcessService storedProcessService;

	@Autowired
	private PreferencesService preferences;

	@Autowired
	private AttachmentService attachmentService;

	@Autowired
	private ExternalPartyService externalPartyService;

	@Autowired
	private LovTableService lovTableService;

	/** Snapshot of pre-configured report property to column mapping value. **/
	private PropertiesToColumnMapping propertyToColumnMappingReports;

	/**
	 * The default value if the client to does not specifies an ordering for the list of Reports.
	 **/
	private List<SortKey> defaultReportSortBys;

	/**
	 * The property that will be used as a sort key
	 **/
	private List<SortKey> sortByKeyProperties;
	
	@Autowired
	private ReportEntityDao reportEntityDao;

	@Autowired
	private ReportEntityBridgeDao reportEntityBridgeDao;

	@Autowired
	private ReportEntityInfoDao reportEntityInfoDao;
	
	@Autowired
	private SolrSearchService solrSearchService;

	/**
	 * Persists the supplied Report.
	 * 
	 * @param aReport
	 *            the new Report to persist
	 * @return the persisted Report
	 * @throws ServiceException 
	 * @throws SQLException 
	 * @throws ValidationException 
	 * @throws RemoteException 
	 * @throws com.ralnoro.services.ServiceException 
	 * @throws ConflictException 
	 */
	@Transactional
	public Report createReport(Report aReport, String localeCountry, String localeLanguage) throws ServiceException, ConflictException, SQLException, ValidationException, com.ralnoro.services.ServiceException, RemoteException {
		verifyUserIsAuthorized(UserCapability.CREATE_REPORT);

		// Check the previousReportKey in report table 
		if (aReport.getPreviousReportKey() != 0) {
			populateParentReport(aReport);
		} else { // regular report creation
			// set previousReportKey to 0 in case it is not 0.
			aReport.setPreviousReportKey(0l);
			populateReport(aReport);
		}

		// Write to audit trail
		createAuditTrail(aReport);

		return aReport;
	}
	
	/**
	 * Retrieves the report associated with the specified key.
	 * 
	 * @param reportKey
	 *            the Report key
	 * @return the Report with the specified key or null if not found
	 * @throws ServiceException 
	 */
	public Report getReport(long reportKey) throws ServiceException {
		return getReport(reportKey, null, null);
	}

	/**
	 * Retrieves the report associated with the specified key and optionally locks it for the current user.
	 *  
	 * @param reportKey
	 *            the Report key to retrieve
	 * @param relationshipsToInclude
	 *            the Set of Strings that contains the names of the different relationships that wants to be fetched.
	 *            The names that can be used are: institutions, subjects.
	 * @param lock
	 *            null or readOnly if the Report is not to be locked, otherwise one of
	 *            the following options: lockOnly, extendLock, or any other value to lock and retrieve
	 * @return the Report with the specified key or null if not found
	 * @throws ServiceException 
	 */
	public Report getReport(long reportKey, Set<String> relationshipsToInclude, String lock) throws ServiceException {
		verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);

		String userId = UserUtil.getUserId();
		Date currentTimestamp = new Date();
		Calendar lockTimestamp = Calendar.getInstance();
		lockTimestamp.setTime(currentTimestamp);
		lockTimestamp.add(Calendar.SECOND, preferences.getPageEditLockDuration());

		int updateLockCount = 0;

		if (lock == null) {
			lock = "readOnly";
		}
		
		//if lock specified for report, attempt update lock info.
		if (lock.equals("readOnly") == false) {
			String lockSql = this.getSQLProperty("sasaml.report.update.lock");
			updateLockCount = reportDao.updateReportLock(lockSql, userId, lockTimestamp.getTime(), currentTimestamp, reportKey);
			if (lock.equals("extendLock") == false) {
				AuditTrailContent audit = new AuditTrailContent();
				audit.setActivity("LCK");
				audit.setAttribute(updateLockCount == 1 ? "LOCKED" : "FAIL");
				audit.setReportKey(Long.toString(reportKey));
				audit.setUserID(userId);
				auditTrailService.save(AuditTrailService.AUDIT_TYPE.REPORT, audit);
			}
		}

		Report aReport = null;
		//if "lockOnly" or "extendLock" and the lock was successful, then return only the lock information
		//instead of loading the Report.
		if (((lock.equals("lockOnly") || lock.equals("extendLock")) && (updateLockCount == 1)) == false) {
			aReport = reportDao.getReport(reportKey);
			if (aReport != null) {
				// validate the user has access to the Report's queue
				verifyUserHasQueueAccess(aReport.getQueueCode(), userService.getQueueCodesForCurrentUser(), true);
				// validate the user has access to the Report's employee rec
				verifyUserHasEmployeeRecordAccess(aReport.getEmployeeIndicator(), preferences.getEnforceEmployeeRecordsAccess());
				if (relationshipsToInclude != null) {
					if (includeRelationship("institutions", relationshipsToInclude)) {
						aReport.setInstitutions(getRelatedEntities(reportKey, "INSTITUTION"));
					}
					if (includeRelationship("subjects", relationshipsToInclude)) {
						aReport.setSubjects(getRelatedEntities(reportKey, "PTY"));
					}
				}
			}
		} else {
			aReport = new Report();
			aReport.setReportKey(reportKey);
			aReport.setLockUserId(userId);
			aReport.setLockDate(lockTimestamp.getTime());
		}
		return aReport;
	}
	
	/**
	 * Retrieves the report for a user with the report read capabilities (READ_REPORT_ALL, or
	 * READ_REPORT for the reports the user owns), and optionally locks it as getReport does.
	 */
	public Report getReportWithAuthorization(long reportKey, Set<String> relationshipsToInclude, String lock) throws ServiceException {
		verifyUserIsAuthorizedHasAny(UserCapability.READ_REPORT_ALL, UserCapability.READ_REPORT);

		String userId = UserUtil.getUserId();
		Date currentTimestamp = new Date();
		Calendar lockTimestamp = Calendar.getInstance();
		lockTimestamp.setTime(currentTimestamp);
		lockTimestamp.add(Calendar.SECOND, preferences.getPageEditLockDuration());

		int updateLockCount = 0;
		if (lock == null) {
			lock = "readOnly";
		}
		if (lock.equals("readOnly") == false) {
			// without READ_REPORT_ALL only the owner may lock the report
			if (!authorizationService.userHasAnyCapabilities(UserCapability.READ_REPORT_ALL)) {
				Report ownedReport = reportDao.getReport(reportKey);
				if (ownedReport != null && !userId.equals(ownedReport.getOwnerUserLongId())) {
					throw new com.ralnoro.aml.service.exception.UnauthorizedException("User is not authorized to perform this action");
				}
			}
			String lockSql = this.getSQLProperty("sasaml.report.update.lock");
			updateLockCount = reportDao.updateReportLock(lockSql, userId, lockTimestamp.getTime(), currentTimestamp, reportKey);
			if (lock.equals("extendLock") == false) {
				AuditTrailContent audit = new AuditTrailContent();
				audit.setActivity("LCK");
				audit.setAttribute(updateLockCount == 1 ? "LOCKED" : "FAIL");
				audit.setReportKey(Long.toString(reportKey));
				audit.setUserID(userId);
				auditTrailService.save(AuditTrailService.AUDIT_TYPE.REPORT, audit);
			}
		}

		Report aReport = null;
		if ((lock.equals("lockOnly") || lock.equals("extendLock")) && (updateLockCount == 1)) {
			aReport = new Report();
			aReport.setReportKey(reportKey);
			aReport.setLockUserId(userId);
			aReport.setLockDate(lockTimestamp.getTime());
		} else {
			aReport = reportDao.getReport(reportKey);
			if (aReport != null) {
				// without READ_REPORT_ALL only the owner may read the report
				if (!authorizationService.userHasAnyCapabilities(UserCapability.READ_REPORT_ALL)
						&& !userId.equals(aReport.getOwnerUserLongId())) {
					throw new com.ralnoro.aml.service.exception.UnauthorizedException("User is not authorized to perform this action");
				}
				verifyUserHasQueueAccess(aReport.getQueueCode(), userService.getQueueCodesForCurrentUser(), true);
				verifyUserHasEmployeeRecordAccess(aReport.getEmployeeIndicator(), preferences.getEnforceEmployeeRecordsAccess());
				if (relationshipsToInclude != null) {
					if (includeRelationship("institutions", relationshipsToInclude)) {
						aReport.setInstitutions(getRelatedEntities(reportKey, "INSTITUTION"));
					}
					if (includeRelationship("subjects", relationshipsToInclude)) {
						aReport.setSubjects(getRelatedEntities(reportKey, "PTY"));
					}
				}
			}
		}
		return aReport;
	}

	private List<ReportEntity> getRelatedEntities(Long reportKey, String entityType) throws ServiceException {
		List<ReportEntity> entities = reportEntityDao.getReportEntities(reportKey, entityType);

		for (ReportEntity entity : entities) {
			entity.setRelationships(getRelatedEntityBridges(reportKey, entity.getEntityKey(), entity.getEntityLevelCode()));
		}
		return entities;
	}

	
	public List<ReportEntityBridge> getRelatedEntityBridges(Long reportKey, Long parentKey, String parentLevelCode) throws ServiceException {
		return getRelatedEntityBridges(reportKey, parentKey, parentLevelCode, null, true);
	}
	
	public List<ReportEntityBridge> getRelatedEntityBridges(Long reportKey, Long parentKey, String parentLevelCode, String entityLevelCode) throws ServiceException {
		return getRelatedEntityBridges(reportKey, parentKey, parentLevelCode, null, true);
	}
	
	public List<ReportEntityBridge> getRelatedEntityBridges(Long reportKey, Long parentKey, String parentLevelCode, String entityLevelCode, boolean enforceValidation) throws ServiceException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);
		}

		List<ReportEntityBridge> children = reportEntityBridgeDao.getRelatedReportEntityBridges(reportKey, parentKey, parentLevelCode);
		
		for (ReportEntityBridge child : children) {
			child.setReportEntity(reportEntityDao.getReportEntity(reportKey, child.getEntityKey(), child.getEntityLevelCode()));
		}
		
		return children;
	}
	
	public List<ReportEntity> getRelatedEntities(Long reportKey, Long parentKey, String parentLevelCode) throws ServiceException {
		return getRelatedEntities(reportKey, parentKey, parentLevelCode,true);
	}

	public List<ReportEntity> getRelatedEntities(Long reportKey, Long parentKey, String parentLevelCode, boolean enforceValidation) throws ServiceException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);
		}

		return reportEntityDao.getRelatedReportEntities(reportKey, parentKey, parentLevelCode);
	}

	public List<ReportEntityBridge> getRelatedEntityBridges(Long reportKey) {
		return reportEntityBridgeDao.getRelatedReportEntityBridges(reportKey);
	}

	@Transactional(rollbackFor={Exception.class,RuntimeException.class})
	public void removeRelationships(Long reportKey) throws ServiceException, RemoteException, com.ralnoro.services.ServiceException {
		removeRelationships(reportKey, true);
	}

	@Transactional(rollbackFor={Exception.class,RuntimeException.class})
	public void removeRelationships(Long reportKey, boolean enforceValidation) throws ServiceException, RemoteException, com.ralnoro.services.ServiceException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(UserCapability.EDIT_REPORT, UserCapability.EDIT_REPORT_ALL);
		}

		List<ReportEntityBridge> allBridges = this.getRelatedEntityBridges(reportKey);

		// Remove the subject bridges before the institution bridges
		List<ReportEntityBridge> subjectBridges = new ArrayList<ReportEntityBridge>();
		List<ReportEntityBridge> institutionBridges = new ArrayList<ReportEntityBridge>();
		for (ReportEntityBridge bridge : allBridges) {
			if (bridge.getParentEntityLevelCode().equals("INSTITUTION")) {
				institutionBridges.add(bridge);
			} else {
				subjectBridges.add(bridge);
			}
		}
		
		for (ReportEntityBridge bridge : subjectBridges) {
			reportEntityBridgeDao.removeReportEntityRelationship(reportKey, bridge);
		}

		for (ReportEntityBridge bridge : institutionBridges) {
			reportEntityBridgeDao.removeReportEntityRelationship(reportKey, bridge);
			// Remove the related entity as well
			reportEntityDao.removeReportEntity(reportKey, bridge.getEntityKey(), bridge.getEntityLevelCode());
		}
	}

	public void removeBridge(Long reportKey, Long parentKey, String parentLevelCode, Long entityKey, String entityLevelCode) throws SQLException, ServiceException {
		removeBridge(reportKey, parentKey, parentLevelCode, entityKey, entityLevelCode, true);
	}
	
	public void removeBridge(Long reportKey, Long parentKey, String parentLevelCode, Long entityKey, String entityLevelCode, boolean enforceValidation) throws SQLException, ServiceException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(UserCapability.EDIT_REPORT, UserCapability.EDIT_REPORT_ALL);
		}

		ReportEntityBridge bridge = reportEntityBridgeDao.getInstance(entityKey, entityLevelCode, parentKey, parentLevelCode, null);
		reportEntityBridgeDao.removeBridge(reportKey, bridge);
	}

	/**
	 * Retrieves a ListWithTotalCount<Report> matching the specified query options.
	 * 
	 * @param queryOptions
	 *            specifies range, filter, order, and calculateTotal properties to be used in the retrieval of Reports
	 * @param includeCountQuery
	 *            determines if the totalCount for the list of Reports will be retrieved
	 * @param relationshipsToInclude
	 *            not used
	 * @return a ListWithTotalCount<Report> where each Report matches the query options
	 * @throws ServiceException 
	 * @throws SQLException 
	 */
	public ListWithTotalCount<Report> getReports(AMLQueryOptions queryOptions, boolean includeCountQuery, Set<String> relationshipsToInclude) throws ServiceException, SQLException {
		verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);

		// Setup start, end indexes
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		// Configure the queries
		String originalSql = this.getSQLProperty("sasaml.reports.list.sql");

		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), this.getPropertyToColumnMappingReports(),
				this.getDefaultReportSortBys(), this.getSortKeyProperties());

		// Setup SQL list parameters - initialize.
		List<Object> queryArguments = new ArrayList<Object>();

		// Check if additional filter criteria has to be configured
		PropertiesToColumnMapping reportsQueryPropertiesToColumnMapping = getReportsQueryPropertyOverrides();

		// Get sql based on filters
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, reportsQueryPropertiesToColumnMapping);

		// Add the relationship criteria and append queues O/R criteria.
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

		List<String> queues = userService.getQueueCodesForCurrentUser();
		sql = listQueryHelper.replaceInQueueSql(sql, queues);
		queryArguments.addAll(queues);

		sql = handleEmployeeInd(sql, preferences.getEnforceEmployeeRecordsAccess());

		Long count = 0l;
		// Load total count if requested.
		if (includeCountQuery) {
			String sqlCount = null;
			// Check if we've filters to calculated total count correctly
			if (queryOptions.getFilter() != null) {
				String baseSqlCount = this.getSQLProperty("sasaml.reports.list.withFilters.count.sql");
				sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			} else {
				sqlCount = this.getSQLPropertyReplaceVariables("sasaml.reports.list.count.sql");
			}
			sqlCount = listQueryHelper.replaceInQueueSql(sqlCount, queues);

			sqlCount = handleEmployeeInd(sqlCount, preferences.getEnforceEmployeeRecordsAccess());

			count = reportDao.getReportsTotalCount(sqlCount, queryArguments);
		}

		listQueryHelper.setPagingArguments(start, endIndex, queryArguments);

		List<Report> reports = reportDao.getReports(sql, queryArguments);

		ListWithTotalCount<Report> reportList = new ListWithTotalCount<Report>(reports, count);

		return reportList;
	}
	
	/**
	 * Retrieves a ListWithTotalCount<Report> matching the specified caseid.
	 * 
	 * @param queryOptions
	 *            specifies range, filter, order, and calculateTotal properties to be used in the retrieval of Reports
	 * @param includeCountQuery
	 *            determines if the totalCount for the list of Reports will be retrieved
	 * @param caseid
	 *            key for parent case
	 * @return a ListWithTotalCount<Report> where each Report matches the case key
	 * @throws ServiceException 
	 * @throws SQLException 
	 */
	public ListWithTotalCount<Report> getReportsForCase(AMLQueryOptions queryOptions, boolean includeCountQuery, Long caseid)
			throws ServiceException, SQLException {
		return getReportsForCase(queryOptions, includeCountQuery, caseid, true);
	}
	
	/**
	 * Retrieves a ListWithTotalCount<Report> matching the specified caseid.
	 * 
	 * @param queryOptions
	 *            specifies range, filter, order, and calculateTotal properties to be used in the retrieval of Reports
	 * @param includeCountQuery
	 *            determines if the totalCount for the list of Reports will be retrieved
	 * @param caseid
	 *            key for parent case
	 * @return a ListWithTotalCount<Report> where each Report matches the case key
	 * @throws ServiceException 
	 * @throws SQLException 
	 */
	public ListWithTotalCount<Report> getReportsForCase(AMLQueryOptions queryOptions, boolean includeCountQuery, Long caseid, boolean enforceValidation)
			throws ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_CASE_MY, UserCapability.ACCESS_CASE_AVAILABLE, UserCapability.ACCESS_CASE_ALL);
		}

		// Setup start, end indexes
		Long start = getStart(queryOptions);
		long endIndex = getEnd(queryOptions, start);

		// Configure the queries
		String originalSql = this.getSQLPropertyReplaceVariables("sasaml.reportsforcase.list.sql");

		String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), this.getPropertyToColumnMappingReports(),
				this.getDefaultReportSortBys(), this.getSortKeyProperties());

		// Setup SQL list parameters - initialize and addin caseId
		List<Object> queryArguments = new ArrayList<Object>();

		queryArguments.add(caseid);
		queryArguments.add(caseid);
		
		// Check if additional filter criteria has to be configured
		PropertiesToColumnMapping reportsQueryPropertiesToColumnMapping = getReportsQueryPropertyOverrides();

		// Get sql based on filters
		String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, reportsQueryPropertiesToColumnMapping);

		// Add the filter criteria and the order clause.
		String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

		Long count = 0l;
		// Load total count if requested.
		if (includeCountQuery) {
			String sqlCount = null;
			// Check if we've filters to calculated total count correctly
			if (queryOptions.getFilter() != null) {
				String baseSqlCount = this.getSQLPropertyReplaceVariables("sasaml.reportsforcase.list.withFilters.count.sql");
				sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
			} else {
				sqlCount = this.getSQLPropertyReplaceVariables("sasaml.reportsforcase.list.count.sql");
			}

			count = reportDao.getReportsTotalCount(sqlCount, queryArguments);
		}

		listQueryHelper.setPagingArguments(start, endIndex, queryArguments);

		List<Report> reports = reportDao.getReports(sql, queryArguments);

		ListWithTotalCount<Report> reportList = new ListWithTotalCount<Report>(reports, count);

		return reportList;
	}

	/**
	 * Retrieves the report entities associated with the specified key.
	 * 
	 * @param reportKey
	 *            the report key
	 * @return Returns all of the report entities for the provided report key
	 * @throws ServiceException 
	 */
	public List<ReportEntity> getReportEntities(Long reportKey) throws ServiceException {
		if (reportKey == null)
			throw new ServiceException("Error getting associated Entities for report. Report Key provided is null");

		return reportEntityDao.getReportEntities(reportKey);
	}
	
	public List<ReportEntity> getReportEntities(Long reportKey, String entityType) throws ServiceException, SQLException {
		return getReportEntities(reportKey, entityType, true);
		
	}
	
	public List<ReportEntity> getReportEntities(Long reportKey, String entityType, boolean enforceValidation) throws ServiceException, SQLException {
		if (reportKey == null)
			throw new ServiceException("Error getting associated Entities for report. Report Key provided is null");
		
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);
		}

		return reportEntityDao.getReportEntities(reportKey, entityType);
	}
	
	/**
	 * Retrieves the report entity associated with the specified key.
	 * 
	 * @param reportKey
	 *            the report key
	 * @param entityKey 
	 * 			  the entity key
	 * @param entityLevelCode 
	 * 			  the entity level code
	 * @return Returns the corresponding report entity for the provided report key, entity key, and entity level code
	 * @throws ServiceException 
	 * @throws SQLException 
	 */
	public ReportEntity getReportEntity(Long reportKey, Long entityKey, String entityLevelCode) 
			throws ServiceException, SQLException{
		
		if (reportKey == null)
			throw new ServiceException("Error getting specific Entity for Report. Report ID provided is null");

		return reportEntityDao.getReportEntity(reportKey, entityKey, entityLevelCode);
		
	}
	
	/**
	 * Returns the Logger for this service.
	 *
	 * @return the Logger
	 */
	@Override
	protected Logger getLogger() {
		return LOGGER;
	}
	
	/**
	 * Returns a copy of the report property to column mapping to be used by the reports search query.
	 * 
	 * @return PropertiesToColumnMapping instance with properties copied to new instance.
	 */
	private PropertiesToColumnMapping getReportsQueryPropertyOverrides() {
		return getPropertyToColumnMappingReports().clone();
	}
	
	/**
	 * Get the pre-configured report property to column mapping value. 
	 * 
	 * @return Pre-configured PropertiesToColumnMapping instance.
	 */
	private PropertiesToColumnMapping getPropertyToColumnMappingReports() {
		if (propertyToColumnMappingReports == null) {
			propertyToColumnMappingReports = listQueryHelper.getPropertyToColumnMapping("Report.ReportResult");
		}
		return propertyToColumnMappingReports;
	}
	
	/**
	 * Returns the default Report sort by properties; When the list of reports is retrieved and the client does not specified sort order, then the default sort
	 * by properties are used instead.
	 * 
	 * @return Default Report property sort bys
	 */
	private List<SortKey> getDefaultReportSortBys() {
		if (defaultReportSortBys == null || defaultReportSortBys.isEmpty()) {
			defaultReportSortBys = new ArrayList<SortKey>();
			defaultReportSortBys.add(new SortKey("report_key").descending());
		}
		return defaultReportSortBys;
	}
	
	/**
	 * Returns the key properties used as sort keys for the list of reports.
	 * 
	 * @return Report key sort properties
	 */
	private List<SortKey> getSortKeyProperties() {
		if (sortByKeyProperties == null || sortByKeyProperties.isEmpty()) {
			sortByKeyProperties = new ArrayList<SortKey>();
			sortByKeyProperties.add(new SortKey("report_key").descending());
		}
		return sortByKeyProperties;
	}
	
	/**
	 * Checks in reports, provided the lstupdate_date has not changed or the update date is ignored.
	 * 
	 * @param triageParameters
	 *            the records to check in
	 * @return the triage parameters holding the records that could not be checked in
	 * @throws ServiceException 
	 */
	@Transactional
	public TriageParameters checkinReports(TriageParameters triageParameters, boolean ignoreUpdateDate) throws ServiceException {
		verifyUserIsAuthorized(UserCapability.CHECKIN_REPORT);
		
		List<RecordId> recordIds = triageParameters.getRecordIds();
		if (recordIds == null) {
			throw new ServiceException("Error checking in alert. No report number specified");
		}

		String currentUserId = UserUtil.getUserId();
		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();
		Date currentDate = new Date();
		int processed = 0;
		
		synchronized(this){
			for(RecordId recordId:  recordIds){
				if (reportDao.checkReportUpdateDate(recordId, currentUserId, currentDate, ignoreUpdateDate) != 0){
					successfulRecords.add(recordId);
					processed += reportDao.checkinReport(currentUserId, recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}

		if (processed != recordIds.size() && ignoreUpdateDate) {
			throw new ServiceException("Error checking in reports. Updated " + processed + " records; expected: " + recordIds.size());
		}

		saveCheckInOutAuditEvents("CIN", "", successfulRecords);
		saveCheckInOutAuditEvents("CIF", "", failedRecords);
		
		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);
			
		return triageParameters;
	}

	/**
	 * Checks out reports to the requesting user
	 * 
	 * @return the triage parameters holding the records that could not be checked out
	 * @throws ServiceException 
	 */
	@Transactional
	public TriageParameters checkoutReports(TriageParameters triageParameters, boolean ignoreUpdateDate) throws ServiceException {
		verifyUserIsAuthorized(UserCapability.CHECKOUT_REPORT);
		
		List<RecordId> recordIds = triageParameters.getRecordIds();
		if (recordIds == null) {
			throw new ServiceException("Error checking out report. No report number specified");
		}
		
		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();
		String currentUserId = UserUtil.getUserId();
		Date currentDate = new Date();
		int processed = 0;
		
		synchronized(this){
			for(RecordId recordId:  recordIds){
				if (reportDao.checkReportUpdateDate(recordId, currentUserId, currentDate, ignoreUpdateDate) != 0){
					successfulRecords.add(recordId);
					processed += reportDao.checkoutReport(currentUserId, recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}

		if (processed != recordIds.size() && ignoreUpdateDate) {
			ListWithTotalCount<Report> reports = null;
			try {
				Expression ownerUserLongIdExp = FilterExpressionUtil.notNull("ownerUserLongId");
				List<String> reportKeys = this.getReportKeys(recordIds);
				Expression reportKeyExp = FilterExpressionUtil.in("reportKey", reportKeys);
				AMLQueryOptions queryOptions = FilterExpressionUtil.newQueryOptions(ownerUserLongIdExp, reportKeyExp);
				reports = getReports(queryOptions, false, null);
			} catch (Exception e) {
				getLogger().error("Error getting checkOut report logging", e);
			}
			
			if ((reports != null)&&(CollectionUtils.isNotEmpty(reports.getResultList()))) {
				String reportOwnerName = null;
				long reportKey = 0l;
				for(Report aReport : reports.getResultList()){
					if (StringUtils.isEmpty(aReport.getOwnerUserLongId()) == false){
						reportOwnerName = aReport.getOwnerUserLongId();
						reportKey = aReport.getReportKey();
					}
				}
				String msg = MessageFormat.format("{0} is assigned to user \"{1}\"", Long.valueOf(reportKey), reportOwnerName);
				throw new ServiceException("Error checking out reports. Updated " + processed + " records; expected: " + recordIds.size() + "; " + msg);
			} 

			throw new ServiceException("Error checking out reports. Updated " + processed + " records; expected: " + recordIds.size());
		}
	
		saveCheckInOutAuditEvents("OUT", currentUserId, successfulRecords);
		saveCheckInOutAuditEvents("COF", currentUserId, failedRecords);

		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);
		
		return triageParameters;
	}
	
	private void saveCheckInOutAuditEvents(String activity, String owner, List<RecordId> recordIds) throws ServiceException {
		String userId = UserUtil.getUserId();
		for (RecordId recordId : recordIds) {
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("report_key", recordId.getRecordKey().toString());
			solrFields.put("owner_user_long_id", owner);
			solrSearchService.updateSolrEntity("report", solrFields);

			AuditTrailContent reportEvent = new AuditTrailContent();
			reportEvent.setReportKey(recordId.getRecordKey().toString());		
			reportEvent.setActivity(activity);		
			reportEvent.setAttribute(owner);		
			reportEvent.setUserID(userId);
			auditTrailService.saveReport(reportEvent);
		}
	}
	
	/**
	 * Routes reports, provided the lstupdate_date has not changed or the update date is ignored.
	 * 
	 * @param triageParameters
	 *            properties of the routing record
	 * @return the triage parameters holding the records that could not be routed
	 * @throws ServiceException 
	 */
	@Transactional
	public TriageParameters routeReports(TriageParameters triageParameters, boolean ignoreUpdateDate) throws ServiceException {
		verifyUserIsAuthorizedHasAny(UserCapability.ROUTE_REPORT, UserCapability.ROUTE_REPORT_ALL);
		
		List<RecordId> recordIds = triageParameters.getRecordIds();
		if ((recordIds == null) || (recordIds.isEmpty())) {
			throw new ServiceException("Error routing report. No report number specified");
		}

		String ownerToRouteTo = triageParameters.getOwnerUserId();
		String queueToRouteTo = triageParameters.getQueueCode();

		if (org.apache.commons.lang.StringUtils.isBlank(ownerToRouteTo)) {
			ownerToRouteTo = null;
		}
		if (org.apache.commons.lang.StringUtils.isBlank(queueToRouteTo)) {
			queueToRouteTo = null;
		}

		List<RecordId> failedRecords = new ArrayList<RecordId>();
		List<RecordId> successfulRecords = new ArrayList<RecordId>();		
		String currentUserId = UserUtil.getUserId();
		Date currentDate = new Date();
		int routed = 0;

		synchronized(this){
			for(RecordId recordId:  recordIds){
				if (reportDao.checkReportUpdateDate(recordId, currentUserId, currentDate, ignoreUpdateDate) != 0){
					successfulRecords.add(recordId);
					routed += reportDao.routeReport(ownerToRouteTo, queueToRouteTo, recordId);
				} else {
					failedRecords.add(recordId);
				}
			}
		}

		if ((routed != recordIds.size()) && ignoreUpdateDate) {
			throw new ServiceException(getMessage("reports.triage.route.errorMsg.fmt",routed, recordIds.size()));
		}
		
		saveRouteAuditEvents("RTQ", "RTE", queueToRouteTo, ownerToRouteTo, successfulRecords);
		saveRouteAuditEvents("RQF", "RTF", queueToRouteTo, ownerToRouteTo, failedRecords);
		
		triageParameters.setRecordIds(failedRecords);
		triageParameters.setUpdateDate(currentDate);
		
		return triageParameters;
	}
	
	private void saveRouteAuditEvents(String queueActivity, String ownerActivity, String queueToRouteTo, String ownerToRouteTo, List<RecordId> recordIds) throws ServiceException {
		String userId = UserUtil.getUserId();
		
		for (RecordId recordId : recordIds) {
			HashMap<String, String> solrFields = new HashMap<String, String>();
			solrFields.put("report_key", recordId.getRecordKey().toString());
			solrFields.put("owner_user_long_id", ownerToRouteTo);
			solrFields.put("queue_code", queueToRouteTo);
			solrSearchService.updateSolrEntity("report", solrFields);

			AuditTrailContent ownerReportEvent = new AuditTrailContent();
			ownerReportEvent.setReportKey(recordId.getRecordKey().toString());
			ownerReportEvent.setActivity(ownerActivity);
			ownerReportEvent.setAttribute(ownerToRouteTo);
			ownerReportEvent.setUserID(userId);
			auditTrailService.saveReport(ownerReportEvent);
			
			AuditTrailContent queueReportEvent = new AuditTrailContent();
			queueReportEvent.setReportKey(recordId.getRecordKey().toString());
			queueReportEvent.setActivity(queueActivity);
			queueReportEvent.setAttribute(queueToRouteTo);
			queueReportEvent.setUserID(userId);
			auditTrailService.saveReport(queueReportEvent);
		}
	}

	/**
	 * Returns all report nodes pertaining to a specific Report
	 * 
	 * @param aReport
	 *            the report to return nodes for
	 * @return Returns the nodes of the Report UI JSON and of its report entities' UI JSON
	 * @throws ServiceException 
	 * @throws SQLException 
	 */
	public ArrayList<ReportNode> getReportNodes(Report aReport) throws ServiceException, SQLException {
		return getReportNodes(aReport, true);
	}
	
	/**
	 * Returns all report nodes pertaining to a specific Report
	 * 
	 * @param aReport
	 *            the report to return nodes for
	 * @return Returns the nodes of the Report UI JSON and of its report entities' UI JSON
	 * @throws ServiceException 
	 * @throws SQLException 
	 */
	public ArrayList<ReportNode> getReportNodes(Report aReport, boolean enforceValidation) throws ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation){
			verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);
		}

		JsonNode reportJson = aReport.getUiJSON();
		long reportKey = aReport.getReportKey();
		ArrayList<ReportNode> reportNodes = new ArrayList<ReportNode>();

		JsonUtil.addKeys("", "", "", "REPORT", reportKey, reportJson, reportNodes);
		
		List<ReportEntity> reportEntities = getReportEntities(reportKey);
		if (reportEntities != null) {
			for (int i = 0; i < reportEntities.size(); ++i) {
			    JsonUtil.addKeys("", "", "", reportEntities.get(i).getEntityLevelCode(), reportEntities.get(i).getEntityKey(), reportEntities.get(i).getUiJSON(), reportNodes);
			}
		}
		
		Iterator<ReportNode> iterator = reportNodes.iterator();
		while (iterator.hasNext()) {
			ReportNode aReportNode = iterator.next();
			aReportNode.setReportKey(reportKey);
		}
		return reportNodes;
	}

	/**
	 * Retrieves the report entity info associated with the specified key.
	 * 
	 * @param reportKey
	 *            the report key
	 * @param entityKey 
	 * 			  the entity key
	 * @param entityTypeName 
	 * 			  the entity type name
	 * @return Returns the corresponding report entity info for the provided report key, entity key, and entity type name
	 * @throws ServiceException 
	 * @throws SQLException 
	 */
	public List<ReportEntityInfo> getReportEntityInfo(Long reportKey, Long entityKey, String entityTypeName, String entityNumber, String parentEntityNumber) 
			throws ServiceException, SQLException{

		return getReportEntityInfo(reportKey, entityKey, entityTypeName, entityNumber, parentEntityNumber,true);
	}
	
	public List<ReportEntityInfo> getReportEntityInfo(Long reportKey, Long entityKey, String entityTypeName, String entityNumber, String parentEntityNumber,
			boolean enforceValidation) throws ServiceException, SQLException{
	
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation){
			verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);
		}

		return reportEntityInfoDao.getReportEntityInfo(reportKey, entityKey, entityTypeName, entityNumber, parentEntityNumber);
		
	}
	
	public List<ReportEntityInfo> getReportEntityInfo(Long reportKey, Long entityKey, String entityTypeName, String entityNumber, String parentEntityNumber,
			String defaultInd) throws ServiceException, SQLException {
		return getReportEntityInfo(reportKey, entityKey, entityTypeName, entityNumber, parentEntityNumber, defaultInd, true);
	}

	/**
	 * As above; with defaultInd "Y" and no number the current default entity of the type is read.
	 */
	public List<ReportEntityInfo> getReportEntityInfo(Long reportKey, Long entityKey, String entityTypeName, String entityNumber, String parentEntityNumber,
			String defaultInd, boolean enforceValidation) throws ServiceException, SQLException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);
		}
		return reportEntityInfoDao.getReportEntityInfo(reportKey, entityKey, entityTypeName, entityNumber, parentEntityNumber, defaultInd);
	}

	/**
	 * Updates the report table entry with the updated report. Also updates the solr store with the new fields values
	 * 
	 * @param aReport
	 *            the Report to persist
	 * @throws ServiceException
	 */
	@Transactional
	public void saveReport(Report aReport) throws ServiceException {
		verifyUserIsAuthorizedHasAny(UserCapability.EDIT_REPORT, UserCapability.EDIT_REPORT_ALL);
		// A report with status R is also marked as ready
		if (aReport.getStatusCode().equals("R")){
			aReport.setReportReadyCode("R");
		}
		String currentUser = UserUtil.getUserId();
		aReport.setLastUpdateUser(currentUser);
		int result = reportDao.saveReport(aReport);

		if (result != 1) {
			throw new ServiceException("Save Report update fail message here");
		}
		
		updateSolrEntity(aReport);	
	}
	
	private void updateSolrEntity(Report aReport){
		HashMap<String, String> solrFields = new HashMap<String, String>();
		solrFields.put("parent_create_date", solrSearchService.getSolrDate(aReport.getReportParentCreateDate()));
		solrFields.put("parent_object_name", aReport.getReportParentObjectName());
		solrFields.put("correction_ind", aReport.getReportCorrected());
		solrFields.put("prior_agency_ref_id", aReport.getPriorAgencyRefId());
		solrFields.put("narrative_long_desc", aReport.getReportNarrative());
		solrFields.put("parent_object_key", String.valueOf(aReport.getReportParentObjectKey()));
		solrFields.put("root_report_key", String.valueOf(aReport.getRootReportKey()));
		solrFields.put("prev_report_key", String.valueOf(aReport.getPreviousReportKey()));
		solrFields.put("form_config_key", String.valueOf(aReport.getReportFormTypeKey()));
		solrFields.put("report_key", String.valueOf(aReport.getReportKey()));
		solrFields.put("report_ready_code", aReport.getReportReadyCode());
		solrFields.put("report_status_code", aReport.getStatusCode());
		solrFields.put("report_desc", aReport.getDescription());
		solrFields.put("create_date", solrSearchService.getSolrDate(aReport.getCreateDate()));
		solrFields.put("create_user_id", aReport.getCreateUserId());
		solrFields.put("version_number", aReport.getVersion().toString());
		solrFields.put("lstupdate_user_id", aReport.getLastUpdateUser());
		solrFields.put("lstupdate_date", solrSearchService.getSolrDate(aReport.getLastUpdateDate()));
		solrFields.put("owner_user_long_id", aReport.getOwnerUserLongId());
		solrSearchService.updateSolrEntity("report", solrFields);
	}
	
	/**
	 * Retrieves a list of all report configurations
	 * 
	 * @return Returns a list of all report configurations
	 * @throws ServiceException
	 */
	public List<ReportConfiguration> getReportConfigurations(boolean enforceValidation) throws ServiceException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation){
			verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);
		}

		return reportDao.getReportConfigurations();
	}
	
	/**
	 * Retrieves a report configuration corresponding to the provided form configuration key.
	 * 
	 * @param formConfigKey (which is the same as the reportFormTypeKey)
	 * @return Returns a report configuration corresponding to the provided form configuration key
	 */
	public ReportConfiguration getReportConfiguration(Long formConfigKey) {
		return reportDao.getReportConfiguration(formConfigKey);
	}

	/**
	 * Updates the status and ready codes of the reports associated with the efile key.
	 * 
	 * @param efileKey
	 * @param statusCode
	 * @param readyCode
	 * @return Returns number of rows that were updated
	 */
	@Transactional
	public int updateReportStatusByEfileKey(long efileKey, String statusCode, String readyCode) throws ServiceException, SQLException {
		int updated = 0;
		updated = reportDao.updateReportStatusByEfileKey(efileKey, statusCode, readyCode);
		return updated;
	}
	
	/**
	 * This method updates the efile key and sets the status code associated with a particular report. <br />
	 * This method should be used for updating multiple reports associated with the same efile key.
	 * 
	 * @param efileKey
	 * @param reportKeys
	 * @param statusCode
	 * @param readyCode
	 * @return Returns number of rows that were updated
	 */
	@Transactional
	public int updateReportStatusByReportKeys(long efileKey, List<Long> reportKeys, String statusCode, String readyCode) throws ServiceException, SQLException {
		int updated = 0;
		updated = reportDao.updateReportStatusByReportKeys(efileKey, reportKeys, statusCode, readyCode);
		return updated;
	}
	
	/**
	 * Updates a report entity corresponding to a report. The report entity will be updated to the provided entity 
	 * with a matching report key, entity key, and entity type code (included in the entity argument).
	 * 
	 * @param reportKey
	 * @param entityKey
	 * @param entity JSON with entity details (must include entityLevelCode and uiJSON)
	 * @throws ServiceException
	 */
	public void updateReportEntity(Long reportKey, Long entityKey, JsonNode entity) 
			throws ServiceException{
		
		updateReportEntity(reportKey, entityKey, entity, true);
	}
	
	public void updateReportEntity(Long reportKey, Long entityKey, JsonNode entity, boolean enforceValidation) 
			throws ServiceException{
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation){
			verifyUserIsAuthorizedHasAny(UserCapability.EDIT_REPORT, UserCapability.EDIT_REPORT_ALL);
		}

		if (entityKey != null){
			
            ObjectNode node = (ObjectNode) entity.get("uiJSON");
            String entityLevelCode = entity.get("entityLevelCode").getTextValue();
            removeFields(node, entityLevelCode);


			reportEntityDao.updateReportEntity(reportKey, entityKey, entity);
		} 

	}

	public void createReportEntity(Long reportKey, JsonNode entity)
			throws ServiceException, RemoteException,
			com.ralnoro.services.ServiceException {
		
		createReportEntity(reportKey, entity, true);
		
	}
	
	public void createReportEntity(Long reportKey, JsonNode entity, boolean enforceValidation)
			throws ServiceException, RemoteException,
			com.ralnoro.services.ServiceException {
		
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation){
			verifyUserIsAuthorizedHasAny(UserCapability.EDIT_REPORT, UserCapability.EDIT_REPORT_ALL);
		}

		int updated = 0;
		String currentUserId = null;
		ReportEntity reportEntity = new ReportEntity();
		
		if (entity.get("entityKey") != null) {
			reportEntity.setEntityKey(entity.get("entityKey").getLongValue());
		} else {
			reportEntity.setEntityKey(idDao.getUniqueID());
		}

		String entityLevelCode = entity.get("entityLevelCode").getTextValue();
		reportEntity.setEntityLevelCode(entityLevelCode);
		
		if (entity.get("entityName") != null) {
			reportEntity.setEntityName(entity.get("entityName").getTextValue()); 
		}
		if (entity.get("entityNumber") != null) {
			reportEntity.setEntityNumber(entity.get("entityNumber").getTextValue());  
		}
		reportEntity.setLastUpdate(new Date());
		currentUserId = UserUtil.getUserId();
		reportEntity.setLastUpdateId(currentUserId);
		reportEntity.setReportKey(reportKey);
		reportEntity.setLogicalDeletedInd("N");
        ObjectNode node = (ObjectNode) entity.get("uiJSON");
		removeFields(node, entityLevelCode);
		reportEntity.setUiJSON(node);
		reportEntity.setVersion(1);

		updated = reportEntityDao.createReportEntity(reportEntity);
		
		if (updated != 1){
			throw new ServiceException("Create Report Entity update fail message here");
		}

	}
	
	/**
	 * Keeps only the report specific fields of branch and institution entities.
	 */
	private void removeFields(ObjectNode node, String entityLevelCode){
		
		if (entityLevelCode.equals("BRANCH")) {
			
			Iterator<String> fieldNames = node.getFieldNames();
			Set<String> fieldsToRemove = new LinkedHashSet<String>();
			
			while (fieldNames.hasNext()) {
				String fieldName = fieldNames.next();
				if (!fieldName.equals("branchRoleCode") && 
						!fieldName.equals("cashInAmount") && 
						!fieldName.equals("cashOutAmount") && 
						!fieldName.equals("branchNumber")) {
					fieldsToRemove.add(fieldName);
				}
			}
			
			node.remove(fieldsToRemove);
		} else if (entityLevelCode.equals("INSTITUTION")) {
			
			Iterator<String> fieldNames = node.getFieldNames();
			Set<String> fieldsToRemove = new LinkedHashSet<String>();
			
			while (fieldNames.hasNext()) {
				String fieldName = fieldNames.next();
				if (!fieldName.equals("lossAmount") && 
						!fieldName.equals("institutionRoleCode") && 
						!fieldName.equals("internalFileNumber")) {
					fieldsToRemove.add(fieldName);
				}
			}
			
			node.remove(fieldsToRemove);
		}
		
	}

	@Transactional(rollbackFor={Exception.class,RuntimeException.class})
	public void removeReportEntity(Long reportKey, Long entityKey, String entityType, Boolean deleteRelationship) 
			throws RemoteException, com.ralnoro.services.ServiceException, ServiceException {
		
		removeReportEntity(reportKey,entityKey,entityType,deleteRelationship, true);
	}
	
	@Transactional(rollbackFor={Exception.class,RuntimeException.class})
	public void removeReportEntity(Long reportKey, Long entityKey, String entityType, Boolean deleteRelationship, boolean enforceValidation) 
			throws RemoteException, com.ralnoro.services.ServiceException, ServiceException {
		
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation) {
			verifyUserIsAuthorizedHasAny(UserCapability.EDIT_REPORT, UserCapability.EDIT_REPORT_ALL);
		}

		int updated = reportEntityDao.removeReportEntity(reportKey, entityKey, entityType);
		if (updated == 1 && deleteRelationship != null && deleteRelationship) {
			reportEntityBridgeDao.removeReportEntityRelationships(reportKey, entityKey, entityType);
		}

	}
	
	/**
	 * Executes the named stored process for the report and returns its output stream.
	 * 
	 * @throws ServiceException
	 *             if the user is not authorized to access reports.
	 */
	public InputStream callStp(Long reportKey, String stpName, String segmentId) throws ServiceException, com.ralnoro.services.ServiceException,
			RemoteException {
		verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);
		
		Map<String, String> parms = new HashMap<String, String>(9);
		parms.put("reportKey", Long.toString(reportKey));

		return storedProcessService.executeStreamingStoredProcessReturnInputStream(stpName, parms);
	}
	
	protected FormEntity getFormEntity(String entityTypeName)
			throws ServiceException, SQLException {
		Long nullKey = Long.valueOf(0l);
		List<ReportEntityInfo> reportEntityInfo = getReportEntityInfo(nullKey, nullKey,
				entityTypeName, null, null, false);
		
		FormEntity aFormEntity = null;
		if (reportEntityInfo.size() > 0){
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			aFormEntity = mapper.<FormEntity>convertValue(reportEntityInfo.get(0).getUiJSON(), FormEntity.class);
		}
		return aFormEntity;
	}
	
	public void updateReportEntityBridge(Long reportKey, JsonNode entity) 
			throws ServiceException{
		
		updateReportEntityBridge(reportKey, entity, true);
		
	}

	public void updateReportEntityBridge(Long reportKey, JsonNode entity, boolean enforceValidation) 
			throws ServiceException{
		
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation){
			verifyUserIsAuthorizedHasAny(UserCapability.EDIT_REPORT, UserCapability.EDIT_REPORT_ALL);
		}

		int updated = 0;
		
		ReportEntityBridge bridge = reportEntityBridgeDao.getInstance(entity);
		
		if (bridge != null) {
			updated = reportEntityBridgeDao.updateReportEntityBridge(reportKey, bridge);
		}
		
		if (updated != 1){
			throw new ServiceException("Update Report Entity Bridge update fail message here");
		}

	}
	
	public void createReportEntityBridge(Long reportKey, JsonNode entity) 
			throws ServiceException{
		
		createReportEntityBridge(reportKey, entity, true);
	}

	public void createReportEntityBridge(Long reportKey, JsonNode entity, boolean enforceValidation) 
			throws ServiceException{
		
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
		if (enforceEndpointProtection && enforceValidation){
			verifyUserIsAuthorizedHasAny(UserCapability.EDIT_REPORT, UserCapability.EDIT_REPORT_ALL);
		}
		
		int updated = 0;
		
		ReportEntityBridge bridge = reportEntityBridgeDao.getInstance(entity);
		
		if (bridge != null) {
			updated = reportEntityBridgeDao.createReportEntityBridge(reportKey, bridge);
		}
		
		if (updated != 1){
			throw new ServiceException("Create Report Entity Bridge update fail message here");
		}

	}
	
    public ReportCollection getReportCollection(long reportKey)
        throws ServiceException, SQLException
    {
      verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);

      Set relationshipSet = new HashSet();
      relationshipSet.add("institutions");
      relationshipSet.add("subjects");

      Report aReport = getReport(reportKey, relationshipSet, null);

      ReportCollection reportCollection = new ReportCollection();

      if (aReport != null)
      {
      
        verifyUserHasQueueAccess(aReport.getQueueCode(), userService.getQueueCodesForCurrentUser(), true);
  
        verifyUserHasEmployeeRecordAccess(aReport.getEmployeeIndicator(), preferences.getEnforceEmployeeRecordsAccess());
  
        reportCollection.setReport(aReport);
  
        JsonNode reportJson = aReport.getUiJSON();
  
        if (reportJson != null)
        {
          JsonNode attachmentJson = reportJson.get("attachmentId");
  
          if (attachmentJson != null)
          {
            String attachmentIdStr = attachmentJson.asText();
  
            if ((attachmentIdStr != null) && (!StringUtils.isEmpty(attachmentIdStr)))
            {
              try
              {
                Long attachmentId = Long.valueOf(attachmentIdStr);
                Attachment attachment = this.attachmentService.getAttachment(Long.valueOf(attachmentId.longValue()));
  
                String attachmentName = attachment.getName();
  
                if (attachmentName != null)
                {
                  reportCollection.setAttachmentName(attachmentName);
                }
              }
              catch (Exception e) {
                throw new ServiceException("invalid attachment id", e);
              }
  
            }
  
          }
  
        }
        List<ReportEntity> institutions = aReport.getInstitutions();
  
        Map<Long,JsonNode> institutionMap = new HashMap<Long, JsonNode>();
  
        if (institutions != null)
        {
          for (int i = 0; i < institutions.size(); ++i)
          {
  
            //get institution json from report entity response
            JsonNode reportInstitutionInfoJson = institutions.get(i).getUiJSON();
  
            //get the institution key
            Long institutionKey = institutions.get(i).getEntityKey();
  
            //get institution json from FORM
            List<ReportEntityInfo> institutionInfo = getReportEntityInfo(Long.valueOf(reportKey), institutionKey, "FINCEN_INSTITUTION_" + aReport.getReportFormTypeKey(), null, null, false);
            JsonNode institutionDetailJson = institutionInfo.get(0).getUiJSON();
  
            JsonUtil.simpleMerge(institutionDetailJson, reportInstitutionInfoJson);
  
            if (institutionDetailJson != null)
            {
              institutions.get(i).setUiJSON(institutionDetailJson);
              institutionMap.put(institutionKey, institutionDetailJson);
            }
  
            List<ReportEntityBridge> relatedEntities = institutions.get(i).getRelationships();
  
            for (int j = 0; j < relatedEntities.size(); ++j)
              if ("BRANCH".equals(relatedEntities.get(j).getEntityLevelCode()))
              {
                Long branchKey = relatedEntities.get(j).getEntityKey();
  
                ReportEntity relatedEntity = relatedEntities.get(j).getReportEntity();
  
                JsonNode reportBranchInfoJson = relatedEntity.getUiJSON();
  
                List<ReportEntityInfo> branchInfo = getReportEntityInfo(Long.valueOf(reportKey), branchKey, "FINCEN_BRANCH", null, null, false);
                JsonNode branchDetailJson = branchInfo.get(0).getUiJSON();
  
                JsonUtil.simpleMerge(branchDetailJson, reportBranchInfoJson);
  
                if (branchDetailJson != null)
                  relatedEntity.setUiJSON(branchDetailJson);
              }
          }
        }
        List<ReportEntity> subjects = aReport.getSubjects();
  
        if (subjects != null)
        {
          for (int i = 0; i < subjects.size(); ++i)
          {
            List<ReportEntityBridge> relatedEntities = subjects.get(i).getRelationships();
  
            for (int j = 0; j < relatedEntities.size(); ++j)
              if ("INSTITUTION".equals(relatedEntities.get(j).getEntityLevelCode()))
              {
                Long institutionKey = relatedEntities.get(j).getEntityKey();
  
                ReportEntity relatedEntity = relatedEntities.get(j).getReportEntity();
  
                JsonNode institutionDetailJson = institutionMap.get(institutionKey);
  
                if (institutionDetailJson != null)
                  relatedEntity.setUiJSON(institutionDetailJson);
              }
          }
        }
      }
      return reportCollection;
    }
	
    public EfileCollection getEfileCollection(Set<Long> reportKeys)
      throws ServiceException, SQLException
    {
      verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_REPORT_MY, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_ALL);
 
      EfileCollection efileCollection = new EfileCollection();
 
      efileCollection.setCurrentDate(new Date());
      List reportCollections = new ArrayList();
      efileCollection.setReportCollections(reportCollections);
 
      int i = 0;
 
      for (Iterator keysIter = reportKeys.iterator(); keysIter.hasNext(); ++i) {
        Long reportKey = (Long)keysIter.next();
        ReportCollection reportCollection = getReportCollection(reportKey.longValue());
 
        if ((reportCollection != null) && (reportCollection.getReport() != null)) {
          reportCollections.add(reportCollection);
 
          if (i == 0) {
            String reportFormTypeKeyStr = String.valueOf(reportCollection.getReport().getReportFormTypeKey());
  
            JsonNode transmitterJson = getGlobalEntity("FINCEN_TRANSMITTER_" + reportFormTypeKeyStr);
            JsonNode filerJson = getGlobalEntity("FINCEN_INSTITUTION_" + reportFormTypeKeyStr);
 
            if (transmitterJson != null) {
              efileCollection.setFincenTransmitter(JsonUtil.convertString2Json(transmitterJson.toString()));
            }
            if (filerJson != null)
              efileCollection.setFincenFiler(JsonUtil.convertString2Json(filerJson.toString()));
          }
        }
      }
      return efileCollection;
    }
	
    public JsonNode getGlobalEntity(String entityTypeName)
      throws ServiceException, SQLException
    {
      List<ReportEntityInfo> reportEntityInfo = getReportEntityInfo(null, null,
              entityTypeName, null, null, false);
      if ((reportEntityInfo != null) && (!reportEntityInfo.isEmpty())) {
        JsonNode json = reportEntityInfo.get(0).getUiJSON();
        JsonUtil.removeEmptyFields(json);
        return json;
      }
    
      return null;
    }

	public void populateReport(Report aReport) throws ValidationException,
			SQLException, ServiceException,
			com.ralnoro.services.ServiceException, RemoteException,
			ConflictException {
		
		// Check the reportFormTypeKey
		// If reportFormTypeKey is invalid or not defined, then throw an
		// exception
		Long reportFormTypeKey = aReport.getReportFormTypeKey();
		ReportConfiguration reportConfiguration = validateFormKey(reportFormTypeKey);
		String formTypeCode = reportConfiguration.getFormTypeCode();
		
		// Set default attributes
		setDefaultReport(aReport);
		
		formCodeFormats = formService.getFormCodeFormats(reportFormTypeKey);

		// Get associated CASE from CASE table based on
		// reportParentObjectKey
		Long caseId = aReport.getReportParentObjectKey();
		Case parentCase = validateAndGetParentCase(aReport);

		// Create the default Json string
		FormEntity aInstitution = null;
		String reportUiJson = null;
		if (aReport.getUiJSON() == null) {
			String reportDefaultJsonString = this.formService
					.getDefaultJsonString(aReport.getReportFormTypeKey(),
							"REPORT");

			// Replace the report name in JSON and create the UI JSON
			reportUiJson = ReportUtil.replaceCaseString(parentCase,
					reportDefaultJsonString, formTypeCode);

			// retrieve the agency's institution entity
			aInstitution = getFormEntity(reportConfiguration.getFormAgencyCode()
					+ "_INSTITUTION_" + reportFormTypeKey.toString());
			reportUiJson = ReportUtil.replaceFormEntityString(aInstitution,
					reportUiJson);

			aReport.setUiJSON(JsonUtil.convertString2CodehausJson(reportUiJson));
		}

		if (parentCase != null) {
			aReport.setReportParentObjectName(aReport
					.getReportParentObjectName().toUpperCase());

			if (parentCase.getOwnerUserLongId() != null) {
				aReport.setOwnerUserLongId(parentCase.getOwnerUserLongId());
			}
			if (aReport.getDescription() == null) {
				aReport.setDescription(parentCase.getDescription());
			}
			aReport.setReportParentCreateDate(parentCase.getCreateDate());
			if ("SAR90".equals(parentCase
					.getCaseCategoryCode())
					&& ReportUtil.isSAR(formTypeCode)) {
				aReport.setPriorAgencyRefId(parentCase.getReportDCN());
			}
			aReport.setEmployeeIndicator(parentCase.getEmployeeIndicator());

			// Write to DB
			writeReport(aReport);

			createEntitiesFromCase(reportConfiguration, aReport, caseId,
					aInstitution);

		} else {
			// Write to DB
			writeReport(aReport);
		}
	}
	
    public void populateParentReport(Report aReport) 
        throws ValidationException, ServiceException, ConflictException, com.ralnoro.services.ServiceException, RemoteException
    {
      Long previousReportKey = Long.valueOf(aReport.getPreviousReportKey());
      Report parentReport = getReport(previousReportKey.longValue());

      if (parentReport == null) {
        getLogger().error("Parent Report:" + previousReportKey + " not found.");
        throw new ValidationException("Parent Report:" + previousReportKey + NOT_FOUND + " Report cannot be created.", previousReportKey.toString());
      }
 
      aReport.setReportFormTypeKey(parentReport.getReportFormTypeKey());
      aReport.setRootReportKey(parentReport.getRootReportKey());

      // Copy fields from parent's report
      aReport.setUiJSON(parentReport.getUiJSON());
      aReport.setDescription(parentReport.getDescription());
      aReport.setEmployeeIndicator(parentReport.getEmployeeIndicator());
      aReport.setReportNarrative(parentReport.getReportNarrative());
      aReport.setOwnerUserLongId(parentReport.getOwnerUserLongId());
      aReport.setPriorAgencyRefId(parentReport.getReportAgencyRefId());
      aReport.setReportParentObjectName(parentReport.getReportParentObjectName());
      aReport.setReportParentObjectKey(parentReport.getReportParentObjectKey());

      // Set default attributes and override parent report type correction indicator
      setDefaultReport(aReport);
      aReport.setReportCorrected("Y");
 
      // Reset FilingType
      String reportUiJson = aReport.getUiJSON().toString();
      reportUiJson = reportUiJson.replace("\"filingTypeCode\":\"A\"", "\"filingTypeCode\":\"B\"");
      reportUiJson = reportUiJson.replace("\"filingTypeCode\":\"\"", "\"filingTypeCode\":\"B\"");
      reportUiJson = reportUiJson.replace("\"filingTypeCode\":null", "\"filingTypeCode\":\"B\"");
      getLogger().warn("Out reportUiJson =" + reportUiJson);
      aReport.setUiJSON(JsonUtil.convertString2CodehausJson(reportUiJson));
 
      // Insert entry in REPORT table
      writeReport(aReport);
 
      // Insert all REPORT_ENTITIES and REPORT_ENTITY_BRIDGE rows
      
      // Insert parent report entity rows
      Long newReportKey = aReport.getReportKey();
      List<ReportEntity> reportEntityList = this.reportEntityDao.getReportEntities(previousReportKey);
 
      if (reportEntityList != null) {
        for (int i = 0; i < reportEntityList.size(); ++i) {
          reportEntityList.get(i).setReportKey(newReportKey);
          reportEntityList.get(i).setLastUpdate(aReport.getLastUpdateDate());
          reportEntityList.get(i).setLastUpdateId(aReport.getUpdateUserId());
          reportEntityList.get(i).setLogicalDeletedInd("N");
          reportEntityList.get(i).setVersion(1);
          this.reportEntityDao.createReportEntity(reportEntityList.get(i));
        }
      }

      // Insert parent report entity bridges
      List<ReportEntityBridge> reportEntityBridgeList = this.reportEntityBridgeDao.getRelatedReportEntityBridges(previousReportKey);

      if (reportEntityBridgeList != null) {
        for (int j = 0; j < reportEntityBridgeList.size(); ++j) {
          reportEntityBridgeList.get(j).setReportKey(newReportKey);
          this.reportEntityBridgeDao.createReportEntityBridge(newReportKey, reportEntityBridgeList.get(j));
        }

      }
    }

	/**
	 * setDefaultReport. Sets the values of the report that haven't been transmitted 
	 * 
	 * @param aReport
	 * 			  the Report with some default values, which are overwritten or set if transmitted
	 * @throws ServiceException 
	 */
	public void setDefaultReport(Report aReport) throws ServiceException {
		// setReportKey
		long reportKey = idService.getUniqueID();
		aReport.setReportKey(reportKey);

		if (aReport.getRootReportKey() == 0l) {// when not provided in REST POST body.
			// Use the report key as the root report key.
			aReport.setRootReportKey(aReport.getReportKey());
		}

		// Set appropriate authenticated id to owner.
		String currentUserId = UserUtil.getUserId();
		if (aReport.getCreateUserId() == null) {
			aReport.setCreateUserId(currentUserId);
		}
		if (aReport.getUpdateUserId() == null) {
			aReport.setUpdateUserId(aReport.getCreateUserId());
		}
		if (aReport.getOwnerUserLongId() == null) {
			aReport.setOwnerUserLongId(aReport.getCreateUserId());
		}
		Date now = new Date();

		if (aReport.getCreateDate() == null) {
			aReport.setCreateDate(now);
		}
		if (aReport.getReportParentCreateDate() == null) {
			aReport.setReportParentCreateDate(aReport.getCreateDate());
		}
		if (aReport.getLastUpdateDate() == null) {
			aReport.setLastUpdateDate(now);
		}

		if (aReport.getStatusCode() == null) {
			aReport.setStatusCode("D");
		}

		if (aReport.getReportReadyCode() == null) {
			aReport.setReportReadyCode("D");
		}

		if (aReport.getReportOpened() == null) {
			aReport.setReportOpened("Y");
		}

		if (aReport.getReportModified() == null) {
			aReport.setReportModified("N");
		}

		if (aReport.getReportDeleted() == null) {
			aReport.setReportDeleted("N");
		}

		if (aReport.getReportCorrected() == null) {
			aReport.setReportCorrected("N");
		}
		if (aReport.getEmployeeIndicator() == null) {
			aReport.setEmployeeIndicator("N");
		}
		aReport.setVersion(1);
	}

	/**
	 * validateFormKey. Return form configuration if the provided form configuration key is valid, otherwise throw an error 
	 * 
	 * @param reportFormTypeKey
	 * 			  the report form configuration key
	 * @return the corresponding form configuration
	 * @throws SQLException 
	 * @throws ServiceException 
	 * @throws ValidationException 
	 */
	public ReportConfiguration validateFormKey(Long reportFormTypeKey) throws ValidationException,
			ServiceException, SQLException {

		if (reportFormTypeKey == 0l) {
			getLogger().error("reportFormTypeKey is required.");
			throw new ValidationException("reportFormTypeKey is required.",
					Long.toString(reportFormTypeKey));
		} else {
			if (!this.formService.checkFormExist(reportFormTypeKey,
					"REPORT")) {
				getLogger().error(
						"reportFormTypeKey is not defined in FSK_RC_FORM_DEFAULT.");
				throw new ValidationException(
						"reportFormTypeKey "
								+ Long.toString(reportFormTypeKey)
								+ " not is defined in FSK_RC_FORM_DEFAULT. ",
						Long.toString(reportFormTypeKey));
			}
		}
		
		ReportConfiguration reportConfiguration = getReportConfiguration(reportFormTypeKey) ;
		
		if (reportConfiguration == null) {
			getLogger().error(
					"reportFormTypeKey is not defined in FSK_RC_FORM_DEFAULT.");
			throw new ValidationException(
					"reportFormTypeKey "
							+ Long.toString(reportFormTypeKey)
							+ " not is defined in FSK_RC_FORM_DEFAULT. ",
					Long.toString(reportFormTypeKey));
		} 

		return reportConfiguration;

	}
	
	/**
	 * validateAndGetParentCase. Return the parent case if the provided parent case key is valid, otherwise throw an error 
	 * 
	 * @param aReport
	 * 			  the Report with the a default values, which are overwritten or set if supplied
	 * @return the parent case, or null if no parent case key is provided
	 * @throws ServiceException 
	 * @throws ValidationException 
	 */
	public Case validateAndGetParentCase(Report aReport)
			throws ValidationException, ServiceException {
		Case parentCase = null;

		Long caseId = aReport.getReportParentObjectKey();
		if (caseId != 0l) {
			if (!PARENT_CASE.equalsIgnoreCase(aReport
					.getReportParentObjectName())) {
				getLogger()
						.error("reportParentObjectName must be CASE if  reportParentObjectKey is provided.");
				throw new ValidationException(
						"reportParentObjectName must be CASE if  reportParentObjectKey is provided.",
						aReport.getReportParentObjectName());
			}
			parentCase = caseService.getCase(caseId, null);

			if (parentCase == null) {
				getLogger().error("Parent Case:" + caseId + NOT_FOUND);
				throw new ValidationException("Parent Case:" + caseId
						+ NOT_FOUND + " Report cannot be created.",
						caseId.toString());
			}
		}
		return parentCase;
	}
	
	/**
	 * createEntitiesFromCase. Create Report Entities from the provided parent case
	 * 
	 * @param reportConfiguration
	 * 			  the report form configuration
	 * @param aReport
	 * 			  the Report to be populated with default values, which are overwritten or set if supplied
	 * @param caseId
	 * 			  the case id
	 * @param aInstitution
	 * 			  the institution information from the form json object so that account data can be populated
	 * @throws SQLException 
	 * @throws ServiceException 
	 * @throws com.ralnoro.services.ServiceException 
	 * @throws ValidationException 
	 * @throws RemoteException 
	 */
	public void createEntitiesFromCase(ReportConfiguration reportConfiguration, Report aReport, Long caseId,
			FormEntity aInstitution) throws ValidationException,
			ServiceException, com.ralnoro.services.ServiceException, SQLException, RemoteException{

		Long reportFormTypeKey = reportConfiguration.getFormConfigKey();
		String formTypeCode = reportConfiguration.getFormTypeCode();
		
		List<ReportEntity> reportEntitiesFromCase = reportEntityDao
				.getReportEntityFromCase(caseId, reportFormTypeKey);

		String customerDefaultJsonString = this.formService
				.getDefaultJsonString(reportFormTypeKey, "PTY");

		if (reportEntitiesFromCase == null
				&& ReportUtil.isDOEP(formTypeCode)) {
			// If no valid subject is found for a DOEP, then throw a validation
			// exception
			getLogger().error(
					"A subject is required for DOEP.");
			throw new ValidationException(
					"A subject is required for DOEP and no valid subject is found.",
					"");
		}
		
		if (reportEntitiesFromCase != null){
			int maxSubjectSize = reportEntitiesFromCase.size(); 
			if (ReportUtil.isDOEP(formTypeCode)) {
				if (reportEntitiesFromCase.isEmpty()) {
					getLogger().error(
							"A subject is required for DOEP.");
					throw new ValidationException(
							"A subject is required for DOEP and no valid subject is found.",
							"");
				} 
				
				// A DOEP only gets the first subject
				maxSubjectSize = 1;
			}
			
			for (int i = 0; i < maxSubjectSize; i++) {
				createReportEntityFromCase(aReport, reportEntitiesFromCase.get(i), customerDefaultJsonString, aInstitution, reportFormTypeKey, formTypeCode);
			}
		}
	}

	public void createAuditTrail(Report aReport) throws ServiceException {
		AuditTrailContent reportEvent = new AuditTrailContent();
		reportEvent.setReportKey(String.valueOf(aReport.getReportKey()));
		reportEvent.setActivity("MAN");
		reportEvent.setAttribute(aReport.getOwnerUserLongId());
		reportEvent.setUserID(aReport.getCreateUserId());

		auditTrailService.saveReport(reportEvent);
	}

	public void writeReport(Report aReport) throws ConflictException {
		int processedCnt = reportDao.createReport(aReport);
		if (processedCnt != 1) {
			getLogger().error("Number of inserted report records must be 1, instead it is " + processedCnt);
			throw new ConflictException("Number of inserted report records must be 1, instead it is " + processedCnt);
		}
		
		updateSolrEntity(aReport);
	}
	
	/**
	 * createReportEntityFromCase. Create a Report Entity from the provided parent case entity
	 * 
	 * @param aReport
	 * 			  the Report to be populated with default values, which are overwritten or set if supplied
	 * @param reportEntity
	 * 			  the report entity
	 * @param customerDefaultJsonString
	 * 			  the default json object, used to fully populate customer information and prevent any json object errors
	 * @param aInstitution
	 * 			  the institution information from the form json object so that account data can be populated
	 * @param reportFormTypeKey
	 * 			  the report form configuration
	 * @param formTypeCode
	 * 			  the report form type code
	 * @throws SQLException 
	 * @throws ServiceException 
	 * @throws com.ralnoro.services.ServiceException 
	 * @throws ValidationException 
	 * @throws RemoteException 
	 */
	public void createReportEntityFromCase(Report aReport, ReportEntity reportEntity, 
			String customerDefaultJsonString, FormEntity aInstitution,
			Long reportFormTypeKey, String formTypeCode) 
					throws ServiceException, SQLException, ValidationException, com.ralnoro.services.ServiceException, RemoteException{
		
		Long entityKey = reportEntity.getEntityKey();			
		Map<String, LinkedHashMap<String, String>> entityCodeFormats = formService.getFormCodeFormats(reportFormTypeKey);

		reportEntity.setReportKey(aReport.getReportKey());
		
		// Use the report's last update date and user for each report entity
		reportEntity.setLastUpdate(aReport.getLastUpdateDate());
		reportEntity.setLastUpdateId(aReport.getUpdateUserId());
		
		reportEntity.setLogicalDeletedInd("N");
		reportEntity.setVersion(1);
		
		String entityLevelCode = reportEntity.getEntityLevelCode();
		if ("PTY".equals(entityLevelCode)) {
			Customer aCustomer = customerService.getCustomerContent(null, Long.toString(entityKey), null, null, "2", null, null);
			if (aCustomer == null){
				getLogger().error("Customer:" + entityKey + NOT_FOUND);
				throw new ValidationException("Customer:" + reportEntity.getEntityKey() + NOT_FOUND
						+ " Report cannot be created.", Long.toString(entityKey));
			}
			
			String customerUiJson = ReportUtil.replaceCustomerString(entityCodeFormats, aCustomer, customerDefaultJsonString);
			
			if (ReportUtil.isSAR(formTypeCode)){
				List<AccountContent> accounts = customerService.getAccounts(aCustomer.getCustomerNumber(), aCustomer.getKey().toString(), null);
				if (accounts != null && !accounts.isEmpty()) {
					customerUiJson = ReportUtil.replaceCustomerAccountString(accounts, customerUiJson, aInstitution);
				}
			}
			reportEntity.setUiJSON(JsonUtil.convertString2CodehausJson(customerUiJson));
			reportEntityDao.createReportEntity(reportEntity);
		}
		if ("EXT".equals(entityLevelCode)) {
			
			ExternalParty externalParty = externalPartyService.getExternalPartyContent(entityKey);
			if (externalParty == null) {
				getLogger().error("External party:" + entityKey + NOT_FOUND);
				throw new ValidationException("External party:" + reportEntity.getEntityKey() + NOT_FOUND
						+ " Report cannot be created.", Long.toString(entityKey));
			}
			externalParty.convertCountryCodesToISO2Format(lovTableService.getLovTable("$COUNTRY_3_2", new Locale(LocaleService.DEFAULT_LOCALE)));
			
			String customerUiJson = ReportUtil.replaceExternalPartyString(entityCodeFormats, externalParty, customerDefaultJsonString, ReportUtil.isSAR(formTypeCode));
			reportEntity.setUiJSON(JsonUtil.convertString2CodehausJson(customerUiJson));
			reportEntityDao.createReportEntity(reportEntity);
		}
	}
	
	private List<String> getReportKeys(List<RecordId> recordIds){
		List<String> keys = new ArrayList<String>();
		for(RecordId recordId: recordIds){
			keys.add(recordId.getRecordKey().toString());
		}
		return keys;
	}
}
