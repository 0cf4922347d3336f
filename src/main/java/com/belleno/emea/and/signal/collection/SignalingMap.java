/*
 * Lets callers query a signaling map and listen to its add and remove signals without exposing
 * put, remove or clear.
 */
package com.belleno.emea.and.signal.collection;

import com.belleno.emea.and.signal.Signal;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SignalingMap<K, V> {
	
	public abstract int size();
	
	public abstract boolean isEmpty();
	
	public abstract Collection<V> values();
	
	public abstract boolean containsKey(Object key);
	
	public abstract boolean containsValue(Object value);
	
	public abstract V get(Object key);
	
	public abstract Set<Map.Entry<K, V>> entrySet();
	
	public abstract Set<K> keySet();
	
	public abstract boolean equals(Object object);
	
	public abstract int hashCode();
	
	public abstract Signal<List<V>> getAddSignal();
	
	public abstract Signal<List<V>> getRemoveSignal();
	
	/**
	 * Declared to return a Map; SignalingHashMap returns a new SignalingHashMap with signals of
	 * its own.
	 */
	public abstract Map<K, V> clone();
}
