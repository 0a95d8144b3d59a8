/*
 * Answers questions about application users and the logged-in user, mostly by reading UserCache
 * and filtering the result by the business unit chosen for the current request. That unit comes
 * from a "businessUnit" request parameter or a request attribute and is checked against the units
 * the cache lists for the user; getUsersWithCapabilities uses it to filter users gathered by
 * capability. A preloadUsers flag makes the first capability lookup after construction or
 * clearCache first run a lookup for the capabilities named in a preference. Queue lookups match
 * the user's roles against each queue's access role name, and capabilities come from
 * AuthorizationService, grouped per application.
 */
package com.ralnoro.aml.service;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Implements AMLCacheable only to reset preloadUsers in clearCache, so the next capability lookup
 * repeats the preload.
 */
@Service
public class UserService implements AMLCacheable {
    private final Logger _log = Logger.getLogger(UserService.class);

    @Autowired UserInfoServiceInterface userInfoServiceInterface;
    @Autowired IdentityInformationService identityInformationService;
    @Autowired private AuthorizationService authService;
    @Autowired private UserCache userCache;
    @Autowired private AboutService aboutService;
    @Autowired private QueueService queueService;
    @Autowired private MessageSource messageSource;
    @Autowired private PreferencesService preferences;

    protected Logger getLogger() {
        return _log;
    }

    /* preloadUsers:  true while the users for the configured capabilities
     * still have to be preloaded; reset when the cache is cleared.
     */
    private boolean preloadUsers = true;

    /* preloadUsersForCapabilities:  Load the users for the preloadCapabilities
     * property (from preference service) to preload users.
     */
    public void preloadUsersForCapabilities() {
        // Cleared before the lookup below, not after it: getUsersWithCapabilities calls back into
        // this method while the flag is true, so clearing it first stops endless recursion. It
        // also means a failed preload is not retried until clearCache runs.
        preloadUsers = false;
        String capabilityList = preferences.getPreloadUsersForCapabilities();
        if (StringUtils.hasText(capabilityList)) {
            getLogger().debug("Loading users for capabilities:"+capabilityList);
            // Entries are not trimmed, so "A, B" yields "A" and " B". Text that is only commas,
            // such as ",", splits to zero entries, and nothing is looked up.
            String [] capabilities = capabilityList.split(",");
            if (capabilities.length > 0) {
                try {
                    // The returned list is discarded; the call runs only so the capability lookups
                    // in userCache happen. It still needs a current user and business unit, and
                    // any failure, such as having no business unit, is swallowed.
                    this.getUsersWithCapabilities(new ArrayList<String>(Arrays.asList(capabilities)));
                } catch(Exception ex) {
                    // suppress exception.  this is best effort only
                }
            }
        }
    }

