/* Stand-in for the GemFire distributed cache API (not served by Maven Central). */
package com.gemstone.gemfire.cache;

/**
 * The event of a change to one entry of a cache region.
 */
public interface EntryEvent<K, V> {

	Region<K, V> getRegion();

	K getKey();

	V getOldValue();

	V getNewValue();
}
