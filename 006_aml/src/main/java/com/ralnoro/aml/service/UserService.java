/*
 * Answers questions about the user making the current request: which users can be assigned work in
 * that user's business unit, which business unit is selected, and which queues and capabilities
 * the user holds. Most lookups go through UserCache. The current user comes from UserUtil. The
 * requested business unit comes from the servlet request held in RequestContextHolder.
 * getUsersWithCapabilities shares the preloadUsers flag with preloadUsersForCapabilities and
 * clearCache, so the first lookup after startup or after a cache clear first warms the cache for
 * the capabilities listed in preferences.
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

import jakarta.servlet.ServletRequest;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserService implements AMLCacheable {
    private final Logger _log = LogManager.getLogger(UserService.class);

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
    private MessageSource messageSource;

    @Autowired
    private PreferencesService preferences;

    protected Logger getLogger() {
        return _log;
    }

    /**
     * Starts true and is reset to true by clearCache. While it is true, the next
     * getUsersWithCapabilities call first runs the preference-driven preload.
     */
    private boolean preloadUsers = true;

    /**
     * The flag is cleared before anything else because the preload itself calls
     * getUsersWithCapabilities; if the flag were still true, that call would start the preload
     * again without end.
     */
    public void preloadUsersForCapabilities() {
        preloadUsers = false;
        String capabilityList = preferences.getPreloadUsersForCapabilities();
        if(StringUtils.hasText(capabilityList)){
            getLogger().debug("Loading users for capabilities:" + capabilityList);
            // The list is split on commas without trimming, so "A,B" yields "A" and "B", while "A,
            // B" yields "A" and " B", whose leading space is passed on to the cache lookup.
            String[] capabilities = capabilityList.split(",");
            if(capabilities.length > 0) {
                try {
                    // The returned list is not used; the call only fills the cache. Any exception
                    // is discarded, so a preload failure never reaches the caller that set it off.
                    getUsersWithCapabilities(new ArrayList<>(Arrays.asList(capabilities)));
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Merges the users holding any of the given capabilities into one map keyed by user id. It
     * keeps only the users who belong to the current business unit, either through its group or
     * through an explicit assignment. The result is one User per distinct id, so a user holding
     * both capabilities in ["A","B"] appears once.
     */
    public List<User> getUsersWithCapabilities(List<String> capabilityIds) throws com.ralnoro.services.ServiceException, RemoteException, ServiceException {
        if(preloadUsers) {
            preloadUsersForCapabilities();
        }

        List<User> usersWithCapabilities = new ArrayList<>();
        Map<String, String> capableUsers = new HashMap<>();

        for (String capability : capabilityIds) {
            Map<String, String> users = userCache.getUsersWithCapability(capability.intern());
            // putAll merges the per-capability maps. When an id appears under more than one
            // capability, the name from the capability processed last wins.
            capableUsers.putAll(users);
        }

        HashMap<String, List<String>> userQueues = userCache.getUserQueues();

        if (capableUsers != null && !capableUsers.isEmpty()) {
            // Get the current user's BusinessUnit
            AMLBusinessUnit businessUnitForCurrentUser = getBusinessUnitObjectForCurrentUser();
            // Group membership is checked first because it is a single lookup for the whole set,
            // before the per-user business unit lookup in the else branch.
            LinkedHashMap<String, User> usersForGroup = getUsersForGroup(businessUnitForCurrentUser.getGroupName());

            // Now, we need to mark these users as being part of our BusinessUnit
            for (String userId : capableUsers.keySet()) {
                // Users either belong to the group of the Business Unit or
                // they are explicitly granted access to the Business Unit
                if (usersForGroup.containsKey(userId)) {
                    // If I'm part of the group that corresponds to the Business Unit,
                    // then I should also be able to handle it!
                    User user = new User();
                    // Every returned user is stamped with the current user's business unit name,
                    // even when that user also belongs to other units.
                    user.setBusinessUnit(businessUnitForCurrentUser.getName());
                    user.setUserId(userId);
                    user.setUserName(capableUsers.get(userId));
                    // Queues come from the snapshot taken before the loop; a user with no entry
                    // gets null.
                    user.setQueues(userQueues.get(userId));
                    usersWithCapabilities.add(user);
                } else {
                    // Now, check if the user has been assigned explicitly to this business unit
                    HashMap<String, AMLBusinessUnit> businessUnitsForUser = userCache.getBusinessUnitsForUser(userId);
                    // The match is by business unit name, the same key
                    // getBusinessUnitObjectForCurrentUser uses to select the unit.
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
     * Retrieve the list of users that are eligible to be assigned work. Ensures that Assignees
     * are correctly identified based on their Business Unit membership as well.
     *
     * @throws ServiceException
     */
    public List<User> getUsers() throws com.ralnoro.services.ServiceException, ServiceException, RemoteException {
        return getUsersWithCapabilities(Collections.singletonList("FCF.SERVICES.ACCESS.ALL"));
    }

    /**
     * Searches linearly through the assignable users of the current business unit. An id that
     * exists but falls outside that unit or lacks the access capability is reported as invalid,
     * the same as an unknown id.
     */
    public User getUserByUserId(String userId) throws RemoteException, ServiceException, com.ralnoro.services.ServiceException {
        List<User> users = getUsers();
        for (User user : users) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }

        throw new ServiceException("Invalid user ID: " + userId);
    }

    public LinkedHashMap<String, User> getUsersForGroup(String group) {
        LinkedHashMap<String, User> usersForGroup = userCache.getUsersForGroup(group);
        return usersForGroup;
    }

    /**
     * Capability lookup failures are only logged, so the response is still returned, without
     * capabilities. Business unit lookups below are not caught, so an unauthorized or empty
     * business unit fails the whole call.
     */
    public UserRep getCurrentUser(boolean includeCapabilities, FinancialCrimesApplication... capabilitiesForApplications) throws ServiceException, RemoteException {
        String userDisplayName = UserUtil.getUserDisplayName();
        String userId = UserUtil.getUserId();

        UserRep user = new UserRep();
        user.setUserId(userId);
        user.setUserName(userDisplayName);

        try {
            if(includeCapabilities){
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

        // Add business unit membership
        user.setBusinessUnitMemberships(getAllAvailableBusinessUnitsForUser());

        // Get version info for clients
        user.setApplicationInfo(aboutService.getApplicationInfo());

        return user;
    }

    /**
     * Lists every business unit the user can switch to, in the cache map's iteration order,
     * regardless of which unit the current request selected.
     */
    private List<String> getAllAvailableBusinessUnitsForUser() throws ServiceException, RemoteException {
        String userId = UserUtil.getUserId();
        HashMap<String, AMLBusinessUnit> businessUnitsForUser = userCache.getBusinessUnitsForUser(userId);
        List<String> availableBusinessUnits = new ArrayList<>();
        for (AMLBusinessUnit businessUnit : businessUnitsForUser.values()) {
            availableBusinessUnits.add(businessUnit.getName());
        }

        return availableBusinessUnits;
    }

    /**
     * Resolution goes through getBusinessUnitObjectForCurrentUser, so the same request parameter
     * or attribute decides which unit's name is returned here.
     */
    public String getBusinessUnitForCurrentUser() throws ServiceException, RemoteException {
        AMLBusinessUnit businessUnitObjectForCurrentUser = getBusinessUnitObjectForCurrentUser();
        if( businessUnitObjectForCurrentUser != null) {
            return businessUnitObjectForCurrentUser.getName();
        }
        return null;
    }

    public String getBusinessUnitGroupNameForCurrentUser() throws ServiceException, RemoteException {
        AMLBusinessUnit businessUnitObjectForCurrentUser = getBusinessUnitObjectForCurrentUser();
        if( businessUnitObjectForCurrentUser != null) {
            return businessUnitObjectForCurrentUser.getGroupName();
        }
        return null;
    }

    /**
     * Picks the business unit for this request. A non-empty requested name must be among the
     * user's units, or UnauthorizedBusinessUnitException is thrown. With no request, or an empty
     * one, the first value the map's iteration yields is used, and a user with no units gets the
     * exception instead.
     */
    public AMLBusinessUnit getBusinessUnitObjectForCurrentUser() throws ServiceException, RemoteException {
        String userId = UserUtil.getUserId();

        // Use the requested Business Unit if one is given, otherwise the first
        // Business Unit found for the user
        HashMap<String, AMLBusinessUnit> businessUnitsForUser = userCache.getBusinessUnitsForUser(userId);
        String requestedBusinessUnit = getRequestedBusinessUnit();


        AMLBusinessUnit selectedBusinessUnit;
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(requestedBusinessUnit)) {
            if (businessUnitsForUser.containsKey(requestedBusinessUnit)){
                selectedBusinessUnit = businessUnitsForUser.get(requestedBusinessUnit);
            }
            else {
                // The message is localized through the request locale and carries the requested
                // unit name as its single format argument.
                throw new UnauthorizedBusinessUnitException(messageSource.getMessage("aml.access.user.noBusinessUnitAccess.fmt", new Object[] {requestedBusinessUnit}, LocaleContextHolder.getLocale()));
            }
        }
        else {
            if (businessUnitsForUser.isEmpty()){
                throw new UnauthorizedBusinessUnitException(messageSource.getMessage("aml.access.user.noBusinessUnits.txt", new Object[] {}, LocaleContextHolder.getLocale()));
            }
            // The cache returns a HashMap, so "first" means its iteration order, not the order the
            // units were assigned.
            selectedBusinessUnit = businessUnitsForUser.values().iterator().next();
        }
        return selectedBusinessUnit;
    }

    /**
     * A queue is included when its access role name appears in the user's role list. For example,
     * with roles ["R1"], queues Q1(R1) and Q2(R2) yield ["Q1"]. A queue whose role is null is
     * included only if the role list contains null.
     */
    public List<String> getQueueCodesForCurrentUser() throws ServiceException {
        String userId = UserUtil.getUserId();
        List<String> queuesForUser = new ArrayList<>();
        List roles = userCache.getUserRolesForCurrentUser(userId);
        ListWithTotalCount<Queue> queues = queueService.getQueues(false);
        for(Queue q : queues.getResultList()) {
            String role = q.getAccessRoleName();
            if (roles.contains(role)){
                queuesForUser.add(q.getQueueCode());
            }
        }
        return queuesForUser;
    }

    /**
     * Same role filter as getQueueCodesForCurrentUser, but it returns the Queue objects
     * themselves. It also sets each matched queue's access role name to null before adding it, so
     * callers never see the role names on the returned objects.
     */
    public List<Queue> getQueuesForCurrentUser() throws ServiceException {
        String userId = UserUtil.getUserId();
        List<Queue> queuesForUser = new ArrayList<>();
        List roles = userCache.getUserRolesForCurrentUser(userId);
        ListWithTotalCount<Queue> queues = queueService.getQueues(false);
        for(Queue q : queues.getResultList()) {
            String role = q.getAccessRoleName();
            if (roles.contains(role)){
                q.setAccessRoleName(null);
                queuesForUser.add(q);
            }
        }
        return queuesForUser;
    }

    /**
     * The "businessUnit" request parameter takes precedence. The request attribute is read only
     * when that parameter is absent, not when it is present but empty. Outside a request context,
     * or without a servlet request, the result is null, which selects the default unit.
     */
    protected String getRequestedBusinessUnit() {
        String requestedBusinessUnit = null;
        RequestContext requestContext = RequestContextHolder.getRequestContext();
        if (requestContext != null) {
            ServletRequest servletRequest = requestContext.getServletRequest();
            if (servletRequest != null) {
                requestedBusinessUnit = servletRequest.getParameter("businessUnit");
                if (requestedBusinessUnit == null){
                    // Fall back to the request attribute
                    requestedBusinessUnit = (String)servletRequest.getAttribute("sasaml.ComplianceAdmin.businessUnit");
                }
            }
        }
        return requestedBusinessUnit;
    }

    /**
     * With no applications given, capabilities for all applications are fetched; otherwise only
     * those for the listed ones. Each application becomes one ApplicationCapabilities entry, with
     * its capability names copied from the set into a list.
     */
    public List<ApplicationCapabilities> getCapabilitiesForCurrentUser(FinancialCrimesApplication... capabilitiesForApplications) throws com.ralnoro.services.ServiceException, RemoteException {
        List<ApplicationCapabilities> applicationCapabilitiesList = new ArrayList<>();
        HashMap<String, Set<String>> capabilitiesForCurrentUser;
        if (capabilitiesForApplications == null || capabilitiesForApplications.length == 0) {
            capabilitiesForCurrentUser = authService.getAllCapabilitiesForCurrentUser();
        } else {
            capabilitiesForCurrentUser = authService.getSpecificApplicationCapabilitiesForCurrentUser(capabilitiesForApplications);
        }

        // Now, convert it over
        for (String applicationName : capabilitiesForCurrentUser.keySet()) {
            ApplicationCapabilities capabilities = new ApplicationCapabilities();
            capabilities.setApplicationName(applicationName);

            Set<String> capabilityNames = capabilitiesForCurrentUser.get(applicationName);
            ArrayList<String> capabilityList = new ArrayList<>();
            capabilityList.addAll(capabilityNames);
            capabilities.setCapabilities(capabilityList);

            applicationCapabilitiesList.add(capabilities);
        }

        return applicationCapabilitiesList;
    }

    @Override
    public void clearCache() {
        // Only re-arms the preload; the next getUsersWithCapabilities call then re-runs it against
        // whatever the cache holds at that point.
        preloadUsers = true;
    }
}
