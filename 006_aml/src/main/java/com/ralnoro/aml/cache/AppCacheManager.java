/*
 * Resets cached state across the application in one call. clearAllCaches empties every cache in
 * the JCache-backed Spring cache manager, clears properties, reloads configuration, clears each
 * injected service's cache plus the static locale cache, refreshes auth server data, clears the
 * user cache and then preloads users again. The class keeps no state of its own.
 */
package com.ralnoro.aml.cache;

import com.ralnoro.aml.service.AdminService;
import com.ralnoro.aml.service.CommentService;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.LocaleService;
import com.ralnoro.aml.service.LovTableService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceProperties;
import com.ralnoro.aml.service.TableMetadataService;
import com.ralnoro.aml.service.UserService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.services.rest.controller.QueryController;
import com.ralnoro.aml.solr.SolrSearchService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.jcache.JCacheCacheManager;
import org.springframework.stereotype.Component;

/**
 * Centralized cache cleaner, clears all caches.
 */
@Component
public class AppCacheManager {
	
	@Autowired
	private JCacheCacheManager cacheManager;
	
	@Autowired
	private ServiceProperties serviceProperties;

	@Autowired
	private ConfigurationService configurationService;
	
	@Autowired
	private QueryController queryController;
	
	@Autowired
	private PreferencesService prefsService;
	
	@Autowired
	private LovTableService refTableService;
	
	@Autowired
	private UserCache userCache;
	
	@Autowired
	private AdminService adminService;
	
	@Autowired
	private CommentService commentService;
	
	@Autowired
	private TableMetadataService tableMetadataService;
	
	@Autowired
	private UserService userService;
	
	@Autowired
	private SolrSearchService solrSearchService;
	
	/**
	 * Steps run in this fixed order on the calling thread. An exception from any step other than
	 * the auth-server refresh ends the sequence and skips the remaining clears and the preload.
	 */
	public void clearAllCaches(){
		clearUserCapabilitiesCache();
		clearPropertiesCaches();
		clearConfigurationCache();
		clearServiceSpecificCaches();
		clearSecuredUserAuthServer();
		clearUsersCache();
		preloadCaches();
	}

	private void clearUsersCache(){
		userCache.clearCaches();
	}

	private void clearServiceSpecificCaches(){
		queryController.clearWhiteList();
		prefsService.clearCache();
		refTableService.clearCache();
		commentService.clearCache();
		adminService.clearCache();
		tableMetadataService.clearCache();
		LocaleService.clearStaticCache();
		userService.clearCache();
		solrSearchService.clearCache();
	}

	private void clearConfigurationCache(){
		configurationService.reload();
	}

	private void clearPropertiesCaches(){
		serviceProperties.clearProperties();
	}
	
	/**
	 * Walks every cache name the JCache manager reports and empties each cache, whatever it holds,
	 * not only capability data.
	 */
	private void clearUserCapabilitiesCache(){
		Collection<String> cacheNames = cacheManager.getCacheNames();
		for (String cacheName : cacheNames) {
			cacheManager.getCache(cacheName).clear();
		}
	}
	
	/**
	 * Failures here, including a missing secured user or auth server, are swallowed so that the
	 * user-cache clear and the preload that follow still run.
	 */
	private void clearSecuredUserAuthServer() {
		try {
			// refresh any security cached data in the secured user
			ServiceLocator.getSecuredUser().getAuthServer().refreshAllData();
		} catch (Exception e) {
			// ignore exception if Secured User or Auth Server can't be
			// retrieved.
		}
	}
	
	/**
	 * Called last, after the user service and user cache are cleared, so no later step in the
	 * reset discards what it loads.
	 */
	private void preloadCaches() {
		userService.preloadUsersForCapabilities();
	}	
}
