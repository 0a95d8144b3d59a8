/*
 * Manages e-files and the reports grouped under them. It fetches one e-file with optional edit
 * locking, lists them with paging and filters, looks up report and entity details, rejects
 * e-files, runs a stored process and builds a collection of linked reports. Most operations first
 * check an e-file capability, some only when the endpoint protection preference and the
 * enforceValidation flag are both on. Lock state is written through EfileDao, and each lock
 * attempt except an extension is recorded by AuditTrailService. The list query caches its column
 * mapping and default sort keys in fields filled on first use.
 */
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

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EfileService extends BaseService {

    public static final String ALERT_CATEGORY_MANUAL = "MANUAL";
    public static final String ALERT_PREFIX = "ALT-";
    public static final String ALERT_PREFIX_MANUAL = "MAL-";
    /**
     * Parameter name under which callStp passes the e-file key to the stored process.
     */
    public static final String EFILE_KEY_PARM = "efileKey";

    private static final Logger LOGGER = Logger.getLogger(EfileService.class);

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

    /**
     * Filled lazily by getPropertyToColumnMappingEfiles and reused for sorting, filtering and the
     * count query.
     */
    private PropertiesToColumnMapping propertyToColumnMappingEfiles;

    /**
     * Both sort lists are rebuilt when null or empty, and both hold a single descending efileKey
     * key.
     */
    private List<SortKey> defaultEfileSortBys;

    private List<SortKey> sortByKeyProperties;


    @Autowired
    private EntityDao reportDao;

    @Autowired
    private AlertDao alertDao;

    @Autowired
    private AlertService alertService;

    @Autowired
    private SolrSearchService solrSearchService;


    /**
     * The lock argument selects a mode. Null or "readOnly" reads without locking; any other value
     * tries to take the lock until now plus the page edit lock duration in seconds, so 600 gives
     * ten minutes. "lockOnly" and "extendLock" return a stub holding only key, lock user and lock
     * date when exactly one row was updated; every other case, a failed lock included, returns the
     * full e-file from the DAO.
     */
    public Efile getEfile(long efileKey, String lock) throws ServiceException {

        verifyUserIsAuthorized(UserCapability.ACCESS_EFILE);

        String userId = UserUtil.getUserId();

        Date currentTimestamp = new Date();

        Calendar lockTimestamp = Calendar.getInstance();
        lockTimestamp.setTime(currentTimestamp);
        lockTimestamp.add(Calendar.SECOND, preferences.getPageEditLockDuration());

        // Stays 0 in read-only mode, which also keeps the stub branch below from firing.
        int updateLockCount = 0;

        if (lock == null) {
            lock = "readOnly";
        }
        if (!lock.equals("readOnly")) {
            updateLockCount = efileDao.updateEfileLock(userId, lockTimestamp.getTime(), currentTimestamp, efileKey);

            // Extensions are not audited; any other lock attempt records LOCKED when exactly one
            // row changed and FAIL otherwise.
            if (!lock.equals("extendLock")) {
                AuditTrailContent audit = new AuditTrailContent();
                audit.setActivity("LCK");
                audit.setAttribute(updateLockCount == 1 ? "LOCKED" : "FAIL");
                audit.setReportKey(String.valueOf(efileKey));
                audit.setUserID(userId);
                auditTrailService.save(AuditTrailService.AUDIT_TYPE.EFILE, audit);
            }
        }

        if ((lock.equals("lockOnly") || lock.equals("extendLock")) && updateLockCount == 1) {
            Efile efile = new Efile();
            efile.setEfileKey(efileKey);
            efile.setLockUserId(userId);
            efile.setLockDate(lockTimestamp.getTime());
            return efile;
        }
        return efileDao.getEfile(efileKey);
    }

    public ListWithTotalCount<Efile> getEfiles(AMLQueryOptions queryOptions) throws ServiceException, SQLException {

        verifyUserIsAuthorized(UserCapability.ACCESS_EFILE);

        Long start = getStart(queryOptions);
        long endIndex = getEnd(queryOptions, start);

        String originalSql = getSQLProperty("sasaml.efiles.list.sql");

        String orderBySQLString = listQueryHelper.getOrderBySQLString(queryOptions.getSortKeys(), getPropertyToColumnMappingEfiles(), getDefaultEfileSortBys(), getSortKeyProperties());

        // The filter SQL fills queryArguments. The paged query receives the list built from it
        // with start and end, while the count query receives queryArguments itself.
        List<Object> queryArguments = new ArrayList<Object>();
        PropertiesToColumnMapping efilesQueryPropertiesToColumnMapping = getPropertyToColumnMappingEfiles();
        String queryFiltersSql = listQueryHelper.getSQLFromFilters(queryOptions.getFilter(), queryArguments, efilesQueryPropertiesToColumnMapping);

        String sql = addWhereFilterAndOrderClause(originalSql, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);

        List<Object> queryArgumentsWithPaging = listQueryHelper.createNewArgumentsWithPaging(start, endIndex, queryArguments);

        List<Efile> efiles = efileDao.getEfiles(sql, queryArgumentsWithPaging);

        Long count;
        // When the first page comes back shorter than endIndex, it already holds every match, so
        // its size is the total: start 1, endIndex 25 and 12 rows give a count of 12 without a
        // second query. Otherwise the count SQL is built with the same filter and run separately.
        if ((efiles != null) && (start == 1) && (efiles.size() < endIndex)) {
            count = (long) efiles.size();
        } else {
            String baseSqlCount = getSQLProperty("sasaml.efiles.list.count.sql");
            String sqlCount = addWhereFilterAndOrderClause(baseSqlCount, listQueryHelper.addWhereAndSeparator(queryFiltersSql), orderBySQLString, true);
            count = efileDao.getEfilesTotalCount(sqlCount, queryArguments);
        }

        return new ListWithTotalCount<Efile>(efiles, count);
    }

    /**
     * Clears lock user and date in place on each report whose lock is absent or already past, so
     * callers see only locks still in force; a lock ending exactly now is kept.
     */
    private void removeExpiredLocks(List<EfileReport> efileReports) {

        long now = new Date().getTime();

        for (EfileReport rpt : efileReports) {
            if (rpt.getLockDate() == null || rpt.getLockDate().getTime() < now) {
                // Report is either unlocked or the lock has expired.
                rpt.setLockUserId(null);
                rpt.setLockDate(null);
            }
        }
    }

    public ListWithTotalCount<EfileReport> getEfileReports(Long efileKey) throws ServiceException, SQLException {
        return getEfileReports(efileKey, true);
    }

    public ListWithTotalCount<EfileReport> getEfileReports(Long efileKey, boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_EFILE);
        }

        List<EfileReport> efileReports = efileDao.getEfileReports(efileKey);
        // Runs before the list is returned so expired locks do not reach the caller.
        removeExpiredLocks(efileReports);

        // There is no paging here: the total is the number of reports loaded.
        return new ListWithTotalCount<EfileReport>(efileReports, (long) efileReports.size());
    }

    public List<ReportEntityInfo> getEfileEntityInfo(Long efileKey, Long entityKey, String entityTypeName) throws ServiceException, SQLException {
        return getEfileEntityInfo(efileKey, entityKey, entityTypeName, true);
    }

    public List<ReportEntityInfo> getEfileEntityInfo(Long efileKey, Long entityKey, String entityTypeName, boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_EFILE, UserCapability.ACCESS_REPORT_ALL, UserCapability.ACCESS_REPORT_AVAILABLE, UserCapability.ACCESS_REPORT_MY);
        }
        return efileEntityInfoDao.getReportEntityInfo(efileKey, entityKey, entityTypeName);
    }

    @Transactional
    public void rejectEfile(long efileKey, List<Long> reportKeys) throws ServiceException, SQLException {
        rejectEfile(efileKey, reportKeys, true);
    }

    /**
     * Steps run in a fixed order: e-file status, then e-file report status, then the status of the
     * reports tied to the e-file, then the listed reportKeys. Each must change at least one row,
     * or a ServiceException stops the sequence. An empty reportKeys skips the last step, and a
     * null one throws NullPointerException at isEmpty.
     */
    public void rejectEfile(long efileKey, List<Long> reportKeys, boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyUserIsAuthorizedHasAny(UserCapability.EDIT_EFILE);
        }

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

        updated = reportService.updateReportStatusByEfileKey(efileKey, "RJ", "R");

        if (updated < 1) {
            getLogger().error("Error in updating report status to Rejected ");
            throw new ServiceException("Error in updating report status to Rejected.");
        }

        if (!reportKeys.isEmpty()) {
            updated = reportService.updateReportStatusByReportKeys(efileKey, reportKeys, "D", "D");

            if (updated < 1) {
                getLogger().error("Error in updating report status to Open ");
                throw new ServiceException("Error in updating report status to Open");
            }
        }
    }

    @Override
    protected Logger getLogger() {
        return LOGGER;
    }

    /**
     * Built once from the "Efile.EfileResult" mapping name and then reused by every getEfiles
     * call.
     */
    private PropertiesToColumnMapping getPropertyToColumnMappingEfiles() {
        if (propertyToColumnMappingEfiles == null) {
            propertyToColumnMappingEfiles = listQueryHelper.getPropertyToColumnMapping("Efile.EfileResult");
        }
        return propertyToColumnMappingEfiles;
    }

    private List<SortKey> getDefaultEfileSortBys() {
        if (defaultEfileSortBys == null || defaultEfileSortBys.isEmpty()) {
            defaultEfileSortBys = new ArrayList<SortKey>();
            defaultEfileSortBys.add(new SortKey("efileKey").descending());
        }
        return defaultEfileSortBys;
    }

    private List<SortKey> getSortKeyProperties() {
        if (sortByKeyProperties == null || sortByKeyProperties.isEmpty()) {
            sortByKeyProperties = new ArrayList<SortKey>();
            sortByKeyProperties.add(new SortKey("efileKey").descending());
        }
        return sortByKeyProperties;
    }

    public InputStream callStp(Long efileKey, String stpName, String segmentId) throws ServiceException, UnauthorizedException, com.ralnoro.services.ServiceException, RemoteException {
        verifyUserIsAuthorized(UserCapability.ACCESS_EFILE);
        // Only the e-file key is passed, under EFILE_KEY_PARM; the stored process service's
        // InputStream is returned as is.
        Map<String, String> parms = new HashMap<String, String>(9);
        parms.put(EFILE_KEY_PARM, Long.toString(efileKey));
        return storedProcessService.executeStreamingStoredProcessReturnInputStream(stpName, parms);
    }

    public EfileCollection getEfileCollection(Long efileKey) throws ServiceException, SQLException {
        verifyUserIsAuthorizedHasAny(UserCapability.ACCESS_EFILE);
        List<EfileReport> efileReports = efileDao.getEfileReports(efileKey);

        // Report keys go into a HashSet, so a report listed twice yields one key and the
        // collection is built from distinct reports.
        Set<Long> reportKeys = new HashSet<Long>();
        for (EfileReport rpt : efileReports) {
            reportKeys.add(rpt.getReportKey());
        }


        return reportService.getEfileCollection(reportKeys);
    }


}
