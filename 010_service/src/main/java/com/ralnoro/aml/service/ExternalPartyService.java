/*
 * Reads alerts and current records for external parties, gating each read behind access checks.
 * Alert lookups load a named SQL statement, bind the party key or number as the first argument,
 * and let handleQueuesAndEmployeeInd rewrite the SQL and argument list according to the
 * queue-hiding and employee-records preferences before AlertDao runs it. Record lookups apply
 * either the endpoint check or a per-entity read check, then a queue access check, and return the
 * DAO result through filterRestrictedFields. Short overloads delegate with validation on, while
 * the WithVerification variants first require READ_ENTITY_ALL or READ_ENTITY and enable the
 * per-entity check.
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
public class ExternalPartyService extends BaseService
{
    @Autowired
    private ExternalPartyDao externalPartyDao;
    
    @Autowired
    private AlertDao alertDao;
    
    @Autowired
    private PreferencesService preferences;
    
    @Autowired
    private EntityService entityService;
       
    private Logger _log = Logger.getLogger(ExternalPartyService.class);

	public List<AlertListContent> getExternalPartyAlerts(Long externalPartyEntityKey) throws ServiceException
	{
	    return this.getExternalPartyAlerts(externalPartyEntityKey, true);
	}
	
    public List<AlertListContent> getExternalPartyAlerts(Long externalPartyEntityKey, boolean enforceValidation) throws ServiceException
    {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        // The endpoint check needs both the preference and enforceValidation; a caller passing
        // false skips it whatever the preference says.
        if (enforceEndpointProtection && enforceValidation)
        {
            this.verifyHasExternalPartyAccess();
        }
        
        String sql = getSQLProperty("sasaml.externalPartyAlertList.sql");
        List<Object> queryArguments = new ArrayList<Object>();
        queryArguments.add(externalPartyEntityKey);
        // The helper receives the list that already holds the party key, and the DAO gets the
        // returned SQL with that same list, so any clause the helper adds stays paired with its
        // arguments.
        sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess());
        return alertDao.getAllEntityAlerts(sql, queryArguments);
    }

    public List<AlertListContent> getExternalPartyAlertsByNumber(String alertedEntityNumber) throws ServiceException
    {
        return this.getExternalPartyAlertsByNumber(alertedEntityNumber, true);
    }
    
    /**
     * Same flow as the key-based lookup, but the bound argument is the alerted entity number and a
     * different SQL property is used.
     */
    public List<AlertListContent> getExternalPartyAlertsByNumber(String alertedEntityNumber, boolean enforceValidation) throws ServiceException
    {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation)
        {
            this.verifyHasExternalPartyAccess();
        }
        
        String sql = getSQLProperty("sasaml.externalPartyAlertList.byNumber.sql");
        List<Object> queryArguments = new ArrayList<Object>();
        queryArguments.add(alertedEntityNumber);
        sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess());
        return alertDao.getAllEntityAlerts(sql, queryArguments);
    }
    
    public ExternalParty getExternalPartyContent(String externalPartyNumber) throws ServiceException
    {
        return this.getExternalPartyContent(externalPartyNumber, true, false);
    }
    
    public ExternalParty getExternalPartyContentWithVerification(String externalPartyNumber) throws ServiceException
    {
        this.verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
        return this.getExternalPartyContent(externalPartyNumber, true, true);
    }
    
    public ExternalParty getExternalPartyContent(String externalPartyNumber, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException
    {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        // With checkReadAuthorization true the endpoint check is skipped, and the per-entity read
        // check below takes its place; with it false, only the endpoint check (if enabled)
        // applies.
        if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization)
        {
            this.verifyHasExternalPartyAccess();
        }
        // Holders of READ_ENTITY_ALL bypass the per-entity check; anyone else needs READ_ENTITY on
        // this particular EXT entity.
        if (checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL))
        {
            entityService.verifyReadAccess(externalPartyNumber, "EXT", UserCapability.READ_ENTITY);
        }
        // The queue check runs whatever the two flags are.
        verifyUserHasQueueAccessToEntity("EXT", externalPartyNumber);
        return filterRestrictedFields(externalPartyDao.getCurrentExternalParty(externalPartyNumber));
    }
        
    public ExternalParty getExternalPartyContent(Long externalPartyKey) throws ServiceException, SQLException
	{
        return this.getExternalPartyContent(externalPartyKey, true, false);
	}
    
    public ExternalParty getExternalPartyContentWithVerification(Long externalPartyKey) throws ServiceException, SQLException
    {
        this.verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);
        return this.getExternalPartyContent(externalPartyKey, true, true);
    }
    
    public ExternalParty getExternalPartyContent(Long externalPartyKey, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException, SQLException
    {
        boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();
        if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization)
        {
            this.verifyHasExternalPartyAccess();
        }
        // The record is loaded before any per-entity check because those checks need its party
        // number; when the DAO returns null, both checks are skipped and null goes to
        // filterRestrictedFields.
        ExternalParty externalParty = externalPartyDao.getCurrentExternalParty(externalPartyKey);
        if (externalParty != null && checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL))
        {
            entityService.verifyReadAccess(externalParty.getExternalPartyNumber(), "EXT", UserCapability.READ_ENTITY);
        }
        if (externalParty != null)
        {
            verifyUserHasQueueAccessToEntity("EXT", externalParty.getExternalPartyNumber());
        }
        return filterRestrictedFields(externalParty);
    }

	@Override
	protected Logger getLogger()
	{
		return _log;
	}
}