    /**
     * Returns a list of users with any of the given capabilities.
     * @param capabilityIds
     *            the names of the capabilities we are looking for
     * @return a list of user ids and corresponding user names who have the specified capability
     * @throws com.ralnoro.services.ServiceException
     * @throws RemoteException
     */
    public List<User> getUsersWithCapabilities(List<String> capabilityIds)
            throws com.ralnoro.services.ServiceException, RemoteException, ServiceException {
        // The first call after construction or clearCache runs the preload before its own lookup.
        if (preloadUsers) {
            preloadUsersForCapabilities();
        }
        List<User> usersWithCapabilities = new ArrayList<User>();
        // Merges userId-to-name maps from each capability. A user holding several of the
        // capabilities appears once, with the name from the last capability that lists them.
        Map<String, String> capableUsers = new HashMap<>();
        for(String capability: capabilityIds){
            Map<String, String> users = userCache.getUsersWithCapability(capability.intern());
            capableUsers.putAll(users);
        }
        // Maps userId to that user's queue codes. Users missing from it get null queues.
        HashMap<String, List<String>> userQueues = userCache.getUserQueues();

        if ((capableUsers != null && !capableUsers.isEmpty())) {
            //Find all users in the same group and compare that list with
            //the users from the capability list.
            //If user_id is found, then this user is part of the same
            //business unit for the currently logged in user.

            //Let's Get the GROUP based on the Business Unit first.
            AMLBusinessUnit businessUnitForCurrentUser = getBusinessUnitObjectForCurrentUser();

            // Users in the same group as the current unit count as members of the current business
            // unit.
            LinkedHashMap<String, User> usersForGroup = getUsersForGroup(businessUnitForCurrentUser.getGroupName());

            Set<String> capableUsersIds = capableUsers.keySet();

            // A capable user is kept if they are in the current unit's group or if their own units
            // include the current unit's name. Both branches stamp the current user's unit, not
            // the listed user's own. The result follows HashMap key order, so it has no fixed
            // order.
            for (String userId : capableUsersIds) {
                if (usersForGroup.containsKey(userId)) {
                    User user = new User();
                    user.setBusinessUnit(businessUnitForCurrentUser.getName());
                    user.setUserId(userId);
                    user.setUserName(capableUsers.get(userId));
                    user.setQueues(userQueues.get(userId));
                    usersWithCapabilities.add(user);
                } else {
                    // Before ignoring this user, let's check if this user belongs to the same
                    // business unit. If it does, then we'll include it in the list of the returned users.
                    //If the User does not belong to the selected business unit, do not add it to
                    //the list that is returned.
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
     * Returns a list of (all) application users.
     * @return a list of user ids and corresponding user names for all valid application users
     * @throws com.ralnoro.services.ServiceException
     * @throws ServiceException
     * @throws RemoteException
     */
    public List<User> getUsers()
            throws com.ralnoro.services.ServiceException, ServiceException, RemoteException {
        // Still filtered to the current user's business unit, so this returns all users of that
        // unit, not of the whole application.
        return getUsersWithCapabilities(Collections.singletonList("FCF.SERVICES.ACCESS.ALL"));
    }

    public User getUserByUserId(String userId)
            throws RemoteException, ServiceException, com.ralnoro.services.ServiceException {
        // Linear scan of the unit-filtered list. A user outside the current business unit is
        // reported as an invalid user ID.
        final List<User> users = getUsers();
        for (final User user : users) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        // At this point, the user was not found. Let's throw an exception.
        throw new com.ralnoro.aml.service.ServiceException("Invalid user ID: " + userId);
    }

    public LinkedHashMap<String, User> getUsersForGroup(String group) {
        return userCache.getUsersForGroup(group);
    }

    /**
     * Returns a UserRep of the currently logged on user account.
     *
     * @return a UserRep of the currently logged in user
     * @throws ServiceException
     * @throws RemoteException
     */
    public UserRep getCurrentUser(boolean includeCapabilities, FinancialCrimesApplication... capabilitiesForApplications)
            throws ServiceException, RemoteException {

        String userDisplayName;
        String userId;
        userDisplayName = UserUtil.getUserDisplayName();
        userId = UserUtil.getUserId();

        UserRep user = new UserRep();
        user.setUserId(userId);
        user.setUserName(userDisplayName);

        // Capability failures are logged and ignored, so the user is still returned, just without
        // capabilities. Business-unit failures below are not caught and propagate.
        try {
            List<ApplicationCapabilities> capabilitiesForCurrentUser;
            if (includeCapabilities) {
                capabilitiesForCurrentUser = getCapabilitiesForCurrentUser(capabilitiesForApplications);
                user.setApplicationCapabilities(capabilitiesForCurrentUser);
            }
        } catch (com.ralnoro.services.ServiceException e) {
            getLogger().error(e);
        } catch (RemoteException e) {
            getLogger().error(e);
        }

        // Throws UnauthorizedBusinessUnitException if the requested unit is not the user's or if
        // the user has no units.
        String businessUnitForCurrentUser = getBusinessUnitForCurrentUser();
        user.setBusinessUnit(businessUnitForCurrentUser);
        user.setBusinessUnitMemberships(getAllAvailableBusinessUnitsForUser());
        user.setApplicationInfo(aboutService.getApplicationInfo());
        return user;
    }

    /**
     * Returns every unit name the cache lists for the current user, in the cache map's iteration
     * order, whatever unit is selected.
     */
    private List<String> getAllAvailableBusinessUnitsForUser()
            throws ServiceException, RemoteException {
        String userId;
        userId = UserUtil.getUserId();
        HashMap<String, AMLBusinessUnit> businessUnitsForUser = userCache.getBusinessUnitsForUser(userId);

        List<String> availableBusinessUnits = new ArrayList<String>();
        for(AMLBusinessUnit businessUnit : businessUnitsForUser.values()) {
            availableBusinessUnits.add(businessUnit.getName());
        }
        return availableBusinessUnits;
    }

    public String getBusinessUnitForCurrentUser() throws ServiceException, RemoteException {
        AMLBusinessUnit businessUnitObjectForCurrentUser = getBusinessUnitObjectForCurrentUser();
        if (businessUnitObjectForCurrentUser != null) {
            return businessUnitObjectForCurrentUser.getName();
        }
        return null;
    }
    public String getBusinessUnitGroupNameForCurrentUser() throws ServiceException, RemoteException {
        AMLBusinessUnit businessUnitObjectForCurrentUser = getBusinessUnitObjectForCurrentUser();
        if (businessUnitObjectForCurrentUser != null) {
            return businessUnitObjectForCurrentUser.getGroupName();
        }
        return null;
    }


    /**
     * Picks the request's business unit. With units {"EU","US"}: businessUnit=US selects US,
     * "ASIA" throws noBusinessUnitAccess, and no request value selects whichever entry the HashMap
     * iterates first. If no unit is requested and the user has none, it throws noBusinessUnits.
     */
    public AMLBusinessUnit getBusinessUnitObjectForCurrentUser() throws ServiceException, RemoteException {
        String userId;
        userId = UserUtil.getUserId();

        //Get the business unit assigned to this user
        HashMap<String, AMLBusinessUnit> businessUnitsForUser = userCache.getBusinessUnitsForUser(userId);

        String requestedBusinessUnit = getRequestedBusinessUnit();

        AMLBusinessUnit selectedBusinessUnit;
        // An empty parameter counts as no request and falls through to the default-unit branches.
        if (org.apache.commons.lang.StringUtils.isNotEmpty(requestedBusinessUnit)) {
            if (!businessUnitsForUser.containsKey(requestedBusinessUnit)) {
                throw new UnauthorizedBusinessUnitException(messageSource.getMessage("aml.access.user.noBusinessUnitAccess.fmt",
                        new Object[] { requestedBusinessUnit }, LocaleContextHolder.getLocale()));
            } else {
                selectedBusinessUnit = businessUnitsForUser.get(requestedBusinessUnit);
            }
        } else if (businessUnitsForUser.isEmpty()) {
            throw new UnauthorizedBusinessUnitException(messageSource.getMessage("aml.access.user.noBusinessUnits.txt", new Object[0],
                    LocaleContextHolder.getLocale()));
        } else {
            selectedBusinessUnit = businessUnitsForUser.values().iterator().next();
        }

        return selectedBusinessUnit;
    }

    /**
     * Collects the codes of queues whose access role name is among the current user's roles.
     */
    public List<String> getQueueCodesForCurrentUser() throws ServiceException {
        String userId;
        userId = UserUtil.getUserId();

        List<String> queuesForUser = new ArrayList<String>();

        // A queue with a null access role name matches only if the role list contains null.
        List roles = userCache.getUserRolesForCurrentUser(userId);
        ListWithTotalCount<Queue> queues = queueService.getQueues(false);

        for (Queue q : queues.getResultList()) {
            String role = q.getAccessRoleName();
            if(roles.contains(role)){
                queuesForUser.add(q.getQueueCode());
            }
        }

        return queuesForUser;
    }

    public List<Queue> getQueuesForCurrentUser() throws ServiceException {
        String userId;
        userId = UserUtil.getUserId();

        List<Queue> queuesForUser = new ArrayList<Queue>();

        List roles = userCache.getUserRolesForCurrentUser(userId);
        ListWithTotalCount<Queue> queues = queueService.getQueues(false);

        for (Queue q : queues.getResultList()) {
            String role = q.getAccessRoleName();
            if(roles.contains(role)){
                // Clears the role name on each matching Queue object itself before it is returned.
                q.setAccessRoleName(null); // Don't include this in the response.
                queuesForUser.add(q);
            }
        }

        return queuesForUser;
    }
    /**
     * Returns null when there is no request context or servlet request. The parameter wins over
     * the attribute even when it is an empty string, and getBusinessUnitObjectForCurrentUser then
     * treats that as no request.
     */
    protected String getRequestedBusinessUnit() {
        String requestedBusinessUnit = null;
        RequestContext requestContext = RequestContextHolder.getRequestContext();
        if (requestContext != null) {
            ServletRequest servletRequest = requestContext.getServletRequest();
            if (servletRequest != null) {
                // Retrieve the business unit from the HTTP Servlet Request:
                requestedBusinessUnit = servletRequest.getParameter("businessUnit");
                if (requestedBusinessUnit == null) {
                    // The attribute must hold a String; any other type fails this cast with
                    // ClassCastException.
                    requestedBusinessUnit = (String) servletRequest
                            .getAttribute("sasaml.ComplianceAdmin.businessUnit");
                }
            }
        }
        return requestedBusinessUnit;
    }

    /**
     * Turns the per-application capability sets into one ApplicationCapabilities per application
     * name. A null or empty argument means all of the user's applications.
     */
    public List<ApplicationCapabilities> getCapabilitiesForCurrentUser(FinancialCrimesApplication... capabilitiesForApplications)
            throws com.ralnoro.services.ServiceException, RemoteException {
        List<ApplicationCapabilities> applicationCapabilitiesList = new ArrayList<ApplicationCapabilities>();
        HashMap<String, Set<String>> capabilitiesForCurrentUser;
        if (capabilitiesForApplications == null || capabilitiesForApplications.length == 0) {
            capabilitiesForCurrentUser = authService.getAllCapabilitiesForCurrentUser();
        } else {
            capabilitiesForCurrentUser = authService.getSpecificApplicationCapabilitiesForCurrentUser(capabilitiesForApplications);
        }
        Set<String> applicationNames = capabilitiesForCurrentUser.keySet();

        for (String applicationName : applicationNames) {
            ApplicationCapabilities capabilities = new ApplicationCapabilities();
            capabilities.setApplicationName(applicationName);
            Set<String> capabilityNames = capabilitiesForCurrentUser.get(applicationName);
            List<String> capabilityList = new ArrayList<String>();
            // Copies the set into a list, so capability order follows the set's iteration order.
            capabilityList.addAll(capabilityNames);
            capabilities.setCapabilities(capabilityList);
            applicationCapabilitiesList.add(capabilities);
        }
        return applicationCapabilitiesList;
    }

    @Override
    public void clearCache() {
        // Only the preload flag is reset; the user data itself lives in UserCache.
        preloadUsers = true;
    }
}
