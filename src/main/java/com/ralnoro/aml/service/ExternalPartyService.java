/*
 * Returns alerts and current content for external parties, addressed by numeric key or by party
 * number, under two optional layers of authorization. Each core method may run
 * verifyHasExternalPartyAccess when the endpoint protection preference is on. It may also run a
 * per-entity read check through EntityService with entity type "EXT", unless the user holds
 * READ_ENTITY_ALL. Alert lists use SQL adjusted by handleQueuesAndEmployeeInd, while content
 * lookups add a queue access check and pass the party through filterRestrictedFields.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.content.AlertListContent;
import com.ralnoro.aml.services.dao.AlertDao;
import com.ralnoro.aml.services.dao.ExternalPartyDao;
import com.ralnoro.aml.services.domain.ExternalParty;
import com.ralnoro.aml.util.UserCapability;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExternalPartyService extends BaseService {

    @Autowired
    private ExternalPartyDao externalPartyDao;

    @Autowired
    private AlertDao alertDao;

    @Autowired
    private PreferencesService preferences;

    @Autowired
    private EntityService entityService;

    final private Logger _log = Logger.getLogger(ExternalPartyService.class);


    public List<AlertListContent> getExternalPartyAlertsWithVerification(Long externalPartyEntityKey) throws ServiceException {
        // Turns on both validation and the per-entity read check; unlike the WithVerification
        // forms of the content lookups, it demands no capability up front.
        return getExternalPartyAlerts(externalPartyEntityKey, true, true);
    }

    /**
     * The endpoint check here ignores checkReadAuthorization. The party is loaded first because
     * the read check needs its number; a key with no party skips the read check.
     */
    public List<AlertListContent> getExternalPartyAlerts(Long externalPartyKey, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyHasExternalPartyAccess();
        }

        ExternalParty externalParty = externalPartyDao.getCurrentExternalParty(externalPartyKey);

        // Users with READ_ENTITY_ALL skip the per-entity check; others must pass verifyReadAccess
        // with READ_ENTITY for this party's number.
        if (externalParty != null && checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
            entityService.verifyReadAccess(externalParty.getExternalPartyNumber(), "EXT", UserCapability.READ_ENTITY);
        }

        String sql = getSQLProperty("sasaml.externalPartyAlertList.sql");
        List<Object> queryArguments = new ArrayList<Object>();
        // The key is added before the helper receives the list, so it comes ahead of any argument
        // the helper may add.
        queryArguments.add(externalPartyKey);

        // The helper's returned SQL replaces the stored text and is the query run against
        // queryArguments.
        sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess());

        return alertDao.getAllEntityAlerts(sql, queryArguments);
    }

    public List<AlertListContent> getExternalPartyAlertsByNumberWithVerification(String externalPartyNumber) throws ServiceException {
        return getExternalPartyAlertsByNumber(externalPartyNumber, true, true);
    }

    public List<AlertListContent> getExternalPartyAlertsByNumber(String externalPartyNumber, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyHasExternalPartyAccess();
        }

        // No lookup is needed before the read check because the party number is already given; the
        // check runs even if no such party exists.
        if (checkReadAuthorization &&  !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
            entityService.verifyReadAccess(externalPartyNumber, "EXT", UserCapability.READ_ENTITY);
        }

        String sql = getSQLProperty("sasaml.externalPartyAlertList.byNumber.sql");
        List<Object> queryArguments = new ArrayList<Object>();
        queryArguments.add(externalPartyNumber);

        sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess());

        return alertDao.getAllEntityAlerts(sql, queryArguments);

    }

    public ExternalParty getExternalPartyContent(String externalPartyNumber) throws ServiceException {
        // Validation is on and the read check off, so only the endpoint protection check can
        // apply.
        return getExternalPartyContent(externalPartyNumber, true, false);
    }

    public ExternalParty getExternalPartyContentWithVerification(String externalPartyNumber) throws ServiceException {
        // Requires READ_ENTITY_ALL or READ_ENTITY before delegating with checkReadAuthorization
        // true, which turns off the endpoint check in the core method.
        verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
        return getExternalPartyContent(externalPartyNumber, true, true);
    }

    public ExternalParty getExternalPartyContent(String externalPartyNumber, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        // The endpoint check and the read check are alternatives: this one runs only when
        // checkReadAuthorization is false.
        if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyHasExternalPartyAccess();
        }

        if (checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
            entityService.verifyReadAccess(externalPartyNumber, "EXT", UserCapability.READ_ENTITY);
        }

        // The queue check runs on every path, whatever the flags, and the loaded party then goes
        // through filterRestrictedFields before it is returned.
        verifyUserHasQueueAccessToEntity("EXT", externalPartyNumber);
        return filterRestrictedFields(externalPartyDao.getCurrentExternalParty(externalPartyNumber));
    }

    public ExternalParty getExternalPartyContent(Long externalPartyKey) throws ServiceException, SQLException {
        return getExternalPartyContent(externalPartyKey, true, false);
    }

    public ExternalParty getExternalPartyContentWithVerification(Long externalPartyKey) throws ServiceException, SQLException {
        // Applies the same up-front capability check as the by-number variant.
        verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
        return getExternalPartyContent(externalPartyKey, true, true);
    }

    /**
     * Like the by-number overload, this one makes a queue access check when the party exists.
     */
    public ExternalParty getExternalPartyContent(Long externalPartyKey, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException, SQLException {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
            // If enforceValidation is true, verify that the user is authorized.
            verifyHasExternalPartyAccess();
        }

        // Loaded before any read or queue check because both need the party number, which a key
        // alone does not give.
        ExternalParty externalParty = externalPartyDao.getCurrentExternalParty(externalPartyKey);

        if (externalParty != null && checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)) {
            entityService.verifyReadAccess(externalParty.getExternalPartyNumber(), "EXT", UserCapability.READ_ENTITY);
        }
        if (externalParty != null) {
            verifyUserHasQueueAccessToEntity("EXT", externalParty.getExternalPartyNumber());
        }
        return filterRestrictedFields(externalParty);
    }


    @Override
    protected Logger getLogger() {
        return _log;
    }


}
