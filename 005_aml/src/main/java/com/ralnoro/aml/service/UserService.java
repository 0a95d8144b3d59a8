/*
 * Builds user records for the REST layer from three sources: the logged-in user's identity, the
 * capability sets held by the authorization service, and a remote ECM endpoint that lists the
 * users who can access given incidents. Both public lookups resolve the segment ID the same way,
 * preferring the configuration service and falling back to the metadata repository. getCurrentUser
 * calls getCapabilitiesForCurrentUser only when capabilities are requested, and it logs that
 * method's checked exceptions instead of passing them on, so a capability failure still yields a
 * user record.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.services.rest.representation.ApplicationCapabilities;
import com.ralnoro.aml.services.rest.representation.UserRep;
import com.ralnoro.aml.services.rest.representation.ecm.ECMUser;
import com.ralnoro.aml.services.rest.representation.ecm.ECMUserRequestDTO;
import com.ralnoro.aml.services.rest.representation.ecm.Users;
import com.ralnoro.aml.util.FinancialCrimesApplication;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.rest.cas.TicketingRestTemplate;
import com.ralnoro.svcs.config.client.UrlGeneratorInterface;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class UserService extends BaseService {
	/**
	 * Relative path that getAbsoluteEcmUrl joins to the ECM base URL; the resulting absolute
	 * string is both checked as a URL and used as the POST target.
	 */
	private static final String ECM_USERS_ACCESS_TO_ENTITIES_REST_URI =  "api/config/users/accessToEntities.json";
	private Logger _log = Logger.getLogger(UserService.class);

	@Autowired
	private AuthorizationService authService;

	@Autowired
	private AboutService aboutService;

	@Autowired
	@Qualifier("metadataRepositoryService")
	private MetadataRepositoryService metadataRepositoryService;

	@Autowired
	private ConfigurationService configService;

	@Autowired
	private UrlGeneratorInterface urlGenerator;

	/**
	 * Nothing to set up here, because all collaborators arrive by field injection.
	 */
	@Override
	public void init(Map<String, String> initProperties)
			throws ServiceException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.aml.service.BaseService#getLogger()
	 */
	@Override
	protected Logger getLogger() {
		return _log;
	}

	/**
	 * Gets the list of users from SAS ECM with access to all supplied alert IDs
	 * and alert categories
	 * 
	 * @param alertIds
	 *            the alerts
	 * @param alertCategories
	 *            the alert category IDs corresponding to the alerts in alertIds
	 * @return the list of users with access
	 */
	public List<UserRep> getUsersWithAccessToAlerts(List<String> alertIds, List<String> alertCategories) {
		List<UserRep> usersWithAccessToAlerts = new ArrayList<UserRep>();
		// The metadata repository is asked only when the configuration service returns null.
		String segmentId = configService.getSegmentId();
		if (segmentId == null) {
			segmentId = metadataRepositoryService.getSegmentId();
		}
		URL hostUri = null;
		String hostString = getAbsoluteEcmUrl(urlGenerator, ECM_USERS_ACCESS_TO_ENTITIES_REST_URI);
		// A malformed URL is only logged, which leaves hostUri null; the method then skips the
		// remote call and returns an empty list.
		try {
			hostUri = new URL(hostString);
		} catch (MalformedURLException e) {
			getLogger().error(e);
		}
		// CaseService turns each alert ID and its category into an ECM incident ID for the entity
		// list.
		List<String> incidentIds = CaseService.getECMIncidentIds(alertIds, alertCategories);
		// Adds one copy of the segment ID per alert ID, so three alerts give three identical
		// source-system codes to go with the entity IDs.
		List<String> sourceSystemCodes = new ArrayList<String>(alertIds.size());
		for (int i = 0; i<alertIds.size(); i++) {
			sourceSystemCodes.add(segmentId);
		}
		ECMUserRequestDTO userRequestDTO = new ECMUserRequestDTO();
		userRequestDTO.setEntityType("incident");
		userRequestDTO.setSourceSystemCodes(sourceSystemCodes);
		userRequestDTO.setEntityIds(incidentIds);
		if (hostUri != null) {
			// The ticketing template is built for this host, the request DTO is posted as the
			// body, and the response is bound to Users.
			TicketingRestTemplate restTemplate = getTicketingRestTemplate(hostUri);
			ResponseEntity<Users> usersResponseEntity = (ResponseEntity<Users>) restTemplate
					.postForEntity(hostString, userRequestDTO, Users.class);
			Users users=(Users) usersResponseEntity.getBody();
			// A response without a body gives an empty list rather than an error.
			if(users!=null)
			{
			for (ECMUser ecmUser : users.getUserList())
			{
				UserRep userRep = new UserRep();
				// Each returned user is tagged with the segment used for the request, not with
				// anything reported by ECM.
				userRep.setSegmentId(segmentId);
				userRep.setUserId(ecmUser.getId());
				userRep.setUserName(ecmUser.getDisplayName());
				usersWithAccessToAlerts.add(userRep);
			}
			}
		}

		return usersWithAccessToAlerts;
	}

	/**
	 * Get the information for the currently authenticated user
	 * 
	 * @return the information for the currently authenticated user
	 */
	public UserRep getCurrentUser(boolean includeCapabilities, FinancialCrimesApplication...capabilitiesForApplications ) {
		String userDisplayName = UserUtil.getUserDisplayName();
		String userId = UserUtil.getUserId();
		UserRep user = new UserRep();
		user.setUserId(userId);
		user.setUserName(userDisplayName);
		try {
			// On a ServiceException or RemoteException the user is still returned, just without
			// capabilities.
			if (includeCapabilities) {
				List<ApplicationCapabilities> capabilitiesForCurrentUser = this
					.getCapabilitiesForCurrentUser(capabilitiesForApplications);
				user.setApplicationCapabilities(capabilitiesForCurrentUser);
			}
		} catch (com.ralnoro.services.ServiceException e) {
			getLogger().error(e);
		} catch (RemoteException e) {
			getLogger().error(e);
		}
		String segmentId = configService.getSegmentId();
		if (segmentId == null) {
			segmentId = metadataRepositoryService.getSegmentId();
		}
		user.setSegmentId(segmentId);
		user.setApplicationInfo(aboutService.getApplicationInfo());
		return user;
	}

	
	/**
	 * Gets the capabilities for the currently authenticated user
	 * 
	 * @return the capabilities
	 * @throws com.ralnoro.services.ServiceException
	 * @throws RemoteException
	 */
	public List<ApplicationCapabilities> getCapabilitiesForCurrentUser(FinancialCrimesApplication...capabilitiesForApplications) throws com.ralnoro.services.ServiceException,
			RemoteException {
		List<ApplicationCapabilities> applicationCapabilitiesList = new ArrayList<ApplicationCapabilities>();
		HashMap<String, Set<String>> capabilitiesForCurrentUser;
		// Null or empty varargs asks for capabilities in every application; otherwise only the
		// named applications are queried.
		if (capabilitiesForApplications == null || capabilitiesForApplications.length == 0) {
			capabilitiesForCurrentUser = authService.getAllCapabilitiesForCurrentUser();
		}
		else {
			capabilitiesForCurrentUser = authService.getSpecificApplicationCapabilitiesForCurrentUser(capabilitiesForApplications);
		}
		// Each application key becomes one ApplicationCapabilities entry; its capability set is
		// copied into a new list whose order follows the set's iteration order.
		for (String applicationName : capabilitiesForCurrentUser.keySet()) {
			ApplicationCapabilities capabilities = new ApplicationCapabilities();
			capabilities.setApplicationName(applicationName);
			Set<String> capabilityNames = capabilitiesForCurrentUser.get(applicationName);
			ArrayList<String> capabilityList = new ArrayList<String>();
			capabilityList.addAll(capabilityNames);
			capabilities.setCapabilities(capabilityList);
			applicationCapabilitiesList.add(capabilities);
		}
		return applicationCapabilitiesList;
	}
}
