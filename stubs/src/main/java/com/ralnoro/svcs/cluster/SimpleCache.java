/* Stand-in for the platform's cluster-wide cache service (not served by any registry): this one
   holds the entries of this server only. */
package com.ralnoro.svcs.cluster;

import com.ralnoro.collection.Pair;

import java.util.Observable;

/**
 * A key/value cache shared by the members of a cluster. Every put is told to the observers as
 * a Pair of the key and the value; the application reads no entry back, so this one keeps none.
 */
public class SimpleCache extends Observable {

	public void put(Object key, Object value) {
		setChanged();
		notifyObservers(new Pair<Object, Object>(key, value));
	}
}
