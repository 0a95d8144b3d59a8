package com.ralnoro.aml.service;

import com.gemstone.bp.edu.emory.mathcs.backport.java.util.Arrays;
import com.ralnoro.aml.cache.AMLBusinessUnit;
import com.ralnoro.aml.cache.AMLCacheable;
import com.ralnoro.aml.cache.UserCache;
import com.ralnoro.aml.service.exception.UnauthorizedBusinessUnitException;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.Queue;
import com.ralnoro.aml.services.domain.User;
import com.ralnoro.aml.services.rest.representation.ApplicationCapabilities;
import com.ralnoro.aml.services.rest.representation.UserRep;
import com.ralnoro.aml.util.FinancialCrimesApplication;
import com.ralnoro.aml.util.RequestContext;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.userinfo.client.UserInfoServiceInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserService extends BaseService implements AMLCacheable {

	private Logger _log = Logger.getLogger(UserService.class);

	@Override
	protected Logger getLogger() {
		return _log;
	}

    @Autowired
    UserInfoServiceInterface userInfoServiceInterface;

	@Autowired
	IdentityInformationService identityInformationService;
	
	@Autowired
	private AuthorizationService authService;

	@Autowired
	private UserCache userCache;
	
	@Autowired
	private AboutService aboutService;
	
	@Autowired 
	private QueueService queueService;
	
	@Autowired
	private PreferencesService preferences;
	
	private boolean preloadUsers = true;
	
	public void preloadUsersForCapabilities(){
		// The flag is cleared before the lookup below because getUsersWithCapabilities calls back
		// into this method while the flag is set; clearing it first stops that recursion after one
		// pass.
		preloadUsers = false;
		String capabilityList = preferences.getPreloadUsersForCapabilities();
		if(StringUtils.hasText(capabilityList)){
			getLogger().debug("Loading users for capabilities:"+capabilityList);
			String[] capabilities = capabilityList.split(",");
			if(capabilities.length > 0){
				//we don't really care about the response, this just needs to be primed.  
				try{
					// Any failure while priming is swallowed, so a bad preference value cannot
					// fail the caller; the flag stays cleared, so priming is not retried until
					// clearCache runs.
					getUsersWithCapabilities(new ArrayList<String>(Arrays.asList(capabilities)));
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * This method takes a list of capabilities and returns all users of the current business unit that has at least one of the required capabilities.
	 * 
	 * @throws com.ralnoro.services.ServiceException
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	@SuppressWarnings("unchecked")
	public List<User> getUsersWithCapabilities(final List<String> capabilityIds) throws com.ralnoro.services.ServiceException, RemoteException, ServiceException {
		// The first call after startup or after clearCache primes the user cache for the
		// configured capabilities before this request's own lookup runs.
		if(preloadUsers){preloadUsersForCapabilities();}
		
		List<User> usersWithCapabilities = new ArrayList<User>();
		// find all Ids for any of the capabilities in list
		Map<String, String> capableUsers = new HashMap<String, String>();
		for (String capability : capabilityIds) {
			// Capability ids are interned before the cache lookup, so the cache sees the canonical
			// String instance for each id.
			Map<String, String> users = this.userCache.getUsersWithCapability(capability.intern());
			// Users are keyed by id, so a user holding several of the requested capabilities
			// appears once; the name from the last capability that lists them wins.
			capableUsers.putAll(users);
		}
		
		
		HashMap<String, List<String>> userQueues = userCache.getUserQueues();
		
		// if we have found users with capabilities, then keep those that belong to the current business unit
		if (capableUsers != null && !capableUsers.isEmpty()) {

			// This throws UnauthorizedBusinessUnitException when the current user has no business
			// unit or asks for one they cannot access, so no list is returned in that case.
			AMLBusinessUnit businessUnitForCurrentUser = getBusinessUnitObjectForCurrentUser();
			LinkedHashMap<String, User> usersForGroup = getUsersForGroup(businessUnitForCurrentUser.getGroupName());
			// A capable user is kept if they are in the current business unit's group, or else if
			// that unit is among their own business units; every kept user is reported under the
			// current unit's name.
			for (String userId : capableUsers.keySet()) {
				if (usersForGroup != null && usersForGroup.containsKey(userId)) {	
					User user = new User();
					user.setBusinessUnit(businessUnitForCurrentUser.getName());					
					user.setUserId(userId);
					user.setUserName(capableUsers.get(userId));
					// Users with no queue entry in the cache get a null queue list.
					user.setQueues(userQueues.get(userId));
					usersWithCapabilities.add(user);				
				} else {
					// if not in the group, then add the user only if the current business unit is among their business units.
					HashMap<String, AMLBusinessUnit> businessUnitsForUser = userCache.getBusinessUnitsForUser(userId);
					if (businessUnitsForUser.containsKey(businessUnitForCurrentUser.getName())) {
						User user = new User();
						user.setBusinessUnit(businessUnitForCurrentUser.getName());
						user.setUserId(userId);
						user.setUserName(capableUsers.get(userId));
						user.setQueues(userQueues.get(userId));						
						usersWithCapabilities.add(user);
						
					}
				}
			}
			
		}
		
		return usersWithCapabilities;

	}
	
	/**
	 * Get the list of users for the business unit that the current user belongs to.
     *
	 * @throws RemoteException
	 * @throws com.ralnoro.services.ServiceException
	 */
	@SuppressWarnings("unchecked")
	public List<User> getUsers() throws com.ralnoro.services.ServiceException, RemoteException {
		String businessUnitGroupNameForCurrentUser = getBusinessUnitGroupNameForCurrentUser();
        LinkedHashMap<String, User> usersForGroup = getUsersForGroup(businessUnitGroupNameForCurrentUser);
		// A group with no cached users yields an empty list rather than null.
		if (usersForGroup != null) {
			return new ArrayList<User>(usersForGroup.values());
		}
		
		return new ArrayList<User>();
	}
	
	public LinkedHashMap<String, User> getUsersForGroup(String group) {
		LinkedHashMap<String, User> usersForGroup = (LinkedHashMap<String, User>) this.userCache.getUsersForGroup(group);
		return usersForGroup;
	}
	
	/**
	 * Gets details for the current user.
     *
	 * @param includeCapabilities	Whether to include the list of capabilities that the current user has.
     * @param capabilitiesForApplications Optional parameter for the applications for which capabilities should be returned.
     *                                    If not specified, then capabilities for all applications that the user is mapped to
     *                                    will be retrieved.
	 * @throws RemoteException
	 * @throws com.ralnoro.services.ServiceException
	 */
	public UserRep getCurrentUser(final boolean includeCapabilities, final FinancialCrimesApplication... capabilitiesForApplications) throws com.ralnoro.services.ServiceException, RemoteException {		
		String userDisplayName = UserUtil.getUserDisplayName();
		String userId = UserUtil.getUserId();
		
		UserRep user = new UserRep();
		user.setUserId(userId);
		user.setUserName(userDisplayName);
		
		try {
			if (includeCapabilities) {
                // Capability lookup failures are logged and the user is still returned, just
                // without capabilities; business unit errors further down are not caught.
                List<ApplicationCapabilities> capabilitiesForCurrentUser = getCapabilitiesForCurrentUser(capabilitiesForApplications);
                user.setApplicationCapabilities(capabilitiesForCurrentUser);
			}
		} catch (com.ralnoro.services.ServiceException e) {
			getLogger().error(e);
		} catch (RemoteException e) {
			getLogger().error(e);
		}
		String businessUnitForCurrentUser = getBusinessUnitForCurrentUser();
		user.setBusinessUnit(businessUnitForCurrentUser);
			
		// Business unit names come back in the cache map's iteration order.
		user.setBusinessUnitMemberships(getAllAvailableBusinessUnitsForUser());

		user.setApplicationInfo(aboutService.getApplicationInfo());
		
		return user;
	}
	
	private List<String> getAllAvailableBusinessUnitsForUser() throws com.ralnoro.services.ServiceException, RemoteException{
		String userId = UserUtil.getUserId();		
        HashMap<String, AMLBusinessUnit> businessUnitsForUser = this.userCache.getBusinessUnitsForUser(userId);
        List<String> availableBusinessUnits = new ArrayList<String>();
        for(AMLBusinessUnit businessUnit:businessUnitsForUser.values()){
        	availableBusinessUnits.add(businessUnit.getName());
        }
        
        return availableBusinessUnits;        
	}

	public String getBusinessUnitForCurrentUser() throws com.ralnoro.services.ServiceException, RemoteException {
		AMLBusinessUnit businessUnitObjectForCurrentUser = getBusinessUnitObjectForCurrentUser();
		if(businessUnitObjectForCurrentUser != null){
		    return businessUnitObjectForCurrentUser.getName();
		}
		return null;
	}

	public String getBusinessUnitGroupNameForCurrentUser() throws com.ralnoro.services.ServiceException, RemoteException {
		AMLBusinessUnit businessUnitObjectForCurrentUser = getBusinessUnitObjectForCurrentUser();
		if(businessUnitObjectForCurrentUser != null){
		    return businessUnitObjectForCurrentUser.getGroupName();
		}
		return null;
	}
	
	public AMLBusinessUnit getBusinessUnitObjectForCurrentUser() throws com.ralnoro.services.ServiceException, RemoteException {
		String userId = UserUtil.getUserId();
		
		HashMap<String, AMLBusinessUnit> businessUnitsForUser = this.userCache.getBusinessUnitsForUser(userId);
		AMLBusinessUnit selectedBusinessUnit;
		// if a business unit that the user has access to is in the request, then use that
		String requestedBusinessUnit = getRequestedBusinessUnit();
		// An empty parameter counts as no request, so the default unit is chosen.
		if (org.apache.commons.lang.StringUtils.isNotEmpty(requestedBusinessUnit)) {
			if (businessUnitsForUser.containsKey(requestedBusinessUnit)) {
				selectedBusinessUnit = ((AMLBusinessUnit)businessUnitsForUser.get(requestedBusinessUnit));
			} else {
				// A business unit that is named in the request but not held by the user is
				// rejected instead of falling back to another unit.
				throw new UnauthorizedBusinessUnitException(getMessage("aml.access.user.noBusinessUnitAccess.fmt", requestedBusinessUnit));
			}
		} else {// otherwise just take the first one
			if (!businessUnitsForUser.isEmpty()) {
				// With no unit requested, the user's first unit in the map's iteration order is
				// used; a HashMap gives no defined order, so the choice is only stable while the
				// map is unchanged.
				selectedBusinessUnit = ((AMLBusinessUnit)businessUnitsForUser.values().iterator().next());
			} else {
				throw new UnauthorizedBusinessUnitException(getMessage("aml.access.user.noBusinessUnits.txt"));
			}
		}
		
		return selectedBusinessUnit;
	}
	
	public List<String> getQueueCodesForCurrentUser() throws ServiceException {
		String userId = UserUtil.getUserId();
		
		List<String> queuesForUser = new ArrayList<String>();
		List roles = this.userCache.getUserRolesForCurrentUser(userId);
		ListWithTotalCount<Queue> queues = queueService.getQueues();
		for (Queue q : queues.getResultList()) {
			String role = q.getAccessRoleName();
			// A queue belongs to the user only when its access role is one of the user's roles;
			// queues are matched by role name, not by id.
			if (roles.contains(role)) {
				queuesForUser.add(q.getQueueCode());
			}
		}
		return queuesForUser;
	}
	
	protected String getRequestedBusinessUnit() {
		String requestedBusinessUnit = null;
		RequestContext requestContext = RequestContextHolder.getRequestContext();
		if (requestContext != null) {
			ServletRequest servletRequest = requestContext.getServletRequest();
			if (servletRequest != null) {
				// The request parameter takes precedence; the request attribute is used only when
				// the parameter is absent, and null is returned outside a request context.
				requestedBusinessUnit = servletRequest.getParameter("businessUnit");
				if (requestedBusinessUnit == null) {
					requestedBusinessUnit = (String) servletRequest.getAttribute("sasaml.ComplianceAdmin.businessUnit");
				}
			}
		}
		
		return requestedBusinessUnit;
	}
	
	/**
	 * Returns capabilities for the current user.
     *
     * @param capabilitiesForApplications Optional parameter for the applications for which capabilities should be returned.
     *                                    If not specified, then capabilities for all applications that the user is mapped to will be retrieved.
	 * @return a list of ApplicationCapabilities objects
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public List<ApplicationCapabilities> getCapabilitiesForCurrentUser(final FinancialCrimesApplication... capabilitiesForApplications) throws com.ralnoro.services.ServiceException, RemoteException {
        List<ApplicationCapabilities> applicationCapabilitiesList = new ArrayList<ApplicationCapabilities>();
        Map<String, Set<String>> capabilitiesForCurrentUser;
        // Passing no applications, or a null array, returns capabilities for every application the
        // user is mapped to.
        if((capabilitiesForApplications == null) || (capabilitiesForApplications.length == 0)){
            capabilitiesForCurrentUser = authService.getAllCapabilitiesForCurrentUser();
        } else {
            capabilitiesForCurrentUser = authService.getSpecificApplicationCapabilitiesForCurrentUser(capabilitiesForApplications);
        }

        //Transform into REST object
        for (String applicationName : capabilitiesForCurrentUser.keySet()) {
            ApplicationCapabilities capabilities = new ApplicationCapabilities();
            capabilities.setApplicationName(applicationName);

            Set<String> capabilityNames = capabilitiesForCurrentUser.get(applicationName);
            ArrayList<String> capabilityList = new ArrayList<String>();
            // Each capability set is copied into a new list so the REST object does not share the
            // set returned by the authorization service.
            capabilityList.addAll(capabilityNames);
            capabilities.setCapabilities(capabilityList);

            applicationCapabilitiesList.add(capabilities);
        }
        return applicationCapabilitiesList;
	}

	@Override
	public void clearCache() {
		// Clearing the cache re-arms priming, so the next capability lookup reloads the configured
		// users.
		preloadUsers = true;
	}

}
