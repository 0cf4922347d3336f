/*
 * Supplies PersistentCacheTaskFactory instances to the Dagger 1 object graph. attach has the
 * linker resolve five dependency bindings. get then builds the factory from the executor binding
 * and fills the four package-private fields through injectMembers. attach must run before get or
 * injectMembers, because the binding fields stay null until then.
 */
package com.belleno.emea.and.persistentcache;

import com.belleno.emea.and.image.BitmapFactory;
import com.belleno.emea.and.utils.FileUtils;
import com.belleno.emea.and.utils.concurrent.BackgroundExecutor;
import com.belleno.emea.and.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PersistentCacheTaskFactory$$InjectAdapter extends Binding<PersistentCacheTaskFactory>
    implements Provider<PersistentCacheTaskFactory>, MembersInjector<PersistentCacheTaskFactory> {
  private Binding<BackgroundExecutor> executorBinding;
  private Binding<FileUtils> fileUtilsBinding;
  private Binding<PersistentCacheUtils> persistentCacheUtilsBinding;
  private Binding<StreamFactory> streamFactoryBinding;
  private Binding<BitmapFactory> bitmapFactoryBinding;

  public PersistentCacheTaskFactory$$InjectAdapter() {
    // Keys provision by the class name and field injection by the "members/" prefixed name; true
    // marks the binding as a singleton, matching @Singleton on the factory.
    super("com.belleno.emea.and.persistentcache.PersistentCacheTaskFactory", "members/com.belleno.emea.and.persistentcache.PersistentCacheTaskFactory",
        true, PersistentCacheTaskFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("com.belleno.emea.and.utils.concurrent.BackgroundExecutor", PersistentCacheTaskFactory.class);
    fileUtilsBinding = (Binding<FileUtils>) linker.requestBinding("com.belleno.emea.and.utils.FileUtils", PersistentCacheTaskFactory.class);
    persistentCacheUtilsBinding = (Binding<PersistentCacheUtils>) linker.requestBinding("com.belleno.emea.and.persistentcache.PersistentCacheUtils", PersistentCacheTaskFactory.class);
    streamFactoryBinding = (Binding<StreamFactory>) linker.requestBinding("com.belleno.emea.and.utils.factories.StreamFactory", PersistentCacheTaskFactory.class);
    bitmapFactoryBinding = (Binding<BitmapFactory>) linker.requestBinding("com.belleno.emea.and.image.BitmapFactory", PersistentCacheTaskFactory.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(executorBinding);
    injectMembersBindings.add(fileUtilsBinding);
    injectMembersBindings.add(persistentCacheUtilsBinding);
    injectMembersBindings.add(streamFactoryBinding);
    injectMembersBindings.add(bitmapFactoryBinding);
  }

  @Override
  public PersistentCacheTaskFactory get() {
    // The factory constructor only uses the executor to build its scheduler. The injected fields
    // are still null at that point and are set on the next line, before the factory is returned.
    PersistentCacheTaskFactory result = new PersistentCacheTaskFactory(executorBinding.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PersistentCacheTaskFactory object) {
    object._fileUtils = fileUtilsBinding.get();
    object._persistentCacheUtils = persistentCacheUtilsBinding.get();
    object._streamFactory = streamFactoryBinding.get();
    object._bitmapFactory = bitmapFactoryBinding.get();
  }
}
