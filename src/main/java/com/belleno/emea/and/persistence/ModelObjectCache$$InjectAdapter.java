/*
 * Dagger binding for ModelObjectCache: get calls the no-argument constructor, then injectMembers
 * sets the object graph field and runs any member injection declared by ReferenceObjectCache
 * through the supertype binding.
 */
package com.belleno.emea.and.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ModelObjectCache$$InjectAdapter extends Binding<ModelObjectCache> implements Provider<ModelObjectCache>, MembersInjector<ModelObjectCache> {
  private Binding<ObjectGraph> applicationGraph;
  private Binding<ReferenceObjectCache> supertype;

  public ModelObjectCache$$InjectAdapter() {
    super("com.belleno.emea.and.persistence.ModelObjectCache", "members/com.belleno.emea.and.persistence.ModelObjectCache", true, ModelObjectCache.class);
  }

  @Override
  public void attach(Linker linker) {
    // Requests the ObjectGraph itself as a dependency, so the cache can later inject objects it
    // stores.
    applicationGraph = (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph", ModelObjectCache.class);
    // The members/ key with false and true asks for member-only injection of the library parent,
    // which need not declare any injected fields.
    supertype = (Binding<ReferenceObjectCache>) linker.requestBinding("members/com.j256.ormlite.dao.ReferenceObjectCache", ModelObjectCache.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(applicationGraph);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ModelObjectCache get() {
    ModelObjectCache result = new ModelObjectCache();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ModelObjectCache object) {
    object.applicationGraph = applicationGraph.get();
    supertype.injectMembers(object);
  }

}
