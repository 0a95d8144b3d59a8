package com.ralnoro.aml.cache;

import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

/**
 * Cache for storing user capabilities.
 */
@Component
public class UserCache {
	/**
	 * Retrieves the capabilities for a user from the cache.
	 * @return
	 * 			A set of the user's capabilities, if they have been set for the cache.
	 * @throws ServiceException 
	 * @throws RemoteException 
	 */
	@Cacheable("userCapabilities")
	@SuppressWarnings("unchecked")
	public Set<String> getCapabilitiesForUser(String userId, String applicationName) throws ServiceException, RemoteException {
		// Reads the user from the current request context, not from userId, so a cached entry
		// holds whatever user made the first call with that userId and applicationName pair.
		UserContextInterface userContext = RequestContextHolder.getRequestContext().getUserContext();
		Map<String, ApplicationAuthorization> grantedApplicationActions = userContext.getGrantedApplicationActions(new String[] { applicationName });
		// A null result is returned to the caller as null, just as the authorization map gave it.
		if(grantedApplicationActions == null)
			return null;
		
		// Only the key set of the granted actions map is returned; the authorization values are
		// dropped.
		return grantedApplicationActions.keySet();
	}
}
