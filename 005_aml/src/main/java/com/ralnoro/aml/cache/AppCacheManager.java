package com.ralnoro.aml.cache;

import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.ServiceProperties;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.services.rest.controller.QueryController;

import net.sf.ehcache.CacheManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Manages the clearing of any caches used in the application.
 * To add the clearing of a new cache, 
 * 1) Define a clear method in the appropriate bean XYZ.
 * For example, clearStuffCache() in the StuffServiceProperties bean or private method clearStuffCache() in the StuffCache
 * 2) Inject the XYZ bean
 * 3) add a call of clearStuffCache to the clearAllCaches method.
 *
 */
@Component
public class AppCacheManager {
	
	@Autowired
	private CacheManager cacheManagerFactory;
	
	@Autowired
	private ServiceProperties serviceProperties;
	
	@Autowired
	private ConfigurationService configurationService;
	
	@Autowired
	private QueryController queryController;
	
	/**
	 * Clears the Ehcache caches, reloads properties and configuration, drops the query whitelist,
	 * then refreshes the secured user's auth data. A failure in any step except the last stops the
	 * remaining steps.
	 */
	public void clearAllCaches() {
		this.clearUserCapabilitiesCache();
		this.clearPropertiesCaches();
		this.clearConfigurationCache();
		this.clearServiceSpecificCaches();
		clearSecuredUserAuthServer();
	}

	private void clearServiceSpecificCaches() {
		queryController.clearWhiteList();
	}

	private void clearConfigurationCache() {
		configurationService.reload();
	}

	private void clearPropertiesCaches() {
		serviceProperties.clearProperties();
		
	}

	private void clearUserCapabilitiesCache() {
		// Clears every cache held by this Ehcache manager, including the userCapabilities cache
		// filled by UserCache.
		cacheManagerFactory.clearAll();
	}

	private void clearSecuredUserAuthServer(){
		// Any exception from the refresh is swallowed, so clearAllCaches completes even when no
		// secured user or auth server is available.
		try {
			ServiceLocator.getSecuredUser().getAuthServer().refreshAllData();
		} catch (Exception e1) {}
	}  

}
