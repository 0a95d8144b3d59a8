/* Stand-in for the platform's cluster-wide cache service (not served by any registry): this one
   holds the entries of this server only. */
package com.ralnoro.svcs.cluster;

import com.ralnoro.collection.Pair;

import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A key/value cache shared by the members of a cluster. Every put is told to the observers as
 * a Pair of the key and the value.
 */
public class SimpleCache extends Observable {

	private final Map<Object, Object> entries = new ConcurrentHashMap<Object, Object>();

	public void put(Object key, Object value) {
		if (value == null) {
			entries.remove(key);
		} else {
			entries.put(key, value);
		}
		setChanged();
		notifyObservers(new Pair<Object, Object>(key, value));
	}

	public Object get(Object key) {
		return entries.get(key);
	}

	public Object remove(Object key) {
		return entries.remove(key);
	}
}
