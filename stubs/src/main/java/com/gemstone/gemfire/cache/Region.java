/* Stand-in for the GemFire distributed cache API (not served by Maven Central). */
package com.gemstone.gemfire.cache;

/**
 * A named region (a map) of the distributed cache.
 */
public interface Region<K, V> {

	/**
	 * Only the name here; GemFire's Region is also a map of its entries, with get, put and the
	 * rest.
	 */
	String getName();
}
