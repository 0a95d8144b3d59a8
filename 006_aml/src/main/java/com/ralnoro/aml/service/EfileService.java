package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AuditTrailContent;
import com.ralnoro.aml.service.exception.UnauthorizedException;
import com.ralnoro.aml.service.util.AMLQueryOptions;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.dao.EfileDao;
import com.ralnoro.aml.services.dao.EfileEntityInfoDao;
import com.ralnoro.aml.services.dao.EntityDao;
import com.ralnoro.aml.services.domain.Efile;
import com.ralnoro.aml.services.domain.EfileCollection;
import com.ralnoro.aml.services.domain.EfileReport;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.ReportEntityInfo;
import com.ralnoro.aml.solr.SolrSearchService;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.expr.SortKey;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EfileService extends BaseService {

    public static final String ALERT_CATEGORY_MANUAL = "MANUAL";
    public static final String ALERT_PREFIX = "ALT-";
    public static final String ALERT_PREFIX_MANUAL = "MAL-";

    /** the prm name for a efile */
    public static final String EFILE_KEY_PARM = "efileKey";

    private static final Logger logger = LogManager.getLogger(EfileService.class);

    @Autowired
    private AuditTrailService auditTrailService;

    @Autowired
    private ReportService reportService;

    @Autowired
    private StoredProcessService storedProcessService;

    @Autowired
    private EfileDao efileDao;

    @Autowired
    private EfileEntityInfoDao efileEntityInfoDao;

    @Autowired
    private PreferencesService preferences;

    private PropertiesToColumnMapping propertyToColumnMappingEfiles;
    private List<SortKey> defaultEfileSortBys;

    // Sort key properties
    private List<SortKey> sortByKeyProperties;

    @Autowired
    private EntityDao reportDao;

    @Autowired
    private AlertDao alertDao;

    @Autowired
    private AlertService alertService;

    /**
     * This is a reference to the solr search service API
     */
    @Autowired
    private SolrSearchService solrSearchService;

    /**
     * Returns a single efile, optionally locking it or extending an existing lock
     * for the current user.
     * 
     */
    public Efile getEfile(long efileKey, String lock)
            throws ServiceException {
        // The caller needs ACCESS_EFILE even for a read-only fetch, because the capability check
        // runs before the lock mode is looked at.
        verifyUserIsAuthorized(UserCapability.ACCESS_EFILE);
        String userId = UserUtil.getUserId();

        // Both timestamps come from one Date, so the lock expiry is exactly the page edit lock
        // duration after the time the DAO is given as now.
        Date currentTimestamp = new Date();
        Calendar lockTimestamp = Calendar.getInstance();
        lockTimestamp.setTime(currentTimestamp);
        lockTimestamp.add(Calendar.SECOND,
                preferences.getPageEditLockDuration());

        int updateLockCount = 0;
        // A null lock mode is treated as "readOnly", so no lock is tried and the full efile is
        // loaded.
        if (lock == null) {
            lock = "readOnly";
        }
        // Every mode other than "readOnly" tries the lock update, including mode strings that are
        // not recognised.
        if (!lock.equals("readOnly")) {
            updateLockCount = efileDao.updateEfileLock(
                    userId, lockTimestamp.getTime(), currentTimestamp, efileKey);
            // An audit record is written for every first lock attempt, whether it succeeded or
            // failed, but not for an extension.
            if (!lock.equals("extendLock")) {
                AuditTrailContent audit = new AuditTrailContent();
                audit.setActivity("LCK");
                // A result other than exactly one updated row is recorded as a failure.
                audit.setAttribute(updateLockCount == 1 ? "LOCKED" : "FAIL");
                audit.setReportKey(String.valueOf(efileKey));
                audit.setUserID(userId);

                auditTrailService.save(AuditTrailService.AUDIT_TYPE.EFILE,
                        audit);
            }
        }
        // return the efile with the lock info set.
        if ((lock.equals("lockOnly") || lock.equals("extendLock"))
                && updateLockCount == 1) {
            Efile efile = new Efile();
            efile.setEfileKey(efileKey);
            efile.setLockUserId(userId);
            efile.setLockDate(lockTimestamp.getTime());
            return efile;
        } // Otherwise the full efile is loaded.
        else {
            return efileDao.getEfile(efileKey);
        }
    }

    /**
     * Returns a paged, filtered and sorted list of efiles for the UI
     * 
     */

    public ListWithTotalCount<Efile> getEfiles(AMLQueryOptions queryOptions) throws ServiceException, SQLException {
        verifyUserIsAuthorized(UserCapability.ACCESS_EFILE);

        // The paging bounds are worked out before the SQL is built, because the paged arguments
        // and the count shortcut both depend on them.
        Long start = getStart(queryOptions);
        long endIndex = getEnd(queryOptions, start);

        // Get SQL properties
        String originalSql = getSQLProperty("sasaml.efiles.list.sql");

        // Create order by clause

        String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(),
                getPropertyToColumnMappingEfiles(),
                getDefaultEfileSortBys(), getSortKeyProperties());

        // The filter builder fills this list. The same unpaged list is later reused for the count
        // query, so it must not hold the paging values.
        List<Object> queryArguments = new ArrayList<Object>();

        // Need to get filters for queries and count
        PropertiesToColumnMapping efilesQueryPropertiesToColumnMapping = getPropertyToColumnMappingEfiles();
        String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments,
                efilesQueryPropertiesToColumnMapping);

        // Add the filter and order by clauses to the base SQL
        String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql),
                orderBySQLString, true);

        List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex,
                queryArguments);
        List<Efile> efiles = efileDao.getEfiles(sql, queryArgumentsWithPaging);

        Long count;
        // Get count for paging; if the first page returned fewer results than the page size,
        // set the count directly instead of making an additional sql call
        if (efiles != null && start.longValue() == 1 && efiles.size() < endIndex) {
            count = (long) efiles.size();
        } else {
            String baseSqlCount = getSQLProperty("sasaml.efiles.list.count.sql");
            String sqlCount = addWhereFilterAndOrderClause(baseSqlCount,
                    listQueryHelper.addWhereAndSeparator(queryFiltersSql),
                    orderBySQLString, true);
            count = efileDao.getEfilesTotalCount(sqlCount, queryArguments);
        }

        ListWithTotalCount<Efile> efileList = new ListWithTotalCount<Efile>(efiles, count);

        return efileList;
    }

    /**
     * Clears the lock info of reports whose lock date is missing or in the past.
     * 
     * @param efileReports
     */
    private void removeExpiredLocks(List<EfileReport> efileReports) {
        long now = new Date().getTime();
        for (EfileReport rpt : efileReports) {
            // A missing lock date counts as expired, so the report is shown as unlocked. This
            // changes only the returned objects, not the stored lock.
            if (rpt.getLockDate() == null || rpt.getLockDate().getTime() < now) {
                rpt.setLockUserId(null);
                rpt.setLockDate(null);
            }
        }
    }

    /**
     * Returns the list of efileReports of an efile for the UI
     * 
     */
    public ListWithTotalCount<EfileReport> getEfileReports(Long efileKey) throws ServiceException, SQLException {
        return getEfileReports(efileKey, true);
    }

    public ListWithTotalCount<EfileReport> getEfileReports(Long efileKey, boolean enforceValidation)
            throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        // The capability check is skipped when endpoint protection is off or when the caller
        // passes false.
        if (enforceEndpointProtection && enforceValidation) {// Only make this call if endpoint protection is enabled and enforce validation requested
            verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_EFILE);
        }

        List<EfileReport> efileReports = efileDao.getEfileReports(efileKey);

        // Stale locks are cleared in memory before the list is returned, so the UI never shows an
        // expired lock holder.
        removeExpiredLocks(efileReports);

        ListWithTotalCount<EfileReport> efileReportList = new ListWithTotalCount<EfileReport>(efileReports,
                (long) efileReports.size());

        return efileReportList;
    }

    /**
     * Returns the entity info of an efile.
     * 
     * @param efileKey
     * @param entityKey
     * @param entityTypeName
     * @return List<ReportEntityInfo> - the entity info
     * @throws ServiceException
     * @throws SQLException
     */
    public List<ReportEntityInfo> getEfileEntityInfo(Long efileKey, Long entityKey, String entityTypeName)
            throws ServiceException, SQLException {
        return getEfileEntityInfo(efileKey, entityKey, entityTypeName, true);
    }

    public List<ReportEntityInfo> getEfileEntityInfo(Long efileKey, Long entityKey, String entityTypeName,
            boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {// Only make this call if endpoint protection is enabled and enforce validation requested
            // Any one of these capabilities is enough, so report users can read efile entity info
            // without efile access.
            verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_EFILE, UserCapability.ACCESS_REPORT_ALL,
                    UserCapability.ACCESS_REPORT_AVAILABLE,
                    UserCapability.ACCESS_REPORT_MY);
        }

        // Execute the query
        return efileEntityInfoDao.getReportEntityInfo(efileKey, entityKey, entityTypeName);
    }

    /**
     * The wrapper carries the transaction, so a ServiceException thrown by a later step can undo
     * the status updates already made.
     */
    @Transactional
    public void rejectEfile(long efileKey, List<Long> reportKeys) throws ServiceException, SQLException {
        rejectEfile(efileKey, reportKeys, true);
    }

    /**
     * Efile Reject case.
     * First, update the efile status and the efile report status to Rejected.
     * Second, reject all reports in the efile.
     * Third, move the selected reports back to Open status.
     * 
     * @param efileKey
     * @param reportKeys
     * @param enforceValidation
     * @throws ServiceException
     * @throws SQLException
     */
    public void rejectEfile(long efileKey, List<Long> reportKeys, boolean enforceValidation) throws ServiceException, SQLException {

        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {// Only make this call if endpoint protection is enabled and enforce validation requested
            verifyUserIsAuthorizedHasAny(UserCapability.EDIT_EFILE);
        }

        // Reject efile
        int updated = 0;
        updated = efileDao.updateEfileStatus(efileKey, "RJ");
        if (updated < 1) {
            getLogger().error("Error in updating efile status to Rejected. ");
            throw new ServiceException("Error in updating efile status to Rejected.");
        }

        updated = efileDao.updateEfileReportStatus(efileKey, "RJ");
        if (updated < 1) {
            getLogger().error("Error in updating efile report file status  to Rejected.");
            throw new ServiceException("Error in updating efile report file status to Rejected.");
        }

        // Reject associated reports & reports to move back to Open Status
        updated = reportService.updateReportStatusByEfileKey(efileKey, "RJ", "R");
        if (updated < 1) {
            getLogger().error("Error in updating report status to Rejected ");
            throw new ServiceException("Error in updating report status to Rejected.");
        }

        // This must come after the bulk reject so that the selected reports end in this status
        // instead of being overwritten. reportKeys must not be null.
        if (!reportKeys.isEmpty()) {
            updated = reportService.updateReportStatusByReportKeys(efileKey, reportKeys, "D",
                    "D");
            if (updated < 1) {
                getLogger().error("Error in updating report status to Open ");
                throw new ServiceException("Error in updating report status to Open");
            }
        }

    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Method to get Efile Properties to column mapping
     * 
     * @return
     */
    private PropertiesToColumnMapping getPropertyToColumnMappingEfiles() {
        // The mapping is built lazily with no synchronization, so two threads may each build it
        // once; both results are equivalent.
        if (propertyToColumnMappingEfiles == null) {
            propertyToColumnMappingEfiles = new PropertiesToColumnMapping();

            EfileDao.getEFileColumnMapping(propertyToColumnMappingEfiles);
        }

        return propertyToColumnMappingEfiles;
    }

    /**
     * Method to get default sort keys
     * 
     * @return
     */
    private List<SortKey> getDefaultEfileSortBys() {
        // An empty list is also rebuilt, so the efileKey descending default is always there.
        if (defaultEfileSortBys == null || defaultEfileSortBys.isEmpty()) {
            defaultEfileSortBys = new ArrayList<SortKey>();
            defaultEfileSortBys.add(new SortKey("efileKey").descending());
        }

        return defaultEfileSortBys;
    }

    /**
     * Method to get Sort key properties
     * 
     * @return
     */
    private List<SortKey> getSortKeyProperties() {
        if (sortByKeyProperties == null || sortByKeyProperties.isEmpty()) {
            sortByKeyProperties = new ArrayList<SortKey>();
            sortByKeyProperties.add(new SortKey("efileKey").descending());
        }

        return sortByKeyProperties;
    }

    /**
     * Wrapper for stored process calling.
     * 
     * @param efileKey
     * @param stpName
     * @param segmentId
     * @return
     * @throws ServiceException
     * @throws UnauthorizedException
     * @throws com.ralnoro.services.ServiceException
     * @throws RemoteException
     */
    public InputStream callStp(
            Long efileKey, String stpName, String segmentId)
            throws ServiceException, UnauthorizedException,
            com.ralnoro.services.ServiceException,
            RemoteException {
        verifyUserIsAuthorized(UserCapability.ACCESS_EFILE);

        // Only the efile key is passed to the stored process.
        Map<String, String> parms = new HashMap<String, String>(9);
        parms.put(EFILE_KEY_PARM, Long.toString(efileKey));
        return storedProcessService
                .executeStreamingStoredProcessReturnInputStream(stpName, parms);
    }

    public EfileCollection getEfileCollection(Long efileKey)
            throws ServiceException, SQLException {
        verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_EFILE);

        List<EfileReport> efileReports = efileDao.getEfileReports(efileKey);

        // The Set drops duplicate report keys before the collection is built.
        Set<Long> reportKeys = new HashSet<Long>();
        for (EfileReport rpt : efileReports) {
            reportKeys.add(rpt.getReportKey());
        }

        EfileCollection efileCollection = reportService.getEfileCollection(
                reportKeys);

        return efileCollection;
    }
}
