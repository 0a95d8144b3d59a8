package com.ralnoro.aml.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralnoro.aml.content.AccountContent;
import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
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
import java.util.Arrays;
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
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class ReportService extends BaseService
{
    private static final String PARENT_CASE = "CASE";
    private static final Logger LOGGER = LogManager.getLogger(ReportService.class);
    private static final String NOT_FOUND = " not found.";
    private Map<String, LinkedHashMap<String, String>> formCodeFormats = null;
    private static final String NO_BRANCH_ACTIVITY_FLAG = "noBranchActivityFlag";
    private static final List<String> EMPTY_REPORT_ARRAYS =
        new ArrayList<String>(
            Arrays.asList(
                "IPAddress",
                "cyberEvent",
                "CUSIP",
                "MIC",
                "commodity",
                "product"));
    private static final List<String> CLOSED_STATUSES = Arrays.asList("C",
        "A", "AE", "AW", "G", "RJ");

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
    private CommentService commentService;

    @Autowired
    private ExternalPartyService externalPartyService;

    @Autowired
    private LovTableService lovTableService;

    @Autowired
    private QueueService queueService;

    /**
     * Property mapping for reports.
     */
    private PropertiesToColumnMapping propertyToColumnMappingReports;

    /**
     * Default sort by list for reports.
     */
    private List<SortKey> defaultReportSortBys;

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
     * Add a new report to the database.
     *
     * @param aReport
     *            The user-provided report to add. It must at least contain a
     *            formConfigKey value. If a parent case is provided in
     *            reportParentObjectKey, the report narrative and UI JSON values
     *            are optional; Other values may be optionally set and will be
     *            overridden by this method, but don't need to be included in
     *            the request for this method to work properly.
     * @param localeCountry
     *            The locale country code.
     * @param localeLanguage
     *            The locale language code.
     * @return The newly added report instance.
     * @throws ServiceException
     *             a ServiceException
     * @throws ConflictException
     *             a ConflictException
     * @throws SQLException
     *             a SQLException
     * @throws ValidationException
     *             a ValidationException
     * @throws RemoteException
     *             an RemoteException
     * @throws com.ralnoro.services.ServiceException
     *             an com.ralnoro.services.ServiceException
     */
    @Transactional
    public Report createReport(
        final Report aReport,
        final String localeCountry,
        final String localeLanguage)
            throws ServiceException, ConflictException, SQLException,
            ValidationException, com.ralnoro.services.ServiceException,
            RemoteException
    {
        verifyUserIsAuthorized(UserCapability.CREATE_REPORT);

        if (aReport.getPreviousReportKey() != 0)
        {
            populateParentReport(aReport);
        }
        else
        {
            aReport.setPreviousReportKey((long) 0);
            populateReport(aReport);
        }

        createAuditTrail(aReport);

        return aReport;
    }

    /**
     * Get the report with the given key, providing a default of read only lock
     * mode
     *
     * @param reportKey
     *            The key of report to retrieve
     * @return The report instance, or null if the report does not exist
     * @throws ServiceException
     *             a ServiceException
     */
    public Report getReport(final long reportKey)
            throws ServiceException
    {
        return getReport(reportKey, null, null, false);
    }

    /**
     * Gets report specified by the reportKey. This method also implements
     * pessimistic locks to ensure only a single person can update a report at
     * a time.
     *
     * @param reportKey
     *            The unique identifier of the report to be retrieved
     * @param relationshipsToInclude
     *            The relationships to include in the report.
     * @param lock
     *            Value of "lockOnly" indicates not to return report data.
     *            Value of "readOnly" returns the report requested but does not
     *            update the pessimistic lock.
     * @return The report instance, or null if the report does not exist or is
     *         locked.
     * @throws ServiceException
     *             a ServiceException
     */
    public Report getReportWithAuthorization(
        final long reportKey,
        final Set<String> relationshipsToInclude,
        final String lock)
            throws ServiceException
    {
        verifyUserIsAuthorizedHasAny(
            UserCapability.READ_REPORT_ALL,
            UserCapability.READ_REPORT);

        return getReport(reportKey, relationshipsToInclude, lock, true);
    }

    /**
     * Gets report specified by the reportKey. This method also implements
     * pessimistic locks to ensure only a single person can update a report at
     * a time.
     *
     * @param reportKey
     *            The unique identifier of the report to be retrieved
     * @param relationshipsToInclude
     *            The relationships to include in the report.
     * @param lock
     *            Value of "lockOnly" indicates not to return report data.
     *            Value of "readOnly" returns the report requested but does not
     *            update the pessimistic lock.
     * @param checkReadAuthorization
     *            Whether to check read authorization on this user's report
     * @return The report instance, or null if the report does not exist or is
     *         locked.
     * @throws ServiceException
     *             a ServiceException
     */
    public Report getReport(
        final long reportKey,
        final Set<String> relationshipsToInclude,
        String lock,
        final boolean checkReadAuthorization)
            throws ServiceException
    {
        verifyUserIsAuthorizedHasAny(
            UserCapability.ACCESS_REPORT_MY,
            UserCapability.ACCESS_REPORT_AVAILABLE,
            UserCapability.ACCESS_REPORT_ALL,
            UserCapability.READ_REPORT_ALL,
            UserCapability.READ_REPORT);
        Report aReport = null;
        String userId = UserUtil.getUserId();
        int updateLockCount = 0;
        Date currentTimestamp = new Date();
        Calendar lockTimestamp = Calendar.getInstance();
        lockTimestamp.setTime(currentTimestamp);
        lockTimestamp.add(Calendar.SECOND, preferences
                .getPageEditLockDuration());

        if (lock == null)
        {
            lock = "readOnly";
        }

        // If we are attempting to get a lock, attempt to update lock first.
        if (!lock.equals("readOnly"))
        {
            // Without READ_REPORT_ALL only the owner may lock the report.
            if (checkReadAuthorization && !authorizationService
                    .userHasAnyCapabilities(UserCapability.READ_REPORT_ALL))
            {
                Report ownedReport = this.reportDao.getReport(reportKey);
                if (ownedReport != null
                    && !userId.equals(ownedReport.getOwnerUserLongId()))
                {
                    throw new UnauthorizedException(
                        "User is not authorized to perform this action");
                }
            }
            String lockSql = getSQLProperty("sasaml.report.update.lock");
            updateLockCount = this.reportDao.updateReportLock(
                lockSql,
                userId,
                lockTimestamp.getTime(),
                currentTimestamp,
                reportKey);

            if (!lock.equals("extendLock"))
            {
                // Update the audit trail.
                AuditTrailContent audit = new AuditTrailContent();
                audit.setActivity("LCK");
                audit.setAttribute(updateLockCount == 1 ? "LOCKED" : "FAIL");
                audit.setReportKey(Long.toString(reportKey));
                audit.setUserID(userId);
                this.auditTrailService.save(AuditTrailService.AUDIT_TYPE.REPORT, audit);
            }
        }

        if ((lock.equals("lockOnly") || lock
                .equals("extendLock")) && updateLockCount == 1)
        {
            aReport = new Report();
            aReport.setReportKey(reportKey);
            aReport.setLockUserId(userId);
            aReport.setLockDate(lockTimestamp.getTime());
        }
        else
        {
            aReport = this.reportDao.getReport(reportKey);

            if (aReport != null)
            {
                boolean authorized = true;
                if (checkReadAuthorization)
                {
                    if (!authorizationService
                            .userHasAnyCapabilities(UserCapability.READ_REPORT_ALL))
                    {
                        String currentUser = UserUtil.getUserId();
                        if (!currentUser.equals(aReport.getOwnerUserLongId()))
                        {
                            authorized = false;
                        }
                    }
                }
                if (!authorized)
                {
                    throw new UnauthorizedException(
                        "User is not authorized to perform this action");
                }
                verifyUserHasQueueAccess(
                    aReport.getQueueCode(),
                    this.userService.getQueueCodesForCurrentUser(),
                    true);
                verifyUserHasEmployeeRecordAccess(aReport
                        .getEmployeeIndicator(), preferences
                        .getEnforceEmployeeRecordsAccess());
                if (relationshipsToInclude != null)
                {
                    if (includeRelationship("institutions"
                        , relationshipsToInclude))
                    {
                        aReport.setInstitutions(getRelatedEntities(Long
                                .valueOf(reportKey), "INSTITUTION"));
                    }

                    if (includeRelationship("subjects", relationshipsToInclude))
                    {
                        aReport.setSubjects(getRelatedEntities(Long
                                .valueOf(reportKey), "PTY"));
                    }
                }
            }
        }

        return aReport;
    }

    private List<ReportEntity> getRelatedEntities(
        final Long reportKey,
        final String entityType)
            throws ServiceException
    {
        List<ReportEntity> entities =
            this.reportEntityDao.getReportEntities(reportKey, entityType);
        for (ReportEntity entity : entities)
        {
            entity.setRelationships(getRelatedEntityBridges(
                reportKey,
                Long.valueOf(entity.getEntityKey()),
                entity.getEntityLevelCode()));
        }
        return entities;
    }

    /**
     * Retrieve the report relationships.
     *
     * @param reportKey
     *            The report
     * @param parentKey
     *            The parent entity key
     * @param parentLevelCode
     *            The parent level code of the parent
     * @return The relationships related to this report
     * @throws ServiceException
     *             a ServiceException
     */
    public List<ReportEntityBridge> getRelatedEntityBridges(
        final Long reportKey,
        final Long parentKey,
        final String parentLevelCode)
            throws ServiceException
    {
        return getRelatedEntityBridges(reportKey,
            parentKey,
            parentLevelCode,
            null,
            true);
    }

    /**
     * Retrieve a relationship.
     *
     * @param reportKey
     *            The report
     * @param parentKey
     *            The parent entity key
     * @param parentLevelCode
     *            The parent level code of the parent
     * @param entityLevelCode
     *            The entity level code of the relationships
     * @return The relationships related to this report
     * @throws ServiceException
     *             a ServiceException
     */
    public List<ReportEntityBridge> getRelatedEntityBridges(
        final Long reportKey,
        final Long parentKey,
        final String parentLevelCode,
        final String entityLevelCode)
            throws ServiceException
    {
        return getRelatedEntityBridges(reportKey,
            parentKey,
            parentLevelCode,
            null,
            true);
    }

    /**
     * Retrieve a relationship.
     *
     * @param reportKey
     *            The report
     * @param parentKey
     *            The parent entity key
     * @param parentLevelCode
     *            The parent level code of the parent
     * @param entityLevelCode
     *            The entity level code of the relationships
     * @param enforceValidation
     *            Whether to enforce user auth, etc.
     * @return The relationships related to this report
     * @throws ServiceException
     *             a ServiceException
     */
    public List<ReportEntityBridge> getRelatedEntityBridges(
        final Long reportKey,
        final Long parentKey,
        final String parentLevelCode,
        final String entityLevelCode,
        final boolean enforceValidation)
            throws ServiceException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedHasAny(
                UserCapability.ACCESS_REPORT_MY,
                UserCapability.ACCESS_REPORT_AVAILABLE,
                UserCapability.ACCESS_REPORT_ALL);
        }
        List<ReportEntityBridge> children =
            this.reportEntityBridgeDao.getRelatedReportEntityBridges(reportKey,
                parentKey,
                parentLevelCode);
        for (ReportEntityBridge child : children)
        {
            child.setReportEntity(this.reportEntityDao.getReportEntity(
                reportKey,
                child.getEntityKey(),
                child.getEntityLevelCode()));
        }
        return children;

    }

    /**
     * Retrieve the related report entities.
     *
     * @param reportKey
     *            The report
     * @param parentKey
     *            The parent entity key
     * @param parentLevelCode
     *            The parent level code of the parent
     * @return The relationships related to this report
     * @throws ServiceException
     *             a ServiceException
     */
    public List<ReportEntity> getRelatedEntities(
        final Long reportKey,
        final Long parentKey,
        final String parentLevelCode)
            throws ServiceException
    {
        return getRelatedEntities(reportKey, parentKey, parentLevelCode, true);
    }

    /**
     * Retrieve the related report entities.
     *
     * @param reportKey
     *            The report
     * @param parentKey
     *            The parent entity key
     * @param parentLevelCode
     *            The parent level code of the parent
     * @param enforceValidation
     *            Whether to enforce user auth, etc.
     * @return The relationships related to this report
     * @throws ServiceException
     *             a ServiceException
     */
    public List<ReportEntity> getRelatedEntities(
        final Long reportKey,
        final Long parentKey,
        final String parentLevelCode,
        final boolean enforceValidation)
            throws ServiceException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedHasAny(
                UserCapability.ACCESS_REPORT_MY,
                UserCapability.ACCESS_REPORT_AVAILABLE,
                UserCapability.ACCESS_REPORT_ALL,
                UserCapability.READ_REPORT_ALL,
                UserCapability.READ_REPORT);
        }
        return this.reportEntityDao.getRelatedReportEntities(reportKey,
            parentKey,
            parentLevelCode);
    }

    /**
     * Get the relationships for this report.
     *
     * @param reportKey
     *            a report number
     * @return a list of basic relationships
     */
    public List<ReportEntityBridge> getRelatedEntityBridges(
        final Long reportKey)
    {
        return this.reportEntityBridgeDao.getRelatedReportEntityBridges(
            reportKey);
    }

    /**
     * Remove report entities and relationships.
     *
     * @param reportKey
     *            a report identifier
     * @throws ServiceException
     *             if an error occurs
     * @throws RemoteException
     *             if an error occurs
     * @throws com.ralnoro.services.ServiceException
     *             if an error occurs
     */
    @Transactional(rollbackFor =
    {
        Exception.class, RuntimeException.class
    })
    public void removeRelationships(
        final Long reportKey)
            throws ServiceException, RemoteException,
            com.ralnoro.services.ServiceException
    {
        removeRelationships(reportKey, true);
    }

    /**
     * Remove relationships.
     *
     * @param reportKey
     *            a report number
     * @param enforceValidation
     *            whether to enforce user auth etc.
     * @throws ServiceException
     *             if an error occurs
     * @throws RemoteException
     *             if an error occurs
     * @throws com.ralnoro.services.ServiceException
     *             if an error occurs
     */
    @Transactional(rollbackFor =
    {
        Exception.class, RuntimeException.class
    })
    public void removeRelationships(
        final Long reportKey,
        final boolean enforceValidation)
            throws ServiceException, RemoteException,
            com.ralnoro.services.ServiceException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedToEditReport(reportKey);
        }
        List<ReportEntityBridge> allBridges =
            getRelatedEntityBridges(reportKey);
        List<ReportEntityBridge> subjectBridges = new ArrayList<>();
        List<ReportEntityBridge> institutionBridges = new ArrayList<>();
        for (ReportEntityBridge bridge : allBridges)
        {
            if (bridge.getParentEntityLevelCode().equals("INSTITUTION"))
            {
                institutionBridges.add(bridge);
            }
            else
            {
                subjectBridges.add(bridge);
            }
        }
        for (ReportEntityBridge bridge : subjectBridges)
        {
            this.reportEntityBridgeDao.removeReportEntityRelationship(
                reportKey,
                bridge);
        }
        for (ReportEntityBridge bridge : institutionBridges)
        {
            this.reportEntityBridgeDao.removeReportEntityRelationship(
                reportKey,
                bridge);
            this.reportEntityDao.removeReportEntity(
                reportKey,
                bridge.getEntityKey(),
                bridge.getEntityLevelCode());
        }
    }

    /**
     * Removes the bridge associated with a report's entity.
     * @param reportKey the key of the report with which the bridge is associated. Cannot be null.
     * @param parentKey the key of the parent entity. Can be null; if not, parentLevelCode must be populated.
     * @param parentLevelCode the entity level code of the entity represented by the "parentKey" parameter.
     * @param entityKey the key of the report entity to remove. Cannot be null.
     * @param entityLevelCode the entity level code of the report entity to remove. Cannot be null.
     * @throws SQLException a SQLException
     * @throws ServiceException a ServiceException
     */
    public void removeBridge(
        final Long reportKey,
        final Long parentKey,
        final String parentLevelCode,
        final Long entityKey,
        final String entityLevelCode)
            throws SQLException, ServiceException
    {
        removeBridge(
            reportKey,
            parentKey,
            parentLevelCode,
            entityKey,
            entityLevelCode,
            true);
    }

    /**
     * Removes the bridge associated with a report's entity.
     * @param reportKey the key of the report with which the bridge is associated. Cannot be null.
     * @param parentKey the key of the parent entity. Can be null; if not, parentLevelCode must be populated.
     * @param parentLevelCode the entity level code of the entity represented by the "parentKey" parameter.
     * @param entityKey the key of the report entity to remove. Cannot be null.
     * @param entityLevelCode the entity level code of the report entity to remove. Cannot be null.
     * @param enforceValidation whether to perform the specified validations.
     * @throws SQLException a SQLException
     * @throws ServiceException a ServiceException
     */
    public void removeBridge(
        final Long reportKey,
        final Long parentKey,
        final String parentLevelCode,
        final Long entityKey,
        final String entityLevelCode,
        final boolean enforceValidation)
            throws SQLException, ServiceException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedToEditReport(reportKey);
        }
        ReportEntityBridge bridge = this.reportEntityBridgeDao.getInstance(
            entityKey,
            entityLevelCode,
            parentKey,
            parentLevelCode,
            null);
        this.reportEntityBridgeDao.removeBridge(reportKey, bridge);
    }

    /**
     * Get the list of reports that matches this user query. If the query
     * includes a filter, an additional count query will be made.
     *
     * @param queryOptions
     *            a list of filters in the form of an AML AMLQueryOptions object
     * @param includeCountQuery
     *            whether to include a count query
     * @param relationshipsToInclude
     *            The relationships to include in the report.
     * @return A list of reports.
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             an SQLException
     */
    public ListWithTotalCount<Report> getReports(
        final AMLQueryOptions queryOptions,
        final boolean includeCountQuery,
        final Set<String> relationshipsToInclude)
            throws ServiceException, SQLException
    {
        verifyUserIsAuthorizedHasAny(
            UserCapability.ACCESS_REPORT_MY,
            UserCapability.ACCESS_REPORT_AVAILABLE,
            UserCapability.ACCESS_REPORT_ALL,
            UserCapability.READ_REPORT_ALL,
            UserCapability.READ_REPORT);

        Long start = getStart(queryOptions);
        long endIndex = getEnd(queryOptions, start);

        String originalSql = getSQLProperty("sasaml.reports.list.sql");

        // For paging, need an order by. If no order by clause, need to apply
        // our own.
        String orderBySQLString = listQueryHelper.getOrderBySQLString(
            queryOptions.getSortKeys(),
            getPropertyToColumnMappingReports(),
            getDefaultReportSortBys(),
            getSortKeyProperties());

        List<Object> queryArguments = new ArrayList<Object>();

        // Add the filter property overrides.
        PropertiesToColumnMapping reportsQueryPropertiesToColumnMapping =
            getReportsQueryPropertyOverrides();

        String queryFiltersSql = listQueryHelper.getSQLFromFilters(
            queryOptions.getFilter(),
            queryArguments,
            reportsQueryPropertiesToColumnMapping);

        String sql = addWhereFilterAndOrderClause(
            originalSql,
            listQueryHelper.addWhereAndSeparator(queryFiltersSql),
            orderBySQLString,
            true);

        List<String> queues = this.userService.getQueueCodesForCurrentUser();
        sql = listQueryHelper.replaceInQueueSql(sql, queues);

        queryArguments.addAll(queues);

        sql = handleEmployeeInd(
            sql,
            preferences.getEnforceEmployeeRecordsAccess());

        Long count = (long) 0;
        if (includeCountQuery)
        {
            String sqlCount = null;

            // See if a filter was provided. If so, this is a special case. We
            // will need to adjust the query to filter. Note that this variable
            // is used so a separate count query can be created, without the
            // index and max filter parameters.
            if (queryOptions.getFilter() != null)
            {
                String baseSqlCount =
                    getSQLProperty("sasaml.reports.list.withFilters.count.sql");
                sqlCount = addWhereFilterAndOrderClause(
                    baseSqlCount,
                    listQueryHelper.addWhereAndSeparator(queryFiltersSql),
                    orderBySQLString,
                    true);
            }
            // If no filter was provided, a simpler count query may be used.
            else
            {
                sqlCount = getSQLPropertyReplaceVariables(
                    "sasaml.reports.list.count.sql");
            }
            sqlCount = listQueryHelper.replaceInQueueSql(sqlCount, queues);

            sqlCount = handleEmployeeInd(
                sqlCount,
                preferences.getEnforceEmployeeRecordsAccess());

            count = this.reportDao.getReportsTotalCount(
                sqlCount,
                queryArguments);
        }

        listQueryHelper.setPagingArguments(start, endIndex, queryArguments);

        List<Report> reports = this.reportDao.getReports(sql, queryArguments);
        addTimeRemaining(reports);

        ListWithTotalCount<Report> reportList =
            new ListWithTotalCount<Report>(reports, count);

        return reportList;
    }

    /**
     * Retrieve the reports related to this case.
     *
     * @param queryOptions
     *            a list of statements which may uniquely identify this case
     * @param includeCountQuery
     *            whether to include the count query
     * @param caseid
     *            the case unique identifier
     * @return a list of association contents.
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     */
    public ListWithTotalCount<Report> getReportsForCase(
        final AMLQueryOptions queryOptions,
        final boolean includeCountQuery,
        final Long caseid)
            throws ServiceException, SQLException
    {
        return getReportsForCase(queryOptions, includeCountQuery, caseid, true);
    }

    /**
     * Retrieve the reports related to this case.
     *
     * @param queryOptions
     *            a list of statements which may uniquely identify this case
     * @param includeCountQuery
     *            whether to include the count query
     * @param caseid
     *            the case unique identifier
     * @param enforceValidation
     *            whether to enforce user authorization etc.
     * @return a list of association contents.
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     */
    public ListWithTotalCount<Report> getReportsForCase(
        final AMLQueryOptions queryOptions,
        final boolean includeCountQuery,
        final Long caseid,
        final boolean enforceValidation)
            throws ServiceException, SQLException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedHasAny(
                UserCapability.ACCESS_CASE_MY,
                UserCapability.ACCESS_CASE_AVAILABLE,
                UserCapability.ACCESS_CASE_ALL,
                UserCapability.READ_CASE_ALL,
                UserCapability.READ_CASE);
        }
        Long start = getStart(queryOptions);
        long endIndex = getEnd(queryOptions, start);

        String originalSql =
            getSQLPropertyReplaceVariables("sasaml.reportsforcase.list.sql");

        String orderBySQLString = listQueryHelper.getOrderBySQLString(
            queryOptions.getSortKeys(),
            getPropertyToColumnMappingReports(),
            getDefaultReportSortBys(),
            getSortKeyProperties());

        List<Object> queryArguments = new ArrayList<Object>();

        queryArguments.add(caseid);
        queryArguments.add(caseid);

        // Add the filter property overrides.
        PropertiesToColumnMapping reportsQueryPropertiesToColumnMapping =
            getReportsQueryPropertyOverrides();

        String queryFiltersSql = listQueryHelper.getSQLFromFilters(
            queryOptions.getFilter(),
            queryArguments,
            reportsQueryPropertiesToColumnMapping);

        String sql = addWhereFilterAndOrderClause(
            originalSql,
            listQueryHelper.addWhereAndSeparator(queryFiltersSql),
            orderBySQLString,
            true);

        Long count = (long) 0;
        if (includeCountQuery)
        {
            String sqlCount = null;

            // See if a filter was provided. If so, this is a special case. We
            // will need to adjust the query to filter. Note that this variable
            // is used so a separate count query can be created, without the
            // index and max filter parameters.
            if (queryOptions.getFilter() != null)
            {
                String baseSqlCount = getSQLPropertyReplaceVariables(
                    "sasaml.reportsforcase.list.withFilters.count.sql");
                sqlCount = addWhereFilterAndOrderClause(
                    baseSqlCount,
                    listQueryHelper.addWhereAndSeparator(queryFiltersSql),
                    orderBySQLString,
                    true);
            }
            // If no filter was provided, a simpler count query may be used.
            else
            {
                sqlCount = getSQLPropertyReplaceVariables(
                                "sasaml.reportsforcase.list.count.sql");
            }

            count = this.reportDao.getReportsTotalCount(
                sqlCount,
                queryArguments);
        }

        listQueryHelper.setPagingArguments(start, endIndex, queryArguments);

        List<Report> reports = this.reportDao.getReports(sql, queryArguments);

        ListWithTotalCount<Report> reportList =
            new ListWithTotalCount<Report>(reports, count);

        return reportList;
    }

    /**
     * Gets all the report-associated entities for this report.
     *
     * @param reportKey
     *            The unique id of the report for which entities should be
     *            retrieved.
     * @return A List of ReportEntity objects having an interlink created with
     *         the given report ID.
     * @throws ServiceException
     *             a Service Exception
     */
    public List<ReportEntity> getReportEntities(
        final Long reportKey) throws ServiceException
    {
        if (reportKey == null)
        {
            throw new ServiceException("Error getting associated Entities for "
                    + "report. Report Key provided is null");
        }
        List<ReportEntity> reportEntityList =
            reportEntityDao.getReportEntities(reportKey);
        return reportEntityList;
    }

    /**
     * Gets all the report-associated entities for this report and a specific
     * entity type ID.
     *
     * @param reportKey
     *            The unique id of the report for which entities should be
     *            retrieved.
     * @param entityType
     *            The unique id of the entity type for which entities should be
     *            retrieved.
     * @return A List of ReportEntity objects having an interlink created with
     *         the given report ID.
     * @throws ServiceException
     *             a Service Exception
     * @throws SQLException
     *             a SQL Exception
     */
    public List<ReportEntity> getReportEntities(
        final Long reportKey,
        final String entityType) throws ServiceException, SQLException
    {
        return getReportEntities(reportKey, entityType, true);
    }

    /**
     * Gets all the report-associated entities for this report and a specific
     * entity type ID.
     *
     * @param reportKey
     *            The unique id of the report for which entities should be
     *            retrieved.
     * @param entityType
     *            The unique id of the entity type for which entities should be
     *            retrieved.
     * @param enforceValidation
     *            Whether to enforce user auth, etc.
     * @return A List of ReportEntity objects having an interlink created with
     *         the given report ID.
     * @throws ServiceException
     *             a Service Exception
     * @throws SQLException
     *             a SQL Exception
     */
    public List<ReportEntity> getReportEntities(
        final Long reportKey,
        final String entityType,
        final boolean enforceValidation) throws ServiceException, SQLException
    {
        if (reportKey == null)
        {
            throw new ServiceException("Error getting associated Entities for "
                + "report. Report Key provided is null");
        }
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedHasAny(
                UserCapability.ACCESS_REPORT_MY,
                UserCapability.ACCESS_REPORT_AVAILABLE,
                UserCapability.ACCESS_REPORT_ALL,
                UserCapability.READ_REPORT_ALL,
                UserCapability.READ_REPORT);
        }
        List<ReportEntity> reportEntityList =
            reportEntityDao.getReportEntities(reportKey, entityType);
        return reportEntityList;
    }

    /**
     * Gets a specific report-entity for this report.
     *
     * @param reportKey
     *            The unique id of the report for which entity should be
     *            retrieved.
     * @param entityKey
     *            The unique id of the entity for the given report.
     * @param entityLevelCode
     *            The code of entity to be fetched
     * @return A ReportEntity object from the given report ID.
     * @throws ServiceException
     *             a Service Exception
     * @throws SQLException
     *             a SQL Exception
     */
    public ReportEntity getReportEntity(
        final Long reportKey,
        final Long entityKey,
        final String entityLevelCode) throws ServiceException, SQLException
    {
        if (reportKey == null)
        {
            throw new ServiceException(
                "Error getting specific Entity for Report. Report ID provided "
                + "is null");
        }

        ReportEntity reportEntity =
            reportEntityDao.getReportEntity(
                reportKey,
                entityKey,
                entityLevelCode);
        return reportEntity;
    }

    @Override
    protected Logger getLogger()
    {
        return LOGGER;
    }

    /**
     * Get the report query property override mapping.
     * @return a property to column mapping.
     */
    private PropertiesToColumnMapping getReportsQueryPropertyOverrides()
    {
        // Get a clone so we don't modify the main properties.
        PropertiesToColumnMapping overrideMapping =
            getPropertyToColumnMappingReports().clone();

        return overrideMapping;
    }

    /**
     * Lazy initialization of the properties to column mapping reports bean.
     * @return Property mapping.
     */
    private PropertiesToColumnMapping getPropertyToColumnMappingReports()
    {
        if (this.propertyToColumnMappingReports == null)
        {
            this.propertyToColumnMappingReports =
                new PropertiesToColumnMapping();

            ReportDao.getReportColumnMapping(this.propertyToColumnMappingReports);
        }

        return this.propertyToColumnMappingReports;
    }

    /**
     * Lazy initialization of the default report sort keys.
     *
     * @return the default sort keys
     */
    private List<SortKey> getDefaultReportSortBys()
    {
        if (this.defaultReportSortBys == null
            || this.defaultReportSortBys.isEmpty())
        {
            this.defaultReportSortBys = new ArrayList<SortKey>();
            this.defaultReportSortBys.add(
                new SortKey("report_key").descending());
        }

        return this.defaultReportSortBys;
    }

    /**
     * Pull back the sort by key properties used for paging.
     *
     * @return the sort by key properties
     */
    private List<SortKey> getSortKeyProperties()
    {
        if (this.sortByKeyProperties == null
            || this.sortByKeyProperties.isEmpty())
        {
            this.sortByKeyProperties = new ArrayList<SortKey>();
            this.sortByKeyProperties.add(
                new SortKey("report_key").descending());
        }

        return this.sortByKeyProperties;
    }

    /**
     * Check in reports.
     *
     * @param triageParameters the triage parameters containing the reports to checkin
     * @param ignoreUpdateDate if "true" process records regardless of their last update date.
     * @return The triage parameters holding the records that failed to check in.
     * @throws ServiceException a ServiceException
     */
    @Transactional
    public TriageParameters checkinReports(
        final TriageParameters triageParameters,
        final boolean ignoreUpdateDate)
            throws ServiceException
    {
        verifyUserIsAuthorized(UserCapability.CHECKIN_REPORT);
        List<RecordId> recordIds = triageParameters.getRecordIds();

        if (recordIds == null)
        {
            throw new ServiceException(
                "Error checking in alert. No report number specified");
        }

        String currentUserId = UserUtil.getUserId();
        List<RecordId> failedRecords = new ArrayList<>();
        List<RecordId> successfulRecords = new ArrayList<>();
        Date currentDate = new Date();
        int processed = 0;

        /* Operations need to be grouped and synchronized */
        synchronized (this)
        {
            for (RecordId recordId : recordIds)
            {
                int updated =
                    reportDao.checkReportUpdateDate(
                        recordId,
                        currentUserId,
                        currentDate,
                        ignoreUpdateDate);

                if (updated != 0)
                {
                    successfulRecords.add(recordId);

                    processed += reportDao.checkinReport(
                        currentUserId,
                        recordId);
                }
                else
                {
                    failedRecords.add(recordId);
                }
            }
        }

        if (processed != recordIds.size() && ignoreUpdateDate)
        {
            throw new ServiceException(
                "Error checking in reports."
                + " Updated " + processed + " records; expected: "
                + recordIds.size());
        }

        /* Save the audit trail */
        saveCheckInOutAuditEvents("CIN", "", successfulRecords);
        saveCheckInOutAuditEvents("CIF", "", failedRecords);

        triageParameters.setRecordIds(failedRecords);
        triageParameters.setUpdateDate(currentDate);

        return triageParameters;
    }

    /**
     * Check out reports.
     *
     * @param triageParameters
     *            the triage parameters
     * @param ignoreUpdateDate
     *            if "true" process records regardless of their last update date
     * @return The triage parameters holding the records that failed to check out
     * @throws ServiceException
     *             a ServiceException
     */
    @Transactional
    public TriageParameters checkoutReports(
        final TriageParameters triageParameters,
        final boolean ignoreUpdateDate)
            throws ServiceException
    {
        verifyUserIsAuthorized(UserCapability.CHECKOUT_REPORT);
        List<RecordId> recordIds = triageParameters.getRecordIds();

        if (recordIds == null)
        {
            throw new ServiceException(
                "Error checking out report. No report number specified");
        }

        List<RecordId> failedRecords = new ArrayList<>();
        List<RecordId> successfulRecords = new ArrayList<>();
        String currentUserId = UserUtil.getUserId();
        Date currentDate = new Date();
        int processed = 0;

        /* Operations need to be grouped and synchronized */
        synchronized (this)
        {
            for (RecordId recordId : recordIds)
            {
                int updated =
                    reportDao.checkReportUpdateDate(
                        recordId,
                        currentUserId,
                        currentDate,
                        ignoreUpdateDate);

                if (updated != 0)
                {
                    successfulRecords.add(recordId);
                    processed += reportDao.checkoutReport(
                        currentUserId,
                        recordId);
                }
                else
                {
                    failedRecords.add(recordId);
                }
            }
        }

        if (processed != recordIds.size() && ignoreUpdateDate)
        {
            ListWithTotalCount<Report> reports = null;
            try
            {
                Expression ownerUserLongIdExp =
                    FilterExpressionUtil.notNull("ownerUserLongId");
                Expression reportKeyExp =
                    FilterExpressionUtil.in(
                        "reportKey",
                        getReportKeys(recordIds));
                AMLQueryOptions queryOptions =
                    FilterExpressionUtil.newQueryOptions(
                        ownerUserLongIdExp,
                        reportKeyExp);
                reports = getReports(queryOptions, false, null);
            }
            catch (Exception e)
            {
                getLogger().error("Error getting checkOut report logging", e);
            }

            if (reports != null
                && CollectionUtils.isNotEmpty(reports.getResultList()))
            {
                String reportOwnerName = null;
                long reportKey = 0;
                for (Report aReport : reports.getResultList())
                {
                    if (!StringUtils.isEmpty(aReport.getOwnerUserLongId()))
                    {
                        reportOwnerName = aReport.getOwnerUserLongId();
                        reportKey = aReport.getReportKey();
                    }
                }
                String msg =
                    MessageFormat.format(
                        "{0} is assigned to user \"{1}\"",
                        reportKey,
                        reportOwnerName);

                throw new ServiceException(
                    "Error checking out reports."
                    + " Updated " + processed + " records; expected: "
                    + recordIds.size() + "; " + msg);
            }
            throw new ServiceException(
                "Error checking out reports."
                + " Updated " + processed + " records; expected: "
                + recordIds.size());
        }

        /* Save the audit trail */
        saveCheckInOutAuditEvents("OUT", currentUserId, successfulRecords);
        saveCheckInOutAuditEvents("COF", currentUserId, failedRecords);

        triageParameters.setRecordIds(failedRecords);
        triageParameters.setUpdateDate(currentDate);

        return triageParameters;
    }

    /**
     * Save the auditTrail for a checkin/out record.
     * @param activity the activity value
     * @param owner the owner value
     * @param recordIds The record identifiers to add audit trail events for.
     * @throws ServiceException a ServiceException
     */
    private void saveCheckInOutAuditEvents(
        final String activity,
        final String owner,
        final List<RecordId> recordIds) throws ServiceException
    {
        String userId = UserUtil.getUserId();

        for (RecordId recordId : recordIds)
        {
            // Perform solr update first
            HashMap<String, String> solrFields = new HashMap<>();
            solrFields.put("report_key", recordId.getRecordKey().toString());
            solrFields.put("owner_user_long_id", owner);

            solrSearchService.updateSolrEntity("report", solrFields);

            AuditTrailContent reportEvent = new AuditTrailContent();
            reportEvent.setReportKey(recordId.getRecordKey().toString());
            reportEvent.setActivity(activity);
            reportEvent.setAttribute(owner);
            reportEvent.setUserID(userId);

            this.auditTrailService.saveReport(reportEvent);
        }
    }

    /**
     * Route all of the reports provided in the reports argument of the
     * parameters.
     * @param triageParameters The RouteParameters
     * @param ignoreUpdateDate Whether to skip the validation of the record's
     * last update date.
     * @return the recordIds of the reports which were not routed.
     * @throws ServiceException If an error occurs.
     */
    @Transactional
    public TriageParameters routeReports(
        final TriageParameters triageParameters,
        final boolean ignoreUpdateDate)
                throws ServiceException
    {
        verifyUserIsAuthorizedForRouting(triageParameters);

        List<RecordId> recordIds = triageParameters.getRecordIds();

        if (recordIds == null || recordIds.isEmpty())
        {
            throw new ServiceException(
                "Error routing report. No report number specified");
        }

        String ownerToRouteTo = triageParameters.getOwnerUserId();
        String queueToRouteTo = triageParameters.getQueueCode();
        this.queueService.validateUserAccessToQueue(
            queueToRouteTo,
            ownerToRouteTo);

        // User or queue should be cleared if blank
        if (org.apache.commons.lang3.StringUtils.isBlank(ownerToRouteTo))
        {
            ownerToRouteTo = null;
        }

        if (org.apache.commons.lang3.StringUtils.isBlank(queueToRouteTo))
        {
            queueToRouteTo = null;
        }

        List<RecordId> failedRecords = new ArrayList<>();
        List<RecordId> successfulRecords = new ArrayList<>();
        String currentUserId = UserUtil.getUserId();
        Date currentDate = new Date();
        int routed = 0;

        /* Operations need to be grouped and synchronized */
        synchronized (this)
        {
            for (RecordId recordId : recordIds)
            {
                int updated =
                    reportDao.checkReportUpdateDate(
                        recordId,
                        currentUserId,
                        currentDate,
                        ignoreUpdateDate);
                if (updated != 0)
                {
                    successfulRecords.add(recordId);

                    /* Proceed with the routing */
                    routed += reportDao.routeReport(
                        ownerToRouteTo,
                        queueToRouteTo,
                        recordId);
                }
                else
                {
                    /* Track the records that were not routed */
                    failedRecords.add(recordId);
                }
            }
        }

        /* Make sure all rows were updated */
        if (routed != recordIds.size() && ignoreUpdateDate)
        {
            String errorMessage =
                getMessage(
                    "reports.triage.route.errorMsg.fmt",
                    routed,
                    recordIds.size());
            throw new ServiceException(errorMessage);
        }

        /* Save the audit trail */
        saveRouteAuditEvents(
            "RTQ",
            "RTE",
            queueToRouteTo,
            ownerToRouteTo,
            successfulRecords);

        saveRouteAuditEvents(
            "RQF",
            "RTF",
            queueToRouteTo,
            ownerToRouteTo,
            failedRecords);

        triageParameters.setRecordIds(failedRecords);
        triageParameters.setUpdateDate(currentDate);

        return triageParameters;
    }

    /**
     * Save audit trail information for routing reports.
     * @param queueActivity The queue routing audit activity.
     * @param ownerActivity The owner routing audit activity.
     * @param queueToRouteTo The queue routed.
     * @param ownerToRouteTo The owner routed.
     * @param recordIds The record identifiers to add audit trail events for.
     * @throws ServiceException a ServiceException
     */
    private void saveRouteAuditEvents(
        final String queueActivity,
        final String ownerActivity,
        final String queueToRouteTo,
        final String ownerToRouteTo,
        final List<RecordId> recordIds)
            throws ServiceException
    {
        String userId = UserUtil.getUserId();

        for (RecordId recordId : recordIds)
        {
            // Perform solr update first
            HashMap<String, String> solrFields = new HashMap<>();
            solrFields.put("report_key", recordId.getRecordKey().toString());
            solrFields.put("owner_user_long_id", ownerToRouteTo);
            solrFields.put("queue_code", queueToRouteTo);

            solrSearchService.updateSolrEntity("report", solrFields);

            AuditTrailContent ownerReportEvent = new AuditTrailContent();
            ownerReportEvent.setReportKey(recordId.getRecordKey().toString());
            ownerReportEvent.setActivity(ownerActivity);
            ownerReportEvent.setAttribute(ownerToRouteTo);
            ownerReportEvent.setUserID(userId);

            this.auditTrailService.saveReport(ownerReportEvent);

            AuditTrailContent queueReportEvent = new AuditTrailContent();
            queueReportEvent.setReportKey(recordId.getRecordKey().toString());
            queueReportEvent.setActivity(queueActivity);
            queueReportEvent.setAttribute(queueToRouteTo);
            queueReportEvent.setUserID(userId);

            this.auditTrailService.saveReport(queueReportEvent);
        }
    }

    /**
     * Gets report nodes from report UI JSON by flattening the JSON tree into a
     * list of report nodes.
     *
     * @param aReport
     *            the report that contains the UI JSON.
     * @return a list of report nodes
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     */
    public ArrayList<ReportNode> getReportNodes(
        final Report aReport) throws ServiceException, SQLException
    {
        return getReportNodes(aReport, true);
    }

    /**
     * Gets report nodes from report UI JSON by flattening the JSON tree into a
     * list of report nodes.
     *
     * @param aReport
     *            the report that contains the UI JSON.
     * @param enforceValidation
     *            Whether to enforce user auth, etc.
     * @return a list of report nodes
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     */
    public ArrayList<ReportNode> getReportNodes(
        final Report aReport,
        final boolean enforceValidation)
                throws ServiceException, SQLException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedHasAny(
                UserCapability.ACCESS_REPORT_MY,
                UserCapability.ACCESS_REPORT_AVAILABLE,
                UserCapability.ACCESS_REPORT_ALL,
                UserCapability.READ_REPORT_ALL,
                UserCapability.READ_REPORT);
        }
        // Get the report UI JSON
        JsonNode reportJson = aReport.getUiJSON();
        long reportKey = aReport.getReportKey();
        // Create the list to return
        ArrayList<ReportNode> reportNodes = new ArrayList<>();
        // Flatten this report with its child entities if any
        JsonUtil.addKeys(
            "",
            "",
            "",
            "REPORT",
            reportKey,
            reportJson,
            reportNodes);

        List<ReportEntity> reportEntities = getReportEntities(reportKey);

        if (reportEntities != null)
        {
            for (int i = 0; i < reportEntities.size(); i++)
            {
                JsonUtil.addKeys(
                    "",
                    "",
                    "",
                    reportEntities.get(i).getEntityLevelCode(),
                    reportEntities.get(i).getEntityKey(),
                    reportEntities.get(i).getUiJSON(),
                    reportNodes);
            }
        }
        // Assign the report keys to all the nodes
        Iterator<ReportNode> iterator = reportNodes.iterator();
        while (iterator.hasNext())
        {
            ReportNode aReportNode = iterator.next();
            aReportNode.setReportKey(reportKey);
        }

        return reportNodes;
    }

    /**
     * Get the Report Entity Infos.
     *
     * @param reportKey
     *            Report ID associated with the entity
     * @param entityKey
     *            Customer ID associated with the entity
     * @param entityTypeName
     *            The entity type name
     * @param entityNumber
     *            the entity number
     * @param parentEntityNumber
     *            The parent entity number
     * @param defaultInd
     *            return the default definition
     * @return a list of entities
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     */
    public List<ReportEntityInfo> getReportEntityInfo(
        final Long reportKey,
        final Long entityKey,
        final String entityTypeName,
        final String entityNumber,
        final String parentEntityNumber,
        final String defaultInd)
            throws ServiceException, SQLException
    {
        return getReportEntityInfo(
            reportKey,
            entityKey,
            entityTypeName,
            entityNumber,
            parentEntityNumber,
            defaultInd,
            true);
    }

    /**
     * Get the Report Entity Infos.
     *
     * @param reportKey
     *            Report ID associated with the entity
     * @param entityKey
     *            Customer ID associated with the entity
     * @param entityTypeName
     *            The entity type name
     * @param entityNumber
     *            the entity number
     * @param parentEntityNumber
     *            The parent entity number
     * @param defaultInd
     *            return the default definition
     * @param enforceValidation
     *            Whether to enforce user auth, etc.
     * @return a list of entities
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     */
    public List<ReportEntityInfo> getReportEntityInfo(
        final Long reportKey,
        final Long entityKey,
        final String entityTypeName,
        final String entityNumber,
        final String parentEntityNumber,
        final String defaultInd,
        final boolean enforceValidation)
            throws ServiceException, SQLException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedHasAny(
                UserCapability.ACCESS_REPORT_MY,
                UserCapability.ACCESS_REPORT_AVAILABLE,
                UserCapability.ACCESS_REPORT_ALL,
                UserCapability.READ_REPORT_ALL,
                UserCapability.READ_REPORT);
        }
        return reportEntityInfoDao.getReportEntityInfo(
            reportKey,
            entityKey,
            entityTypeName,
            entityNumber,
            parentEntityNumber,
            defaultInd);
    }

    /**
     * Saves the selected report to the back end.
     *
     * @param aReport
     *            the report to be updated.
     * @throws ServiceException
     *             a ServiceException
     */
    @Transactional
    public void saveReport(
        final Report aReport) throws ServiceException
    {
        verifyUserIsAuthorizedToEditReport(aReport.getReportKey());

        if (aReport.getStatusCode().equals("R"))
        {
           aReport.setReportReadyCode("R");
        }

        if (org.apache.commons.lang3.StringUtils.isEmpty(aReport.getPriorAgencyRefId()))
        {
           aReport.setPriorAgencyRefId(null);
        }

        String currentUser = UserUtil.getUserId();
        aReport.setLastUpdateUser(currentUser);

        int result = this.reportDao.saveReport(aReport);

        if (result != 1)
        {
            throw new ServiceException("Save Report update fail message here");
        }

        updateSolrEntity(aReport);
    }

    /**
     * Update the solr entity.
     * @param aReport a report
     */
    private void updateSolrEntity(Report aReport)
    {
        // Perform solr update
        HashMap<String, String> solrFields = new HashMap<>();
        solrFields.put(
            "parent_create_date",
            this.solrSearchService.getSolrDate(
                aReport.getReportParentCreateDate()));
        solrFields.put(
            "parent_object_name",
            aReport.getReportParentObjectName());
        solrFields.put("correction_ind", aReport.getReportCorrected());
        solrFields.put("prior_agency_ref_id", aReport.getPriorAgencyRefId());
        solrFields.put("narrative_long_desc", aReport.getReportNarrative());
        solrFields.put(
            "parent_object_key",
            String.valueOf(aReport.getReportParentObjectKey()));
        solrFields.put(
            "root_report_key",
            String.valueOf(aReport.getRootReportKey()));
        solrFields.put(
            "prev_report_key",
            String.valueOf(aReport.getPreviousReportKey()));
        solrFields.put(
            "form_config_key",
            String.valueOf(aReport.getReportFormTypeKey()));
        solrFields.put("report_key", String.valueOf(aReport.getReportKey()));
        solrFields.put("report_ready_code", aReport.getReportReadyCode());
        solrFields.put("report_status_code", aReport.getStatusCode());
        solrFields.put("report_desc", aReport.getDescription());
        solrFields.put(
            "create_date",
            this.solrSearchService.getSolrDate(aReport.getCreateDate()));
        solrFields.put("create_user_id", aReport.getCreateUserId());
        solrFields.put("version_number", aReport.getVersion().toString());
        solrFields.put("lstupdate_user_id", aReport.getLastUpdateUser());
        solrFields.put(
            "lstupdate_date",
            this.solrSearchService.getSolrDate(aReport.getLastUpdateDate()));
        if (org.apache.commons.lang3.StringUtils.isEmpty(aReport.getOwnerUserLongId()))
        {
            aReport.setOwnerUserLongId(null);
        }
        if (org.apache.commons.lang3.StringUtils.isEmpty(aReport.getQueueCode()))
        {
            aReport.setQueueCode(null);
        }
        solrFields.put("owner_user_long_id", aReport.getOwnerUserLongId());
        solrFields.put("queue_code", aReport.getQueueCode());
        solrFields.put("employee_ind", aReport.getEmployeeIndicator());

        this.solrSearchService.updateSolrEntity("report", solrFields);
    }

    /**
     * Get the report configurations.
     * @param enforceValidation whether to enforce user auth and queue access,
     * etc.
     * @return a list of public report configurations
     * @throws ServiceException
     *             a ServiceException
     */
    public List<ReportConfiguration> getReportConfigurations(
        final boolean enforceValidation) throws ServiceException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedHasAny(
                UserCapability.ACCESS_REPORT_MY,
                UserCapability.ACCESS_REPORT_AVAILABLE,
                UserCapability.ACCESS_REPORT_ALL,
                UserCapability.READ_REPORT_ALL,
                UserCapability.READ_REPORT);
        }

        List<ReportConfiguration> reportConfigurationsList =
            this.reportDao.getReportConfigurations();

        return reportConfigurationsList;
    }

    /**
     * Get the Report Configuration.
     * @param formConfigKey the form configuration key
     * @return the report configuration
     */
    public ReportConfiguration getReportConfiguration(
        final Long formConfigKey)
    {
        return this.reportDao.getReportConfiguration(formConfigKey);
    }

    /**
     * Update Report Status.
     *
     * @param efileKey
     *            the Efile key
     * @param statusCode
     *            the report status code
     * @param readyCode
     *            the report ready code
     * @return The number of records updated
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     */
    @Transactional
    public int updateReportStatusByEfileKey(
        final long efileKey,
        final String statusCode,
        final String readyCode)
            throws ServiceException, SQLException
    {
        int updated = 0;
        updated = this.reportDao.updateReportStatusByEfileKey(
            efileKey,
            statusCode,
            readyCode);
        return updated;
    }

    /**
     * Update Report Status.
     *
     * @param efileKey
     *            the Efile key
     * @param reportKeys
     *            The report keys
     * @param statusCode
     *            the report status code
     * @param readyCode
     *            the report ready code
     * @return The number of records updated
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     */
    @Transactional
    public int updateReportStatusByReportKeys(
        final long efileKey,
        final List<Long> reportKeys,
        final String statusCode,
        final String readyCode)
            throws ServiceException, SQLException
    {
        int updated = 0;
        updated =
            this.reportDao.updateReportStatusByReportKeys(
                efileKey,
                reportKeys,
                statusCode,
                readyCode);
        return updated;
    }

    /**
     * Update Report Entity for this Report.
     *
     * @param reportKey
     *            a report unique identifier
     * @param entityKey
     *            The unique ID of the report entity to be updated
     * @param entity
     *            The JSON node containing report entity data.
     * @throws ServiceException
     *             a ServiceException
     */
    public void updateReportEntity(
        final Long reportKey,
        final Long entityKey,
        final JsonNode entity) throws ServiceException
    {
        updateReportEntity(reportKey, entityKey, entity, true);
    }

    /**
     * Update Report Entity for this Report.
     *
     * @param reportKey
     *            a report unique identifier
     * @param entityKey
     *            The unique ID of the report entity to be updated
     * @param entity
     *            The JSON node containing report entity data.
     * @param enforceValidation
     *            Whether to enforce user auth, etc.
     * @throws ServiceException
     *             a ServiceException
     */
    public void updateReportEntity(
        final Long reportKey,
        final Long entityKey,
        final JsonNode entity,
        final boolean enforceValidation) throws ServiceException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedToEditReport(reportKey);
        }

        if (entityKey != null)
        {
            ObjectNode node = (ObjectNode) entity.get("uiJSON");
            String entityLevelCode = entity.get("entityLevelCode").textValue();
            removeFields(node, entityLevelCode);

            this.reportEntityDao.updateReportEntity(
                reportKey,
                entityKey,
                entity);
        }
    }

    /**
     * Create Report Entity from the given entity JSON for this Report.
     *
     * @param reportKey
     *            a report unique identifier
     * @param entity
     *            The JSON node containing report entity data.
     * @throws ServiceException
     *             a ServiceException
     * @throws RemoteException
     *             a RemoteException
     * @throws com.ralnoro.services.ServiceException
     *             a com.ralnoro.services.ServiceException
     */
    public void createReportEntity(
        final Long reportKey,
        final JsonNode entity)
            throws ServiceException, RemoteException,
                com.ralnoro.services.ServiceException
    {
        createReportEntity(reportKey, entity, true);
    }

    /**
     * Create Report Entity from the given entity JSON for this Report.
     *
     * @param reportKey
     *            a report unique identifier
     * @param entity
     *            The JSON node containing report entity data.
     * @param enforceValidation
     *            Whether to enforce user auth, etc.
     * @throws ServiceException
     *             a ServiceException
     * @throws RemoteException
     *             a RemoteException
     * @throws com.ralnoro.services.ServiceException
     *             a com.ralnoro.services.ServiceException
     */
    public void createReportEntity(
        final Long reportKey,
        final JsonNode entity,
        final boolean enforceValidation)
            throws ServiceException, RemoteException,
                com.ralnoro.services.ServiceException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedToEditReport(reportKey);
        }
        int updated = 0;

        String currentUserId = null;
        ReportEntity reportEntity = new ReportEntity();

        if (entity.get("entityKey") != null)
        {
            reportEntity.setEntityKey(
                entity.get("entityKey").longValue());
        }
        else
        {
            reportEntity.setEntityKey(this.idDao.getUniqueID());
        }
        String entityLevelCode = entity.get("entityLevelCode").textValue();
        reportEntity.setEntityLevelCode(entityLevelCode);
        if (entity.get("entityName") != null)
        {
            reportEntity.setEntityName(entity.get("entityName").textValue());
        }
        if (entity.get("entityNumber") != null)
        {
            reportEntity.setEntityNumber(
                entity.get("entityNumber").textValue());
        }
        reportEntity.setLastUpdate(new Date());

        currentUserId = UserUtil.getUserId();
        reportEntity.setLastUpdateId(currentUserId);
        reportEntity.setReportKey(reportKey);
        reportEntity.setLogicalDeletedInd("N");

        /*
         *  populate the entity uiJSON with the necessary entity fields defined
         *  in the entity form
         */
        ObjectNode node = (ObjectNode) entity.get("uiJSON");
        // set the field "noBranchActivityFlag" from "defaultNoBranchActivityFlag"
        JsonNode defaultNoBranchActivityNode = node.get(
            "defaultNoBranchActivityFlag");
        boolean defaultNoBranchActivityFlag =
            defaultNoBranchActivityNode != null
            && defaultNoBranchActivityNode.asBoolean();
        
        node.put(NO_BRANCH_ACTIVITY_FLAG, defaultNoBranchActivityFlag);
        
        removeFields(node, entityLevelCode);
        reportEntity.setUiJSON(node);

        reportEntity.setVersion(1);

        updated = this.reportEntityDao.createReportEntity(reportEntity);

        if (updated != 1)
        {
            throw new ServiceException(
                "Create Report Entity update fail message here");
        }
    }

    private void removeFields(
        ObjectNode node,
        final String entityLevelCode)
    {
        /* remove non branch specific fields from branch entities */
        if (entityLevelCode.equals("BRANCH"))
        {
            Iterator<String> fieldNames = node.fieldNames();
            Set<String> fieldsToRemove = new LinkedHashSet<>();
            while (fieldNames.hasNext())
            {
                String fieldName = fieldNames.next();
                if (!(fieldName.equals("branchRoleCode")
                    || fieldName.equals("cashInAmount")
                    || fieldName.equals("cashOutAmount")
                    || fieldName.equals("branchNumber")))
                {
                    fieldsToRemove.add(fieldName);
                }
            }
            node.remove(fieldsToRemove);
        }
        else if (entityLevelCode.equals("INSTITUTION"))
        {
            /* remove non institution specific fields from institution entities */
            Iterator<String> fieldNames = node.fieldNames();
            Set<String> fieldsToRemove = new LinkedHashSet<>();
            while (fieldNames.hasNext())
            {
                String fieldName = fieldNames.next();
                if (!(fieldName.equals("lossAmount")
                        || fieldName.equals("institutionRoleCode")
                        || fieldName.equals("internalFileNumber")
                        || fieldName.equals(NO_BRANCH_ACTIVITY_FLAG)))
                {
                    fieldsToRemove.add(fieldName);
                }
            }
            node.remove(fieldsToRemove);
        }
    }

    /**
     * Remove Report Entities for this Report.
     *
     * @param reportKey
     *            a report unique identifier
     * @param entityKey
     *            a report entity unique identifier
     * @param entityType
     *            an type of entity identifier
     * @param deleteRelationship
     *            whether to delete the relationships
     * @throws RemoteException
     *             a RemoteException
     * @throws com.ralnoro.services.ServiceException
     *             a com.ralnoro.services.ServiceException
     * @throws ServiceException
     *             a ServiceException
     */
    @Transactional(rollbackFor =
    {
        Exception.class, RuntimeException.class
    })
    public void removeReportEntity(
        final Long reportKey,
        final Long entityKey,
        final String entityType,
        final Boolean deleteRelationship)
            throws RemoteException, com.ralnoro.services.ServiceException,
                ServiceException
    {
        removeReportEntity(
            reportKey,
            entityKey,
            entityType,
            deleteRelationship,
            true);
    }

    /**
     * Remove Report Entities for this Report.
     *
     * @param reportKey
     *            a report unique identifier
     * @param entityKey
     *            a report entity unique identifier
     * @param entityType
     *            an type of entity identifier
     * @param deleteRelationship
     *            whether to delete the relationships
     * @param enforceValidation
     *            Whether to enforce user auth, etc.
     * @throws RemoteException
     *             a RemoteException
     * @throws com.ralnoro.services.ServiceException
     *             a com.ralnoro.services.ServiceException
     * @throws ServiceException
     *             a ServiceException
     */
    @Transactional(rollbackFor =
    {
        Exception.class, RuntimeException.class
    })
    public void removeReportEntity(
        final Long reportKey,
        final Long entityKey,
        final String entityType,
        final Boolean deleteRelationship,
        final boolean enforceValidation)
            throws RemoteException, com.ralnoro.services.ServiceException,
                ServiceException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedToEditReport(reportKey);
        }
        int updated =
            this.reportEntityDao.removeReportEntity(
                reportKey,
                entityKey,
                entityType);

        if (updated == 1
            && deleteRelationship != null
            && deleteRelationship.booleanValue())
        {
            this.reportEntityBridgeDao.removeReportEntityRelationships(
                reportKey,
                entityKey,
                entityType);
        }
    }

    /**
     * Run the given stored process for a report and return its output as an
     * input stream.
     *
     * @param reportKey
     *            the report key
     * @param stpName
     *            the stored process name
     * @param segmentId
     *            The segmentId specified by the user
     * @return an input stream containing the stored process output.
     * @throws ServiceException
     *             a ServiceException
     * @throws com.ralnoro.services.ServiceException
     *             com.ralnoro.services.ServiceException
     * @throws RemoteException
     *             a remote exception
     */
    public InputStream callStp(
        final Long reportKey,
        final String stpName,
        final String segmentId)
            throws ServiceException,
            com.ralnoro.services.ServiceException, RemoteException
    {
        verifyUserIsAuthorizedHasAny(
            UserCapability.ACCESS_REPORT_MY,
            UserCapability.ACCESS_REPORT_AVAILABLE,
            UserCapability.ACCESS_REPORT_ALL,
            UserCapability.READ_REPORT_ALL,
            UserCapability.READ_REPORT);

        // Enforces queue and employee record access on the report.
        getReport(reportKey, null, null, false);

        Map<String, String> parms = new HashMap<String, String>(9);

        parms.put("reportKey", Long.toString(reportKey));

        return this.storedProcessService
                .executeStreamingStoredProcessReturnInputStream(
                    stpName,
                    parms);
    }

    /**
     * Gets the entity of the given type in the form of a FormEntity object.
     * @param entityTypeName the type of entity to be retrieved.
     * @return A FormEntity object.
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     */
    protected FormEntity getFormEntity(
        final String entityTypeName) throws ServiceException, SQLException
    {
        Long nullKey = Long.valueOf(0);

        // Get the entity from database in the form of a ReportEntityInfo
        List<ReportEntityInfo> reportEntityInfo =
            getReportEntityInfo(
                nullKey,
                nullKey,
                entityTypeName,
                null,
                null,
                null,
                false);

        // Convert the entity from the DB, to a form entity.
        FormEntity aFormEntity = null;
        if (reportEntityInfo.size() > 0)
        {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(
                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
            aFormEntity = mapper.convertValue(
                reportEntityInfo.get(0).getUiJSON(),
                FormEntity.class);
        }
        return aFormEntity;
    }

    /**
     * Update Report Entity Bridge for this Report.
     *
     * @param reportKey
     *            a report unique identifier
     * @param entity
     *            The JSON node containing report entity bridge data.
     * @throws ServiceException
     *             a ServiceException
     */
    public void updateReportEntityBridge(
        final Long reportKey,
        final JsonNode entity) throws ServiceException
    {
        updateReportEntityBridge(reportKey, entity, true);
    }

    /**
     * Update Report Entity Bridge for this Report.
     *
     * @param reportKey
     *            a report unique identifier
     * @param entity
     *            The JSON node containing report entity bridge data.
     * @param enforceValidation
     *            Whether to enforce user auth, etc.
     * @throws ServiceException
     *             a ServiceException
     */
    public void updateReportEntityBridge(
        final Long reportKey,
        final JsonNode entity,
        final boolean enforceValidation) throws ServiceException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedToEditReport(reportKey);
        }
        int updated = 0;

        ReportEntityBridge bridge =
            this.reportEntityBridgeDao.getInstance(entity);

        if (bridge != null)
        {
            updated =
                this.reportEntityBridgeDao.updateReportEntityBridge(
                    reportKey,
                    bridge);
        }

        if (updated != 1)
        {
            throw new ServiceException(
                "Update Report Entity Bridge update fail message here");
        }
    }

    /**
     * Create Report Entity Bridge for this Report.
     *
     * @param reportKey
     *            a report unique identifier
     * @param entity
     *            The JSON node containing report entity bridge data.
     * @throws ServiceException
     *             a ServiceException
     */
    public void createReportEntityBridge(
        final Long reportKey,
        final JsonNode entity) throws ServiceException
    {
        createReportEntityBridge(reportKey, entity, true);
    }

    /**
     * Create Report Entity Bridge for this Report.
     *
     * @param reportKey
     *            a report unique identifier
     * @param entity
     *            The JSON node containing report entity bridge data.
     * @param enforceValidation
     *            Whether to enforce user auth, etc.
     * @throws ServiceException
     *             a ServiceException
     */
    public void createReportEntityBridge(
        final Long reportKey,
        final JsonNode entity,
        final boolean enforceValidation) throws ServiceException
    {
        boolean enforceEndpointProtection =
            this.preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            verifyUserIsAuthorizedToEditReport(reportKey);
        }
        int updated = 0;

        ReportEntityBridge bridge =
            this.reportEntityBridgeDao.getInstance(entity);

        if (bridge != null)
        {
            updated = this.reportEntityBridgeDao.createReportEntityBridge(
                reportKey,
                bridge);
        }

        if (updated != 1)
        {
            throw new ServiceException(
                "Create Report Entity Bridge update fail message here");
        }
    }

    /**
     * Get the current report and all of its child entities, with institution
     * and branch entities merged with their detail definitions.
     *
     * @param reportKey the report identifier
     * @return a report collection for this report.
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     *
     */
    public ReportCollection getReportCollection(final long reportKey)
        throws ServiceException, SQLException
    {
        verifyUserIsAuthorizedHasAny(
            UserCapability.ACCESS_REPORT_MY,
            UserCapability.ACCESS_REPORT_AVAILABLE,
            UserCapability.ACCESS_REPORT_ALL,
            UserCapability.READ_REPORT_ALL,
            UserCapability.READ_REPORT);
        Set relationshipSet = new HashSet();
        relationshipSet.add("institutions");
        relationshipSet.add("subjects");

        Report aReport = getReport(reportKey, relationshipSet, null, false);
        ReportCollection reportCollection = new ReportCollection();
        if (aReport != null)
        {
            verifyUserHasQueueAccess(
                aReport.getQueueCode(),
                this.userService.getQueueCodesForCurrentUser(),
                true);

            verifyUserHasEmployeeRecordAccess(aReport
                    .getEmployeeIndicator(), this.preferences
                            .getEnforceEmployeeRecordsAccess());

            reportCollection.setReport(aReport);
            JsonNode reportJson = aReport.getUiJSON();
            if (reportJson != null)
            {
                JsonNode attachmentJson = reportJson.get("attachmentId");
                if (attachmentJson != null)
                {
                    String attachmentIdStr = attachmentJson.asText();
                    if (attachmentIdStr != null
                        && !StringUtils.isEmpty(attachmentIdStr))
                    {
                        try
                        {
                            Long attachmentId = Long.valueOf(attachmentIdStr);

                            Attachment attachment = commentService
                                    .getAttachment(Long.valueOf(attachmentId),
                                        true);

                            String attachmentName = attachment.getName();
                            if (attachmentName != null)
                            {
                                reportCollection.setAttachmentName(
                                    attachmentName);
                            }
                        }
                        catch (Exception e)
                        {
                            throw new ServiceException(
                                    "invalid attachment id", e);
                        }
                    }
                }
            }

            List<ReportEntity> institutions = aReport.getInstitutions();
            Map<Long, JsonNode> institutionMap = new HashMap<>();
            if (institutions != null)
            {
                for (int i = 0; i < institutions.size(); i++)
                {
                    JsonNode reportInstitutionInfoJson =
                        institutions.get(i).getUiJSON();

                    Long institutionKey = institutions.get(i).getEntityKey();

                    /* Get the institution default form */
                    List<ReportEntityInfo> institutionInfo =
                        getReportEntityInfo(
                            Long.valueOf(reportKey),
                            institutionKey,
                            "FINCEN_INSTITUTION_"
                                + aReport.getReportFormTypeKey(),
                            null,
                            null,
                            null,
                            false);

                    JsonNode institutionDetailJson =
                        institutionInfo.get(0).getUiJSON();

                    // merge the information in report_entity_info with the
                    // information in report_entity to get the full
                    // institution entity.
                    JsonUtil.simpleMerge(
                        institutionDetailJson,
                        reportInstitutionInfoJson);

                    if (institutionDetailJson != null)
                    {
                        institutions.get(i).setUiJSON(institutionDetailJson);
                        institutionMap.put(
                            institutionKey,
                            institutionDetailJson);
                    }

                    List<ReportEntityBridge> relatedEntities =
                        institutions.get(i).getRelationships();
                    for (int j = 0; j < relatedEntities.size(); j++)
                    {
                        ReportEntityBridge bridge = relatedEntities.get(j);
                        if ("BRANCH".equals(bridge.getEntityLevelCode()))
                        {
                            Long branchKey = bridge.getEntityKey();

                            ReportEntity relatedEntity =
                                relatedEntities.get(j).getReportEntity();
                            JsonNode reportBranchInfoJson = relatedEntity
                                    .getUiJSON();

                            /* Get the branch default form */
                            List<ReportEntityInfo> branchInfo =
                                getReportEntityInfo(
                                    Long.valueOf(reportKey),
                                    branchKey,
                                    "FINCEN_BRANCH",
                                    null,
                                    null,
                                    null,
                                    false);

                            JsonNode branchDetailJson =
                                branchInfo.get(0).getUiJSON();

                            // merge the information in report_entity_info with
                            // the information in report_entity to get the full
                            // branch entity.
                            JsonUtil.simpleMerge(
                                branchDetailJson,
                                reportBranchInfoJson);

                            if (branchDetailJson != null)
                            {
                                relatedEntity.setUiJSON(branchDetailJson);
                            }
                        }
                    }
                }
            }

            List<ReportEntity> subjects = aReport.getSubjects();
            if (subjects != null)
            {
                for (int i = 0; i < subjects.size(); i++)
                {
                    List<ReportEntityBridge> relatedEntities =
                        subjects.get(i).getRelationships();
                    for (int j = 0; j < relatedEntities.size(); j++)
                    {
                        ReportEntityBridge bridge = relatedEntities.get(j);
                        if ("INSTITUTION".equals(bridge.getEntityLevelCode()))
                        {
                            Long institutionKey = bridge.getEntityKey();
                            ReportEntity relatedEntity =
                                relatedEntities.get(j).getReportEntity();

                            JsonNode institutionDetailJson =
                                institutionMap.get(institutionKey);
                            if (institutionDetailJson != null)
                            {
                                relatedEntity.setUiJSON(institutionDetailJson);
                            }
                        }
                    }
                }
            }
        }
        return reportCollection;
    }

    /**
     * Gets the EFILE Collection based on a list of report numbers.
     *
     * @param reportKeys
     *            A set of report numbers.
     * @return the EFileCollection
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     *
     */
    public EfileCollection getEfileCollection(
        final Set<Long> reportKeys)
            throws ServiceException, SQLException
    {
        verifyUserIsAuthorizedHasAny(
            UserCapability.ACCESS_REPORT_MY,
            UserCapability.ACCESS_REPORT_AVAILABLE,
            UserCapability.ACCESS_REPORT_ALL,
            UserCapability.READ_REPORT_ALL,
            UserCapability.READ_REPORT);

        EfileCollection efileCollection = new EfileCollection();
        efileCollection.setCurrentDate(new Date());

        List<ReportCollection> reportCollections = new ArrayList<>();
        efileCollection.setReportCollections(reportCollections);

        int i = 0;
        Iterator<Long> keysIter = reportKeys.iterator();
        while (keysIter.hasNext())
        {
            Long reportKey = keysIter.next();

            ReportCollection reportCollection = getReportCollection(reportKey);

            if (reportCollection != null
                && reportCollection.getReport() != null)
            {
                reportCollections.add(reportCollection);

                // for the first key, get the transmitter and filer
                if (i == 0)
                {
                    String reportFormTypeKeyStr =
                        String.valueOf(reportCollection.getReport()
                                .getReportFormTypeKey());
                    JsonNode transmitterJson =
                        getGlobalEntity("FINCEN_TRANSMITTER_"
                                + reportFormTypeKeyStr);
                    JsonNode filerJson =
                        getGlobalEntity("FINCEN_INSTITUTION_"
                                + reportFormTypeKeyStr);

                    if (transmitterJson != null)
                    {
                        efileCollection.setFincenTransmitter(transmitterJson);
                    }
                    if (filerJson != null)
                    {
                        efileCollection.setFincenFiler(filerJson);
                    }
                }
            }
            i++;
        }

        return efileCollection;
    }

    /**
     * Gets the Global Entity.
     *
     * @param entityTypeName
     *            the entity type name
     * @return the global entity JSON Node
     * @throws ServiceException
     *             a ServiceException
     * @throws SQLException
     *             a SQLException
     *
     */
    public JsonNode getGlobalEntity(
        final String entityTypeName)
            throws ServiceException,
                SQLException
    {
        // Get the global entity from database in the form of a
        // ReportEntityInfo
        List<ReportEntityInfo> reportEntityInfo =
            getReportEntityInfo(
                null,
                null,
                entityTypeName,
                null,
                null,
                null,
                false);

        if (reportEntityInfo != null && !reportEntityInfo.isEmpty())
        {
            JsonNode json = reportEntityInfo.get(0).getUiJSON();
            JsonUtil.removeEmptyFields(json);
            return json;
        }

        return null;
    }

    /**
     * Set up a new report. If a case is provided, some properties from that
     * case are used to create a "default" report, rather than a blank one.
     * @param aReport the report to create.
     * @throws ValidationException if a validation error occurs.
     * @throws SQLException if an Sql error occurs.
     * @throws ServiceException if another error occurs.
     * @throws com.ralnoro.services.ServiceException a com.ralnoro.services.ServiceException
     * @throws RemoteException a RemoteException
     * @throws ConflictException a ConflictException
     */
    public void populateReport(final Report aReport)
            throws ValidationException, SQLException, ServiceException,
            com.ralnoro.services.ServiceException, RemoteException,
            ConflictException
    {
        Long reportFormTypeKey = aReport.getReportFormTypeKey();
        ReportConfiguration reportConfiguration = validateFormKey(
            reportFormTypeKey);
        String formTypeCode = reportConfiguration.getFormTypeCode();
        setDefaultReport(aReport);
        this.formCodeFormats = this.formService.getFormCodeFormats(
            reportFormTypeKey);

        Long caseId = aReport.getReportParentObjectKey();
        Case parentCase = validateAndGetParentCase(aReport);
        FormEntity aInstitution = null;
        String reportUiJson = null;
        if (aReport.getUiJSON() == null)
        {
            String reportDefaultJsonString = this.formService.getDefaultJsonString(
                aReport.getReportFormTypeKey(), "REPORT");
            reportUiJson = ReportUtil.replaceCaseString(
                parentCase,
                reportDefaultJsonString,
                formTypeCode);
            aInstitution = getFormEntity(
                reportConfiguration.getFormAgencyCode()
                    + "_INSTITUTION_" + reportFormTypeKey);
            reportUiJson = ReportUtil.replaceFormEntityString(
                aInstitution,
                reportUiJson);
            ObjectNode objectNode = (ObjectNode) JsonUtil
                    .convertString2Json(reportUiJson);
            if (reportFormTypeKey == 311L)
            {
                for (String emptyArrayName : EMPTY_REPORT_ARRAYS)
                {
                    objectNode.remove(emptyArrayName);
                }
            }
            aReport.setUiJSON(objectNode);
        }

        if (parentCase != null)
        {
            aReport.setReportParentObjectName(
                aReport.getReportParentObjectName().toUpperCase());
            if (parentCase.getOwnerUserLongId() != null)
            {
                aReport.setOwnerUserLongId(parentCase.getOwnerUserLongId());
            }
            if (aReport.getDescription() == null)
            {
               aReport.setDescription(parentCase.getDescription());
            }
            aReport.setReportParentCreateDate(parentCase.getCreateDate());

            if ("SAR90".equals(parentCase.getCaseCategoryCode())
                && ReportUtil.isSAR(formTypeCode))
            {
                aReport.setPriorAgencyRefId(parentCase.getReportDCN());
            }

            if (ReportUtil.isDOEP(formTypeCode))
            {
                List<ReportEntity> reportEntitiesFromCase =
                    this.reportEntityDao.getReportEntityFromCase(
                        caseId,
                        reportFormTypeKey);
                if (reportEntitiesFromCase == null
                    || reportEntitiesFromCase.isEmpty())
                {
                    getLogger().error("A subject is required for DOEPX.");
                    throw new ValidationException(
                        "A subject is required for DOEPX and no valid subject "
                        + "is found.",
                        "");
                }
                else if (reportEntitiesFromCase.size() != 1)
                {
                    getLogger()
                    .error("Only one customer is required for DOEPX.");
                    throw new ValidationException(
                        "Error for case " + caseId
                        + ": DOEPX report requires exactly one customer.",
                        "");
                }
            }

            // sets employee indicator from original case
            aReport.setEmployeeIndicator(
                parentCase.getEmployeeIndicator());

            writeReport(aReport);

            createEntitiesFromCase(
                reportConfiguration,
                aReport,
                caseId,
                aInstitution);
        }
        else
        {
            writeReport(aReport);
        }
    }

    /**
     * Set up a new parent report. If a prev_report_key is provided, some
     * properties from that report are used to create a "default" report, rather
     * than a blank one.
     * @param aReport the report to create.
     * @throws ValidationException if a validation error occurs.
     * @throws ServiceException if another error occurs.
     * @throws com.ralnoro.services.ServiceException a com.ralnoro.services.ServiceException
     * @throws RemoteException a RemoteException
     * @throws ConflictException a ConflictException
     */
    public void populateParentReport(final Report aReport)
            throws ValidationException, ServiceException, ConflictException,
            com.ralnoro.services.ServiceException, RemoteException
    {
        Long previousReportKey = aReport.getPreviousReportKey();
        Report parentReport = getReport(previousReportKey);
        if (parentReport == null)
        {
            getLogger().error("Parent Report:" + previousReportKey + NOT_FOUND);
            throw new ValidationException(
                "Parent Report:" + previousReportKey + NOT_FOUND
                + " Report cannot be created.",
                previousReportKey.toString());
        }
        aReport.setReportFormTypeKey(parentReport.getReportFormTypeKey());
        aReport.setRootReportKey(parentReport.getRootReportKey());
        aReport.setUiJSON(parentReport.getUiJSON());
        aReport.setDescription(parentReport.getDescription());
        aReport.setEmployeeIndicator(parentReport.getEmployeeIndicator());
        aReport.setReportNarrative(parentReport.getReportNarrative());
        aReport.setOwnerUserLongId(parentReport.getOwnerUserLongId());
        aReport.setPriorAgencyRefId(parentReport.getReportAgencyRefId());
        aReport.setReportParentObjectName(
            parentReport.getReportParentObjectName());
        aReport.setReportParentObjectKey(
            parentReport.getReportParentObjectKey());
        setDefaultReport(aReport);

        /*
         *  mark the report as corrected and reset a filing type of A, empty
         *  or null to B
         */
        aReport.setReportCorrected("Y");
        String reportUiJson = aReport.getUiJSON().toString();
        reportUiJson = reportUiJson.replace(
            "\"filingTypeCode\":\"A\"",
            "\"filingTypeCode\":\"B\"");
        reportUiJson = reportUiJson.replace(
            "\"filingTypeCode\":\"\"",
            "\"filingTypeCode\":\"B\"");
        reportUiJson = reportUiJson.replace(
            "\"filingTypeCode\":null",
            "\"filingTypeCode\":\"B\"");
        getLogger().warn("Out reportUiJson =" + reportUiJson);
        aReport.setUiJSON(JsonUtil.convertString2Json(reportUiJson));
        writeReport(aReport);
        Long newReportKey = aReport.getReportKey();
        List<ReportEntity> reportEntityList =
            this.reportEntityDao.getReportEntities(previousReportKey);
        if (reportEntityList != null)
        {
            for (int i = 0; i < reportEntityList.size(); i++)
            {
                reportEntityList.get(i).setReportKey(newReportKey);
                reportEntityList.get(i).setLastUpdate(
                    aReport.getLastUpdateDate());
                reportEntityList.get(i).setLastUpdateId(
                    aReport.getUpdateUserId());
                reportEntityList.get(i).setLogicalDeletedInd("N");
                reportEntityList.get(i).setVersion(1);
                this.reportEntityDao.createReportEntity(
                    reportEntityList.get(i));
            }
        }
        List<ReportEntityBridge> reportEntityBridgeList =
            this.reportEntityBridgeDao.getRelatedReportEntityBridges(
                previousReportKey);

        if (reportEntityBridgeList != null)
        {
            for (int j = 0; j < reportEntityBridgeList.size(); j++)
            {
                reportEntityBridgeList.get(j).setReportKey(newReportKey);
                this.reportEntityBridgeDao.createReportEntityBridge(
                    newReportKey,
                    reportEntityBridgeList.get(j));
            }
        }
    }

    /**
     * Set the default fields for a new report.
     * @param aReport the report
     * @throws ServiceException if an error occurs.
     */
    public void setDefaultReport(Report aReport)
            throws ServiceException
    {
        long reportKey = this.idService.getUniqueID();
        aReport.setReportKey(reportKey);

        if (aReport.getRootReportKey() == 0)
        {
            aReport.setRootReportKey(aReport.getReportKey());
        }

        String currentUserId = UserUtil.getUserId();
        if (aReport.getCreateUserId() == null)
        {
            aReport.setCreateUserId(currentUserId);
        }

        if (aReport.getUpdateUserId() == null)
        {
            aReport.setUpdateUserId(aReport.getCreateUserId());
        }

        if (aReport.getOwnerUserLongId() == null)
        {
            aReport.setOwnerUserLongId(aReport.getCreateUserId());
        }

        Date now = new Date();

        if (aReport.getCreateDate() == null)
        {
            aReport.setCreateDate(now);
        }

        if (aReport.getReportParentCreateDate() == null)
        {
            aReport.setReportParentCreateDate(aReport.getCreateDate());
        }

        if (aReport.getLastUpdateDate() == null)
        {
            aReport.setLastUpdateDate(now);
        }

        if (aReport.getStatusCode() == null)
        {
            aReport.setStatusCode("D");
        }

        if (aReport.getReportReadyCode() == null)
        {
            aReport.setReportReadyCode("D");
        }

        if (aReport.getReportOpened() == null)
        {
            aReport.setReportOpened("Y"); // Opened=Y
        }

        if (aReport.getReportModified() == null)
        {
            aReport.setReportModified("N"); // Modified=N
        }

        if (aReport.getReportDeleted() == null)
        {
            aReport.setReportDeleted("N"); // Deleted=N
        }

        if (aReport.getReportCorrected() == null)
        {
            aReport.setReportCorrected("N"); // Corrected=N
        }

        if (aReport.getEmployeeIndicator() == null)
        {
            aReport.setEmployeeIndicator("N"); // Employee indicator = N
        }

        aReport.setVersion(1); // Version=1
    }

    /**
     * Validate the reportFormTypeKey.
     * @param reportFormTypeKey the key to validate.
     * @return the ReportConfiguration if it is valid.
     * @throws ValidationException if the form type is invalid.
     * @throws ServiceException if an error occurs.
     * @throws SQLException if an error occurs.
     */
    public ReportConfiguration validateFormKey(
        Long reportFormTypeKey)
            throws ValidationException, ServiceException,
            SQLException
    {
        if (reportFormTypeKey == 0)
        {
            getLogger().error("reportFormTypeKey is required.");
            throw new ValidationException(
                "reportFormTypeKey is required.",
                Long.toString(reportFormTypeKey));
        }
        else if (!this.formService.checkFormExist(reportFormTypeKey, "REPORT"))
        {
            getLogger().error("reportFormTypeKey is not defined in "
                + "FSK_RC_FORM_DEFAULT.");
            throw new ValidationException(
                "reportFormTypeKey " + reportFormTypeKey
                + " not is defined in FSK_RC_FORM_DEFAULT. ",
                Long.toString(reportFormTypeKey));
        }
        ReportConfiguration reportConfiguration = getReportConfiguration(
            reportFormTypeKey);
        if (reportConfiguration == null)
        {
            getLogger().error("reportFormTypeKey is not defined in "
                + "FSK_RC_FORM_DEFAULT.");
            throw new ValidationException(
                "reportFormTypeKey " + reportFormTypeKey
                + " not is defined in FSK_RC_FORM_DEFAULT. ",
                Long.toString(reportFormTypeKey));
        }
        return reportConfiguration;
    }

    /**
     * Validate the report and retrieve the parentCase if it exists.
     * @param aReport the report to create.
     * @return the parentCase if it exists.
     * @throws ValidationException if the parent case is invalid.
     * @throws ServiceException if another error occurs.
     */
    public Case validateAndGetParentCase(
        final Report aReport)
            throws ValidationException, ServiceException
    {
        Case parentCase = null;
        Long caseId = aReport.getReportParentObjectKey();
        if (caseId != 0)
        {
            if (!PARENT_CASE.equalsIgnoreCase(
                aReport.getReportParentObjectName()))
            {
                getLogger().error(
                    "reportParentObjectName must be "
                    + PARENT_CASE + " if "
                    + " reportParentObjectKey is provided.");
                throw new ValidationException(
                    "reportParentObjectName must be "
                    + PARENT_CASE + " if "
                    + " reportParentObjectKey is provided.",
                    aReport.getReportParentObjectName());
            }
            parentCase = this.caseService.getCase(caseId, null, false);
            if (parentCase == null)
            {
                getLogger().error("Parent Case:" + caseId + NOT_FOUND);
                throw new ValidationException(
                    "Parent Case:" + caseId + NOT_FOUND
                    + " Report cannot be created.",
                    caseId.toString());
            }
        }
        return parentCase;
    }

    /**
     * Create the entities associated with a case.
     * @param reportConfiguration the report configuration.
     * @param aReport the report to create.
     * @param caseId the parent case id.
     * @param aInstitution the default institution from the form definition.
     * @throws ValidationException if a validation error occurs.
     * @throws ServiceException if another error occurs.
     * @throws com.ralnoro.services.ServiceException a com.ralnoro.services.ServiceException
     * @throws SQLException if an error occurs.
     * @throws RemoteException a RemoteException
     */
    public void createEntitiesFromCase(
        ReportConfiguration reportConfiguration,
        final Report aReport,
        final Long caseId,
        final FormEntity aInstitution)
            throws ValidationException, ServiceException,
            com.ralnoro.services.ServiceException,
            SQLException, RemoteException
    {
        Long reportFormTypeKey = reportConfiguration.getFormConfigKey();
        String formTypeCode = reportConfiguration.getFormTypeCode();
        List<ReportEntity> reportEntitiesFromCase =
            this.reportEntityDao.getReportEntityFromCase(
                caseId, reportFormTypeKey);
        String customerDefaultJsonString =
            this.formService.getDefaultJsonString(reportFormTypeKey, "PTY");
        if (reportEntitiesFromCase == null && ReportUtil.isDOEP(formTypeCode))
        {
            getLogger().error("A subject is required for DOEP.");
            throw new ValidationException(
                "A subject is required for DOEP and no valid subject "
                + "is found.", "");
        }

        if (reportEntitiesFromCase != null)
        {
            int maxSubjectSize = reportEntitiesFromCase.size();
            if (ReportUtil.isDOEP(formTypeCode))
            {
                if (reportEntitiesFromCase.isEmpty())
                {
                    getLogger().error("A subject is required for DOEP.");
                    throw new ValidationException(
                        "A subject is required for DOEP and no valid subject "
                        + "is found.", "");
                }
                else
                {
                    maxSubjectSize = 1;
                }
            }
            for (int i = 0; i < maxSubjectSize; i++)
            {
                createReportEntityFromCase(
                    aReport,
                    reportEntitiesFromCase.get(i),
                    customerDefaultJsonString,
                    aInstitution,
                    reportFormTypeKey,
                    formTypeCode);
            }
        }
    }

    /**
     * Create the auditTrail for an add record.
     * @param aReport the parent report
     * @throws ServiceException if an error occurs
     */
    public void createAuditTrail(final Report aReport) throws ServiceException
    {
        AuditTrailContent reportEvent = new AuditTrailContent();
        reportEvent.setReportKey(String.valueOf(aReport.getReportKey()));
        reportEvent.setActivity("MAN");
        reportEvent.setAttribute(aReport.getOwnerUserLongId());
        reportEvent.setUserID(aReport.getCreateUserId());

        this.auditTrailService.saveReport(reportEvent);
    }

    /**
     * Add the report record to the database.
     *
     * @param aReport        The report to write to the database.
     * @throws ConflictException a ConflictException
     */
    public void writeReport(final Report aReport) throws ConflictException
    {
        int processedCnt = this.reportDao.createReport(aReport);
        if (processedCnt != 1)
        {
            getLogger().error("Number of inserted report records must be 1, "
                + "instead it is " + processedCnt);
            throw new ConflictException(
                "Number of inserted report records must be 1, instead it is "
                 + processedCnt);
        }

        updateSolrEntity(aReport);
    }

    /**
     * Create an entity which is associated with a case.
     * @param aReport The report
     * @param reportEntity The report entity to create.
     * @param customerDefaultJsonString The default json for the customer
     * @param aInstitution The institution information
     * @param reportFormTypeKey The form type key
     * @param formTypeCode The form type code
     * @throws ValidationException if an validation error occurs.
     * @throws ServiceException if another error occurs.
     * @throws com.ralnoro.services.ServiceException a com.ralnoro.services.ServiceException
     * @throws SQLException if an error occurs.
     * @throws RemoteException a RemoteException
     */
    public void createReportEntityFromCase(
        final Report aReport,
        final ReportEntity reportEntity,
        final String customerDefaultJsonString,
        final FormEntity aInstitution,
        final Long reportFormTypeKey,
        final String formTypeCode)
            throws ServiceException, SQLException, ValidationException,
            com.ralnoro.services.ServiceException, RemoteException
    {
        Long entityKey = reportEntity.getEntityKey();
        Map<String, LinkedHashMap<String, String>> entityFormCodeFormats =
            this.formService.getFormCodeFormats(reportFormTypeKey);

        /* Compose the entity for this report. */
        reportEntity.setReportKey(aReport.getReportKey());
        reportEntity.setLastUpdate(aReport.getLastUpdateDate());
        reportEntity.setLastUpdateId(aReport.getUpdateUserId());
        reportEntity.setLogicalDeletedInd("N");
        reportEntity.setVersion(1);

        String entityLevelCode = reportEntity.getEntityLevelCode();

        if ("PTY".equals(entityLevelCode))
        {
            Customer aCustomer = this.customerService.getCustomerContent(
                    null, Long.toString(entityKey), null, null, "2", null, null);
            if (aCustomer == null)
            {
                getLogger().error("Customer:" + entityKey + NOT_FOUND);
                throw new ValidationException(
                    "Customer:" + reportEntity.getEntityKey() + NOT_FOUND
                    + " Report cannot be created.",
                    Long.toString(entityKey));
            }
            String customerUiJson = ReportUtil.replaceCustomerString(
                entityFormCodeFormats,
                aCustomer,
                customerDefaultJsonString);

            // If SAR, also create accounts
            if (ReportUtil.isSAR(formTypeCode))
            {
               // get accounts from the database
               List<AccountContent> accounts =
                   this.customerService.getAccounts(
                       aCustomer.getCustomerNumber(),
                       aCustomer.getKey().toString(),
                       null);
               if (accounts != null && !accounts.isEmpty())
               {
                   // replace customer string with List<AccountContent> info and
                   // create linked institution for each account
                   customerUiJson = ReportUtil.replaceCustomerAccountString(
                       accounts,
                       customerUiJson,
                       aInstitution);
               }
            }
            // Convert the customer JSON String to a JSON node and save the
            // customer node as this.uiJSON
            reportEntity.setUiJSON(JsonUtil.convertString2Json(customerUiJson));

            this.reportEntityDao.createReportEntity(reportEntity);
        }
        if ("EXT".equals(entityLevelCode))
        {
            ExternalParty externalParty =
                this.externalPartyService.getExternalPartyContent(entityKey);
            if (externalParty == null)
            {
                getLogger().error("External party:" + entityKey + NOT_FOUND);
                throw new ValidationException(
                    "External party:" + reportEntity.getEntityKey() + NOT_FOUND
                    + " Report cannot be created.",
                    Long.toString(entityKey));
            }
            else
            {
                // convert country code in external party from 3 characters to 2
                // characters
                externalParty.convertCountryCodesToISO2Format(
                    this.lovTableService.getLovTable(
                        "$COUNTRY_3_2",
                        new Locale(LocaleService.DEFAULT_LOCALE)));
            }

            String customerUiJson = ReportUtil.replaceExternalPartyString(
                entityFormCodeFormats,
                externalParty,
                customerDefaultJsonString,
                ReportUtil.isSAR(formTypeCode));

            // Convert the external party JSON String to a JSON node and save
            // the customer node as this.uiJSON
            reportEntity.setUiJSON(JsonUtil.convertString2Json(customerUiJson));

            this.reportEntityDao.createReportEntity(reportEntity);
        }
    }

    /**
     * Report keys retrieval.
     *
     * @param recordIds
     *            the record keys
     * @return the formatted record numbers
     */
    private List<String> getReportKeys(final List<RecordId> recordIds)
    {
        List<String> keys = new ArrayList<>();

        for (RecordId recordId : recordIds)
        {
            keys.add(recordId.getRecordKey().toString());
        }

        return keys;
    }

    private void verifyUserIsAuthorizedToEditReport(Long reportKey)
            throws ServiceException
    {
        // Verify user is authorized to edit all reports or their own report
        verifyUserIsAuthorizedForAllOrMy(
            UserCapability.EDIT_REPORT_ALL,
            UserCapability.EDIT_REPORT,
            getReport(reportKey).getOwnerUserLongId());
    }

    /**
     * Verify the user is authorized to route the reports.
     * @param triageParameters The TriageParameters
     * @throws ServiceException If an error occurs.
     */
    private void verifyUserIsAuthorizedForRouting(
        final TriageParameters triageParameters)
            throws ServiceException
    {
        // If this user has route reports all capability, let them through
        if (!authorizationService.userHasAnyCapabilities(
            UserCapability.ROUTE_REPORT_ALL))
        {
            verifyUserIsAuthorized(UserCapability.ROUTE_REPORT);

            verifyUserOwnsAll(triageParameters);
        }
    }

    /**
     * Verify that the user owns all reports.
     * @param triageParameters The TriageParameters
     * @throws ServiceException If an error occurs.
     */
    private void verifyUserOwnsAll(final TriageParameters triageParameters)
            throws ServiceException
    {
        // Verify that they own all of the reports provided in the recordIds
        for (RecordId recordId : triageParameters.getRecordIds())
        {
            Report report = getReport(recordId.getRecordKey());

            if (report.getOwnerUserLongId() == null
                  || (!report.getOwnerUserLongId().equals(
                          UserUtil.getUserId())))
            {
                throw new UnauthorizedException(
                    "Current user is not authorized to change owner of these "
                        + "reports.");
            }
        }
    }

    /**
     * Adds the remaining time to each Report.
     *
     * @param reports a list of Reports
     */
    private void addTimeRemaining(final List<Report> reports)
    {
        for (Report report : reports)
        {
            long timeRemaining = calculateRemainingTime(report);
            report.setTimeRemaining(timeRemaining);
        }
    }

    /**
     * Calculates the remaining time for a Report.
     *
     * @param report a Report
     * @return the remaining time
     */
    private long calculateRemainingTime(final Report report)
    {
        long countDownMaximum = preferences.getReportCountDownMaximum();
        LocalDate startDate = LocalDate.fromDateFields(report.getCreateDate());
        LocalDate endDate = LocalDate.fromDateFields(getEndDate(report));
        long differenceInDays = Days.daysBetween(startDate, endDate).getDays();
        return countDownMaximum - differenceInDays;
    }

    /**
     * Gets the end date of a Report which is the last update date if the
     * Report is closed or today's date if the Report is open.
     *
     * @param report a Report
     * @return the end Date
     */
    private Date getEndDate(final Report report)
    {
        return isReportClosed(report) ? report.getLastUpdateDate()
            : new Date();
    }

    /**
     * Returns whether or not a Report is closed.
     *
     * @param report a Report
     * @return "true" if the report is closed, "false" otherwise
     */
    private boolean isReportClosed(final Report report)
    {
        return CLOSED_STATUSES.contains(report.getStatusCode());
    }
}
