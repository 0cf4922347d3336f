/*
 * Supplies PersistentCacheUtils to the Dagger 1 object graph as a singleton; with no dependencies
 * there is no attach step, so get just calls the no-argument constructor.
 */
package com.belleno.emea.and.persistentcache;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class PersistentCacheUtils$$InjectAdapter extends Binding<PersistentCacheUtils> implements Provider<PersistentCacheUtils> {

  public PersistentCacheUtils$$InjectAdapter() {
    super("com.belleno.emea.and.persistentcache.PersistentCacheUtils", "members/com.belleno.emea.and.persistentcache.PersistentCacheUtils", true,
        PersistentCacheUtils.class);
  }

  @Override
  public PersistentCacheUtils get() {
    PersistentCacheUtils result = new PersistentCacheUtils();
    return result;
  }
}
