/*
 * Binds SignalingHashMap for Dagger as a non-singleton, so each get() call returns a new, empty
 * map.
 */
package com.belleno.emea.and.signal.collection;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SignalingHashMap$$InjectAdapter extends Binding<SignalingHashMap> implements Provider<SignalingHashMap> {
  public SignalingHashMap$$InjectAdapter() {
    super("com.belleno.emea.and.signal.collection.SignalingHashMap<K, V>", "members/com.belleno.emea.and.signal.collection.SignalingHashMap", NOT_SINGLETON, SignalingHashMap.class);
  }

  @Override
  public SignalingHashMap get() {
    // Requires the static SignalFactory to be injected first, since the map's signal fields are
    // built from it.
    return new SignalingHashMap<>();
  }

}
