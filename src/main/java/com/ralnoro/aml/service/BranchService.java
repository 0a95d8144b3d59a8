/*
 * Serves branch content from a DAO by surrogate key, by branch number and date, or as the current
 * record. The simple getters delegate directly. getBranches and the multi-argument
 * getBranchContent first read the endpoint protection preference and may call
 * verifyHasBranchAccess. The WithVerification entry point instead demands a read-entity
 * capability, then tells the core lookup to skip the branch access check.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.BranchContent;
import com.ralnoro.aml.services.dao.BranchDao;
import com.ralnoro.aml.util.DateUtil;
import com.ralnoro.aml.util.UserCapability;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class BranchService extends BaseService {

    final private Logger _log = Logger.getLogger(BranchService.class);

    @Autowired
    private BranchDao branchDao;

    @Autowired
    private PreferencesService preferencesService;


    //-- get business object routes --

    public BranchContent getBranchContentByDate(String branchNumber, Date date)
            throws ServiceException {
        return branchDao.getBranchContentByDate(branchNumber, date);
    }

    public BranchContent getBranchContent(long branchKey) throws ServiceException {
        return branchDao.getBranchContent(branchKey);
    }

    public BranchContent getCurrentBranchContent(String branchNumber)
            throws ServiceException {
        return branchDao.getCurrentBranchContent(branchNumber);
    }

    public List<BranchContent> getBranches() throws ServiceException, SQLException {
        // Turns validation on; whether a check actually runs still depends on the endpoint
        // protection preference.
        return getBranches(true);
    }

    public List<BranchContent> getBranches(boolean enforceValidation) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyHasBranchAccess();
        }
        return branchDao.getBranches();
    }

    public BranchContent getBranchContentWithVerification(String branchNumber, String key,
                                                          String date, String alertId, Set<String> relationships)
            throws ServiceException {
        // The caller must hold READ_ENTITY_ALL or READ_ENTITY. Passing checkReadAuthorization true
        // below then suppresses verifyHasBranchAccess, so this capability check takes its place.
        verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL,
                UserCapability.READ_ENTITY);
        return getBranchContent(branchNumber, key, date, alertId,
                relationships, true, true);
    }

    public BranchContent getBranchContent(String branchNumber, String key, String date,
                                          String alertId, Set<String> relationships)
            throws ServiceException {
        return getBranchContent(branchNumber, key, date, alertId,
                relationships, true, false);
    }

    public BranchContent getBranchContent(String branchNumber, String key, String date,
                                          String alertId, Set<String> relationships, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException {
        boolean enforceEndpointProtection = preferencesService.getEnforceRESTEndpointProtection();
        // The branch access check runs only when protection is on, validation is requested and
        // checkReadAuthorization is false, so the two checks act as alternatives.
        if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyHasBranchAccess();
        }
        BranchContent branch = null;
        // Precedence is alertId, then key, then date, then the current record: for key "42" with a
        // date also given, record 42 is read and the date is ignored. A set alertId still reads by
        // key, so a missing key then reaches Long.parseLong, which throws NumberFormatException,
        // as it does for any non-numeric key.
        if (StringUtils.hasText(alertId)) {
            Long keyLong = Long.parseLong(key);
            branch = branchDao.getBranchContent(keyLong);
        } else {
            if (StringUtils.hasText(key)) {
                Long keyLong = Long.parseLong(key);
                branch = branchDao.getBranchContent(keyLong);
            } else if (StringUtils.hasText(date)) {
                // The date string is converted by DateUtil and paired with branchNumber for the
                // DAO's date lookup.
                Date d = DateUtil.parseDateFromUriParameter(date);
                branch = branchDao.getBranchContentByDate(branchNumber, d);
            } else {
                branch = branchDao.getCurrentBranchContent(branchNumber);
            }
        }
        return branch;
    }

    @Override
    protected org.apache.log4j.Logger getLogger() {
        return _log;
    }
}
