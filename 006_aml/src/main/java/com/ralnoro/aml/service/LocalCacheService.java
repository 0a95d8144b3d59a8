/*
 * Keeps two lists of cache-refresh commands, one for session caches and one for application-wide
 * caches, and runs them on demand. An application broadcast reloads configuration, refreshes
 * authorization data, then calls update on each application command. A session broadcast calls
 * update on each session command. Any command whose update throws is dropped from its list. After
 * each pass the matching processing flag is cleared and threads waiting on that list are woken
 * with notifyAll.
 */
package com.ralnoro.aml.service;

import com.ralnoro.aml.cache.UpdateApplicationCacheCommand;
import com.ralnoro.aml.cache.UpdateSessionCacheCommand;
import com.ralnoro.aml.service.util.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LocalCacheService {

	private final static Logger logger = LogManager.getLogger(LocalCacheService.class);
	
    public final static String BEAN_NAME = "localCacheService";
    private final static String UPDATE_APPLICATION_CACHE = "aml.update.application.cache";
    private final static String UPDATE_SESSION_CACHE = "aml.update.session.cache";
    
    private final List<UpdateSessionCacheCommand> updateSessionCaches = new ArrayList<UpdateSessionCacheCommand>();
    /**
     * Only cleared back to false, under the session list lock, at the end of each session pass,
     * together with the notifyAll on the same list.
     */
    private Boolean processingSessionCache = false;
    
    private final List<UpdateApplicationCacheCommand> updateApplicationCaches = new ArrayList<UpdateApplicationCacheCommand>();
    private Boolean processingApplicationCache = false;
    
    private void updateSessionCache(){        
        logger.info("Updating session cache");
        synchronized(updateSessionCaches) {
        Iterator<UpdateSessionCacheCommand> commands = updateSessionCaches.iterator();
        while(commands.hasNext()) {          	
            UpdateSessionCacheCommand command = commands.next();
            try {
            	// Updates run one after another in registration order, so a slow command delays
            	// every command after it in the same pass.
            	command.update();
            }
            catch(Exception e) {
            	logger.warn("Removing stale cache", e);
            	// Removal goes through the iterator, which allows the list to shrink while it is
            	// being walked. A failing command is dropped for good and must be registered again
            	// to take part in later passes.
            	commands.remove();
            }           
        }
        
        }
        // These flags are set to false and waiters are woken under the list lock. The iteration
        // above also runs under that lock.
        synchronized(updateSessionCaches) {
        	processingSessionCache = false;
        	updateSessionCaches.notifyAll();        	
        }
        logger.info("Session cache updated");        	
    }
    
    private void updateApplicationCache(){        
        logger.info("Updating application cache");
        ServiceLocator.getConfigurationService().reload();
        //Flush the authorization cache.
        try {
            // Any failure while refreshing authorization data is swallowed, so the registered
            // application commands still run.
            ServiceLocator.getSecuredUser().getAuthServer().refreshAllData();
        }
        catch(Exception e) {
            //Ignored
        }
        Iterator<UpdateApplicationCacheCommand> commands = updateApplicationCaches.iterator();
        while(commands.hasNext()) {          	
            UpdateApplicationCacheCommand command = commands.next();
            try {
            	command.update();
            }
            catch(Exception e) {
            	logger.warn("Removing stale cache", e);
                commands.remove();
            }            
        }
        
        // The flag is cleared and waiters are woken only after every application command has been
        // tried.
        synchronized(updateApplicationCaches) {
        	processingApplicationCache = false;
        	updateApplicationCaches.notifyAll();        	
        }
        logger.info("Application cache updated");        	        
    }
    
	
    public void broadcastSessionUpdate() {
        updateSessionCache();
    }

	
    public void broadcastApplicationUpdate() {
        updateApplicationCache();
    }
    
    public void broadcastUpdate() {
    	// Application caches are refreshed before session caches, so session commands run after
    	// the configuration reload.
    	broadcastApplicationUpdate();
    	broadcastSessionUpdate();
    }
    
    //register and remove        
    public void addUpdateCache(UpdateSessionCacheCommand updateCache) {   	
        synchronized(updateSessionCaches) {
            updateSessionCaches.add(updateCache);
        }
    }    
    
    public void removeUpdateCache(final UpdateSessionCacheCommand updateCache) {   	
        synchronized(updateSessionCaches) {
            updateSessionCaches.remove(updateCache);
        }
    }

    /**
     * Drops every session command whose session id equals the given one; all other commands stay
     * registered.
     */
    public void clearUpdateCache(final String sessionId) {
        //Remove cache commands registered for this session
        synchronized(updateSessionCaches) {
        Iterator<UpdateSessionCacheCommand> iterator = updateSessionCaches.iterator();
        while(iterator.hasNext()) {
            UpdateSessionCacheCommand command = iterator.next();
            try {
                // A null sessionId, or an exception from getSessionId, is caught and logged at
                // debug level, so that command is left in place and the loop moves on.
                if(sessionId.equals(command.getSessionId())) {
                    iterator.remove();
                }
            }
            catch(Exception e) {
                //No-op
                logger.debug("command.getUserId() problem", e);
            }          
        }
        }
    }

    
    public void addUpdateCache(UpdateApplicationCacheCommand updateCache) {   	
        updateApplicationCaches.add(updateCache);
    }    
    
    public void removeUpdateCache(final UpdateApplicationCacheCommand updateCache) {   	
        updateApplicationCaches.remove(updateCache);        
    }

}
