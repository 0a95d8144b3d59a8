/*
 * Caches per-user data for a Spring application: the capabilities a user holds for an application,
 * adjusted by add and remove override preferences; business units taken from the user's groups
 * whose names start with "CS-"; and the members of an identity group. Each public lookup is
 * memoized in its own Spring cache. Capability and business-unit results come from the current
 * request's user context, and their arguments serve only as cache keys. clearCaches evicts all
 * three caches and resets the override sets, so preferences are read again on next use.
 */
package com.ralnoro.aml.cache;

import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.exception.MissingPreferenceException;
import com.ralnoro.aml.services.domain.User;
import com.ralnoro.aml.util.RequestContext;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.aml.util.UserUtil;
import com.ralnoro.commons.restsupport.query.QueryResult;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.identity.client.GroupMember;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.identity.client.MembershipOptions;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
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

    // User Override preference names
    private static final String DEV_PREFERENCE_CAPABILITIES_OVERRIDE_ADD = "capabilities.override.add";
    private static final String DEV_PREFERENCE_CAPABILITIES_OVERRIDE_REMOVE = "capabilities.override.remove";
    // User group prefix signifying a compliance solutions business unit
    private static final String COMPLIANCE_SOLUTIONS_GROUP_NAME_PREFIX = "CS-";

    @Autowired
    private PreferencesService preferences;

    @Autowired
    IdentityInformationService identityInformationService;

    /**
     * Both override sets stay null until first use. They are then filled once from preferences and
     * kept until clearCaches sets them back to null.
     */
    private Set<String> overrideCapabilitiesToAdd;
    private Set<String> overrideCapabilitiesToRemove;
    private String csGroupPrefix;

    /**
     * The cache key combines userId and applicationName. Returns null when the user context
     * reports no authorization map; otherwise the capabilities are that map's key set.
     */
    @Cacheable(value = "userCapabilities")
    public Set<String> getCapabilitiesForUser(String userId,String applicationName) throws ServiceException, RemoteException {
        UserContextInterface uci = RequestContextHolder.getRequestContext().getUserContext();
        Map<String, ApplicationAuthorization> applicationAuthorization = uci.getGrantedApplicationActions(new String[] {applicationName}) ;
        if (applicationAuthorization == null){
            return null;
        }
        // This is a view backed by the map. addOverrideCapabilities copies it before changing it,
        // so the authorization map is never altered.
        Set<String> capabilities = applicationAuthorization.keySet();

        capabilities = addOverrideCapabilities(capabilities);
        return capabilities;
    }

    /**
     * Parses a comma-separated preference with each entry trimmed. For example, " a, b ,c" gives
     * {a, b, c} and "a,,b" gives {a, "", b}. A missing preference leaves the set empty, and that
     * empty set is kept rather than looked up again.
     */
    protected Set<String> getOverrideCapabilitiesToAdd(){
        if (this.overrideCapabilitiesToAdd == null) {
            this.overrideCapabilitiesToAdd = new HashSet<String>();

            try {
                String caps = preferences.getPref(DEV_PREFERENCE_CAPABILITIES_OVERRIDE_ADD).asText();
                if (StringUtils.isNotEmpty(caps)) {
                    String[] capabilities = caps.split(",");
                    for (String capability : capabilities) {
                        overrideCapabilitiesToAdd.add(capability.trim());
                    }
                }
            } catch (MissingPreferenceException mpe){
                // Swallow exception.  No override applies.
            }
        }
        return this.overrideCapabilitiesToAdd;
    }

    /**
     * Mirrors getOverrideCapabilitiesToAdd for the removal preference, with the same parsing and
     * caching rules.
     */
    protected Set<String> getOverrideCapabilitiesToRemove(){
        if (this.overrideCapabilitiesToRemove == null) {
            this.overrideCapabilitiesToRemove = new HashSet<String>();

            try {
                String caps = preferences.getPref(DEV_PREFERENCE_CAPABILITIES_OVERRIDE_REMOVE).asText();
                if (StringUtils.isNotEmpty(caps)) {
                    String[] capabilities = caps.split(",");
                    for (String capability : capabilities) {
                        overrideCapabilitiesToRemove.add(capability.trim());
                    }
                }
            } catch (MissingPreferenceException mpe){
                // Swallow exception.  No override applies.
            }
        }
        return this.overrideCapabilitiesToRemove;
    }

    private Set<String> addOverrideCapabilities(Set<String> capabilitiesForUser){

        if (capabilitiesForUser != null) {
            // The set is copied only when some override exists; otherwise the caller's set is
            // returned as is. Additions are applied before removals, so removal wins. For example,
            // granted {view, edit} with add {admin} and remove {edit, admin} gives {view}.
            if ( !getOverrideCapabilitiesToAdd().isEmpty() || !getOverrideCapabilitiesToRemove().isEmpty()) {
                capabilitiesForUser = new HashSet<String>(capabilitiesForUser);
                capabilitiesForUser.addAll(getOverrideCapabilitiesToAdd());
                capabilitiesForUser.removeAll(getOverrideCapabilitiesToRemove());
            }
        }
        return capabilitiesForUser;
    }

    private String getCSGroupPrefix() {
        if (this.csGroupPrefix == null){
            this.csGroupPrefix = COMPLIANCE_SOLUTIONS_GROUP_NAME_PREFIX;
        }
        return this.csGroupPrefix;
    }

    /**
     * Cached by userId alone, while the groups come from the current request. For example, group
     * "CS-Retail" yields key "Retail" mapped to a unit holding both names. A group named exactly
     * "CS-" throws ServiceException. Groups without the prefix are ignored, and the prefix match
     * is case-sensitive.
     */
    @Cacheable(value = "userBusinessUnits")
    public HashMap<String, AMLBusinessUnit> getBusinessUnitsForUser(String userId) throws ServiceException, RemoteException {

        String CSGroupPrefix = this.getCSGroupPrefix();
        HashMap<String, AMLBusinessUnit> BUs = new HashMap<String, AMLBusinessUnit>();
        List userGroups = this.getUserGroupsForUser();

        for (Object userGroup : userGroups) {
            String groupName = userGroup.toString();
            if (groupName != null && groupName.startsWith(CSGroupPrefix)) {
                String businessUnitName = groupName.substring(CSGroupPrefix.length());
                if (StringUtils.isEmpty(businessUnitName)) {
                    throw new ServiceException("User group with CS prefix has no trailing business unit name:" + groupName);
                }
                AMLBusinessUnit businessUnit = new AMLBusinessUnit(businessUnitName, groupName);
                // A repeated business-unit name replaces the earlier entry.
                BUs.put(businessUnitName, businessUnit);
            }
        }
        return BUs;
    }


    /**
     * Given a group get the users that are members of it.
     *
     * @param group the group whose members are returned
     * @return LinkedHashMap<String, User> = users of that group, keyed by user id
     */
    @Cacheable(value = "usersForGroup")
    public LinkedHashMap<String, User> getUsersForGroup(String group) {
        // LinkedHashMap keeps the order in which the identity service returns members. A repeated
        // id keeps its first position but takes the later User. A null group yields an empty map.
        LinkedHashMap<String, User> usersForGroup = new LinkedHashMap<String, User>();

        if (group != null) {
            // Default membership options are passed, so the identity service's defaults decide
            // which members are returned.
            MembershipOptions membershipOptions = new MembershipOptions();
            QueryResult<GroupMember> groupMembers = this.identityInformationService.getGroupMembers(group, membershipOptions);

            if (groupMembers != null) {
                for (GroupMember groupMember : groupMembers.getResultList()) {
                    User user = new User();
                    user.setUserId(groupMember.getIdentity().getId());
                    user.setUserName(groupMember.getIdentity().getDisplayName());
                    // The key and the stored userId both use the identity id, and userName takes
                    // the display name.
                    usersForGroup.put(groupMember.getIdentity().getId(), user);
                }
            }
        }
        return usersForGroup;
    }

    /**
     * The override fields are plain instance state, not Spring caches, so they are nulled here by
     * hand to force a fresh preference read.
     */
    @CacheEvict(value = { "userCapabilities", "userBusinessUnits", "usersForGroup" }, allEntries = true)
    public void clearCaches() {
        this.overrideCapabilitiesToAdd = null;
        this.overrideCapabilitiesToRemove = null;
    }


    /**
     * Returns a list of the groups of the logged in user, or null if they cannot be determined.
     *
     * @return userGroups
     */
    public List getUserGroupsForUser() {
        // Returns null in three cases: no request context, no user context, or getGroups throws. A
        // thrown exception is logged with the user id only, and its details are dropped.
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
}
