/*
 * Caches identity and authorization lookups per user, group, capability and queue through Spring's
 * @Cacheable. Each method fills its own named cache from the request's user context, the identity
 * service, the queue service or the user-info service. Capability results are adjusted by add and
 * remove lists that are read once from preferences and held in fields until clearCaches runs.
 * Business units are derived from the user's group ids, and queue membership is inverted into a
 * map from member to queues. clearCaches evicts every named cache and resets the override fields,
 * so the next calls reload from the backing services and preferences.
 */
package com.ralnoro.aml.cache;

import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.QueueService;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.services.domain.ListWithTotalCount;
import com.ralnoro.aml.services.domain.Queue;
import com.ralnoro.aml.services.domain.User;
import com.ralnoro.aml.util.RequestContext;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.restsupport.query.QueryResult;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.GroupMember;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.identity.client.MembershipOptions;
import com.ralnoro.svcs.userinfo.client.UserInfoServiceInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

@Component
public class UserCache {

    private final Logger _log = Logger.getLogger(this.getClass());
    @Autowired
    private PreferencesService preferences;
    @Autowired
    IdentityInformationService identityInformationService;
    @Autowired
    private QueueService queueService;
    @Autowired
    private UserInfoServiceInterface userInfoServiceInterface;

    /**
     * Preference keys whose values are comma-separated capability names, forced onto or stripped
     * from every user's granted set.
     */
    private static final String DEV_PREFERENCE_CAPABILITIES_OVERRIDE_ADD = "capabilities.override.add";
    private static final String DEV_PREFERENCE_CAPABILITIES_OVERRIDE_REMOVE = "capabilities.override.remove";
    private static final String COMPLIANCE_SOLUTIONS_GROUP_NAME_PREFIX = "CS-";

    /**
     * Filled lazily from preferences and kept until clearCaches sets them back to null; a missing
     * preference leaves an empty set, which is not reread.
     */
    private Set<String> overrideCapabilitiesToAdd;
    private Set<String> overrideCapabilitiesToRemove;
    private String csGroupPrefix;

    /**
     * The userId argument is never read; together with applicationName it forms the cache key,
     * while the capabilities come from the current request's user context. A null action map
     * returns null without applying any overrides.
     */
    @Cacheable(value = "userCapabilities")
    public Set<String> getCapabilitiesForCurrentUser(String userId, String applicationName) throws ServiceException, RemoteException {
        // Collect the granted capabilities, then apply the add/remove override preferences
        UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
        Map<String, ApplicationAuthorization> grantedApplicationActions =
                userContext.getGrantedApplicationActions(new String[]{applicationName});
        if (grantedApplicationActions == null) {
            return null;
        }
        // keySet is a view backed by the map, so it is passed on unchanged unless the overrides
        // force a copy.
        Set<String>capabilities = grantedApplicationActions.keySet();
        capabilities = addOverrideCapabilities(capabilities);
        return capabilities;
    }

    protected Set<String> getOverrideCapabilitiesToAdd() {
        // Parses the value once: "a, b ,c" gives {a, b, c}; split drops a trailing comma's empty
        // piece, but "a,,b" also keeps an empty name.
        if (overrideCapabilitiesToAdd == null) {
            overrideCapabilitiesToAdd = new HashSet<String>();
            try {
                String capabilities = preferences.getPref(DEV_PREFERENCE_CAPABILITIES_OVERRIDE_ADD).asText();
                if (StringUtils.isNotEmpty(capabilities)) {
                    String[] capabilitiesToAdd = capabilities.split(",");
                    for (String s : capabilitiesToAdd) {
                        s = s.trim();
                        overrideCapabilitiesToAdd.add(s);
                    }
                }
            } catch (MissingPreferenceException e) {
                // Silently drop
            }
        }
        return overrideCapabilitiesToAdd;
    }

    protected Set<String> getOverrideCapabilitiesToRemove() {
        // Parsed the same way as the add list and cached independently, so each preference is read
        // at most once between clears.
        if (overrideCapabilitiesToRemove == null) {
            overrideCapabilitiesToRemove = new HashSet<String>();
            try {
                String capabilities = preferences.getPref(DEV_PREFERENCE_CAPABILITIES_OVERRIDE_REMOVE).asText();
                if (StringUtils.isNotEmpty(capabilities)) {
                    String[] capabilitiesToAdd = capabilities.split(",");
                    for (String s : capabilitiesToAdd) {
                        s = s.trim();
                        overrideCapabilitiesToRemove.add(s);
                    }
                }
            } catch (MissingPreferenceException e) {
                // Silently drop
            }
        }
        return overrideCapabilitiesToRemove;
    }

