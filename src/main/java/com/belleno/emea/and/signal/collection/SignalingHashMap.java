/*
 * A HashMap that reports changes to its values through an add signal and a remove signal, each
 * carrying a list of the values involved. It builds both signals from a static SignalFactory
 * shared by all instances. The mutating overrides change the map through super and then dispatch.
 * Bulk operations send one signal for the whole batch instead of one per entry.
 */
package com.belleno.emea.and.signal.collection;

import com.belleno.emea.and.signal.Signal;
import com.belleno.emea.and.signal.SignalFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SignalingHashMap<K, V> extends HashMap<K, V> implements SignalingMap<K, V> {
	private static final long	serialVersionUID	= 6199928296346095212L;
	/**
	 * Built from the static factory during construction, which fails if that factory has not been
	 * injected.
	 */
	protected final SignalFactory.SignalImpl<List<V>>	_addSignal			= _signalFactory.createSignal();
	protected final SignalFactory.SignalImpl<List<V>>	_removeSignal		= _signalFactory.createSignal();
	
	@Inject static SignalFactory	_signalFactory;
	
	@Override
	public void clear() {
		// The values are copied before clearing so listeners can see what was removed; an empty
		// map sends nothing.
		List<V> objects = new ArrayList<V>(this.values());
		super.clear();
		
		if (!objects.isEmpty()) {
			_removeSignal.dispatch(objects);
		}
	}
	
	@Override
	public V put(K key, V value) {
		// Dispatches even when the key already existed; the replaced value is returned but is not
		// reported on the remove signal.
		V result = super.put(key, value);
		List<V> values = new ArrayList<V>();
		values.add(value);
		_addSignal.dispatch(values);
		return result;
	}
	
	@Override
	public void putAll(Map<? extends K, ? extends V> otherMap) {
		for (Map.Entry<? extends K, ? extends V> entry : otherMap.entrySet()) {
			// super.put avoids one add signal per entry, so the whole batch goes out as a single
			// signal below; an empty argument sends nothing.
			super.put(entry.getKey(), entry.getValue());
		}
		
		if (!otherMap.isEmpty()) {
			_addSignal.dispatch(new ArrayList<V>(otherMap.values()));
		}
	}
	
	@Override
	public V remove(Object key) {
		V result = super.remove(key);
		// A missing key, or a key mapped to null, sends no remove signal.
		if (result != null) {
			List<V> values = new ArrayList<V>();
			values.add(result);
			_removeSignal.dispatch(values);
		}
		
		return result;
	}
	
	/**
	 * An overload taking keys rather than an override of a collection method; keys that are absent
	 * or mapped to null add nothing to the batch.
	 */
	public void removeAll(List<? extends K> keys) {
		List<V> results = new ArrayList<V>();
		for (K key : keys) {
			// removed values are signalled once, as a batch
			V result = super.remove(key);
			if (result != null) {
				results.add(result);
			}
		}
		
		if (!results.isEmpty()) {
			_removeSignal.dispatch(results);
		}
	}
	
	@Override
	public Signal<List<V>> getAddSignal() {
		return _addSignal;
	}
	
	@Override
	public Signal<List<V>> getRemoveSignal() {
		return _removeSignal;
	}
	
	@Override
	public Map<K, V> clone() {
		// A new map, so the clone has signals of its own.
		SignalingHashMap<K, V> clone = new SignalingHashMap<K, V>();
		// Uses putAll, so keys and values are shared with this map, not copied.
		clone.putAll(this);
		return clone;
	}
	
}
