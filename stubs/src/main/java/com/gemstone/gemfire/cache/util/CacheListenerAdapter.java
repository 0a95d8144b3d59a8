/* Stand-in for the GemFire distributed cache API (not served by Maven Central). */
package com.gemstone.gemfire.cache.util;

import com.gemstone.gemfire.cache.CacheListener;
import com.gemstone.gemfire.cache.EntryEvent;

/**
 * A cache listener that does nothing on each event; subclasses override the events they want.
 */
public abstract class CacheListenerAdapter<K, V> implements CacheListener<K, V> {

	public void afterCreate(EntryEvent<K, V> event) {
	}

	public void afterUpdate(EntryEvent<K, V> event) {
	}
}
