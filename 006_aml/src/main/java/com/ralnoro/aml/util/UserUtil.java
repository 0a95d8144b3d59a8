package com.ralnoro.aml.util;

import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class UserUtil {
	private static final Logger log = LogManager.getLogger(UserUtil.class);
	
	/**
	 * Check if the user has this capability.
	 * Note: If you need to check multiple capabilities for the user, use {@link UserUtil#checkCapabilities(UserCapability...)}
	 * to prevent multiple threads to the database.
	 * @param capability The capability to check
	 * @return <b>true</b> if the user has the capability, <b>false</b> otherwise
	 */
	public static boolean userHasCapability(UserCapability capability) {
		// This throws if no request context is bound to the thread; only getUserDisplayName()
		// checks for that case.
		UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
		String applicationName = capability.getApplicationName();
		try {
			// The lookup covers only the capability's own application, so a grant listed under
			// another application does not count.
			if (userContext.getGrantedApplicationActions(new String[] {applicationName}).containsKey(capability.getCapabilityId())) {
				if (log.isDebugEnabled()) {
					log.debug("User " + getUserId(userContext) + " does have capability " + capability.getCapabilityId());
				}
				return true;
			} 
		} catch (Exception e) {
			// Any failure of the lookup is wrapped unchecked, so callers cannot tell a missing
			// grant from a broken lookup unless they catch it.
			throw new RuntimeException("Error checking if user " + getUserId(userContext) + " has capability " 
					+ capability.getCapabilityId(), e);
		}
		if (log.isDebugEnabled()) {
			log.debug("User " + getUserId(userContext) + " does not have capability " + capability.getCapabilityId());
		}
		return false;
	}
	
	/**
	 * Check for multiple capabilities at once without multiple threads to the database
	 * @param capabilities The user capabilities to check
	 * @return The list of ungranted capability ids (so returns an empty list if all capabilities are granted)
	 * @throws ServiceException
	 */
	public static List<String> checkCapabilities(UserCapability... capabilities) throws ServiceException {
		UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
		List<String> ungrantedCapabilities = new ArrayList<>();
		// Ids are grouped by application so each application's granted actions are fetched once,
		// no matter how many ids share it.
		Map<String,List<String>> applicationCapabilities = new HashMap<>(); 
		for (UserCapability capability : capabilities) {
			List<String> capabilitiesForApplication = applicationCapabilities.get(capability.getApplicationName());
			if (capabilitiesForApplication == null) {
				capabilitiesForApplication = new ArrayList<>();
				// A null application name becomes its own group and is passed to the lookup as
				// null.
				applicationCapabilities.put(capability.getApplicationName(), capabilitiesForApplication);
			}
			capabilitiesForApplication.add(capability.getCapabilityId());
		}
		
		// HashMap key order is not defined, so the order of the returned ids may differ between
		// runs when several applications are involved.
		for (String applicationName : applicationCapabilities.keySet()) {
			try {
				Map<String, ApplicationAuthorization> grantedApplicationActions = userContext.getGrantedApplicationActions(new String[]{applicationName});
				List<String> capabilitiesToCheck = applicationCapabilities.get(applicationName);
				for (String capabilityId : capabilitiesToCheck) {
					boolean capabilityGranted = grantedApplicationActions.containsKey(capabilityId);
					if (capabilityGranted) {
						if (log.isDebugEnabled()) {
							log.debug("User " + getUserId(userContext) + " does have capability " + capabilityId);
						}
					} else {
						// An id passed twice is listed twice if it is not granted, because the
						// grouping lists keep duplicates.
						ungrantedCapabilities.add(capabilityId);
					}
				}
			} catch (Exception e) {
				// This message and the debug output below take the user id from the Spring
				// security context, while the loop above uses the request user context.
				throw new ServiceException("Error checking if user " + getUserId() 
				+ " has capabilities for application " + applicationName + ": " + applicationCapabilities.get(applicationName), e);
			}
		}
		if (!ungrantedCapabilities.isEmpty() && log.isDebugEnabled()) {
			for (String ungrantedCapability : ungrantedCapabilities) {
				log.debug("User " + getUserId() + " does not have capability: " + ungrantedCapability);
			}
		}
		return ungrantedCapabilities;
	}
	
	/**
	 * Convenience method for obtaining the User's display name, if available. If the RequestContext is present, it will use that to determine
	 * the user context.
	 * @return The User's name for display in the application
	 */
	public static String getUserDisplayName() {
		RequestContext rc = RequestContextHolder.getRequestContext();
		// This is the only path that returns null when no request context is bound, and does not
		// throw.
		if (rc == null) {
			return null;
		}
		
		UserContextInterface userContext = rc.getUserContext();
		
		String userDisplayName = getUserDisplayName(userContext);
		// A blank display name falls back to the login id, so the result is only null if both are
		// missing.
		if (StringUtils.isBlank(userDisplayName)) {
			userDisplayName = getUserId(userContext);
		}
		return userDisplayName;
	}
	
	/**
	 * Convenience method for obtaining the User's display name, if available. This requires the RequestContext to be present.
	 * @return The User's name for display in the application
	 */
	public static String getUserDisplayNameFromContext() {
		UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
		
		String userDisplayName = getUserDisplayName(userContext);
		if (StringUtils.isBlank(userDisplayName)) {
			userDisplayName = getUserId(userContext);
		}
		return userDisplayName;
	}
	
	public static String getUserId() {
		String username = null;
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();	
		// Check if the authentication token is of type CasAuthenticationToken
		CasAuthenticationToken casAuth = null;
		
		try{
			// A null authentication passes the cast, so a missing login falls through to the user
			// context lookup.
			casAuth = (CasAuthenticationToken)auth;
		}catch(ClassCastException e){
			// A token of any other type is rejected outright and no fallback is tried.
			throw new RuntimeException("ERROR: Authentication token is of wrong type: "+ auth.getClass());
		}
		
		if (casAuth != null && casAuth.getUserDetails() != null) {
			username = casAuth.getUserDetails().getUsername();
		}		
		// The request context is assumed to exist here; if it does not, this line throws.
		if (username == null) {
			// the Spring User Details don't exist, let's ask the UserContext for it.
			UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
			if (userContext != null) {
				username = getUserId(userContext);
			}
		}
		return username;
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
			// Any lookup failure, including an unknown user, is turned into an unchecked
			// exception.
			return ServiceLocator.getIdentifyInformationService().getUser(userContext.getName()).getDisplayName();
		} catch (Exception e) {
			throw new RuntimeException("Unable to determine user's display name", e);
		}
	}

	public static String getUserDisplayName(String userId) {
		try {
			return ServiceLocator.getIdentifyInformationService().getUser(userId).getDisplayName();
		} catch (Exception e) {
			throw new RuntimeException("Unable to determine user's display name", e);
		}
	}
}
