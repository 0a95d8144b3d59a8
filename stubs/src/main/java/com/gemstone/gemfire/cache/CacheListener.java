/* Stand-in for the GemFire distributed cache API (not served by Maven Central). */
package com.gemstone.gemfire.cache;

/**
 * Is told about the changes to the entries of a region.
 */
public interface CacheListener<K, V> {

	/**
	 * GemFire's CacheListener also declares afterDestroy, afterInvalidate and the region events;
	 * this stub has only these two.
	 */
	void afterCreate(EntryEvent<K, V> event);

	void afterUpdate(EntryEvent<K, V> event);
}
