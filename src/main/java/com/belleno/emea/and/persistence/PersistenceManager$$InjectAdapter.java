/*
 * Dagger binding for PersistenceManager: attach resolves bindings for the model object cache and
 * the open helper, and get constructs the manager and assigns both fields, which are the only
 * state its DAO creation uses.
 */
package com.belleno.emea.and.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PersistenceManager$$InjectAdapter extends Binding<PersistenceManager> implements Provider<PersistenceManager>, MembersInjector<PersistenceManager> {
  private Binding<ModelObjectCache> _modelObjectCache;
  private Binding<ApplicationOpenHelper> _helper;

  public PersistenceManager$$InjectAdapter() {
    super("com.belleno.emea.and.persistence.PersistenceManager", "members/com.belleno.emea.and.persistence.PersistenceManager", true, PersistenceManager.class);
  }

  @Override
  public void attach(Linker linker) {
    _modelObjectCache = (Binding<ModelObjectCache>) linker.requestBinding("com.belleno.emea.and.persistence.ModelObjectCache", PersistenceManager.class);
    // Both dependencies are singleton-scoped, so every PersistenceManager shares one cache and one
    // database helper.
    _helper = (Binding<ApplicationOpenHelper>) linker.requestBinding("com.belleno.emea.and.persistence.ApplicationOpenHelper", PersistenceManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_modelObjectCache);
    injectMembersBindings.add(_helper);
  }

  @Override
  public PersistenceManager get() {
    PersistenceManager result = new PersistenceManager();
    injectMembers(result);
    // Returned only after injection, so callers never see a manager whose cache or helper is still
    // null.
    return result;
  }

  @Override
  public void injectMembers(PersistenceManager object) {
    object._modelObjectCache = _modelObjectCache.get();
    object._helper = _helper.get();
  }

}