    /**
     * Copies the set before changing it, so the map behind grantedApplicationActions is never
     * altered; with no overrides, the original set is returned as is. Additions are applied before
     * removals, so a name in both lists ends up absent: granted {X, Y}, add {Z, Y}, remove {Y}
     * gives {X, Z}.
     */
    private Set<String> addOverrideCapabilities(Set<String> capabilitiesForUser) {
        if (capabilitiesForUser != null) {
            if (!getOverrideCapabilitiesToAdd().isEmpty() ||
                    !getOverrideCapabilitiesToRemove().isEmpty()) {
                capabilitiesForUser = new HashSet<String>(capabilitiesForUser);
                capabilitiesForUser.addAll(getOverrideCapabilitiesToAdd());
                capabilitiesForUser.removeAll(getOverrideCapabilitiesToRemove());
            }
        }
        return capabilitiesForUser;
    }

    /**
     * Always yields the "CS-" constant; the field only memoizes it.
     */
    private String getCSGroupPrefix() {
        if (csGroupPrefix == null)
            csGroupPrefix = COMPLIANCE_SOLUTIONS_GROUP_NAME_PREFIX;
        return csGroupPrefix;
    }

    /**
     * Keeps only the group ids that start with "CS-" and maps the remainder to a business unit
     * keyed by that name: groups [CS-EMEA, ADMIN] give {EMEA -> unit(EMEA, CS-EMEA)}. A group
     * named exactly "CS-" aborts the whole lookup with a ServiceException instead of being
     * skipped.
     */
    @Cacheable(value = "userBusinessUnits")
    public HashMap<String, AMLBusinessUnit> getBusinessUnitsForUser(String userId)
            throws com.ralnoro.aml.service.ServiceException, RemoteException {
        final String CSGroupPrefix = getCSGroupPrefix();
        final HashMap<String,AMLBusinessUnit> BUs = new HashMap<String,AMLBusinessUnit>();

        // The group ids come from getUserGroupsForUser, which asks the identity service for that
        // user's groups, not from the request context.
        List userGroups = getUserGroupsForUser(userId);
        for (Iterator it = userGroups.iterator(); it.hasNext();) {
            String groupName = it.next().toString();
            if (groupName != null && groupName.startsWith(CSGroupPrefix)) {
                String businessUnitName = groupName.substring(CSGroupPrefix.length());
                if (StringUtils.isEmpty(businessUnitName)) {
                    throw new com.ralnoro.aml.service.ServiceException("User group with CS prefix has no trailing business unit name:"+groupName);
                }
                // CS group found and BU found.
                AMLBusinessUnit businessUnit = new AMLBusinessUnit(businessUnitName, groupName);
                BUs.put(businessUnitName, businessUnit);
            }
        }
        return BUs;
    }

    /**
     * A null group or a null member result gives an empty map. Entries keep the result order and
     * are keyed by identity id, so a repeated id keeps its first position but takes the last
     * display name.
     */
    @Cacheable(value = "usersForGroup")
    public LinkedHashMap<String, User> getUsersForGroup(String group) {
        final LinkedHashMap<String, User> usersForGroup = new LinkedHashMap<String, User>();
        if (group != null) {
            MembershipOptions membershipOptions = new MembershipOptions();
            QueryResult<GroupMember> groupMembers = identityInformationService.getGroupMembers(group, membershipOptions);
            if (groupMembers != null) {
                for (GroupMember groupMember : groupMembers.getResultList()) {
                    User user = new User();
                    user.setUserId(groupMember.getIdentity().getId());
                    user.setUserName(groupMember.getIdentity().getDisplayName());
                    usersForGroup.put(groupMember.getIdentity().getId(), user);
                }
            }
        }
        return usersForGroup;

    }

