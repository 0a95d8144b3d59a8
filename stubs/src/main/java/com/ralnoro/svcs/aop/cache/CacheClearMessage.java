/* Stand-in for the platform's method-cache messages (not served by any registry). */
package com.ralnoro.svcs.aop.cache;

/**
 * Asks a cache interceptor to drop the cached results of one named cache.
 */
public class CacheClearMessage implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private final String cacheName;

	public CacheClearMessage(String cacheName) {
		this.cacheName = cacheName;
	}

	public String getCacheName() {
		return cacheName;
	}
}
