/* Stand-in for the platform's method-result cache interceptor (not served by any registry). */
package com.ralnoro.svcs.aop.cache;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * An AOP interceptor that keeps the results of the methods it wraps, by method and arguments,
 * in a cache with a name; a CacheClearMessage with that name empties it.
 */
public class CacheInterceptor implements MethodInterceptor {

	private String cacheName;

	private final Map<List<Object>, Object> results = new ConcurrentHashMap<List<Object>, Object>();

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public Object invoke(MethodInvocation invocation) throws Throwable {
		List<Object> key = Arrays.asList(invocation.getMethod(), Arrays.asList(invocation.getArguments()));
		Object result = results.get(key);
		if (result == null) {
			result = invocation.proceed();
			if (result != null) {
				results.put(key, result);
			}
		}
		return result;
	}

	/**
	 * Empties the cache when the message names it (or names no cache).
	 * @param message the message
	 */
	public void handleMessage(CacheClearMessage message) {
		if (message.getCacheName() == null || message.getCacheName().equals(cacheName)) {
			results.clear();
		}
	}
}
