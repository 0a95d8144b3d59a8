package com.ralnoro.aml.service;

import com.gemstone.gemfire.cache.Cache;
import com.gemstone.gemfire.cache.Region;
import com.ralnoro.aml.cache.AppCacheListener;
import com.ralnoro.aml.cache.UserCache;
import com.ralnoro.aml.util.RequestContextHolder;
import com.ralnoro.aml.util.UserCapability;
import com.ralnoro.aml.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.WebApplicationContext;

@Aspect
@Service
public class AuthorizationService{
	
	private final Logger _log = Logger.getLogger(AuthorizationService.class);
	
	@Autowired
	private UserCache userCache;
	@Autowired
	private AppCacheListener appCacheListener;
	
	@Autowired
	private WebApplicationContext webApplicationContext;
	@Autowired
	private Cache cache;
	
	private boolean amlApplicationInitialized = false;
	
	/**
	 * Runs before every request-mapped method in the REST controller package and rejects users
	 * lacking REST access.
	 */
	@Before("within(com.ralnoro.aml.services.rest.controller.*) && @annotation(org.springframework.web.bind.annotation.RequestMapping)")
	public void verifyAccessToRestRequests(JoinPoint joinPoint) throws ServiceException, UnauthorizedException{
		// Unsynchronized fast check; the synchronized method rechecks so the listener is added
		// only once.
		if (!amlApplicationInitialized) {
			initializeAMLApplication();
		}
		
		boolean hasCapabilities = userHasCapabilities(UserCapability.REST_SERVICES_ACCESS);
		
		if(!hasCapabilities){
			throw new UnauthorizedException("User is not authorized for this action.");
		}
	}
	
	private synchronized void initializeAMLApplication() {
		// The flag is set even when no listener could be added, so a failed attempt is not
		// retried.
		if (!amlApplicationInitialized) initializeGemfireCacheListener();
		amlApplicationInitialized = true;
	}

	protected Logger getLogger() {
		return _log;  
	}
	/**
	 * Is the requesting user authorized for all specified user capabilities
	 * @param capabilities user capabilities to check
	 * @return true if authorized, false otherwise
	 * @throws ServiceException
	 */
	public boolean userHasCapabilities(UserCapability... capabilities) throws ServiceException {
		List<String> missingCapabilities = checkCapabilities(capabilities);
		return missingCapabilities.isEmpty();
	}
	
	/**
	 * Is the requesting user authorized for any of the specified user capabilities
	 * @param capabilities user capabilities to check
	 * @return true if at least one is granted, false otherwise
	 * @throws ServiceException
	 */
	public boolean userHasAnyCapabilities(UserCapability... capabilities) throws ServiceException {
		List<String> missingCapabilities = checkCapabilities(capabilities);
		// With no capabilities passed, 0 < 0 is false, so an empty check returns false here but
		// true from userHasCapabilities.
		return missingCapabilities.size() < capabilities.length;
	}
		
	/**
	 * Check if the current thread or Request context user has the specified list of user capabilities.
	 * @param capabilities user capabilities to check
	 * @return a List of capabilityIDs that the user does not have or an empty list if the user has all capabilities.
	 * @throws ServiceException
	 */
	public List<String> checkCapabilities(UserCapability... capabilities) throws ServiceException {
	
		// Result is discarded; only the call's side effects, if any, apply.
		RequestContextHolder.getRequestContext().getUserContext();
		List<String> ungrantedCapabilities = new ArrayList<String>();
		
		// Separate the capabilities by application
		Map<String, List<String>> applicationCapabilities  = new HashMap<String, List<String>>();
		for (UserCapability capability : capabilities) {
			List<String> capabilitiesForApplication = applicationCapabilities.get(capability.getApplicationName());
			if (capabilitiesForApplication == null) {
				capabilitiesForApplication = new ArrayList<String>();
				applicationCapabilities.put(capability.getApplicationName(), capabilitiesForApplication);
			}
			capabilitiesForApplication.add(capability.getCapabilityId());
			
		}
		
		// Check capability for each application 
		for (String applicationName : applicationCapabilities.keySet()) {
			try {

				// A null granted set would throw inside the try and be reported as a
				// ServiceException naming the application.
				Set<String> grantedApplicationActions = userCache.getCapabilitiesForUser(
				UserUtil.getUserId(), applicationName);
				
				List<String> capabilitiesToCheck = applicationCapabilities.get(applicationName);
				for (String capabilityId : capabilitiesToCheck) {
					boolean capabilityGranted = grantedApplicationActions.contains(capabilityId);
					
					if (capabilityGranted) {
						if (getLogger().isDebugEnabled()) getLogger().debug("User " + UserUtil.getUserId() + " does have capability " + capabilityId);
					} else {
						ungrantedCapabilities.add(capabilityId);
					}
				}
			} catch (Exception e) {
				throw new ServiceException("Error checking if user " + UserUtil.getUserId() + " has capabilities for application " + applicationName + ": " + applicationCapabilities.get(applicationName), e);
			} 
		}
		if (!ungrantedCapabilities.isEmpty() && getLogger().isDebugEnabled()) {
			for (String ungrantedCapability : ungrantedCapabilities) {
				getLogger().debug("User " + UserUtil.getUserId() + " does not have capability: " + ungrantedCapability);
			}
		}
		return ungrantedCapabilities;			
	}
	
	/**
	 * Initializes the Gemfire cache listener. 
	 */
	private boolean initializeGemfireCacheListener(){
        boolean listenerAdded = false;

        if (cache != null) {
			if (appCacheListener != null) {
				// The listener is attached to this named region only; absence of the cache,
				// listener bean or region is logged, not thrown.
				Region<Object, Object> region = cache.getRegion("sas_gemfire_region_casemgmt");
				if (region != null) {
					region.getAttributesMutator().addCacheListener(appCacheListener);
					listenerAdded = true;
				} else{
					Logger.getLogger(this.getClass()).error("AML Application listener not added to sas_gemfire_region_casemgmt. No 'sas_gemfire_region_casemgmt' region found for 'sas_gemfire_cache' bean.");
				}
			} else{
				Logger.getLogger(this.getClass()).error("AML Application listener not added to sas_gemfire_region_casemgmt. No 'appCacheListner' bean found.");
			}
		} else{
			Logger.getLogger(this.getClass()).error("AML Application listener not added to sas_gemfire_region_casemgmt. No 'sas_gemfire_cache' bean found.");
		}

        return listenerAdded;
	}
}
