/*
 * Serves alerts and profile data for external parties, looked up either by numeric key or by party
 * number. Each entry point runs up to three gates before its DAO query: an endpoint check when the
 * REST protection preference and validation are both on, a per-entity read check for users without
 * READ_ENTITY_ALL, and, for profile reads, a queue-access check on the party number. The
 * WithVerification and short overloads only fix the boolean flags and delegate to the
 * three-argument methods. Alert lists come from configured SQL that is adjusted for queue and
 * employee-record preferences before AlertDao runs it.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The Class ExternalPartyService handles retrieving external party information and their alerts.
 */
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
	
	/**
	 * Returned through getLogger so BaseService logs under this class.
	 */
	private final Logger _log = LogManager.getLogger(ExternalPartyService.class);
	
	/**
	 * Passes true for both flags, so the endpoint check depends only on the preference and the
	 * read check applies to any user lacking READ_ENTITY_ALL.
	 */
	public List<AlertListContent> getExternalPartyAlertsWithVerification(Long externalPartyEntityKey) throws ServiceException {
		return getExternalPartyAlerts(externalPartyEntityKey, true, true);
	}

	public List<AlertListContent> getExternalPartyAlerts(Long externalPartyKey, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();

		if (enforceEndpointProtection && enforceValidation) {
			verifyHasExternalPartyAccess();		
		}
		
		// The party is loaded only to get its number for the read check; when no current party
		// matches the key, the read check is skipped and the alert query still runs.
		ExternalParty externalParty = externalPartyDao.getCurrentExternalParty(externalPartyKey);
		
		/*Needs READ_ENTITY_ALL at this point.*/
		if (externalParty != null && checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)){
			/*Needs a read entity exception applied to the particular entity.*/
			entityService.verifyReadAccess(externalParty.getExternalPartyNumber(), "EXT", UserCapability.READ_ENTITY);//$NON-NLS-1$
		}
		
		// The key is added before the queue and employee adjustment so it is the first bound
		// value; the SQL returned by the helper replaces the original and runs with the same
		// argument list.
		String sql = getSQLProperty("sasaml.externalPartyAlertList.sql");//$NON-NLS-1$
		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.add(externalPartyKey);
		sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess());
				
		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}
	
	public List<AlertListContent> getExternalPartyAlertsByNumberWithVerification(String externalPartyNumber) throws ServiceException{
		return getExternalPartyAlertsByNumber(externalPartyNumber, true, true);
	}	
		
	/**
	 * No party lookup happens here, so the read check runs on the given number whether or not such
	 * a party exists.
	 */
	public List<AlertListContent> getExternalPartyAlertsByNumber(String externalPartyNumber, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException {
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();

		if (enforceEndpointProtection && enforceValidation) {
			verifyHasExternalPartyAccess();		
		}
		
		/*Needs READ_ENTITY_ALL at this point.*/
		if (checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)){
			/*Needs a read entity exception applied to the particular entity.*/
			entityService.verifyReadAccess(externalPartyNumber, "EXT", UserCapability.READ_ENTITY);//$NON-NLS-1$
		}
		
		// Same query flow as the key-based variant, but with the by-number statement and the party
		// number as the first bound value.
		String sql = getSQLProperty("sasaml.externalPartyAlertList.byNumber.sql");//$NON-NLS-1$
		List<Object> queryArguments = new ArrayList<Object>();
		queryArguments.add(externalPartyNumber);
		sql = handleQueuesAndEmployeeInd(userService, sql, queryArguments, preferences.getHideAlertsFromUnauthorizedQueues(), preferences.getEnforceEmployeeRecordsAccess());
				
		return alertDao.getAllEntityAlerts(sql, queryArguments);
	}
	
	/**
	 * Validation on and read check off: with REST protection enabled, the endpoint check runs in
	 * place of the per-entity check.
	 */
	public ExternalParty getExternalPartyContent(String externalPartyNumber) throws ServiceException{
		return getExternalPartyContent(externalPartyNumber, true, false);
	}
	
	public ExternalParty getExternalPartyContentWithVerification(String externalPartyNumber) throws ServiceException{
		// Requires READ_ENTITY_ALL or READ_ENTITY up front, then passes checkReadAuthorization
		// true, which makes the worker skip the endpoint check and apply the per-entity check.
		verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);

		return getExternalPartyContent(externalPartyNumber, true, true);

	}
	
	public ExternalParty getExternalPartyContent(String externalPartyNumber, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException{
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();

		// The endpoint check and the read check are alternatives here: with protection on, flags
		// (true, false) run the endpoint check, while (true, true) skip it and rely on the read
		// check.
		if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
			verifyHasExternalPartyAccess();		
		}
		
		/*Needs READ_ENTITY_ALL at this point.*/
		if (checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)){
			/*Needs a read entity exception applied to the particular entity.*/
			entityService.verifyReadAccess(externalPartyNumber, "EXT", UserCapability.READ_ENTITY);//$NON-NLS-1$
		}
		
		// The queue check runs for every caller regardless of flags, before the party is loaded.
		verifyUserHasQueueAccessToEntity("EXT", externalPartyNumber);//$NON-NLS-1$
		
		// The DAO result always passes through filterRestrictedFields before it is returned.
		return filterRestrictedFields(externalPartyDao.getCurrentExternalParty(externalPartyNumber));
	}
	
	public ExternalParty getExternalPartyContent(Long externalPartyKey) throws ServiceException, SQLException{
		return getExternalPartyContent(externalPartyKey, true, false);
	}
	
	public ExternalParty getExternalPartyContentWithVerification(Long externalPartyKey) throws ServiceException, SQLException{
		verifyUserIsAuthorizedHasAny(UserCapability.READ_ENTITY_ALL, UserCapability.READ_ENTITY);

		return getExternalPartyContent(externalPartyKey, true, true);

	}
	
	public ExternalParty getExternalPartyContent(Long externalPartyKey, boolean enforceValidation, boolean checkReadAuthorization) throws ServiceException, SQLException{
		boolean enforceEndpointProtection = preferences.getEnforceRESTEndpointProtection();

		// Same flag rule as the by-number worker: the endpoint check runs only when the read check
		// is off.
		if (enforceEndpointProtection && enforceValidation && !checkReadAuthorization) {
			verifyHasExternalPartyAccess();		
		}
		
		ExternalParty externalParty = externalPartyDao.getCurrentExternalParty(externalPartyKey);
		
		/*Needs READ_ENTITY_ALL at this point.*/
		if (externalParty != null && checkReadAuthorization && !authorizationService.userHasAnyCapabilities(UserCapability.READ_ENTITY_ALL)){
			/*Needs a read entity exception applied to the particular entity.*/
			entityService.verifyReadAccess(externalParty.getExternalPartyNumber(), "EXT", UserCapability.READ_ENTITY);//$NON-NLS-1$
		}

		// The queue check needs the party number, so it runs only when a current party was found
		// for the key; otherwise the null result goes to filterRestrictedFields unchecked.
		if (externalParty != null) {
			verifyUserHasQueueAccessToEntity("EXT", externalParty.getExternalPartyNumber());//$NON-NLS-1$
		}

		return filterRestrictedFields(externalParty);
	}
	
	@Override
	protected Logger getLogger() {
		return _log;
	}
	
}
