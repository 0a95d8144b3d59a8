package com.ralnoro.aml.cache;

import com.ralnoro.aml.service.AdminService;
import com.ralnoro.aml.service.AttachmentService;
import com.ralnoro.aml.service.ConfigurationService;
import com.ralnoro.aml.service.LovTableService;
import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.service.ServiceProperties;
import com.ralnoro.aml.service.TableMetadataService;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.aml.services.rest.controller.QueryController;

import net.sf.ehcache.CacheManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The purpose of this class is to act as a central point for the management of application caches.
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

    @Autowired
    private PreferencesService prefsService;

    @Autowired
    private LovTableService refTableService;

    @Autowired
    private UserCache userCache;

    @Autowired
    private AdminService adminService;

    @Autowired
    private AttachmentService attachmentService;

    @Autowired
    private TableMetadataService tableMetadataService;
    /**
     * Clear all caches that affect the UI
     */
    public void clearAllCaches() {

            //Clear the Server User Capabilities Caching
            clearUserCapabilitiesCache();

            //Clear any Properties Caching
            clearPropertiesCaches();

            //Clear Cached Configuration
            clearConfigurationCache();

            //Clear Service Specific Caching
            clearServiceSpecificCaches();

            //Clear the securedUser Authentication Server Caches
            clearSecuredUserAuthServer();

            //Clear the UserCache
            clearUsersCache();

    }

    private void clearUsersCache() {
        userCache.clearCaches();
    }
    /**
     * Clear caching a specific services hold on to
     */
    private void clearServiceSpecificCaches() {

        //Clear any caching on QueryController;
        queryController.clearWhiteList();

        //Clear any caching on PreferencesService:
        prefsService.clearCache();

        //Clear any caching on LovTableService:
        refTableService.clearCache();

        //Clear any caching on the AttachmentService
        attachmentService.clearCache();

        //Clear any caching on the AdminService
        adminService.clearCache();

        // Table metadata is cleared last among the service caches; no other step here depends on
        // it.
        tableMetadataService.clearCache();
    }

    private void clearConfigurationCache() {
        // Configuration is reloaded rather than emptied, so callers see fresh values immediately.
        configurationService.reload();
    }

    /**
     * Clears all the property caches from various services
     */
    private void clearPropertiesCaches() {

        //Clear cache items from all the service properties files.
        serviceProperties.clearProperties();
    }

    /**
     * Clear all caches held by the cache manager, including the user capabilities cache.
     */
    private void clearUserCapabilitiesCache() {
        // Clears every cache this Ehcache manager holds, not only user capabilities, so the
        // userCapabilities, userBusinessUnits and usersForGroup entries are already emptied before
        // clearUsersCache runs.
        cacheManagerFactory.clearAll();
    }

    /**
     * Any failure here is ignored so that clearAllCaches still goes on to clear the user cache
     * afterwards.
     */
    private void clearSecuredUserAuthServer() {
        try {
            ServiceLocator.getSecuredUser().getAuthServer().refreshAllData();
        }
        catch (Exception e) {

        }

    }
}
