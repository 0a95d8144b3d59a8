package com.ralnoro.aml.util;

import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UserUtil {
    private static final Logger log = Logger.getLogger(UserUtil.class);

    /**
     * Returns true if the current user has the specified capability.
     * 
     * @param capability
     *            capability
     * @return true if user has the capability
     */
    public static boolean userHasCapability(UserCapability capability) {
        // This needs a request context on the current thread, or it throws NullPointerException.
        UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
        String applicationName = capability.getApplicationName();
        try {
            if (userContext.getGrantedApplicationActions(new String[] { applicationName }).containsKey(
                    capability.getCapabilityId())) {
                if (log.isDebugEnabled()) {
                    log.debug("User "+getUserId(userContext)+" does have capability "+capability.getCapabilityId());
                }
                return true;
            }
        } catch (Exception e) {
            // Failures in the access check are thrown as unchecked exceptions rather than being
            // treated as a denial.
            throw new RuntimeException("Error checking if user " + getUserId(userContext) + " has capability "
                    + capability.getCapabilityId(), e);
        }

        if (log.isDebugEnabled()) {
            log.debug("User "+getUserId(userContext)+" does not have capability "+capability.getCapabilityId());
        }
        return false;
    }

    /**
     * Get the user's display name as defined in their user properties (or their user id if a display name isn't found).
     * It is assumed that the user's principal id is the same as the user id.
     * 
     * @return current user display name
     */
    public static String getUserDisplayName() {
        UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
        String userDisplayName = getUserDisplayName(userContext);
        // If the display name is blank, the user id is shown instead. A failed lookup throws
        // rather than falling back.
        if (StringUtils.isBlank(userDisplayName)) {
            userDisplayName = getUserId(userContext);
        }
        return userDisplayName;
    }

    /**
     * Each call here may run up to four access checks.
     */
    public static List<TabMenuItem> getUsersTabList() {
        List<TabMenuItem> usersTabs = new ArrayList<TabMenuItem>();

        // compliance admin: only a single tab is shown, the first one the user has a capability for
        if (userHasCapability(UserCapability.LISTS_MANAGE)) {
            usersTabs.add(TabMenuItem.COMPLIANCE_ADMIN_TAB_MNG_LISTS);
        } else if (userHasCapability(UserCapability.RISK_CLASSIFIERS_MANAGE)) {
            usersTabs.add(TabMenuItem.COMPLIANCE_ADMIN_TAB_CLASSIFIER);  
        } else if (userHasCapability(UserCapability.RISK_ASSESSMENTS_MANAGE_ROUTING_RULE)) {
            usersTabs.add(TabMenuItem.COMPLIANCE_ADMIN_TAB_ASMT_ROUTING);
        }
             
        // system admin tab menu options
        if (userHasCapability(UserCapability.USER_ADMIN)) {
            usersTabs.add(TabMenuItem.SYSTEM_ADMIN_UPDATE_CACHE);
        }

        return usersTabs;
    }

    /**
     * Set user-specific attributes into the session scope.
     * 
     * @param session
     *            session
     */
    public static void setUserSessionAttributes(HttpSession session) {
        UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();

        session.setAttribute("sasaml.user_id", getUserId(userContext));
        session.setAttribute("sasaml.user_tabs", getUsersTabList());
    }

    /**
     * Clear user-specific attributes from the session scope.
     * 
     * @param session
     *            session
     */
    public static void clearUserSessionAttributes(HttpSession session) {
        // Setting an attribute to null removes it from the session.
        session.setAttribute("sasaml.user_id", null);
        session.setAttribute("sasaml.user_tabs", null);
    }

    private static String getUserId(UserContextInterface userContext) {
        try {
            return userContext.getName();
        } catch (RemoteException e) {
            throw new RuntimeException("Unable to determine user's id", e);
        }
    }

    private static String getUserDisplayName(UserContextInterface userContext) {
        try {
            return ServiceLocator.getIdentifyInformationService().getUser(userContext.getName()).getDisplayName();
        } catch (Exception e) {
            throw new RuntimeException("Unable to determine user's display name", e);
        }
    }

}