    /**
     * Uncached - returns groups for the current user regardless of who's logged in and who is requesting
     * Present implementation only allows current user look correct. It is not supposed to be used by clients
     * that are looking after other user's info.
     */
    public List getUserGroupsForCurrentUser() {
        // Returns null, not an empty list, when there is no request context or no user context, or
        // when the group lookup throws; callers must check for null.
        List groups = null;
        RequestContext requestContext = RequestContextHolder.getRequestContext();
        if (requestContext != null) {
            UserContextInterface userContext = requestContext.getUserContext();
            if (userContext != null) {
                try {
                    groups = userContext.getGroups();
                } catch (Exception e) {
                    _log.error("Could not get groups for user: " + UserUtil.getUserId());
                }
            }
        } else {
            _log.error("Could not get groups; no context found");
        }
        return groups;

    }

    /**
     * Converts each Group to its id; the list order follows the iteration order of the returned
     * set.
     */
    @Cacheable(value = "userGroups")
    public List getUserGroupsForUser(String userId) {
        Set<Group> userGroups = identityInformationService.getGroupsForUser(userId);
        List groups = new ArrayList();
        for (Group grp: userGroups){
            groups.add(grp.getId());
        }
        return groups;
    }

    /**
     * Has no parameters, so the cached map covers all users at once instead of being tied to one
     * caller.
     */
    @Cacheable(value = "userQueues")
    public HashMap<String,List<String>> getUserQueues()  throws com.ralnoro.aml.service.ServiceException { 	
        HashMap<String,List<String>> userQueues = new HashMap<String,List<String>>();       
        // Inverts queue access-role membership into member-to-queue codes: Q1 with members [u1,
        // u2] and Q2 with [u1] give {u1 -> [Q1, Q2], u2 -> [Q1]}. A member listed twice for one
        // queue gets that queue code twice.
        ListWithTotalCount<Queue> queues = queueService.getQueues(false);
        for(Queue queue : queues.getResultList()) {
            List<String> members = userInfoServiceInterface.getMembers(queue.getAccessRoleName());
            for (String member : members) {
                List<String> memberQueues = userQueues.get(member);
                if( memberQueues == null) {
                    memberQueues = new ArrayList<String>();
                    userQueues.put(member, memberQueues);
                }
                memberQueues.add(queue.getQueueCode());
            }
        }
        return userQueues;
    }

    @Cacheable(value = "usersWithCapability")
    public Map<String, String> getUsersWithCapability(String capability) throws com.ralnoro.aml.service.ServiceException{
        // Timing is taken only when debug logging is on; start stays 0 otherwise, and the closing
        // log block is gated on the same check.
        long start = 0;
        if(_log.isDebugEnabled()){
            start = (new Date()).getTime();
            _log.debug("Start get users with capability: "+capability+" >"+start);
        }
        Map<String, String> capableUsers = userInfoServiceInterface.getCapableUsers(Collections.singletonList(capability));
        if(_log.isDebugEnabled()){
            long end = (new Date()).getTime();
            _log.debug("Exit  get users with capability: "+capability+" <"+end);
            _log.debug("User count: "+capableUsers.size()+" <"+end+" exec time:"+(end-start));
        }
        return capableUsers;
    }

    /**
     * Returns roles for the user of the current request context; the userId argument
     * only serves as the cache key.
     */
    @Cacheable(value = "userRoles")
    public List<String> getUserRolesForCurrentUser(String userId) {
        // As with the group lookup, a missing context or a failed lookup yields null instead of an
        // empty list.
        List<String> roles = null;
        RequestContext requestContext = RequestContextHolder.getRequestContext();
        if (requestContext != null) {
            UserContextInterface userContext = requestContext.getUserContext();
            if (userContext != null) {
                try {
                    roles = userContext.getRoles();
                } catch (RemoteException e) {
                    _log.error("Could not get groups for user: " + UserUtil.getUserId(), e);
                } catch (ServiceException e) {
                    _log.error("Could not get groups for user: " + UserUtil.getUserId(), e);
                }
            }
        } else {
            _log.error("Could not get groups; no context found");
        }
        return roles;
    }

    /**
     * Evicts all entries of every cache this class fills and resets the override sets, so the next
     * capability lookup rereads both preferences; under Spring's default, the eviction happens
     * after this body returns.
     */
    @CacheEvict(value = {"userCapabilities", "userBusinessUnits", "usersForGroup",
            "userGroups", "userQueues", "usersWithCapability", "userRoles"}, allEntries = true)
    public void clearCaches() {
        overrideCapabilitiesToAdd = null;
        overrideCapabilitiesToRemove = null;
    }
}
