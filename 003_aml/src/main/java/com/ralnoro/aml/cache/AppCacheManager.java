/*
 * Resets the application's cached state in one call: clearAllCaches empties the injected Ehcache
 * manager, clears the service properties and reloads the configuration. It then clears each
 * service-level cache, asks the current secured user's auth server to refresh, and clears the user
 * cache. Last, it preloads users for capabilities. The injected collaborators hold all of the
 * state; this class only sets the order of calls to them.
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

import net.sf.ehcache.CacheManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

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
    private CommentService commentService;

    @Autowired
    private TableMetadataService tableMetadataService;

    @Autowired
    private UserService userService;

    /**
     * Preloading is the last step, so the data it fetches goes into caches that are already empty
     * and is not wiped by a later clear.
     */
    public void clearAllCaches() {
        clearUserCapabilitiesCache();
        clearPropertiesCaches();
        clearConfigurationCache();
        clearServiceSpecificCaches();
        clearSecuredUserAuthServer();
        clearUsersCache();
        preloadCaches();
    }

    private void clearUsersCache() {
        userCache.clearCaches();
    }

    private void clearServiceSpecificCaches() {
        queryController.clearWhiteList();
        prefsService.clearCache();
        refTableService.clearCache();
        commentService.clearCache();
        adminService.clearCache();
        tableMetadataService.clearCache();
        LocaleService.clearStaticCache();
        userService.clearCache();
    }

    private void clearConfigurationCache() {
        configurationService.reload();
    }

    private void clearPropertiesCaches() {
        serviceProperties.clearProperties();
    }

    private void clearUserCapabilitiesCache() {
        // Empties every cache held by the injected Ehcache manager, not only the one cache the
        // method name refers to.
        cacheManagerFactory.clearAll();
    }

    private void clearSecuredUserAuthServer() {
        // Any exception, including one from a null anywhere along this call chain, is swallowed,
        // so the remaining clearing and preloading still run.
        try {
            ServiceLocator.getSecuredUser().getAuthServer().refreshAllData();
        }
        catch (Exception e) {
            // Silently drop
        }
    }

    private void preloadCaches() {
        userService.preloadUsersForCapabilities();
    }
}
