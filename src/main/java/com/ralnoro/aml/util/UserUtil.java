package com.ralnoro.aml.util;

import com.ralnoro.aml.service.ECMService;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Class for utility methods related to data and security authorization for the logged in user.
 */
public class UserUtil {

  private static final Logger _log = Logger.getLogger(UserUtil.class);

  /**
   * Checks if the given capability is assigned to the logged in user.
   *
   * @param capability The capability to check.
   * @return True if the logged in user has this capability, false otherwise.
   */
  public static boolean userHasCapability(UserCapability capability) {
    UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();

    // Every constant sets an application, so this is only null if one is added without it.
    String applicationName = capability.getApplicationName();
    try {
      Map<String, ApplicationAuthorization> authorizationMap =
        userContext.getGrantedApplicationActions(new String[] {applicationName});
      // The check is on the key of the map returned for this single application.
      if (authorizationMap.containsKey(capability.getCapabilityId())) {
        if (_log.isDebugEnabled()) {
          _log.debug("User " + getUserId(userContext) + " does have capability " +
            capability.getCapabilityId());
        }

        return true;
      }
    }
    catch (Exception e) {
      // A failure or a null map becomes an unchecked exception, so callers cannot get false for
      // it.
      throw new RuntimeException("Error checking if user " + getUserId(userContext) +
        " has capability " + capability.getCapabilityId(), e);
    }

    if (_log.isDebugEnabled()) {
      _log.debug("User " + getUserId(userContext) + " does not have capability " +
        capability.getCapabilityId());
    }

    return false;
  }

  /**
   * Checks if the given capabilities are assigned to the logged in user.
   *
   * @param capabilities The capabilities to check, can be a list of capabilities or multiple
   * arguments.
   * @throws ServiceException if any error occurs while checking the user's capabilities.
   * @return A list of capability IDs that the user is missing, or an empty list if all requested
   * capabilities are granted to the user.
   */
  public static List<String> checkCapabilities(UserCapability... capabilities)
      throws ServiceException {
    UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
    List<String> ungrantedCapabilities = new ArrayList<String>();

    // Create a map so that we only iterate through the requested capabilities
    // one time for each application name.
    Map<String, List<String>> applicationCapabilities = new HashMap<String, List<String>>();
    // Groups IDs by application so the granted actions are fetched once per application, not once
    // per capability.
    for (UserCapability capability : capabilities) {
        List<String> capabilitiesForApplication =
          applicationCapabilities.get(capability.getApplicationName());
        if (capabilitiesForApplication == null) {
          capabilitiesForApplication = new ArrayList<String>();
          applicationCapabilities.put(capability.getApplicationName(), capabilitiesForApplication);
        }

        capabilitiesForApplication.add(capability.getCapabilityId());
    }

    // Iterate through each application the IDs were separated into, and check
    // if granted for each ID within that application.
    for (String applicationName : applicationCapabilities.keySet()) {
      try {
        Map<String, ApplicationAuthorization> grantedApplicationActions =
          userContext.getGrantedApplicationActions(new String[] {applicationName});

        List<String> capabilitiesToCheck = applicationCapabilities.get(applicationName);
        for (String capabilityId : capabilitiesToCheck) {
          boolean capabilityGranted = grantedApplicationActions.containsKey(capabilityId);

          if (capabilityGranted) {
            if (_log.isDebugEnabled()) {
              _log.debug("User " + getUserId(userContext) + " does have capability " +  capabilityId);
            }
          }
          else {
            ungrantedCapabilities.add(capabilityId);
          }
        }
      }
      catch (Exception e) {
        // The message uses the no-argument getUserId, which reads the security context, not the
        // user context the check used.
        throw new ServiceException("Error checking if user " + getUserId() +
          " has capabilities for application " + applicationName + ": " +
            applicationCapabilities.get(applicationName), e);
      }
    }

    if (!ungrantedCapabilities.isEmpty() && _log.isDebugEnabled()) {
      for (String ungrantedCapability : ungrantedCapabilities) {
        _log.debug("User " + getUserId() + " does not have capability: " + ungrantedCapability);
      }
    }

    return ungrantedCapabilities;
  }

