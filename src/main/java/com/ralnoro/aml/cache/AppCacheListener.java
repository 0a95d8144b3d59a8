/*
 * Receives GemFire entry create and update events, logs each one, and when the entry key is
 * LAST_CLEAR_DTTM calls AppCacheManager.clearAllCaches to clear the application's caches. Events
 * for any other key are only logged. Logging runs before the key check, so every event is recorded
 * whether or not a clear follows.
 */
package com.ralnoro.aml.cache;

import com.gemstone.gemfire.cache.EntryEvent;
import com.gemstone.gemfire.cache.util.CacheListenerAdapter;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Listens for messages that a cache should be cleared and clears the cache.
 */
@Component
public class AppCacheListener extends CacheListenerAdapter {
	public static final String LAST_CLEAR_DTTM_KEY = "LAST_CLEAR_DTTM";
	Logger logger = Logger.getLogger(AppCacheListener.class);

	@Autowired
	private AppCacheManager appCacheManager;
	
	@Override
	public void afterCreate(EntryEvent event) {
		this.processClearCacheRequest("afterCreate", event);
	}

	@Override
	public void afterUpdate(EntryEvent event) {
		this.processClearCacheRequest("afterUpdate", event);
	}

	public void processClearCacheRequest(String eventType, EntryEvent event) {
		this.logEvent(eventType, event);
		Object key = event.getKey();
		// The key is compared with equals, so only a key equal to the string LAST_CLEAR_DTTM
		// triggers a clear; the entry's new value is never read here.
		if (key != null && LAST_CLEAR_DTTM_KEY.equals(key)) {
			appCacheManager.clearAllCaches();
		}
	}
	private void logEvent(String msg, EntryEvent event) {
		
		logger.debug("Clear cache event received; clearing AML caches.");
		if (logger.isInfoEnabled()) {
			String regionName = event.getRegion().getName();
			Object key =  event.getKey();
			Object oldValue = event.getOldValue();
			Object newValue = event.getNewValue();
			String message = msg + ": in region [" + regionName + "] updated key [" + key + "] [oldValue [" + oldValue + "] new value [" + newValue + "]";
			logger.info(message);
		}
	}

}
