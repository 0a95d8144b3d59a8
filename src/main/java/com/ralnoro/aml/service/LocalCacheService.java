/*
 * Keeps two registries of refresh commands, one for session caches and one for application caches,
 * and reruns them when a marker key is put into a shared SimpleCache. A broadcast method sets a
 * processing flag, puts the marker and then blocks on the registry's monitor. It is released once
 * the observer registered in the constructor has run the matching update, which clears the flag
 * and calls notifyAll. The application update reloads configuration, clears configuration caches
 * and refreshes auth server data before running its commands. The session update first clears the
 * preference cache. Commands that throw are dropped from their registry.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.UpdateApplicationCacheCommand;
import com.ralnoro.aml.cache.UpdateSessionCacheCommand;
import com.ralnoro.aml.service.util.ServiceLocator;
import com.ralnoro.collection.Pair;
import com.ralnoro.svcs.aop.cache.CacheClearMessage;
import com.ralnoro.svcs.aop.cache.CacheInterceptor;
import com.ralnoro.svcs.cluster.SimpleCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class LocalCacheService {
    private static final Logger logger = Logger.getLogger(LocalCacheService.class);

    public static final String BEAN_NAME = "localCacheService";
    
    private static final String UPDATE_APPLICATION_CACHE = "aml.update.application.cache";
    private static final String UPDATE_SESSION_CACHE = "aml.update.session.cache";
    
    /**
     * Shared cache whose notifications drive both updates; the marker key put into it selects
     * which update runs.
     */
    private final SimpleCache cache;

    private final List<UpdateSessionCacheCommand> updateSessionCaches = new ArrayList<UpdateSessionCacheCommand>();
    /**
     * Guarded by the monitor of updateSessionCaches, not by its own; it is true from the start of
     * a broadcast until updateSessionCache has run.
     */
    private Boolean processingSessionCache = false;
    
    private final List<UpdateApplicationCacheCommand> updateApplicationCaches = new ArrayList<UpdateApplicationCacheCommand>(); 
    private Boolean processingApplicationCache = false;

    @Autowired
    public LocalCacheService(SimpleCache cache) {
        this.cache = cache;
        // Notification arguments that are not a Pair, or whose first element matches neither
        // marker key, are ignored; the value put with the key plays no part.
        this.cache.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                if (arg instanceof Pair) {
                    @SuppressWarnings({ "rawtypes"})
                    Pair p = (Pair) arg;
                    if (UPDATE_APPLICATION_CACHE.equals(p.getFirst())) {
                        updateApplicationCache();
                    } else if (UPDATE_SESSION_CACHE.equals(p.getFirst())) {
                        updateSessionCache();
                    }
                }
            }
        });
    }

    private void updateSessionCache() {
        logger.info("Updating session cache");

        // Every interceptor gets the clear message for the preference cache before any session
        // command runs.
        Map<String, CacheInterceptor> cacheInterceptors = ServiceLocator.getCacheInterceptors();
        for (CacheInterceptor cache : cacheInterceptors.values()) {
            cache.handleMessage(new CacheClearMessage("preferenceServiceCache"));
        }

        // Commands run on a copy taken under the lock, so the lock is not held during update() and
        // other threads can add or remove commands meanwhile. Removals of failed commands still
        // act on the live list.
        List<UpdateSessionCacheCommand> snapshot;
        synchronized (updateSessionCaches) {
            snapshot = new ArrayList<UpdateSessionCacheCommand>(updateSessionCaches);
        }
        Iterator<UpdateSessionCacheCommand> commands = snapshot.iterator();
        while (commands.hasNext()) {
            UpdateSessionCacheCommand command = commands.next();
            try {
                command.update();
            } catch (Exception e) {
                logger.warn("Removing stale cache", e);
                synchronized (updateSessionCaches) {
                    updateSessionCaches.remove(command);
                }
            }
        }

        // Clearing the flag under the monitor and calling notifyAll wakes every thread waiting in
        // broadcastSessionUpdate.
        synchronized (updateSessionCaches) {
            processingSessionCache = false;
            updateSessionCaches.notifyAll();
        }
        logger.info("Session cache updated");
    }

    private void updateApplicationCache() {
        logger.info("Updating application cache");
       
        // Configuration is reloaded before the configuration caches are cleared and the auth
        // server is refreshed, so the commands below run against the reloaded state.
        ServiceLocator.getConfigurationService().reload();
        Map<String, CacheInterceptor> cacheInterceptors = ServiceLocator.getCacheInterceptors(); 
        for(CacheInterceptor cache : cacheInterceptors.values()) {
            cache.handleMessage(new CacheClearMessage("ConfigurationService")); 
        }
        
        // A failed refresh is swallowed, so the application commands still run and the waiting
        // broadcaster is still released.
        try {
            ServiceLocator.getSecuredUser().getAuthServer().refreshAllData();
        } catch (Exception e) {
            // Refresh failures are ignored
        }

        // Here the live list is iterated directly, and a failing command is dropped through the
        // iterator.
        Iterator<UpdateApplicationCacheCommand> commands = updateApplicationCaches.iterator();
        while (commands.hasNext()) {
            UpdateApplicationCacheCommand command = commands.next();
            try {
                command.update();
            } catch (Exception e) {
                logger.warn("Removing stale cache", e);
                commands.remove();
            }
        }

        synchronized (updateApplicationCaches) {
            processingApplicationCache = false;
            updateApplicationCaches.notifyAll();
        }
        logger.info("Application cache updated");
    }

	public void broadcastSessionUpdate() {
        // Notify the observers of the shared cache, including this instance
        // The flag is set before the put: the observer may run on this thread during the put.
        synchronized (updateSessionCaches) {
            processingSessionCache = true;
        }
    	cache.put(UPDATE_SESSION_CACHE, 0);

        // Wait for all commands to have been processed
        synchronized (updateSessionCaches) {
            // The flag is re-checked after each wake-up, so an interrupt or an unrelated notifyAll
            // does not end the wait early. If the observer already ran on this thread during the
            // put, the flag is false and the loop is skipped.
            while (processingSessionCache) {
                try {
                    updateSessionCaches.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void broadcastApplicationUpdate() {
        // Notify the observers of the shared cache, including this instance
        synchronized (updateApplicationCaches) {
            processingApplicationCache = true;
        }
    	cache.put(UPDATE_APPLICATION_CACHE, 0);

        // Wait for all commands to have been processed
        synchronized (updateApplicationCaches) {
            // Same wait as for session updates: an interrupt is printed and the waiting goes on.
            while (processingApplicationCache) {
                try {
                    updateApplicationCaches.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public void broadcastUpdate() {
        // Application commands finish before the session update starts, because each broadcast
        // waits for its own update.
        broadcastApplicationUpdate();
        broadcastSessionUpdate();
    }

    // Session caches
    public void addUpdateCache(UpdateSessionCacheCommand updateCache) {
        // Duplicates are kept, so a command added twice runs twice per update; removeUpdateCache
        // drops one occurrence.
        synchronized (updateSessionCaches) {
            updateSessionCaches.add(updateCache);
        }
    }

    public void removeUpdateCache(UpdateSessionCacheCommand updateCache) {
        synchronized (updateSessionCaches) {
            updateSessionCaches.remove(updateCache);
        }
    }

    public void clearUpdateCache(String sessionId) {
        synchronized (updateSessionCaches) {
            Iterator<UpdateSessionCacheCommand> iterator = updateSessionCaches.iterator();
            while (iterator.hasNext()) {
                UpdateSessionCacheCommand command = iterator.next();
                try {
                    // A null sessionId throws here and is caught like a getSessionId failure, so
                    // with a null id no entry is removed.
                    if (sessionId.equals(command.getSessionId())) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    logger.debug("command.getUserId() problem", e);
                }
            }
        }
    }
    
    // Application caches
    public void addUpdateCache(UpdateApplicationCacheCommand updateCache) {
        updateApplicationCaches.add(updateCache);
    }

    public void removeUpdateCache(UpdateApplicationCacheCommand updateCache) {
        updateApplicationCaches.remove(updateCache);
    }
}