  /**
   * Returns the display name of the logged in user. If the display name is blank, then
   * the username will be returned as the fallback.
   *
   * @return The display name, or the username.
   */
  public static String getUserDisplayName() {
    UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
    String userDisplayName = getUserDisplayName(userContext);

    // Lookup errors throw before this point; only a blank name falls back to the ID.
    if (StringUtils.isBlank(userDisplayName)) {
      // go back to getting the user id
      userDisplayName = getUserId(userContext);
    }

    return userDisplayName;
  }

  /**
   * Gets the user's id.
   * Falls back to the user context if the authentication carries no user name.
   * @return
   */
  public static String getUserId(){
    String username = null;
    // try and get the username back from the spring security authentication
    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    CasAuthenticationToken casAuth = null;
    try{
      // A null authentication casts without error, then fails with a NullPointerException at the
      // getUserDetails call.
      casAuth= (CasAuthenticationToken)auth;
    }catch(ClassCastException e){
      throw new RuntimeException("ERROR: Authentication token is of wrong type: "+auth.getClass());
    }

    if(casAuth.getUserDetails() != null){
      username = casAuth.getUserDetails().getUsername();
    }

    // Also taken when the details carry a null user name.
    if(username == null){
      UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
      if(userContext != null){
        username = getUserId(userContext);
      }
    }

    return username;
  }


  /**
   * This includes a list of the admin tabs that the user should see.
   * This will be added to the session once
   *
   * @return
   */
  public static List<TabMenuItem> getUsersTabList(){
    List<TabMenuItem> usersTabs = new ArrayList<TabMenuItem>();

    // Each check fetches the grants again; a failing check throws and no tabs are returned.
    if (UserUtil.userHasCapability(UserCapability.LISTS_MANAGE)) {
      usersTabs.add(TabMenuItem.COMPLIANCE_ADMIN_TAB_MNG_LISTS);
    }
    if (UserUtil.userHasCapability(UserCapability.RISK_CLASSIFIERS_MANAGE)) {
      usersTabs.add(TabMenuItem.COMPLIANCE_ADMIN_TAB_CLASSIFIER);
    }
    if (UserUtil.userHasCapability(UserCapability.RISK_ASSESSMENTS_MANAGE_ROUTING_RULE)) {
      usersTabs.add(TabMenuItem.COMPLIANCE_ADMIN_TAB_ASMT_ROUTING);
    }
    if (UserUtil.userHasCapability(UserCapability.USER_ADMIN)) {
      usersTabs.add(TabMenuItem.SYSTEM_ADMIN_UPDATE_CACHE);
    }

    return usersTabs;
  }

  /**
   * Sets attributes in the user's session including
   * <ul>
   * <li>the userId</li>
   * <li>the TabList that the user has access to.</li>
   * </ul>
   *
   * @param session
   */
  public static void setUserSessionAttributes(HttpSession session) {
    UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
    // Uses the user context name, not the security-context name from getUserId().
    session.setAttribute("sasaml.user_id", getUserId(userContext));
    session.setAttribute("sasaml.user_tabs", UserUtil.getUsersTabList());
  }

  /**
   * Clears attributes in the session that are associated with the user
   * @param session
   */
  public static void clearUserSessionAttributes(HttpSession session) {
    // Setting null removes the attribute, as the servlet API defines.
    session.setAttribute("sasaml.user_id", null);
    session.setAttribute("sasaml.user_tabs", null);
  }


  // private helper methods for user

  private static String getUserId(UserContextInterface userContext) {
    try {
      return userContext.getName();
    }
    catch (RemoteException e) {
      throw new RuntimeException("Unable to determine user's id", e);
    }
  }

  private static String getUserDisplayName(UserContextInterface userContext) {
    try {
      // Any failure in the lookup, including a user the service cannot find, becomes a
      // RuntimeException.
      return ServiceLocator.getIdentifyInformationService().getUser(userContext.getName())
        .getDisplayName();
    }
    catch (Exception e) {
      throw new RuntimeException("Unable to determine user's display name", e);
    }
  }

  public static String getBaseEcmUrl(){
    ECMService ecmService = ServiceLocator.getECMService();
    // Null when the service is not available.
    if(ecmService != null){
      return ecmService.getBaseECMUrl();
    }
    return null;
}
}
